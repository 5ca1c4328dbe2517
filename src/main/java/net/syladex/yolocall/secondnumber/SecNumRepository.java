/*
 * A singleton that posts second-number queries as JSON through ApiClient and passes each answer to
 * all the listeners of that request type. Screens add themselves to the list they need before
 * calling a fetch method and remove themselves afterwards. Every listener on a list receives every
 * answer, so a result cannot be tied to one particular call. All requests share one Query body
 * that extends BaseRequest, and each request sets only the fields its call fills.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.bean.SecondNumberBean;
import net.syladex.yolocall.secondnumber.bean.SecondNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.response.RenewalPriceBean;
import net.syladex.yolocall.secondnumber.bean.response.SecondNumberResponseBean;

/**
 * Second-number requests. Each result goes to its listener channel: regions on sale, numbers on
 * sale in a region, the result of a purchase with credits, the user's own numbers and renewal
 * prices. A failed request hands on null, except the own numbers, which fall back to the cache.
 */
public class SecNumRepository {

    /**
     * A listener added twice is called twice for each answer, and remove takes out only one
     * occurrence.
     */
    private final List<ResponseCallback2<SecondNumberBean>> countryListeners = new ArrayList<>();
    private final List<ResponseCallback2<SecondNumberResponseBean>> availableNumberListeners = new ArrayList<>();
    private final List<ResponseCallback2<SecondNumberDetailBean>> buyCreditListeners = new ArrayList<>();
    private final List<ResponseCallback2<OwnNumbers>> ownNumberListeners = new ArrayList<>();
    private final List<ResponseCallback2<RenewalPriceBean>> renewalPriceListeners = new ArrayList<>();

    /**
     * Lazy holder idiom: the JVM creates the instance on the first access to InstanceHolder, and
     * class loading makes this thread-safe without locks.
     */
    public static SecNumRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addCountryListener(ResponseCallback2<SecondNumberBean> listener) {
        countryListeners.add(listener);
    }

    public void removeCountryListener(ResponseCallback2<SecondNumberBean> listener) {
        countryListeners.remove(listener);
    }

    public void addAvailableNumberListener(ResponseCallback2<SecondNumberResponseBean> listener) {
        availableNumberListeners.add(listener);
    }

    public void removeAvailableNumberListener(ResponseCallback2<SecondNumberResponseBean> listener) {
        availableNumberListeners.remove(listener);
    }

    public void addBuyCreditListener(ResponseCallback2<SecondNumberDetailBean> listener) {
        buyCreditListeners.add(listener);
    }

    public void removeBuyCreditListener(ResponseCallback2<SecondNumberDetailBean> listener) {
        buyCreditListeners.remove(listener);
    }

    public void addOwnNumberListener(ResponseCallback2<OwnNumbers> listener) {
        ownNumberListeners.add(listener);
    }

    public void removeOwnNumberListener(ResponseCallback2<OwnNumbers> listener) {
        ownNumberListeners.remove(listener);
    }

    public void addRenewalPriceListener(ResponseCallback2<RenewalPriceBean> listener) {
        renewalPriceListeners.add(listener);
    }

    public void removeRenewalPriceListener(ResponseCallback2<RenewalPriceBean> listener) {
        renewalPriceListeners.remove(listener);
    }

    public void fetchOwnNumbers(Context context) {
        post(context, "number/list", new Query(), new ResponseCallback<OwnNumbers>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<OwnNumbers> response) {
                // On failure the listeners get the number list that SecondNumberUtils loads
                // locally instead of null, so the screen can still show numbers.
                OwnNumbers numbers = response.isSuccess() ? response.getData() : SecondNumberUtils.loadNumberList();
                // The loop iterates over a copy so that a listener can remove itself inside
                // onResult without causing a ConcurrentModificationException.
                for (ResponseCallback2<OwnNumbers> listener : new ArrayList<>(ownNumberListeners)) {
                    listener.onResult(numbers);
                }
            }
        });
    }

    public void fetchCountries(Context context) {
        // An empty Query still carries the BaseRequest fields, and those are all this endpoint is
        // sent.
        post(context, "number/countries", new Query(), new ResponseCallback<SecondNumberBean>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<SecondNumberBean> response) {
                // Failure is reported as null, so each listener must treat null as an error rather
                // than as an empty list.
                SecondNumberBean data = response.isSuccess() ? response.getData() : null;
                for (ResponseCallback2<SecondNumberBean> listener : new ArrayList<>(countryListeners)) {
                    listener.onResult(data);
                }
            }
        });
    }

    public void fetchAvailableNumbers(Context context, String regionCode) {
        Query query = new Query();
        // Only region is set here; number and durName stay null.
        query.region = regionCode;
        post(context, "number/available", query, new ResponseCallback<SecondNumberResponseBean>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<SecondNumberResponseBean> response) {
                SecondNumberResponseBean data = response.isSuccess() ? response.getData() : null;
                for (ResponseCallback2<SecondNumberResponseBean> listener : new ArrayList<>(availableNumberListeners)) {
                    listener.onResult(data);
                }
            }
        });
    }

    public void fetchRenewalPrice(Context context, String number) {
        Query query = new Query();
        // The number is sent exactly as given, with no format conversion in this class.
        query.number = number;
        post(context, "number/renewal_price", query, new ResponseCallback<RenewalPriceBean>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<RenewalPriceBean> response) {
                RenewalPriceBean data = response.isSuccess() ? response.getData() : null;
                for (ResponseCallback2<RenewalPriceBean> listener : new ArrayList<>(renewalPriceListeners)) {
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * Buys (or renews) number for the plan planId with the user's credits.
     */
    public void buyWithCredit(Context context, String number, String planId, boolean renewal) {
        Query query = new Query();
        query.number = number;
        // durName carries the plan id to the server under the name dur_name.
        query.durName = planId;
        // The renewal flag picks only the endpoint path, and both paths report to the same
        // listener list, so a listener cannot tell a renewal result from a new purchase by its
        // channel.
        post(context, renewal ? "number/renewal_credit" : "number/buy_credit", query, new ResponseCallback<SecondNumberDetailBean>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<SecondNumberDetailBean> response) {
                // A failed purchase or renewal reaches the listeners as null.
                SecondNumberDetailBean data = response.isSuccess() ? response.getData() : null;
                for (ResponseCallback2<SecondNumberDetailBean> listener : new ArrayList<>(buyCreditListeners)) {
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * Builds the full URL from the API host and the relative path, then hands the body and the
     * callback to the shared client; the runtime type of the request decides which fields are
     * serialized.
     */
    private static <T> void post(Context context, String path, BaseRequest request, ResponseCallback<T> callback) {
        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, path), request, callback);
    }

    /**
     * The single request body for every endpoint here; each method sets only the fields its call
     * uses and leaves the others null.
     */
    private static class Query extends BaseRequest {

        @SerializedName("region")
        String region;

        @SerializedName("number")
        String number;

        @SerializedName("dur_name")
        String durName;
    }

    private static class InstanceHolder {
        private static final SecNumRepository INSTANCE = new SecNumRepository();
    }
}
