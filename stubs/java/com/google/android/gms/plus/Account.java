/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * The type of Plus.AccountApi.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {

	String getAccountName(GoogleApiClient client);
}
