package net.syladex.yolocall.region;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.util.DeviceUtils;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.indiacall.R;
import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResultCallbacks;
import net.syladex.yolocall.language.LocaleUtils;
import net.syladex.yolocall.country.Country;

import org.xmlpull.v1.XmlPullParser;

/**
 * Process-wide singleton that holds the region list parsed from the raw regions XML and looks
 * regions up by code.
 */
public class RegionManager {
    private static RegionManager instance;
    private Context appContext;

    // List will not be set to null, only cleared and refilled when loading
    private List<Country> regions = new ArrayList<>();

    /**
     * Keeps only the application context, so the singleton cannot keep an Activity alive.
     */
    private RegionManager(@Nullable Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Get the regions from the local cache, loading them first if the cache is empty.
     */
    @NonNull
    @WorkerThread
    private List<Country> getRegions() {
        return loadRegions(false);
    }

    @NonNull
    @WorkerThread
    public Country getDefaultRegion() {
        // US is the fallback when the current region code has no entry in the list.
        Country defaultRegion = new Country("US", LocaleUtils.getLocalizedResources(appContext).getString(R.string.US), 1);
        String defaultCode = getCurrentRegionCode();
        defaultRegion = findRegion(defaultCode, defaultRegion);
        return defaultRegion;
    }

    /**
     * Only the first call uses the context. Later calls return the existing instance whatever is
     * passed.
     */
    public static synchronized RegionManager getInstance(@Nullable Context appContext) {
        if (instance == null) {
            instance = new RegionManager(appContext);
        }
        return instance;
    }

    /**
     * Return a list of available regions, from the memory cache if it is filled, otherwise loaded
     * on a background thread.
     */
    @AnyThread
    public void requestRegions(@NonNull final ResponseCallback<List<Country>> callback) {
        final LoadResult<List<Country>> result = new LoadResult<>();
        result.setSuccess(true);
        // A filled cache is delivered at once on the calling thread. An empty one is loaded on the
        // pool instead.
        synchronized (regions) {
            if (!regions.isEmpty()) {
                result.setData(regions);
                ResultCallbacks.deliver(result, callback);
                return;
            }
        }
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                result.setData(RegionManager.this.getRegions());
                ResultCallbacks.deliver(result, callback);
            }
        });
    }

    /**
     * Return current region code, taken from the MCC, then from the device country, falling back
     * to US.
     */
    @AnyThread
    @NonNull
    public String getCurrentRegionCode() {
        // Precedence is the MCC mapped through MccCountryMap, then DeviceUtils.getCountry, then
        // "US". An MCC with no map entry falls through to the device country.
        String mcc = null;
        if (!TextUtils.isEmpty(DeviceUtils.getMcc(appContext))) {
            mcc = MccCountryMap.getCountryByMcc(DeviceUtils.getMcc(appContext));
        }
        if (!TextUtils.isEmpty(mcc)) {
            return mcc;
        }

        String simCardCode = DeviceUtils.getCountry(appContext);
        if (!TextUtils.isEmpty(simCardCode)) {
            return simCardCode;
        }
        return "US";
    }

    /**
     * Return current region if having one, or try obtaining a valid default one, or return a
     * basic default instance. The result promised to be non-null.
     */
    @AnyThread
    public void requestDefaultRegion(@NonNull final ResponseCallback<Country> callback) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LoadResult<Country> result = new LoadResult<>();
                result.setSuccess(true);
                result.setData(getDefaultRegion());
                ResultCallbacks.deliver(result, callback);
            }
        });
    }

    /**
     * Return region by region code.
     */
    @AnyThread
    public void requestRegion(@NonNull final String regionCode, @NonNull final ResponseCallback<Country> callback) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LoadResult<Country> result = new LoadResult<>();
                Country region = findRegion(regionCode, null);
                // An unknown code is delivered with success false and no data.
                if (region == null) {
                    result.setSuccess(false);
                } else {
                    result.setSuccess(true);
                    result.setData(region);
                }
                ResultCallbacks.deliver(result, callback);
            }
        });
    }

    /**
     * Search region by code, should not be used in main thread.
     */
    @WorkerThread
    public Country findRegion(@NonNull String regionCode, @Nullable Country defaultRegion) {
        // This loads the list if it is empty, so the first call blocks on XML parsing.
        final List<Country> allRegions = getRegions();
        try {
            for (int i = 0; i < allRegions.size(); ++i) {
                Country region = allRegions.get(i);
                // The match is exact and case-sensitive, so "us" does not find "US".
                if (TextUtils.equals(regionCode, region.getCode())) {
                    return region;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultRegion;
    }

    /**
     * Load the regions from the raw resources, should not be done in main thread.
     *
     * @param reload When this is true, will reload from xml no matter it is loaded to memory before
     *               or not.
     */
    @NonNull
    @WorkerThread
    public List<Country> loadRegions(boolean reload) {
        // The lock is released while parsing. Two threads may parse at the same time, and the last
        // to finish replaces the list.
        synchronized (regions) {
            if (!regions.isEmpty() && !reload) {
                return regions;
            }
        }
        Resources r = LocaleUtils.getLocalizedResources(appContext);
        InputStream inputStream = r.openRawResource(R.raw.regions);
        String pkgName = appContext.getPackageName();
        XmlPullParser parser = Xml.newPullParser();
        List<Country> result = new ArrayList<>();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Each region tag must carry the code as its first attribute and the order as its
                // second. Attribute names are not checked.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("region")) {
                    String regionCode = parser.getAttributeValue(0);
                    // The display name comes from a string resource named after the region code,
                    // read from the localized resources.
                    String regionName = r.getText(r.getIdentifier(regionCode, "string", pkgName)).toString();
                    int order = Integer.valueOf(parser.getAttributeValue(1));
                    Country region = new Country(regionCode, regionName, order);
                    result.add(region);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The list is cleared and refilled, never reassigned, because the list object itself is
        // the lock every reader uses.
        synchronized (regions) {
            regions.clear();
            regions.addAll(result);
            return result;
        }
    }
}
