/*
 * Backs a ListView of quiz questions. Each row shows a number counting from 1, the question text,
 * a type label and, once the user has answered, a correct or wrong mark. getView reuses recycled
 * rows through a view holder kept in the row's tag, and jxkmyGetQuestionType turns the type
 * constants into labels. jxkmySetData only swaps the list reference, so the caller has to call
 * notifyDataSetChanged for the list to redraw.
 */
package com.evvelin.jxkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyQuestion;

import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 题目列表适配器 - 题库刷题专用
 */
public class JxkmyQuestionAdapter extends BaseAdapter {

    private Context jxkmyContext;
    private List<JxkmyQuestion> jxkmyQuestionList;
    private LayoutInflater jxkmyInflater;

    public JxkmyQuestionAdapter(Context context, List<JxkmyQuestion> questionList) {
        this.jxkmyContext = context;
        this.jxkmyQuestionList = questionList;
        this.jxkmyInflater = LayoutInflater.from(context);
    }

    public void jxkmySetData(List<JxkmyQuestion> questionList) {
        // No notify is sent here. The list is kept by reference, so changes made to it later show
        // on the next redraw.
        this.jxkmyQuestionList = questionList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows while no data is set.
        return jxkmyQuestionList == null ? 0 : jxkmyQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return jxkmyQuestionList == null ? null : jxkmyQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the rows whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JxkmyViewHolder holder;

        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // row's tag, so later reuses read it back instead of searching for the views again.
        if (convertView == null) {
            convertView = jxkmyInflater.inflate(R.layout.jxkmy_item_question, parent, false);
            holder = new JxkmyViewHolder();
            holder.jxkmyTvIndex = convertView.findViewById(R.id.jxkmy_tv_index);
            holder.jxkmyTvQuestion = convertView.findViewById(R.id.jxkmy_tv_question);
            holder.jxkmyTvType = convertView.findViewById(R.id.jxkmy_tv_type);
            holder.jxkmyTvStatus = convertView.findViewById(R.id.jxkmy_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (JxkmyViewHolder) convertView.getTag();
        }

        JxkmyQuestion jxkmyQuestion = jxkmyQuestionList.get(position);

        // Positions start at 0, so the first row shows 1.
        holder.jxkmyTvIndex.setText(String.valueOf(position + 1));
        holder.jxkmyTvQuestion.setText(jxkmyQuestion.jxkmyGetQuestion());
        holder.jxkmyTvType.setText(jxkmyGetQuestionType(jxkmyQuestion.jxkmyGetType()));

        // 显示答题状态
        if (jxkmyQuestion.jxkmyGetUserAnswer() != null) {
            // A non-null user answer marks the question as answered; the correctness flag then
            // picks green "正确" or red "错误".
            if (jxkmyQuestion.jxkmyIsCorrect()) {
                holder.jxkmyTvStatus.setText("正确");
                holder.jxkmyTvStatus.setTextColor(jxkmyContext.getResources().getColor(android.R.color.holo_green_dark));
            } else {
                holder.jxkmyTvStatus.setText("错误");
                holder.jxkmyTvStatus.setTextColor(jxkmyContext.getResources().getColor(android.R.color.holo_red_dark));
            }
            holder.jxkmyTvStatus.setVisibility(View.VISIBLE);
        } else {
            // The mark is hidden for unanswered questions so that a recycled row does not keep the
            // previous question's result.
            holder.jxkmyTvStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Type codes with no case here are labelled "未知".
     */
    private String jxkmyGetQuestionType(int type) {
        switch (type) {
            case JxkmyConstant.JXKMY_QUESTION_TYPE_SINGLE:
                return "单选";
            case JxkmyConstant.JXKMY_QUESTION_TYPE_JUDGE:
                return "判断";
            case JxkmyConstant.JXKMY_QUESTION_TYPE_MULTIPLE:
                return "多选";
            default:
                return "未知";
        }
    }

    static class JxkmyViewHolder {
        TextView jxkmyTvIndex;
        TextView jxkmyTvQuestion;
        TextView jxkmyTvType;
        TextView jxkmyTvStatus;
    }
}
