/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The stand-in's login answers at once, so no activity result is ever Facebook's to handle.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
