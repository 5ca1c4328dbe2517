/*
 * A RecyclerView adapter for the contact picker that supports substring search. It keeps the full
 * list set by initData and a filtered list, and getItemCount and onBindViewHolder read only the
 * filtered one. getFilter builds a new Filter on each call; its results replace the filtered list
 * and redraw every row, and an empty query restores the full list.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.region.FlagLoader;

public class ContactDialogListAdapter extends RecyclerView.Adapter implements Filterable {


    /**
     * The constructor's context, used to inflate rows and load flags.
     */
    private Context mAPPContext;
    private ItemClickListener mItemClickListener;

    /**
     * 全部的联系人数据源
     */
    private List<ContactLinkEntity> mContactList = new ArrayList<>();
    /**
     * 过滤后的联系人数据源
     */
    private List<ContactLinkEntity> mFilteredList = new ArrayList<>();

    public ContactDialogListAdapter(@NonNull Context context) {

        mAPPContext = context;

    }


    //Return a Filter that can be used to constrain data with a filtering pattern.
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Android runs this method on a worker thread; it reads mContactList as it is when
                // the filter starts.
                FilterResults filterResults = new FilterResults();
                String filterPattern = charSequence.toString();
                List<ContactLinkEntity> source = mContactList;
                List<ContactLinkEntity> filtered;
                if (filterPattern.isEmpty()) {
                    // An empty pattern makes both fields point at the same list. initData replaces
                    // both lists instead of clearing them, so that shared list is never emptied.
                    filtered = source;
                } else {
                    ArrayList<ContactLinkEntity> filterList = new ArrayList<>();
                    // A contact matches when its phone number's string form or its name contains
                    // the pattern, case-sensitively; the name test skips contacts already added,
                    // so each appears once. For example, a pattern of "98" keeps a contact whose
                    // number string contains 98, even if its name does not.
                    for (ContactLinkEntity contact : source) {
                        String phoneNumber = String.valueOf(contact.contactData.getPhoneNumber().toString());
                        if (phoneNumber != null && !phoneNumber.isEmpty() && phoneNumber.contains(filterPattern)) {
                            filterList.add(contact);

                        }
                        if (!filterList.contains(contact) && contact.contactData.getName() != null && contact.contactData.getName().contains(filterPattern)) {
                            filterList.add(contact);
                        }
                    }
                    filtered = filterList;
                }
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                //刷新这个Adapter
                mFilteredList = (List<ContactLinkEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // Zero is returned for a null list rather than throwing.
        if (mFilteredList == null) {
            return 0;
        } else {
            return mFilteredList.size();
        }

    }

    /**
     * Both lists are copied from the input, so later changes to the caller's list do not reach the
     * adapter. The filtered list is reset to every item, even if a query is still typed in the
     * search box.
     */
    public void initData(List<ContactLinkEntity> items) {

        mContactList = new ArrayList<>(items);
        mFilteredList = new ArrayList<>(items);
        notifyDataSetChanged();

    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView numberView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.g3);
            nameView = itemView.findViewById(R.id.g9);
            numberView = itemView.findViewById(R.id.g_);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder.
        ContactViewHolder viewHolder = (ContactViewHolder) holder;

        viewHolder.nameView.setText(mFilteredList.get(position).contactData.getName());
        viewHolder.numberView.setText(mFilteredList.get(position).contactData.getPhoneNumber().toString());
        // The region code selects the flag shown in the avatar slot.
        FlagLoader.loadFlag(mAPPContext, mFilteredList.get(position).contactData.getPhoneNumber().getRegionCode(), viewHolder.avatarView);
        //item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mFilteredList.get(position));
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot false lets RecyclerView add the row itself.
        View view = LayoutInflater.from(mAPPContext).inflate(R.layout.c2, parent, false);
        ContactViewHolder holder = new ContactViewHolder(view);

        return holder;

    }


    // 提供set方法
    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(ContactLinkEntity item);
    }


}
