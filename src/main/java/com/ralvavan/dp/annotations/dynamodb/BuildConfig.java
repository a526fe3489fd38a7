package com.ralvavan.dp.annotations.dynamodb;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.ralvavan.dp.annotations.dynamodb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.6.3.11";
  public static final boolean DEBUG = false;
  public static final String BRANCH = "release/4.6.3.x";
  public static final String COMMIT = "1a72362a03abf3b91f272d843ca6aa3f1c34cbd4";
  public static final String COMMIT_SHORT = "1a72362";
}
