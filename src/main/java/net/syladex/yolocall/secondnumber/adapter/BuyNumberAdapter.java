/*
 * Shows a list of numbers offered for purchase, one text row each, formatted from the bean's
 * region code and number. The owner calls setData to swap in a list, which redraws every row. It
 * calls setOnItemClickListener to share one listener among all rows, and each row carries its bean
 * as the view tag so that listener can tell which number was tapped.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

public class BuyNumberAdapter extends RecyclerView.Adapter<BuyNumberAdapter.BuyNumberViewHolder> {
    private Context context;
    private List<BuyNumberDetailBean> buyNumbers;
    private View.OnClickListener itemClickListener;

    public BuyNumberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BuyNumberViewHolder holder, int position) {
        // Before setData is called the list is null and getItemCount reports zero, so this return
        // only guards binding.
        if (buyNumbers == null) {
            return;
        }
        BuyNumberDetailBean numberDetailBean = buyNumbers.get(position);
        // Formatting needs both parts; if either is empty the text view is left as it was.
        if (!TextUtils.isEmpty(numberDetailBean.getRegionCode()) && !TextUtils.isEmpty(numberDetailBean.getNumber())) {
            holder.numberText.setText(PhoneNumberFormatter.formatNumber(numberDetailBean.getRegionCode(), numberDetailBean.getNumber()));
        }

        // The shared click listener reads the bean back through view.getTag().
        holder.itemView.setTag(numberDetailBean);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        if (buyNumbers == null) {
            return 0;
        }
        return buyNumbers.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Keeps the caller's list reference as given; a null list makes the view show no rows.
     */
    public void setData(List<BuyNumberDetailBean> buyNumbers) {
        this.buyNumbers = buyNumbers;
        notifyDataSetChanged();
    }

    @Override
    public BuyNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dz, parent, false);
        return new BuyNumberViewHolder(view);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    class BuyNumberViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;

        BuyNumberViewHolder(View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.a3g);
        }
    }
}
