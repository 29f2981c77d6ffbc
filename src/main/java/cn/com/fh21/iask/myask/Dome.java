/*
 * Lets the user add a follow-up description of 5 to 200 characters, plus optional photos, to an
 * existing order named by the launching intent, and posts it to the server. Each photo taken by
 * the camera or picked from the gallery arrives in onActivityResult, is shown by showIllnessView
 * as a tile with a delete button and a progress label, and is uploaded at once by postBitmapToNet.
 * Tiles, upload results and deletions share one index: the photo's position in bitmaps, used as
 * view id, key in mapStr and entry in dels, while the counter i tracks uploads still waiting for
 * an answer. The submit button set up in onStart goes ahead only when that counter is zero; it
 * then asks the server to delete uploaded pictures whose tiles were removed and sends the
 * remaining picture names, comma separated, with the text.
 */
package cn.com.fh21.iask.myask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.OrderSupply;
import cn.com.fh21.iask.bean.UploadImage;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.upload.MinificationImage;
import cn.com.fh21.iask.view.FlowLayout;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 补充问题类
 */
public class Dome extends Activity {

	/**
	 * Holds one tile per added photo followed by a single add-picture button; showIllnessView
	 * keeps that button last.
	 */
	private FlowLayout gridView;

	private InputMethodManager imm;
	private EditText et_illdes;
	private Parmas parmas = new Parmas();

	private IAskApi api;

	private Bitmap bitmap;
	/**
	 * Every compressed photo in the order it was added; a photo's index here becomes its tile id
	 * and its key in mapStr and dels. Entries are not removed when a tile is deleted, so indices
	 * stay unique.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Screen width in pixels, the base for the cell and tile widths set in init and
	 * showIllnessView.
	 */
	private int screenWidth;

	private Dialog dialog;
	/**
	 * Order the supplement belongs to, read from the launching intent and sent with the submit
	 * request and to the detail screen.
	 */
	private String ordernum;
	/**
	 * How many supplements the order already has, as a decimal string; init parses it to show how
	 * many of the three remain.
	 */
	private String supplynum;
	private TextView bt_addcommit;

	/**
	 * Goes up by one for each image added and down by one when its upload answers or a
	 * still-pending tile is deleted. Submitting is refused while it is above zero.
	 */
	private int i = 0;// 正在上传的张数

	private LinearLayout ll_popup;
	private PopupWindow pop;
	private LinearLayout pic_choose_ask;
	private View parentView;// 根视图 ，点击popupwindow后返回操作用
	private File tempFile;

	public static final String KEY_PHOTO_PATH = "photo_path";
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	
	private RequestQueue mQueue;//网络请求
	
