/*
 * Holds two shared string constants: a base URL ending in a slash, and ACCESS_TOKEN.
 */
package com.calnelix.askadoctor.utills;

public class Constants {
    public static final String BASE_URL = "https://backend.example/";
    public static final String ACCESS_TOKEN = "x-access-token";
}
