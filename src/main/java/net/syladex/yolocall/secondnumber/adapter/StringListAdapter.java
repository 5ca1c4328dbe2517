/*
 * Lists region codes as rows with a flag icon and the region's name, with dividers between rows.
 * Each code is bound twice: FlagLoader fills the icon directly, and RegionManager later delivers
 * the Country whose name fills the text through a callback. The code itself is set as the row tag,
 * so the one listener from setOnItemClickListener can read which region was tapped.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    private Context context;
    private List<String> items;
    private View.OnClickListener itemClickListener;

    public StringListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final StringViewHolder holder, int position) {
        if (items == null) {
            return;
        }

        // Each list entry serves as the region code for both the flag and the name lookup.
        String regionCode = items.get(position);

        // Both lookups receive the application context, not the adapter's own context.
        FlagLoader.loadFlag(context.getApplicationContext(), regionCode, holder.iconView);
        RegionManager.getInstance(context.getApplicationContext()).requestRegion(regionCode, new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                Country country = response.getData();
                // A null Country leaves the text as it was.
                if (country == null) {
                    return;
                }
                holder.textView.setText(country.getName());
            }
        });

        // The last item has no divider below it.
        if (position == getItemCount() - 1) {
            // With three items, for example, only position 2 takes this branch; the else branch
            // sets reused rows back to visible.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(regionCode);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * notifyDataSetChanged rebinds every row, which also moves the hidden divider when the list
     * length changes.
     */
    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.e0, parent, false);
        return new StringViewHolder(view);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Child views are found once per inflated row.
     */
    class StringViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;
        private View dividerView;

        StringViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.my);
            textView = itemView.findViewById(R.id.a5b);
            dividerView = itemView.findViewById(R.id.a7k);
        }
    }
}
