/*
 * Runs the whole flow once and prints each result to stdout instead of asserting. The flow covers
 * the MAC, uuid and sysSecure strings, web view placement and close, and the notify queue with its
 * alarm fired into a notification. It ends with the analytics, login and pay calls.
 */
package com.mirorix.mds;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirorix.jni.SSDNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

// The start: Robolectric hosts Myth, then this does the engine's part, calling each SSDNative entry once.
@RunWith(RobolectricTestRunner.class)
public class MythStart {
	@Test
	public void start() throws Exception {
		// Routes Android log output, including the analytics agents' lines, to stdout so it shows
		// beside the printed results.
		ShadowLog.stream = System.out;
		Myth myth = Robolectric.buildActivity(Myth.class).setup().get();
		System.out.println("macAddress: " + SSDNative.macAddress());
		System.out.println("uuid: " + SSDNative.uuid());
		System.out.println("sysSecure(hello): " + SSDNative.sysSecure("hello"));

		SSDNative.webView(100, 200, 300, 400, "http://localhost/");
		ViewGroup content = (ViewGroup)myth.findViewById(android.R.id.content);
		// Takes content's last child, since webView appends its container there.
		WebView web = (WebView)((ViewGroup)content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)web.getLayoutParams();
		System.out.println("webView: " + shadowOf(web).getLastLoadedUrl() + " at " + lp.leftMargin + "," + lp.topMargin + " size " + lp.width + "x" + lp.height);
		SSDNative.webViewClose();
		System.out.println("webViewClose: views left " + content.getChildCount());

		SSDNative.notify("Your energy is full", System.currentTimeMillis() + 60000, "alert.wav", 60);
		AlarmManager alarms = (AlarmManager)myth.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The queue is read from the NOTIFY preferences. The alarm's delay is measured against
		// elapsedRealtime because the trigger time uses that clock.
		System.out.println("notify: queued " + myth.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE).getString("notify_data", "") + ", alarm in " + (alarm.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime()) + " ms");
		shadowOf(alarms).fireAlarm(alarm);
		// Drains the main looper so work queued by the fired alarm runs before the notifications
		// are read.
		shadowOf(myth.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager)myth.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("alarm fired, notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		}

		SSDNative.event("open_shop", 1);
		SSDNative.logLevel("12");
		SSDNative.logUserId(1, 20, "uc", "player1");
		SSDNative.logNormal(101, "stage1");
		SSDNative.logNormal(102, "stage1");
		SSDNative.logNormal(103, "stage2");
		SSDNative.sysLogin(1);
		// Sends anything pending on stderr before sysPay writes its line to stdout.
		System.err.flush();
		SSDNative.sysPay(1, 6, "order42");
	}
}
