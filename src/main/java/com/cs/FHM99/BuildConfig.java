package com.cs.FHM99;

public final class BuildConfig {

	public static final String APPLICATION_ID = "com.cs.FHM99";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = Boolean.parseBoolean("false");
	public static final String FLAVOR = "th";
	public static final int VERSION_CODE = 21;
	public static final String VERSION_NAME = "1.0.23";
}
