package net.syladex.yolocall.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.syladex.yolocall.base";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "net.syladex.yolocall.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10466;
  public static final String VERSION_NAME = "1.0.466";
}
