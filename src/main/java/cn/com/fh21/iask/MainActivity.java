/*
 * Hosts the home screen: it starts the map SDK, puts a HomeFragment under the tag "HOME", reads
 * the launch extras and, when online and enough hours have passed since the time stored under
 * "data", asks the server about updates. The update reply is saved to preferences and then leads
 * to a forced dialog when the force flag is "1", or to an optional dialog when the server version
 * is newer and genxin is false. Both dialogs download the APK to one fixed path, check that its
 * signature matches the installed package, and only then open the installer. The back key opens an
 * exit dialog that finishes every activity in GloableParams.activitys, and onResume opens
 * MyAskActivity once when the "from" extra is "0".
 */
package cn.com.fh21.iask;

import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.CheckUpdate;
import cn.com.fh21.iask.bean.OnLineDoctor;
import cn.com.fh21.iask.fragment.HomeFragment;
import cn.com.fh21.iask.myask.MyAskActivity;
import cn.com.fh21.iask.personcenten.MyParams;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.VersionsUtils;
import cn.com.fh21.iask.view.MyAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity ，应用的主Activity，分别用Fragment实现首页的展示“HomeFragment”
 */
public class MainActivity extends FragmentActivity {

	/** 标记图滑动小圆点数组 */
	private List<View> lists;

	private HomeFragment home;
	/** 用于接收传递过来的值 */
	private Intent launchIntent;
	private String relevanceQuestionActivity;
	/**
	 * Static fields that live as long as the class; ct is set to this activity in onCreate and is
	 * used as the Context for preference reads and toasts.
	 */
	public static OnLineDoctor doctor;
	public static Context ct;
	/** api 接口 **/
	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas = new Parmas();
	/**
	 * Taken from the "genxin" launch extra; when true it hides only the optional dialog, never the
	 * forced one.
	 */
	private boolean genxin;
	private ProgressDialog pd;
	private String versionname;
	/**
	 * These four fields are filled from the update reply: dizhi is the download URL, tishi is the
	 * dialog message, and qiangzhi equal to "1" forces the update.
	 */
	String banben;
	String dizhi;
	String qiangzhi;
	String tishi;

	/**
	 * 初始化地图SDK，去掉标题栏并加载首页
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		// This must run before setContentView, which initData calls next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before initData because initData reads preferences through ct.
		ct = this;
		initData();

	}

	private void initData() {

		setContentView(R.layout.content_frame);

		api = new IAskApiImpl(this, false);
		mQueue = Volley.newRequestQueue(this);
		/** 将当前Activity添加到ListActivity中 */
		GloableParams.activitys.add(this);

		home = new HomeFragment();
		// The tag "HOME" is what getHomeFragment later looks up.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, home, "HOME").commit();

		launchIntent = getIntent();
		boolean isLaunchFromLogin = launchIntent.getBooleanExtra("login", false);
		genxin = launchIntent.getBooleanExtra("genxin", false);
		relevanceQuestionActivity = launchIntent.getStringExtra("from");
		int pageId = launchIntent.getIntExtra("pageId", 0);

		// Only a launch from login passes the serialized params and pageId on to the home
		// fragment.
		if (isLaunchFromLogin) {
			MyParams params = (MyParams) launchIntent
					.getSerializableExtra("params");
			home.setToPersomCenter(params, pageId);
		}

