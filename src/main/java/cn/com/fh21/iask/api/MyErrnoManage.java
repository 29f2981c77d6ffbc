/*
 * Turns a Captchar's errno into a toast for the three codes that have known messages.
 */
package cn.com.fh21.iask.api;

import android.content.Context;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.utils.MyLog;
import cn.com.fh21.iask.view.MyToast;

/**
 * 用来判断接口返回的errno码
 * */
public class MyErrnoManage {
	public static void errnoManage(Context ct, Captchar capthcer) {

		// Stays 0 when capthcer or its errno is null or not an integer, which falls to default and
		// shows nothing.
		int errno = 0;
		String messge = null;
		if (capthcer != null && capthcer.getErrno() != null) {
			try {

				errno = Integer.valueOf(capthcer.getErrno());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		MyLog.d("2222", "每个接口的返回 errno==" + errno);

		switch (errno) {
		case 10004:
			messge = ct.getString(R.string.errno_10004);
			break;
		case 10819:
			messge = ct.getString(R.string.errno_10819);
			break;
			
		case 10900:
			 messge = ct.getString(R.string.errno_10900);
			 break;
			 
		default:
			break;
		}
		// Codes other than 10004, 10819 and 10900 are only logged.
		if (messge != null) {
			MyToast.makeText(ct, R.drawable.fuceng_x, messge, Toast.LENGTH_LONG).show();
		}
	}
}
