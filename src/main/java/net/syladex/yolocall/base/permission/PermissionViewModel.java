package net.syladex.yolocall.base.permission;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped: PermissionUtil.handlePermissionResult posts the request code here when every
 * permission of that request was granted. getResult is another name of getPermissionResult.
 */
public class PermissionViewModel extends ViewModel {

    private final MutableLiveData<Integer> permissionResult = new MutableLiveData<>();

    public MutableLiveData<Integer> getPermissionResult() {
        return permissionResult;
    }

    public MutableLiveData<Integer> getResult() {
        return permissionResult;
    }
}
