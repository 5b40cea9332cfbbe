/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * An OAuth scope that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	public String getScopeUri() {
		return scopeUri;
	}
}
