/*
 * Feeds an AdapterView with purchase cards built from ProductOrderBean items: an optional badge
 * icon, the current price, a struck-through original price when it is higher, the credit amount,
 * and a selected or normal look. getView reuses convertView when given, fills its children from
 * the bean, and passes the look to setCardSelected or setCardNormal. Those two helpers set the
 * same views to opposite states, so a recycled card never keeps the look of its previous item. The
 * list comes from the constructor or from setDataList, and a null list counts as empty.
 */
package net.syladex.yolocall.purchase.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;

public class PurchaseCardAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; null or empty makes getCount return 0 and getItem return null.
     */
    private List<ProductOrderBean> mDataList;

    public PurchaseCardAdapter(Context context, List<ProductOrderBean> data){
        this.mContext = context;
        this.mDataList = data;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Only the null and empty cases are guarded; any other position is passed straight to
        // List.get.
        return (mDataList == null || mDataList.size() == 0) ? null : mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(null == convertView){
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gh, null);
        }
        ImageView iconView = convertView.findViewById(R.id.mv);

        TextView creditView = convertView.findViewById(R.id.a4t);
        TextView priceView = convertView.findViewById(R.id.a33);
        TextView oldPriceView = convertView.findViewById(R.id.a4u);

        // A null bean makes the first bean call throw NullPointerException, which is caught and
        // printed, so the view is returned without being filled from data.
        try {
            ProductOrderBean bean = (ProductOrderBean)getItem(position);

            //new / hot icon
            if(bean.isNew()) {
                // The new badge takes precedence: a bean flagged as both new and hot shows the new
                // icon.
                iconView.setImageResource(R.mipmap.df);
                iconView.setVisibility(View.VISIBLE);
            } else if(bean.isHot()) {
                iconView.setImageResource(R.mipmap.de);
                iconView.setVisibility(View.VISIBLE);
            }else{
                iconView.setVisibility(View.GONE);
            }

            //oldPrice
            if(bean.getOriginalPrice() > bean.getPrice()){
                // Only a strictly higher original price is shown. setFlags replaces the paint's
                // flags with strike-through alone, and INVISIBLE in the else branch keeps the
                // space the view takes in the layout.
                oldPriceView.setText("$" + String.valueOf(bean.getOriginalPrice()));
                oldPriceView.setVisibility(View.VISIBLE);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                oldPriceView.setVisibility(View.INVISIBLE);
            }

            priceView.setText("$" + String.valueOf(bean.getPrice()));

            creditView.setText(CreditDialogHelper.formatCredits(bean.getCredits()));


            //background
            if(bean.isSelected()){
                // One of the two branches runs on every bind because convertView may still carry
                // the other state from a previous item.
                setCardSelected(convertView);
            }else{
                setCardNormal(convertView);
            }

            // The position is stored as the view's tag, so code holding the view can read back
            // which position it shows.
            convertView.setTag(position);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        return convertView;
    }

    public void setDataList(List<ProductOrderBean> list){
        this.mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Applies the selected look: a selected background on one text view, selected colours on both
     * price texts, and two children hidden that setCardNormal shows again.
     */
    private void setCardSelected(View view){
        ((TextView)view.findViewById(R.id.a58)).setBackgroundResource(R.mipmap.dk);

        TextView priceView = view.findViewById(R.id.a33);
        TextView oldPriceView = view.findViewById(R.id.a4u);
        priceView.setTextColor(mContext.getResources().getColor(R.color.id));
        oldPriceView.setTextColor(mContext.getResources().getColor(R.color.dv));

        view.findViewById(R.id.a4j).setVisibility(View.GONE);
        view.findViewById(R.id.a59).setVisibility(View.GONE);
    }

    /**
     * Reverses setCardSelected on the same views, so both methods must keep touching the same set
     * of children.
     */
    private void setCardNormal(View view){
        ((TextView)view.findViewById(R.id.a58)).setBackgroundResource(R.drawable.b_);

        TextView priceView = view.findViewById(R.id.a33);
        TextView oldPriceView = view.findViewById(R.id.a4u);
        priceView.setTextColor(mContext.getResources().getColor(R.color.b2));
        oldPriceView.setTextColor(mContext.getResources().getColor(R.color.b_));

        view.findViewById(R.id.a4j).setVisibility(View.VISIBLE);
        view.findViewById(R.id.a59).setVisibility(View.VISIBLE);
    }

}
