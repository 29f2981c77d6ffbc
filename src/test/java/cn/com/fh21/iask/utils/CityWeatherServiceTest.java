/*
 * Checks how QuestinDetailActivity drives the question-polling service. The activity starts the
 * service with its qid and registers one receiver for the service's broadcast. A later poll brings
 * an answer added to the stub backend into the list, and closing the screen stops the service and
 * removes the receiver. A second test covers a start with no intent.
 */
package cn.com.fh21.iask.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;

import com.google.gson.JsonParser;

/** The question-polling service: the open question screen starts it with its qid, and renders the detail it broadcasts every 20 s. */
public class CityWeatherServiceTest extends AppTest {

	/**
	 * Counts only the receivers whose filter has the service's broadcast action, so other
	 * receivers the app registers don't affect the 1 and 0 that are asserted.
	 */
	private static long receivers(Application app) {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction(CityWeatherService.BROADCASTACTION)).count();
	}

	@Test
	public void openQuestionIsFetchedAgainEveryTwentySecondsUntilClosed() {
		Application app = RuntimeEnvironment.getApplication();
		long start = System.currentTimeMillis();
		ActivityController<QuestinDetailActivity> screen = Robolectric.buildActivity(QuestinDetailActivity.class,
				new Intent(app, QuestinDetailActivity.class).putExtra("qid", "3").putExtra("pagetype", "0")).setup();
		ListView list = screen.get().findViewById(R.id.quesstion_listview);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		int rows = list.getCount();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CityWeatherService.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("qid"));
		assertEquals(1, receivers(app));
		ServiceController<CityWeatherService> service = Robolectric.buildService(CityWeatherService.class, started)
				.create().startCommand(0, 1);

		// A doctor answers in the meantime; the next poll, 20 s on, brings the answer to the screen.
		idleFor(500);
		backend.store().find("questions", "id", "3").getAsJsonArray("answers")
				.add(JsonParser.parseString("{id:'9',auid:'20003',content:'建议先查血HCG。',time:'" + (start / 1000 + 1) + "'}"));
		// Waits at most three times and stops as soon as a row appears, so the wait can cover the
		// 20 s poll interval.
		for (int i = 0; i < 3 && list.getCount() == rows; i++) {
			idleUntil(() -> list.getCount() > rows);
		}
		assertEquals(rows + 1, list.getCount());
		// At least 20 s must have passed, which shows the row came from a timed repeat and not
		// from the first fetch.
		assertTrue(System.currentTimeMillis() - start >= 20000);
		assertTrue(rowTexts(list, R.id.q_a_i_answer).contains("建议先查血HCG。"));

		screen.pause().stop().destroy();
		assertEquals(CityWeatherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, receivers(app));
		service.destroy();
		// A cancelled java.util.Timer rejects new tasks with IllegalStateException, so this shows
		// that destroy cancelled the service's timer.
		assertThrows(IllegalStateException.class, () -> service.get().timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void stickyRestartWithoutIntentPollsNothing() {
		ServiceController<CityWeatherService> service = Robolectric.buildService(CityWeatherService.class).create();
		// A null intent, which the platform passes when it recreates a sticky service, carries no
		// qid, so the timer must stay unset.
		service.get().onStartCommand(null, 0, 1);
		assertNull(service.get().timer);
		service.destroy();
	}
}
