/*
 * Reads device properties by key. It checks Java system properties first and falls back to
 * Android's hidden SystemProperties through reflection. It also reports uptime and a combined
 * platform string.
 */
package com.fensaria.DeviceUtil;

import android.os.SystemClock;

import java.lang.reflect.Method;

public class DeviceInfo {

	static final String msfProperGsmVersionRilImpl = "gsm.version.ril-impl";
	static final String msfProperHardware = "ro.hardware";

	public static String getGsmVersionRilImpl() {
		return getSystemProperty(msfProperGsmVersionRilImpl);
	}

	static final String msfInfoUnknown = "unknown";

	private static String getSystemProperty(String key) {
		String value = System.getProperty(key);

		// Only a key missing from Java properties reaches reflection. A null result there becomes
		// unknown, but a thrown exception leaves the value null.
		if (null == value) {
			Exception e = null;
			try {
				Class<?> spClazz = Class.forName("android.os.SystemProperties");
				Method getMethod = spClazz.getDeclaredMethod("get", String.class);
				value = (String) getMethod.invoke(spClazz, key);
				if (null == value)
					value = msfInfoUnknown;
			} catch (Exception ex) {
				e = ex;
			}

			if (null != e)
				e.printStackTrace();
		}

		return value;
	}

	public static String getBuildDateTime() {
		return getSystemProperty("ro.build.date");
	}

	public static String getHardwareName() {
		return getSystemProperty(msfProperHardware);
	}

	public static long getDeviceRunTotalSeconds() {
		long ret = SystemClock.elapsedRealtime() / 1000;
		// Integer division floors, so under one second of uptime, such as 999 ms, gives 0, which
		// is reported as 1.
		if (0 == ret)
			ret = 1;

		return ret;
	}

	public static String getPlatform() {
		String rilImpl = getGsmVersionRilImpl();
		String hardware = getHardwareName();

		// 硬件名与 RIL 实现合并为平台信息
		return hardware + "|" + rilImpl;
	}
}
