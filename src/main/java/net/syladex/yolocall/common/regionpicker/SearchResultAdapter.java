/*
 * Shows the regions found by a picker search as plain rows with a flag, a name and a "+" number,
 * using the same region_list_item layout as the main list. setData copies the given list and
 * refreshes every row. Each bound row keeps its Country as the view tag, and a click sends that
 * tag to the OnSearchResultClickListener if one is set.
 */
package net.syladex.yolocall.common.regionpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.country.Country;
import net.syladex.indiacall.R;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Country> regions = new ArrayList<>();

    SearchResultAdapter(@NonNull Context context) {
        this.context = context;
    }

    private OnSearchResultClickListener clickListener = null;

    public List<Country> getResults() {
        return regions;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        private ImageView flagView;
        private TextView nameView, codeView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.flag);
            nameView = itemView.findViewById(R.id.region_name);
            codeView = itemView.findViewById(R.id.isd_code);
        }
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a result row, so the cast holds. Unlike RegionListAdapter there is no null
        // check, so each entry must be a Country. The lists from searchRegions already exclude the
        // null slots 0, 1 and 5.
        SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
        searchResultViewHolder.nameView.setText(regions.get(position).getName());
        searchResultViewHolder.codeView.setText("+" + regions.get(position).getSortOrder());
        FlagLoader.loadFlag(context, regions.get(position).getCode(), searchResultViewHolder.flagView);

        // The tag lets the click handler read the Country at click time instead of capturing the
        // position.
        holder.itemView.setTag(regions.get(position));

        // A new click listener is set on every bind, replacing the one from the row's previous
        // use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick((Country) v.getTag());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_list_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    public void setData(List<Country> data) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show
        // until setData is called again.
        regions.clear();
        regions.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnResultClickListener(OnSearchResultClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSearchResultClickListener {
        void onItemClick(Country region);
    }
}
