/*
 * Every minute, starting one minute after start, a Timer thread posts a message to a Handler. The
 * Handler parses the stored date text into a Calendar and passes it to the callback inside a
 * LoadResult. start stores the text and the callback, and stop cancels the timer.
 */
package net.syladex.yolocall.call.picker;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class PeriodicTimeChecker {
    private Timer timer;
    private ResponseCallback<Calendar> resultCallback;
    private String dateText;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * parsing and the callback run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            parseAndNotify(dateText);
        }
    };

    public void start(String dateText, ResponseCallback<Calendar> resultCallback) {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 60000 ms and the ticks repeat every 60000 ms. The text and
        // the callback are assigned right after scheduling, well before the first tick.
        timer.schedule(task, 60 * 1000, 60 * 1000);
        this.dateText = dateText;
        this.resultCallback = resultCallback;
    }

    private void parseAndNotify(String dateText) {
        Calendar calendar = DateUtils2.toCalendar(dateText);
        LoadResult<Calendar> loadResult = new LoadResult<>();
        loadResult.setData(calendar);
        resultCallback.onResponse(loadResult);
    }

    /**
     * Cancelling stops future ticks. A message that is already queued on the handler can still be
     * delivered.
     */
    public void stop() {
        if (timer != null)
            timer.cancel();
    }
}
