/*
 * Backs the vertical video pager. Pages are appended by addItems as further list pages arrive, and
 * each page gets only its title when bound. The holder exposes the player, loading view and title
 * so VideoListActivity can bind playback to the page it selects.
 */
package net.syladex.yolocall.shortvideo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.shortvideo.player.VideoPlayerView;
import net.syladex.yolocall.shortvideo.response.VideoItemDO;

/**
 * One full-screen page per video. Pages only show the title here; the player is bound when a
 * page is selected (VideoListActivity).
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.DetailViewHolder> {

    private final List<VideoItemDO> items = new ArrayList<>();

    /**
     * Appends and announces only the new range: with 10 items and 5 more, positions 10 to 14 are
     * inserted.
     */
    public void addItems(List<VideoItemDO> more) {
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /**
     * Returns null for any position outside the list, such as -1, and selectPage relies on this to
     * skip pages with no item.
     */
    public VideoItemDO getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // The player and loading view are left as they are here; selectPage binds them.
        holder.titleView.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public final View progressBar;
        public final VideoPlayerView playerView;
        public final TextView titleView;

        DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.video_detail_loading);
            playerView = itemView.findViewById(R.id.video_detail_player);
            titleView = itemView.findViewById(R.id.video_detail_title);
        }
    }
}
