/*
 * Chooses the SIP server with the lowest measured latency by running the system ping command
 * against each candidate on background threads. selectOptimalServer skips measuring when the list
 * equals the previous one and re-registers at once. Otherwise it pings every server in parallel,
 * waits for all of them, sorts by total latency, stores the fastest in
 * SipRegistrationHelper.currentServerIp and calls SipManager.updateAccount. The sorted results are
 * kept in latencyResults, which SipRegistrationHelper walks through when registration fails.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import async.task.callback.TaskCallback;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.analytics2.SipReportUtils;

public class SipServerSelector {

    private static final String TAG = "i";
    private static final int PING_TIMEOUT_MS = 5000;
    private static final int PING_ROUNDS = 3;
    private static final int PING_REPLIES = 2;

    private static volatile List<String> lastServerList = new CopyOnWriteArrayList<>();
    public static List<ServerLatency> latencyResults = new CopyOnWriteArrayList<>();

    /**
     * Returns a total, not an average: it runs three rounds of ping -c 2 -w 5, sums each parsed
     * reply time truncated to whole ms, and adds 5000 for any round that throws. Example: replies
     * 60, 62, 58, 61 and one failed round give 5241. A round that parsed its first reply before
     * failing keeps that value plus the 5000.
     */
    private static Integer pingServer(String domain) {


        Logger.logDebug(TAG, "pinging " + domain + " ...");
        Integer averageLatency = 0;

        List<Integer> latencies = new ArrayList<>();
        for (int i = 0; i < PING_ROUNDS; i++) {
            try {
                // Rejecting a leading "-" keeps the host from being read as a ping option.
                if (domain == null || domain.startsWith("-")) {
                    throw new IllegalArgumentException("invalid host: " + domain);
                }
                String[] pingCommand = {
                        "ping",
                        "-c", String.valueOf(PING_REPLIES),
                        "-w", String.valueOf(PING_TIMEOUT_MS / 1000),
                        domain
                };
                Process process = Runtime.getRuntime().exec(pingCommand);
                BufferedReader in =
                        new BufferedReader(new InputStreamReader(process.getInputStream()));

                char[] buffer = new char[4096];
                StringBuffer output = new StringBuffer();
                int read = 0;
                while ((read = in.read(buffer)) > 0) {
                    output.append(buffer, 0, read);
                }
                in.close();
                String pingData = output.toString();
                String[] singleReplys = pingData.split("\n");
                for (int line = 0; line < PING_REPLIES; line++) {
                    String replyLine = singleReplys[line + 1];
                    //"64 bytes from 203.0.113.1: icmp_seq=1 ttl=51 time=60 ms"
                    int latency = Float.valueOf(replyLine.split("time=")[1].split(" ms")[0]).intValue();
                    averageLatency += latency;
                    latencies.add(latency);
                }

            } catch (Throwable e) {
                e.printStackTrace();
                // On failure, count 5000 ms for this round
                averageLatency += PING_TIMEOUT_MS;
                Logger.logDebug(TAG, "ping " + domain + " error.");
            }
        }
        reportLatency(latencies, domain);
        return averageLatency;
    }

    /**
     * Expects a non-empty list, which connect checks; with an empty one, latencies.get(0) throws
     * on the worker thread. synchronized covers only the comparison and dispatch, not the pinging.
     */
    public static synchronized void selectOptimalServer(final Context context, List<String> servers) {
        if (context == null || servers == null) {
            return;
        }

        // An unchanged list, in any order, keeps the last chosen server and results.
        if (isSameList(servers, lastServerList)) {
            SipManager.getInstance().updateAccount(AuthManager.getInstance(context).getCurrentUser());
            return;
        }

        final List<ServerLatency> latencies = new ArrayList<>();
        for (String server : servers) {
            // Each server starts at 5000 ms, and keeps that value if its ping task reports
            // failure.
            latencies.add(new ServerLatency(server, PING_TIMEOUT_MS));
        }

        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long beginTime = System.currentTimeMillis();

                int size = latencies.size();
                // Both callbacks count down, so await returns only after every server's task has
                // finished. An interrupt ends the wait early with whatever results are in.
                final CountDownLatch latch = new CountDownLatch(size);
                for (int i = 0; i < size; i++) {
                    final ServerLatency latency = latencies.get(i);
                    ThreadPoolManager.getNormalExecutor().submit(
                            new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    return pingServer(latency.ip);
                                }
                            }, new TaskCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    latency.latency = result;
                                    latch.countDown();
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    throwable.printStackTrace();
                                    latch.countDown();
                                }
                            });
                }

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Sorts ascending by total latency, so index 0 is the fastest server and the one
                // registered.
                Collections.sort(latencies);
                SipRegistrationHelper.currentServerIp = latencies.get(0).ip;
                SipManager.getInstance().updateAccount(AuthManager.getInstance(context).getCurrentUser());
                Logger.logDebug(TAG, "optimal sip server ip is " + SipRegistrationHelper.currentServerIp);
                Logger.logDebug(TAG, "connection test cost time is " + (System.currentTimeMillis() - beginTime));

                // Stored only after the pings finish, so a call with the same list made in the
                // meantime runs its own measurement.
                lastServerList = servers;
                latencyResults = latencies;
            }
        });
    }

    /**
     * Compares sorted copies, so order does not matter and the inputs are left untouched.
     * Duplicates count, so [a, a, b] and [a, b, b] differ. Two nulls are equal.
     */
    public static boolean isSameList(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null) return true;

        if ((list1 == null && list2 != null) || (list1 != null && list2 == null)) return false;

        if (list1.size() != list2.size()) return false;

        List<String> sortedList1 = new ArrayList<>(list1);
        List<String> sortedList2 = new ArrayList<>(list2);

        Collections.sort(sortedList1);
        Collections.sort(sortedList2);
        return sortedList1.equals(sortedList2);
    }

    static class ServerLatency implements Comparable<ServerLatency> {

        public String ip;
        public Integer latency;

        public ServerLatency(String ip, Integer latency) {
            this.ip = ip;
            this.latency = latency;
        }

        @Override
        public int compareTo(ServerLatency anotherInstance) {
            return latency.compareTo(anotherInstance.latency);
        }
    }

    /**
     * Averages only the replies that parsed. The success rate is parsed replies over the six
     * expected: 4 replies give 400 / 2 / 3 = 66 percent. A server with no parsed replies is not
     * reported.
     */
    private static void reportLatency(List<Integer> latencies, String url) {
        if (latencies == null || latencies.size() <= 0) return;
        int sum = 0;
        for (Integer latency : latencies) {
            sum = sum + latency;
        }

        int averagePing = sum / latencies.size();
        int pingSuccessRate = ((latencies.size() * 100) / PING_REPLIES) / PING_ROUNDS;
        Logger.logDebug(TAG, "latencies = " + latencies
                + " averagePing = " + averagePing + " pingSuccessRate = " + pingSuccessRate +
                " url = " + url);
        SipReportUtils.reportSipPing(BaseApplication.getAppContext(), averagePing, url, pingSuccessRate);
    }
}
