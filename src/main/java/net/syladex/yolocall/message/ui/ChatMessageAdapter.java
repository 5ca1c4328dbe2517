/*
 * Renders a chat thread in a RecyclerView and picks each row's layout from the message's
 * direction. Direction 0 gets a header row that shows the body and the receive credit. Any other
 * direction gets a message row whose progress, retry and error widgets follow the message state.
 * setDetail loads the messages together with the two credit values that the bound text formats in.
 * A timestamp appears on the first row, or on a row that comes at least two minutes after the row
 * above it. Clicks go to listeners set from outside, and these read the bound ChatMessage back
 * from the view's tag.
 */
package net.syladex.yolocall.message.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.baserecyclerview.BaseRecyclerAdapter;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.credit.dialog.TimeUtil;
import net.syladex.yolocall.message.bean.ChatMessage;
import net.syladex.yolocall.message.bean.response.ConversationDetailResponse;

public class ChatMessageAdapter extends BaseRecyclerAdapter<ChatMessage> {

    /**
     * Set through setRetryListener. It is attached only to rows in state 2, whose retry button
     * carries the message as its tag.
     */
    private View.OnClickListener retryListener;
    /**
     * Attached to every bound row. The row's tag holds its ChatMessage.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Credit values from the last setDetail call. Both stay 0 until setDetail runs.
     */
    private int sendCredit;
    private int receiveCredit;

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The direction doubles as the view type, so onCreateViewHolder receives it directly.
        return getItem(position).getDirection();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions with no item are skipped, so nothing is bound or tagged for them.
        if (getItem(position) == null) {
            return;
        }
        ChatMessage message = getItem(position);

        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            if (!TextUtils.isEmpty(message.getBody())) {
                messageViewHolder.bodyView.setText(message.getBody());
            }

            // State 1 shows only the spinning wheel, with no error block and no retry button.
            if (message.getState() == 1) {
                messageViewHolder.retryButton.setVisibility(View.GONE);
                messageViewHolder.progressWheel.setVisibility(View.VISIBLE);
                messageViewHolder.progressWheel.spin();
                messageViewHolder.errorIcon.setVisibility(View.GONE);
                messageViewHolder.errorLayout.setVisibility(View.GONE);
            } else if (message.getState() == 3) {
                messageViewHolder.retryButton.setVisibility(View.GONE);
                messageViewHolder.progressWheel.stopSpinning();
                messageViewHolder.progressWheel.setVisibility(View.GONE);
                messageViewHolder.errorIcon.setVisibility(View.VISIBLE);
                messageViewHolder.errorLayout.setVisibility(View.VISIBLE);
                messageViewHolder.errorText.setText(Html.fromHtml(context.getResources().getString(R.string.k_, String.valueOf(sendCredit))));
            } else if (message.getState() == 2) {
                messageViewHolder.progressWheel.setVisibility(View.GONE);
                messageViewHolder.progressWheel.stopSpinning();
                messageViewHolder.errorIcon.setVisibility(View.GONE);
                messageViewHolder.errorLayout.setVisibility(View.GONE);
                messageViewHolder.retryButton.setTag(message);
                messageViewHolder.retryButton.setVisibility(View.VISIBLE);
                messageViewHolder.retryButton.setOnClickListener(retryListener);
            } else {
                messageViewHolder.retryButton.setVisibility(View.GONE);
                messageViewHolder.progressWheel.setVisibility(View.GONE);
                messageViewHolder.errorText.setText(Html.fromHtml(context.getResources().getString(R.string.k_, String.valueOf(sendCredit))));
                messageViewHolder.errorIcon.setVisibility(View.VISIBLE);
                messageViewHolder.errorLayout.setVisibility(View.VISIBLE);
            }

            bindTime(messageViewHolder.timeView, position, message.getCreateTime());
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (!TextUtils.isEmpty(message.getBody())) {
                headerViewHolder.bodyView.setText(message.getBody());
            }
            headerViewHolder.creditView.setText(Html.fromHtml(context.getResources().getString(R.string.k9, String.valueOf(receiveCredit))));
            bindTime(headerViewHolder.timeView, position, message.getCreateTime());
        }
        // Tagging the row lets itemClickListener recover the message from the clicked view.
        holder.itemView.setTag(message);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Both times go through TimeUtil.normalizeTimestamp before they are compared, and the 120 *
     * 1000 threshold treats the results as milliseconds. Example: a previous time of 1,000,000 and
     * a current time of 1,090,000 differ by 90,000, which is below 120,000, so the time is hidden.
     * A current time of 1,120,000 differs by exactly 120,000, so it is shown.
     */
    private void bindTime(@NonNull TextView textView, int position, long createTime) {
        long createTimeMillis = TimeUtil.normalizeTimestamp(createTime);
        if (position == 0) {
            textView.setText(DateUtils2.format(createTimeMillis, "yyyy-MM-dd HH:mm"));
            textView.setVisibility(View.VISIBLE);
        } else {
            long lastTimeMillis = getItem(position - 1).getCreateTime();
            long timeToLast = createTimeMillis - TimeUtil.normalizeTimestamp(lastTimeMillis);
            // Visibility is set in both branches because a recycled holder may still carry the
            // state of an earlier row.
            if (timeToLast >= 120 * 1000) {
                textView.setText(DateUtils2.format(createTimeMillis, "yyyy-MM-dd HH:mm"));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 0 uses the header layout
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.ha, parent, false));
        }
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.hb, parent, false));
    }

    /**
     * Credits are stored before the items are replaced. The full rebind from notifyDataSetChanged
     * then formats the new values.
     */
    public void setDetail(ConversationDetailResponse conversationDetailResponse) {
        receiveCredit = conversationDetailResponse.getReceiveCredit();
        sendCredit = conversationDetailResponse.getSendCredit();
        setItems(conversationDetailResponse.getMessages());
        notifyDataSetChanged();
    }

    /**
     * Holder for non-header rows. Each widget is looked up once per inflated view rather than on
     * every bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private ProgressWheel progressWheel;
        private ImageView retryButton;
        private TextView bodyView;
        private LinearLayout errorLayout;
        private View errorIcon;
        private TextView errorText;

        MessageViewHolder(View rootView) {
            super(rootView);
            bodyView = rootView.findViewById(R.id.a2l);
            retryButton = rootView.findViewById(R.id.n2);
            progressWheel = rootView.findViewById(R.id.q9);
            errorIcon = rootView.findViewById(R.id.a7m);
            errorLayout = rootView.findViewById(R.id.py);
            errorText = rootView.findViewById(R.id.a2m);
            timeView = rootView.findViewById(R.id.a2o);
        }
    }

    /**
     * Holder for the header row used for direction 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView bodyView;
        private TextView creditView;

        HeaderViewHolder(View rootView) {
            super(rootView);
            bodyView = rootView.findViewById(R.id.a2l);
            creditView = rootView.findViewById(R.id.a2n);
            timeView = rootView.findViewById(R.id.a2o);
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }
}
