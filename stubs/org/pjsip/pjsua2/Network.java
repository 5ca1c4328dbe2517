// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): the telephony network behind the stack
// (the registrar, the far ends the app calls, the callers that call it) and the stack's worker thread, on
// which every callback is delivered, as the native library does. The public static members are the hooks
// a test or the start command uses to raise incoming calls and steer the far ends, and the billing hook
// through which the network tells the service (the backend replacement) of each connected call that ended.
package org.pjsip.pjsua2;

import static org.pjsip.pjsua2.pjsip_inv_state.*;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Network {
    /** The registrar's answer to REGISTER; 0 answers 200 when the account holds a password for its user, else 401. */
    public static volatile int registrarCode = 0;
    /** Final answer of a called far end, after 180 Ringing; 0 keeps it ringing until answer(). */
    public static volatile int defaultAnswer = 200;
    /** Final answer by the far end's user part (as dialled, e.g. "00919876543210"); 404 and 480 also show it offline. */
    public static final Map<String, Integer> answers = new ConcurrentHashMap<>();
    /** The service's billing, told of each call that was connected when it ends; the backend replacement sets it. */
    public static volatile Billing billing;

    public interface Billing {
        /**
         * user: the account's SIP user; dialled: the far end's user part of a call out, null for a call in;
         * creditRate: the credit_rate the INVITE of a call in carried; hdLine: a call out's Yhq header was 1.
         */
        void callEnded(String user, String dialled, long creditRate, boolean hdLine, long seconds);
    }

    static final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    /** Incoming calls offered to the account and not yet bound to a Call, by id: the caller's URI. */
    static final Map<Integer, String> offered = new ConcurrentHashMap<>();
    /** The credit_rate each incoming call's INVITE carried, by id. */
    private static final Map<Integer, Long> creditRates = new ConcurrentHashMap<>();
    static volatile Account registered;
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pjsua-worker");
        t.setDaemon(true);
        return t;
    });

    private Network() {
    }

    /**
     * A caller rings the registered account: its onIncomingCall gets an INVITE carrying the headers the app
     * reads (callee, credit_rate, afford_seconds). Returns the call id.
     */
    public static int incomingCall(String from, String callee, long creditRate, long affordSeconds) {
        Account acc = registeredAccount();
        String idUri = acc.config.idUri;
        String caller = "\"" + from + "\" <sip:" + from + "@" + idUri.substring(idUri.indexOf('@') + 1) + ">";
        int id = nextId.getAndIncrement();
        String invite = "INVITE " + idUri + " SIP/2.0\r\nFrom: " + caller + ";tag=" + id + "\r\nTo: <" + idUri
                + ">\r\nCall-ID: " + id + "\r\nCSeq: 1 INVITE\r\nContact: " + caller + "\r\ncallee: " + callee
                + "\r\ncredit_rate: " + creditRate + "\r\nafford_seconds: " + affordSeconds + "\r\nContent-Length: 0\r\n\r\n";
        offered.put(id, caller);
        creditRates.put(id, creditRate);
        post(() -> acc.onIncomingCall(new OnIncomingCallParam(id, invite)));
        return id;
    }

    /** A pager MESSAGE to the registered account. */
    public static void instantMessage(String fromUri, String contentType, String body) {
        Account acc = registeredAccount();
        post(() -> acc.onInstantMessage(new OnInstantMessageParam(fromUri, acc.config.idUri, contentType, body)));
    }

    /** The far end of a ringing outgoing call answers: 2xx connects it, anything else ends it. */
    public static void answer(int callId, int statusCode) {
        Call call = call(callId);
        post(() -> respond(call, statusCode));
    }

    /** The far end hangs up: BYE on a connected call, CANCEL (487) of a ringing incoming one, 603 for a ringing outgoing one. */
    public static void remoteHangup(int callId) {
        Call call = call(callId);
        post(() -> step(call, PJSIP_INV_STATE_DISCONNECTED, call.connected() ? 200 : call.incoming ? 487 : 603));
    }

    /** Whether the call's audio port sends to the speaker and the microphone sends to it. */
    public static boolean audioConnected(int callId) {
        AudioMedia media = call(callId).media;
        return media != null && media.sinks.contains(Endpoint.device.getPlaybackDevMedia())
                && Endpoint.device.getCaptureDevMedia().sinks.contains(media);
    }

    /** The value of a header the app put on an outgoing call's INVITE, or null. */
    public static String header(int callId, String name) {
        return header(call(callId), name);
    }

    private static String header(Call call, String name) {
        for (SipHeader header : call.headers) {
            if (header.name.equals(name)) {
                return header.value;
            }
        }
        return null;
    }

    /** Waits until the worker has delivered every callback queued so far. */
    public static void flush() {
        try {
            worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void post(Runnable task) {
        worker.execute(() -> {
            Endpoint.registeredThread.set(true);
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private static Account registeredAccount() {
        Account acc = registered;
        if (acc == null || acc.config == null) {
            throw new IllegalStateException("No account is registered");
        }
        return acc;
    }

    private static Call call(int id) {
        Call call = calls.get(id);
        if (call == null) {
            throw new IllegalArgumentException("No call " + id);
        }
        return call;
    }

    static String user(String uri) {
        return uri.replaceAll("^.*?sip:([^@;>]*).*$", "$1");
    }

    static boolean online(String uri) {
        int answer = answers.getOrDefault(user(uri), defaultAnswer);
        return answer != 404 && answer != 480;
    }

    /** REGISTER (renew) or un-REGISTER at the account's registrar. */
    static void register(Account acc, AccountConfig cfg, boolean renew) {
        if (cfg.regConfig.registrarUri.isEmpty()) {
            return;
        }
        post(() -> {
            acc.onRegStarted(new OnRegStartedParam());
            int code = !renew ? 200 : registrarCode != 0 ? registrarCode : hasPassword(cfg) ? 200 : 401;
            if (renew && code / 100 == 2) {
                registered = acc;
            } else if (registered == acc) {
                registered = null;
            }
            Endpoint.log(3, "pjsua_acc", (renew ? "Registration" : "Unregistration") + " of " + cfg.idUri + " at "
                    + cfg.regConfig.registrarUri + ": " + code);
            acc.onRegState(new OnRegStateParam(pjsip_status_code.of(code), renew ? 300 : 0));
            // A failed REGISTER is tried again after the account's retry interval while the account stands.
            if (renew && code / 100 != 2 && cfg.regConfig.retryIntervalSec > 0) {
                worker.schedule(() -> {
                    if (acc.config == cfg) {
                        register(acc, cfg, true);
                    }
                }, cfg.regConfig.retryIntervalSec, TimeUnit.SECONDS);
            }
        });
    }

    private static boolean hasPassword(AccountConfig cfg) {
        for (AuthCredInfo cred : cfg.sipConfig.authCreds) {
            if (cred.username.equals(user(cfg.idUri)) && cred.data != null && !cred.data.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static void reRegister() {
        Account acc = registered;
        AccountConfig cfg = acc == null ? null : acc.config;
        if (cfg != null) {
            register(acc, cfg, true);
        }
    }

    static void reset() {
        calls.clear();
        offered.clear();
        creditRates.clear();
        registered = null;
    }

    /** Sends the INVITE: the far end answers 100, rings (180), then gives its final answer. */
    static void dial(Call call, String dstUri) {
        synchronized (call) {
            call.id = nextId.getAndIncrement();
        }
        calls.put(call.id, call);
        int answer = answers.getOrDefault(user(dstUri), defaultAnswer);
        post(() -> {
            step(call, PJSIP_INV_STATE_CALLING, 100);
            respond(call, 180);
            if (answer != 0) {
                respond(call, answer);
            }
        });
    }

    static void respond(Call call, int statusCode) {
        if (statusCode < 200) {
            step(call, PJSIP_INV_STATE_EARLY, statusCode);
        } else if (statusCode < 300) {
            step(call, PJSIP_INV_STATE_CONNECTING, statusCode);
            step(call, PJSIP_INV_STATE_CONFIRMED, statusCode);
        } else {
            step(call, PJSIP_INV_STATE_DISCONNECTED, statusCode);
        }
    }

    /** Moves the call to a state and reports it; the audio port joins the bridge on connect and leaves on disconnect. */
    static void step(Call call, pjsip_inv_state state, int statusCode) {
        synchronized (call) {
            if (call.deleted || call.state == PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            call.state = state;
            call.code = pjsip_status_code.of(statusCode);
            call.reason = state == PJSIP_INV_STATE_DISCONNECTED && statusCode == 200 ? "Normal call clearing" : call.code.reason;
            if (state == PJSIP_INV_STATE_CONNECTING) {
                call.media = new AudioMedia();
            } else if (state == PJSIP_INV_STATE_CONFIRMED) {
                call.connectedAt = System.currentTimeMillis();
            } else if (state == PJSIP_INV_STATE_DISCONNECTED && call.media != null) {
                call.media.remove(Endpoint.device);
                call.media = null;
            }
        }
        if (state == PJSIP_INV_STATE_DISCONNECTED) {
            bill(call);
        }
        Endpoint.log(4, "pjsua_call", "Call " + call.id + " state changed to " + state + " (" + statusCode + " " + call.reason + ")");
        call.onCallState(new OnCallStateParam());
        if (state == PJSIP_INV_STATE_CONNECTING) {
            call.onCallMediaState(new OnCallMediaStateParam());
        }
    }

    /** Tells the billing, before the app hears of the end, how long a call that was connected lasted (whole seconds). */
    private static void bill(Call call) {
        Long creditRate = creditRates.remove(call.id);
        AccountConfig cfg = call.account == null ? null : call.account.config;
        Billing service = billing;
        if (call.connectedAt > 0 && cfg != null && service != null) {
            long seconds = Math.round((System.currentTimeMillis() - call.connectedAt) / 1000.0);
            service.callEnded(user(cfg.idUri), call.incoming ? null : user(call.remoteUri),
                    creditRate == null ? 0 : creditRate, "1".equals(header(call, "Yhq")), seconds);
        }
    }
}
