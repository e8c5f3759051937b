/* Stand-in for Umeng's game analytics (no served jar has these calls): it only logs each call. */
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void setPlayerLevel(String level) {
		Log.i(TAG, "setPlayerLevel " + level);
	}

	public static void setPlayerInfo(String userId, int age, int sex, String platform) {
		Log.i(TAG, "setPlayerInfo " + userId + " " + age + " " + sex + " " + platform);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}
}
