/*
 * Build constants for the app: package id, build type, flavor, version number and name, and the
 * debug flag.
 */
package net.syladex.yolocall.core;

public final class AppConfig {
  public static final String APPLICATION_ID = "net.syladex.yolocall.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10466;
  public static final String VERSION_NAME = "1.0.466";

  public static final boolean DEBUG = false;

  /**
   * Holds the same value as APPLICATION_ID.
   */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "net.syladex.yolocall.core";
}
