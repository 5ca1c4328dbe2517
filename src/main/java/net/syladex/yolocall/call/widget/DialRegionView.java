/*
 * Shows the selected country's flag and "+" code on the dial screen and caches the last country
 * given to setRegion. getRegion answers from that cache when it holds one, and otherwise asks
 * RegionManager for a default region. That requested region is not stored here, so a caller must
 * pass it to setRegion for it to show and be cached.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;

public class DialRegionView extends LinearLayout {

    private ImageView mDialCountryFlagIv;

    private TextView mDialCountryCodeTv;

    private Country mRegion;

    public DialRegionView(Context context) {
        super(context);
        initUI();
    }

    public DialRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.hh, this);
        mDialCountryFlagIv = findViewById(R.id.io);
        mDialCountryCodeTv = findViewById(R.id.in);
    }

    /**
     * A null callback makes this a no-op. With context null and nothing cached, the callback still
     * gets a successful result whose data is null.
     */
    public void getRegion(Context context, ResponseCallback<Country> result) {
        if (result == null) {
            return;
        }

        if (mRegion != null || context == null) {
            LoadResult<Country> loadResult = new LoadResult<>();
            loadResult.setSuccess(true);
            loadResult.setData(mRegion);
            result.onResponse(loadResult);
        } else {
            RegionManager.getInstance(context).requestDefaultRegion(result);
        }
    }

    public void setRegion(Country region) {
        if (region == null) {
            return;
        }

        mRegion = region;
        String countryCode = "+" + region.getSortOrder();
        mDialCountryCodeTv.setText(countryCode);
        // The size in sp steps down as the label grows: "+1" gets 20, "+1242" (5 characters) gets
        // 18 and "+12345" gets 15.
        mDialCountryCodeTv.setTextSize(countryCode.length() > 5 ? 15
                : (countryCode.length() > 4 ? 18 : 20));
        Bitmap flagBitmap = region.loadFlag(getContext());
        // A null flag leaves the previous image in place, which can leave an earlier country's
        // flag beside the new code.
        if (flagBitmap != null) {
            mDialCountryFlagIv.setImageBitmap(flagBitmap);
        }
    }
}
