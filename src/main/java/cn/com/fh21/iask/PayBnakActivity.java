/*
 * Shows the bank accounts a payment can be wired to, and starts phone verification for the account
 * the user picks. onCreate reads the amount from the launching Intent and sets up the loading,
 * no-content and offline panels. It also builds a header with a tappable service number and two
 * section headers, then calls getData when the device is online. getData fetches the bank lists
 * through IAskApi. For each non-empty list it adds a section header and the rows built by initView
 * into ll_bank, with the number header going in first. Each row's send action checks the typed
 * phone number and hands the bank number, phone and amount to BankListCaptcharActivity.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.BankListAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.CompanyBank;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PayBnakActivity extends Activity {
	private IAskApi api;
	private RequestQueue mQueue;
	private RelativeLayout illness_progress, nocontent, unnet;
	private Intent intent;
	private BitmapUtils bitmapUtils;
	private Parmas parmas = new Parmas();
	/**
	 * Account lists from the last response: companyBanks fills the first section and personBanks
	 * the second.
	 */
	private List<CompanyBank.Bank.Banks> companyBanks;
	private List<CompanyBank.Bank.Banks> personBanks;
	private List<CompanyBank.Bank.Banks> banksList;
	private LinearLayout ll_bank;
	/**
	 * view is the header holding the dial link. The two bank_type layouts are separate inflations
	 * of one layout, because a single view instance cannot be added to ll_bank twice.
	 */
	private View view, bank_type_layout, bank_type_layout2;
	private ImageView imageView0;
	private TextView bank_type_textid, bank_type_textid2;
	CompanyBank Banks;
	BankListAdapter adapter;
	/**
	 * Amount string passed unchanged to the verification screen; it is null if the launching
	 * Intent had no such extra.
	 */
	private String money;
	ListView banklist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One Volley queue per activity; onStop cancels its requests that match MyRequestFilter.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_bank_activity);
		intent = getIntent();
		money = intent.getStringExtra("money");
		bitmapUtils=new BitmapUtils(this);
		// ARGB_4444 stores two bytes per pixel instead of four, which halves the memory used by
		// the bank icons.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, imageView0);
		unnet = (RelativeLayout) findViewById(R.id.relevancequestion_unnet);
		nocontent = (RelativeLayout) findViewById(R.id.relevancequestion_nocontent);
		// The listener runs when the request cannot reach the network, and it swaps the no-content
		// panel for the offline panel.
		api = new IAskApiImpl(this.getApplicationContext(), true, null,
				illness_progress, new ChangeBtnColorListener() {
					@Override
					public void onConnectionOut() {
						nocontent.setVisibility(View.GONE);
						unnet.setVisibility(View.VISIBLE);
					}
				});
		findViewById(R.id.imgbtn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Tapping the offline panel retries the load. When connected, it restores the loading
		// panel and calls getData again; otherwise it only shows a short toast.
		unnet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(PayBnakActivity.this)) {
					illness_progress.setVisibility(View.VISIBLE);
					LoadingImage.show(PayBnakActivity.this, imageView0);
					unnet.setVisibility(View.GONE);
					getData();
				} else {
					Toast.makeText(PayBnakActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		// Tapping the list background hides the keyboard opened by a row's phone field.
		ll_bank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		view = View.inflate(this, R.layout.bank_head, null);
		TextView tv_bank = (TextView) view.findViewById(R.id.tv_bank);
		// The span offsets depend on this exact text. Eighteen characters of wording come first,
		// the newline is index 18, and the 12-character number fills indices 19 to 30, so the
		// exclusive end is 31. Any change to the wording shifts these offsets.
		SpannableString ss = new SpannableString("您汇款成功后请务必拨打我们的客服电话\n4000-123-456核对汇款到账的情况。");
		ss.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.RED);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intentCall = new Intent();
				intentCall.setAction("android.intent.action.DIAL");
				intentCall.setData(Uri.parse("tel: 4000123456"));
				startActivity(intentCall);
			}
		}, 19, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_bank.setText(ss);
		// Without LinkMovementMethod the ClickableSpan would still be drawn but would never
		// receive taps.
		tv_bank.setMovementMethod(LinkMovementMethod.getInstance());
		bank_type_layout = View.inflate(this, R.layout.bank_type_layout, null);
		bank_type_textid = (TextView) bank_type_layout.findViewById(R.id.bank_type_textid);
		// Opaque dark grey, set only on the first section header.
		bank_type_textid.setTextColor(0xff333333);
		bank_type_layout2 = View.inflate(this, R.layout.bank_type_layout, null);
		bank_type_textid2 = (TextView) bank_type_layout2.findViewById(R.id.bank_type_textid);

		// Fetches right away only when online. Otherwise only the offline panel is shown, and its
		// click handler performs the retry.
		if (NetworkUtils.isConnectInternet(this)) {
			getData();
		} else {
			illness_progress.setVisibility(View.GONE);
			nocontent.setVisibility(View.GONE);
			unnet.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Requests the bank lists and builds the page inside the callback. A null result changes
	 * nothing, so the loading panel stays up. A response without a bank object shows the
	 * no-content panel instead. The header is added before either section so it sits at the top,
	 * and a section is added only when its list has at least one entry. If both lists are empty,
	 * only the header appears.
	 */
	private void getData() {

		api.getGet(mQueue, IAskApiConfig.url_app_company_bank,
				parmas.getCompanyBank("ne"), new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {
							Banks = (CompanyBank) object;
							if(Banks.getBank()!=null){
								companyBanks=Banks.getBank().getCompany();
								personBanks=Banks.getBank().getPerson();
								ll_bank.addView(view);
								if(companyBanks!=null&&companyBanks.size()>0){
									bank_type_textid.setText("对公汇款");
									ll_bank.addView(bank_type_layout);
									initView(companyBanks);
								}
								if(personBanks!=null&&personBanks.size()>0){
									bank_type_textid2.setText("对私汇款");
									ll_bank.addView(bank_type_layout2);
									initView(personBanks);
								}
								illness_progress.setVisibility(View.GONE);

							}else{
								illness_progress.setVisibility(View.GONE);
								unnet.setVisibility(View.GONE);
								nocontent.setVisibility(View.VISIBLE);
							}
						}
					}
				}, IAskApiConfig.REQUEST_APP_COMPANY_BANK);
	}
	/**
	 * Inflates one row per account and appends it to ll_bank after whatever is already there.
	 * Calling it right after adding a section header therefore places the rows under that header.
	 */
	protected void initView(List<CompanyBank.Bank.Banks> bank) {
		for(final CompanyBank.Bank.Banks bankInfo:bank){
			View inflate = View.inflate(this, R.layout.item_pay_bank, null);
			//初始化控件
			ImageView bank_icon = (ImageView) inflate.findViewById(R.id.bank_icon);
			bitmapUtils.display(bank_icon, bankInfo.getLittle_icon());
			TextView bank_name = (TextView) inflate.findViewById(R.id.item_pay_bank_name);
			bank_name.setText(bankInfo.getBank_name());
			TextView bank_address = (TextView) inflate.findViewById(R.id.item_pay_bank_address);
			bank_address.setText(bankInfo.getDeposit_bank());
			TextView bank_code = (TextView) inflate.findViewById(R.id.item_pay_bank_code);
			String bankcode = getResources().getString(R.string.bankcode);
			// Captured as final so that each row's click handler sends its own account number.
			final String bank_num = bankInfo.getBank_num();
			// The account number and holder name are inserted into string resources by replacing
			// the CODE and USENAME placeholders, then parsed as HTML, so markup in those resources
			// styles the text.
			bank_code.setText(Html.fromHtml(StringUtils.replace(bankcode, "CODE", bank_num)));
			TextView user_name = (TextView) inflate.findViewById(R.id.item_pay_bank_user_name);
			String bankusername = getResources().getString(R.string.bankusername);
			user_name.setText(Html.fromHtml(StringUtils.replace(bankusername, "USENAME", bankInfo.getUser_name())));
			final EditText phone_num = (EditText) inflate.findViewById(R.id.item_pay_bank_phone_num);
			TextView sendPhone = (TextView) inflate.findViewById(R.id.item_pay_bank_sendphone);
			sendPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) PayBnakActivity.this.getSystemService(PayBnakActivity.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone_num.getWindowToken(), 0);
					// A valid number means exactly 11 characters after trimming. For example, 10
					// digits, or 11 digits plus an inner space, shows the error toast and opens
					// nothing.
					if(phone_num.getText().toString().trim()==null||
							11!= phone_num.getText().toString().trim().length()){
						//失败
						MyToast	.makeText(PayBnakActivity.this, R.drawable.fuceng_x, "请输入正确手机号", 0).show();
					}else{
						// The next screen receives this row's account number, the trimmed phone
						// number and the amount.
						Intent i=new Intent(PayBnakActivity.this, BankListCaptcharActivity.class);
						i.putExtra("getBank_num", bank_num);
						i.putExtra("phone_num", phone_num.getText().toString().trim());
						i.putExtra("phone_num", phone_num.getText().toString().trim());
						i.putExtra("money", money);
						startActivity(i);
					}
				}
			});
			ll_bank.addView(inflate);
		}
	}
	@Override
	protected void onResume() {
		// 友盟
		super.onResume();
		// Reports screen resume to the analytics agent; onPause sends the matching pause call.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		// 友盟
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending requests selected by MyRequestFilter so that their callbacks do not run
		// against a screen that is no longer visible.
		mQueue.cancelAll(new MyRequestFilter());
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
