/*
 * start opens the launcher intent, then each round waits for the next intent the app started and
 * opens it, tapping the a7s view once when nothing comes. Opening resolves the activity class,
 * runs it to resumed through Robolectric and settles. show then lays the window out at 360x640,
 * prints its shown texts and saves a numbered PNG, and the shot counter orders the pictures across
 * all screens.
 */
package net.syladex.yolocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app in Robolectric from its manifest's launcher activity, with the backend
 * replacement on 127.0.0.1, and follows the app's own intents screen by screen. Each screen's
 * visible text is printed and its picture saved under target/screens/. Where a screen waits for a
 * person, it taps what a new user would (the visitor sign-in on the welcome screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Pre-incremented in show, so the first picture is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = open(launch);
        // At most 12 further screens are followed after the launcher.
        for (int step = 0; step < 12 && current != null; step++) {
            Intent next = waitForNextScreen();
            // Nothing was started within the wait, so the screen may be waiting for a tap.
            if (next == null) {
                View visitor = current.findViewById(net.syladex.indiacall.R.id.a7s);
                if (visitor != null && visitor.isShown()) {
                    System.out.println("-- tap: sign in as a visitor");
                    visitor.performClick();
                    next = waitForNextScreen();
                }
            }
            // No screen came even after the tap, so the walk ends here.
            if (next == null) {
                break;
            }
            current = open(next);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = resolve(intent);
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // Gives backend replies and posted work 1.5 s to land before the screen is printed and
        // drawn.
        settle(1500);
        show(controller.get());
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        // An implicit intent gets the class the manifest resolves it to, written into the intent.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Polls up to 40 times with a 250 ms settle between polls, so a screen has at least 10 s of
     * wall time to start the next one before null is returned.
     */
    private Intent waitForNextScreen() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(250);
        }
        return null;
    }

    /** Lets background requests finish and runs what they post, including delayed work. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            // Runs the main-looper tasks due within the next 100 ms of its clock, delayed ones
            // included, while the real 50 ms sleep lets other threads run. settle(250) loops about
            // five times, so about 500 ms of app time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (System.currentTimeMillis() < end);
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A fixed 360x640 size gives the decor a non-zero width and height, which
        // Bitmap.createBitmap needs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 360, 640);
        List<String> texts = new ArrayList<>();
        collectText(decor, texts);
        // For example, the third screen, a SplashActivity, is named 03_SplashActivity.
        String name = String.format("%02d_%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collectText(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden branch is
        // skipped whole. Texts come out depth first, in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
