/*
 * Follows one new-message poll from start to end. A logged-in MainActivity leads to a repeating
 * alarm, firing that alarm starts PollingService, and each startCommand is one poll against the
 * stub backend. A notification should appear only when the message count changes, so the test
 * polls three times: once with nothing new, once after a doctor answers, and once more with the
 * same count.
 */
package cn.com.fh21.iask.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApiConfig;
import stub.server.MessageApi;

/** The new-message polling that the app starts (its switch: SettingsTest). */
public class PollingTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void pollingNotifiesNewMessages() {
		logIn("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the activity's start-up work time to run before the alarm is read.
		idleFor(500);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm interval is in milliseconds, so pulltimer is taken as seconds and multiplied
		// by 1000 to compare exactly.
		assertEquals(IAskApiConfig.pulltimer * 1000L, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PollingService.class.getName(), start.getComponent().getClassName());
		// The service is built from the same intent the alarm sent, so it sees the same extras.
		ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, start).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// the home's message page has just fetched (and so read) the messages: nothing new
		service.startCommand(0, 1);
		idleFor(500);
		assertEquals(0, shadowOf(nm).size());

		MessageApi.doctorAnswers(backend, "20004", "2", "多喝口服补液盐，若有脱水或发热请就医。");
		service.startCommand(0, 2);
		assertTrue(idleUntil(() -> shadowOf(nm).size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新消息", n.tickerText.toString());
		// The poll also reaches the open main screen, which shows its unread hint.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_hint).getVisibility());

		// the same count again is no news
		service.startCommand(0, 3);
		idleFor(500);
		assertEquals(1, shadowOf(nm).size());
	}
}
