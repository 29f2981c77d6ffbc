/*
 * Builds four pager objects when the view is created and keeps them in a list indexed by tab. One
 * pager at a time is shown by swapping its root view into a FrameLayout. A tab click pauses the
 * old pager, shows the new one and resumes it. currentPage is shared by tab clicks, lifecycle
 * callbacks and the message receiver, which shows the unread hint only while another tab is
 * visible. setToPersomCenter can arrive before the view exists, so its params wait in
 * pendingParams until onCreateView. Two receivers, registered in onCreateView and unregistered in
 * onDestroyView, refresh the personal centre after login and toggle the hint.
 */
package cn.com.fh21.iask.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.base.BasePager;
import cn.com.fh21.iask.home.FunctionPager;
import cn.com.fh21.iask.home.MessagePager;
import cn.com.fh21.iask.home.MyNearbyPager;
import cn.com.fh21.iask.home.PersonCenterPager;
import cn.com.fh21.iask.personcenten.MyParams;
import cn.com.fh21.iask.service.PollingService;
import cn.com.fh21.iask.service.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：内容区显示四个页面之一（0 首页，1 消息，2 附近，3 我的），底部四个标签切换
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * A sender must use this exact action string for loginReceiver to react.
	 */
	public static final String ACTION_LOGIN = "cn.com.fh21.iask.loginreceiver";

	private FunctionPager functionPager;
	private MessagePager messagePager;
	private MyNearbyPager myNearbyPager;
	private PersonCenterPager personCenterPager;
	/**
	 * A pager's index in this list equals its tab index, 0 to 3, matching tabs, icons, texts and
	 * both icon arrays; adding a page means extending all of them in the same order.
	 */
	private List<BasePager> pagers = new ArrayList<BasePager>();

	private FrameLayout layout_content;
	private View[] tabs;
	private ImageView[] icons;
	private TextView[] texts;
	private TextView tv_msg_hint;

	private static final int[] ICON_NORMAL = { R.drawable.cd_home_a,
			R.drawable.cd_comment_a, R.drawable.cd_location_a, R.drawable.cd_user_a };
	private static final int[] ICON_SELECTED = { R.drawable.cd_home_b,
			R.drawable.cd_comment_b, R.drawable.cd_location_b, R.drawable.cd_user_b };

	/** 当前显示的页面 */
	private int currentPage = 0;
	/** 页面建好之前 setToPersomCenter 传来的参数 */
	private MyParams pendingParams;

	/** 登录成功后刷新个人中心 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (personCenterPager != null) {
				// The uid is read fresh from shared preferences on each broadcast, falling back to
				// "" when none is stored.
				String uid = SharedPrefsUtil.getValue(context, "uid", "");
				personCenterPager.getParams(true, new MyParams(uid, true));
			}
		}
	};

	/** 轮询到新消息时在消息标签上显示提示；刷新了消息列表或退出登录后去掉 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (tv_msg_hint == null) {
				return;
			}
			// A new-message broadcast shows the hint unless tab 1 is already visible. Any other
			// action in the filter hides the hint only when an isunlogin or isrefresh extra is
			// true.
			if (PollingService.ACTION_NEW_MESSAGE.equals(intent.getAction())) {
				if (currentPage != 1) {
					tv_msg_hint.setVisibility(View.VISIBLE);
				}
			} else if (intent.getBooleanExtra("isunlogin", false)
					|| intent.getBooleanExtra("isrefresh", false)) {
				tv_msg_hint.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_home, container, false);
		Context ct = getActivity();
		functionPager = new FunctionPager(ct);
		messagePager = new MessagePager(ct);
		myNearbyPager = new MyNearbyPager(ct);
		personCenterPager = new PersonCenterPager(ct);
		// onCreateView runs again when the view is recreated, while this field keeps its old list.
		// Without clearing, the list would grow to eight and indices 0 to 3 would still point at
		// the old pagers.
		pagers.clear();
		pagers.add(functionPager);
		pagers.add(messagePager);
		pagers.add(myNearbyPager);
		pagers.add(personCenterPager);

		layout_content = (FrameLayout) view.findViewById(R.id.layout_content);
		tabs = new View[] { view.findViewById(R.id.fl_home),
				view.findViewById(R.id.fl_msg), view.findViewById(R.id.fl_near),
				view.findViewById(R.id.fl_member) };
		icons = new ImageView[] { (ImageView) view.findViewById(R.id.iv_home),
				(ImageView) view.findViewById(R.id.iv_msg),
				(ImageView) view.findViewById(R.id.iv_nearby),
				(ImageView) view.findViewById(R.id.iv_member) };
		texts = new TextView[] { (TextView) view.findViewById(R.id.tv_home),
				(TextView) view.findViewById(R.id.tv_msg),
				(TextView) view.findViewById(R.id.tv_nearby),
				(TextView) view.findViewById(R.id.tv_member) };
		tv_msg_hint = (TextView) view.findViewById(R.id.tv_msg_hint);
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}

		// currentPage outlives view recreation and may have been set by an early setToPersomCenter
		// call, so the view opens on that page.
		showPage(currentPage);
		// Params parked before the view existed are applied once, then cleared so a later
		// recreation does not apply them again.
		if (pendingParams != null) {
			personCenterPager.getParams(true, pendingParams);
			pendingParams = null;
		}

		// Both receivers are registered on the activity context and unregistered in onDestroyView,
		// so each create/destroy pair leaves one registration of each.
		ct.registerReceiver(loginReceiver, new IntentFilter(ACTION_LOGIN));
		IntentFilter filter = new IntentFilter(PollingService.ACTION_MESSAGE_STATE);
		filter.addAction(PollingService.ACTION_NEW_MESSAGE);
		ct.registerReceiver(messageReceiver, filter);
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Clicking the tab already shown does nothing, so its pager is not paused and resumed
			// again.
			if (tabs[i] == v && i != currentPage) {
				// The old pager is paused before showPage, because showPage overwrites
				// currentPage.
				pagers.get(currentPage).onPause();
				showPage(i);
				pagers.get(i).onResume();
			}
		}
	}

	/** 把第 index 个页面放进内容区，并标出对应的标签 */
	private void showPage(int index) {
		currentPage = index;
		// Opening the message tab counts as reading, so the hint is hidden.
		if (index == 1) {
			tv_msg_hint.setVisibility(View.GONE);
		}
		// A view can have only one parent, so the old root comes out before the new one goes in; a
		// page shown again is re-added only after this removal.
		layout_content.removeAllViews();
		layout_content.addView(pagers.get(index).getRootView());
		for (int i = 0; i < tabs.length; i++) {
			boolean selected = i == index;
			// For index 2, only icon 2 gets its selected image and blue text, and tabs 0, 1 and 3
			// get the normal image and grey text.
			icons[i].setImageResource(selected ? ICON_SELECTED[i] : ICON_NORMAL[i]);
			texts[i].setTextColor(selected ? Color.parseColor("#1364C0")
					: Color.parseColor("#666666"));
		}
	}

	/**
	 * 登录等页面回到首页时调用：切到 pageId 页，并用 params 刷新个人中心
	 */
	public void setToPersomCenter(MyParams params, int pageId) {
		// An out-of-range pageId such as -1 or 4 keeps the current page and still applies the
		// params.
		if (pageId >= 0 && pageId < 4) {
			currentPage = pageId;
		}
		// A null personCenterPager means onCreateView has not run. The page index is already
		// stored, so only params need parking, and a null params value replaces any parked
		// earlier.
		if (personCenterPager == null) {
			// 视图还没建好，等 onCreateView 再处理
			pendingParams = params;
			return;
		}
		showPage(currentPage);
		// With null params the call only switches the page.
		if (params != null) {
			personCenterPager.getParams(true, params);
		}
	}

	public PersonCenterPager getPersonCenterPager() {
		return personCenterPager;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is empty only before the first onCreateView has filled it, and then there is no
		// pager to resume.
		if (!pagers.isEmpty()) {
			pagers.get(currentPage).onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!pagers.isEmpty()) {
			pagers.get(currentPage).onPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters from the same activity that onCreateView used to register; skipping this
		// would leave the activity holding receivers that reference this fragment.
		getActivity().unregisterReceiver(loginReceiver);
		getActivity().unregisterReceiver(messageReceiver);
	}
}
