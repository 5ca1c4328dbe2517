/*
 * Feeds the picker's main region list, mixing title rows and region rows by fixed position: 0 and
 * 5 are titles, 1 to 4 are hot regions, and 6 onward is the full list. setData copies the incoming
 * list, onCreateViewHolder picks a layout from getItemViewType, and onBindViewHolder fills either
 * holder type. A row click reads the Country stored as the view tag and passes it to the single
 * OnRegionClickListener. setHighlightedPosition stores one index, which onBindViewHolder colours
 * together with row 1.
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

public class RegionListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * The adapter owns this list, and setData copies into it rather than keeping the caller's
     * list.
     */
    private List<Country> regions = new ArrayList<>();
    private RegionListAdapter.OnRegionClickListener clickListener = null;
    private boolean isHeaderEnabled = false;
    /**
     * It defaults to 0, which cannot pass the position > 5 test until setHighlightedPosition is
     * called.
     */
    private int highlightedPosition;

    RegionListAdapter(@NonNull Context context) {
        this.context = context;
    }

    public List<Country> getRegions() {
        return regions;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rows hold no Country, so only region rows take this branch.
        if (holder instanceof RegionViewHolder) {
            Country region = regions.get(position);
            // A null entry at a region position, such as row 1 before a default region is matched,
            // leaves the row as it was, with no new text, colour or tag.
            if (region == null) {
                return;
            }
            RegionViewHolder regionViewHolder = (RegionViewHolder) holder;

            regionViewHolder.nameView.setText(region.getName());
            regionViewHolder.codeView.setText("+" + region.getSortOrder());

            // && binds tighter than ||, so row 1 is always highlighted, and any other row only
            // when it is past 5 and equals highlightedPosition. For example, with
            // highlightedPosition 20, rows 1 and 20 turn yellow and row 3 stays grey.
            if (position == 1 || position > 5 && highlightedPosition == position) {
                regionViewHolder.nameView.setTextColor(android.graphics.Color.parseColor("#F8B602"));
                regionViewHolder.codeView.setTextColor(android.graphics.Color.parseColor("#F8B602"));
            } else {
                // The colour must be reset here because holders are recycled and may still carry
                // the highlight from another row.
                regionViewHolder.nameView.setTextColor(android.graphics.Color.parseColor("#333333"));
                regionViewHolder.codeView.setTextColor(android.graphics.Color.parseColor("#333333"));
            }

            FlagLoader.loadFlag(context, region.getCode(), regionViewHolder.flagView);

            // The tag carries the Country to the click handler, so a click does not depend on a
            // position that may have shifted.
            holder.itemView.setTag(region);
            bindItemClick(holder, position);
        } else {
            // Position 0 is the hot-region title and hides its divider. The only other title,
            // position 5, keeps its divider and shows the all-regions text.
            if(position == 0){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.dividerView.setVisibility(View.GONE);
                headerViewHolder.titleView.setText(context.getString(R.string.region_picker_hot_region));
            }else{
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(context.getString(R.string.region_picker_all_region));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_list_item,
                    parent, false);
            return new RegionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_title,
                    parent, false);
            return new HeaderViewHolder(view);
        }
    }

    public void setData(List<Country> data) {
        // Clearing and then adding keeps the adapter's list separate from the caller's.
        // notifyDataSetChanged then rebinds every row, including the fixed title positions.
        regions.clear();
        regions.addAll(data);
        notifyDataSetChanged();
    }

    private void bindItemClick(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (clickListener != null) {
                    clickListener.onItemClick((Country) v.getTag());
                }
            }
        });
    }

    public void setOnRegionClickListener(RegionListAdapter.OnRegionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 5 hold the "hot" and "all" section titles
        if (position == 0 || position == 5) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public void setHighlightedPosition(int position) {
        this.highlightedPosition = position;
        // Only the new position is refreshed, so a row highlighted earlier keeps its colour until
        // it is rebound.
        notifyItemChanged(position);
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {

        private ImageView flagView;
        private TextView nameView, codeView;

        RegionViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.flag);
            nameView = itemView.findViewById(R.id.region_name);
            codeView = itemView.findViewById(R.id.isd_code);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View dividerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.region_title);
            dividerView = itemView.findViewById(R.id.line);
        }
    }

    public interface OnRegionClickListener {

        void onItemClick(Country region);
    }
}
