package com.calnelix.askadoctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calnelix.askadoctor";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.42";
    public static final int VERSION_CODE = 52;
}
