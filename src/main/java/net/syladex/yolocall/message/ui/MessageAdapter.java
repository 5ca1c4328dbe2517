/*
 * Lists conversations, one row each, showing the formatted other number, the last message, a
 * relative day and an avatar. Tapping a row opens MessageChatListActivity for that conversation.
 * setData, prependItems and appendItems replace or extend the list. They record the update times
 * of its newest and oldest entries in two static fields, which every instance shares.
 */
package net.syladex.yolocall.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.widget.baserecyclerview.BaseRecyclerAdapter;
import net.syladex.yolocall.message.MessageChatListActivity;
import net.syladex.yolocall.message.bean.Conversation;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.utils.ImageLoader;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

public class MessageAdapter extends BaseRecyclerAdapter<Conversation> {
    /**
     * Update time of the last entry from setData or from the latest appendItems batch, kept as the
     * raw string from Conversation.
     */
    public static String earliestUpdateTime;
    /**
     * Update time of the first entry from setData or from the latest prependItems batch.
     */
    public static String latestUpdateTime;

    public List<Conversation> getItems() {
        // Returns null rather than an empty list when there are no items.
        if (items.size() <= 0 || items == null) return null;
        return items;
    }

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Conversation conversation = getItem(position);
        if (conversation == null) {
            return;
        }
        if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
            conversationViewHolder.setNumber(PhoneNumberFormatter.formatLocalNumber(context, conversation.getOtherNumber()));
            conversationViewHolder.setLastMessage(conversation.getLastMsg());
            // The update time string is parsed as a long and multiplied by 1000 before formatting,
            // so "1700" becomes 1,700,000. A non-numeric string throws NumberFormatException.
            String timeStamp = DateUtils.formatRelativeDay(Long.valueOf(Long.valueOf(conversation.getUpdateTime()) * 1000L));
            conversationViewHolder.setTime(timeStamp);
            // The other number is also parsed as a long to choose the avatar, so it must be digits
            // only.
            ImageLoader.loadByIndex(context, Long.valueOf(conversation.getOtherNumber()), conversationViewHolder.getAvatarView(), false);

            conversationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessageChatListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_new", false);
                    bundle.putString("chat_id", conversation.getConversationId());
                    bundle.putString("from_number", conversation.getUserNumber());
                    bundle.putString("to_number", conversation.getOtherNumber());
                    intent.putExtras(bundle);
                    // From a BaseActivity, the chat opens with request code 1001 so its result
                    // returns to that activity. Other contexts start it without a result.
                    if (context instanceof BaseActivity) {
                        ActivityLauncher.startActivityForResult(((Activity) context), intent, 1001);
                    } else {
                        ActivityLauncher.startActivity(context, intent);
                    }
                }
            });
        }
    }

    /**
     * Expects a non-empty list ordered newest first. The last entry sets earliestUpdateTime and
     * the first sets latestUpdateTime.
     */
    public void setData(List<Conversation> list) {
        setItems(list);
        earliestUpdateTime = list.get(list.size() - 1).getUpdateTime();
        latestUpdateTime = list.get(0).getUpdateTime();
        notifyDataSetChanged();
    }

    /**
     * Drops each existing row whose conversation id appears in the new list, then inserts the
     * whole list at the top. An updated conversation therefore moves up instead of showing twice.
     * Example: rows A, B, C plus new B, D give B, D, A, C. Only latestUpdateTime changes.
     */
    public void prependItems(List<Conversation> list) {

        for (int addIndex = 0; addIndex < list.size(); addIndex++) {
            for (int origIndex = 0; origIndex < items.size(); origIndex++) {
                if (items.get(origIndex).getConversationId().equals(list.get(addIndex).getConversationId())) {
                    items.remove(origIndex);
                    notifyItemRemoved(origIndex);
                    notifyItemRangeChanged(origIndex, items.size());
                }
            }
        }
        items.addAll(0, list);
        latestUpdateTime = list.get(0).getUpdateTime();
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * Adds older conversations at the end, and the last new entry becomes earliestUpdateTime. The
     * list must be non-empty.
     */
    public void appendItems(List<Conversation> list) {
        addItems(list);
        earliestUpdateTime = list.get(list.size() - 1).getUpdateTime();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not read.
        View conversationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ew, parent, false);
        return new ConversationViewHolder(conversationView);
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;

        private TextView numberView;
        private TextView lastMsgView;
        private TextView timeView;

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.o8);
            numberView = itemView.findViewById(R.id.a4m);
            lastMsgView = itemView.findViewById(R.id.a4l);
            timeView = itemView.findViewById(R.id.a4k);
        }

        void setAvatar(Bitmap avatarBitmap) {
            avatarView.setImageBitmap(avatarBitmap);
        }

        void setLastMessage(String lastMessage) {
            lastMsgView.setText(lastMessage);
        }

        void setNumber(String number) {
            numberView.setText(number);
        }

        void setTime(String time) {
            timeView.setText(time);
        }

        public ImageView getAvatarView() {
            return avatarView;
        }
    }

}
