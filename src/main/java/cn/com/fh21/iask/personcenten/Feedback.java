/*
 * Lets the user submit feedback made of content, contact details and one feedback type picked from
 * a grid. onCreate sets up the title bar, then initViews wires the listeners and finally calls
 * jiekou, which fetches the type list and installs a PictureAdapter over it. The feedbackType list
 * is shared state: the grid handler and clear() toggle each item's select flag, and the submit
 * handler reads that flag back. Submitting validates the fields in a fixed order and posts them. A
 * success response opens Check_feedback and resets the form.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.bean.GetFeedBackType;
import cn.com.fh21.iask.bean.GetFeedBackType.FeedbackType;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Feedback extends Activity {

	String[] as = {
			"中国", "美国", "韩国", "的国", "额国", "个国", "的国", "个国", "好国"
	};
	/* 返回按钮 */
	private ImageButton imgbtn_left;
	private GridView gridView;
	private ImageView imageView;
	/*
	 * 反馈类型列表适配器
	 */
	private PictureAdapter pictureAdapter;

	private EditText editText;
	private EditText editText2;
	private Button tijiao;
	/**
	 * Built in initViews for the type request, then replaced on each valid submit by an instance
	 * tied to that submit's progress dialog and button-restoring listener.
	 */
	private IAskApi api;
	private TextView chakan;
	private InputMethodManager manager;

	private Parmas parmas = new Parmas();
	private RequestQueue mQueue;
	/**
	 * Stays null until the type response arrives; the select flag on each item holds the grid
	 * choice.
	 */
	private List<FeedbackType> feedbackType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		// 返回初始化
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("意见反馈");
		initViews();
	}

	private void initViews() {
		// Must exist before jiekou runs at the end of this method, because jiekou sends its
		// request through it.
		api = new IAskApiImpl(Feedback.this);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		gridView = (GridView) findViewById(R.id.gridView1);
		tijiao = (Button) findViewById(R.id.feedback_tijiao);
		editText = (EditText) findViewById(R.id.feedback_edit1);
		editText2 = (EditText) findViewById(R.id.feedback_edit2);
		chakan = (TextView) findViewById(R.id.feedback_text);
		gridView.setSelected(true);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		chakan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Feedback.this,
						Check_feedback.class);
				startActivity(intent);

			}
		});
		// Keeps a single selection by clearing every flag before setting the tapped one. The list
		// is non-null here, because the grid only has items once jiekou has assigned it.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clear();
				feedbackType.get(position).setSelect(true);
				pictureAdapter.notifyDataSetChanged();
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			// Held by the listener across clicks, so it is reset on every submit to keep an
			// earlier choice from leaking in.
			String feedbackId;

			public void onClick(View v) {
				// Disabling first blocks repeated taps from sending duplicate posts; each branch
				// below either re-enables it or leaves that to the request callbacks.
				tijiao.setEnabled(false);
				tijiao.setText("提   交");
				if (NetworkUtils.isConnectInternet(Feedback.this)) {
					final Dialog dialog = MyProgressDialog2.createProgressDialog(
							Feedback.this, 1, R.drawable.flower, true);
					dialog.show();
					String feedbackContent = editText.getText().toString();
					String contact = editText2.getText().toString();
					// 每次提交重新读取当前选中的反馈类型
					feedbackId = null;
					if (feedbackType != null) {
						// If more than one flag were set the last one would win, but clear()
						// normally leaves at most one.
						for (int i = 0; i < feedbackType.size(); i++) {
							if (feedbackType.get(i).isSelect()) {
								feedbackId = feedbackType.get(i).getId();
							}
						}
					}
					if (NetworkUtils.isConnectInternet(Feedback.this)) {
						// Checks run in this order: content present, contact present, type chosen,
						// content length, contact format. Only the first failing check shows its
						// message; for example, content "abc" passes the emptiness test but fails
						// the 5 to 500 length test.
						if (!TextUtils.isEmpty(feedbackContent)) {
							if (!TextUtils.isEmpty(contact)) {
								if (!TextUtils.isEmpty(feedbackId)) {
									if (feedbackContent.length() >= 5
											&& feedbackContent.length() <= 500) {
										if (contact
												.matches("^\\d{5,15}$")
												|| contact
														.matches("^[1][3458][0-9]{9}$")
												|| contact
														.matches("^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$")
												|| contact
														.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {

											// onConnectionOut restores the button when the request
											// cannot connect, since no branch of the response
											// handler runs in that case.
											api = new IAskApiImpl(
													Feedback.this,
													true,
													dialog,
													null,
													new ChangeBtnColorListener() {

														@Override
														public void onConnectionOut() {
															tijiao.setEnabled(true);
															tijiao.setText("提   交");
														}
													});
											api.getPost(
													mQueue,
													IAskApiConfig.url_add_feedback,
													parmas.getAddFeedBack(
															feedbackContent,
															contact, feedbackId),
													new UiListener() {
														@Override
														public void OnChange(
																Object o) {
															// The response is read as a Captchar. Only errno "0"
															// (success) and "10004" (input error) are handled
															// here; a null response or any other code takes no
															// action in this handler.
															if (o != null) {
																String errno = ((Captchar) o)
																		.getErrno();
																if ("0"
																		.equals(errno)) {
																	// On success the form is fully reset: the text
																	// fields are cleared, every type is deselected and
																	// the grid is redrawn, so the next submit starts
																	// empty.
																	dialog.dismiss();
																	tijiao.setText("提   交");
																	Intent intent = new Intent(
																			Feedback.this,
																			Check_feedback.class);
																	startActivity(intent);
																	editText.setText("");
																	editText2
																			.setText("");
																	clear();
																	pictureAdapter
																			.notifyDataSetChanged();
																	tijiao.setEnabled(true);
																	tijiao.setText("提   交");
																} else if ("10004"
																		.equals(errno)) {
																	dialog.dismiss();
																	MyToast.makeText(
																			Feedback.this,
																			R.drawable.fuceng_x,
																			"您输入有误",
																			Toast.LENGTH_LONG)
																			.show();
																	tijiao.setEnabled(true);
																	tijiao.setText("提   交");
																}
															}
														}

													},
													IAskApiConfig.REQUEST_GET_ADD_FEEDBACK);
										} else {
											dialog.dismiss();
											MyToast.makeText(
													Feedback.this,
													R.drawable.fuceng_x,
													"联系方式格式错误",
													Toast.LENGTH_LONG).show();
											tijiao.setEnabled(true);
											tijiao.setText("提   交");

										}
									} else {
										dialog.dismiss();
										MyToast.makeText(Feedback.this,
												R.drawable.fuceng_x,
												"请输入内容：5-500个字",
												Toast.LENGTH_LONG).show();
										tijiao.setEnabled(true);
										tijiao.setText("提   交");
									}
								} else {
									dialog.dismiss();
									MyToast.makeText(Feedback.this,
											R.drawable.fuceng_x, "请选择反馈类型",
											Toast.LENGTH_LONG).show();
									tijiao.setEnabled(true);
									tijiao.setText("提   交");
								}
							} else {
								dialog.dismiss();
								MyToast.makeText(Feedback.this,
										R.drawable.fuceng_x, "请输入联系方式",
										Toast.LENGTH_LONG).show();
								tijiao.setEnabled(true);
								tijiao.setText("提   交");
							}
						} else {
							dialog.dismiss();
							MyToast.makeText(Feedback.this,
									R.drawable.fuceng_x, "请输入反馈内容",
									Toast.LENGTH_LONG).show();
							tijiao.setEnabled(true);
							tijiao.setText("提   交");
						}
					}

					// 网络不给力
					else {
						dialog.dismiss();
						MyToast.makeText(Feedback.this, R.drawable.fuceng_x,
								"网络不给力", Toast.LENGTH_LONG).show();
						tijiao.setEnabled(true);
						tijiao.setText("提   交");
					}
				}

				// 网络不给力
				else {
					MyToast.makeText(Feedback.this, R.drawable.fuceng_x,
							"网络不给力", Toast.LENGTH_LONG).show();
					tijiao.setEnabled(true);
					tijiao.setText("提   交");
				}

			}

		});
		/*
		 * 获取反馈类型
		 */
		jiekou();
	}

	/* 获取反馈类型 */
	private void jiekou() {

		/* 判断当前网络连接 */
		if (NetworkUtils
				.isConnectInternet(Feedback.this)) {
			// 意见反馈类型
			api.getGet(mQueue, IAskApiConfig.url_get_feedback_type,
					parmas.getCompanyBank("ne"), new UiListener() {

						@Override
						public void OnChange(Object o) {
							// Without a network connection no request is sent, the grid keeps no
							// adapter and it shows no types.
							if (o != null) {
								if (((GetFeedBackType) o).getFeedbackType() != null) {
									feedbackType = ((GetFeedBackType) o)
											.getFeedbackType();

									if (feedbackType != null) {
										pictureAdapter = new PictureAdapter(
												feedbackType, Feedback.this);
										gridView.setAdapter(pictureAdapter);
									}
								}
							}
						}

					}, IAskApiConfig.REQUEST_GET_FEEDBACK_TYPE);
		}

	}

	/**
	 * Iterates feedbackType directly, so callers must only run it after the type list has loaded.
	 */
	private void clear() {
		for (FeedbackType feedbackB : feedbackType) {
			feedbackB.setSelect(false);
		}
	}

	/**
	 * Only receives touches that no child view consumed. On press it hides the soft keyboard for
	 * the focused view and tells the great-grandparent of editText not to intercept; on release it
	 * allows interception again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			editText.getParent().getParent().getParent()
					.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			editText.getParent().getParent().getParent()
					.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(event);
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
		if (mQueue != null) {
			// Cancels queued requests whose tag is this activity, so their callbacks do not act on
			// a paused screen.
			mQueue.cancelAll(this);
		}
		// Calls the activity's own trim callback directly on every pause.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
