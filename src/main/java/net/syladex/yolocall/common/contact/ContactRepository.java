/*
 * Keeps a local Room contact table in step with the server and returns results as LiveData. Each
 * LiveData first holds a cleared "loading" ApiResponse, then one filled with a code, data or
 * message. A cached boolean decides whether fetchContacts pulls from the server. It defaults to
 * true, is cleared after a successful pull, and is set again by enableSync or reset. addContact,
 * updateContact and deleteContact post to a server endpoint. Only on success do they apply the
 * same change locally on a background executor and post code 0. The remaining readers come
 * straight from the DAO or report through a callback.
 */
package net.syladex.yolocall.common.contact;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.base.util.ThreadUtils;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResultCallbacks;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;

public class ContactRepository {
    private static final String TAG = "f";

    /**
     * 显示的标记远端已经同步成功
     */
    static void markSynced() {
        // Clearing the flag makes later fetchContacts calls read only the local table until
        // enableSync runs again.
        disableSync();
    }

    /**
     * 禁用服务器请求，只请求本地
     */
    private static void disableSync() {
        // Uses the same key that shouldSyncWithServer reads.
        CacheHelper.put("sp_key_contact_should_sync_with_server", false);
    }

    /**
     * 仅允许获取一次
     */
    public static void enableSync() {
        CacheHelper.put("sp_key_contact_should_sync_with_server", true);
    }

