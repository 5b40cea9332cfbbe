/*
 * Logs an object's toString() at info level under one fixed tag.
 */
package com.calnelix.askadoctor;

import android.util.Log;

public final class Debug {

	private Debug() {
	}

	public static void out(Object anObject) {
		Log.i("info DEV", anObject.toString());
	}
}
