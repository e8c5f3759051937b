/*
 * Tests that Myth is the launch activity and how SSDNative.notify keeps a queue. Entries are
 * stored as time=text=sound, joined by '|', under notify_data in the NOTIFY preferences. An
 * ELAPSED_REALTIME alarm is set for the first entry. Each fired alarm posts that entry's text
 * under the app name, drops it from the queue and schedules the next entry.
 */
package com.mirorix.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.mirorix.jni.SSDNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MythTest {
	private Myth myth;
	private ShadowAlarmManager alarms;
	private long now;

	@Before
	public void setUp() {
		myth = Robolectric.buildActivity(Myth.class).setup().get();
		alarms = shadowOf((AlarmManager)myth.getSystemService(Context.ALARM_SERVICE));
		// A zero time clears both the queue and the alarm, as the later tests show, so each test
		// starts with nothing queued.
		SSDNative.notify("", 0, "", 0);
		now = System.currentTimeMillis();
	}

	private String queue() {
		// The null default tells a key never written apart from an empty queue left after
		// draining.
		return myth.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE).getString("notify_data", null);
	}

	private long alarmIn() {
		// The trigger is on the elapsed-realtime clock, so subtracting elapsedRealtime gives the
		// milliseconds still to wait.
		return alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
	}

	@Test
	public void startLaunchesMyth() {
		// The package's launcher intent must resolve to Myth.
		assertEquals(Myth.class.getName(), myth.getPackageManager().getLaunchIntentForPackage("com.mirorix.mds").getComponent().getClassName());
		assertSame(myth, Myth.instance);
	}

	@Test
	public void notifyQueuesSetsAlarmForFirstAndZeroCancels() {
		SSDNative.notify("a", now + 60000, "alert.wav", 60);
		SSDNative.notify("b", now + 120000, "ring.wav", 120);
		// Entries keep call order. The last argument (60 or 120) is not stored.
		assertEquals((now + 60000) + "=a=alert.wav|" + (now + 120000) + "=b=ring.wav", queue());
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarms.peekNextScheduledAlarm().type);
		// The alarm is for the first entry, 60000 ms ahead less time already spent, and is
		// accepted in (50000, 60000].
		assertTrue(alarmIn() > 50000 && alarmIn() <= 60000);
		SSDNative.notify("", 0, "", 0);
		assertNull(alarms.peekNextScheduledAlarm());
		// After the cancel, only the new entry is queued.
		SSDNative.notify("c", now + 30000, "alert.wav", 30);
		assertEquals((now + 30000) + "=c=alert.wav", queue());
	}

	@Test
	public void alarmPostsFirstMessageAndSchedulesNextUntilEmpty() {
		NotificationManager nm = (NotificationManager)myth.getSystemService(Context.NOTIFICATION_SERVICE);
		SSDNative.notify("a", now + 60000, "alert.wav", 60);
		SSDNative.notify("b", now + 120000, "alert.wav", 120);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(myth.getMainLooper()).idle();
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title is the app name, and the text is the first queued entry.
		assertEquals(myth.getText(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals("a", shadowOf(n).getContentText());
		assertEquals((now + 120000) + "=b=alert.wav", queue());
		// Only b remains, so the next alarm is about 120000 ms out.
		assertTrue(alarmIn() > 110000 && alarmIn() <= 120000);

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(myth.getMainLooper()).idle();
		assertEquals("b", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		// Draining leaves an empty string rather than removing the key, and no alarm is set.
		assertEquals("", queue());
		assertNull(alarms.peekNextScheduledAlarm());

		// delivered entries are not queued again
		SSDNative.notify("c", now + 30000, "alert.wav", 30);
		assertEquals((now + 30000) + "=c=alert.wav", queue());
	}
}
