/*
 * Shows a bottom-anchored, full-screen-height dialog that lists the user's contacts with a search
 * box and hands the tapped contact to a ContactPickListener. The show factory sets the listener
 * and then adds the fragment synchronously. onCreateView inflates and binds the views, then
 * onActivityCreated wires the activity-scoped ContactViewModel, the text watcher and the contact
 * load in that order. The watcher reads the adapter only when the text changes, by which time
 * loadContacts has created it. The ViewModel's loading flag is set true whenever the list or the
 * filter result is empty, which swaps the RecyclerView for the placeholder text view.
 */
package net.syladex.yolocall.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.http.BaseResponse2;

public class ContactDialogFragment extends BaseDialogFragment implements ContactDialogListAdapter.ItemClickListener {

    /**
     * Receives picked contacts; it stays null unless show or setListener provides one, and then
     * taps are ignored.
     */
    private ContactPickListener listener = null;

    private EditText mFilterEditText;
    private RecyclerView mRecyclerView;
    private ContactDialogListAdapter adapter = null;
    private TextView mDateTextView;
    private LinearLayout llTest;
    private ImageView ivClear;
    private ImageView ivSearch;

    public static final String TAG = "tag_for_" + ContactDialogFragment.class.getSimpleName();

    private ContactViewModel contactViewModel;

    /**
     * Needs the inflated root from onCreateView; every field looked up here is used by the watcher
     * and the loader later.
     */
    private void initView(View rootView) {
        mFilterEditText = rootView.findViewById(R.id.xf);
        ivClear = rootView.findViewById(R.id.ef);
        ivSearch = rootView.findViewById(R.id.xg);
        mRecyclerView = rootView.findViewById(R.id.g5);

        mDateTextView = rootView.findViewById(R.id.s5);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher, which restores the full list and hides
                // this clear icon.
                mFilterEditText.setText("");
            }
        });
        llTest = rootView.findViewById(R.id.a1x);
        llTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to its own value fires the watcher again and reruns the filter
                // on the current query; the soft keyboard is then hidden.
                mFilterEditText.setText(mFilterEditText.getText());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    private void initViewModel() {
        // Scoped to the host activity, so every user of ContactViewModel in that activity gets the
        // same instance and loading flag.
        contactViewModel = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);
        contactViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // True here means there is nothing to list: loadContacts and the watcher set it
                // from emptiness, not from a request in progress.
                if (isLoading) {
                    mRecyclerView.setVisibility(View.GONE);
                    mDateTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mDateTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel must be set before the watcher and the loader, since both write its
        // loading flag.
        initViewModel();
        setupSearchWatcher();

        loadContacts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.su, 0);
        //设为false代表触摸屏幕时不会自动退出
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain dialog with no title and a transparent background, so only the inflated layout
        // is visible.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the window view is used only for layout params.
        // getDialog() is already available because onCreateDialog runs before onCreateView.
        View rootView = inflater.inflate(R.layout.c3, (ViewGroup) getDialog().getWindow().findViewById(R.id.gd), false);
        initView(rootView);

        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The height is set to the full display height in pixels; with bottom gravity and full
        // width, the dialog covers the screen, for example 1920 pixels tall on a 1920-pixel
        // display.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕的高和宽

        WindowManager.LayoutParams params = window.getAttributes();
        // 软键盘弹出时不调整布局
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        params.gravity = Gravity.BOTTOM;//标签位于底部
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度占屏幕宽度100%
        params.height = dm.heightPixels;//高度占屏幕的高度
        window.setAttributes(params);

        getDialog().getWindow().setWindowAnimations(R.style.sv);


        return rootView;
    }

    /**
     * The listener is set before showNow, so it is in place before any row can be tapped.
     */
    public static ContactDialogFragment show(FragmentActivity activity, ContactPickListener listener) {
        ContactDialogFragment contactDialog = new ContactDialogFragment();
        contactDialog.setListener(listener);
        contactDialog.showNow(activity.getSupportFragmentManager(), TAG);
        return contactDialog;
    }

    /**
     * The adapter is attached empty at once, while contacts arrive asynchronously behind a loading
     * dialog. Once the response reports loaded, that dialog is dismissed; on success the items
     * replace the adapter's data, and an empty result sets the flag that shows the placeholder. On
     * failure the list stays empty and the flag is unchanged.
     */
    private void loadContacts() {
        adapter = new ContactDialogListAdapter(getContext());

        // Reused across emissions and cleared each time; initData copies it, so the adapter never
        // shares it.
        final List<ContactLinkEntity> items = new ArrayList<>();
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.show(getActivity());
        ContactRepository.fetchContacts(getContext()).observe(this, new Observer<BaseResponse2<List<ContactLinkEntity>>>() {
            @Override
            public void onChanged(BaseResponse2<List<ContactLinkEntity>> response) {
                if (!response.isLoaded()) {
                    return;
                }
                loadingDialog.dismiss();

                if (response.isSuccess()) {
                    items.clear();
                    items.addAll(response.getData());
                    adapter.initData(items);
                    contactViewModel.setLoading(items.isEmpty());
                }
            }
        });

        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private void setupSearchWatcher() {
        mFilterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getFilter returns a new Filter per keystroke, and filtering runs asynchronously;
                // this listener updates the placeholder once the results are published.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        contactViewModel.setLoading(adapter.getItemCount() == 0);
                    }
                });

                // The clear icon shows only while there is text to clear.
                if (s.length() == 0) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs before the asynchronous filter finishes, so it reads the previous
                // result's count; the filter listener above corrects the flag afterwards.
                contactViewModel.setLoading(adapter.getItemCount() == 0);

            }
        });
    }

    /**
     * The dialog is not dismissed here; closing it after a pick is left to the listener.
     */
    @Override
    public void onItemClick(ContactLinkEntity item) {
        if (item != null && listener != null) {
            listener.onContactPicked(item);
        }
    }


    public void setListener(ContactPickListener listener) {
        this.listener = listener;
    }


    public static interface ContactPickListener {
        public void onContactPicked(ContactLinkEntity contact);
    }
}
