package com.mirorix.mds;

	public final class BuildConfig {
	    public final static boolean DEBUG = true;
	}
