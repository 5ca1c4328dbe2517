/*
 * Owns the app's single pjsua2 endpoint and SIP account. A static block loads the native library.
 * The first getInstance call builds the endpoint (logging, user agent, transports, codec
 * priorities, then libStart), starts network monitoring and makes an account object that is not
 * yet created. updateAccount turns the signed-in user and SipRegistrationHelper's current server
 * IP into an AccountConfig, then creates or modifies the account. connect decides whether
 * SipServerSelector must pick a server first. destroy releases the endpoint, account and log
 * writer together, and the instance keeps null fields afterwards.
 */
package net.syladex.yolocall.core.utils;

import java.util.List;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.NetworkUtils;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.env.config.ServerEnv;
import net.syladex.yolocall.sip.SipConfig;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountNatConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TlsConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pj_constants_;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_qos_type;
import org.pjsip.pjsua2.pjsip_ssl_method;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_stun_use;

public class SipManager {

    private static final String TAG = SipManager.class.getSimpleName();

    /**
     * Stays null if library creation fails; registerThread and destroy check for that case, and
     * onNetworkChange catches the resulting exception.
     */
    public Endpoint endpoint;

    //Log writer
    private SipLogWriter logWriter;

    public SipAccount account;

    /**
     * Codec priorities: 0 disables a codec in pjsip, and basePriority works out to 255, the top of
     * the range, from which the preferred codecs count down.
     */
    public static int lowPriority = 0;
    public static int defaultPriority = lowPriority + 1;
    public static int basePriority = defaultPriority + 254;

