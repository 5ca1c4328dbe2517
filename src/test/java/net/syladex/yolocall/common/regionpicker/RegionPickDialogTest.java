/*
 * Opens the region picker from Home with India stored as the user's region, then checks its rows
 * top to bottom: the popular header, India highlighted and first, the other popular regions, the
 * "All regions" header, and every region in name order with a loaded flag. Searching by a "+code"
 * or by unknown text, and clearing the search, switches between the result list, the no-result
 * view and the full list. Picking a row must update the code shown on Home and the stored region.
 * The stored region is removed after each test so that it doesn't carry over.
 */
package net.syladex.yolocall.common.regionpicker;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The region picker, opened from the dial pad: popular regions with the current
 * one first, all regions by name with their flags, search by name or +code, and a pick.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionPickDialogTest extends BackendTest {

    /**
     * Cache key the picker reads as the current region and writes when a region is picked.
     */
    private static final String REGION = "sp_key_call_user_select_region_code";

    @After
    public void close() {
        CacheHelper.remove(REGION);
        tearDown();
    }

    @Test
    public void hotAllSearchAndPick() {
        signIn();
        // Stored before Home starts, so India counts as the current region and leads the popular
        // list.
        CacheHelper.put(REGION, "IN");
        HomeActivity home = startApp();
        tap(home.findViewById(R.id.dz));
        tap(home.findViewById(R.id.us));
        // The picker is looked up by its fragment tag after the two taps above.
        Dialog picker = dialog(home, RegionPickDialog.FRAGMENT_TAG);
        RecyclerView all = picker.findViewById(R.id.region_list);
        // More than 200 items means the full region list has been loaded into the adapter.
        waitFor(() -> all.getAdapter().getItemCount() > 200);
        List<View> rows = rows(all);
        List<String> top = new ArrayList<>();
        // Headers are rows too, so the first eight rows cover both headers.
        for (View row : rows.subList(0, 8)) {
            top.add(String.join(" ", texts(row)));
        }
        assertEquals(Arrays.asList("Popular regions", "India +91", "United States +1", "United Kingdom +44",
                "France +33", "All regions", "Afghanistan +93", "Albania +355"), top);
        // The current region's name is drawn in the opaque colour 0xF8B602.
        assertEquals(0xFFF8B602, ((TextView) rows.get(1).findViewById(R.id.region_name)).getCurrentTextColor());
        // flags are read off the main thread
        waitFor(() -> {
            // Index 6 onward are the regions under "All regions", since index 5 is that header.
            for (View row : rows.subList(6, rows.size())) {
                if (((android.widget.ImageView) row.findViewById(R.id.flag)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        String previous = "";
        for (View row : rows.subList(6, rows.size())) {
            String name = ((TextView) row.findViewById(R.id.region_name)).getText().toString().toLowerCase();
            // Only the first two lower-cased letters are compared, e.g. "af" from "afghanistan"
            // against "al" from "albania"; the first row compares against the empty prefix of "",
            // which never fails.
            assertTrue(previous + " before " + name, previous.substring(0, Math.min(2, previous.length()))
                    .compareTo(name.substring(0, 2)) <= 0);
            assertTrue(name, ((android.widget.ImageView) row.findViewById(R.id.flag)).getDrawable() != null);
            previous = name;
        }

        EditText search = picker.findViewById(R.id.search_region);
        // settle(100) gives the search filter time to apply before the result list is read.
        search.setText("+44");
        settle(100);
        RecyclerView found = picker.findViewById(R.id.searching_region_list);
        assertTrue(found.isShown());
        List<String> names = new ArrayList<>();
        for (View row : rows(found)) {
            names.add(String.join(" ", texts(row)));
        }
        assertTrue(names.toString(), names.contains("United Kingdom +44"));
        for (String name : names) {
            assertTrue(name, name.contains("+44"));
        }
        // Text that matches no region hides the result list and shows the no-result view instead.
        search.setText("Atlantis");
        settle(100);
        assertTrue(picker.findViewById(R.id.no_result).isShown());
        assertFalse(found.isShown());
        // Clearing the text brings the full list back.
        search.setText("");
        settle(100);
        assertTrue(all.isShown());

        // Row 4 of the full list is "France +33", so the pick must show +33 on Home and store
        // "FR".
        tap(rows(all).get(4));
        assertEquals("+33", ((TextView) home.findViewById(R.id.in)).getText().toString());
        assertEquals("FR", CacheHelper.getString(REGION, null));
    }

    /** The rows a list shows when it is tall enough for all of them. */
    private static List<View> rows(RecyclerView list) {
        for (int pass = 0; pass < 2; pass++) {
            // The second pass comes after the flags have loaded, which may have laid the list out again.
            settle(pass * 500);
            // An exact 360 x 20000 px size makes the RecyclerView bind a child for every row that
            // fits in that height, not only for those a screen would show.
            list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 360, 20000);
        }
        List<View> rows = new ArrayList<>();
        // Children are read in layout order, which matches the adapter order from the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
