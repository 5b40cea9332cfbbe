/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * Only declared as a field type by the app; the stand-in never reports profile changes.
 */
package com.facebook;

public abstract class ProfileTracker {
}
