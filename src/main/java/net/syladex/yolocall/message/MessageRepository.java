/*
 * Singleton that sends message-related requests through ApiClient, hands each reply to the
 * listeners registered for that kind of reply, and stores trimmed copies of conversation lists and
 * conversation details through CacheHelper. Callers register with an add method, trigger a
 * request, and receive the result in ResponseCallback2.onResult; there is one listener list each
 * for conversation details, conversation lists and sent messages. The lists are plain ArrayLists
 * created on first use and shared by all callers without locking. Cached lists are keyed by the
 * user's number, cached details by the user's and the other party's numbers joined together, and
 * each entry keeps at most ten items.
 */
package net.syladex.yolocall.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.message.bean.ChatMessage;
import net.syladex.yolocall.message.bean.Conversation;
import net.syladex.yolocall.message.bean.request.ConversationSyncRequest;
import net.syladex.yolocall.message.bean.request.SendMessageRequest;
import net.syladex.yolocall.message.bean.response.ConversationDetailResponse;
import net.syladex.yolocall.message.bean.response.ConversationListResponse;
import net.syladex.yolocall.message.bean.response.MessageCreditItem;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;

/**
 * 消息模块
 */
public class MessageRepository {

    /**
     * Null until the first listener is added; the notify methods return early while it is null.
     */
    private List<ResponseCallback2<ConversationListResponse>> conversationListListeners;

    private List<ResponseCallback2<ConversationDetailResponse>> conversationListeners;

    private List<ResponseCallback2<ApiResponse2<MessageCreditItem>>> sendSmsListeners;

    /**
     * Holder-class idiom: the instance is created on the first call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    public static MessageRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice, and each remove
     * takes out one occurrence.
     */
    public void addConversationListener(ResponseCallback2<ConversationDetailResponse> listener) {
        if (conversationListeners == null) {
            conversationListeners = new ArrayList<>();
        }
        conversationListeners.add(listener);
    }

    public void addConversationListListener(ResponseCallback2<ConversationListResponse> listener) {
        if (conversationListListeners == null) {
            conversationListListeners = new ArrayList<>();
        }
        conversationListListeners.add(listener);
    }


    public void addSendSmsListener(ResponseCallback2<ApiResponse2<MessageCreditItem>> listener) {
        if (sendSmsListeners == null) {
            sendSmsListeners = new ArrayList<>();
        }
        sendSmsListeners.add(listener);
    }

    public void removeConversationListener(ResponseCallback2<ConversationDetailResponse> listener) {
        if (conversationListeners == null) {
            return;
        }
        conversationListeners.remove(listener);
    }

    /**
     * Unlike the other remove methods, this one creates an empty list when none exists; removing
     * from it then has no effect.
     */
    public void removeConversationListListener(ResponseCallback2<ConversationListResponse> listener) {
        if (conversationListListeners == null) {
            conversationListListeners = new ArrayList<>();
        }
        conversationListListeners.remove(listener);
    }

    public void removeSendSmsListener(ResponseCallback2<ApiResponse2<MessageCreditItem>> listener) {
        if (sendSmsListeners == null) {
            return;
        }
        sendSmsListeners.remove(listener);
    }

    /**
     * 创建短信
     *
     * @param from     发件人
     * @param to         收件人
     * @param text     内容
     * @param uuid       短信对应的uuid
     */
    public void sendSms(@Nullable Context context, @NonNull String from, @NonNull String to, @NonNull String text, long time, String uuid) {

        // Any empty argument ends the call silently: no request is sent and no listener is told.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(text) || TextUtils.isEmpty(uuid)) {
            return;
        }