    /**
     * 退出登录时调用: 清空本地联系人, 下次获取时重新从服务器同步
     */
    public static void reset() {
        // The flag is set before the delete is scheduled. The delete runs on the executor, so rows
        // may still be present when reset returns.
        enableSync();
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance().contactDao().deleteAllContacts();
            }
        });
    }

    

    /**
     * 单个添加
     * @param context 上下文对象
     * @param contactLink ContactLink对象
     * @return 成功则返回ContactLink
     */
    @NonNull
    public static LiveData<ApiResponse<ContactLinkEntity>> addContact(@NonNull Context context, @NonNull ContactLinkEntity contactLink) {
        final MediatorLiveData<ApiResponse<ContactLinkEntity>> liveData = new MediatorLiveData<>();

        // LiveData.setValue must run on the main thread, so these methods and their network
        // callbacks need the main thread.
        liveData.setValue(new ApiResponse().clearLoaded());

        ContactsPayload payload = new ContactsPayload();
        payload.addContact(contactLink);

        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost,
                "contacts/add"), payload, new ResponseCallback<ContactsResponse>() {
            @Override
            public void onResponse(final ApiResponse2<ContactsResponse> response) {
                if (!response.isSuccessful()) {
                    // On failure it passes the server code and message with no data, and the local
                    // table is not touched.
                    liveData.setValue(new ApiResponse().fill(response.getCode(), null,
                            response.getMessage()));
                } else {
                    final ContactsResponse contactsResponse = response.getData();
                    // Only the first returned contact is stored and returned. For example, if the
                    // server returns two contacts, only the one at index 0 is inserted.
                    if (contactsResponse != null && contactsResponse.getContacts() != null && contactsResponse.getContacts().size() != 0) {
                        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ContactLinkEntity contactLink = contactsResponse.getContacts().get(0);
                                DatabaseManager.getInstance().contactDao().insertContacts(new ContactLinkEntity[]{contactLink});
                                // Uses postValue because this runs on an executor thread.
                                liveData.postValue(new ApiResponse().fill(0, contactLink, null));
                            }
                        });
                    } else {
                        // A successful reply with a null or empty contact list is reported with
                        // code -9999, no data and no message.
                        liveData.setValue(new ApiResponse().fill(-9999,
                                null, null));
                    }
                }
            }
        });

        return liveData;
    }

    @NonNull
    public static LiveData<ApiResponse<ApiResponse>>
    updateContact(@NonNull Context context, @NonNull final ContactLinkEntity contactLink) {
        final MediatorLiveData<ApiResponse<ApiResponse>> liveData = new MediatorLiveData<>();

        liveData.setValue(new ApiResponse().clearLoaded());
        ContactUpdateRequest request = new ContactUpdateRequest();
        // Only the id and contactData go to the server. After success, the whole entity passed by
        // the caller is written locally.
        request.setContactId(contactLink.contactId);
        request.setContactData(contactLink.contactData);

        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost,
                "contacts/update"), request, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(final ApiResponse2<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    liveData.setValue(new ApiResponse().copyFrom(response));
                } else {
                    ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Updates the local table with the caller's entity, not with anything
                            // the server returned.
                            DatabaseManager.getInstance().contactDao().updateContact(contactLink);
                            liveData.postValue(new ApiResponse().fill(0, null, null));
                        }
                    });
                }
            }
        });

        return liveData;
    }

    @NonNull
    public static LiveData<ApiResponse<ApiResponse>>
    deleteContact(@NonNull Context context, @NonNull final ContactLinkEntity contactLink) {
        final MediatorLiveData<ApiResponse<ApiResponse>> liveData = new MediatorLiveData<>();

        liveData.setValue(new ApiResponse().clearLoaded());
        ContactIdsRequest contactIdsRequest = new ContactIdsRequest();
        // Sends one id, although the request type can carry a list.
        contactIdsRequest.addContactId(contactLink.contactId);

        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost,
                "contacts/del"), contactIdsRequest, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(final ApiResponse2<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    liveData.setValue(new ApiResponse().copyFrom(response));
                } else {
                    ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager.getInstance().contactDao().deleteContacts(contactLink);
                            liveData.postValue(new ApiResponse().fill(0, null, null));
                        }
                    });
                }
            }
        });

        return liveData;
    }


    /**
     * If the sync flag is set, it pulls the full list from the server, replaces the local table,
     * and then observes it. Otherwise it observes the local table directly. In both paths the
     * final values come from the observed table, so later local changes keep updating the returned
     * LiveData.
     */
    @NonNull
    public static LiveData<ApiResponse<List<ContactLinkEntity>>> fetchContacts(@NonNull Context context) {
        final MediatorLiveData<ApiResponse<List<ContactLinkEntity>>> liveData = new MediatorLiveData<>();

        liveData.setValue(new ApiResponse().clearLoaded());

        // if should do remote sync
        if (shouldSyncWithServer()) {
            liveData.setValue(new ApiResponse().clearLoaded());
            BaseRequest baseRequest = new BaseRequest();
            ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost,
                    "contacts/get"), baseRequest, new ResponseCallback<ContactsResponse>() {
                @Override
                public void onResponse(final ApiResponse2<ContactsResponse> response) {
                    if (!response.isSuccessful()) {
                        // The sync flag stays set on failure, so the next fetchContacts call goes
                        // to the server again.
                        liveData.setValue(new ApiResponse().fill(response.getCode(), null
                                , response.getMessage()));
                    } else {
                        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Deletes all rows before inserting, so the table ends up
                                    // holding only the server list. If the reply has no contact
                                    // list, the table is left empty but is still marked synced.
                                    DatabaseManager.getInstance().contactDao().deleteAllContacts();
                                } catch (Exception e) {
                                    throw new NullPointerException();
                                }

                                ContactsResponse contactsResponse = response.getData();

                                if (contactsResponse != null && contactsResponse.getContacts() != null) {
                                    DatabaseManager.getInstance().contactDao().insertContacts(contactsResponse.getContacts
                                            ());
                                }

                                markSynced();

                                // MediatorLiveData.addSource has to be called on the main thread,
                                // so control goes back there from the executor.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadLocalContacts(liveData);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            loadLocalContacts(liveData);
        }

        return liveData;
    }

    private static boolean shouldSyncWithServer() {
        // Defaults to true when the key was never written, so the first fetch goes to the server.
        boolean result = CacheHelper.getBoolean("sp_key_contact_should_sync_with_server", true);
        Logger.logDebug(TAG, "should sync with server: " + result);
        return result;
    }

    @MainThread
    private static void loadLocalContacts(final MediatorLiveData<ApiResponse<List<ContactLinkEntity>>> liveData) {
        // Each emission from the DAO replaces the value with code 0 and the current list. An empty
        // table gives an empty or null list with code 0.
        liveData.addSource(DatabaseManager.getInstance().contactDao().observeAllContacts(), new Observer<List<ContactLinkEntity>>() {
            @Override
            public void onChanged(List<ContactLinkEntity> contactLinkEntities) {
                liveData.setValue(new ApiResponse().fill(0, contactLinkEntities, null));
            }
        });
    }

    @NonNull
    public static LiveData<ContactLinkEntity> getContactLink(@NonNull String contactId) {
        return DatabaseManager.getInstance().contactDao().observeContactById(contactId);
    }

    @NonNull
    public static LiveData<List<ContactLinkEntity>> getContacts(@NonNull long filter, String query) {
        return DatabaseManager.getInstance().contactDao().observeContactsByNumberAndName(filter, query);
    }


    /**
     * 查询本地联系人中是否已有这个号码, 有则回调成功
     */
    public static void queryContact(final long nationalNumber, final ResponseCallback<ApiResponse> callback) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If the DAO throws, count stays 0, so the lookup reports "not found" instead of
                // an error.
                int count = 0;
                try {
                    count = DatabaseManager.getInstance().contactDao().getContactCountByNumber(nationalNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final LoadResult<ApiResponse> response = new LoadResult<>();
                response.setSuccess(count > 0);
                // deliver is called on the executor thread.
                ResultCallbacks.deliver(response, callback);
            }
        });
    }

    // 删除本地已添加的联系人
    public static void deleteLocalContact(final long contactId, final ResponseCallback<ApiResponse> callback) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Holds the number of rows the DAO deleted. An exception leaves it at 0.
                int result = 0;
                try {
                    result = DatabaseManager.getInstance().contactDao().deleteById(contactId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final LoadResult<ApiResponse> response = new LoadResult<>();
                // if success
                if (result > 0) {
                    response.setSuccess(true);
                } else {
                    response.setSuccess(false);
                }

                ResultCallbacks.deliver(response, callback);
            }
        });
    }

}
