/*
 * Exposes the repository's conversation list to the UI through a single LiveData. The callback is
 * registered with the MessageRepository singleton on construction and removed in onCleared.
 */
package net.syladex.yolocall.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.message.MessageRepository;
import net.syladex.yolocall.message.bean.response.ConversationListResponse;

public class ConversationListViewModel extends AndroidViewModel {


    private ResponseCallback2<ConversationListResponse> listener = new ResponseCallback2<ConversationListResponse>() {
        @Override
        public void onResult(ConversationListResponse... responses) {
            // A null varargs array is passed on as a null value, so observers must treat null as
            // having no list. Any non-null array must hold at least one element.
            if (responses == null) {
                getConversationList().setValue(null);
                return ;
            }

            getConversationList().setValue(responses[0]);
        }
    };

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
        // 监听返回的数据
        MessageRepository.getInstance().addConversationListListener(listener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MessageRepository.getInstance().removeConversationListListener(listener);
    }


    /**
     * This is initialised before the constructor body runs even though it is declared below it, so
     * a callback that arrives during registration already finds it set.
     */
    private MutableLiveData<ConversationListResponse> conversationList = new MutableLiveData<>();

    public MutableLiveData<ConversationListResponse> getConversationList() {
        return conversationList;
    }
}
