/*
 * Feeds a RecyclerView chat list from one list of messages, giving each message one of three row
 * layouts: system, user or service. getItemViewType sorts each message into a type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks a bind
 * method by holder class. Each bind method fills in the text, and the user and service rows also
 * get an HH:mm time. The list is shared state: jxkmySetMessages replaces it, jxkmyAddMessage
 * appends to it and jxkmyUpdateMessage changes one status in place. Each of these sends the
 * matching notify call so the RecyclerView redraws only what changed.
 */
package com.evvelin.jxkmy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.entity.JxkmyMessage;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 消息列表适配器
 * 支持用户消息、客服消息、系统消息三种类型
 */
public class JxkmyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type values are chosen in getItemViewType, which tests for system before user, so a
     * message that reports both is drawn as a system row.
     */
    private static final int JXKMY_VIEW_TYPE_USER = 1;
    private static final int JXKMY_VIEW_TYPE_SERVICE = 2;
    private static final int JXKMY_VIEW_TYPE_SYSTEM = 3;

    private List<JxkmyMessage> jxkmyMessageList = new ArrayList<>();
    /**
     * The formatter takes the default locale once, when the adapter is created, and gives 24-hour
     * times such as 14:05.
     */
    private SimpleDateFormat jxkmyTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * 设置消息列表
     */
    public void jxkmySetMessages(List<JxkmyMessage> messages) {
        // The given list is kept by reference, not copied, so the caller's later edits to it are
        // shown only after some notify call. A null argument becomes an empty list, so adds and
        // item counts never run on null.
        this.jxkmyMessageList = messages != null ? messages : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 添加消息
     */
    public void jxkmyAddMessage(JxkmyMessage message) {
        if (message != null) {
            jxkmyMessageList.add(message);
            // The new item is always last, so its position is the new size minus one: a list of 4
            // grows to 5 and position 4 is reported as inserted.
            notifyItemInserted(jxkmyMessageList.size() - 1);
        }
    }

    /**
     * 更新消息状态
     */
    public void jxkmyUpdateMessage(String messageId, int status) {
        // The scan stops at the first message whose id matches, so among duplicate ids only the
        // earliest is updated. If nothing matches, nothing changes and no notify is sent.
        for (int i = 0; i < jxkmyMessageList.size(); i++) {
            JxkmyMessage message = jxkmyMessageList.get(i);
            if (JxkmySimpleUtil.jxkmyEquals(message.jxkmyGetMessageId(), messageId)) {
                message.jxkmySetStatus(status);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 获取消息列表
     */
    public List<JxkmyMessage> jxkmyGetMessages() {
        // This is the adapter's live list, not a copy; items added to or removed from it directly
        // bypass the notify calls above.
        return jxkmyMessageList;
    }

    @Override
    public int getItemViewType(int position) {
        JxkmyMessage message = jxkmyMessageList.get(position);
        if (message.jxkmyIsSystemMessage()) {
            return JXKMY_VIEW_TYPE_SYSTEM;
        } else if (message.jxkmyIsUserMessage()) {
            return JXKMY_VIEW_TYPE_USER;
        } else {
            // Any message that is neither a system message nor a user message falls through to the
            // service layout.
            return JXKMY_VIEW_TYPE_SERVICE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case JXKMY_VIEW_TYPE_USER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jxkmy_item_message_user, parent, false);
                return new JxkmyUserMessageHolder(view);
            case JXKMY_VIEW_TYPE_SERVICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jxkmy_item_message_service, parent, false);
                return new JxkmyServiceMessageHolder(view);
            case JXKMY_VIEW_TYPE_SYSTEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jxkmy_item_message_system, parent, false);
                return new JxkmySystemMessageHolder(view);
            // An unexpected view type still gets a service row, so this method never returns
            // without a holder.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jxkmy_item_message_service, parent, false);
                return new JxkmyServiceMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JxkmyMessage message = jxkmyMessageList.get(position);

        // The dispatch goes by holder class rather than view type; this works because
        // onCreateViewHolder makes exactly one holder class per view type.
        if (holder instanceof JxkmyUserMessageHolder) {
            bindUserMessage((JxkmyUserMessageHolder) holder, message);
        } else if (holder instanceof JxkmyServiceMessageHolder) {
            bindServiceMessage((JxkmyServiceMessageHolder) holder, message);
        } else if (holder instanceof JxkmySystemMessageHolder) {
            bindSystemMessage((JxkmySystemMessageHolder) holder, message);
        }
    }

    /**
     * 绑定用户消息
     */
    private void bindUserMessage(JxkmyUserMessageHolder holder, JxkmyMessage message) {
        holder.jxkmyTvContent.setText(message.jxkmyGetContent());
        // The timestamp is read as epoch milliseconds and shown as hours and minutes only, with no
        // date.
        holder.jxkmyTvTime.setText(jxkmyTimeFormat.format(new Date(message.jxkmyGetTimestamp())));

        // 设置发送状态
        if (message.jxkmyIsSending()) {
            // The sending state is checked before the failed state. The icon is cleared in every
            // other case because a recycled holder may still show an earlier row's icon.
            holder.jxkmyIvStatus.setImageResource(android.R.drawable.stat_notify_sync);
        } else if (message.jxkmyIsSendFailed()) {
            holder.jxkmyIvStatus.setImageResource(android.R.drawable.stat_notify_error);
        } else {
            // 已发送：不显示状态图标
            holder.jxkmyIvStatus.setImageDrawable(null);
        }
    }

    /**
     * 绑定客服消息
     */
    private void bindServiceMessage(JxkmyServiceMessageHolder holder, JxkmyMessage message) {
        // The sender name is this fixed label for every service message; nothing from the message
        // itself is used.
        holder.jxkmyTvName.setText("客服");
        holder.jxkmyTvContent.setText(message.jxkmyGetContent());
        holder.jxkmyTvTime.setText(jxkmyTimeFormat.format(new Date(message.jxkmyGetTimestamp())));
    }

    /**
     * 绑定系统消息
     */
    private void bindSystemMessage(JxkmySystemMessageHolder holder, JxkmyMessage message) {
        // System rows show only the content, with no time or sender.
        holder.jxkmyTvContent.setText(message.jxkmyGetContent());
    }

    @Override
    public int getItemCount() {
        return jxkmyMessageList.size();
    }

    // ==================== ViewHolder 内部类 ====================

    /**
     * 用户消息ViewHolder
     */
    static class JxkmyUserMessageHolder extends RecyclerView.ViewHolder {
        TextView jxkmyTvContent;
        TextView jxkmyTvTime;
        ImageView jxkmyIvAvatar;
        ImageView jxkmyIvStatus;

        /**
         * The child views are looked up once, when the holder is created, so binding does no view
         * lookups.
         */
        JxkmyUserMessageHolder(@NonNull View itemView) {
            super(itemView);
            jxkmyTvContent = itemView.findViewById(R.id.jxkmy_tv_content);
            jxkmyTvTime = itemView.findViewById(R.id.jxkmy_tv_time);
            jxkmyIvStatus = itemView.findViewById(R.id.jxkmy_iv_status);
            jxkmyIvAvatar = itemView.findViewById(R.id.jxkmy_iv_avatar);
        }
    }

    /**
     * 客服消息ViewHolder
     */
    static class JxkmyServiceMessageHolder extends RecyclerView.ViewHolder {
        TextView jxkmyTvName;
        TextView jxkmyTvContent;
        TextView jxkmyTvTime;
        ImageView jxkmyIvAvatar;

        JxkmyServiceMessageHolder(@NonNull View itemView) {
            super(itemView);
            jxkmyTvName = itemView.findViewById(R.id.jxkmy_tv_name);
            jxkmyTvContent = itemView.findViewById(R.id.jxkmy_tv_content);
            jxkmyTvTime = itemView.findViewById(R.id.jxkmy_tv_time);
            jxkmyIvAvatar = itemView.findViewById(R.id.jxkmy_iv_avatar);
        }
    }

    /**
     * 系统消息ViewHolder
     */
    static class JxkmySystemMessageHolder extends RecyclerView.ViewHolder {
        TextView jxkmyTvContent;

        JxkmySystemMessageHolder(@NonNull View itemView) {
            super(itemView);
            jxkmyTvContent = itemView.findViewById(R.id.jxkmy_tv_content);
        }
    }
}
