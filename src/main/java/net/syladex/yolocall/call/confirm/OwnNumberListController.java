/*
 * Fills the RecyclerView of own numbers and places a call through the number the user picks.
 * initialize sets up the list, its click handling and a dismiss handler on a second view, then
 * loads the saved number list. When that list has at least one number, it appends a default entry
 * labelled with string mq. A click writes the chosen number into the shared callee's label, using
 * an empty label for the default entry, starts the call, and dismisses the dialog once the call
 * starts.
 */
package net.syladex.yolocall.call.confirm;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;

public class OwnNumberListController {
    private final Context context;
    private final DialogFragment dialogFragment;
    private final Callee callee;
    private final View rootView;

    private RecyclerView recyclerView;
    private OwnNumberAdapter adapter;

    public OwnNumberListController(DialogFragment dialogFragment, Callee callee, View rootView) {
        this.dialogFragment = dialogFragment;
        context = dialogFragment.getContext().getApplicationContext();
        this.callee = callee;
        this.rootView = rootView;
    }

    private void loadOwnNumbers() {
        OwnNumbers ownNumbers = SecondNumberUtils.loadNumberList();
        if (ownNumbers != null && ownNumbers.numbers != null) {
            // A missing or empty list leaves the adapter empty. The default entry is added to the
            // list returned by loadNumberList.
            if (ownNumbers.numbers.size() > 0) {
                OwnNumberBean defaultNumber = new OwnNumberBean(context.getString(R.string.mq));
                ownNumbers.numbers.add(defaultNumber);
                adapter.setData(ownNumbers.numbers);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void initialize() {
        setupRecyclerView(rootView);
        loadOwnNumbers();
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.iw);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);

        adapter = new OwnNumberAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OwnNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Any failure, such as a position outside the data, is logged instead of
                    // crashing.
                    String number = adapter.getData().get(position).number;
                    if (context.getString(R.string.mq).equals(number)) {
                        // An empty label marks that the default entry was picked.
                        number = "";
                    }
                    callee.label = number;
                    CallHelper.callNumber((BaseActivity) dialogFragment.getActivity(), callee,
                            new CallHelper.CallStartListener() {
                        @Override
                        public void onCallStarted() {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                    });
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        });

        // This view only closes the dialog.
        view.findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
    }
}