        SendMessageRequest sms3Msg = new SendMessageRequest();
        sms3Msg.setSender(from);
        sms3Msg.setReceiver(to);
        sms3Msg.setBody(text);
        sms3Msg.setSendTime(time);
        sms3Msg.setUuid(uuid);
        ApiClient.getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "number/send_sms"),
                        sms3Msg, new ResponseCallback<MessageCreditItem>() {
                            @Override
                            public void onResponse(@NonNull ApiResponse2<MessageCreditItem> result) {
                                // When the server returns no data, a MessageCreditItem carrying
                                // the caller's send time and uuid is filled in, so listeners still
                                // receive the uuid of the message the result belongs to.
                                if (result.getData() == null) {
                                    MessageCreditItem credit = new MessageCreditItem();
                                    credit.setSendTime(time);
                                    credit.setUuid(uuid);
                                    result.setData(credit);
                                }
                                notifySendSmsResult(result);
                            }
                        });
    }

    private void notifySendSmsResult(@NonNull ApiResponse2<MessageCreditItem> result) {
        if (sendSmsListeners == null) {
            return;
        }
        // Listeners are called in the order they were added; adding or removing a listener from
        // inside onResult changes the list while it is being iterated, which makes ArrayList throw
        // ConcurrentModificationException.
        for (ResponseCallback2<ApiResponse2<MessageCreditItem>> item : sendSmsListeners) {
            item.onResult(result);
        }
    }

    /**
     * Only the last ten messages are kept: with 25 messages, subList(15, 25) is cached; a null or
     * empty message list leaves the existing cache untouched.
     */
    public void saveConversation(ConversationDetailResponse list) {
        if (list.getMessages() == null || list.getMessages().size() == 0) {
            return;
        }
        List<ChatMessage> need = new ArrayList<>();
        if (list.getMessages().size() > 10) {
            need.addAll(list.getMessages().subList(list.getMessages().size() - 10, list.getMessages().size()));
        } else {
            need.addAll(list.getMessages());
        }

        ConversationDetailResponse needSave = new ConversationDetailResponse();
        needSave.setLastId(list.getLastId());
        needSave.setConversationId(list.getConversationId());
        needSave.setUserNumber(list.getUserNumber());
        needSave.setOtherNumber(list.getOtherNumber());
        needSave.setUpdateTime(list.getUpdateTime());
        needSave.setMessages(need);

        // The key joins the user number and the other number with no separator, and
        // loadConversation must build the same key from the same pair.
        CacheHelper.put("sp_key_msg_chat_" + needSave.getUserNumber() + needSave.getOtherNumber(), needSave, true);

    }

    /**
     * Falls back to a new, empty ConversationDetailResponse when nothing is cached under the key.
     */
    public ConversationDetailResponse loadConversation(String self, String to) {
        return CacheHelper.getOrDefault("sp_key_msg_chat_" + self + to, new ConversationDetailResponse());
    }

    public void requestConversation(@Nullable Context context, @NonNull String to, String from,
                                    long lastId) {
        // Only the receiver is checked; from may be empty and is sent as it is.
        if (TextUtils.isEmpty(to)) {
            return;
        }

        ConversationSyncRequest request = new ConversationSyncRequest();
        request.setTo(to);
        request.setFrom(from);
        request.setLastId(lastId);

        ApiClient.getInstance(context).postJson(UrlBuilder
                        .buildUrl(ApiEndpoints.apiHost, "number/conversation"),
                request, new ResponseCallback<ConversationDetailResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<ConversationDetailResponse> result) {
                        notifyConversation(result);
                    }
                });
    }

    private void notifyConversation(@NonNull ApiResponse2<ConversationDetailResponse> result) {
        if (conversationListeners == null) {
            return;
        }
        for (ResponseCallback2<ConversationDetailResponse> item : conversationListeners) {
            // Listeners get only the data, not the response code, so a reply without data reaches
            // them as null.
            item.onResult(result.getData());
        }
    }

    /**
     * Only the first ten conversations are kept: with 13 items, indices 0 to 9 are cached.
     */
    public void saveConversationList(List<Conversation> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<Conversation> need = new ArrayList<>();
        if (list.size() > 10) {
            need.addAll(list.subList(0, 10));
        } else {
            need.addAll(list);
        }

        ConversationListResponse data = new ConversationListResponse();
        data.setConversations(need);
        // The key comes from the first conversation's user number, so all items are expected to
        // belong to the same user, matching the key loadConversationList reads.
        CacheHelper.put("sp_key_msg_list_" + list.get(0).getUserNumber(), data, true);
    }

    public ConversationListResponse loadConversationList(String userNum) {
        return CacheHelper.getOrDefault("sp_key_msg_list_" + userNum, new ConversationListResponse());
    }

    /**
     * 获取会话列表,必须带userNum
     */
    public void requestConversationList(@NonNull Context context, @NonNull String userNum) {
        // An empty number ends the call without a request and without notifying listeners.
        if (TextUtils.isEmpty(userNum)) {
            return;
        }
        ConversationSyncRequest listRequest = new ConversationSyncRequest();
        listRequest.setPhoneNumber(userNum);
        ApiClient.getInstance(context).postJson(UrlBuilder
                        .buildUrl(ApiEndpoints.apiHost, "number/conversation_list"),
                listRequest, new ResponseCallback<ConversationListResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<ConversationListResponse> result) {
                        notifyConversationList(result);
                    }
                });
    }


    /**
     * 分页获取会话列表
     */
    public void requestConversationListPage(@NonNull Context context, @NonNull String userNum, @NonNull String direction,
                                            int updateTime) {
        // The page anchor is an int update time; the direction string is sent as the request's
        // orientation.
        if (TextUtils.isEmpty(userNum) || TextUtils.isEmpty(direction)) {
            return;
        }
        ConversationSyncRequest listRequest = new ConversationSyncRequest();
        listRequest.setPhoneNumber(userNum);
        listRequest.setOrientation(direction);
        listRequest.setUpdateTime(updateTime);
        ApiClient.getInstance(context).postJson(UrlBuilder
                        .buildUrl(ApiEndpoints.apiHost, "number/conversation_list"),
                listRequest, new ResponseCallback<ConversationListResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<ConversationListResponse> result) {
                        notifyConversationList(result);
                    }
                });
    }

    /**
     * Public, so other code can push a list result to the listeners without going through a
     * request.
     */
    public void notifyConversationList(@NonNull ApiResponse2<ConversationListResponse> result) {
        if (conversationListListeners == null) {
            return;
        }
        // For code -17, every listener receives a one-element array holding null in place of
        // result.getData(), and the normal delivery below is skipped.
        if (result.getCode() == -17) {
            for (ResponseCallback2<ConversationListResponse> item : conversationListListeners) {
                item.onResult(new ConversationListResponse[]{null});
            }
            return;
        }
        for (ResponseCallback2<ConversationListResponse> item : conversationListListeners) {
            item.onResult(result.getData());
        }
    }

    private static class InstanceHolder {
        private static final MessageRepository INSTANCE = new MessageRepository();
    }
}
