/*
 * Lists call records, either all of them or only the missed ones, depending on a flag that the
 * Boolean constructor stores in the arguments. onActivityCreated binds the views, wires search and
 * keyboard handling, then reads the flag and observes the matching LiveData from a fragment-scoped
 * RecordViewModel. Each emission switches between the list and the empty layout for the current
 * mode, and hands the records to RecordRecyclerViewAdapter. Every edit in the search box reruns
 * the adapter's filter.
 */
package net.syladex.yolocall.record;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;

public class RecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecordViewModel recordViewModel;
    private RecordRecyclerViewAdapter recordAdapter;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private InputMethodManager inputMethodManager;
    private LinearLayout emptyMissedLayout;
    private LinearLayout emptyAllLayout;
    private View progressView;
    /**
     * Read from the arguments in observeRecords rather than kept from the constructor, so a
     * fragment rebuilt through the no-arg constructor gets the same mode back.
     */
    private boolean missedOnly;
    /**
     * Written by the Boolean constructor and read back in observeRecords.
     */
    private static final String ARG_MISSED_ONLY = "missed_only";

    /**
     * Used when the system recreates the fragment. missedOnly then comes back from the arguments.
     */
    public RecordFragment() {

    }

    /**
     * Called from onActivityCreated with getView(), so the layout inflated in onCreateView is
     * already in place.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.ui);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);

        clearSearchButton = view.findViewById(R.id.eh);
        searchEditText = view.findViewById(R.id.xl);
        progressView = view.findViewById(R.id.uh);

        // Passes the activity as the adapter context. The adapter casts it to LifecycleOwner and
        // FragmentActivity when a call is started.
        recordAdapter = new RecordRecyclerViewAdapter(getActivity());
        recyclerView.setAdapter(recordAdapter);

        emptyAllLayout = view.findViewById(R.id.s7);
        emptyMissedLayout = view.findViewById(R.id.s6);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must be bound first, because both initEvent and observeRecords use
        // them.
        initView(getView());
        initEvent();
        observeRecords();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dk, container, false);
        return view;
    }

    private void initEvent() {
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs the filter on every change. An empty query makes the adapter publish the
                // full list again, so clearing the box restores all rows.
                recordAdapter.getFilter().filter(charSequence);
                // The clear button is visible only while the box has text. The clear button
                // empties the box, which brings this handler back here.
                if (charSequence.length() == 0) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // getActivity() is set by onActivityCreated, which is the only place initEvent is called
        // from.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onResume makes the box unfocusable, so a tap must make it focusable again before
                // it can take focus and open the soft keyboard.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.findFocus();
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the box loses focus and becomes unfocusable, so only a tap activates it
        // again. The null check covers a resume before the views are bound.
        if (searchEditText != null) {
            searchEditText.setFocusable(false);
            searchEditText.clearFocus();
        }
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public RecordFragment(Boolean missedOnly) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MISSED_ONLY, missedOnly);
        setArguments(args);
    }

    private void observeRecords() {
        // No arguments, as after the no-arg constructor without setArguments, means the full list
        // is shown.
        missedOnly = getArguments() != null && getArguments().getBoolean(ARG_MISSED_ONLY);
        // Scoped to this fragment, so an all-records fragment and a missed-only fragment each get
        // their own view model.
        recordViewModel = ViewModelProviders.of(this).get(RecordViewModel.class);
        LiveData<List<CallRecordEntity>> callRecordObservable;
        if (missedOnly){
            callRecordObservable = recordViewModel.getMissedRecords();
        } else {
            callRecordObservable = recordViewModel.getAllRecords();
        }

        callRecordObservable.observe(this, new Observer<List<CallRecordEntity>>() {
            @Override
            public void onChanged(List<CallRecordEntity> callRecordEntities) {
                // A null emission leaves the current views untouched, including the progress view
                // if it is still showing.
                if (callRecordEntities == null) {
                    return;
                } else if (callRecordEntities.size() == 0) {
                    if (missedOnly) {
                        emptyMissedLayout.setVisibility(View.VISIBLE);
                        emptyAllLayout.setVisibility(View.GONE);
                    } else {
                        emptyMissedLayout.setVisibility(View.GONE);
                        emptyAllLayout.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                    hideProgress();
                }
                else {
                    emptyAllLayout.setVisibility(View.GONE);
                    emptyMissedLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    hideProgress();
                    // setData resets the adapter's filtered list to the new data, so text already
                    // in the search box is not applied to it until the next edit.
                    recordAdapter.setData(callRecordEntities);
                }
            }
        });
    }

    /**
     * Only hides the view. Nothing in this class shows it again, so it stays hidden after the
     * first non-null emission.
     */
    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
