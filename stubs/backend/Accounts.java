/*
 * Stand-in: part of the replacement backend (see BackendServer). Accounts and their sign-in:
 * visitor, phone and mail accounts with passwords, Google and Facebook links, SMS/mail codes this
 * server issues and checks, session tokens, profiles, bindings and the credit balance.
 * A profile is VIP (is_vip: the drawer's Invite and Promo code) when the account is not a visitor
 * (signed in by phone, mail, Google or Facebook, or a visitor that bound one), and never for a
 * visitor; the invite programme is on for every profile (visible_reward_invite).
 * Keys and codes follow the app's beans (common/auth, data/model/LoginRequest, data/credit) and
 * the codes its auth screens react to.
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Accounts {

    static final long REGISTER_CREDIT = 100;
    static final long BIND_PHONE_CREDIT = 200;
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{6,15}");
    private static final Pattern MAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final long RESEND_MS = 60 * 1000;
    private static final int AVATAR_COUNT = 6;
    /** An account counts as new, and may redeem a promo code, for its first week. */
    private static final long NEW_USER_MS = 7L * 24 * 60 * 60 * 1000;

    static final class Account {
        final String uid;
        final String sipPassword;
        String password;
        String phone;
        String mail;
        String nickname;
        String avatar = "";
        String catName = "";
        String country = "";
        String channel;
        String fcmToken;
        boolean visitor;
        long credit;
        /** When the account was made, and whether it has redeemed an invite code (InviteApi). */
        long created = System.currentTimeMillis();
        boolean invited;
        /** Linked platforms ("Google", "Facebook") to their account ids. */
        final Map<String, String> links = new LinkedHashMap<>();

        Account(String uid, String sipPassword) {
            this.uid = uid;
            this.sipPassword = sipPassword;
        }
    }

    private static final class Code {
        final String value;
        final long issuedAt;

        Code(String value, long issuedAt) {
            this.value = value;
            this.issuedAt = issuedAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byMail = new HashMap<>();
    /** "Google:<id>" and "Facebook:<id>" to the linked account. */
    private final Map<String, Account> byLink = new HashMap<>();
    /** Device id to the visitor account made on it. */
    private final Map<String, Account> visitors = new HashMap<>();
    /** Session token to uid. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Phone number or mail to the code waiting for use. */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextUid = 100001;

    Accounts(BackendServer server) {
        server.post("login/visitor", false, this::visitor);
        server.post("login/pwd", false, call -> login(call, byPhone, "phone"));
        server.post("login/mail", false, call -> login(call, byMail, "mail"));
        server.post("login/google", false, call -> social(call, "Google", "gtoken"));
        server.post("login/facebook", false, call -> social(call, "Facebook", "ftoken"));
        server.post("sms/code", false, call -> sendCode(call, byPhone, "phone", PHONE));
        server.post("mail/code", false, call -> sendCode(call, byMail, "mail", MAIL));
        server.post("register", false, call -> register(call, byPhone, "phone", PHONE));
        server.post("register/mail", false, call -> register(call, byMail, "mail", MAIL));
        server.post("forget/sms", false, call -> forget(call, byPhone, "phone"));
        server.post("forget/mail", false, call -> forget(call, byMail, "mail"));
        server.post("profile", true, call -> profile(call.user));
        server.post("profile/update", true, this::updateProfile);
        server.post("avatar/default", false, this::defaultAvatars);
        server.post("pwd/reset", true, this::changePassword);
        server.post("bind/mail", true, call -> map("nickname", bind(call, byMail, "mail", MAIL).nickname));
        server.post("bind/phone", true, this::bindPhone);
        server.post("bind/google", true, call -> bindSocial(call, "Google", "gtoken"));
        server.post("bind/facebook", true, call -> bindSocial(call, "Facebook", "ftoken"));
        server.post("fcm", true, call -> {
            call.user.fcmToken = call.str("fcm_token");
            return null;
        });
        server.post("credit/info", true, call -> map("remain_credit", call.user.credit));
    }

    /** The account with this uid, or null. */
    Account find(String uid) {
        return byUid.get(uid);
    }

    String lastCode(String target) {
        return lastCodes.get(target);
    }

    /** The account named by the request's uid and token: 72 when no such account, 5 when the token isn't its. */
    Account signedIn(Call call) {
        Account account = byUid.get(String.valueOf(call.str("uid")));
        if (account == null) {
            throw new Fail(72, "Invalid account");
        }
        if (!account.uid.equals(tokens.get(String.valueOf(call.str("token"))))) {
            throw new Fail(5, "Token expired");
        }
        return account;
    }

    private Object visitor(Call call) {
        String device = call.str("did");
        Account account = device == null ? null : visitors.get(device);
        if (account != null && account.visitor) {
            return session(account, 0);
        }
        account = create(call);
        account.visitor = true;
        account.nickname = "Visitor " + account.uid;
        if (device != null) {
            visitors.put(device, account);
        }
        return session(account, REGISTER_CREDIT);
    }

    private Object login(Call call, Map<String, Account> index, String key) {
        Account account = index.get(String.valueOf(call.str(key)));
        if (account == null) {
            throw new Fail(22, "User not found");
        }
        if (account.password == null || !account.password.equals(call.str("pwd"))) {
            throw new Fail(21, "Wrong password");
        }
        return session(account, 0);
    }

    /** Signs in with a Google or Facebook token, making the account on its first use. */
    private Object social(Call call, String platform, String tokenKey) {
        String id = call.str(tokenKey);
        if (id == null || id.isEmpty()) {
            throw new Fail(27, "Invalid " + platform + " token");
        }
        Account account = byLink.get(platform + ":" + id);
        if (account != null) {
            return session(account, 0);
        }
        account = create(call);
        account.nickname = platform + " user " + account.uid;
        account.links.put(platform, id);
        byLink.put(platform + ":" + id, account);
        return session(account, REGISTER_CREDIT);
    }

    /** Issues a code for "register", "reset" or "bind"; 8 while the last one is under a minute old. */
    private Object sendCode(Call call, Map<String, Account> index, String key, Pattern format) {
        String target = valid(call, key, format);
        boolean reset = "reset".equals(call.str("todo"));
        if (reset && !index.containsKey(target)) {
            throw new Fail(22, "User not found");
        }
        if (!reset && index.containsKey(target)) {
            throw new Fail(7, "Already in use: " + target);
        }
        long now = System.currentTimeMillis();
        Code last = codes.get(target);
        if (last != null && now - last.issuedAt < RESEND_MS) {
            throw new Fail(8, "A code was sent less than a minute ago");
        }
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(target, new Code(value, now));
        lastCodes.put(target, value);
        return null;
    }

    private Object register(Call call, Map<String, Account> index, String key, Pattern format) {
        String target = valid(call, key, format);
        if (index.containsKey(target)) {
            throw new Fail(7, "Already registered: " + target);
        }
        checkCode(target, call.str("code"));
        String password = requirePassword(call.str("pwd"));
        codes.remove(target);
        Account account = create(call);
        account.password = password;
        setId(account, key, target);
        index.put(target, account);
        account.nickname = "phone".equals(key) ? "User " + target.substring(target.length() - 4)
                : target.substring(0, target.indexOf('@'));
        return session(account, REGISTER_CREDIT);
    }

    /** Sets a new password with a code, and signs in. */
    private Object forget(Call call, Map<String, Account> index, String key) {
        String target = String.valueOf(call.str(key));
        Account account = index.get(target);
        if (account == null) {
            throw new Fail(22, "User not found");
        }
        checkCode(target, call.str("code"));
        account.password = requirePassword(call.str("pwd"));
        codes.remove(target);
        return session(account, 0);
    }

    private Object updateProfile(Call call) {
        Account account = call.user;
        if (call.str("avatar") != null) {
            account.avatar = call.str("avatar");
        }
        if (call.str("nickname") != null) {
            account.nickname = call.str("nickname");
        }
        if (call.str("cat_name") != null) {
            account.catName = call.str("cat_name");
        }
        return map("uid", account.uid, "profile", profile(account));
    }

    private Object defaultAvatars(Call call) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < AVATAR_COUNT; i++) {
            urls.add(call.base + "/avatar/" + i + ".png");
        }
        return map("default_avatar", urls);
    }

    private Object changePassword(Call call) {
        Account account = call.user;
        String old = call.str("old_pwd");
        if (!(account.password == null ? "" : account.password).equals(old == null ? "" : old)) {
            throw new Fail(21, "Wrong password");
        }
        account.password = requirePassword(call.str("new_pwd"));
        return null;
    }

    /** Links a phone number or mail to the signed-in account after its code; the password is set when given. */
    private Account bind(Call call, Map<String, Account> index, String key, Pattern format) {
        Account account = call.user;
        String target = valid(call, key, format);
        if (index.containsKey(target) || ("phone".equals(key) ? account.phone : account.mail) != null) {
            throw new Fail(7, "Already linked: " + target);
        }
        checkCode(target, call.str("code"));
        String password = call.str("pwd");
        if (password != null && !password.isEmpty()) {
            account.password = password;
        } else {
            requirePassword(account.password);
        }
        codes.remove(target);
        setId(account, key, target);
        index.put(target, account);
        account.visitor = false;
        return account;
    }

    /** Binds a phone number (an account binds one only once) and credits BIND_PHONE_CREDIT. */
    private Object bindPhone(Call call) {
        bind(call, byPhone, "phone", PHONE).credit += BIND_PHONE_CREDIT;
        return map("bind_credit", BIND_PHONE_CREDIT);
    }

    private Object bindSocial(Call call, String platform, String tokenKey) {
        Account account = call.user;
        String id = call.str(tokenKey);
        if (id == null || id.isEmpty()) {
            throw new Fail(27, "Invalid " + platform + " token");
        }
        Account linked = byLink.get(platform + ":" + id);
        if ((linked != null && linked != account) || (linked == null && account.links.containsKey(platform))) {
            throw new Fail(7, "This " + platform + " account is already linked");
        }
        account.links.put(platform, id);
        byLink.put(platform + ":" + id, account);
        account.visitor = false;
        return map("nickname", account.nickname);
    }

    private Account create(Call call) {
        String uid = String.valueOf(nextUid++);
        Account account = new Account(uid, token());
        String lang = call.str("lang");
        if (lang != null && lang.split("[-_]").length > 1) {
            account.country = lang.split("[-_]")[1].toUpperCase();
        }
        account.channel = call.str("cnl");
        byUid.put(uid, account);
        return account;
    }

    /** A LoginResponse with a new session token; regCredit is the credit a new account starts with. */
    private Map<String, Object> session(Account account, long regCredit) {
        String token = token();
        tokens.put(token, account.uid);
        account.credit += regCredit;
        return map("uid", account.uid, "token", token, "sippwd", account.sipPassword,
                "profile", profile(account), "regcredit", regCredit);
    }

    static Map<String, Object> profile(Account account) {
        return map("mail", account.mail, "nickname", account.nickname, "avatar", account.avatar,
                "invite_code", Integer.toString(Integer.parseInt(account.uid), 36).toUpperCase(),
                "phone", account.phone == null ? "" : account.phone,
                "plat", new ArrayList<>(account.links.keySet()), "is_visitor", account.visitor,
                "ct", account.country, "cat_name", account.catName, "cnl", account.channel,
                "has_pwd", account.password != null,
                "is_new_user", System.currentTimeMillis() - account.created < NEW_USER_MS, "is_invited", account.invited,
                "is_vip", !account.visitor, "visible_reward_invite", true);
    }

    private String valid(Call call, String key, Pattern format) {
        String target = call.str(key);
        if (target == null || !format.matcher(target).matches()) {
            throw new Fail(27, "Invalid " + ("phone".equals(key) ? "phone number" : "mail address"));
        }
        return target;
    }

    private void checkCode(String target, String value) {
        Code code = codes.get(target);
        if (code == null || !code.value.equals(value) || System.currentTimeMillis() - code.issuedAt > CODE_LIFETIME_MS) {
            throw new Fail(26, "Wrong code");
        }
    }

    private static String requirePassword(String password) {
        if (password == null || password.isEmpty()) {
            throw new Fail(21, "A password is needed");
        }
        return password;
    }

    private static void setId(Account account, String key, String target) {
        if ("phone".equals(key)) {
            account.phone = target;
        } else {
            account.mail = target;
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