    static {
        try {
            // Runs once, when the class is initialized and before any Endpoint is built; a load
            // failure is only printed.
            System.loadLibrary("pjsua2");
            Logger.logInfo("Library loaded");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * pjlib requires each thread that calls into the library to be registered first, so call this
     * on threads pjsip did not create. It does nothing when the endpoint is null, as after
     * destroy. Calling it also forces the singleton, and with it the endpoint, to be built if it
     * was not yet.
     */
    public static synchronized void registerThread() {
        Endpoint ep = SipManager.getInstance().endpoint;
        if (ep == null) {
            return;
        }

        String threadName = Thread.currentThread().getName();
        try {
            // Asking the library first avoids registering the same thread twice.
            if (!ep.libIsThreadRegistered()) {
                ep.libRegisterThread(threadName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError("SIP", "Threading: libRegisterThread failed: " + e.getMessage());
        }
    }

    private static class SingletonHolder {
        private static final SipManager instance = new SipManager();
    }

    public static SipManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Steps follow pjsua2's required order: libCreate, libInit with the config, transport
     * creation, codec setup, then libStart. If creation or libInit throws, the method returns
     * early, so no transport is made and the library is not started.
     */
    private void initEndpoint() {
        // Create endpoint
        try {
            endpoint = new Endpoint();
            endpoint.libCreate();
        } catch (Throwable e) {
            System.out.print(e);
            return;
        }

        // Init endpoint
        EpConfig epConfig = new EpConfig();

        // Set log config
        LogConfig log_cfg = epConfig.getLogConfig();
        log_cfg.setLevel(4);
        log_cfg.setConsoleLevel(4);
        logWriter = new SipLogWriter();
        log_cfg.setWriter(logWriter);
        // Clears the carriage-return and newline decoration bits so messages reach SipLogWriter
        // without trailing line breaks; the other decoration bits are kept.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
        // Set user agent
        epConfig.getUaConfig().setUserAgent("Pjsua2 Android " + endpoint.libVersion().getFull());

        try {
            endpoint.libInit(epConfig);
        } catch (Exception e) {
            return;
        }

        // Create SIP transports
        try {
            // With TLS on, only a TLS transport exists, matching the transport=tls proxy parameter
            // added in updateAccount; otherwise UDP and TCP are both created with voice QoS
            // marking. A transport failure is only printed, and the library is still started.
            if (ServerEnv.TLS_ENABLED) {
                TlsConfig tls = new TlsConfig();
                tls.setMethod(pjsip_ssl_method.PJSIP_TLSV1_METHOD);
                TransportConfig transportConfig = new TransportConfig();
                transportConfig.setTlsConfig(tls);
                endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, transportConfig);
            } else {
                TransportConfig udpTransportConfig = new TransportConfig();
                udpTransportConfig.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
                TransportConfig tcpTransportConfig = new TransportConfig();
                tcpTransportConfig.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);

                endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, udpTransportConfig);
                endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP, tcpTransportConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Preferred codecs count down from 255: iLBC 255, G729 254, PCMU 253, PCMA 252. A
            // failing call skips every remaining line in this block, so the order of these lines
            // matters.
            endpoint.codecSetPriority("ilbc/8000", (short) basePriority);
            endpoint.codecSetPriority("G729/8000", (short) (basePriority - 1));
            endpoint.codecSetPriority("PCMU/8000", (short) (basePriority - 2));
            endpoint.codecSetPriority("PCMA/8000", (short) (basePriority - 3));

            // Priority 0 disables these codecs, so they are not offered in calls.
            endpoint.codecSetPriority("speex/8000", (short) lowPriority);
            endpoint.codecSetPriority("speex/16000", (short) lowPriority);
            endpoint.codecSetPriority("speex/32000", (short) lowPriority);
            endpoint.codecSetPriority("GSM/8000", (short) lowPriority);
            endpoint.codecSetPriority("G722/16000", (short) lowPriority);
            endpoint.codecSetPriority("G7221/16000", (short) lowPriority);
            endpoint.codecSetPriority("G7221/32000", (short) lowPriority);
        } catch (Throwable e) {
            System.out.print(e);
            e.printStackTrace();
        }

        //Start library
        try {
            endpoint.libStart();
        } catch (Throwable e) {
            System.out.print(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the account from the user's uid and SIP password and the server IP chosen by
     * SipRegistrationHelper, which is SipConfig.SERVER_HOST until a server is picked. Example: uid
     * u and server h give the identity sip:u@h:port and the registrar sip:h:port. With TLS the
     * proxy is sip:h:port;hide;transport=tls. A null user does nothing.
     */
    public void updateAccount(User user) {

        if (user == null) return;

        String uid = user.getUid();
        String password = user.getSipPwd();

        String serverIp = SipRegistrationHelper.getCurrentServerIp();
        String accUri = "sip:" + uid + "@" + serverIp + ":" + SipConfig.SERVER_PORT;
        String regId = "sip:" + serverIp + ":" + SipConfig.SERVER_PORT;
        String extra_param = "";
        if (ServerEnv.TLS_ENABLED) {
            extra_param = ";hide;transport=tls";
        }
        String proxy = "sip:" + serverIp + ":" + SipConfig.SERVER_PORT + extra_param;
        // Configure an AccountConfig
        AccountConfig accountConfig = new AccountConfig();
        AccountNatConfig natConfig = accountConfig.getNatConfig();
        // UDP keep-alive interval
        natConfig.setUdpKaIntervalSec(SipConfig.KEEP_ALIVE_INTERVAL);
        // Turn off ICE
        natConfig.setIceEnabled(false);
        // Configure stun
        natConfig.setMediaStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
        natConfig.setSipStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
        // ICE and STUN are off; SDP NAT rewrite lets pjsua put the address the server reports back
        // into the media description.
        natConfig.setSdpNatRewriteUse(pj_constants_.PJ_TRUE.swigValue());

        // After a failed registration, pjsua retries every 20 seconds on its own, in addition to
        // the server rotation SipRegistrationHelper does.
        accountConfig.getRegConfig().setRetryIntervalSec(20);
        accountConfig.getRegConfig().setRegistrarUri(regId);

        accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
        accountConfig.getVideoConfig().setAutoShowIncoming(true);

        accountConfig.setIdUri(accUri);

        AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
        creds.clear();
        if (uid.length() != 0) {
            // Realm "*" lets this credential answer a challenge from any realm, and data type 0
            // marks the password as plain text. An empty uid leaves the account without
            // credentials.
            creds.add(new AuthCredInfo("Digest", "*", uid, 0, password));
        }

        StringVector proxies = accountConfig.getSipConfig().getProxies();
        proxies.clear();
        if (proxy.length() != 0) {
            proxies.add(proxy);
        }

        try {
            // With no network nothing is sent. The first call creates the account, and later calls
            // modify it in place so it registers with the new server settings.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
                if (account.isValid()) {
                    account.modify(accountConfig);
                } else {
                    account.create(accountConfig);
                }
            }
        } catch (Throwable e) {
            System.out.print(e);
            // Any failure, including a null account, posts 3, the same value onRegState posts for
            // a failed registration, so listeners treat it as not registered.
            SipRegistrationHelper.networkTypeLiveData.postValue(3);
        }
    }

    public void connect() {
        // Without cloud config, the account registers with the current server IP. With a non-empty
        // server list, the selector decides: it re-registers at once for an unchanged list, or
        // after pinging a new one. A null or empty list falls back to the current server.
        CloudConfigResponse response = CloudConfigManager.getInstance().getConfig();
        if (response == null) {
            updateAccount(AuthManager.getInstance(BaseApplication.getAppContext()).getCurrentUser());
            return;
        }

        // Pick the fastest server from the cloud list, else register with the current one
        List<String> sipServers = response.getSipServers();
        if (sipServers != null && !sipServers.isEmpty()) {
            SipServerSelector.selectOptimalServer(BaseApplication.getAppContext(), sipServers);
            return;
        }
        updateAccount(AuthManager.getInstance(BaseApplication.getAppContext()).getCurrentUser());
    }

    /** Ends the account's registration, as on sign-out; connect() registers it again. */
    public void disconnect() {
        try {
            if (account != null && account.isValid()) {
                account.setRegistration(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onNetworkChange() {
        try {
            Logger.logDebug(TAG, "Network change detected");
            IpChangeParam param = new IpChangeParam();

            // A default IpChangeParam lets pjsua rebuild its transports and registration for the
            // new address.
            endpoint.handleIpChange(param);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Runs once, from the singleton holder. If creating SipAccount fails, account stays null, and
     * updateAccount's catch then posts status 3.
     */
    private SipManager() {
        //prepare sip env
        initEndpoint();

        //observe network connectivity
        SipRegistrationHelper.startNetworkMonitoring();

        try {
            //get the sip account. account will be lazy created.
            account = new SipAccount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void start() {

    }

    public void destroy() {
        // All three must exist or nothing is released. libDestroy shuts the library down before
        // the native wrappers are deleted, and the fields are nulled so a second call returns
        // here.
        if (endpoint == null || account == null || logWriter == null) {
            return;
        }
        try {
            endpoint.libDestroy();
            Runtime.getRuntime().gc();
            endpoint.delete();
            account.delete();
            logWriter.delete();
            endpoint = null;
            account = null;
            logWriter = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
