/*
 * Loads the native game library when the class loads; onCreate stores the activity in instance and
 * passes it to SSDNative.init.
 */
package com.mirorix.mds;

import android.app.Activity;
import android.os.Bundle;

import com.mirorix.jni.SSDNative;

public class Myth extends Activity {
	public static Myth instance;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		SSDNative.init(this);
	}
}
