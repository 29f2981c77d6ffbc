/*
 * Turns JSON text into objects with Gson: either one object of a given class or a list of string
 * maps. Both methods swallow any exception and return a default instead.
 */
package cn.com.fh21.iask.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON解析.
 */
public class Parse {

	/**
	 * 解析实体对象
	 * 
	 * @param jsonString
	 * @param cls
	 * @return
	 */
	public static <User> User getUser(String jsonString, Class<User> cls) {
		// The result stays null if Gson throws, so the caller gets null both on a parse error and
		// on a JSON null.
		User user = null;
		try {
			Gson gson = new Gson();
			user = gson.fromJson(jsonString, cls);
		} catch (Exception e) {

		}
		return user;
	}

	/**
	 * 解析Map<String,String>
	 * 
	 * @param jsonString
	 * @return
	 */
	public static List<Map<String, String>> getListKeyMaps(String jsonString) {
		// If fromJson throws, this empty list is returned. If fromJson returns null, null is
		// returned instead.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (Exception e) {

		}
		return list;
	}
}
