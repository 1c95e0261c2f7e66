/*
 * Plays one video from a URL passed in the launching intent, with a title, a description, a
 * loading overlay and an error overlay with a retry button. onCreate reads the extras, binds the
 * views and then builds an ExoPlayer, whose listener drives the overlays from playback state and
 * errors. The play-when-ready flag is shared by the listener, jxkmyLoadVideo, onPause and
 * onResume, so playback resumes after a pause only if it was playing before. The player is
 * released by the back icon, the system back key or onDestroy, and the field is then set to null
 * so later calls skip it.
 */
package com.evvelin.jxkmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 视频播放页面
 * <p>
 * 用于播放视频教程
 * </p>
 *
 */
public class JxkmyVideoActivity extends AppCompatActivity {

    /** 视频URL参数键 */
    private static final String JXKMY_EXTRA_VIDEO_URL = "jxkmy_extra_video_url";
    /** 视频标题参数键 */
    private static final String JXKMY_EXTRA_VIDEO_TITLE = "jxkmy_extra_video_title";
    /** 视频描述参数键 */
    private static final String JXKMY_EXTRA_VIDEO_DESC = "jxkmy_extra_video_desc";

    /** 返回按钮 */
    private ImageView jxkmyIvBack;
    /** 标题 */
    private TextView jxkmyTvTitle;
    /** 视频播放器视图 */
    private PlayerView jxkmyPlayerView;
    /** 加载动画布局 */
    private LinearLayout jxkmyLoadingLayout;
    /** 错误提示布局 */
    private LinearLayout jxkmyErrorLayout;
    /** 错误信息文本 */
    private TextView jxkmyTvErrorMsg;
    /** 重试按钮 */
    private Button jxkmyBtnRetry;
    /** 视频标题文本 */
    private TextView jxkmyTvVideoTitle;
    /** 视频描述文本 */
    private TextView jxkmyTvVideoDesc;

    /** ExoPlayer 播放器实例 */
    private ExoPlayer jxkmyPlayer;
    /** 视频URL */
    private String jxkmyVideoUrl;
    /** 视频标题 */
    private String jxkmyVideoTitle;
    /** 视频描述 */
    private String jxkmyVideoDesc;
    /** 就绪后是否播放 */
    private boolean jxkmyPlayWhenReady = true;
    /** 当前播放位置 */
    private int jxkmyCurrentPosition = 0;
    /** 播放状态 */
    private int jxkmyPlaybackState = Player.STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before setContentView, since Android rejects feature
        // requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.jxkmy_activity_video);
        
