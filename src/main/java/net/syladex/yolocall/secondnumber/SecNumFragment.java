/*
 * Lists the user's owned second numbers with pull-to-refresh and hosts BuySecondEntranceFragment
 * as a child panel. loadOwnNumbers only asks SecNumRepository to fetch; what the list shows comes
 * from the observed SecondNumberViewModel LiveData. Each delivered value is saved through
 * SecondNumberUtils, where other screens read it with loadNumberList. It is then shown in the
 * adapter, the refresh spinner is stopped, and the home screen's second-number state is refreshed.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.home.HomeHelper;
import net.syladex.yolocall.secondnumber.adapter.SecondNumberAdapter;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.viewmodel.SecondNumberViewModel;

public class SecNumFragment extends BaseFragment {
    private TwinklingRefreshLayout refreshLayout;

    private SecondNumberAdapter adapter;

    /**
     * Both request codes lead to the same refresh in onActivityResult. REQUEST_CODE_BUY is the one
     * BuySecondEntranceFragment uses.
     */
    public static final int REQUEST_CODE_SEC_NUM = 9000;
    public static final int REQUEST_CODE_BUY = 9001;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ds, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is registered before setupList creates the adapter and refreshLayout that
        // it uses. This works because LiveData delivers values only once the fragment is started,
        // which comes after onActivityCreated.
        observeSecondNumbers();
        setupList();
        loadOwnNumbers();
    }

    private void setupList() {
        showEntranceFragment();
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.xw);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        list.setLayoutManager(manager);
        list.setHasFixedSize(true);
        adapter = new SecondNumberAdapter(getContext());
        list.setAdapter(adapter);
        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.y1);
        ProgressLayout header = new ProgressLayout(getContext());
        header.setColorSchemeResources(R.color.b3);
        refreshLayout.setHeaderView(header);
        // Refresh is pull-down only: load-more and overscroll are turned off, and the layout
        // drives the RecyclerView as its target.
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setTargetView(list);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pulling starts a new fetch; the spinner keeps turning until the observer calls
                // finishRefreshing.
                loadOwnNumbers();
            }
        });
    }

    private void observeSecondNumbers() {
        ViewModelProviders.of(this).get(SecondNumberViewModel.class)
           .getOwnNumbers().observe(this, new Observer<OwnNumbers>() {
               @Override
               public void onChanged(OwnNumbers ownNumbers) {
                   // Every value is saved before anything else, including a null one, so the saved
                   // list always matches the last delivery.
                   SecondNumberUtils.saveNumberList(ownNumbers);
                   // On the first delivery the y0 view is hidden and the list layout is shown;
                   // later deliveries repeat this without effect.
                   getView().findViewById(R.id.y0).setVisibility(View.GONE);
                   // A null result, a null numbers field and an empty list all clear the adapter
                   // with setItems(null).
                   if (ownNumbers != null && ownNumbers.numbers != null && ownNumbers.numbers.size() > 0) {
                       adapter.setItems(ownNumbers.numbers);
                   } else {
                       adapter.setItems(null);
                   }
                   adapter.notifyDataSetChanged();
                   refreshLayout.setVisibility(View.VISIBLE);
                   refreshLayout.finishRefreshing();
                   HomeHelper.refreshSecondNumberState();
               }
           });
    }

    private void loadOwnNumbers() {
        SecNumRepository.getInstance().fetchOwnNumbers(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either screen restarts the pull-to-refresh path, so the list reloads
        // through loadOwnNumbers.
        if (requestCode == REQUEST_CODE_SEC_NUM) {
            refreshLayout.startRefresh();
        } else if (requestCode == REQUEST_CODE_BUY) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * The panel is hosted by the child fragment manager, so it is scoped to this fragment.
     * replace, rather than add, keeps a second call from stacking another panel into the same
     * container. Any failure to commit is printed and ignored.
     */
    private void showEntranceFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new BuySecondEntranceFragment();
        transaction.replace(R.id.xx, fragment);
        try {
            transaction.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
