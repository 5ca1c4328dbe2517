/*
 * Reports SIP connection results and ping measurements. reportSipConnected keeps two static fields
 * across calls. It compares the current time with the previous report's time to decide whether
 * this connection counts as a first session, logs ud_2s_conn_sip, and then records the time for
 * the next call. reportSipPing keeps no state and adds the network type from NetworkUtils. Both
 * skip the report when the context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.base.util.NetworkUtils;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * sip登录相关埋点
 */
public class SipReportUtils {

    /**
     * Recomputed at the start of every reportSipConnected call before it is read, so its value
     * only matters within that call.
     */
    private static boolean firstSession = false;//距上次连接是否已超过上报间隔
    /**
     * Starts at 0, so the first report after the class loads counts as a first session, because
     * the millisecond wall clock is far past 60 seconds.
     */
    private static long lastConnectTime = 0;//先前一次连接时间
    private static final int CONNECT_INTERVAL_MS = 60 * 1000;//上报间隔

    public static class SipConnectKeys extends EventNames.EventParamBase{
        public static final String SIP_CONNECTED_STATE_KEY = "ud_sip_connected_state";

        public static final String SIP_SERVER_IP_KEY = "ud_sip_server_ip";

        public static final String SIP_RETRY_TIME_KEY = "ud_sip_retry_time";

        public static final String SIP_REASON_KEY = "ud_sip_reason";

        public static final String SIP_FIRST_SESSION_KEY = "ud_sip_is_first_session";
    }

    public static class SipPingKeys extends EventNames.EventParamBase {
        public static final String SIP_PING_KEY = "ud_sip_ping";
        public static final String SIP_SERVER_KEY = "ud_sip_server";
        public static final String SIP_PING_RATE_KEY = "ud_sip_ping_rate";
        public static final String NET_TYPE_KEY = "ud_api_net";
    }

    public static void reportSipConnected(Context context, int connectedState, String sipServerIp, int sipRetryTime, String sipReason){
        if (context == null) {
            return;
        }

        long currentConnectTime = System.currentTimeMillis();
        // Uses strictly greater than: a report exactly 60000 ms after the previous one is not a
        // first session, and one at 60001 ms is. For example, a previous time of 1,000,000 and a
        // current time of 1,050,000 give 50,000, so 0 is logged.
        firstSession = (currentConnectTime - lastConnectTime) > CONNECT_INTERVAL_MS;

        Bundle params = new Bundle();
        params.putInt(SipConnectKeys.SIP_CONNECTED_STATE_KEY, connectedState);
        params.putString(SipConnectKeys.SIP_SERVER_IP_KEY, sipServerIp);
        params.putInt(SipConnectKeys.SIP_RETRY_TIME_KEY, sipRetryTime);
        params.putString(SipConnectKeys.SIP_REASON_KEY, sipReason);
        params.putInt(SipConnectKeys.SIP_FIRST_SESSION_KEY, firstSession ? 1 : 0);
        AnalyticsUtils.logEventWithBundle(context, "ud_2s_conn_sip", params);

        // Read after logging, so the next call measures from the end of this report; a call
        // skipped for a null context leaves the value unchanged.
        lastConnectTime = System.currentTimeMillis();
    }

    public static void reportSipPing(Context context, int sipPing, String sipServer, int sipPingRate){
        if (context == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putInt(SipPingKeys.SIP_PING_KEY, sipPing);
        params.putString(SipPingKeys.SIP_SERVER_KEY, sipServer);
        params.putInt(SipPingKeys.SIP_PING_RATE_KEY, sipPingRate);
        // Logs one less than NetworkUtils.getNetworkType returns; for example, a return of 2 is
        // sent as 1.
        params.putInt(SipPingKeys.NET_TYPE_KEY, NetworkUtils.getNetworkType(context) - 1 );
        AnalyticsUtils.logEventWithBundle(context, "ud_2s_ping_sip", params);
    }
}
