package com.brivirio.single_free.alumnus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.secretfriends.chatbook.b5737";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "b5737_global";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
  public static final String BOOK_ID = "5737";
  public static final String SERCERT_FILE = ".secret.dat";
  public static final String PID = "";
  public static final String MARKET = "GOOGLE";
  public static final boolean GLOBAL_SERVICE = true;
  public static final String PUBLIC_KEY = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
  public static final String ADMOB_APPKET = "YOUR_ADMOB_APP_ID";
  public static final String ADMOB_FULLSCREEN = "";
  public static final String ADMOB_REWARD = "YOUR_ADMOB_REWARD_UNIT_ID";
  public static final String ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
  public static final String VUNGLE_APPID = "YOUR_VUNGLE_APP_ID";
  public static final String TAPJOY_KEY = "YOUR_TAPJOY_SDK_KEY";
}
