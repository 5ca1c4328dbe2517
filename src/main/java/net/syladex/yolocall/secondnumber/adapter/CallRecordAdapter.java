/*
 * Lists call records; each row shows a title, a formatted time, a call button and one of three
 * direction layouts. The title is the purchased second number that PurchaseMessages returns for
 * the record's number, or a fixed string resource when it returns null. setData replaces the list
 * and redraws all rows. The listener set through setOnItemClickListener goes on every row's call
 * button rather than on the row itself.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.common.billing.PurchaseMessages;
import net.syladex.yolocall.secondnumber.bean.CallRecordBean;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.CallRecordViewHolder> {
    private Context context;
    private List<CallRecordBean> records;
    private View.OnClickListener itemClickListener;

    public CallRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CallRecordViewHolder holder, int position) {
        // A null list or a null entry leaves the holder as it was.
        if (records == null) {
            return;
        }

        CallRecordBean bean = records.get(position);
        if (bean == null) {
            return;
        }

        // A null result here selects the fallback title from resources below.
        PurchaseMessages.SecNumMessage secNumMessage = PurchaseMessages.find(bean.getRecord().getNumber());
        if (secNumMessage != null) {
            holder.titleText.setText(secNumMessage.secNumber);
        } else {
            holder.titleText.setText(context.getResources().getString(R.string.m9));
        }
        // Rendered as four-digit year, month and day, then 24-hour hours and minutes.
        holder.timeText.setText(DateUtils2.format(bean.getRecord().getTime(), "yyyy-MM-dd HH:mm"));
        // No tag is set on the button, so the shared listener receives only the button view.
        holder.callButton.setOnClickListener(itemClickListener);

        // Show only the layout that matches the record type.
        switch (bean.getType()) {
            // Type 3 shows the missed layout, 2 the outgoing and 1 the incoming, going by the
            // field each case makes visible; any other value changes no visibility, so the row
            // keeps the state from its last binding.
            case 3:
                holder.incomingLayout.setVisibility(View.GONE);
                holder.missedLayout.setVisibility(View.VISIBLE);
                holder.outgoingLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.incomingLayout.setVisibility(View.GONE);
                holder.missedLayout.setVisibility(View.GONE);
                holder.outgoingLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.incomingLayout.setVisibility(View.VISIBLE);
                holder.missedLayout.setVisibility(View.GONE);
                holder.outgoingLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    /**
     * The base implementation returns RecyclerView.NO_ID, so rows carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setData(List<CallRecordBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.e7, parent, false);
        return new CallRecordViewHolder(view);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding reuses them without further
     * lookups.
     */
    class CallRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private ShadowView callButton;

        private LinearLayout incomingLayout;
        private LinearLayout missedLayout;
        private LinearLayout outgoingLayout;

        CallRecordViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.a68);
            timeText = itemView.findViewById(R.id.a69);
            callButton = itemView.findViewById(R.id.yj);

            incomingLayout = itemView.findViewById(R.id.q3);
            missedLayout = itemView.findViewById(R.id.q1);
            outgoingLayout = itemView.findViewById(R.id.q2);
        }
    }
}
