/*
 * Lists the user's own second numbers inside a picker dialog; tapping one opens the message chat
 * list to start a new conversation from that number. The caller must first supply the target
 * region code and number through setRegionAndNumber and the dialog through setDialog. The click
 * handler reads both and dismisses the dialog after launching. Items, the context and the inflater
 * come from BaseRecyclerAdapter.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.baserecyclerview.BaseRecyclerAdapter;
import net.syladex.yolocall.message.MessageChatListActivity;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;

public class OwnNumberAdapter extends BaseRecyclerAdapter<OwnNumberBean> {
    private BaseDialogFragment dialog;
    private String regionCode;
    private long number;
    private String selectedNumber;

    public OwnNumberAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A missing item leaves the row unbound.
        if (getItem(position) == null) {
            return;
        }
        final OwnNumberBean bean = getItem(position);
        if (holder instanceof NumberViewHolder) {
            NumberViewHolder viewHolder = (NumberViewHolder) holder;
            viewHolder.setNumberText(bean.number);
            viewHolder.getNumberView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped number goes out under from_number, beside the region code and
                    // number stored by setRegionAndNumber; is_new is always true from this screen.
                    selectedNumber = bean.number;

                    Intent intent = new Intent(context, MessageChatListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_new", true);
                    bundle.putString("region_code", regionCode);
                    bundle.putLong("number", number);
                    bundle.putString("from_number", selectedNumber);
                    intent.putExtras(bundle);
                    ActivityLauncher.startActivity(context, intent);
                    // Closes the picker once the chat screen has been requested, so setDialog must
                    // have been called before any tap.
                    dialog.dismiss();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ev, parent, false);
        return new NumberViewHolder(view);
    }

    /**
     * A null or empty list is ignored, so the items shown before stay in place rather than the
     * list being cleared.
     */
    public void setData(List<OwnNumberBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        setItems(list);
        notifyDataSetChanged();
    }

    public void setRegionAndNumber(String regionCode, long number) {
        this.regionCode = regionCode;
        this.number = number;
    }

    public void setDialog(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Holds the single number text view; binding sets its text and attaches the click listener to
     * it.
     */
    private class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView numberView;

        NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.ix);
        }

        void setNumberText(String numberText) {
            numberView.setText(numberText);
        }

        TextView getNumberView() {
            return numberView;
        }
    }
}
