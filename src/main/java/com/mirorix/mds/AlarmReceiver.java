/*
 * Shows a notification for the head of the queue stored under notify_data in the NOTIFY
 * preferences, then removes that entry and arms an alarm for the new head, or empties the queue
 * when nothing remains. Entries come from SSDNative.notify as timestamp=message=res joined by '|',
 * and the alarm is built with the same receiver and request code 0, so it replaces any alarm set
 * there.
 */
package com.mirorix.mds;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	public void onReceive(final Context context, Intent intent) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE);
		String notify_data = sharedPreferences.getString("notify_data", "");
		String[] array = notify_data.split("\\|");
		String item = array[0];
		String[] parts = item.split("=");
		String filename = "alert.wav";
		// The message is the second field; an optional third field names a sound file, otherwise
		// alert.wav.
		String message = parts[1];
		if(parts.length >= 3){
			filename = parts[2];
		}
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,message,System.currentTimeMillis());
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;

    	Intent notificationIntent = new Intent(context,Myth.class);

    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	// Tapping reopens Myth without stacking a copy when it is already on top; the app_name id
    	// also serves as the notification id, so each new notification replaces the previous one.
    	PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    	notification.setLatestEventInfo(context, context.getText(R.string.app_name),message, contentIntent);
    	if(filename == "alert.wav"){
    		notification.sound = Uri.parse("android.resource://"+context.getPackageName()+"");
    	}else{
    		notification.sound = Uri.parse("android.resource://"+context.getPackageName()+"");
    	}
        nm.notify(R.string.app_name, notification);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Drops the head and rejoins the rest, e.g. a|b|c becomes b|c, then arms the alarm for b's
        // timestamp.
        if(array.length >= 2){
        	String new_data = "";
        	for(int i=1;i < array.length; i++){
        		if(i > 1){
        			new_data += "|";
        		}
        		new_data += array[i];
        	}
			editor.putString("notify_data", new_data);
			editor.commit();

			String item_2 = array[1];
			String[] parts_2 = item_2.split("=");
			long timestamp_millis = Long.parseLong(parts_2[0]);	
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intentSys = new Intent(context.getApplicationContext(), AlarmReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentSys, PendingIntent.FLAG_UPDATE_CURRENT);
			// Same wall-clock to elapsed-realtime conversion as in SSDNative.notify; a timestamp
			// already in the past gives a trigger time before now, which AlarmManager fires at
			// once.
			long when = SystemClock.elapsedRealtime() + (timestamp_millis - (new Date()).getTime());
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME, when, pendIntent);
		}else{
			editor.putString("notify_data", "");
			editor.commit();
		}
	}
}
