/*
 * Reports call state, loss of service and the SIM's carrier, all through TelephonyManager or
 * CtlDevision. getOperator matches the first five digits of the IMSI that readImsi fetches.
 * readImsi chooses how to fetch it by the platform name CtlDevision returns, and any name other
 * than "mtk" or "zhanxun" uses the default read.
 */
package com.fensaria.DeviceUtil;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/** The phone's call and service state, and the carrier of its SIM. */
public class PhoneInfo {
	public static final int OPERATOR_UNKNOWN = -1;
	public static final int OPERATOR_CHINA_MOBILE = 1;
	public static final int OPERATOR_CHINA_UNICOM = 2;
	public static final int OPERATOR_CHINA_TELECOM = 3;

	public static boolean isPhoneCalling(Context context) {
		// Ringing and off-hook both count as calling; only the idle state returns false.
		return telephony(context).getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	public static boolean isPhoneServiceOutOf(Context context) {
		ServiceState state = telephony(context).getServiceState();
		// A null service state reads as in service.
		return state != null && state.getState() == ServiceState.STATE_OUT_OF_SERVICE;
	}

	/** The carrier from the MCC and MNC at the start of the IMSI, read the way the chip platform needs. */
	public static int getOperator(Context context) {
		String imsi = readImsi(context);
		if (imsi == null) {
			return OPERATOR_UNKNOWN;
		}
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return OPERATOR_CHINA_MOBILE;
		}
		if (imsi.startsWith("46001")) {
			return OPERATOR_CHINA_UNICOM;
		}
		if (imsi.startsWith("46003")) {
			return OPERATOR_CHINA_TELECOM;
		}
		// Any other prefix, such as "310150123456789", ends as OPERATOR_UNKNOWN, just like a null
		// IMSI.
		return OPERATOR_UNKNOWN;
	}

	private static String readImsi(Context context) {
		String platform = CtlDevision.devisionPlatform();
		if ("mtk".equals(platform)) {
			return CtlDevision.getMtkImsi(context, CtlDevision.getMtkCurrentSimCard(context));
		}
		if ("zhanxun".equals(platform)) {
			return CtlDevision.getSpreadtrumImsi(context, CtlDevision.getSpreadtrumPhoneId(context));
		}
		return CtlDevision.getDefaultImsi(context);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
