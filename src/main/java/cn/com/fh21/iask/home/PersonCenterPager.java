/*
 * Drives the personal-center page, switching between a logged-in panel and a logged-out panel,
 * showing the avatar, nickname and masked phone number, and routing row taps to other activities.
 * initView sets isLoggedIn and then calls instantiation, which finds the views, creates the API
 * object and Volley queue, and fills the panel from SharedPreferences; click then wires the shared
 * listener. onResume re-checks login, shows an update badge when online and the stored version
 * differs, and re-fetches the user by uid. getParams fetches through getData when the caller's
 * MyParams asks for a refresh, and getData also writes the results back to preferences. The
 * isLoggedIn field decides where onClick sends each tap, and the confirmed logout in dialogin
 * clears it.
 */
package cn.com.fh21.iask.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.base.BasePager;
import cn.com.fh21.iask.bean.GetUserByUid;
import cn.com.fh21.iask.personcenten.Binding;
import cn.com.fh21.iask.personcenten.Binding_xia;
import cn.com.fh21.iask.personcenten.Collect;
import cn.com.fh21.iask.personcenten.Feedback;
import cn.com.fh21.iask.personcenten.Feihua;
import cn.com.fh21.iask.personcenten.Install;
import cn.com.fh21.iask.personcenten.Login;
import cn.com.fh21.iask.personcenten.MyParams;
import cn.com.fh21.iask.personcenten.Password;
import cn.com.fh21.iask.personcenten.Register;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.VersionsUtils;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PersonCenterPager extends BasePager implements OnClickListener {

	private View view;
	private RelativeLayout collect;
	private Button tuichudenglu;
	private RelativeLayout password;
	private RelativeLayout binding;
	private TextView bdphone;// 绑定手机号码
	private RelativeLayout install;// 安装设置
	private RelativeLayout feedback;
	private RelativeLayout feihua;// 关于
	/**
	 * Hidden by getParams right after the user request is queued.
	 */
	private RelativeLayout jindu;// 要隐藏的进度条
	private Button login;
	private Button register;
	private RelativeLayout loggedInPanel;
	private RelativeLayout loggedOutPanel;
	private ImageView gengxin;// 更新d
	/**
	 * Handed to LoadingImage.show in getParams as the spinner for a refresh.
	 */
	private ImageView quan;// 进度圈

	private ImageView imageView;// 头像
	private TextView textView;// 昵称

	/**
	 * Name of the preferences file that checkVersionUpdate reads the "banben" key from.
	 */
	public static final String SETTINGG = "feihua_banben";// 初始登录版本

	private String versionname;// 版本
	private String banben;// 上次版本号
	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas;
	/**
	 * Set to true by instantiation when logged in, then overwritten from myParams.isA() in
	 * getParams, which is the only place it is read.
	 */
	private boolean needsRefresh;// 是否需要刷新
	/**
	 * onClick reads this to choose between the requested screen and Register; initView, onResume
	 * and the logout confirmation each write it.
	 */
	private boolean isLoggedIn;// 是否登录
	private RelativeLayout tuichu;

	/**
	 * Holds the raw mobile from the onResume fetch, which is saved to preferences before it is
	 * replaced by its masked form.
	 */
	private String maskedPhone;// 部分打码手机号
	private boolean hasMobile;// 是否已绑定手机号
	private String mobai;// 获得接口手机号
	/**
	 * Read from the "uid" preference in getParams, then used by getData both for the request and
	 * to write "uid" back.
	 */
	private String userId; // 用户id
	/**
	 * Masked phone from getData; unlike onResume, this masked form is what gets saved as "mobile".
	 */
	private String bang;
	private ProgressDialog pd;
	private IaskApplication iaskApplication;
	private RelativeLayout grade;

	public PersonCenterPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		view = View.inflate(ct, R.layout.personcenter, null);
		initTitleBar(view);
		imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.GONE);
		// 设置标题
		txt_title.setText("个人中心");
		// Must be set before instantiation, which branches on it to pick the visible panel.
		isLoggedIn = IaskApplication.getInstance().judgeLogin();
		instantiation();
		// 设置监听器
		click();
		return view;
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersionUpdate() {
		versionname = VersionsUtils.getVersions(ct);// 拿到当前版本号
		// 0.pull出来的值与本次的产品版本号比较判断版本更新
		banben = SharedPrefsUtil.getValue(ct, "banben", "", SETTINGG);
		try {

			if (!banben.equals(versionname)) {
				gengxin.setVisibility(View.VISIBLE);
			} else {
				gengxin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		if (NetworkUtils.isConnectInternet(ct)) {// 当有网才会提示
			checkVersionUpdate();
		} else {// 没网隐藏更新
			gengxin.setVisibility(View.GONE);// 所有的所有没网的情况下都不需要更新
		}
		
		// 添加登录判断：
		if(IaskApplication.getInstance().judgeLogin()){
			isLoggedIn = IaskApplication.getInstance().judgeLogin();
			bdphone.setVisibility(View.VISIBLE);
			loggedInPanel.setVisibility(View.VISIBLE);
			tuichu.setVisibility(View.VISIBLE);
			loggedOutPanel.setVisibility(View.GONE);
			// With no stored uid no request is made and the placeholder avatar and nickname are
			// shown instead.
			String ud = SharedPrefsUtil.getValue(ct, "uid", "");
			if(!TextUtils.isEmpty(ud)){
				// The request runs asynchronously; OnChange fills the views only when the response
				// arrives, and a null response leaves them unchanged.
				api.getGet(mQueue, IAskApiConfig.url_get_user_by_uid, parmas.getUserByUid(ud), new UiListener() {

					@Override
					public void OnChange(Object object) {
						if (object != null) {
							String g = ((GetUserByUid) object).getDefault_avatar();
							String b = ((GetUserByUid) object).getFrontend_nickname();
							maskedPhone = ((GetUserByUid) object).getMobile();
							SharedPrefsUtil.putValue(ct,"mobile",maskedPhone);
							if (maskedPhone != null && maskedPhone.length() == 11) {
								// Keeps the first three and last four digits, e.g. 13812345678
								// becomes 138****5678; values of any other length are shown
								// unchanged.
								maskedPhone = maskedPhone.substring(0, 3) + "****" + maskedPhone.substring(7);
							}
							bdphone.setText(maskedPhone);

							// 创建显示图片的配置参数
							DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory()
									.cacheOnDisc().build();
							// 创建图片加载器的配置ImageLoaderConfiguration
							ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct.getApplicationContext())
									.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
									.discCacheFileNameGenerator(new Md5FileNameGenerator())
									.tasksProcessingOrder(QueueProcessingType.LIFO).build();
							// 初始化图片加载器
							ImageLoader.getInstance().init(config);

							ImageLoader.getInstance().displayImage(g, imageView);
							textView.setText(b);
							//加上一个判断是不是已经绑定了手机
							if (TextUtils.isEmpty(maskedPhone)){
								hasMobile=false;
							}else {
								hasMobile=true;
							}
						}
						
					}
				}, IAskApiConfig.REQUEST_GET_USER_BY_UID);
			}else{
				
				imageView.setImageResource(R.drawable.mrtx);
				textView.setText("示例用户");
				bdphone.setText("");
			}
			// The logout button listener is attached again on each resume while logged in.
			tuichudenglu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogin();
				}
			});

		}else{
			// Only the phone text is hidden here; panel visibility stays as earlier calls left it.
			isLoggedIn=false;
			bdphone.setVisibility(View.GONE);
		}
	};

	/**
	 * 实例化组件 需要区分登录与未登录的情况
	 */
	private void instantiation() {

		iaskApplication = new IaskApplication();
		collect = (RelativeLayout) view.findViewById(R.id.collect);
		tuichudenglu = (Button) view.findViewById(R.id.Register_tuichu);
		password = (RelativeLayout) view.findViewById(R.id.password);
		binding = (RelativeLayout) view.findViewById(R.id.binding);
		install = (RelativeLayout) view.findViewById(R.id.install);
		feedback = (RelativeLayout) view.findViewById(R.id.feedback);
		feihua = (RelativeLayout) view.findViewById(R.id.guanyufeihua);
		tuichu = (RelativeLayout) view.findViewById(R.id.tuichu);
		login = (Button) view.findViewById(R.id.login);
		jindu = (RelativeLayout) view.findViewById(R.id.question_title_ratio);
		quan = (ImageView) view.findViewById(R.id.jindu_quan);
		register = (Button) view.findViewById(R.id.register);
		gengxin = (ImageView) view.findViewById(R.id.PersonCenter_gengxin);
		loggedInPanel = (RelativeLayout) view.findViewById(R.id.zmw);
		loggedOutPanel = (RelativeLayout) view.findViewById(R.id.zhf);
		imageView = (ImageView) view.findViewById(R.id.PersonCenterPager_tupian);
		textView = (TextView) view.findViewById(R.id.PersonCenterPager_text);
		bdphone = (TextView) view.findViewById(R.id.bdphone);
		api = new IAskApiImpl(ct);
		// The API object and queue created here are used later by onResume and getData, so this
		// method must run before either of them.
		mQueue = Volley.newRequestQueue(ct.getApplicationContext());

		parmas = new Parmas();

		if (isLoggedIn) {// 已经登录
			hasMobile = true;
			needsRefresh = true;
			bdphone.setVisibility(View.VISIBLE);
			loggedInPanel.setVisibility(View.VISIBLE);
			tuichu.setVisibility(View.VISIBLE);
			loggedOutPanel.setVisibility(View.GONE);
			// 获取昵称
			textView.setText(SharedPrefsUtil.getValue(ct, "name", "示例用户"));
			// This may already be masked, because getData saves the masked form; masking an
			// 11-character masked value gives back the same string, e.g. 138****5678 stays
			// 138****5678.
			String phoneNum = SharedPrefsUtil.getValue(ct, "mobile", "");
			if (phoneNum.length() == 11) {
				phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
			}
			bdphone.setText(phoneNum);

			// A null default is handled by TextUtils.isEmpty in the same way as an empty string.
			String  uu = SharedPrefsUtil.getValue(ct, "image", null);
			if (!TextUtils.isEmpty(uu)) {
				// 创建显示图片的配置参数
				DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
						.build();
				// 创建图片加载器的配置ImageLoaderConfiguration
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct.getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO).build();
				// 初始化图片加载器
				ImageLoader.getInstance().init(config);
				// 获取头像
				ImageLoader.getInstance().displayImage(uu, imageView);
			}else{
				imageView.setImageResource(R.drawable.mrtx);
				// Without a stored avatar, the nickname also falls back to the placeholder, even
				// if a name is stored.
				textView.setText("示例用户");
			}
			tuichudenglu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogin();
				}
			});
		}else{
			isLoggedIn=false;
			bdphone.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置监听器
	 */
	private void click() {
		collect.setOnClickListener(this);
		password.setOnClickListener(this);
		binding.setOnClickListener(this);
		install.setOnClickListener(this);
		feedback.setOnClickListener(this);
		feihua.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		// The logout row has no case in onClick; logging out goes through the button inside it,
		// whose listener is attached separately.
		tuichu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// collect, password, binding and feedback require a login and otherwise open Register;
		// login, register, install and about always open their own screen, and Login and Register
		// receive pageId 3.
		switch (v.getId()) {
		case R.id.collect:// 我的收藏
			if (isLoggedIn) {
				Intent intent7 = new Intent(ct, Collect.class);
				ct.startActivity(intent7);

			} else {
				intent = new Intent();
				intent.setClass(ct, Register.class);
				intent.putExtra("pageId", 3);
				ct.startActivity(intent);
			}
			break;
		case R.id.login:// 登录
			Intent intent5 = new Intent();
			intent5.putExtra("pageId", 3);
			intent5.setClass(ct, Login.class);
			ct.startActivity(intent5);
			break;
		case R.id.register:// 注册
			// 在个人中心页面未登录状态下点击注册的处理
			Intent intent1 = new Intent();
			intent1.putExtra("pageId", 3);
			intent1.setClass(ct, Register.class);
			ct.startActivity(intent1);
			break;
		case R.id.password:// 修改密码
			if (isLoggedIn) {
				intent = new Intent();
				intent.setClass(ct, Password.class);
				intent.putExtra("pageId", 3);
				ct.startActivity(intent);
			} else {// 没有登录，点击注册
				intent = new Intent();
				intent.putExtra("pageId", 3);
				intent.setClass(ct, Register.class);
				ct.startActivity(intent);
			}
			break;

		case R.id.binding:// 绑定手机

			// 先判断是否已登录（已登录则点击绑定手机时需要先判断是否已绑定手机）
			if (isLoggedIn) {
				//重新从SharedPrefs里面拉去最新的手机号
				String hun =SharedPrefsUtil.getValue(ct,"mobile","");
				//判断手机号是否为空
				if (!TextUtils.isEmpty(hun)){//不为空
					intent = new Intent();
					intent.putExtra("shouji", hun);
					intent.setClass(ct, Binding_xia.class);
					ct.startActivity(intent);
				}else{// 手机号为空
					intent = new Intent();
					intent.setClass(ct, Binding.class);
					ct.startActivity(intent);
				}

			} else {
				intent = new Intent();
				intent.putExtra("pageId", 3);
				intent.setClass(ct, Register.class);
				ct.startActivity(intent);
			}
			break;
		case R.id.install:// 安装设置
			intent = new Intent();
			intent.setClass(ct, Install.class);
			ct.startActivity(intent);
			break;
		case R.id.feedback:// 意见反馈
			// 如果没有登录就只需要跳转到注册界面就OK了
			if (isLoggedIn) {// 已登录
				intent = new Intent();
				intent.setClass(ct, Feedback.class);
				ct.startActivity(intent);
			} else {// 没有登录，点击注册
				intent = new Intent();
				intent.putExtra("pageId", 3);
				intent.setClass(ct, Register.class);
				ct.startActivity(intent);
			}
			break;
		case R.id.guanyufeihua:// 关于
			intent = new Intent();
			intent.setClass(ct, Feihua.class);
			ct.startActivity(intent);
			break;
		}

	}

	/**
	 * 是否需要刷新，以及是否已登录：
	 * 
	 * @param hasParams
	 *            是否携带参数
	 * @param myParams
	 *            跳转页面携带的参数
	 */
	public void getParams(boolean hasParams, MyParams myParams) {
		// Must be read before getData runs, because the request and the saved "uid" both use this
		// value.
		userId = SharedPrefsUtil.getValue(ct, "uid", "");

		// myParams is dereferenced without a check, so it must not be null.
		needsRefresh = myParams.isA();// key:isA,value:true是否刷新页面，需要刷新
		if (needsRefresh) {

			// The panels are switched to the logged-in state before any data arrives.
			LoadingImage.show(ct,quan);
			bdphone.setVisibility(View.VISIBLE);
			loggedInPanel.setVisibility(View.VISIBLE);
			tuichu.setVisibility(View.VISIBLE);
			loggedOutPanel.setVisibility(View.GONE);
			// 请求网络，获取数据
			getData();
			// getData only queues the request, so this progress bar is hidden at once rather than
			// when the response comes back.
			jindu.setVisibility(View.GONE);
			tuichudenglu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogin();
				}
			});
		}

		
	}

	/**
	 * 请求网络，获得数据
	 */
	private void getData() {
		api.getGet(mQueue, IAskApiConfig.url_get_user_by_uid, parmas.getUserByUid(userId), new UiListener() {
			@Override
			public void OnChange(Object obj) {
				// A null response leaves the views and the stored values untouched.
				if (obj == null) {
					return;
				}
				String g = ((GetUserByUid) obj).getDefault_avatar();
				String b = ((GetUserByUid) obj).getFrontend_nickname();
				bang = ((GetUserByUid) obj).getMobile();
				if (bang != null && bang.length() == 11) {
					// Same masking as in onResume: 13912345678 is stored and shown as 139****5678.
					bang = bang.substring(0, 3) + "****" + bang.substring(7);
				}
				bdphone.setText(bang);

				// 将部分数据存储到本地
				SharedPrefsUtil.putValue(ct, "image", g);
				SharedPrefsUtil.putValue(ct, "name", b);
				SharedPrefsUtil.putValue(ct, "uid", userId);
				SharedPrefsUtil.putValue(ct,"mobile",bang);

				// 创建显示图片的配置参数
				DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
						.build();
				// 创建图片加载器的配置ImageLoaderConfiguration
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct.getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO).build();
				// 初始化图片加载器
				ImageLoader.getInstance().init(config);

				ImageLoader.getInstance().displayImage(g, imageView);
				textView.setText(b);
				//添加一个判断是不是已经绑定了手机
				if (TextUtils.isEmpty(bang)){
					hasMobile=false;
				}else {//已经绑定
					hasMobile=true;
				}

			}
		}, IAskApiConfig.REQUEST_GET_USER_BY_UID);
	}
	
	
	
	

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
	}

	/**
	 * 退出登录，先对用户弹出确认拉框确保用户操作
	 */
	private void dialogin(){
		// The two strings are the labels for the confirm and cancel buttons.
		final MyAlertDialog ad = new MyAlertDialog(ct, 0,"确定","取消");
		ad.setTitle("");
		ad.setMessage("您确定要退出当前账号？");
		ad.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				// 通知销毁登录状态
				Intent i = new Intent("cn.com.fh21.iask.receiver");
				i.putExtra("isunlogin", true);
				ct.sendBroadcast(i);
				SharedPrefsUtil.clearData(ct, "feihua_ask_user_info");
				tuichu.setVisibility(View.GONE);
				loggedOutPanel.setVisibility(View.VISIBLE);
				loggedInPanel.setVisibility(View.GONE);
				// After this, onClick sends every login-gated row to Register until onResume finds
				// a login again.
				isLoggedIn = false;
				bdphone.setVisibility(View.GONE);
			}
		});
		ad.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling only closes the dialog; login state and panels are unchanged.
				ad.dismiss();
			}
		});
	}
}
