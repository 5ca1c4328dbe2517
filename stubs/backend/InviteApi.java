/*
 * Stand-in: part of the replacement backend (see BackendServer). Invites: the invite rules
 * (invite2.InviteConfig), each user's invite count (InviteCountInfo) and redeeming an invite code
 * (invite/by: InviteCodeResponse -> InviteCredit). A user's invite code is the one Accounts puts in
 * the profile (the uid in base 36). Each user can be invited once; the inviter and the invited user
 * are both credited. Codes follow PromoCodeActivity: 31 no such code, 32 own code, 33 already
 * invited, 35 the inviter has reached the invite limit.
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class InviteApi {

    /** Credits for the user who redeems a code, and for the inviter per invited user. */
    static final int PER_INVITE_CREDIT = 200;
    static final int COUNT_LIMIT = 50;
    static final int CREDIT_LIMIT = 50000;
    /** The invite tasks: invite this many friends, claim these credits (event/reward "invite_N_friends"). */
    static final int[][] TASKS = {{3, 300}, {5, 600}, {10, 1500}};

    private final BackendServer server;
    /** uid to the uid of the user whose code it redeemed. */
    private final Map<String, String> invitedBy = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    InviteApi(BackendServer server) {
        this.server = server;
        server.cloud.put("credit_invite_limit", CREDIT_LIMIT);
        server.post("invite/info", true, call -> config());
        server.post("invite/count", true, call -> map("invite_count", count(call.user.uid)));
        server.post("invite/by", true, this::redeem);
    }

    int count(String uid) {
        return counts.getOrDefault(uid, 0);
    }

    /** The credits of the task that asks for this many invites, or -1 when there is no such task. */
    int taskCredit(int invites) {
        for (int[] task : TASKS) {
            if (task[0] == invites) {
                return task[1];
            }
        }
        return -1;
    }

    private Map<String, Object> config() {
        Map<String, Object> config = map("invite_default_credit", PER_INVITE_CREDIT,
                "invite_per_credit", PER_INVITE_CREDIT,
                "invite_count_limit", COUNT_LIMIT, "invite_credit_limit", CREDIT_LIMIT,
                "invite_country_conf", Collections.singletonList(map("reward", String.valueOf(PER_INVITE_CREDIT),
                        "countries", Arrays.asList("IN", "PK", "BD"))));
        String[] tiers = {"first", "second", "third"};
        for (int i = 0; i < tiers.length; i++) {
            config.put("invite_task_" + tiers[i] + "_count", TASKS[i][0]);
            config.put("invite_task_" + tiers[i] + "_credit", TASKS[i][1]);
        }
        return config;
    }

    private Object redeem(Call call) {
        Accounts.Account user = call.user;
        String code = String.valueOf(call.str("invite_code")).trim();
        Accounts.Account inviter;
        try {
            inviter = server.accounts.find(String.valueOf(Integer.parseInt(code, 36)));
        } catch (NumberFormatException e) {
            inviter = null;
        }
        if (inviter == null) {
            throw new Fail(31, "No such invite code: " + code);
        }
        if (inviter == user) {
            throw new Fail(32, "This is your own invite code");
        }
        if (invitedBy.containsKey(user.uid)) {
            throw new Fail(33, "You have already used an invite code");
        }
        int invites = count(inviter.uid);
        if (invites >= COUNT_LIMIT) {
            throw new Fail(35, "This invite code can't be used any more");
        }
        invitedBy.put(user.uid, inviter.uid);
        user.invited = true;
        counts.put(inviter.uid, invites + 1);
        if ((long) invites * PER_INVITE_CREDIT < CREDIT_LIMIT) {
            inviter.credit += PER_INVITE_CREDIT;
        }
        user.credit += PER_INVITE_CREDIT;
        return map("invite_credit", PER_INVITE_CREDIT);
    }
}
