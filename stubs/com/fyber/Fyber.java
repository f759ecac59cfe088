// Stand-in for the Fyber ads SDK's entry point (com.fyber.Fyber): not the vendor's code. Starting it
// lets the stand-in requesters hand out ads; only the members the project calls are here.
package com.fyber;

import android.app.Activity;

public class Fyber {

	private static boolean started;

	private final String appId;
	private final Activity activity;
	private String securityToken;

	private Fyber(String appId, Activity activity) {
		this.appId = appId;
		this.activity = activity;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId, activity);
	}

	public static boolean isStarted() {
		return started;
	}

	public Fyber withSecurityToken(String token) {
		securityToken = token;
		return this;
	}

	public Settings start() {
		started = appId != null && activity != null;
		return new Settings();
	}

	public static class Settings {
		private boolean notifyOnCompletion = true;
		private boolean notifyOnReward = true;

		public Settings notifyUserOnCompletion(boolean notify) {
			notifyOnCompletion = notify;
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			notifyOnReward = notify;
			return this;
		}
	}
}
