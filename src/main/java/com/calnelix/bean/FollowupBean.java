/*
 * Carries a thread reference, a message reference, a package name and a followup flag through
 * plain accessors, with no rule linking them.
 */
package com.calnelix.bean;

public class FollowupBean {
	private String threadRefference;
	private String messageRefference;
	/**
	 * As a primitive boolean this reads false until setIsFollowup(true) is called, unlike the
	 * String fields, which start null; its getter is named isFollowup().
	 */
	private boolean isFollowup;
	private String packageName;

	public String getThreadRefference() {
		return threadRefference;
	}

	public void setThreadRefference(String threadRefference) {
		this.threadRefference = threadRefference;
	}

	public String getMessageRefference() {
		return messageRefference;
	}

	public void setMessageRefference(String messageRefference) {
		this.messageRefference = messageRefference;
	}

	public boolean isFollowup() {
		return isFollowup;
	}

	public void setIsFollowup(boolean isFollowup) {
		this.isFollowup = isFollowup;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
