/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * The signed-in person: a display name made from the account's e-mail, no photo and no profile
 * page.
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private final String displayName;

	public Person(String account) {
		String local = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
		this.displayName = local;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return new Image();
	}

	public String getUrl() {
		return "";
	}

	public static class Image {
		public String getUrl() {
			return "";
		}
	}
}
