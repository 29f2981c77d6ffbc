/*
 * Process-wide state kept in public static fields: a login flag, the user id, map-provider
 * switches and two shared lists of Activity objects. Values last only as long as the process and
 * are not saved here.
 */
package cn.com.fh21.iask;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GloableParams {
	public static boolean  isLogin=false;//true已经登入,false未登入
	public static String userId="";//登入人员的ID
	public static boolean isGaoDe=true;//配置高德地图,
	public static boolean idBaiDu=true;//配置百度地图,
	public static List<Activity> activitys = new ArrayList<Activity>(); // 用户中心完善信息切换: 存放Activity对像
	public static List<Activity> pActivitys = new ArrayList<Activity>(); // 设置与用记信息切换
}
