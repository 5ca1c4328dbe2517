/*
 * A bottom-anchored dialog that lists the user's own second numbers, so one can be picked for a
 * message to a given region code and number. The constructor stores that target in the fragment
 * arguments. Once the activity is created, the window is sized, views are looked up, the adapter
 * is built and attached, and then the saved number list is loaded into it. The adapter receives
 * this fragment so it can dismiss it after a choice.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.adapter.OwnNumberAdapter;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;

public class ChooseSecNumDialogFragment extends BaseDialogFragment {

    private ImageView closeView;
    private RecyclerView recyclerView;
    private OwnNumberAdapter adapter;
    private String regionCode;
    private long number;
    private static final String ARG_REGION_CODE = "region_code";
    private static final String ARG_NUMBER = "number";

    /**
     * The fields stay unset here; initData reads both values back from the arguments.
     */
    public ChooseSecNumDialogFragment(String regionCode, long number) {
        Bundle args = new Bundle();
        args.putString(ARG_REGION_CODE, regionCode);
        args.putLong(ARG_NUMBER, number);
        setArguments(args);
    }

    private void initData() {
        regionCode = getArguments().getString(ARG_REGION_CODE);
        number = getArguments().getLong(ARG_NUMBER);
        // When no list is stored, or it is empty, the adapter gets no data and the dialog shows an
        // empty list with only the close button acting.
        OwnNumbers ownNumbers = SecondNumberUtils.loadNumberList();
        if (ownNumbers != null) {
            List<OwnNumberBean> list = ownNumbers.numbers;
            if (list != null && list.size() > 0) {
                // The target and the dialog are handed over before the data, so both are in place
                // before any row can be tapped.
                adapter.setRegionAndNumber(regionCode, number);
                adapter.setData(ownNumbers.numbers);
                adapter.setDialog(this);
            }
        }
    }

    private void initEvent() {
        closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
        // The adapter is created here, so initEvent must run before initData, which calls into it.
        adapter = new OwnNumberAdapter(this.getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs the view inflated by onCreateView, so it runs only once that view exists.
     */
    private void initView(View view) {
        closeView = view.findViewById(R.id.iy);
        recyclerView = view.findViewById(R.id.iz);
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchored to the bottom edge; with full width and wrap height the dialog spans the
            // screen width and grows only as tall as its content.
            params.gravity = Gravity.BOTTOM;
            // Set the window width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: views before listeners, and the adapter before its data.
        initWindowParams();
        initView(getView());
        initEvent();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent (color 0 has zero
        // alpha), so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.ec, container, false);
    }

    /**
     * Delegates to the base class unchanged.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Used when the system recreates the fragment. regionCode and number then come back from the
     * arguments.
     */
    public ChooseSecNumDialogFragment() {
    }

}
