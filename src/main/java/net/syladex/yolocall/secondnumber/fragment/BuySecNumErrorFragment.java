/*
 * Reuses the result layout with only a title and a button. The message view is hidden, and retry
 * asks the activity-scoped FragmentSwitchListener for step index 0, so the flow starts again from
 * choosing a region.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;

/**
 * Step 7: what is on sale could not be loaded. Retry starts again at step 0.
 */
public class BuySecNumErrorFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sec_num_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.sec_num_result_title)).setText(R.string.sec_num_load_failed);
        view.findViewById(R.id.sec_num_result_message).setVisibility(View.GONE);
        TextView retry = view.findViewById(R.id.sec_num_result_action);
        retry.setText(R.string.sec_num_retry);
        // The listener comes from the activity rather than this fragment, so the switch reaches
        // the same instance that the host and the other steps use; a fragment-scoped one would be
        // a separate instance.
        retry.setOnClickListener(v ->
                ViewModelProviders.of(requireActivity()).get(FragmentSwitchListener.class).switchTo(0));
    }
}
