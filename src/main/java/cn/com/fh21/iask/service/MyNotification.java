/*
 * Builds and posts a system notification that opens the given Intent when tapped. The constructor
 * gets the NotificationManager and makes one Notification, and every showNewNotification call
 * reuses, overwrites and posts it under the caller's id.
 */
package cn.com.fh21.iask.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.R;

public class MyNotification extends Notification {

	private Notification mNotification;
	private NotificationManager mManager;
	Context context;
	private int icon;
	public MyNotification(Context context) {
		this.context = context;
		mManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		icon = R.drawable.ic_launcher;
		mNotification = new Notification();
	}

	// 显示新的通知栏消息
	public void showNewNotification(Intent intent, String tickerText, String title,
			int notifyId) {
		// 设置图标
		mNotification.icon = icon;
		// 设置ticker显示的消息
		mNotification.tickerText = tickerText;
		mNotification.defaults |= Notification.DEFAULT_SOUND;// 设置为默认的声音
		// Plain assignment replaces any earlier flags, and auto-cancel removes the notification
		// once tapped.
		mNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mNotification.when = System.currentTimeMillis();// 设置显示通知时间
		// 设置通知显示的参数
		Log.d("55555", "IaskApplication.getInstance().getConn()===" + IaskApplication.getInstance().getConn());
		// The request code comes from getConn(), and FLAG_CANCEL_CURRENT cancels a matching
		// existing PendingIntent so the new intent is used.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				IaskApplication.getInstance().getConn(),
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.setLatestEventInfo(context, tickerText, title,
				contentIntent);
		// 发送通知
		mManager.notify(notifyId, mNotification);
	}

}
