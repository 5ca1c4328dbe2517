package net.syladex.yolocall.auth.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped index of the auth screen to show. The auth hosts and their fragments reach the
 * one value under several names: fragment index, current tab and switchFragment all read or set
 * it.
 */
public class AuthViewModel extends ViewModel {

    private final MutableLiveData<Integer> fragmentIndex = new MutableLiveData<>();

    public LiveData<Integer> getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int index) {
        fragmentIndex.setValue(index);
    }

    public LiveData<Integer> getCurrentTab() {
        return fragmentIndex;
    }

    public void setCurrentTab(int tab) {
        setFragmentIndex(tab);
    }

    public void switchFragment(int index) {
        setFragmentIndex(index);
    }
}
