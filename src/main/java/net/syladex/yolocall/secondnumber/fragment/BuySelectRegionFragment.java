/*
 * Lists the regions where second numbers are sold and starts the purchase flow from a tap.
 * onViewCreated builds the list, registers countryListener with the SecNumRepository singleton and
 * asks it to fetch, and onDestroyView unregisters the same listener. A loaded list fills the
 * adapter, while a null or empty answer switches to step 7. A tap switches to step 1 with a
 * BuyNumberDetailBean that holds only the tapped region. Steps change through the activity-scoped
 * FragmentSwitchListener, so the hosting activity sees them.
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
import net.syladex.yolocall.secondnumber.adapter.StringListAdapter;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.SecondNumberBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;

/**
 * Step 0: the regions where numbers are on sale. A tap goes to step 1 for that region; a failed
 * load goes to the error step 7.
 */
public class BuySelectRegionFragment extends BaseFragment {

    private StringListAdapter adapter;

    /**
     * Kept in one final field so removeCountryListener gets the very instance that was added. Only
     * the first result is read.
     */
    private final ResponseCallback2<SecondNumberBean> countryListener = new ResponseCallback2<SecondNumberBean>() {
        @Override
        public void onResult(SecondNumberBean... results) {
            SecondNumberBean bean = results[0];
            if (bean == null || bean.regions == null || bean.regions.isEmpty()) {
                switchListener().switchTo(7);
                return;
            }
            adapter.setData(bean.regions);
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
        ((TextView) view.findViewById(R.id.sec_num_step_title)).setText(R.string.sec_num_select_region);
        RecyclerView list = view.findViewById(R.id.sec_num_step_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StringListAdapter(getContext());
        // The region is read from the clicked row's tag as a String; the bean's other two fields
        // stay null.
        adapter.setOnItemClickListener(v -> {
            BuyNumberDetailBean region = new BuyNumberDetailBean(null, (String) v.getTag(), null);
            switchListener().switchTo(new FragmentSwitchBean(1, region, null));
        });
        list.setAdapter(adapter);
        // Registered after the adapter exists, since the callback writes to it, and before
        // fetchCountries, so an answer that comes back at once still reaches it.
        SecNumRepository.getInstance().addCountryListener(countryListener);
        SecNumRepository.getInstance().fetchCountries(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SecNumRepository.getInstance().removeCountryListener(countryListener);
    }

    /**
     * Scoped to the activity, so every step fragment gets the same instance.
     */
    private FragmentSwitchListener switchListener() {
        return ViewModelProviders.of(requireActivity()).get(FragmentSwitchListener.class);
    }
}
