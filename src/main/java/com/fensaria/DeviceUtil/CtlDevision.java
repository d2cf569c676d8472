/*
 * Reads SIM and subscriber details through hidden telephony APIs that differ by chipset platform.
 * devisionPlatform picks a platform label from two system properties supplied by DeviceInfo, and
 * callers then use the matching MTK or Spreadtrum reader. For MTK, getMtkCurrentSimCard joins the
 * inserted-SIM list from getMtkInsertSimInfo with the data-connection SIM id from settings to find
 * a slot. Each reflective reader catches every exception, prints it and returns null or -1, so
 * callers must treat those values as not available.
 */
package com.fensaria.DeviceUtil;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于提供一整套针对不同平台下获取IMSI的方法
 */

public class CtlDevision {
	
	/**
	 * 获取MTK平台下当前联网sim卡所在的卡槽，找不到对应卡时取第一张卡的卡槽，无卡信息时返回-1
	 */
	public static int getMtkCurrentSimCard(Context context){
		// Stays -1 only when there is no SIM list. A non-null list is never empty, because
		// getMtkInsertSimInfo returns null for an empty list, so the fallback to index 0 below
		// cannot go out of range.
		int currentSlot = -1;
		List<SimInfo> siminfos = getMtkInsertSimInfo(context);
		long currentSimId = getMtkMobileDataEnabled(context);
		if(siminfos!=null){
			// There is no break, so if two entries share the data SIM id, the later slot wins.
			// Example: ids 3 and 5 in slots 0 and 1 with data SIM 5 give slot 1, while data SIM 7
			// matches nothing and falls back to slot 0.
			for(int i=0;i<siminfos.size();i++){
				if(siminfos.get(i).simId == currentSimId){
					currentSlot = siminfos.get(i).simSlot;
				}
			}
			if(currentSlot==-1){
				currentSlot = siminfos.get(0).simSlot;
			}
		}
		return currentSlot;
	}	
	/**
	 * 获取mtk平台中设置联网的sim，未设置时返回-1
	 */
	public static long getMtkMobileDataEnabled(Context context){
		// The third argument is returned when the key is absent, which is how -1 comes to mean
		// that no data SIM is set.
		return Settings.System.getLong(context.getContentResolver(), "gprs_connection_sim_setting", -1);
	}

