/*
 * Lists the questions for one subject and practice mode, and opens the detail page for the one
 * that is tapped. onCreate reads the Intent extras, builds the ListView with an adapter over an
 * empty list and sets the title from subject and mode. It then loads the real list from
 * JxkmyQuestionData and hands it to the adapter. After loading, the field jxkmyQuestionList and
 * the adapter's data are the same list, so a tapped position maps to the question shown there. The
 * detail page receives subject, mode and question id, and rebuilds its own list from them.
 */
package com.evvelin.jxkmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelin.jxkmy.adapter.JxkmyQuestionAdapter;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.data.JxkmyQuestionData;
import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyQuestionDao;
import com.evvelin.jxkmy.entity.JxkmyQuestion;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 题目列表页面
 */
public class JxkmyQuestionListActivity extends AppCompatActivity {

    /** 科目类型 */
    private int jxkmySubject;

    /** 练习模式 */
    private int jxkmyMode;

    /** 章节ID */
    private int jxkmyChapter;

    /** 题目列表 */
    private List<JxkmyQuestion> jxkmyQuestionList;

    /** 列表视图 */
    private ListView jxkmyListView;

    /** 适配器 */
    private JxkmyQuestionAdapter jxkmyAdapter;

    /** 数据库助手 */
    private JxkmyDatabaseHelper jxkmyDbHelper;

    /** 题目DAO */
    private JxkmyQuestionDao jxkmyQuestionDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // jxkmyGetIntentData must run before jxkmyInitView, because the title set there reads
        // subject and mode. jxkmyInitView must run before jxkmyLoadData, which uses the adapter it
        // creates.
        setContentView(R.layout.jxkmy_activity_question_list);

        // 获取Intent传递的数据
        jxkmyGetIntentData();

        // 初始化视图
        jxkmyInitView();

        // 加载数据
        jxkmyLoadData();

        JxkmyLogUtil.jxkmyD("JxkmyQuestionListActivity", "onCreate - subject: "
                + jxkmySubject + ", mode: " + jxkmyMode);
    }

    /**
     * 获取Intent数据
     */
    private void jxkmyGetIntentData() {
        jxkmySubject = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_1);
        // When the caller omits them, the subject defaults to subject 1 and the mode to ordered
        // practice.
        jxkmyMode = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_ORDER);
        jxkmyChapter = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_CHAPTER_ID, 0);
    }

    /**
     * 初始化视图
     */
    private void jxkmyInitView() {
        jxkmyListView = findViewById(R.id.jxkmy_list_question);

        // The adapter starts on an empty list so the ListView has something to bind to.
        // jxkmyLoadData later replaces both this field and the adapter's data.
        jxkmyQuestionList = new ArrayList<>();
        jxkmyAdapter = new JxkmyQuestionAdapter(this, jxkmyQuestionList);
        jxkmyListView.setAdapter(jxkmyAdapter);

        // 设置标题
        jxkmySetTitle();

        // 设置列表项点击事件
        jxkmyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jxkmyOnItemClick(position);
            }
        });

        // 初始化数据库
        jxkmyDbHelper = JxkmyDatabaseHelper.jxkmyGetInstance(this);
        jxkmyQuestionDao = new JxkmyQuestionDao(jxkmyDbHelper);
    }

    /**
     * 设置标题
     */
    private void jxkmySetTitle() {
        // Any subject value other than subject 1 gets the subject 4 name in the title.
        String subjectName = (jxkmySubject == JxkmyConstant.JXKMY_SUBJECT_1) ? JxkmyConstant.JXKMY_SUBJECT_1_NAME : JxkmyConstant.JXKMY_SUBJECT_4_NAME;

        String modeName = "";
        switch (jxkmyMode) {
            case JxkmyConstant.JXKMY_MODE_ORDER:
                modeName = "顺序练习";
                break;
            case JxkmyConstant.JXKMY_MODE_CHAPTER:
                modeName = "章节练习";
                break;
            case JxkmyConstant.JXKMY_MODE_RANDOM:
                modeName = "随机练习";
                break;
            case JxkmyConstant.JXKMY_MODE_WRONG:
                modeName = "错题练习";
                break;
            case JxkmyConstant.JXKMY_MODE_FAVORITE:
                modeName = "收藏练习";
                break;
        }

        // 未知模式时标题为空
        setTitle(modeName.isEmpty() ? "" : subjectName + " - " + modeName);
    }

    /**
     * 加载数据
     */
    private void jxkmyLoadData() {
        // 加载该科目、该模式的题目
        jxkmyQuestionList = JxkmyQuestionData.jxkmyGetQuestions(jxkmySubject, jxkmyMode);

        // 如果是随机模式，打乱顺序
        if (jxkmyMode == JxkmyConstant.JXKMY_MODE_RANDOM) {
            // The shuffled list is the one kept in the field and given to the adapter, so clicks
            // resolve against the shuffled order on screen.
            Collections.shuffle(jxkmyQuestionList);
        }

        // The field was reassigned above before it is handed over here, which keeps click
        // positions and displayed rows on the same list.
        jxkmyAdapter.jxkmySetData(jxkmyQuestionList);
        // notifyDataSetChanged makes the ListView redraw its rows from the new data.
        jxkmyAdapter.notifyDataSetChanged();

        JxkmyLogUtil.jxkmyD("JxkmyQuestionListActivity", "Load data: "
                + jxkmyQuestionList.size() + " questions");
    }

    /**
     * 处理列表项点击事件
     *
     * @param position 列表位置
     */
    private void jxkmyOnItemClick(int position) {
        // position indexes the same list the adapter displays, so it needs no translation.
        JxkmyQuestion question = jxkmyQuestionList.get(position);

        // 跳转到题目详情页
        Intent intent = new Intent(this, JxkmyQuestionDetailActivity.class);
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, jxkmySubject);
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, jxkmyMode);
        // Only the id is passed, not the position, because the detail page rebuilds its list and
        // may shuffle it again.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_QUESTION_ID, question.jxkmyGetId());
        startActivity(intent);
    }
}
