/*
 * Shows a set of photos as full-screen, swipeable PhotoView pages, starting at a chosen photo.
 * onCreate reads the photo list and start index from the launching Intent, sets up a BitmapUtils
 * loader, wraps the list in MyPageAdapter and selects the start page. The adapter builds one
 * PhotoView per page when the pager asks for it and has the loader fill it from that photo's URL.
 * The same view is removed when the page is destroyed, and it also serves as the page's key
 * object.
 */
package cn.com.fh21.iask.myask.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.MyOrderDetail.Order.Supply.Photos;
import cn.com.fh21.iask.myask.addill.zoom.PhotoView;
import cn.com.fh21.iask.myask.addill.zoom.ViewPagerFixed;
import cn.com.fh21.iask.service.Parmas;
import com.android.volley.RequestQueue;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 功能描述：病情图片放大浏览页面 
 * 
 */
public class ImagePagerActivity extends Activity {

	private ViewPagerFixed pager; // 滑动界面
	private Parmas parmas = new Parmas(); // 请求服务封装类
	private MyPageAdapter adapter; // 适配器
	private RequestQueue mQueue; // 请求队列
	private IAskApiImpl api; // 请求方法实现
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.enlargement);
		Intent intent = getIntent();
		// With no "id" extra this is 0, so the pager opens on the first photo.
		int id = intent.getIntExtra("id", 0);
		// The caller must put the list in as a Serializable extra, because getCount reads its size
		// directly.
		List<Photos> photos = (List<Photos>) intent
				.getSerializableExtra("photos");
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		bitmapUtils = new BitmapUtils(this);
		// ARGB_4444 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
		// memory each decoded photo takes.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		adapter = new MyPageAdapter(photos);
		pager.setAdapter(adapter);
		pager.setCurrentItem(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			mQueue.cancelAll(ImagePagerActivity.this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	class MyPageAdapter extends PagerAdapter {
		private int size;
		private List<Photos> photos;

		public MyPageAdapter(List<Photos> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			// The pager uses this count to limit arg1 in instantiateItem to valid indices of
			// photos.
			return photos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;// 刷新时重新创建条目
		}

		/**
		 * arg2 is the PhotoView that instantiateItem returned for this page, so it can be cast and
		 * removed directly.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0)
					.removeView((PhotoView) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			PhotoView view = new PhotoView(ImagePagerActivity.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The loader fetches and decodes the picture in the background and sets it on the view
			// later, so the page can appear before its image.
			bitmapUtils.display(view, photos.get(arg1).getPicurl());
			((ViewPagerFixed) arg0).addView(view);
			// The pager keeps this view as the page's key object, and isViewFromObject matches it
			// against the child view by identity.
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// 判断View和Object的对应关系
			return arg0 == arg1;
		}

	}
}
