package cn.com.fh21.iask.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Unreadmsgnum;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Started by the alarm of PollingUtils. Each start asks the server for the logged-in user's unread
 * message count. When it has grown, the open question screen is told to refresh
 * ("com.feihua21.receiver", with the "mques" counter of messages it has not shown yet) and, unless
 * that screen is in front, a notification is shown.
 */
public class PollingService extends Service {

	/** Received by QuestinDetailActivity, which then fetches the question again. */
	public static final String ACTION_NEW_MESSAGE = "com.feihua21.receiver";
	/** Sent by MessagePager on a pull-down refresh ("isrefresh") and on logout ("isunlogin"). */
	public static final String ACTION_MESSAGE_STATE = "cn.com.fh21.iask.receiver";

	private RequestQueue mQueue;
	private IAskApi api;
	/** The unread count last seen; only a larger count is news. */
	private int lastNum = 0;

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The user is reading the messages or has logged out: the notifications are stale.
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
			if (intent.getBooleanExtra("isunlogin", false)) {
				lastNum = 0;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mQueue = Volley.newRequestQueue(getApplicationContext());
		api = new IAskApiImpl(getApplicationContext());
		IntentFilter filter = new IntentFilter(ACTION_MESSAGE_STATE);
		registerReceiver(stateReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		poll();
		return START_NOT_STICKY;
	}

	/**
	 * Asks for the unread count while a user is logged in; the saltkey cookie names the user.
	 */
	void poll() {
		if (!IaskApplication.getInstance().judgeLogin()) {
			lastNum = 0;
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		api.getGet(mQueue, IAskApiConfig.url_app_unreadmsgnum, params, new UiListener() {
			@Override
			public void OnChange(Object object) {
				Unreadmsgnum unread = (Unreadmsgnum) object;
				if (unread != null && "0".equals(unread.getErrno())) {
					try {
						onUnreadCount(Integer.parseInt(unread.getNum()));
					} catch (NumberFormatException e) {
						// no count in the answer: nothing to report
					}
				}
			}
		}, IAskApiConfig.REQUEST_METHOD_APP_UNREADMSGNUM);
	}

	void onUnreadCount(int num) {
		int added = num - lastNum;
		lastNum = num;
		if (added <= 0) {
			return;
		}
		int mques = SharedPrefsUtil.getValue(this, "mques", 0) + added;
		SharedPrefsUtil.putValue(this, "mques", mques);
		Intent refresh = new Intent(ACTION_NEW_MESSAGE);
		refresh.setPackage(getPackageName());
		refresh.putExtra("mques", mques);
		sendBroadcast(refresh);
		// isSending is true while the question screen is in front: it shows the news itself.
		if (!IaskApplication.isSending) {
			IaskApplication app = IaskApplication.getInstance();
			int conn = app.getConn() + 1;
			app.setConn(conn);
			Intent open = new Intent(this, MainActivity.class);
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new MyNotification(this).showNewNotification(open, "新消息", "您有" + num + "条未读消息", conn);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stateReceiver);
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
