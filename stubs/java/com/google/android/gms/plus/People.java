/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * The type of Plus.PeopleApi.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {

	Person getCurrentPerson(GoogleApiClient client);
}
