/*
 * Returns the versionCode of the package "cn.com.fh21.iask" as a string, or null if the package
 * manager does not find that package.
 */
package cn.com.fh21.iask.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionsUtils {
	
	/**
	 * Static field that holds the last result, overwritten on every call.
	 */
	private static String code;
  public static String getVersions(Context con){
	  try {
	      PackageManager packageManager = con.getPackageManager();
	      PackageInfo packInfo = packageManager.getPackageInfo("cn.com.fh21.iask",0);    
	      code = String.valueOf(packInfo.versionCode);
	    }
	    catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	      code = null;
	    }
	  return code;
  }
}
