/*
 * Holds one country entry: an upper-cased code, a display name and a sort order. getDefault builds
 * a US entry whose name is read from resources switched to the saved app language, and loadFlag
 * decodes the PNG under the assets flag folder that matches the code.
 */
package net.syladex.yolocall.country;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import net.syladex.yolocall.common.R;
import net.syladex.yolocall.language.LocaleUtils;

/**
 * 国家区号实体类
 */
public class Country {

    private String code = null;      //国家代码
    private String  name = null;      //国家名称
    private int     sortOrder   = 0;    //排序

    public Country() {

    }
    public int getSortOrder() {
        return sortOrder;
    }

    public String getName() {
        return name;
    }
    public String getCode() {
        return code;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }
    public void setCode(@NonNull String code) {
        // Upper-casing here makes "us" and "US" equal codes and gives the asset name used by
        // loadFlag; a null code throws NullPointerException.
        this.code = code.toUpperCase();
    }
    public void setSortOrder(@NonNull int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Deprecated
    public static Country getDefault(Context context) {
        return new Country(
            "US",
            LocaleUtils.getLocalizedResources(context).getString(R.string.US),
            1);
    }

    /**
     * Goes through the setters so the code is upper-cased the same way as with setCode.
     */
    public Country(@NonNull String code, @NonNull String name, @NonNull int sortOrder) {
        setCode(code);
        setName(name);
        setSortOrder(sortOrder);
    }


    @Deprecated
    @Nullable
    public Bitmap loadFlag(Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 keeps 2 bytes per pixel and drops alpha, halving memory against ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Code "US" opens "flag/US.png"; a missing asset throws and ends in the catch below.
            InputStream in = context.getAssets().open("flag/" + code + ".png");
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