	/**
	 * 获取mtk平台中插入卡的信息，并根据ICCID前缀判断运营商
	 */
	public static List<SimInfo> getMtkInsertSimInfo(Context context){
		
		Class<?> simInfo;
		Method insertedSIMList = null;
		Field simSlotField = null;
		Field simIdField = null;
		Field iccIdField = null;
		List<SimInfo> simInfos = null;
		try {
			//获取到插入的sim卡信息，
			simInfo = Class.forName("android.provider.Telephony$SIMInfo");
			// Every member is looked up by name on a class that only some firmware provides. If
			// any lookup fails, the catch below turns that into a null result.
			insertedSIMList = simInfo.getDeclaredMethod("getInsertedSIMList", Class.forName("android.content.Context"));
			simSlotField = simInfo.getDeclaredField("mSlot");
			iccIdField = simInfo.getDeclaredField("mICCId");
			simIdField = simInfo.getDeclaredField("mSimId");
			@SuppressWarnings("unchecked")
			ArrayList<Object> slList = (ArrayList<Object>) insertedSIMList.invoke(simInfo,context);
			// An empty or null list yields null rather than an empty list, which
			// getMtkCurrentSimCard relies on before it reads index 0.
			if(slList!=null&&slList.size()>0){
				simInfos = new ArrayList<SimInfo>();
				for(int i=0;i<slList.size();i++){
				    SimInfo temp = new SimInfo();
					// The casts unbox the field values, so a field of another type throws
					// ClassCastException and the whole list is lost to the catch.
					temp.simSlot = (Integer) simSlotField.get(slList.get(i));
					temp.simId = (Long) simIdField.get(slList.get(i));
					String iccId = (String) iccIdField.get(slList.get(i));
                                              // A null ICCID, or one with an unlisted prefix,
                                              // leaves type unassigned.
                                              if (iccId == null) {

                                              } else if (iccId.startsWith("898600")||iccId.startsWith("898602")||iccId.startsWith("898607")){
                                                        // 移动
                                                        temp.type = "CM";
                                              } else if (iccId.startsWith("898601")){
                                                        // 联通
                                            		temp.type = "CU";
                                              } else if (iccId.startsWith("898603")) {
                                                        // 电信
                                            		temp.type = "CT";
                                              }

					simInfos.add(temp);
				}
				return simInfos;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据系统属性值来确认当前所在的平台，MTK,SPREADTRUM,灰模
	 */
	public static String devisionPlatform(){
		// Both values are lowercased so the substring checks ignore case. MTK is tested first, so
		// values that match both rules report mtk, and anything else falls through to greyproduct.
		String impl = DeviceInfo.getGsmVersionRilImpl().toLowerCase();
		String hard = DeviceInfo.getHardwareName().toLowerCase();
		if (-1 !=impl.indexOf("mt")&&-1!=hard.indexOf("mt")) {
			return "mtk";
		}else if (-1 !=impl.indexOf("android")&&-1!=hard.indexOf("sp")) {
			return "zhanxun";
		}else {
			return "greyproduct";
		}
	}


	
	/**
	 * MTK 平台下的 IMSI 读取
	 */
	public static String getMtkImsi(Context context,int pid){
		
		String imsi = null;
		String telephonyManagerClassName = "android.telephony.TelephonyManager";
        Class<?> telephonyClass;
        
        try {
            // A new TelephonyManager is built through its public Context constructor rather than
            // taken from the system service. The vendor method getSubscriberIdGemini(int) is then
            // called on it with the slot index pid.
            telephonyClass = Class.forName(telephonyManagerClassName);
            Constructor<?> telConstructor = telephonyClass.getConstructor(Context.class);
            Object telephonyManager = telConstructor.newInstance(context);
            Method getSubscriberId = telephonyClass.getDeclaredMethod("getSubscriberIdGemini", int.class);
            
            // getDeclaredMethod finds only methods declared on TelephonyManager itself.
            // setAccessible lets the call go through even if the method is not public.
            if(!getSubscriberId.isAccessible()){
            	getSubscriberId.setAccessible(true);
            }
            imsi = (String) getSubscriberId.invoke(telephonyManager,pid);
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return imsi;
	}
	/**
	 * SPREADTRUM 平台下 IMSI的读取
	 */
	public static String getSpreadtrumImsi(Context context,int pid){
		
		String imsi = null;
		String telephonyManagerClassName = "android.telephony.TelephonyManager";
        Class<?> telephonyClass;
        
        try {
            telephonyClass = Class.forName(telephonyManagerClassName);
            // Unlike the MTK reader, the slot is bound at construction through a (Context, int)
            // constructor, and the plain no-argument getSubscriberId then answers for that slot.
            Constructor<?> telConstructor = telephonyClass.getConstructor(Context.class,int.class);
            Object telephonyManager = telConstructor.newInstance(context,pid); 
            Method getSubscriberId = telephonyClass.getDeclaredMethod("getSubscriberId");
            
            if(!getSubscriberId.isAccessible()){
            	getSubscriberId.setAccessible(true);
            }
            imsi = (String) getSubscriberId.invoke(telephonyManager);
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return imsi;
	}
	
	/**
	 * SPREADTRUM 平台下获取默认联网的 phoneId，失败时返回-1
	 */
	public static int getSpreadtrumPhoneId( Context context ){

		int phoneId = -1;
        
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getMethod searches the public methods of the service's runtime class, inherited ones
            // included, for one taking a Context.
            Method getDefaultDataPhoneId = telephonyManager.getClass().getMethod("getDefaultDataPhoneId",Context.class);
            
            // A null result would fail on unboxing, and phoneId would stay -1.
            phoneId = (Integer) getDefaultDataPhoneId.invoke(telephonyManager,context);
            return phoneId;
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return phoneId;
	}
	
	/**
	 * 用于获取手机默认卡的方法，不分平台，直接采用此方式，获取默认卡的IMSI（只作识别不作运用）
	 */
	public static String getDefaultImsi(Context context){
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE );
		// The empty initial value is always overwritten. getSubscriberId may return null, and
		// without phone-state permission it throws SecurityException, which is not caught here.
		imsi = tm.getSubscriberId ();
		return imsi;
	}

}
