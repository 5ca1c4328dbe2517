package net.syladex.yolocall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.syladex.indiacall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10466;
  public static final String VERSION_NAME = "1.0.466";
  // Fields from default config.
  public static final String PACKAGE_NAME = "net.syladex.indiacall";
  public static final String CHANNEL = "gp";
  public static final String BUILD_STAMP = "1572861008";
}
