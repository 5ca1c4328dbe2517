/*
 * Keeps the chosen language code in CacheHelper under one key, with "en" when none is saved, and
 * turns it into a Locale: "zh-TW" and "zh-CN" map to the Taiwan and China locales, and any other
 * code is used as a plain language. startWithLanguage saves a new choice and relaunches through a
 * task-clearing intent. wrapContext builds a context in that locale and layout direction and makes
 * it the process default, and recreateIfChanged rebuilds an activity that was created under a
 * different language.
 */
package net.syladex.yolocall.language;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import net.syladex.yolocall.base.cache.CacheHelper;

public class LocaleUtils {

  /**
   * An empty language means "en"; when it equals the saved one, nothing is saved or started.
   */
  public static void startWithLanguage(Activity from, String language, Intent intent) {
    if (TextUtils.isEmpty(language)) {
      language = getDefaultLanguage();
    }
    if (isSameLanguage(language)) {
      return;
    }
    saveLanguage(language);
    // Clearing the task makes every existing activity go away, so all screens are rebuilt with the
    // new language.
    intent.addFlags(
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    from.startActivity(intent);
  }

  public static boolean isRtlSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static String getSavedLanguage() {
    return CacheHelper.getString("sp_key_setting_save_language", getDefaultLanguage());
  }

  public static Locale getLocale() {
    String saveLanguage = CacheHelper
        .getString("sp_key_setting_save_language", getDefaultLanguage());
    Locale locale;
    if (TextUtils.isEmpty(saveLanguage)) {
      locale = Resources.getSystem().getConfiguration().locale;
    } else {
      if ("zh-TW".equals(saveLanguage)) {
        locale = Locale.TAIWAN;
      } else if ("zh-CN".equals(saveLanguage)) {
        locale = Locale.CHINA;
      } else {
        // The whole code becomes the language, e.g. "fr" gives French with no country.
        locale = new Locale(saveLanguage);
      }
    }
    return locale;
  }

  public static Resources getLocalizedResources(Context context) {
    Resources resources = context.getResources();
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.locale = LocaleUtils.getLocale();
    // The copy only avoids changing the configuration object in place; updateConfiguration still
    // changes the context's shared Resources, so later lookups through it use the saved locale.
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return resources;
  }

  private static void saveLanguage(String language) {
    CacheHelper.put("sp_key_setting_save_language", language);
  }

  private static String getDefaultLanguage() {
    return "en";
  }

  public static Context wrapContext(Context context) {
    if (!isRtlSupported()) {
      return context;
    }
    String language = getSavedLanguage();
    Locale locale = new Locale(language);
    if ("zh-TW".equals(language)) {
      locale = Locale.TAIWAN;
    }
    if ("zh-CN".equals(language)) {
      locale = Locale.CHINA;
    }
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    configuration.setLocale(locale);
    // The layout direction follows the locale, e.g. right-to-left for Arabic.
    configuration.setLayoutDirection(configuration.locale);
    // Changes the JVM-wide default Locale, which affects formatting everywhere in the process.
    Locale.setDefault(locale);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      LocaleList.setDefault(new LocaleList(locale));
    }
    return context.createConfigurationContext(configuration);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void applyLayoutDirection(Activity activity) {
    if (!isRtlSupported()) {
      return;
    }
    int layoutDirection = activity.getResources().getConfiguration().getLayoutDirection();
    // The decor view is set only when its direction differs from the configuration's.
    if (layoutDirection != activity.getWindow().getDecorView().getLayoutDirection()) {
      activity.getWindow().getDecorView().setLayoutDirection(layoutDirection);
    }
  }

  public static void recreateIfChanged(final Activity activity, String createdLanguage) {
    if (!isRtlSupported()) {
      return;
    }
    if (isSameLanguage(createdLanguage)) {
      return;
    }
    // Handler() binds to the calling thread's looper; posting defers recreate until the current
    // callback, such as onResume, has returned.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        activity.recreate();
      }
    });
  }

  private static boolean isSameLanguage(String language) {
    // TextUtils.equals counts two nulls as equal.
    return TextUtils.equals(language, getSavedLanguage());
  }
}
