/*
 * Inflates the contacts layout, attaches a list adapter that the search box re-filters on every
 * keystroke, and observes the repository's LiveData under the view's lifecycle, so updates stop
 * once the view is destroyed. Each loaded, successful emission hands the whole list to the adapter
 * and shows or hides the empty label. Taps come back through onItemClick.
 */
package net.syladex.yolocall.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.http.ApiResponse;

/**
 * The contacts tab: the user's saved contacts, kept in step with the local table, with a search box
 * that filters them by name or number. A tap opens the contact's detail screen.
 */
public class ContactFragment extends BaseFragment implements ContactDialogListAdapter.ItemClickListener {

    /**
     * Created anew in onViewCreated, so a recreated view gets a fresh adapter that the new watcher
     * and observer use.
     */
    private ContactDialogListAdapter adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = view.findViewById(R.id.contact_empty);
        RecyclerView contactList = view.findViewById(R.id.contact_list);
        adapter = new ContactDialogListAdapter(getContext());
        adapter.setOnItemClickListener(this);
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        contactList.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.contact_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the whole current text is passed on; the adapter's filter does the
                // matching.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The first load syncs with the server once; later emissions follow the local table.
        ContactRepository.fetchContacts(getContext()).observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<ContactLinkEntity>>>() {
            @Override
            public void onChanged(ApiResponse<List<ContactLinkEntity>> response) {
                // Emissions still loading and failed ones are skipped, so the list and the empty
                // label keep what they last showed.
                if (!response.isLoaded() || !response.isSuccess()) {
                    return;
                }
                // A null payload counts as an empty list, so the empty label shows and the adapter
                // never receives null.
                List<ContactLinkEntity> contacts = response.getData() == null ? new ArrayList<ContactLinkEntity>() : response.getData();
                adapter.initData(contacts);
                emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(ContactLinkEntity item) {
        // getContext is null once the fragment is detached, and a tap arriving then is ignored.
        if (item != null && getContext() != null) {
            ContactDetailActivity.start(getContext(), item.contactId);
        }
    }
}
