/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * An API that a GoogleApiClient is built with (only Plus.API here).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
