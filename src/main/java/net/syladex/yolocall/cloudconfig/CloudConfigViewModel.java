/*
 * Turns CloudConfigManager callbacks into LiveData for the UI. The listener is registered when the
 * view model is built and removed in onCleared, so the manager stops calling it once the view
 * model is cleared. setValue must run on the main thread, so the manager has to deliver results
 * there.
 */
package net.syladex.yolocall.cloudconfig;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.config.callback.ResponseCallback2;

/**
 * The cloud configuration as LiveData: the current one at once, then each newly fetched one.
 */
public class CloudConfigViewModel extends ViewModel {
    private final MutableLiveData<CloudConfigResponse> cloudConfigData = new MutableLiveData<>();

    private final ResponseCallback2<CloudConfigResponse> listener = new ResponseCallback2<CloudConfigResponse>() {
        @Override
        public void onResult(CloudConfigResponse... results) {
            // Only the first result is published; a null or empty callback leaves the last value
            // unchanged.
            if (results != null && results.length > 0 && results[0] != null) {
                cloudConfigData.setValue(results[0]);
            }
        }
    };

    public CloudConfigViewModel() {
        CloudConfigManager.getInstance().addListener(listener);
    }

    public MutableLiveData<CloudConfigResponse> getCloudConfigData() {
        return cloudConfigData;
    }

    @Override
    protected void onCleared() {
        CloudConfigManager.getInstance().removeListener(listener);
    }
}