        // 设置屏幕方向为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Order matters: jxkmyInitView sets texts from the fields read here, and the player needs
        // the PlayerView found by jxkmyInitView before it loads the URL.
        jxkmyInitData();
        jxkmyInitView();
        jxkmyInitPlayer();

        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "onCreate");
    }

    /**
     * 初始化数据
     */
    private void jxkmyInitData() {
        // A missing extra comes back as null; the blank checks below handle it.
        jxkmyVideoUrl = getIntent().getStringExtra(JXKMY_EXTRA_VIDEO_URL);
        jxkmyVideoTitle = getIntent().getStringExtra(JXKMY_EXTRA_VIDEO_TITLE);
        jxkmyVideoDesc = getIntent().getStringExtra(JXKMY_EXTRA_VIDEO_DESC);

        // Title and description fall back to fixed texts when blank; the URL is checked again by
        // jxkmyLoadVideo, which shows the error overlay for a blank one instead of loading.
        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoUrl)) {
            // 未传入视频URL时置为空字符串
            jxkmyVideoUrl = "";
        }

        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoTitle)) {
            jxkmyVideoTitle = "视频教程";
        }

        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoDesc)) {
            jxkmyVideoDesc = "科目二视频学习";
        }

        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Video URL: " + jxkmyVideoUrl);
    }

    /**
     * 初始化视图
     */
    private void jxkmyInitView() {
        jxkmyIvBack = findViewById(R.id.jxkmy_iv_back);
        jxkmyTvTitle = findViewById(R.id.jxkmy_tv_title);
        jxkmyPlayerView = findViewById(R.id.jxkmy_player_view);
        jxkmyLoadingLayout = findViewById(R.id.jxkmy_loading_layout);
        jxkmyErrorLayout = findViewById(R.id.jxkmy_error_layout);
        jxkmyTvErrorMsg = findViewById(R.id.jxkmy_tv_error_msg);
        jxkmyBtnRetry = findViewById(R.id.jxkmy_btn_retry);
        jxkmyTvVideoTitle = findViewById(R.id.jxkmy_tv_video_title);
        jxkmyTvVideoDesc = findViewById(R.id.jxkmy_tv_video_desc);

        // The same title fills both the top bar and the text under the player.
        jxkmyTvTitle.setText(jxkmyVideoTitle);
        jxkmyTvVideoTitle.setText(jxkmyVideoTitle);
        jxkmyTvVideoDesc.setText(jxkmyVideoDesc);

        // The back icon and the system back key share jxkmyOnBackClick, so both release the player
        // before finishing.
        jxkmyIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnBackClick();
            }
        });

        jxkmyBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyRetryPlay();
            }
        });
    }

    /**
     * 初始化 ExoPlayer 播放器
     */
    private void jxkmyInitPlayer() {
        // 创建播放器
        jxkmyPlayer = new ExoPlayer.Builder(this).build();
        jxkmyPlayerView.setPlayer(jxkmyPlayer);

        // 添加播放器监听器
        jxkmyPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The state is stored first so jxkmyUpdateUIState sees the new value; for READY it
                // and the switch below both hide the overlays.
                jxkmyPlaybackState = playbackState;
                jxkmyUpdateUIState();

                switch (playbackState) {
                    // IDLE and ENDED only log; the overlays keep whatever visibility they had.
                    case Player.STATE_IDLE:
                        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Player STATE_IDLE");
                        break;
                    // BUFFERING can recur during playback, for example while seeking, so the
                    // loading overlay may reappear until READY hides it.
                    case Player.STATE_BUFFERING:
                        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Player STATE_BUFFERING");
                        jxkmyShowLoading();
                        break;
                    case Player.STATE_READY:
                        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Player STATE_READY");
                        jxkmyHideLoading();
                        jxkmyHideError();
                        break;
                    case Player.STATE_ENDED:
                        JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Player STATE_ENDED");
                        break;
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Mirrors the player's flag, so a retry through jxkmyLoadVideo and onResume reuse
                // the last choice.
                jxkmyPlayWhenReady = playWhenReady;
                JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "PlayWhenReady: " + playWhenReady);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                JxkmyLogUtil.jxkmyE("JxkmyVideoActivity", "Player error: " + error.getMessage());
                // The message can be null; jxkmyShowError then shows the overlay but keeps the
                // previous error text.
                jxkmyShowError(error.getMessage());
            }

            @Override
            public void onCues(List<Cue> cues) {
                // 不处理字幕事件
            }

            @Override
            public void onMetadata(Metadata metadata) {
                // 不处理元数据事件
            }
        });

        // 加载视频
        jxkmyLoadVideo();
    }

    /**
     * 加载视频
     */
    private void jxkmyLoadVideo() {
        // A blank URL never reaches the player; the error overlay is shown and the player stays
        // idle.
        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoUrl)) {
            jxkmyShowError("视频地址为空");
            return;
        }

        // Loading is shown before prepare so the overlay covers the gap until the listener reports
        // BUFFERING or READY.
        jxkmyShowLoading();

        try {
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(jxkmyVideoUrl));
            // setMediaItem replaces any earlier item, so a retry reloads the same URL from the
            // start; prepare is needed to leave IDLE, including after an error.
            jxkmyPlayer.setMediaItem(mediaItem);
            jxkmyPlayer.prepare();
            // The remembered flag is true on first load, so playback starts by itself unless the
            // user had paused.
            jxkmyPlayer.setPlayWhenReady(jxkmyPlayWhenReady);
        } catch (Exception e) {
            // Only exceptions thrown at once by parsing or setup land here; playback failures
            // arrive later through onPlayerError.
            JxkmyLogUtil.jxkmyE("JxkmyVideoActivity", "Load video error: " + e.getMessage());
            jxkmyShowError("视频加载失败: " + e.getMessage());
        }
    }

    /**
     * 重试播放
     */
    private void jxkmyRetryPlay() {
        // The error overlay is hidden first; jxkmyLoadVideo then shows loading, or shows the error
        // again at once if the URL is blank.
        jxkmyHideError();
        jxkmyLoadVideo();
    }

    /**
     * 显示加载动画
     */
    private void jxkmyShowLoading() {
        jxkmyLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画
     */
    private void jxkmyHideLoading() {
        jxkmyLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示
     *
     * @param message 错误信息
     */
    private void jxkmyShowError(String message) {
        // Loading is hidden first so the two overlays are never visible together.
        jxkmyHideLoading();
        jxkmyErrorLayout.setVisibility(View.VISIBLE);
        if (message != null) {
            jxkmyTvErrorMsg.setText(message);
        }
    }

    /**
     * 隐藏错误提示
     */
    private void jxkmyHideError() {
        jxkmyErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 更新 UI 状态
     */
    private void jxkmyUpdateUIState() {
        // Only READY clears overlays here; other states are left to the switch in the listener.
        if (jxkmyPlaybackState == Player.STATE_READY) {
            jxkmyHideLoading();
            jxkmyHideError();
        }
    }

    /**
     * 返回按钮点击
     */
    private void jxkmyOnBackClick() {
        // Releasing before finish stops playback at once; onDestroy later calls release again, and
        // the null check makes that call do nothing.
        jxkmyReleasePlayer();
        finish();
    }

    /**
     * 释放播放器
     */
    private void jxkmyReleasePlayer() {
        if (jxkmyPlayer != null) {
            // The position, in milliseconds, and the flag are read before release, since the
            // player cannot be queried afterwards.
            jxkmyCurrentPosition = (int) jxkmyPlayer.getCurrentPosition();
            jxkmyPlayWhenReady = jxkmyPlayer.getPlayWhenReady();
            jxkmyPlayer.release();
            // Setting the field to null is what makes onPause, onResume and a second release skip
            // the player.
            jxkmyPlayer = null;
            JxkmyLogUtil.jxkmyD("JxkmyVideoActivity", "Player released, position: " + jxkmyCurrentPosition);
        }
    }

    /**
     * 启动视频播放页面
     *
     * @param activity 启动页面
     * @param videoUrl 视频URL
     * @param videoTitle 视频标题
     * @param videoDesc 视频描述
     */
    public static void jxkmyStart(Activity activity, String videoUrl, String videoTitle, String videoDesc) {
        // The extras use the same keys that jxkmyInitData reads; null arguments are stored as null
        // and meet the blank checks there.
        Intent intent = new Intent(activity, JxkmyVideoActivity.class);
        intent.putExtra(JXKMY_EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(JXKMY_EXTRA_VIDEO_TITLE, videoTitle);
        intent.putExtra(JXKMY_EXTRA_VIDEO_DESC, videoDesc);
        activity.startActivity(intent);
    }

    /**
     * 启动视频播放页面（无描述）
     *
     * @param activity 启动页面
     * @param videoUrl 视频URL
     * @param videoTitle 视频标题
     */
    public static void jxkmyStart(Activity activity, String videoUrl, String videoTitle) {
        // Passes an empty description and leaves the choice of text to the blank check in
        // jxkmyInitData.
        jxkmyStart(activity, videoUrl, videoTitle, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jxkmyPlayer != null) {
            // Only pauses. The player and its position are kept for onResume.
            // The listener records this pause too, so the flag from before it is kept for onResume.
            boolean playWhenReady = jxkmyPlayer.getPlayWhenReady();
            jxkmyPlayer.setPlayWhenReady(false);
            jxkmyPlayWhenReady = playWhenReady;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jxkmyPlayer != null) {
            // On the first resume after onCreate this repeats the value jxkmyLoadVideo already
            // set; after a pause it restores the saved one.
            jxkmyPlayer.setPlayWhenReady(jxkmyPlayWhenReady);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that bypass the back handlers, such as the system finishing the activity.
        jxkmyReleasePlayer();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the finish in jxkmyOnBackClick closes the page
        // instead.
        jxkmyOnBackClick();
    }
}
