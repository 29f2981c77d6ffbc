/*
 * Shows an "about" screen with rows for update checking, terms, about, the website and back.
 * install binds the views and, when online, checkVersion compares the installed version name with
 * the "banben" value stored in the SETTINGG preferences to choose which of two labels is visible.
 * Tapping update runs zmw, which re-reads the stored values and calls showDialog only when they
 * differ. showDialog configures an alert whose positive button downloads the package from the
 * stored "dizhi" address while a horizontal progress dialog tracks it, then starts an install
 * intent.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.VersionsUtils;
import cn.com.fh21.iask.view.MyAlertDialog;
import cn.com.fh21.iask.view.MyToast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Feihua extends Activity implements OnClickListener {

	private RelativeLayout update, fuwu, guanyu, guanwang;
	private ImageButton imgbtn_left;
	private TextView feihua_update;
	private TextView gengxin;
	/**
	 * Re-read from preferences before each comparison, with an empty string as the default.
	 */
	String dizhi, banben;
	private String versionname, tishi;

	/**
	 * Preferences file name passed to SharedPrefsUtil for every stored update value.
	 */
	public final static String SETTINGG = "feihua_banben";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feihua);
		// 返回初始化
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("关于健康通");
		install();
		click();
	}

	/**
	 * If the versions differ, gengxin is shown and feihua_update hidden; if they are equal, the
	 * opposite. For example, a stored "" against an installed "2.0" counts as different.
	 */
	private void checkVersion() {
		versionname = VersionsUtils.getVersions(getApplicationContext());
		banben = SharedPrefsUtil.getValue(Feihua.this, "banben", "",
				Feihua.SETTINGG);
		dizhi = SharedPrefsUtil.getValue(Feihua.this, "dizhi", "",
				Feihua.SETTINGG);
		try {
			if (NetworkUtils.isConnectInternet(Feihua.this)) {
				if (!banben.equals(versionname)) {
					gengxin.setVisibility(View.VISIBLE);
					feihua_update.setVisibility(View.GONE);
				} else {
					feihua_update.setVisibility(View.VISIBLE);
					gengxin.setVisibility(View.GONE);
				}

			} else {
				MyToast.makeText(Feihua.this, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void click() {
		update.setOnClickListener(this);
		fuwu.setOnClickListener(this);
		guanyu.setOnClickListener(this);// 点击关于
		guanwang.setOnClickListener(this); // 点击官网
		imgbtn_left.setOnClickListener(this); // 点击返回按钮
	}

	private void install() {
		// 检查更新
		update = (RelativeLayout) findViewById(R.id.update);
		// 服务条款
		fuwu = (RelativeLayout) findViewById(R.id.serve);
		// 关于
		guanyu = (RelativeLayout) findViewById(R.id.about);
		// 官网
		guanwang = (RelativeLayout) findViewById(R.id.vaecn);
		feihua_update = (TextView) findViewById(R.id.feihua_update);
		gengxin = (TextView) findViewById(R.id.feihua_asd);
		if (NetworkUtils.isConnectInternet(Feihua.this)) {
			checkVersion();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches every row and the back button through this single listener by view id.
		switch (v.getId()) {
		case R.id.imgbtn_left: {
			finish();
			break;
		}
		// 点击检查更新
		case R.id.update: {
			if (NetworkUtils.isConnectInternet(Feihua.this)) {
				zmw();
			} else {
				MyToast.makeText(Feihua.this, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// 关于
		case R.id.about: {
			Intent intent_about = new Intent(Feihua.this, Guanyu.class);
			startActivity(intent_about);
			break;
		}

		// 服务协议
		case R.id.serve: {
			Intent intent_serve = new Intent(Feihua.this, Fuwu.class);
			startActivity(intent_serve);
			break;
		}

		// 点击官网
		case R.id.vaecn: {
			Uri uri = Uri.parse("http://m.healthsite.example"); // 官网
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Re-reads the stored values on each tap, so a newer stored version is picked up without
	 * reopening the screen. Equal versions do nothing.
	 */
	public void zmw() {
		versionname = VersionsUtils.getVersions(getApplicationContext());
		banben = SharedPrefsUtil.getValue(Feihua.this, "banben", "",
				Feihua.SETTINGG);
		dizhi = SharedPrefsUtil.getValue(Feihua.this, "dizhi", "",
				Feihua.SETTINGG);
		try {
			if (!banben.equals(versionname)) {
				showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created anew on each showDialog call and shared with the download callbacks.
	 */
	private ProgressDialog pd;

	public void showDialog() {
		pd = new ProgressDialog(this);
		final MyAlertDialog ad = new MyAlertDialog(this, 0, "立即更新", "下次再说");
		ad.setTitle("温馨提示");
		tishi = SharedPrefsUtil.getValue(Feihua.this, "tishi", "",
				Feihua.SETTINGG);
		ad.setMessage(tishi);

		ad.setPositiveButton("立即升级", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("提示");
				pd.setMessage("正在下载中");
				// Guards against calling show on a dialog that is already visible.
				if (!pd.isShowing())
					pd.show();
				HttpUtils hu = new HttpUtils();
				hu.download(dizhi, "/sdcard/healthapp2048.apk",
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// The package-archive MIME type lets the system installer handle
								// the downloaded file.
								Intent it = new Intent(Intent.ACTION_VIEW);
								it.setDataAndType(Uri.parse("file://"
										+ "mnt/sdcard/healthapp2048.apk"),
										"application/vnd.android.package-archive");
								startActivity(it);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// On failure the progress dialog is closed before the message
								// appears, so it does not stay on screen.
								pd.dismiss();
								MyToast.makeText(Feihua.this, R.drawable.fuceng_x,
										"下载失败", Toast.LENGTH_LONG).show();
							}

							// Progress and maximum are scaled down by 1000 so large byte counts
							// fit in an int. For example, total 5,000,000 and current 2,500,000
							// give a max of 5000 and a progress of 2500. The dialog closes once
							// current equals total.
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								pd.setProgress((int) (current / 1000));
								pd.setMax((int) (total / 1000));
								if (current == total) {
									pd.dismiss();
								}
							}

							public void onStart() {
								super.onStart();

							};
						});
			}
		});
		// Declining only closes the alert; the next tap on update builds it again.
		ad.setNegativeButton("下次再说", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Calls the activity's own trim callback directly on every pause.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

}
