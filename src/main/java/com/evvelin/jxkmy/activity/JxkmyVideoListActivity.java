/*
 * Shows the video list for one subject, optionally narrowed to a category, both taken from the
 * launching intent. onCreate reads the extras, builds the title, an empty list with its adapter
 * and the DAO, then starts loading. Loading runs on a one-off background thread that seeds the
 * video table, queries it and adds each video's saved play progress from preferences. The result
 * is then posted to the main thread, where it replaces the adapter's data.
 */
package com.evvelin.jxkmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.adapter.JxkmyVideoAdapter;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyVideoDao;
import com.evvelin.jxkmy.entity.JxkmyVideo;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 视频列表页面
 * <p>
 * 用于展示科目二/科目三的视频列表
 * </p>
 *
 */
public class JxkmyVideoListActivity extends AppCompatActivity {

    /** 返回按钮 */
    private ImageView jxkmyIvBack;
    /** 标题 */
    private TextView jxkmyTvTitle;
    /** 视频列表 */
    private RecyclerView jxkmyRvVideoList;
    /** 视频列表适配器 */
    private JxkmyVideoAdapter jxkmyAdapter;
    /** 视频列表数据 */
    private List<JxkmyVideo> jxkmyVideoList;

    /** 科目类型（2=科目二，其他=科目三） */
    private int jxkmySubject;
    /** 分类 */
    private String jxkmyCategory;
    /** 数据库助手 */
    private JxkmyDatabaseHelper jxkmyDbHelper;
    /** 视频数据访问对象 */
    private JxkmyVideoDao jxkmyVideoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jxkmy_activity_video_list);

        jxkmyGetIntentData();
        jxkmyInitView();
        jxkmyLoadData();

        JxkmyLogUtil.jxkmyD("JxkmyVideoListActivity", "onCreate - subject: " + jxkmySubject);
    }

    /**
     * 获取 Intent 数据
     */
    private void jxkmyGetIntentData() {
        Intent intent = getIntent();
        // A missing subject extra defaults to subject 2; the category is null when not passed.
        jxkmySubject = intent.getIntExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_2);
        jxkmyCategory = intent.getStringExtra("category");
    }

    /**
     * 初始化视图
     */
    private void jxkmyInitView() {
        jxkmyIvBack = findViewById(R.id.jxkmy_iv_back);
        jxkmyTvTitle = findViewById(R.id.jxkmy_tv_title);
        jxkmyRvVideoList = findViewById(R.id.jxkmy_rv_video_list);

        // 设置标题
        jxkmySetTitle();

        // 返回按钮点击事件
        jxkmyIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化列表
        jxkmyVideoList = new ArrayList<>();
        // The adapter starts with an empty list so the RecyclerView has something to show until
        // the background query returns.
        jxkmyAdapter = new JxkmyVideoAdapter(this, jxkmyVideoList);
        jxkmyRvVideoList.setLayoutManager(new LinearLayoutManager(this));
        jxkmyRvVideoList.setAdapter(jxkmyAdapter);

        // 初始化数据库
        jxkmyDbHelper = JxkmyDatabaseHelper.jxkmyGetInstance(this);
        // The helper and DAO must exist before jxkmyLoadData, whose background task uses both.
        jxkmyVideoDao = new JxkmyVideoDao(jxkmyDbHelper);
    }

    /**
     * 设置标题
     */
    private void jxkmySetTitle() {
        // Any subject value other than subject 2 is labelled subject 3. Example: subject 2 with
        // category "A" gives the subject-2 name + " - A"; with a null or empty category it gives
        // the subject-2 name + "视频教程".
        String subjectName = jxkmySubject == JxkmyConstant.JXKMY_SUBJECT_2 ? JxkmyConstant.JXKMY_SUBJECT_2_NAME : JxkmyConstant.JXKMY_SUBJECT_3_NAME;
        String title;

        if (jxkmyCategory != null && !jxkmyCategory.isEmpty()) {
            title = subjectName + " - " + jxkmyCategory;
        } else {
            title = subjectName + "视频教程";
        }
        jxkmyTvTitle.setText(title);
    }

    /**
     * 加载数据
     */
    private void jxkmyLoadData() {
        JxkmyLogUtil.jxkmyD("JxkmyVideoListActivity", "jxkmyLoadData start");
        
        try {
            // Seeding and querying run off the main thread. This executor is given only this one
            // task, and its thread ends once the task has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JxkmyLogUtil.jxkmyD("JxkmyVideoListActivity", "Init video data");
                        // Seeding runs before each query on the same thread, so the query sees
                        // whatever it inserts.
                        jxkmyDbHelper.jxkmyInitVideoData();

                        List<JxkmyVideo> tempList;
                        // Same category test as jxkmySetTitle, so the title and the rows describe
                        // the same selection.
                        if (jxkmyCategory != null && !jxkmyCategory.isEmpty()) {
                            tempList = jxkmyVideoDao.jxkmyQueryByCategory(jxkmySubject, jxkmyCategory);
                        } else {
                            tempList = jxkmyVideoDao.jxkmyQueryBySubject(jxkmySubject);
                        }

                        JxkmyLogUtil.jxkmyD("JxkmyVideoListActivity", "Query result: " + (tempList != null ? tempList.size() : 0));
                        // Each row shows the position the player saved for its video.
                        for (JxkmyVideo video : tempList) {
                            // The key is "video_progress_" plus the video id, e.g.
                            // "video_progress_7"; a video with no saved value gets 0.
                            video.jxkmySetPlayProgress(JxkmySPUtil.jxkmyGetLong("video_progress_" + video.jxkmyGetId(), 0));
                        }

                        // 切回主线程更新列表
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The field is replaced rather than filled, so the adapter is
                                    // given the new list and notifyDataSetChanged rebinds every
                                    // row.
                                    jxkmyVideoList = tempList;
                                    jxkmyAdapter.jxkmySetData(jxkmyVideoList);
                                    jxkmyAdapter.notifyDataSetChanged();

                                    JxkmyLogUtil.jxkmyD("JxkmyVideoListActivity", "Load data: " + jxkmyVideoList.size() + " videos");
                                } catch (Exception e) {
                                    JxkmyLogUtil.jxkmyE("JxkmyVideoListActivity", "Update UI error: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // On a failure here nothing is posted, and the page keeps its empty list.
                        JxkmyLogUtil.jxkmyE("JxkmyVideoListActivity", "Background task error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        } catch (Exception e) {
            // Catches failures in creating the executor or submitting the task, which run on the
            // main thread; failures inside the task are caught above.
            JxkmyLogUtil.jxkmyE("JxkmyVideoListActivity", "jxkmyLoadData error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