		/** 距上次提示超过 upnewdate 小时，则检查新版本 **/
		if (NetworkUtils.isConnectInternet(MainActivity.this)) {
			// With no stored value, old is 0, so the elapsed time is the whole epoch time and the
			// check runs. For example, if upnewdate were 24, the limit would be 24*3600*1000 =
			// 86,400,000 ms.
			long old = SharedPrefsUtil.getValue(ct, "data", 0L);
			long xin = System.currentTimeMillis();
			if (xin - old > IAskApiConfig.upnewdate * 3600 * 1000) {
				/** 获取版本号与手机版本号对比 */
				update();
			}
		} else {
			Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
		}

	}

	/** 记录新Intent的来源，在onResume中处理 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the "from" extra is refreshed here, and onResume acts on it.
		relevanceQuestionActivity = intent.getStringExtra("from");
	}

	/** 获取版本号与手机版本号对比 */
	private void update() {
		// The reply reaches OnChange as an Object, which is cast to CheckUpdate; a null object or
		// a null result changes nothing.
		api.getGet(mQueue, IAskApiConfig.url_app_check_update,
				parmas.getCompanyBank("ne"), new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {
							if (((CheckUpdate) object).getResult() != null) {
								banben = ((CheckUpdate) object).getResult()
										.getVersion();
								dizhi = ((CheckUpdate) object).getResult()
										.getDownload();
								qiangzhi = ((CheckUpdate) object).getResult()
										.getForceUpdate();
								tishi = ((CheckUpdate) object).getResult()
										.getMark();
								SharedPrefsUtil.putValue(MainActivity.this
										.getApplicationContext(), "banben",
										banben, "feihua_banben");
								SharedPrefsUtil.putValue(MainActivity.this
										.getApplicationContext(), "dizhi",
										dizhi, "feihua_banben");
								SharedPrefsUtil.putValue(MainActivity.this
										.getApplicationContext(), "tishi",
										tishi, "feihua_banben");

								versionname = VersionsUtils
										.getVersions(MainActivity.this);

								try {

									// Any exception in this block, including one from a null
									// qiangzhi, is printed and no dialog appears.
									if (qiangzhi.equals("1")) {
										showUpdate();
									} else {
										if (!genxin) {
											// The dot-separated parts are compared as numbers.
											// The optional dialog appears only when the server
											// version is newer than the installed one.
											if (compareVersions(banben, versionname) > 0) {

												showDialog();
											}
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}

				}, IAskApiConfig.REQUEST_APP_CHECK_UPDATE);
	}

	/**
	 * Compares dot-separated parts as integers, treating a missing part as 0. For example, "1.10"
	 * vs "1.9" gives 1 because 10 > 9, and "2.0" vs "2" gives 0. If any part is not a number, it
	 * falls back to String.compareTo, and only the sign of that result is used.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) {
					return p < q ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * @return the home
	 */
	public HomeFragment getHomeFragment() {
		// The fragment is fetched by tag rather than taken from the field, so this returns null if
		// no fragment with that tag is attached.
		home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(
				"HOME");
		return home;
	}

	/** 退出对话框 */
	public void dialog() {
		final MyAlertDialog ad = new MyAlertDialog(this, 0, "确定", "取消");
		ad.setTitle("");
		ad.setMessage("确认退出吗？");
		ad.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity was added to the list in initData, so the loop finishes it too.
				// The list is cleared afterwards so later registrations start from empty.
				if (GloableParams.activitys.size() > 1) {
					for (int i = 0; i < GloableParams.activitys.size(); i++) {
						GloableParams.activitys.get(i).finish();
					}
				} else {
					finish();
				}
				GloableParams.activitys.clear();
			}
		});

		ad.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	/** 点击返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 对返回键进行监听
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// The repeat count check means holding the key down opens the dialog only once.
			dialog();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		/** 判断是否需要展示关联信息，展示则拉起关联Activity */
		if ("0".equals(relevanceQuestionActivity)) {
			Intent intent = new Intent(this, MyAskActivity.class);
			intent.putExtra("isTel", true);
			// Reset before starting the activity so later resumes do not open MyAskActivity again.
			relevanceQuestionActivity = null;
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this activity is destroyed.
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued Volley requests that MyRequestFilter accepts, so replies do not
			// arrive after the activity stops.
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	/**
	 * The forced path sets only a positive button listener, and the progress dialog below cannot
	 * be cancelled.
	 */
	public void showUpdate() {
		pd = new ProgressDialog(this);
		MyAlertDialog ad = new MyAlertDialog(this, 1, "立即更新", null);
		ad.setTitle("温馨提示");
		ad.setMessage(tishi);

		ad.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("提示");
				pd.setMessage("正在下载中");
				if (!pd.isShowing()) {
					pd.show();
				}
				HttpUtils hu = new HttpUtils();
				hu.download(dizhi, "/sdcard/feihua2048.apk",
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								File apk = new File("/sdcard/feihua2048.apk");
								// An APK that fails the signature check is deleted and the
								// installer is not started.
								if (!isSignedAsThisApp(apk)) {
									apk.delete();
									return;
								}
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setDataAndType(
										Uri.parse("file://mnt/sdcard/feihua2048.apk"),
										"application/vnd.android.package-archive");
								startActivity(intent);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);

								// Progress is counted in units of 1000 bytes. For example, total
								// 5,500,000 and current 2,750,000 give max 5500 and progress 2750.
								pd.setProgress((int) (current / 1000));
								pd.setMax((int) (total / 1000));

								if (current == total) {

									pd.dismiss();
									// Unlike the optional path, a finished transfer here also
									// finishes this activity.
									finish();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								pd.dismiss();
								Toast.makeText(MainActivity.this, "下载失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onStart() {
								super.onStart();
							}
						});

			}
		});

	}

	/**
	 * Returns false if the archive cannot be read, carries no signatures, or names a different
	 * package. Otherwise it requires the installed signature array to equal the archive's element
	 * by element, in the same count and order. A missing installed package also yields false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The optional dialog closes itself before the download starts, and its progress dialog is
	 * left cancellable.
	 */
	public void showDialog() {
		pd = new ProgressDialog(this);
		final MyAlertDialog ad = new MyAlertDialog(this, 0, "立即更新", "下次再说");
		ad.setTitle("温馨提示");
		ad.setMessage(tishi);

		ad.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ad.dismiss();
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("提示");
				pd.setMessage("正在下载中");

				if (!pd.isShowing()) {
					pd.show();
				}
				HttpUtils hu = new HttpUtils();

				hu.download(dizhi, "/sdcard/feihua2048.apk",
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								File apk = new File("/sdcard/feihua2048.apk");
								if (!isSignedAsThisApp(apk)) {
									apk.delete();
									return;
								}
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setDataAndType(
										Uri.parse("file://mnt/sdcard/feihua2048.apk"),
										"application/vnd.android.package-archive");
								startActivity(intent);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);

								pd.setProgress((int) (current / 1000));
								pd.setMax((int) (total / 1000));

								// Here the progress dialog is only dismissed; the activity keeps
								// running.
								if (current == total) {
									pd.dismiss();
								}
							}

							@Override
							public void onStart() {
								super.onStart();
							}
						});

			}
		});

		ad.setNegativeButton("下次再说", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				// Saves the current time under "data", which initData compares against, so the
				// next check waits another upnewdate hours; the forced path never writes this
				// value.
				SharedPrefsUtil.putValue(ct, "data",
						Long.valueOf(System.currentTimeMillis()));
			}
		});

	}

}
