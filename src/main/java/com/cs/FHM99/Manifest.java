/*
 * Holds two permission name strings as constants for use in code.
 */
package com.cs.FHM99;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.cs.FHM99.permission.C2D_MESSAGE";
		public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
	}
}
