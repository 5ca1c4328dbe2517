// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): a presence buddy. A subscription asks the
// stand-in Network whether the far end is reachable and reports it through onBuddyState.
package org.pjsip.pjsua2;

public class Buddy {
    private volatile BuddyConfig config;
    private volatile pjsua_buddy_status status = pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN;
    private volatile boolean subscribed;

    /**
     * The config's subscribe flag is ignored here; pjsua2 starts the presence subscription at once
     * when it is set.
     */
    public void create(Account account, BuddyConfig buddyConfig) {
        if (account == null || !account.isValid()) {
            throw new IllegalStateException("Buddy needs a created account");
        }
        config = buddyConfig;
    }

    public void subscribePresence(boolean subscribe) {
        BuddyConfig cfg = config;
        if (cfg == null) {
            throw new IllegalStateException("Buddy not created");
        }
        subscribed = subscribe;
        status = pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN;
        if (subscribe) {
            Network.post(() -> {
                if (config == null) {
                    return;
                }
                status = Network.online(cfg.getUri()) ? pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE
                        : pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE;
                onBuddyState();
            });
        }
    }

    public BuddyInfo getInfo() {
        if (config == null) {
            throw new IllegalStateException("Buddy not created");
        }
        boolean active = subscribed && status != pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN;
        return new BuddyInfo(active ? pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE : pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL, status);
    }

    public void delete() {
        config = null;
        subscribed = false;
    }

    public void onBuddyState() {
    }
}
