package com.eldeza.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldeza.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "1.8.2";
  public static final String URL = "https://server-one.example/";
  public static final String URLIOP = "https://server-two.example";
}
