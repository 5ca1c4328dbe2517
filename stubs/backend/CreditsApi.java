/*
 * Stand-in: part of the replacement backend (see BackendServer). Earning credits: the daily
 * sign-in with its streak, the two reward boxes with their waiting times, rewarded videos with a
 * daily limit, doubling a reward once by watching a video, event rewards (invite tasks, shares),
 * short-video watch rewards and the turntable. Every grant is added to Accounts.Account.credit.
 * Keys follow the app's beans (data/model and data/credit, turntable/bean/BottomBean); codes follow
 * the credit screens: 7 not yet / already done (with the data to re-arm the countdown), 8 daily
 * limit reached, 2 nothing to double, 3 refused with a message.
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CreditsApi {

    /** Sign-in credits by streak day; from the 7th day on, the last one. */
    static final List<Integer> SIGN_CREDITS = Arrays.asList(10, 20, 30, 40, 50, 60, 100);
    static final int BOX1_CREDIT = 20;
    static final int BOX1_WAIT_S = 90;
    static final int BOX2_CREDIT = 50;
    static final int BOX2_WAIT_S = 300;
    static final int VIDEO_CREDIT = 30;
    static final int VIDEO_DAILY = 20;
    /** Short videos: this many credits per WATCH_S seconds watched, at most WATCH_DAILY times a day. */
    static final int WATCH_CREDIT = 5;
    static final int WATCH_S = 30;
    static final int WATCH_DAILY = 10;
    static final int EVENT_MAX_CREDIT = 200;
    static final int SPINS_DAILY = 5;
    /** The turntable's slices: credits, 0 for "Thanks", -9999 for the icon slice (no credits). */
    static final List<Integer> SPIN_SLICES = Arrays.asList(80, 100, 0, 150, 50, -9999, 200, 999);
    private static final Pattern INVITE_TASK = Pattern.compile("invite_(\\d+)_friends");

    /** One user's progress on the credit rules. */
    private static final class Progress {
        int streak;
        int totalSigns;
        String lastSign = "";
        String doubledSign = "";
        long box1Next;
        long box2Next;
        /** The last box reward that may still be doubled, or 0. */
        long boxToDouble;
        String videoDay = "";
        int videos;
        String watchDay = "";
        int watchRewards;
        long lastWatchReward;
        String spinDay = "";
        int spins;
        /** Claimed invite tasks, and other events as "eid@day". */
        final Set<String> events = new HashSet<>();
    }

    private final BackendServer server;
    private final Map<String, Progress> progress = new HashMap<>();
    private final LinkedList<Map<String, Object>> board = new LinkedList<>();
    private final Random random = new Random();

    CreditsApi(BackendServer server) {
        this.server = server;
        server.cloud.put("credit_feed", String.valueOf(SIGN_CREDITS.get(0)));
        server.cloud.put("credit_play", String.valueOf(BOX1_CREDIT));
        server.cloud.put("credit_clean", String.valueOf(BOX2_CREDIT));
        server.cloud.put("spin_credit_conf", SPIN_SLICES);
        server.post("sign/status", true, this::signStatus);
        server.post("sign", true, this::sign);
        server.post("ad/sign_double", true, this::signDouble);
        server.post("ad/video", true, this::adVideo);
        server.post("box/1", true, call -> openBox(call, true));
        server.post("box/2", true, call -> openBox(call, false));
        server.post("ad/box_double", true, this::boxDouble);
        server.post("event/reward", true, this::eventReward);
        server.post("video/reward", true, this::watchReward);
        server.post("turntable/board", true, call -> map("index", -1, "credit", 0, "board_list", new ArrayList<>(board)));
        server.post("turntable/spin", true, this::spin);
    }

    private Progress of(Call call) {
        return progress.computeIfAbsent(call.user.uid, uid -> new Progress());
    }

    private String today() {
        return LocalDate.now(server.clock).toString();
    }

    private long now() {
        return server.clock.millis();
    }

    private static int signCredit(int streak) {
        return SIGN_CREDITS.get(Math.min(streak, SIGN_CREDITS.size()) - 1);
    }

    private Object signStatus(Call call) {
        Progress p = of(call);
        boolean running = p.lastSign.equals(today()) || p.lastSign.equals(LocalDate.now(server.clock).minusDays(1).toString());
        return map("continue", running ? p.streak : 0, "total_continue", p.totalSigns,
                "last_sign_date", p.lastSign, "credit_list", SIGN_CREDITS);
    }

    /** One sign-in a day; the streak grows on consecutive days and starts again after a gap. */
    private Object sign(Call call) {
        Progress p = of(call);
        String today = today();
        if (p.lastSign.equals(today)) {
            throw new Fail(7, "You have already signed in today",
                    map("continue", p.streak, "total_continue", p.totalSigns, "credit_list", SIGN_CREDITS));
        }
        boolean consecutive = p.lastSign.equals(LocalDate.now(server.clock).minusDays(1).toString());
        p.streak = consecutive ? p.streak + 1 : 1;
        p.totalSigns++;
        p.lastSign = today;
        call.user.credit += signCredit(p.streak);
        return map("continue", p.streak, "total_continue", p.totalSigns, "credit_list", SIGN_CREDITS);
    }

    private static void requireWatched(Call call) {
        if (!"true".equals(call.str("is_done"))) {
            throw new Fail(2, "Watch the whole video to get the credits");
        }
    }

    /** Doubles today's sign-in credits, once. */
    private Object signDouble(Call call) {
        Progress p = of(call);
        String today = today();
        if (!p.lastSign.equals(today)) {
            throw new Fail(2, "Sign in first");
        }
        if (p.doubledSign.equals(today)) {
            throw new Fail(2, "Today's sign-in credits are already doubled");
        }
        requireWatched(call);
        p.doubledSign = today;
        call.user.credit += signCredit(p.streak);
        return null;
    }

    /** A rewarded video watched to its end, VIDEO_DAILY times a day. */
    private Object adVideo(Call call) {
        Progress p = of(call);
        String today = today();
        if (!p.videoDay.equals(today)) {
            p.videoDay = today;
            p.videos = 0;
        }
        if (p.videos >= VIDEO_DAILY) {
            throw new Fail(8, "No more video rewards today", map("count", p.videos, "allow_count", VIDEO_DAILY, "credit", 0));
        }
        requireWatched(call);
        p.videos++;
        call.user.credit += VIDEO_CREDIT;
        return map("count", p.videos, "allow_count", VIDEO_DAILY, "credit", VIDEO_CREDIT);
    }

    /**
     * Box 1 (play) and box 2 (clean) each open once per waiting time. When the app says a rewarded
     * video is available, the reward may be doubled once (ad/box_double).
     */
    private Object openBox(Call call, boolean first) {
        Progress p = of(call);
        long now = now();
        long next = first ? p.box1Next : p.box2Next;
        if (now < next) {
            throw new Fail(7, "The box is not ready yet",
                    map("credits", 0, "next_after", (next - now + 999) / 1000, "play_video", false));
        }
        int credit = first ? BOX1_CREDIT : BOX2_CREDIT;
        int wait = first ? BOX1_WAIT_S : BOX2_WAIT_S;
        if (first) {
            p.box1Next = now + wait * 1000L;
        } else {
            p.box2Next = now + wait * 1000L;
        }
        String adPlat = call.str("available_ad_plat");
        boolean playVideo = adPlat != null && !adPlat.isEmpty();
        p.boxToDouble = playVideo ? credit : 0;
        call.user.credit += credit;
        return map("credits", credit, "next_after", wait, "play_video", playVideo);
    }

    private Object boxDouble(Call call) {
        Progress p = of(call);
        if (p.boxToDouble == 0) {
            throw new Fail(2, "There is no box reward to double");
        }
        requireWatched(call);
        call.user.credit += p.boxToDouble;
        p.boxToDouble = 0;
        return null;
    }

    /**
     * An invite task ("invite_N_friends") pays its task credits once, after N invites. Other events
     * (shares) pay the credits asked for, up to EVENT_MAX_CREDIT, once a day each.
     */
    private Object eventReward(Call call) {
        Progress p = of(call);
        String eid = String.valueOf(call.str("eid"));
        Matcher task = INVITE_TASK.matcher(eid);
        long reward;
        String key;
        if (task.matches()) {
            int needed = Integer.parseInt(task.group(1));
            reward = server.invites.taskCredit(needed);
            if (reward < 0) {
                throw new Fail(3, "No such task: " + eid);
            }
            key = eid;
            if (!p.events.contains(key) && server.invites.count(call.user.uid) < needed) {
                throw new Fail(3, "Invite " + needed + " friends first");
            }
        } else {
            String asked = call.str("reward");
            reward = Math.max(0, Math.min(EVENT_MAX_CREDIT, asked == null ? 0 : Integer.parseInt(asked)));
            key = eid + "@" + today();
        }
        if (!p.events.add(key)) {
            throw new Fail(7, "This reward was already claimed", map("reward", 0, "eid", eid));
        }
        call.user.credit += reward;
        return map("reward", reward, "eid", eid);
    }

    /** Short videos: WATCH_CREDIT for every WATCH_S seconds watched, WATCH_DAILY times a day. */
    private Object watchReward(Call call) {
        Progress p = of(call);
        String today = today();
        if (!p.watchDay.equals(today)) {
            p.watchDay = today;
            p.watchRewards = 0;
        }
        if (p.watchRewards >= WATCH_DAILY) {
            throw new Fail(8, "No more video rewards today");
        }
        String duration = call.str("duration");
        long watched = duration == null ? 0 : Long.parseLong(duration);
        long since = now() - p.lastWatchReward;
        if (watched < WATCH_S * 1000L || since < WATCH_S * 1000L) {
            throw new Fail(7, "Keep watching", map("reward", 0, "next_after", WATCH_S));
        }
        p.watchRewards++;
        p.lastWatchReward = now();
        call.user.credit += WATCH_CREDIT;
        return map("reward", WATCH_CREDIT, "next_after", WATCH_S);
    }

    /** SPINS_DAILY spins a day; the slice is drawn here and its credits granted. */
    private Object spin(Call call) {
        Progress p = of(call);
        String today = today();
        if (!p.spinDay.equals(today)) {
            p.spinDay = today;
            p.spins = 0;
        }
        if (p.spins >= SPINS_DAILY) {
            throw new Fail(8, "No spins left today");
        }
        p.spins++;
        int index = random.nextInt(SPIN_SLICES.size());
        int credit = Math.max(0, SPIN_SLICES.get(index));
        if (credit > 0) {
            call.user.credit += credit;
            board.addFirst(map("name", call.user.nickname, "msg", "+" + credit + " credits"));
            if (board.size() > 10) {
                board.removeLast();
            }
        }
        return map("index", index, "credit", credit, "board_list", new ArrayList<>(board));
    }
}
