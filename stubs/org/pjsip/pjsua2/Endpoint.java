// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): the stack's endpoint. Its life cycle
// (create, init, transports, start) is checked; the log goes to the configured LogWriter; the SIP work is
// done by the stand-in Network.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Endpoint {
    static volatile Endpoint instance;
    static final ThreadLocal<Boolean> registeredThread = ThreadLocal.withInitial(() -> false);
    /** The device's microphone and speaker, shared by every endpoint. */
    static final AudDevManager device = new AudDevManager();

    private volatile int stage; // 1 created, 2 initialised, 3 started
    private volatile EpConfig config;
    private final List<pjsip_transport_type_e> transports = new ArrayList<>();
    final Map<String, Short> codecPriorities = new HashMap<>();

    /**
     * A second Endpoint just replaces the first here; pjsua2 allows one instance and throws on
     * another.
     */
    public Endpoint() {
        instance = this;
    }

    public void libCreate() {
        if (stage != 0) {
            throw new IllegalStateException("libCreate: library already created");
        }
        stage = 1;
        registeredThread.set(true);
    }

    public boolean libIsThreadRegistered() {
        return registeredThread.get();
    }

    public void libRegisterThread(String name) {
        require(1);
        registeredThread.set(true);
    }

    public Version libVersion() {
        return new Version();
    }

    public void libInit(EpConfig epConfig) {
        require(1);
        config = epConfig;
        stage = 2;
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig transportConfig) {
        require(2);
        if (type == pjsip_transport_type_e.PJSIP_TRANSPORT_TLS && transportConfig.tlsConfig == null) {
            throw new IllegalArgumentException("TLS transport without TLS settings");
        }
        synchronized (transports) {
            transports.add(type);
            return transports.size() - 1;
        }
    }

    public void codecSetPriority(String codecId, short priority) {
        require(2);
        codecPriorities.put(codecId, priority);
    }

    public void libStart() {
        require(2);
        stage = 3;
        utilLogWrite(3, "pjsua_core", "pjsua started, user agent " + config.getUaConfig().userAgent);
    }

    public void handleIpChange(IpChangeParam param) {
        requireStarted();
        utilLogWrite(3, "pjsua_core", "IP change: restarting transports and registration");
        Network.reRegister();
    }

    public void libDestroy() {
        stage = 0;
        Network.reset();
    }

    /**
     * This only drops the instance, while pjsua2's destructor also destroys the library.
     */
    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    public AudDevManager audDevManager() {
        return device;
    }

    public void utilLogWrite(int level, String sender, String msg) {
        EpConfig cfg = config;
        LogConfig log = cfg == null ? null : cfg.getLogConfig();
        if (log == null || log.writer == null || level > Math.min(log.level, log.consoleLevel)) {
            return;
        }
        long decor = log.decor;
        String text = ((decor & pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue()) != 0 ? sender + " " : "") + msg
                + ((decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0 ? "\r" : "")
                + ((decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0 ? "\n" : "");
        log.writer.write(new LogEntry(level, text, Thread.currentThread().getName()));
    }

    static void log(int level, String sender, String msg) {
        Endpoint ep = instance;
        if (ep != null) {
            ep.utilLogWrite(level, sender, msg);
        }
    }

    private void require(int minStage) {
        if (stage < minStage) {
            throw new IllegalStateException("pjsua: library not " + (minStage == 1 ? "created" : "initialised"));
        }
    }

    /** Accounts and calls need a started library with a transport. */
    static void requireStarted() {
        Endpoint ep = instance;
        if (ep == null || ep.stage != 3 || ep.transports.isEmpty()) {
            throw new IllegalStateException("pjsua: library not started or no SIP transport");
        }
    }
}
