/*
 * Bridges ShareHelper's channel callbacks into LiveData for the share dialog. It registers a
 * listener when constructed, republishes each list with postValue so results from any thread reach
 * observers on the main thread, and unregisters the same listener in onCleared.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.util.ShareHelper;
import net.syladex.yolocall.applist.AppInfo;

public class InviteChannelViewModel extends AndroidViewModel {

    public Callback<List<AppInfo>> channelListener = new Callback<List<AppInfo>>() {
        @Override
        public void onCallback(List<AppInfo> res) {
            getChannelLiveData().postValue(res);
        }
    };

    private MutableLiveData<List<AppInfo>> channelLiveData = null;

    public MutableLiveData<List<AppInfo>> getChannelLiveData() {
        return channelLiveData;
    }

    public InviteChannelViewModel(Application application) {
        super(application);
        channelLiveData = new MutableLiveData<>();
        // The LiveData is assigned before registration, so a callback that arrives right away
        // finds it non-null.
        ShareHelper.addListener(channelListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ShareHelper.removeListener(channelListener);
    }
}
