/*
 * Handles the two broadcasts of the reminder flow. The reminder action set by
 * NotificationScheduler.setReminder posts a notification whose title and content come from
 * LocalData. The tap action from that notification starts the app's launch activity and marks the
 * app as opened this way on the singleton.
 */
package org.cocos2dx.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The flag lives on this singleton, not on the instance the system creates for each broadcast,
     * so readers must use getInstance; it is held only in memory.
     */
    private static AlarmReceiver INSTANCE;
    String TAG = "AlarmReceiver";
    Boolean isOpenFromAlarmReceiver = false;
    public static synchronized AlarmReceiver getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AlarmReceiver();
        }
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if( intent.getAction().equals("FHMNotic")){
            LocalData localData = new LocalData(context);
            NotificationScheduler.showNotification(context, AppActivity.class, localData.get_title(), localData.get_content() );
        }else if(intent.getAction().equals("FHMClickDailyAlarm")) {
            String packageName = context.getPackageName();
            final Intent notifyIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK is needed to start an activity from a receiver's context, which has no
            // activity task.
            notifyIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(notifyIntent);

            //保存目前是打開狀態時由alarm receiver觸發
            AlarmReceiver.getInstance().SetOpenFromAlarmReceiver(true);
        }
    }

    public void SetOpenFromAlarmReceiver(Boolean in_isOpenFromAlarmReceiver){
        isOpenFromAlarmReceiver = in_isOpenFromAlarmReceiver;
    }

    public boolean IsOpenFromAlarmReceiver(){
        Log.d(TAG,"IsOpenFromAlarmReceiver:" + (isOpenFromAlarmReceiver? "Yes":"NO" ) );
        return isOpenFromAlarmReceiver;
    }


}
