package com.fensaria.DeviceUtil;

/** One inserted SIM card as CtlDevision reads it on MTK: its slot, its id and its carrier ("CM", "CU", "CT"). */
public class SimInfo {
	public int simSlot;
	public long simId;
	public String type;
}
