/*
 * Plays one video full screen with ExoPlayer and keeps how far playback got, per video id.
 * onCreate reads the URL, title and id from the Intent, binds the views and then builds the
 * player. The player's listener drives a loading overlay and an error overlay whose retry button
 * rebuilds the player. Loading sets the media item, seeks to the position stored under a per-id
 * preferences key, then prepares. Progress is written back when playback ends and whenever
 * jxkmyReleasePlayer runs; onPause and onResume only toggle playWhenReady, which is remembered in
 * a field that also carries over a retry.
 */
package com.evvelin.jxkmy.activity;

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
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 视频播放页面
 * 使用ExoPlayer播放视频
 */
public class JxkmyVideoPlayActivity extends AppCompatActivity {

    private String jxkmyVideoUrl;
    private String jxkmyVideoTitle;
    private int jxkmyVideoId;
    private int jxkmySubject;

    private ImageView jxkmyIvBack;
    private TextView jxkmyTvTitle;
    private PlayerView jxkmyPlayerView;
    private LinearLayout jxkmyLoadingLayout;
    private LinearLayout jxkmyErrorLayout;
    private TextView jxkmyTvErrorMsg;
    private Button jxkmyBtnRetry;

    private ExoPlayer jxkmyPlayer;
    /**
     * Starts true, so the first load plays at once; the listener, onPause and jxkmyReleasePlayer
     * update it, and jxkmyLoadVideo and onResume apply it.
     */
    private boolean jxkmyPlayWhenReady = true;
    /**
     * Position in milliseconds, as last read from or written to preferences.
     */
    private long jxkmyCurrentPosition = 0;
    /**
     * Last state reported by the listener; only jxkmyUpdateUIState reads it.
     */
    private int jxkmyPlaybackState = Player.STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView; any
            // exception here, or later in this block, ends the activity through finish().
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 全屏显示
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            
            setContentView(R.layout.jxkmy_activity_video_play);
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "onCreate start");

            // Order matters: jxkmyInitView shows the title read here, and jxkmyInitPlayer binds to
            // the player view and uses the overlays found in jxkmyInitView.
            jxkmyGetIntentData();
            jxkmyInitView();
            jxkmyInitPlayer();

            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "onCreate - title: " + jxkmyVideoTitle);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyVideoPlayActivity", "onCreate error: " + e.getMessage());
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 获取Intent数据
     */
    private void jxkmyGetIntentData() {
        jxkmySubject = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_2);
        // A missing id falls back to 0, so every such video shares the progress key
        // "video_progress_0".
        jxkmyVideoId = getIntent().getIntExtra("video_id", 0);
        jxkmyVideoUrl = getIntent().getStringExtra("video_url");
        jxkmyVideoTitle = getIntent().getStringExtra("video_title");

        // 如果URL为空，使用默认值
        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoUrl)) {
            // A missing or blank URL becomes "", which jxkmyLoadVideo rejects with an error
            // message instead of loading.
            jxkmyVideoUrl = "";
        }
        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoTitle)) {
            jxkmyVideoTitle = "视频教程";
        }

        JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Video URL: " + jxkmyVideoUrl);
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

        // 设置标题
        jxkmyTvTitle.setText(jxkmyVideoTitle);

        // 返回按钮点击
        jxkmyIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnBackClick();
            }
        });

        // 重试按钮点击
        jxkmyBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyRetryPlay();
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void jxkmyInitPlayer() {
        try {
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "jxkmyInitPlayer start");
            
            // 释放已存在的播放器
            if (jxkmyPlayer != null) {
                jxkmyPlayer.release();
            }

            // 创建播放器
            jxkmyPlayer = new ExoPlayer.Builder(this).build();
            // The view is attached before media is loaded so the first frames have a surface.
            jxkmyPlayerView.setPlayer(jxkmyPlayer);
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "ExoPlayer created");

            // 设置播放器事件监听
            jxkmyPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Stored before jxkmyUpdateUIState because that method reads the field rather
                    // than the argument.
                    jxkmyPlaybackState = playbackState;
                    jxkmyUpdateUIState();

                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Player STATE_BUFFERING");
                            jxkmyShowLoading();
                            break;
                        case Player.STATE_READY:
                            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Player STATE_READY");
                            jxkmyHideLoading();
                            jxkmyHideError();
                            break;
                        case Player.STATE_ENDED:
                            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Player STATE_ENDED");
                            // At this point the stored position is the player's position when
                            // playback ended.
                            jxkmySavePlayProgress();
                            break;
                        case Player.STATE_IDLE:
                            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Player STATE_IDLE");
                            break;
                    }
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    jxkmyPlayWhenReady = playWhenReady;
                    JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "PlayWhenReady: " + playWhenReady);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    JxkmyLogUtil.jxkmyE("JxkmyVideoPlayActivity", "Player error: " + error.getMessage());
                    // If the message is null, jxkmyShowError shows the error layout but leaves the
                    // previous text in place.
                    jxkmyShowError(error.getMessage());
                }

                @Override
                public void onCues(List<Cue> cues) {
                }

                @Override
                public void onMetadata(Metadata metadata) {
                }
            });

            // 加载视频
            jxkmyLoadVideo();
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyVideoPlayActivity", "jxkmyInitPlayer error: " + e.getMessage());
            e.printStackTrace();
            // Clearing the field makes jxkmyLoadVideo, onPause, onResume and jxkmyReleasePlayer
            // skip the player that failed to build.
            jxkmyPlayer = null;
            jxkmyShowError("播放器初始化失败");
        }
    }

    /**
     * 加载视频
     */
    private void jxkmyLoadVideo() {
        try {
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "jxkmyLoadVideo start, url: " + jxkmyVideoUrl);
            
            // Reached after a failed jxkmyInitPlayer, which left the field null.
            if (jxkmyPlayer == null) {
                JxkmyLogUtil.jxkmyE("JxkmyVideoPlayActivity", "Player is null");
                jxkmyShowError("播放器未初始化");
                return;
            }
            
            if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyVideoUrl)) {
                jxkmyShowError("视频地址为空");
                return;
            }

            // The overlay stays until the listener reports READY or an error hides it.
            jxkmyShowLoading();

            // 创建媒体项
            MediaItem mediaItem = MediaItem.fromUri(jxkmyVideoUrl);
            jxkmyPlayer.setMediaItem(mediaItem);
            // Resumes from the position saved for this video.
            jxkmyLoadPlayProgress();

            // 准备播放器
            jxkmyPlayer.prepare();
            // Applied last, after the seek: true on first launch, otherwise the remembered flag,
            // so a video paused before a retry comes back paused.
            jxkmyPlayer.setPlayWhenReady(jxkmyPlayWhenReady);
            
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Video loaded");
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyVideoPlayActivity", "Load video error: " + e.getMessage());
            e.printStackTrace();
            jxkmyShowError("视频加载失败: " + e.getMessage());
        }
    }

    /**
     * 重试播放
     */
    private void jxkmyRetryPlay() {
        // Retry rebuilds the whole player, so the saved progress is loaded again and the
        // remembered play flag is kept.
        jxkmyHideError();
        jxkmyInitPlayer();
    }

    /**
     * 显示加载中
     */
    private void jxkmyShowLoading() {
        if (jxkmyLoadingLayout != null) {
            jxkmyLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载中
     */
    private void jxkmyHideLoading() {
        if (jxkmyLoadingLayout != null) {
            jxkmyLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误
     */
    private void jxkmyShowError(String msg) {
        // Hiding the loading overlay first keeps the two overlays from showing together.
        jxkmyHideLoading();
        if (jxkmyErrorLayout != null) {
            jxkmyErrorLayout.setVisibility(View.VISIBLE);
            if (jxkmyTvErrorMsg != null && msg != null) {
                jxkmyTvErrorMsg.setText(msg);
            }
        }
    }

    /**
     * 隐藏错误
     */
    private void jxkmyHideError() {
        if (jxkmyErrorLayout != null) {
            jxkmyErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新UI状态
     */
    private void jxkmyUpdateUIState() {
        // Only READY clears the overlays here; the switch in the listener handles the other
        // states.
        if (jxkmyPlaybackState == Player.STATE_READY) {
            jxkmyHideLoading();
            jxkmyHideError();
        }
    }

    /**
     * 返回按钮点击
     */
    private void jxkmyOnBackClick() {
        // Released before finish so that progress is saved while the player still exists.
        jxkmyReleasePlayer();
        finish();
    }

    /**
     * 保存播放进度
     */
    private void jxkmySavePlayProgress() {
        if (jxkmyPlayer != null) {
            jxkmyCurrentPosition = jxkmyPlayer.getCurrentPosition();
            // The key is the prefix plus the id, e.g. id 12 gives "video_progress_12"; the value
            // is in milliseconds.
            JxkmySPUtil.jxkmyPutLong("video_progress_" + jxkmyVideoId, jxkmyCurrentPosition);
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Save progress: " + jxkmyCurrentPosition);
        }
    }

    /**
     * 加载播放进度
     */
    private void jxkmyLoadPlayProgress() {
        jxkmyCurrentPosition = JxkmySPUtil.jxkmyGetLong("video_progress_" + jxkmyVideoId, 0);
        JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Load progress: " + jxkmyCurrentPosition);
        
        // A stored 0 counts as no progress, so no seek is made and playback starts from the
        // beginning.
        if (jxkmyPlayer != null && jxkmyCurrentPosition > 0) {
            jxkmyPlayer.seekTo(jxkmyCurrentPosition);
        }
    }

    /**
     * 释放播放器
     */
    private void jxkmyReleasePlayer() {
        if (jxkmyPlayer != null) {
            // Saved before release because the position can only be read from a live player; the
            // play flag is captured for the same reason.
            jxkmySavePlayProgress();
            jxkmyPlayWhenReady = jxkmyPlayer.getPlayWhenReady();
            jxkmyPlayer.release();
            // Clearing the field makes a second call do nothing, as when back runs first and
            // onDestroy follows.
            jxkmyPlayer = null;
            JxkmyLogUtil.jxkmyD("JxkmyVideoPlayActivity", "Player released, position: " + jxkmyCurrentPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jxkmyPlayer != null) {
            // The player is paused rather than released while the screen is hidden. onResume
            // reapplies the remembered flag.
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
            // On the first resume after onCreate this reapplies the same flag jxkmyLoadVideo just
            // set, which changes nothing.
            jxkmyPlayer.setPlayWhenReady(jxkmyPlayWhenReady);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a back press the player is already null, so this call does nothing.
        jxkmyReleasePlayer();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the on-screen back icon, so progress is saved before
        // the activity closes.
        jxkmyOnBackClick();
    }
}
