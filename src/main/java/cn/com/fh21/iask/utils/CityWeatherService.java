/*
 * Polls a question's detail in the background and broadcasts each response to the app.
 * onStartCommand reads the "qid" extra and replaces any earlier Timer with one that fires at once
 * and then every 20000 ms. Each tick sends a GET request through IAskApi on a Volley queue that is
 * created once and kept. The response callback stores the detail and sends it out with action
 * BROADCASTACTION under the extra "jsonstr". onDestroy cancels the timer and stops the queue,
 * which ends the polling.
 */
package cn.com.fh21.iask.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.PopupWindow;

import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.service.Parmas;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class CityWeatherService extends Service {

	private RequestQueue mQueue;
	Timer timer;
	private IAskApi api;
	private QuestionDetail detail;
	public static final String BROADCASTACTION = "com.jone.broad";
	private final int GOTOBROADCAST = 32;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting the service; no polling is scheduled
		// then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		qid = intent.getExtras().getString("qid");
		// Cancelling first means a new start command changes the polled qid rather than adding a
		// second timer.
		if (null != timer) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				api = new IAskApiImpl(getApplicationContext());
				if (mQueue == null) {
					mQueue = Volley.newRequestQueue(getApplicationContext());
				}
				// The request uses the qid field as it is when the tick runs, so a later start
				// command changes what earlier-scheduled ticks fetch too.
				api.getGet(mQueue, IAskApiConfig.url_question_detail,parmas.getQuestionDetail(qid), new UiListener() {
							@Override
							public void OnChange(Object object) {
								detail = (QuestionDetail) object;
								// An errno of "0" is logged as success ("成功"); anything else is
								// logged as failure ("失败").
								if ("0".equals(detail.getErrno())) {
									Log.i("msg", "成功");
								} else {
									Log.i("msg", "失败");
								}
								QuestionDetail jsonString = detail;
								if (null != jsonString) {
									Intent intent = new Intent();
									intent.setAction(BROADCASTACTION);
									// putExtra has no Object overload, so QuestionDetail must be
									// Serializable or Parcelable for this line to compile.
									intent.putExtra("jsonstr", jsonString);
									sendBroadcast(intent);
								}
							}}, IAskApiConfig.REQUEST_METHOD_QUESTION_DETAIL);
			}
		}, 0, 20000);
		return super.onStartCommand(intent, flags, startId);
	}

	private static final int UPDATAWEATHER = 16;
	private Parmas parmas = new Parmas();
	private String qid;
	private PopupWindow mPw;

	/**
	 * Returns null if getJsonStringGet throws, after logging the exception.
	 */
	private QuestionDetail getWeather(String qid) {
		QuestionDetail srsString = null;
		try {
			srsString = getJsonStringGet(qid);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("tag", e.getMessage());

		}
		return srsString;
	}

	/**
	 * Returns the latest detail stored by the request callback, or null before the first response.
	 */
	public QuestionDetail getJsonStringGet(String uri) throws Exception {
		return detail;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, closes both streams and decodes the bytes
	 * with the given charset.
	 */
	private String readData(InputStream inSream, String charsetName) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != timer) {
			timer.cancel();
		}
		if (null != mQueue) {
			mQueue.stop();
		}

	}
}