	private List<Integer> dels = new ArrayList<Integer>();//存储被删除的照片的ID
	private Map<Integer,String> mapStr = new HashMap<Integer, String>();//所有要显示的图片pos 以及 照片的名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentView = getLayoutInflater().inflate(R.layout.dome, null);
		setContentView(parentView);
		Display d = getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		ordernum = getIntent().getStringExtra("ordernum");
		supplynum = getIntent().getStringExtra("supplynum");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		// The client built here handles the image uploads and deletes; submit replaces it with one
		// bound to the progress dialog.
		api = new IAskApiImpl(this, false);
		// One Volley queue for this screen, cancelled in onStop and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getApplicationContext());
	}

	private void init() {
		findViewById(R.id.imgbtn_left).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						imm.hideSoftInputFromWindow(et_illdes.getWindowToken(),
								0);
						finish();
					}
				});
		// Throws NumberFormatException if the intent carries no parseable supplynum, so it must be
		// passed. For example "1" gives m = 2 and the hint ends with 还可以补充2次.
		int n = Integer.valueOf(supplynum);
		int m = 3 - n;
		et_illdes = (EditText) findViewById(R.id.et_illdes);
		et_illdes.setHint("病情描述(5-200个字) 还可以补充" + m + "次");

		// ＰＯＰ弹窗口的设置
		pop = new PopupWindow(Dome.this);
		View view = View.inflate(this, R.layout.addill_item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup needs a background drawable for touches outside it to dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		final TextView bt1 = (TextView) view
				.findViewById(R.id.item_popupwindows_camera);
		final TextView bt2 = (TextView) view
				.findViewById(R.id.item_popupwindows_Photo);
		TextView bt3 = (TextView) view.findViewById(R.id.item_popupwindows_cancel);

		// Tapping the popup's backdrop closes it the same way the cancel item does.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPhoto();
				// Plays the slide-in animation for the gallery screen that pickPhoto has just
				// launched.
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// ＰＯＰ弹窗口的设置

		pic_choose_ask = (LinearLayout) findViewById(R.id.pic_choose_ask);
		pic_choose_ask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(et_illdes.getWindowToken(), 0);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(Dome.this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		bt_addcommit = (TextView) findViewById(R.id.bt_addcommit);
		et_illdes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled for any non-blank text; the 5-200 length rule is only
				// checked on click.
				if (!TextUtils.isEmpty(et_illdes.getText().toString().trim())) {
					bt_addcommit.setEnabled(true);
					bt_addcommit.setSelected(true);
				} else {
					bt_addcommit.setEnabled(false);
					bt_addcommit.setSelected(false);
				}
			}
		});

		et_illdes.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imm.showSoftInput(et_illdes, InputMethodManager.HIDE_NOT_ALWAYS);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				} else {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					imm.hideSoftInputFromWindow(et_illdes.getWindowToken(), 0);
				}

			}
		});
		gridView = (FlowLayout) findViewById(R.id.gridview);
		// Cells are 68dp tall and 23% of the screen wide, e.g. 248 px on a 1080 px screen (1080 ×
		// 0.23 = 248.4, truncated).
		gridView.setmCellHeight(DisplayUtil.dip2px(68, this));
		gridView.setmCellWidth((int) (screenWidth * 0.23f));
		// bitmaps is still empty when init runs from onCreate, so the tile grid stays hidden until
		// the first photo arrives.
		if (bitmaps.size() > 0) {
			pic_choose_ask.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restores the button state from the current text each time the activity becomes visible,
		// such as after returning from the camera or gallery.
		bt_addcommit.setEnabled(!TextUtils.isEmpty(et_illdes.getText()
				.toString().trim()));
		bt_addcommit.setSelected(!TextUtils.isEmpty(et_illdes.getText()
				.toString().trim()));

		// Registered on every start; each registration replaces the previous listener.
		bt_addcommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length is measured after trimming, so "  abcd  " counts 4 characters and is
				// rejected with the 5-200 toast.
				if (!TextUtils.isEmpty(et_illdes.getText().toString().trim())&&
						et_illdes.getText().toString().trim().length()>=5&&
						et_illdes.getText().toString().trim().length()<=200) {
					imm.hideSoftInputFromWindow(et_illdes.getWindowToken(), 0);
					dialog = MyProgressDialog2.createProgressDialog(Dome.this,
							1, R.drawable.flower, false);
					dialog.show();
					// The button stays disabled while the request runs; each early exit below
					// re-enables it and dismisses the dialog.
					bt_addcommit.setEnabled(false);
					bt_addcommit.setSelected(false);
					if (!NetworkUtils.isConnectInternet(Dome.this)) {
						bt_addcommit.setEnabled(true);
						bt_addcommit.setSelected(true);
						dialog.dismiss();
						MyToast.makeText(Dome.this, R.drawable.fuceng_x,
								"网络不给力", 0).show();
					} else {
						// Submitting waits for every upload to answer, since only answered,
						// successful uploads have their names in mapStr.
						if (i <= 0) {
							// 先删除已上传但被用户移除的图片
							Iterator<Entry<Integer, String>> it = mapStr.entrySet().iterator();
							while (it.hasNext()) {
								Entry<Integer, String> entry = it.next();
								int key = entry.getKey();
								// Only tiles that uploaded successfully and were then deleted are
								// in both mapStr and dels; each gets a delete request whose answer
								// is ignored, and is removed through the iterator so the loop over
								// the map stays valid.
								if (dels.contains(key)) {
									api.getPost(mQueue, IAskApiConfig.url_del_image,
												parmas.getDelImage(entry.getValue()),
												new UiListener() {
									
									@Override
									public void OnChange(Object object) {
										
									}
								}, IAskApiConfig.REQUEST_METHOD_DEL_IMAGE);
									it.remove();
								}
							}
							// Builds the comma list of remaining picture names in the map's
							// iteration order, e.g. {0=a.jpg, 2=c.jpg} gives ",a.jpg,c.jpg" and
							// then "a.jpg,c.jpg"; with no pictures the string stays empty.
							String sendString = "";
							for (Entry<Integer, String> entry : mapStr.entrySet()) {
								String value = entry.getValue();
								sendString = sendString + "," + value;
							}
							if (sendString.length() > 0) {
								sendString = sendString.substring(1);
							}
							submit(sendString);
						} else {
							MyToast.makeText(Dome.this, R.drawable.fuceng_x,
									"图片上传中，请稍后再提交", 0).show();
							dialog.dismiss();
							bt_addcommit.setEnabled(true);
							bt_addcommit.setSelected(true);
						}
					}
				} else {
					MyToast.makeText(Dome.this, R.drawable.fuceng_x,
							"请输入5-200个字", 0).show();
				}
			}
		});

	}

	private void submit(String st) {
		// Rebuilt here so the request is tied to the progress dialog and a lost connection
		// re-enables the submit button through onConnectionOut.
		api = new IAskApiImpl(this, true, dialog, null,
				new ChangeBtnColorListener() {

					@Override
					public void onConnectionOut() {
						bt_addcommit.setEnabled(true);
						bt_addcommit.setSelected(true);
					}
				});
		api.getPost(mQueue, IAskApiConfig.url_app_add_order_supply,
				parmas.getOrderSupply(ordernum, et_illdes.getText()
						.toString(), st), new UiListener() {
					
					@Override
					public void OnChange(Object object) {
						// Nothing in this listener runs for a null result.
						if (object!=null) {
							OrderSupply ordersupply = (OrderSupply) object;
							// Errno "0" opens the order's detail screen; 11013 shows 最多补充3次, 10232
							// shows 未登录, and every other code shows 补充病情失败.
							if ("0".equals(ordersupply.getErrno())) {
								dialog.dismiss();
								Intent intent = new Intent(Dome.this,PhoneAskDetail.class);
								intent.putExtra("ordernum", ordernum);
								startActivity(intent);
							}else if ("11013".equals(ordersupply.getErrno())) {
								MyToast.makeText(Dome.this,
										R.drawable.fuceng_x, "最多补充3次", 0)
										.show();
							}else if ("10232".equals(ordersupply.getErrno())) {
								MyToast.makeText(Dome.this,
										R.drawable.fuceng_x, "未登录", 0)
										.show();
							}else if ("10004".equals(ordersupply.getErrno())) {
								MyToast.makeText(Dome.this,
										R.drawable.fuceng_x, "补充病情失败", 0)
										.show();
							}else {
								MyToast.makeText(Dome.this,
										R.drawable.fuceng_x, "补充病情失败", 0)
										.show();
							}
							// Whatever the errno, a non-null answer closes this screen and drops
							// the held bitmaps.
							finish();
							bitmaps.clear();
							bitmaps = null;
						}
					}
				}, IAskApiConfig.REQUEST_ADD_ORDER_SUPPLY);

	}

	// 从相册选择图片

	protected void pickPhoto() {
		// The picked image comes back to onActivityResult under PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 拍摄

	public void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With external storage mounted, the camera writes the full photo to a fixed file that
		// onActivityResult reads back; the same name is reused, so each shot overwrites the last.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	// 执行完上面创建或者从相册获取图片的方法后执行的操作

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Each case leaves its compressed result in bitmap; a null there means there is nothing to
		// add and no tile is built.
		switch (requestCode) {
		// 从相机
		case PHOTO_REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// Storage is checked again because the photo was only written to it if storage was
				// mounted when the camera was launched.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// /创建从本地获取的图片文件
					tempFile = new File(
							Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					// / 并得到压缩后的图片

					bitmap = MinificationImage.getimage(Dome.this,
							tempFile.getPath());

				} else {
					MyToast.makeText(this, R.drawable.fuceng_x,
							"未找到存储卡，无法存储照片！", 0).show();
					bitmap = null;
				}
			} else {
				bitmap = null;
			}
			break;

		// 从相册
		case PHOTO_REQUEST_GALLERY:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// Resolves the gallery Uri to a file path through the MediaStore DATA column
					// of the first row.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					bitmap = MinificationImage.getimage(Dome.this, path);
				}

			} else {
				bitmap = null;
			}
			break;
		}
		// A new photo is counted as pending before its tile is built, because showIllnessView
		// starts its upload right away.
		if (bitmap != null) {
			i++;
			bitmaps.add(bitmap);
			if (bitmaps.size() > 0) {
				pic_choose_ask.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}

			showIllnessView(bitmaps);// 显示上传过程中的图片
		}
	}

	/*
	 * 显示图片上传过程中的方法
	 */
	private void showIllnessView(List<Bitmap> bmp) {// 主要用于格式化GridView中图片的展现
		// Tiles are 74% of a quarter of the screen wide and 68dp tall, e.g. 1080 px gives 199 px
		// (1080 × 0.25 × 0.74 = 199.8, truncated).
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.25f * 0.74f),
				DisplayUtil.dip2px(68, this));
		// The trailing add button is taken off so the new tile can go before it; the hidden one
		// with id 1000 is found by id, otherwise the button is the last child.
		if (gridView.getChildCount() >= 1) {// 判断是否已添加过子视图
			if (gridView.findViewById(1000) != null) {// 判断是否已添加背景
				gridView.removeView(gridView.findViewById(1000));
			} else {
				gridView.removeViewAt(gridView.getChildCount() - 1);
			}
		}
		// 实例化一个RelativeLayout
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// The tile and its delete button both take the photo's index as id; gridView.findViewById
		// reaches the tile itself before its children, so a delete removes the whole tile.
		relativeLayout.setId(bmp.size() - 1);
		relativeLayout.setLayoutParams(lp1);
		// 实例化ImageView显示选中图片
		ImageView imv = new ImageView(this);
		imv.setScaleType(ScaleType.CENTER_CROP);// 保持宽高比例并填满整个ImageView
		imv.setLayoutParams(lp1);
		// 将imageView添加到RelativeLayout中
		relativeLayout.addView(imv);
		// 设置ImageView显示的图片
		imv.setImageBitmap(bmp.get(bmp.size() - 1));

		// 实例化ImageView显示删除按钮
		ImageView imv_del = new ImageView(this);
		// 设置imv_del属性，在父视图顶部显示
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.setMargins(0, 0, DisplayUtil.dip2px(10, this), 0);
		imv_del.setLayoutParams(rlp);
		imv_del.setId(bmp.size() - 1);

		// 设置删除按钮的图片
		Resources res = getResources();
		Bitmap del = BitmapFactory.decodeResource(res, R.drawable.b1_upno);
		imv_del.setImageBitmap(del);
		imv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is recorded even for uploads still in flight, so a later successful
				// upload is also deleted on submit.
				// A tile with no upload result yet still counts as pending, so it is taken off the
				// count here.
				if (!mapStr.containsKey(v.getId()) && !dels.contains(v.getId())) {
					i--;
				}
				dels.add(v.getId());
				gridView.removeView(gridView.findViewById(v.getId()));
				// Eight children left means the grid had been full, eight tiles plus the hidden
				// add button, so that button is shown again; e.g. 8 tiles + button = 9, and one
				// delete leaves 8.
				if (gridView.getChildCount() == 8) {
					gridView.findViewById(1000).setVisibility(View.VISIBLE);
				}
			}
		});
		// 将imv_del添加到RelativeLayout中
		relativeLayout.addView(imv_del);

		// 显示文本
		TextView tv_pro = new TextView(this);
		RelativeLayout.LayoutParams trlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		trlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		trlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_pro.setLayoutParams(trlp);
		tv_pro.setTextColor(Color.RED);
		tv_pro.setText("0%");
		relativeLayout.addView(tv_pro);
		// 将RelativeLayout添加到gridview中
		gridView.addView(relativeLayout);

		ImageView view = new ImageView(Dome.this);
		view.setLayoutParams(lp1);
		Resources res2 = getResources();
		Bitmap background = BitmapFactory.decodeResource(res2,
				R.drawable.icon_addpic_unfocused);
		view.setImageBitmap(background);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						Dome.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		// Caps the grid at nine children; when this add button is the ninth it gets id 1000 and is
		// hidden, so no visible add button remains once eight tiles are shown.
		if (gridView.getChildCount() <= 9) {
			gridView.addView(view, gridView.getChildCount());
		}
		if (gridView.getChildCount() == 9) {
			view.setId(1000);
			view.setVisibility(View.GONE);
		}
	// Uploads the newest photo under its index, handing over the label that starts at 0%.
	postBitmapToNet(bmp.get(bmp.size() - 1), tv_pro, bmp.size() - 1);
	}

	private void postBitmapToNet(Bitmap bitmap, TextView v,final int key) {
		// Writes the bitmap to a file named after the current time in milliseconds, then uploads
		// that file's path.
		File file = MinificationImage.saveMyBitmap(
				System.currentTimeMillis() + ".jpg", bitmap);
		// The callback captures key so each answer updates the right tile's entry even when
		// several uploads overlap.
		api.upLoadImage(file.getPath(), this, new UiListener() {
			
			@Override
			public void OnChange(Object object) {
				UploadImage image = (UploadImage) object;
				// The upload is no longer pending once it answers, unless its tile was deleted first.
				if (!dels.contains(key)) {
					i--;
				}
				if (image!=null) {
					String errno = image.getErrno();
					// Only a successful upload stores the picture name.
					if ("0".equals(errno)) {
						String str = image.getPic();
						mapStr.put(key, str);
						return;
					}
				}
				// A failed upload is marked like a removed tile so deleting it later does not count it again.
				dels.add(key);
			}
		}, v);

	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued requests tagged with this activity once the screen leaves view.
			mQueue.cancelAll(this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue's dispatcher threads once the activity is gone.
			mQueue.stop();
		}
	}
}
