/*
 * Feeds a list of board entries to an AdapterView, one row per entry, and each row shows the
 * entry's message and name in two text views.
 */
package net.syladex.yolocall.turntable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.turntable.bean.BottomBean;

public class PrizeAdapter extends BaseAdapter {

    /**
     * Kept as the list passed in; a null list is allowed and counts as empty.
     */
    private final List<BottomBean.BoardListBean> mData;

    public PrizeAdapter(List<BottomBean.BoardListBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is never asked for a position.
        return mData == null ? 0 : mData.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BottomBean.BoardListBean boardListBean = mData.get(position);
        // A new row is inflated on every call and convertView is not reused.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.e4, parent, false);

        TextView tvMoney = inflate.findViewById(R.id.a4w);
        tvMoney.setText(boardListBean.getMsg());
        TextView tvPeople = inflate.findViewById(R.id.a4o);
        tvPeople.setText(boardListBean.getName());

        return inflate;
    }
}
