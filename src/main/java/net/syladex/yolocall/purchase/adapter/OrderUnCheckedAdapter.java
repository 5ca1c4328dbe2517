/*
 * Binds a list of OrderUnCheckedBean items into RecyclerView rows, each showing a credit text, a
 * formatted time and one of three status layouts. The owner supplies the list through setData and
 * the click handler through setClickListener. onCreateViewHolder inflates a row, the holder caches
 * its child views once, and onBindViewHolder fills them from the bean at the given position. Until
 * setData is called the adapter reports zero items. The listener field is read at bind time, so it
 * should be set before rows are bound.
 */
package net.syladex.yolocall.purchase.adapter;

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
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;

public class OrderUnCheckedAdapter extends RecyclerView.Adapter<OrderUnCheckedAdapter.OrderUnCheckedHolder> {

    /**
     * Held by reference, not copied; null means no data and makes getItemCount return 0.
     */
    private List<OrderUnCheckedBean> orderList;
    private View.OnClickListener clickListener;
    private Context context;


    /**
     * The context is used both to inflate rows and to read string resources while binding.
     */
    public OrderUnCheckedAdapter(Context ctx){
        this.context = ctx;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public void onBindViewHolder(OrderUnCheckedHolder holder, int position) {
        if(null == orderList){
            return;
        }

        OrderUnCheckedBean bean = orderList.get(position);
        if(null == bean){
            return;
        }

        // A positive count fills the formatted string with the count as its argument, e.g. 120
        // credits passes "120"; zero or a negative count shows the plain string instead.
        if(bean.getCredits() > 0){
            holder.creditView.setText(context.getResources().getString(R.string.gz, String.valueOf(bean.getCredits())));
        }else{
            holder.creditView.setText(context.getResources().getString(R.string.m9));
        }

        holder.dateView.setText(DateUtils2.formatTime(bean.getProductTime(), "yyyy-MM-dd HH:mm"));

        // Every row gets the same listener object and no position is attached to the view here; a
        // listener set later only reaches rows bound after that.
        holder.shadowView.setOnClickListener(clickListener);

        // show only the status layout matching the order's status type
        switch (bean.getStatusType()){
            // Status values other than 1, 2 and 3 leave the three layouts as the recycled view
            // already had them.
            case 1:
                holder.layoutStatus1.setVisibility(View.VISIBLE);
                holder.layoutStatus2.setVisibility(View.GONE);
                holder.layoutStatus3.setVisibility(View.GONE);
                break;
            case 2:
                holder.layoutStatus1.setVisibility(View.GONE);
                holder.layoutStatus2.setVisibility(View.VISIBLE);
                holder.layoutStatus3.setVisibility(View.GONE);
                break;
            case 3:
                holder.layoutStatus1.setVisibility(View.GONE);
                holder.layoutStatus2.setVisibility(View.GONE);
                holder.layoutStatus3.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        if(null == orderList){
            return 0;
        }else{
            return orderList.size();
        }
    }

    @Override
    public OrderUnCheckedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.e7, parent, false);
        OrderUnCheckedHolder holder = new OrderUnCheckedHolder(view);

        return holder;
    }

    /**
     * Replaces the list reference and redraws all rows; passing null empties the list.
     */
    public void setData(List<OrderUnCheckedBean> list){
        this.orderList = list;
        notifyDataSetChanged();
    }


    class OrderUnCheckedHolder extends RecyclerView.ViewHolder{

        private TextView creditView;
        private TextView dateView;

        private ShadowView shadowView;
        private LinearLayout layoutStatus1;
        private LinearLayout layoutStatus3;
        private LinearLayout layoutStatus2;


        /**
         * Looks up each child once, so binding does not repeat findViewById for every row.
         */
        OrderUnCheckedHolder(View itemView) {
            super(itemView);

            creditView = itemView.findViewById(R.id.a68);
            dateView = itemView.findViewById(R.id.a69);

            shadowView = itemView.findViewById(R.id.yj);

            layoutStatus1 = itemView.findViewById(R.id.q3);
            layoutStatus3 = itemView.findViewById(R.id.q1);
            layoutStatus2 = itemView.findViewById(R.id.q2);
        }


    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }
}
