/*
 * Turns AvatarManager's callback results into LiveData for a screen. The view model registers its
 * listener with the singleton when created and unregisters it in onCleared, so the manager does
 * not keep a cleared view model. Responses are set with postValue, so they may arrive on any
 * thread and reach observers on the main thread.
 */
package net.syladex.yolocall.auth.avatar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.common.auth.profile.DefaultAvatarResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class AvatarViewModel extends AndroidViewModel
{

    private MutableLiveData<ApiResponse2<DefaultAvatarResponse>> avatarLiveData;

    public AvatarViewModel(Application application)
    {
        super(application);
        avatarLiveData = new MutableLiveData<>();

        // The listener field is initialized before this constructor body runs, so a non-null
        // callback is registered.
        AvatarManager.getInstance().addListener(listener);
    }

    ResponseCallback<DefaultAvatarResponse> listener = new ResponseCallback<DefaultAvatarResponse>() {
        @Override public void onResponse(ApiResponse2<DefaultAvatarResponse> response) {
            if (response == null) {
                return;
            }

            avatarLiveData.postValue(response);
        }
    };

    @Override protected void onCleared()
    {
        super.onCleared();
        AvatarManager.getInstance().removeListener(listener);
    }

    public MutableLiveData<ApiResponse2<DefaultAvatarResponse>> getAvatarLiveData()
    {
        return avatarLiveData;
    }

}
