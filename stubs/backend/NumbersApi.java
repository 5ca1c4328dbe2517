/*
 * Stand-in: part of the replacement backend (see BackendServer). Second phone numbers and their
 * SMS: the regions and numbers on sale, buying and renewing a number with credits or with a Play
 * purchase token (each token is taken once), the user's own numbers, and SMS conversations
 * between an own number and any other number. An SMS to a number that another user owns arrives
 * in that user's conversation. Keys follow the app's beans (secondnumber/bean, billing/
 * PurchaseRecord, message/bean).
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class NumbersApi {

    static final long SMS_CREDIT = 5;
    private static final long DAY = 24 * 3600;
    private static final int PAGE = 10;
    private static final int MESSAGES = 50;
    private static final Pattern PHONE = Pattern.compile("\\+\\d{6,15}");
    /** Region to its calling code and the first national digits of the numbers on sale there. */
    private static final Map<String, String[]> REGIONS = new LinkedHashMap<>();
    private static final Map<String, Plan> PLANS = new LinkedHashMap<>();

    static {
        REGIONS.put("US", new String[]{"1", "20155501"});
        REGIONS.put("CA", new String[]{"1", "41655501"});
        REGIONS.put("GB", new String[]{"44", "77009001"});
        REGIONS.put("AU", new String[]{"61", "4915701"});
        REGIONS.put("FR", new String[]{"33", "6399801"});
        PLANS.put("month", new Plan("month", "1 month", 30, 600, "sec_num_month", "4.99", "6.99"));
        PLANS.put("year", new Plan("year", "1 year", 365, 6000, "sec_num_year", "39.99", "59.99"));
    }

    private static final class Plan {
        final String id;
        final String title;
        final long days;
        final long credit;
        final String sku;
        final String price;
        final String originalPrice;

        Plan(String id, String title, long days, long credit, String sku, String price, String originalPrice) {
            this.id = id;
            this.title = title;
            this.days = days;
            this.credit = credit;
            this.sku = sku;
            this.price = price;
            this.originalPrice = originalPrice;
        }

        Map<String, Object> json() {
            return map("plan_id", id, "credit_available", true, "credit_title", title, "credit_amount", credit,
                    "money_available", true, "sku_detail", map("sku_id", sku),
                    "price_detail", map("title", title, "price", price, "original_price", originalPrice));
        }
    }

    private static final class Owned {
        final String uid;
        final String region;
        long expire;

        Owned(String uid, String region) {
            this.uid = uid;
            this.region = region;
        }
    }

    private static final class Message {
        final long id;
        final int direction;
        final String body;
        final String uuid;
        final long time;

        Message(long id, int direction, String body, String uuid, long time) {
            this.id = id;
            this.direction = direction;
            this.body = body;
            this.uuid = uuid;
            this.time = time;
        }
    }

    private static final class Conversation {
        final String id;
        final String user;
        final String other;
        final List<Message> messages = new ArrayList<>();

        Conversation(String id, String user, String other) {
            this.id = id;
            this.user = user;
            this.other = other;
        }

        Message last() {
            return messages.get(messages.size() - 1);
        }
    }

    /** Number to its owner; an expired number stays with its owner until someone else buys it. */
    private final Map<String, Owned> owned = new HashMap<>();
    /** Play purchase token to the number it paid for. */
    private final Map<String, String> tokens = new HashMap<>();
    /** "own number|other number" to the conversation. */
    private final Map<String, Conversation> conversations = new HashMap<>();
    private long nextId = 1;
    private final BackendServer server;

    NumbersApi(BackendServer server) {
        this.server = server;
        server.post("number/countries", true, call -> map("regions", new ArrayList<>(REGIONS.keySet())));
        server.post("number/available", true, this::available);
        server.post("number/list", true, this::list);
        server.post("number/buy_credit", true, call -> buyWithCredit(call, false));
        server.post("number/renewal_credit", true, call -> buyWithCredit(call, true));
        server.post("number/buy_goo_iap", true, call -> buyWithToken(call, false));
        server.post("number/renewal_goo_iap", true, call -> buyWithToken(call, true));
        server.post("number/renewal_price", true, call -> {
            String number = mine(call, call.str("number"), false);
            return map("number", number, "plans", plans());
        });
        server.post("number/send_sms", true, this::sendSms);
        server.post("number/conversation", true, this::conversation);
        server.post("number/conversation_list", true, this::conversationList);
    }

    /** Seconds on the server's clock (the test hook setClock moves it). */
    private long now() {
        return server.clock.millis() / 1000;
    }

    private static List<Object> plans() {
        List<Object> list = new ArrayList<>();
        for (Plan plan : PLANS.values()) {
            list.add(plan.json());
        }
        return list;
    }

    private Object available(Call call) {
        String region = call.str("region");
        String[] pool = region == null ? null : REGIONS.get(region);
        if (pool == null) {
            throw new Fail(60, "No numbers on sale in " + region);
        }
        List<Object> numbers = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            String number = "+" + pool[0] + pool[1] + String.format(Locale.US, "%02d", i);
            if (isFree(number, call.user.uid)) {
                numbers.add(map("number", number, "region_code", region, "country_code", pool[0]));
            }
        }
        return map("region", region, "numbers", numbers, "plans", plans());
    }

    /** On sale: nobody has it, or its owner let it expire (and isn't the one asking). */
    private boolean isFree(String number, String uid) {
        Owned owner = owned.get(number);
        return owner == null || (owner.expire < now() && !owner.uid.equals(uid));
    }

    private static String regionOf(String number) {
        for (Map.Entry<String, String[]> region : REGIONS.entrySet()) {
            if (number != null && number.startsWith("+" + region.getValue()[0] + region.getValue()[1])) {
                return region.getKey();
            }
        }
        return null;
    }

    private Object list(Call call) {
        List<Map<String, Object>> numbers = new ArrayList<>();
        for (Map.Entry<String, Owned> entry : owned.entrySet()) {
            Owned owner = entry.getValue();
            if (owner.uid.equals(call.user.uid)) {
                numbers.add(map("number", entry.getKey(),
                        "name", new Locale("", owner.region).getDisplayCountry(Locale.ENGLISH),
                        "status", owner.expire > now() ? 1 : 2, "expire_time", owner.expire));
            }
        }
        numbers.sort(Comparator.comparing(number -> (String) number.get("number")));
        return map("numbers", numbers);
    }

    /** The caller's own number; active requires it not to have expired. 64 otherwise. */
    private String mine(Call call, String number, boolean active) {
        Owned owner = number == null ? null : owned.get(number);
        if (owner == null || !owner.uid.equals(call.user.uid) || (active && owner.expire <= now())) {
            throw new Fail(64, "Not your number: " + number);
        }
        return number;
    }

    private static Plan plan(Call call) {
        Plan plan = PLANS.get(String.valueOf(call.str("dur_name")));
        if (plan == null) {
            throw new Fail(62, "Unknown plan");
        }
        return plan;
    }

    /** Gives number to the caller for the plan's days, or adds them when renewing. */
    private void assign(Call call, String number, Plan plan, boolean renewal) {
        Owned owner;
        if (renewal) {
            owner = owned.get(mine(call, number, false));
        } else {
            String region = regionOf(number);
            if (region == null || !isFree(number, call.user.uid)) {
                throw new Fail(61, "This number is no longer on sale");
            }
            owner = new Owned(call.user.uid, region);
            owned.put(number, owner);
        }
        owner.expire = Math.max(owner.expire, now()) + plan.days * DAY;
    }

    private Object buyWithCredit(Call call, boolean renewal) {
        Plan plan = plan(call);
        String number = call.str("number");
        if (call.user.credit < plan.credit) {
            throw new Fail(41, "Not enough credits");
        }
        assign(call, number, plan, renewal);
        call.user.credit -= plan.credit;
        return map("number", number, "credit", call.user.credit);
    }

    /**
     * A Play purchase of the plan's product: the token must be new. The same token sent again for
     * the same number (the app retries until it has consumed the purchase) answers the number
     * again and changes nothing.
     */
    private Object buyWithToken(Call call, boolean renewal) {
        String token = call.str("iap_token");
        String number = call.str("number");
        if (token == null || token.isEmpty()) {
            throw new Fail(63, "Invalid purchase token");
        }
        if (tokens.containsKey(token)) {
            if (tokens.get(token).equals(number) && call.user.uid.equals(owned.get(number).uid)) {
                return map("number", number);
            }
            throw new Fail(63, "Invalid purchase token");
        }
        Plan plan = plan(call);
        if (!plan.sku.equals(call.str("product_id"))) {
            throw new Fail(62, "The product does not match the plan");
        }
        assign(call, number, plan, renewal);
        tokens.put(token, number);
        return map("number", number);
    }

    private Conversation conversation(String user, String other) {
        return conversations.computeIfAbsent(user + "|" + other,
                key -> new Conversation(String.valueOf(nextId++), user, other));
    }

    private Object sendSms(Call call) {
        String from = mine(call, call.str("from"), true);
        String to = call.str("to");
        String body = call.str("body");
        if (to == null || !PHONE.matcher(to).matches() || body == null || body.isEmpty()) {
            throw new Fail(27, "Invalid number or empty message");
        }
        if (call.user.credit < SMS_CREDIT) {
            throw new Fail(41, "Not enough credits");
        }
        call.user.credit -= SMS_CREDIT;
        long time = now();
        String uuid = call.str("uuid");
        conversation(from, to).messages.add(new Message(nextId++, 1, body, uuid, time));
        Owned receiver = owned.get(to);
        if (receiver != null && receiver.expire > time) {
            conversation(to, from).messages.add(new Message(nextId++, 0, body, uuid, time));
        }
        return map("uuid", uuid, "send_ts", call.body.has("send_ts") ? call.body.get("send_ts").getAsLong() : time,
                "spent_credit", SMS_CREDIT);
    }

    /** The messages of one conversation after last_id (its latest MESSAGES at most). */
    private Object conversation(Call call) {
        String user = mine(call, call.str("from"), false);
        String other = call.str("to");
        long lastId = call.body.has("last_id") ? call.body.get("last_id").getAsLong() : 0;
        Conversation conversation = conversations.get(user + "|" + other);
        List<Object> messages = new ArrayList<>();
        long last = lastId;
        long updated = 0;
        if (conversation != null) {
            List<Message> all = conversation.messages;
            for (Message message : all.subList(Math.max(0, all.size() - MESSAGES), all.size())) {
                if (message.id > lastId) {
                    messages.add(map("ct", message.time, "direction", message.direction, "state", 2,
                            "uuid", message.uuid, "body", message.body));
                    last = message.id;
                }
            }
            updated = conversation.last().time;
        }
        return map("conversation", messages, "user_number", user, "other_number", other,
                "receive_credit", 0, "send_credit", SMS_CREDIT,
                "conversation_id", conversation == null ? "" : conversation.id, "last_id", last, "ut", updated);
    }

    /**
     * A page of the own number's conversations, newest first: "next" those updated after ut,
     * "previous" those updated before it, otherwise the newest.
     */
    private Object conversationList(Call call) {
        String user = mine(call, call.str("number"), false);
        String orientation = call.str("orientation");
        long ut = call.body.has("ut") ? call.body.get("ut").getAsLong() : 0;
        List<Conversation> found = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.user.equals(user) && !conversation.messages.isEmpty()) {
                long time = conversation.last().time;
                if (("next".equals(orientation) && time <= ut) || ("previous".equals(orientation) && time >= ut)) {
                    continue;
                }
                found.add(conversation);
            }
        }
        found.sort(Comparator.comparingLong((Conversation conversation) -> conversation.last().id).reversed());
        List<Object> page = new ArrayList<>();
        for (Conversation conversation : found.subList(0, Math.min(PAGE, found.size()))) {
            Message last = conversation.last();
            page.add(map("conversation_id", conversation.id, "user_number", conversation.user,
                    "other_number", conversation.other, "last_msg", last.body,
                    "ct", String.valueOf(conversation.messages.get(0).time),
                    "direction", String.valueOf(last.direction), "ut", String.valueOf(last.time)));
        }
        return map("conversation_list", page);
    }
}
