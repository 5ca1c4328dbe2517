package net.syladex.yolocall.secondnumber;

import static net.syladex.yolocall.AppDriver.collect;
import static net.syladex.yolocall.AppDriver.layout;
import static net.syladex.yolocall.AppDriver.open;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.tabs;
import static net.syladex.yolocall.AppDriver.tap;
import static net.syladex.yolocall.AppDriver.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Steps of the second-number and SMS tests: the numbers tab, buying a number, reading the tab's rows. */
public final class NumbersTestSupport {

    /** Home, with its second-number tab tapped. */
    public static HomeActivity secondNumberTab() {
        HomeActivity home = startApp();
        tabs(home).get(1).performClick();
        settle(300);
        return home;
    }

    /**
     * Buys the first US number on offer on the buy screen (opened with the intent the tab's entrance
     * starts), paid through the billing stand-in, which the caller has set paid; returns the number
     * as the offer showed it.
     */
    public static String buyNumber() {
        BuySecondNumberActivity buy = open(BuySecondNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuySecondNumberActivity.class));
        tap(buy, "United States");
        String number = firstOffer(buy);
        tap(buy, number);
        tap(buy, "$4.99");
        tap(buy, "Pay");
        tap(buy, "Done");
        return number;
    }

    /** The first number on offer in the buy screen's number step. */
    public static String firstOffer(FragmentActivity buy) {
        RecyclerView list = buy.findViewById(R.id.sec_num_step_list);
        waitFor(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.a3g)).getText().toString();
    }

    /** A number as the app sends it (E.164), from its shown form. */
    public static String e164(String shown) {
        return "+" + shown.replaceAll("\\D", "");
    }

    /** The tab's rows: each row's texts joined by " | ". */
    public static List<String> rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.xw);
        layout(home.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> texts = new ArrayList<>();
            collect(list.getChildAt(i), v -> v instanceof TextView, texts);
            StringBuilder row = new StringBuilder();
            for (View text : texts) {
                row.append(row.length() == 0 ? "" : " | ").append(((TextView) text).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private NumbersTestSupport() {
    }
}
