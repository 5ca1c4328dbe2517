/*
 * Lists the numbers on sale in the region taken from its step bean. It adds a listener to
 * SecNumRepository, requests that region's numbers and fills a BuyNumberAdapter with the reply. A
 * tap builds a step 2 bean from the tapped number and asks the activity-scoped
 * FragmentSwitchListener to switch to it. The listener is removed in onDestroyView.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.secondnumber.SecNumRepository;
import net.syladex.yolocall.secondnumber.adapter.BuyNumberAdapter;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.SecondNumberResponseBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;

/**
 * Step 1: the numbers on sale in the region chosen in step 0. A tap goes to step 2 for that number.
 */
public class BuySelectNumberFragment extends BaseFragment {

    private BuyNumberAdapter adapter;
    private String regionCode;

    private final ResponseCallback2<SecondNumberResponseBean> numberListener = new ResponseCallback2<SecondNumberResponseBean>() {
        @Override
        public void onResult(SecondNumberResponseBean... results) {
            SecondNumberResponseBean bean = results[0];
            // A missing reply or number list counts as a failed load and jumps to the error step
            // 7. This check comes before the region check, so such a reply for any region also
            // ends here.
            if (bean == null || bean.numbers == null) {
                switchListener().switchTo(7);
                return;
            }
            // Replies for other regions are dropped, so the list only shows numbers from this
            // fragment's region.
            if (regionCode.equals(bean.region)) {
                adapter.setData(bean.numbers);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sec_num_step_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentSwitchBean step = requireArguments().getParcelable("sec_num_params_detail");
        regionCode = step.getNumberDetail().getRegionCode();
        ((TextView) view.findViewById(R.id.sec_num_step_title)).setText(R.string.sec_num_select_number);
        RecyclerView list = view.findViewById(R.id.sec_num_step_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BuyNumberAdapter(getContext());
        adapter.setOnItemClickListener(v ->
                switchListener().switchTo(new FragmentSwitchBean(2, (BuyNumberDetailBean) v.getTag(), null)));
        list.setAdapter(adapter);
        // The listener is added before the fetch, so even a reply delivered during the fetch call
        // reaches it.
        SecNumRepository.getInstance().addAvailableNumberListener(numberListener);
        SecNumRepository.getInstance().fetchAvailableNumbers(getContext(), regionCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed together with the view, so replies that arrive later no longer reach this
        // fragment's adapter or switch steps.
        SecNumRepository.getInstance().removeAvailableNumberListener(numberListener);
    }

    private FragmentSwitchListener switchListener() {
        return ViewModelProviders.of(requireActivity()).get(FragmentSwitchListener.class);
    }
}
