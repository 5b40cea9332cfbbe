/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The error type of FacebookCallback.onError; the stand-in itself never reports one.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
