/*
 * A fragment that switches between a tab pager (contacts and two record lists) and an embedded
 * dial pad. The dial pad container's visibility is the mode flag. A fragment-scoped MuteViewModel
 * boolean opens the dial pad on true and restores the tabs on false. The back key and any tab
 * touch also restore the tabs. onActivityCreated sets things up in order: tabs and dial pad views
 * first, then observers, then animations, then the own-number fetch.
 */
package net.syladex.yolocall.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.fragmentBackHandler.BackHandler;
import net.syladex.yolocall.call.state.MuteNotifier;
import net.syladex.yolocall.call.state.MuteViewModel;
import net.syladex.yolocall.contact.ContactFragment;
import net.syladex.yolocall.record.RecordFragment;
import net.syladex.yolocall.secondnumber.SecNumRepository;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.viewmodel.SecondNumberViewModel;

public class CallFragment extends BaseFragment implements BackHandler {

    private static final String TAG = CallFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * dialPadContainer is the same view that receives DialPadFragment; its VISIBLE state means
     * dial pad mode.
     */
    private View dialPadContainer;
    private View dialPadButton;

    /**
     * Enter and exit animations are kept per view; all six are loaded once and reused on every
     * switch.
     */
    private Animation containerEnterAnim;
    private Animation containerExitAnim;

    private Animation buttonEnterAnim;
    private Animation buttonExitAnim;

    private Animation pagerEnterAnim;
    private Animation pagerExitAnim;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupDialPad();
        observeViewModels();
        loadAnimations();
        // Runs after the SecondNumberViewModel observer is registered, with the fragment's
        // context.
        SecNumRepository.getInstance().fetchOwnNumbers(getContext());
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only after closing an open dial pad; false leaves the back key to the host.
        // dialPadContainer is bound in onActivityCreated, so this must not run earlier.
        if (dialPadContainer.getVisibility() == View.VISIBLE) {
            showRecordTabs();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d4, container, false);
    }

    private void setupTabs() {
        // Fragments and tab names are built in the same order (contacts, records with false,
        // records with true), so keep both lists in step when adding a tab.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ContactFragment());
        fragments.add(new RecordFragment(false));
        fragments.add(new RecordFragment(true));

        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.b1));
        tabNames.add(getString(R.string.b0));
        tabNames.add(getString(R.string.az));

        tabLayout = (TabLayout) getView().findViewById(R.id.e8);
        viewPager = (ViewPager) getView().findViewById(R.id.e9);
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(fragmentTabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Reselecting and selecting both close the dial pad if it is open, so touching any tab
        // returns to the pager. Unselecting does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (dialPadContainer.getVisibility() == View.VISIBLE) {
                    showRecordTabs();
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (dialPadContainer.getVisibility() == View.VISIBLE) {
                    showRecordTabs();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }
        });
    }

    /**
     * The reverse of showDialPadMode. It restores the indicator height from a dimension resource
     * and sets distinct normal and selected text colors. It reads the animation fields, so
     * loadAnimations must have run first.
     */
    private void showRecordTabs() {
        ViewAnimationUtils.hideView(dialPadContainer, containerExitAnim);
        ViewAnimationUtils.showView(dialPadButton, buttonEnterAnim);
        ViewAnimationUtils.showView(viewPager, pagerEnterAnim);
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.bt));
        tabLayout.setTabTextColors(getResources().getColor(R.color.hj), getResources().getColor(R.color.hi));
    }

    private void setupDialPad() {
        // Tabs are set up first so tabLayout and viewPager exist before the dial pad or the
        // observers use them.
        setupTabs();

        DialPadFragment dialPadFragment = new DialPadFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.e0, dialPadFragment);
        // commit only schedules the transaction, so DialPadFragment attaches after this method
        // returns.
        transaction.commit();

        dialPadContainer = getView().findViewById(R.id.e0);
        dialPadButton = getView().findViewById(R.id.dz);
        // The button does not switch modes itself. It publishes true through MuteNotifier, and the
        // switch happens in the MuteViewModel observer.
        dialPadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request the dial pad to be shown
                MuteNotifier.getInstance().notifyChanged(true);
            }
        });
    }

    /**
     * The MuteViewModel is fragment-scoped but observed with the host activity as owner, so the
     * host must implement LifecycleOwner. SecondNumberViewModel is activity-scoped but observed
     * with this fragment as owner.
     */
    private void observeViewModels() {
        // true shows the dial pad, false shows the tab pager again
        ViewModelProviders.of(this)
        .get(MuteViewModel.class)
        .getMuted().observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean muted) {
                // The Boolean is unboxed, so only true or false may be posted.
                if (muted) {
                    showDialPadMode();
                } else {
                    showRecordTabs();
                }
            }
        });

        // Observe own second numbers
        ViewModelProviders.of(getActivity())
        .get(SecondNumberViewModel.class)
        .getOwnNumbers()
        .observe(this, new Observer<OwnNumbers>() {
            @Override
            public void onChanged(OwnNumbers ownNumbers) {
                // Every emission, including repeats, is passed to saveNumberList.
                SecondNumberUtils.saveNumberList(ownNumbers);
            }
        });
    }

    private void loadAnimations() {
        // The ab/ac pair is for the dial pad container, ao/ap for the button and aq/ar for the
        // pager.
        containerEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ab);
        containerExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ac);

        buttonEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ao);
        buttonExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ap);

        pagerEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.aq);
        pagerExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ar);
    }

    /**
     * Public, so other code can open the dial pad directly. A zero indicator height plus one color
     * for both the normal and selected states leaves no tab looking selected.
     */
    public void showDialPadMode() {
        // Show dial pad: animated
        ViewAnimationUtils.showView(dialPadContainer, containerEnterAnim);

        // Hide dial pad button: animated
        ViewAnimationUtils.hideView(dialPadButton, buttonExitAnim);

        // Hide tab pager: animated
        ViewAnimationUtils.hideView(viewPager, pagerExitAnim);

        // Hide tab underline indication
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Make tab text gray
        tabLayout.setTabTextColors(getResources().getColor(R.color.dv), getResources().getColor(R.color.dv));
    }
}
