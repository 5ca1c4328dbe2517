/*
 * Shows avatar image URLs, each loaded by Glide into a cell that displays a fixed placeholder
 * while loading and on error. Tapping a cell passes its position to the optional click listener.
 */
package net.syladex.yolocall.auth.avatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.syladex.indiacall.R;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>
{
    private Context context;
    private List<String> avatarUrls;
    private OnItemClickListener itemClickListener;

    public AvatarAdapter(Context context, List<String> avatarUrls)
    {
        this.context = context;
        // The list is stored as given, so later changes by the caller appear only after the
        // adapter is notified or set again.
        this.avatarUrls = avatarUrls;
    }

    @Override public int getItemCount()
    {
        return avatarUrls.size();
    }

    @Override public void onBindViewHolder(AvatarViewHolder holder, final int position)
    {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.a7)
                .error(R.mipmap.a7);


        Glide.with(context).load(avatarUrls.get(position)).apply(options).into(holder.avatarImage);
        // The position is captured at bind time, and the listener receives that value even if
        // items later move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            }
        });
    }

    @Override public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each cell comes from layout e5, which must contain an ImageView with id cj.
        return new AvatarViewHolder(LayoutInflater.from(context).inflate(R.layout.e5, parent, false));
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView avatarImage;

        AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.cj);
        }
    }
}
