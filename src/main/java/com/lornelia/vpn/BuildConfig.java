package com.lornelia.vpn;

/** Server endpoints and build metadata. */
public final class BuildConfig {
  /** The API server; the system property lornelia.api points it elsewhere (tests, the stand-in). */
  public static final String API_BASE = System.getProperty("lornelia.api", "http://203.0.113.10:8443");
  public static final String SHARE_URL = "http://203.0.113.10";
  public static final String APPLICATION_ID = "com.lornelia.vpn";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "2.4.0";
}
