package net.syladex.yolocall.base.widget.baserecyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T. setItems and addItems change the list without notifying;
 * setData replaces the list and notifies.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null for a position outside the list.
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setData(List<T> list) {
        setItems(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }
}
