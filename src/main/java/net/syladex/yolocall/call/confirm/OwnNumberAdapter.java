/*
 * Renders a list of own numbers as single text rows and reports row clicks together with their
 * position. The adapter itself is the click listener for every row view created in
 * onCreateViewHolder. onBindViewHolder stores the bound position as the row's tag, and onClick
 * reads it back and passes it to the listener set through setItemClickListener. The entry whose
 * number equals string mq is shown as is; every other entry is formatted as a local number.
 */
package net.syladex.yolocall.call.confirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.baserecyclerview.BaseRecyclerAdapter;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

public class OwnNumberAdapter extends BaseRecyclerAdapter<OwnNumberBean>
        implements View.OnClickListener {
    private OnItemClickListener itemClickListener;

    public static class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;

        public NumberViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.ix);
        }
    }

    public OwnNumberAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only NumberViewHolder rows with a non-null item are bound; any other row is left as it
        // is.
        if (holder == null || !NumberViewHolder.class.isInstance(holder)) {
            return;
        }
        OwnNumberBean number = getItem(position);
        if (number == null) {
            return;
        }
        NumberViewHolder methodViewHolder = (NumberViewHolder) holder;
        methodViewHolder.itemView.setTag(position);
        // The mq entry is the default option appended by OwnNumberListController, not a phone
        // number, so it skips formatting.
        if (context.getString(R.string.mq).equals(number.number)) {
            methodViewHolder.numberText.setText(number.number);
        } else {
            methodViewHolder.numberText.setText(PhoneNumberFormatter.formatLocalNumber(context, number.number));
        }

    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Clicks are ignored while no listener is set. The cast relies on the tag set in
            // onBindViewHolder.
            itemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.ev, parent, false);
        RecyclerView.ViewHolder viewHolder = new NumberViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
