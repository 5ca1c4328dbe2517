/*
 * Binds call records into swipeable rows and filters them by a search string. setData stores one
 * list as both the full list and the displayed list, and the filter replaces only the displayed
 * one, which getItemCount and onBindViewHolder read. Each row shows a flag, a name or label, and a
 * name color and icon chosen by status. When the name is just the phone number, the row shows a
 * region name fetched asynchronously. Tapping a row opens RecordDetailActivity, the call button
 * looks up a contact name before starting a confirmed call, and delete closes the swipe menu
 * before deleting through CallRecordTasks.
 */
package net.syladex.yolocall.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.record.detail.RecordDetailActivity;
import net.syladex.yolocall.record.task.CallRecordTasks;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.utils.ImageLoader;

public class RecordRecyclerViewAdapter extends RecyclerView.Adapter<RecordRecyclerViewAdapter.RecordViewHolder> implements Filterable {
    /**
     * The unfiltered list from setData, which performFiltering searches.
     */
    private List<CallRecordEntity> mCallRecordList;
    /**
     * The rows currently shown. It is null until setData runs, and getItemCount then returns 0.
     */
    private List<CallRecordEntity> mFilteredList;
    private Context mContext;

    public RecordRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Looks up contacts by number and name, and starts one confirmed call on the first emission.
     * If nothing matches, the callee gets an empty name.
     */
    private void tryToGetContactDatToCallLiveData(CallRecordEntity callRecordDataItem) {
        try {
            final LiveData<List<ContactLinkEntity>> liveData = ContactRepository.getContacts(callRecordDataItem.nationalNumber, callRecordDataItem.contactName);
            // The context must be a LifecycleOwner. A failed cast or lookup is caught by the outer
            // catch and printed, and no call is started.
            liveData.observe((LifecycleOwner) mContext, new Observer<List<ContactLinkEntity>>(){
                @Override
                public void onChanged(List<ContactLinkEntity> contactLinkEntities) {
                    String contactdata = "";
                    if (contactLinkEntities != null && contactLinkEntities.size() > 0) {
                        // When several contacts match, only the first one's name is used.
                        contactdata = contactLinkEntities.get(0).contactData.getName();
                    }

                    CallHelper.startCallWithConfirm((FragmentActivity)mContext, callRecordDataItem.toCalleeWithName(contactdata));

                    try {
                        // Removing the observer inside its first onChanged stops later contact
                        // changes from starting more calls from the same click.
                        liveData.removeObserver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Filter getFilter() {
        // A new Filter is built on every call. RecordFragment requests one for each text change.
        Filter searchFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String phoneNumber = constraint.toString();
                String matchedStringText;
                List<CallRecordEntity> resultList;
                // An empty query publishes the full list itself, not a copy.
                if (phoneNumber.isEmpty()) {
                    resultList = mCallRecordList;
                } else {
                    List<CallRecordEntity> filteredList = new ArrayList<>();
                    for(CallRecordEntity callRecordEntityItem: mCallRecordList) {
                        // For example, query "98" matches nationalNumber 9812 here, and the label and
                        // name checks are skipped for that record.
                        matchedStringText = String.valueOf(callRecordEntityItem.nationalNumber);
                        if (matchedStringText != null && !matchedStringText.isEmpty() && matchedStringText.contains(phoneNumber)) {
                            filteredList.add(callRecordEntityItem);
                        }

                        // Each record is added at most once. The label and contact name are tested
                        // only when the nationalNumber did not match.
                        if (!filteredList.contains(callRecordEntityItem)) {
                            // Matching is a case-sensitive substring test, so the query "Ann"
                            // matches the contact name "Anna" but not "anna".
                            matchedStringText = callRecordEntityItem.displayLabel;
                            if ((matchedStringText != null && matchedStringText.contains(phoneNumber))
                                    || callRecordEntityItem.contactName != null && callRecordEntityItem.contactName.contains(phoneNumber)) {
                                filteredList.add(callRecordEntityItem);
                            }
                        }
                    }
                    resultList = filteredList;
                }
                results.values = resultList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter delivers this on the main thread, so swapping the displayed
                // list and notifying the adapter happen together there.
                mFilteredList = (List<CallRecordEntity>) results.values;
                notifyDataSetChanged();
            }
        };
        return searchFilter;
    }

    @Override
    public int getItemCount() {
        // Zero until setData has been called.
        if (mFilteredList == null) {
            return 0;
        }
        return mFilteredList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Both fields hold the same reference afterwards, so a new list from the LiveData drops any
     * earlier filter result.
     */
    public void setData(List<CallRecordEntity> data) {
        this.mCallRecordList = data;
        this.mFilteredList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // Guards against binding before any data arrives, and against null entries in the list.
        if (mFilteredList == null) {
            return;
        }
        CallRecordEntity callRecordDataItem = mFilteredList.get(position);
        if (callRecordDataItem == null) {
            return;
        }
        String regionCode = callRecordDataItem.regionCode;

        FlagLoader.loadFlag(mContext, regionCode, holder.flagImage);
        // The contact name wins. When it is empty, displayLabel is shown.
        if (!TextUtils.isEmpty(callRecordDataItem.contactName)) {
            holder.nameText.setText(callRecordDataItem.contactName);
        } else {
            holder.nameText.setText(callRecordDataItem.displayLabel);
        }

        // Statuses 3 and 5 share one name color, and below they share one icon. Every other status
        // uses the second color.
        if (callRecordDataItem.status == 3 || callRecordDataItem.status == 5) {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.i0));
        } else {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.gj));
        }

        ImageLoader.loadByIndex(mContext, callRecordDataItem.nationalNumber, holder.avatarImage, false);
        holder.timeText.setText(DateUtils.formatRelativeDay(callRecordDataItem.callDate));

        // Picks one of four icons: one for status 3 or 5, one for 4, one for 1, and one for any
        // other value.
        if (callRecordDataItem.status == 3 || callRecordDataItem.status == 5) {
            Glide.with(mContext).load(R.mipmap.bl).into(holder.callTypeIcon);
        } else if (callRecordDataItem.status == 4) {
            Glide.with(mContext).load(R.mipmap.bk).into(holder.callTypeIcon);
        } else if (callRecordDataItem.status == 1) {
            Glide.with(mContext).load(R.mipmap.bm).into(holder.callTypeIcon);
        } else {
            Glide.with(mContext).load(R.mipmap.bn).into(holder.callTypeIcon);
        }

        // When the shown name equals the formatted phone number, the label shows the region's
        // country name instead of repeating the number.
        if (holder.nameText.getText().toString().equals(callRecordDataItem.toPhoneNumber().toString())) {
            // Holders are reused, so the position is stored before the asynchronous request. For
            // example, a holder bound at position 3 and rebound to 10 before the reply gets tag
            // 10, and the late reply for 3 is then not written.
            holder.labelText.setTag(position);
            RegionManager.getInstance(mContext).requestRegion(callRecordDataItem.regionCode, new ResponseCallback<Country>() {
                @Override
                public void onResponse(ApiResponse2<Country> response) {
                    if (response != null && response.getData() != null && (int) holder.labelText.getTag() == position) {
                        holder.labelText.setText(response.getData().getName());
                    }
                }
            });
        } else {
            // Otherwise the label shows the phone number under the contact name or displayLabel.
            holder.labelText.setText(callRecordDataItem.toPhoneNumber().toString());
        }

        // Listeners are set again on every bind, so each one acts on the record now bound to this
        // holder.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, RecordDetailActivity.class);
                // The key equals the value of RecordExtras.callRecordExtraKey, written here as a
                // literal.
                intent.putExtra("EXTRA_NAME_FOR_CALL_RECORD", callRecordDataItem);
                mContext.startActivity(intent);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToGetContactDatToCallLiveData(callRecordDataItem);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SwipeMenuLayout) holder.itemView).quickClose();
                // The row's root view is cast to SwipeMenuLayout, so the row layout must have one
                // at its root. Only the database delete is requested here, and the adapter's lists
                // are not changed directly.
                CallRecordTasks.deleteRecord(callRecordDataItem);
            }
        });
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.e6, parent, false);
        RecordViewHolder recordViewHolder = new RecordViewHolder(view);
        return recordViewHolder;
    }

    /**
     * Holds the views of one row, which is a SwipeMenuLayout with call and delete buttons in its
     * menu.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagImage;
        private TextView nameText;
        private TextView labelText;
        private TextView timeText;
        private LinearLayout itemContainer;
        private RelativeLayout deleteButton;
        private RelativeLayout callButton;
        private ImageView avatarImage;
        private ImageView callTypeIcon;

        RecordViewHolder(View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.a71);
            labelText = itemView.findViewById(R.id.tj);
            timeText = itemView.findViewById(R.id.a1g);
            avatarImage = itemView.findViewById(R.id.ck);
            flagImage = itemView.findViewById(R.id.kw);
            callTypeIcon = itemView.findViewById(R.id.a0b);
            itemContainer = itemView.findViewById(R.id.hy);
            callButton = itemView.findViewById(R.id.qo);
            deleteButton = itemView.findViewById(R.id.hr);
        }
    }
}
