/*
 * Holds one constant string, SHARED_PREF, for use as a preferences name.
 */
package com.calnelix.utility;

public class Config {
    public static final String SHARED_PREF = "Device_ID";
}
