/*
 * Builds and reads the JSON developer payloads that tag Play purchases as credit purchases or
 * number purchases. The builders produce the strings, and the is and parse methods read them back
 * with Gson; they match only on the type field and treat empty or unparseable text as no match.
 * filterSecNum and filterBuyCredit pick the matching purchases out of a list. filterSecNum also
 * stores the parsed number payloads in a static list that find searches, so find only answers for
 * the purchases passed to the latest filterSecNum call.
 */
package net.syladex.yolocall.common.billing;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseMessages {

    public static final String UNKNOWN_TYPE = "unknown";
    public static final String TYPE_BUY_CREDIT = "buy_credit";
    public static final String TYPE_BUY_SEC_NUM = "buy_sec_num";

    /**
     * For example, "123" and "month" give { "type": "buy_sec_num", "sec_number": "123",
     * "duration_name": "month" }.
     */
    public static String buildSecNumJson(String secNum, String durationName) {
        return "{ \"type\": \"" + TYPE_BUY_SEC_NUM + "\", " +
                "\"sec_number\": \"" + secNum + "\", " +
                "\"duration_name\": \"" + durationName + "\" }";
    }

    public static String buildBuyCreditJson() {
        return "{ \"type\": \"" + TYPE_BUY_CREDIT + "\" }";
    }

    /**
     * A null or empty payload returns false without parsing, and a Gson failure is caught and also
     * gives false.
     */
    public static boolean isBuyCreditJson(String developerPayload) {
        if (TextUtils.isEmpty(developerPayload)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            BaseMessage message = gson.fromJson(developerPayload, BaseMessage.class);
            if (TYPE_BUY_CREDIT.equals(message.type)) {
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static boolean isBuySecNumJson(String developerPayload) {
        if (TextUtils.isEmpty(developerPayload)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            // Parsed as SecNumMessage, but only the type field decides the result; the number and
            // the duration may be absent.
            SecNumMessage message = gson.fromJson(developerPayload, SecNumMessage.class);
            if (TYPE_BUY_SEC_NUM.equals(message.type)) {
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static @Nullable
    SecNumMessage parseSecNumMessage(String developerPayload) {
        if (TextUtils.isEmpty(developerPayload)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            SecNumMessage message = gson.fromJson(developerPayload, SecNumMessage.class);
            // A payload of another type parses without error but still returns null here, the same
            // as a parse failure.
            if (TYPE_BUY_SEC_NUM.equals(message.type)) {
                return message;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static @NonNull
    List<Purchase> filterSecNum(List<Purchase> purchases) {
        // result and messages grow together, so the i-th message belongs to the i-th kept
        // purchase, in input order.
        List<Purchase> result = new ArrayList<>();
        List<SecNumMessage> messages = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (isBuySecNumJson(purchase.getDeveloperPayload())) {
                result.add(purchase);
                // The payload is parsed a second time here to keep the message object.
                messages.add(parseSecNumMessage(purchase.getDeveloperPayload()));
            }
        }
        // Replaced on every call, even by an empty list, so results from earlier calls can no
        // longer be found.
        lastSecNumMessages = messages;
        return result;
    }

    /**
     * The payloads of the number purchases filterSecNum saw last.
     */
    private static List<SecNumMessage> lastSecNumMessages = new ArrayList<>();

    /**
     * The payload of a number purchase (from the last filterSecNum) that bought this number, or
     * null.
     */
    public static @Nullable
    SecNumMessage find(String number) {
        // The first match in filter order wins; a null number matches nothing, because
        // equals(null) is false.
        for (SecNumMessage message : lastSecNumMessages) {
            if (message.secNumber != null && message.secNumber.equals(number)) {
                return message;
            }
        }
        return null;
    }

    public static @NonNull
    List<Purchase> filterBuyCredit(List<Purchase> purchases) {
        List<Purchase> result = new ArrayList<>();
        // A null list gives an empty result.
        if (purchases == null) {
            return result;
        }
        for (Purchase purchase : purchases) {
            if (isBuyCreditJson(purchase.getDeveloperPayload())) {
                result.add(purchase);
            }
        }
        return result;
    }

    /**
     * Gson fills type from the JSON key "type" and ignores any other keys for this class.
     */
    public class BaseMessage {

        public @SerializedName("type")
        String type;
    }

    /**
     * Adds the two keys that buildSecNumJson writes.
     */
    public class SecNumMessage extends PurchaseMessages.BaseMessage {

        public @SerializedName("sec_number")
        String secNumber;

        public @SerializedName("duration_name")
        String durationName;
    }

}
