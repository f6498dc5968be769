package com.galsavan.forum;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.galsavan.forum";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 115;
    public static final String VERSION_NAME = "2.8.0";
}
