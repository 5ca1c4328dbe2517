/*
 * Binds PurchaseHistoryBean items into RecyclerView rows showing credits, a formatted creation
 * time and a price. The list arrives through setData, which redraws every row; until then, or
 * after setting null, the item count is zero. onCreateViewHolder inflates a row, and the holder
 * caches its three text views so onBindViewHolder only sets text.
 */
package net.syladex.yolocall.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.PurchaseHistoryHolder> {

    private List<PurchaseHistoryBean> historyList;
    private View.OnClickListener clickListener;
    private Context context;


    public PurchaseHistoryAdapter(Context ctx){
        this.context = ctx;
    }

    @Override
    public long getItemId(int position) {
        // The base RecyclerView.Adapter implementation returns RecyclerView.NO_ID for every
        // position.
        return super.getItemId(position);
    }


    @Override
    public void onBindViewHolder(PurchaseHistoryHolder holder, int position) {
        if(null == historyList){
            return;
        }

        PurchaseHistoryBean bean = historyList.get(position);
        if(null == bean){
            return;
        }

        // Positive credits fill the formatted string, e.g. 50 passes "50" as its argument; for
        // zero or less this method leaves the credit text as it is.
        if(bean.getCredit() > 0){
            holder.creditView.setText(context.getResources().getString(R.string.gz, String.valueOf(bean.getCredit())));
        }

        // Uses the same "yyyy-MM-dd HH:mm" pattern as the unchecked order list, so both lists show
        // times alike.
        holder.dateView.setText(DateUtils2.formatTime(bean.getCreateTime(), "yyyy-MM-dd HH:mm"));

        // The price is shown as the bean returns it, with no formatting here.
        holder.priceView.setText(bean.getPrice());

    }

    @Override
    public int getItemCount() {
        if(null == historyList){
            return 0;
        }else{
            return historyList.size();
        }
    }

    @Override
    public PurchaseHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.e3, parent, false);
        PurchaseHistoryHolder holder = new PurchaseHistoryHolder(view);

        return holder;
    }

    /**
     * Replaces the list reference and redraws all rows; passing null empties the list.
     */
    public void setData(List<PurchaseHistoryBean> list){
        this.historyList = list;
        notifyDataSetChanged();
    }


    class PurchaseHistoryHolder extends RecyclerView.ViewHolder{

        private TextView creditView;
        private TextView dateView;
        private TextView priceView;


        PurchaseHistoryHolder(View itemView) {
            super(itemView);

            creditView = itemView.findViewById(R.id.a52);
            dateView = itemView.findViewById(R.id.a53);
            priceView = itemView.findViewById(R.id.a54);

        }


    }
}
