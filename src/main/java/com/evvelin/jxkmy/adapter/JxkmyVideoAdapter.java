/*
 * Shows a RecyclerView list of videos. Each row has a title, duration, category, a thumbnail
 * loaded with Glide, a percent-watched bar and a played marker. Tapping a row starts
 * JxkmyVideoPlayActivity with that video's subject, id, URL and title as extras. The adapter keeps
 * its own copy of any list passed to the constructor or to jxkmySetData, so later changes to the
 * caller's list do not reach it. jxkmySetData sends no notify, so the caller must start the
 * refresh.
 */
package com.evvelin.jxkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvelin.jxkmy.activity.JxkmyVideoPlayActivity;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyVideo;

import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 视频列表适配器
 */
public class JxkmyVideoAdapter extends RecyclerView.Adapter<JxkmyVideoAdapter.JxkmyViewHolder> {

    private Context jxkmyContext;
    private List<JxkmyVideo> jxkmyVideoList;
    private LayoutInflater jxkmyInflater;
    private int jxkmySubject;

    public JxkmyVideoAdapter(Context context, List<JxkmyVideo> videoList) {
        this.jxkmyContext = context;
        // 确保列表不为空且可修改
        this.jxkmyVideoList = videoList != null ? new ArrayList<>(videoList) : new ArrayList<>();
        this.jxkmyInflater = LayoutInflater.from(context);
    }

    /**
     * The data is replaced with a fresh copy, and null becomes an empty list; the RecyclerView
     * redraws only when the caller notifies it.
     */
    public void jxkmySetData(List<JxkmyVideo> videoList) {
        // 确保列表不为空
        this.jxkmyVideoList = videoList != null ? new ArrayList<>(videoList) : new ArrayList<>();
    }

    /**
     * This only stores the value; the click intent takes its subject from each video instead.
     */
    public void jxkmySetSubject(int subject) {
        this.jxkmySubject = subject;
    }

    @NonNull
    @Override
    public JxkmyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = jxkmyInflater.inflate(R.layout.jxkmy_item_video, parent, false);
        return new JxkmyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JxkmyViewHolder holder, int position) {
        JxkmyVideo video = jxkmyVideoList.get(position);

        holder.jxkmyTvTitle.setText(video.jxkmyGetTitle());
        holder.jxkmyTvDuration.setText(video.jxkmyGetFormattedDuration());
        holder.jxkmyTvCategory.setText(video.jxkmyGetCategory());

        // 加载缩略图
        String thumb = video.jxkmyGetThumb();
        // A null or empty thumbnail, or an exception while starting the Glide load, leaves the
        // grey background instead of an image; a recycled row's earlier load and image are cleared.
        if (thumb != null && !thumb.isEmpty()) {
            try {
                Glide.with(jxkmyContext)
                        .load(thumb)
                        .centerCrop()
                        .into(holder.jxkmyImgThumb);
            } catch (Exception e) {
                holder.jxkmyImgThumb.setBackgroundColor(0xFFE0E0E0);
            }
        } else {
            Glide.with(jxkmyContext).clear(holder.jxkmyImgThumb);
            holder.jxkmyImgThumb.setBackgroundColor(0xFFE0E0E0);
        }

        // 计算播放进度百分比
        int progressPercent = 0;
        // Duration is treated as seconds and play progress as milliseconds. For example, 120 s
        // becomes 120000 ms, and 30000 ms of progress gives 30000*100/120000 = 25. Integer
        // division rounds down, so 29999 ms shows 24%. A duration of zero or less leaves 0%, which
        // avoids dividing by zero.
        if (video.jxkmyGetDuration() > 0) {
            long totalMs = video.jxkmyGetDuration() * 1000;
            progressPercent = (int) ((video.jxkmyGetPlayProgress() * 100) / totalMs);
        }
        holder.jxkmyProgressVideo.setProgress(progressPercent);
        holder.jxkmyTvProgressText.setText(progressPercent + "%");

        // 显示播放状态
        if (video.jxkmyGetPlayProgress() > 0) {
            holder.jxkmyTvPlayStatus.setVisibility(View.VISIBLE);
        } else {
            holder.jxkmyTvPlayStatus.setVisibility(View.GONE);
        }

        // Each bind sets a new listener that captures this row's video, replacing whatever
        // listener a recycled row carried.
        holder.jxkmyItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnVideoClick(video);
            }
        });
    }

    private void jxkmyOnVideoClick(JxkmyVideo video) {
        // The Intent is built from the context passed to the constructor.
        Intent intent = new Intent(jxkmyContext, JxkmyVideoPlayActivity.class);
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, video.jxkmyGetSubject());
        // These extras use plain string keys, unlike the subject key taken from JxkmyConstant, so
        // the receiving screen must read these exact strings.
        intent.putExtra("video_id", video.jxkmyGetId());
        intent.putExtra("video_url", video.jxkmyGetUrl());
        intent.putExtra("video_title", video.jxkmyGetTitle());
        jxkmyContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return jxkmyVideoList.size();
    }

    static class JxkmyViewHolder extends RecyclerView.ViewHolder {
        View jxkmyItemLayout;
        ImageView jxkmyImgThumb;
        TextView jxkmyTvTitle;
        TextView jxkmyTvDuration;
        TextView jxkmyTvCategory;
        TextView jxkmyTvPlayStatus;
        ProgressBar jxkmyProgressVideo;
        TextView jxkmyTvProgressText;

        public JxkmyViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target.
            jxkmyItemLayout = itemView;
            jxkmyImgThumb = itemView.findViewById(R.id.jxkmy_img_thumb);
            jxkmyTvDuration = itemView.findViewById(R.id.jxkmy_tv_duration);
            jxkmyTvPlayStatus = itemView.findViewById(R.id.jxkmy_tv_play_status);
            jxkmyTvTitle = itemView.findViewById(R.id.jxkmy_tv_title);
            jxkmyTvCategory = itemView.findViewById(R.id.jxkmy_tv_category);
            jxkmyProgressVideo = itemView.findViewById(R.id.jxkmy_progress_video);
            jxkmyTvProgressText = itemView.findViewById(R.id.jxkmy_tv_progress_text);
        }
    }
}
