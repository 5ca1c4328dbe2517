/*
 * Stand-in: part of the replacement backend (see BackendServer). Call rates, call billing and each
 * user's contacts. A rate is worked out from the dialled number's region (libphonenumber) and the
 * user's credit balance. The SIP stand-in's Network tells this billing of each connected call that
 * ended: its charge (started minutes times the rate callee_rate gives for the number, twice that on
 * the HD line, or a call in's credit_rate) comes off the balance of the account whose uid is the SIP
 * user. Contacts are kept per account with ids this server gives out.
 * Keys follow the app's beans (common/call CalleeBean and CalleeInfo, common/contact ContactsPayload,
 * ContactUpdateRequest, ContactIdsRequest, ContactsResponse, ContactData, PhoneNumber).
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.pjsip.pjsua2.Network;

final class CallsApi {

    /** Credits per minute by region; other regions cost DEFAULT_RATE. The HD line costs twice as much. */
    static final Map<String, Long> RATES = new HashMap<>();
    /** A time zone for the regions that have a single main one. */
    private static final Map<String, String> ZONES = new HashMap<>();
    static final long DEFAULT_RATE = 10;

    static {
        Object[][] regions = {
                {"US", 2L, "America/New_York"}, {"CA", 2L, "America/Toronto"}, {"IN", 4L, "Asia/Kolkata"},
                {"GB", 5L, "Europe/London"}, {"FR", 5L, "Europe/Paris"}, {"DE", 5L, "Europe/Berlin"},
                {"CN", 6L, "Asia/Shanghai"}, {"JP", 8L, "Asia/Tokyo"}, {"PK", 8L, "Asia/Karachi"},
                {"BD", 8L, "Asia/Dhaka"}, {"NG", 12L, "Africa/Lagos"}, {"PH", 12L, "Asia/Manila"},
                {"CU", 60L, "America/Havana"},
        };
        for (Object[] region : regions) {
            RATES.put((String) region[0], (Long) region[1]);
            ZONES.put((String) region[0], (String) region[2]);
        }
    }

    private final BackendServer server;
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    /** uid to that user's contacts by id, in the order added. */
    private final Map<String, Map<String, JsonObject>> contacts = new HashMap<>();
    private int nextContactId = 1;

    CallsApi(BackendServer server) {
        this.server = server;
        Network.billing = this::callEnded;
        server.post("call/callee_rate", true, this::calleeRate);
        server.post("contacts/add", true, this::addContacts);
        server.post("contacts/update", true, this::updateContact);
        server.post("contacts/del", true, this::deleteContacts);
        server.post("contacts/get", true, call -> map("contacts", new ArrayList<>(book(call).values())));
    }

    private Object calleeRate(Call call) {
        Phonenumber.PhoneNumber number = parse(call.str("callee"));
        long rate = rate(number);
        String region = util.getRegionCodeForNumber(number);
        long credit = Math.max(0, call.user.credit);
        Map<String, Object> info = map("credit_rate", rate, "afford_mins", credit / rate,
                "high_credit_rate", rate * 2, "high_afford_mins", credit / (rate * 2),
                "area", new Locale("", region).getDisplayCountry(Locale.ENGLISH));
        if (ZONES.containsKey(region)) {
            info.put("tz", ZONES.get(region));
        }
        return info;
    }

    /** Credits a minute to this number; 23 for one that can't be called (premium or shared cost). */
    private long rate(Phonenumber.PhoneNumber number) {
        PhoneNumberUtil.PhoneNumberType type = util.getNumberType(number);
        if (type == PhoneNumberUtil.PhoneNumberType.PREMIUM_RATE || type == PhoneNumberUtil.PhoneNumberType.SHARED_COST) {
            throw new Fail(23, "Calls to this number are not supported");
        }
        return RATES.getOrDefault(util.getRegionCodeForNumber(number), DEFAULT_RATE);
    }

    /** Bills a connected call that ended (dialled: "00" and the number of a call out, null for a call in). */
    private void callEnded(String uid, String dialled, long creditRate, boolean hdLine, long seconds) {
        synchronized (server) {
            Accounts.Account account = server.accounts.find(uid);
            if (account == null) {
                return;
            }
            try {
                long rate = dialled == null ? creditRate : rate(parse(dialled.replaceFirst("^00", "+"))) * (hdLine ? 2 : 1);
                account.credit -= (seconds + 59) / 60 * rate;
            } catch (Fail noRate) {
                // a number callee_rate gives no rate for costs nothing
            }
        }
    }

    /** 27 for a number that isn't valid. */
    private Phonenumber.PhoneNumber parse(String text) {
        try {
            Phonenumber.PhoneNumber number = util.parse(text, null);
            if (util.isValidNumber(number)) {
                return number;
            }
        } catch (NumberParseException | RuntimeException e) {
            // reported below
        }
        throw new Fail(27, "Invalid number: " + text);
    }

    private Map<String, JsonObject> book(Call call) {
        return contacts.computeIfAbsent(call.user.uid, uid -> new LinkedHashMap<>());
    }

    /** Checks the contact's name and number and returns it in the stored form. */
    private JsonObject contactData(JsonElement element) {
        JsonObject data = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        JsonElement name = data == null ? null : data.get("name");
        if (name == null || name.isJsonNull() || name.getAsString().trim().isEmpty()) {
            throw new Fail(27, "A contact needs a name");
        }
        JsonElement phone = data.get("phone_number");
        if (phone == null || !phone.isJsonObject()) {
            throw new Fail(27, "A contact needs a number");
        }
        JsonObject given = phone.getAsJsonObject();
        Phonenumber.PhoneNumber number = parse("+" + number(given, "country_code") + number(given, "national_number"));
        JsonObject stored = new JsonObject();
        stored.addProperty("name", name.getAsString().trim());
        JsonObject phoneNumber = new JsonObject();
        phoneNumber.addProperty("region_code", util.getRegionCodeForNumber(number));
        phoneNumber.addProperty("country_code", number.getCountryCode());
        phoneNumber.addProperty("national_number", number.getNationalNumber());
        stored.add("phone_number", phoneNumber);
        JsonElement screenId = data.get("callscreenid");
        stored.addProperty("callscreenid", screenId == null || screenId.isJsonNull() ? "" : screenId.getAsString());
        return stored;
    }

    private static String number(JsonObject phone, String key) {
        JsonElement value = phone.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Adds each contact under a new id; a number the user already has keeps its contact, renamed. */
    private Object addContacts(Call call) {
        JsonElement given = call.body.get("contacts");
        if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
            throw new Fail(3, "No contacts");
        }
        Map<String, JsonObject> book = book(call);
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement element : given.getAsJsonArray()) {
            JsonObject data = contactData(element.isJsonObject() ? element.getAsJsonObject().get("contact_data") : null);
            JsonObject contact = null;
            for (JsonObject existing : book.values()) {
                if (existing.getAsJsonObject("contact_data").getAsJsonObject("phone_number").equals(data.getAsJsonObject("phone_number"))) {
                    contact = existing;
                }
            }
            if (contact == null) {
                contact = new JsonObject();
                contact.addProperty("contact_id", String.valueOf(nextContactId++));
                book.put(contact.get("contact_id").getAsString(), contact);
            }
            contact.add("contact_data", data);
            added.add(contact);
        }
        return map("contacts", added);
    }

    private Object updateContact(Call call) {
        JsonObject contact = book(call).get(String.valueOf(call.str("contact_id")));
        if (contact == null) {
            throw new Fail(41, "No such contact");
        }
        JsonObject data = contactData(call.body.get("contact_data"));
        for (JsonObject other : book(call).values()) {
            if (other != contact && other.getAsJsonObject("contact_data").getAsJsonObject("phone_number").equals(data.getAsJsonObject("phone_number"))) {
                throw new Fail(42, "Another contact has this number");
            }
        }
        contact.add("contact_data", data);
        return null;
    }

    private Object deleteContacts(Call call) {
        JsonElement ids = call.body.get("contact_ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new Fail(3, "No contact ids");
        }
        Map<String, JsonObject> book = book(call);
        int removed = 0;
        for (JsonElement id : ids.getAsJsonArray()) {
            if (book.remove(id.getAsString()) != null) {
                removed++;
            }
        }
        if (removed == 0) {
            throw new Fail(41, "No such contact");
        }
        return null;
    }
}
