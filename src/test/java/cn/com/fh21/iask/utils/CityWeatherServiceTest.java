package cn.com.fh21.iask.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.bean.QuestionDetail;

import com.google.gson.JsonParser;

/** The question-polling service: started with a qid, it broadcasts the question's detail every 20 s. */
public class CityWeatherServiceTest extends AppTest {

	@Test
	public void pollsTheQuestionEveryTwentySecondsUntilStopped() {
		Application app = RuntimeEnvironment.getApplication();
		List<QuestionDetail> got = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add((QuestionDetail) intent.getSerializableExtra("jsonstr"));
			}
		}, new IntentFilter(CityWeatherService.BROADCASTACTION));
		long start = System.currentTimeMillis();
		ServiceController<CityWeatherService> service = Robolectric.buildService(CityWeatherService.class,
				new Intent(app, CityWeatherService.class).putExtra("qid", "3")).create().startCommand(0, 1);

		assertTrue(idleUntil(() -> got.size() == 1));
		assertEquals("月经推迟十天，之前一直规律，是什么原因？", got.get(0).getQuestion().getDescription());
		assertEquals(2, got.get(0).getAnswer().size());
		// A doctor answers in the meantime; the next poll, 20 s on, brings the answer.
		backend.store().find("questions", "id", "3").getAsJsonArray("answers")
				.add(JsonParser.parseString("{id:'9',auid:'20003',content:'建议先查血HCG。',time:'" + (start / 1000 + 1) + "'}"));
		for (int i = 0; i < 3 && got.size() < 2; i++) {
			idleUntil(() -> got.size() >= 2);
		}
		assertEquals(2, got.size());
		assertTrue(System.currentTimeMillis() - start >= 20000);
		assertEquals("建议先查血HCG。", got.get(1).getAnswer().get(2).getContent());

		service.destroy();
		assertThrows(IllegalStateException.class, () -> service.get().timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}
}
