/*
 * Bridges MessageRepository results to the chat screen. The constructor registers two callbacks
 * with the repository singleton, and each callback stores the first result it receives in a
 * LiveData that the UI observes. onCleared removes those same callback instances, so the singleton
 * keeps no reference to this ViewModel once it is cleared.
 */
package net.syladex.yolocall.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.message.MessageRepository;
import net.syladex.yolocall.message.bean.response.ConversationDetailResponse;
import net.syladex.yolocall.message.bean.response.MessageCreditItem;

public class ChatViewModel extends AndroidViewModel {

    /**
     * setValue must run on the main thread, so the repository has to deliver this callback there.
     * Only responses[0] is read, so each call must pass at least one response.
     */
    private ResponseCallback2<ConversationDetailResponse> detailListener = new ResponseCallback2<ConversationDetailResponse>() {
        @Override
        public void onResult(ConversationDetailResponse... responses) {
            getDetail().setValue(responses[0]);
        }
    };

    private ResponseCallback2<ApiResponse2<MessageCreditItem>> creditListener = new ResponseCallback2<ApiResponse2<MessageCreditItem>>() {
        @Override
        public void onResult(ApiResponse2<MessageCreditItem>... responses) {
            getCredits().setValue(responses[0]);
        }
    };


    public ChatViewModel(@NonNull Application application) {
        super(application);
        // 监听返回的数据
        MessageRepository.getInstance().addConversationListener(detailListener);
        MessageRepository.getInstance().addSendSmsListener(creditListener);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removal must use the same instances that were added; a new anonymous callback would not
        // match them.
        MessageRepository.getInstance().removeConversationListener(detailListener);
        MessageRepository.getInstance().removeSendSmsListener(creditListener);
    }

    /**
     * Field initializers run before the constructor body, wherever they appear in the class, so
     * both LiveData objects exist before the listeners are registered and can fire.
     */
    private MutableLiveData<ConversationDetailResponse> detail = new MutableLiveData<>();// 会话
    private MutableLiveData<ApiResponse2<MessageCreditItem>> credits = new MutableLiveData<>();// 短信花费

    public MutableLiveData<ConversationDetailResponse> getDetail() {
        return detail;
    }

    public MutableLiveData<ApiResponse2<MessageCreditItem>> getCredits() {
        return credits;
    }
}
