/*
 * Builds the parameter sets that the app sends with each service request, with one method per kind
 * of request. Each map builder creates a new HashMap and puts that request's own fields in it. It
 * then passes the map to Token.getToken and stores the result under "token". Only after that does
 * it add "appid" set to "android", so getToken sees the request fields but never appid. The class
 * has no fields, so an instance keeps no state and its methods can be called in any order or
 * reused freely. getUpLoadImage is the one exception: it returns an xUtils RequestParams with a
 * file body instead of a map.
 */
package cn.com.fh21.iask.service;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 构造接口请求参数 Map<String,String>.
 */
public class Parmas {

	/**
	 * 用户登陆
	 * 
	 * @param username
	 * @param passwd
	 * @return
	 */
	public Map<String, String> getLoginParmas(String username, String passwd) {
		// A new map is made on every call, so the returned map belongs to the caller and nothing
		// here keeps a reference to it.
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("passwd", passwd);
		// The fixed "rember" value of "1" is put in before the token line, so it is part of the
		// map that getToken is given. Moving this line below the token line would change what the
		// token is computed from.
		params.put("rember", "1");
		// At this point the map holds exactly username, passwd and rember. A null argument still
		// goes in as a key with a null value, because HashMap accepts null values.
		params.put("token", Token.getToken(params));
		// appid is always added after the token, so it is never in the map when getToken runs.
		// Every map builder in this class keeps this order, and a new builder should keep it too.
		params.put("appid", "android");
		return params;
	}

	/**
	 * 用户注册
	 * 
	 * @param mobile
	 * @param captchar
	 * @param password
	 * @return
	 */
	public Map<String, String> getRegCheck(String mobile, String captchar, String password, String captcharPic) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("captchar", captchar);
		params.put("password", password);
		// captcharPic is put with the other registration fields, so it is also part of the token
		// input. A caller that leaves it null still sends the key with a null value.
		params.put("captcharPic", captcharPic);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 验证验证码
	 * 
	 * @param mobile
	 * @param captchar
	 * @param captcharType
	 * @return
	 */
	public Map<String, String> getCaptcharCheck(String mobile, String captchar, String captcharType) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("captchar", captchar);
		// The same mobile and captchar pair is checked here, with captcharType, and all three go
		// into the token input before it is taken.
		params.put("captcharType", captcharType);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param passwd
	 * @return
	 */
	public Map<String, String> getRetrievePasswd(String mobile, String passwd) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("passwd", passwd);
		// The map holds only mobile and passwd when the token is taken. There is no captchar field
		// in this map, unlike getRegCheck.
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 修改密码
	 * 
	 * @param oldpasswd
	 * @param newpasswd
	 * @param repasswd
	 * @return
	 */
	public Map<String, String> getPasswdUpdate(String oldpasswd, String newpasswd, String repasswd) {
		Map<String, String> params = new HashMap<>();
		params.put("oldpasswd", oldpasswd);
		params.put("newpasswd", newpasswd);
		params.put("repasswd", repasswd);
		// All three password values are put as given. Nothing here compares newpasswd with
		// repasswd before the request is built.
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @param captcharType
	 * @param captcharPic
	 * @return
	 */
	public Map<String, String> getCaptcharParmas(String mobile, String captcharType, String captcharPic) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("captcharType", captcharType);
		params.put("captcharPic", captcharPic);
		// The three fields mirror getCaptcharCheck, except that captcharPic takes the place of
		// captchar.
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 重置密码
	 * 
	 * @return
	 */
	public Map<String, String> getResetPWParmas() {
		Map<String, String> params = new HashMap<>();
		params.put("oldpasswd", "13800000000");
		// Only the single oldpasswd entry is in the map when the token is taken.
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 问题详情
	 * 
	 * @param qid
	 * @return
	 */
	public Map<String, String> getQuestionDetail(String qid) {
		Map<String, String> params = new HashMap<>();
		params.put("qid", qid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 搜索
	 * 
	 * @param keywork
	 * @return
	 */
	public Map<String, String> getSearch(String keywork) {
		Map<String, String> params = new HashMap<>();
		// The parameter is named keywork but is sent under the key "keyword".
		params.put("keyword", keywork);
		// The first page of five. The four-argument getSearch overload is the one that takes
		// paging from the caller.
		params.put("page", "1");
		params.put("pageSize", "5");
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 回答详情 追问 补充
	 * 
	 * @param qid
	 * @param type
	 * @param content
	 * @param aid
	 * @param answeruid
	 * @return
	 */
	public Map<String, String> getQuestionDetaildell(String qid, String type, String content, String aid, String answeruid) {
		Map<String, String> params = new HashMap<>();
		params.put("qid", qid);
		// All five fields are put even when some are null. For example, a null aid or answeruid
		// still appears as a key with a null value, and so it is part of the map getToken sees.
		params.put("type", type);
		params.put("content", content);
		params.put("aid", aid);
		params.put("answeruid", answeruid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 采纳
	 * 
	 * @param qid
	 * @param aid
	 * @param auid
	 * @return
	 */
	public Map<String, String> getQuestionAdopt(String qid, String aid, String auid) {
		Map<String, String> params = new HashMap<>();
		params.put("qid", qid);
		params.put("aid", aid);
		// The answer's author id is sent under the short key "auid", next to qid and aid.
		params.put("auid", auid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 科室
	 * 
	 * @param department
	 * @param isTel
	 * @return
	 */
	public Map<String, String> getDepartment(String department, String isTel) {
		Map<String, String> params = new HashMap<>();
		params.put("department", department);
		// isTel is passed through as a string with no check on its value.
		params.put("isTel", isTel);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 医生团队
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, String> getAppDoctorteam(String department, String page, String pageSize) {
		Map<String, String> params = new HashMap<>();
		params.put("department", department);
		// page and pageSize are strings passed through unchanged, with no parsing or range check.
		// A value such as "0" or "-1" reaches the request exactly as given.
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 我的提问
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, String> getAppMyquestion(String page, String pageSize) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 聊天记录
	 * 
	 * @param from
	 * @param num
	 * @param msgid
	 * @param istotal
	 * @param isread
	 * @return
	 */
	public Map<String, String> getAppMyMessage(String from, String num, String msgid, String istotal, String isread) {
		Map<String, String> params = new HashMap<>();
		// The five message-list values are put in signature order and sent as given. No default is
		// filled in for any of them.
		params.put("from", from);
		params.put("num", num);
		params.put("msgid", msgid);
		params.put("istotal", istotal);
		params.put("isread", isread);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 医生信息
	 * 
	 * @param uid
	 * @return
	 */
	public Map<String, String> getDoctorDetail(String uid) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 症状
	 * 
	 * @param organ_id
	 * @return
	 */
	public Map<String, String> getGetorganSymptom(String organ_id) {
		Map<String, String> params = new HashMap<>();
		// The key keeps the underscore form "organ_id", matching the parameter name.
		params.put("organ_id", organ_id);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 删除图片
	 * 
	 * @param imgpath
	 * @return
	 */
	public Map<String, String> getDelImage(String imgpath) {
		Map<String, String> params = new HashMap<>();
		// Only the image path is sent. The file itself is not touched here.
		params.put("imgpath", imgpath);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 商店
	 * 
	 * @param shop_id
	 * @return
	 */
	public Map<String, String> getShopId(String shop_id) {
		Map<String, String> params = new HashMap<>();
		// The key is "shop_id", in underscore form, as the parameter is.
		params.put("shop_id", shop_id);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 中药材详情
	 * 
	 * @param category_id
	 * @return
	 */
	public Map<String, String> getCategoryMedicinal(String category_id) {
		Map<String, String> params = new HashMap<>();
		// The key is "category_id", in underscore form, as the parameter is.
		params.put("category_id", category_id);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 添加问题
	 * 
	 * @param content
	 * @param age
	 * @param sex
	 * @param image
	 * @param touid
	 * @return
	 */
	public Map<String, String> getAddQuestion(String content, String age, String sex, String image, String touid) {
		Map<String, String> params = new HashMap<>();
		params.put("content", content);
		params.put("age", age);
		params.put("sex", sex);
		// image is a string value put as given. This map carries no file; file uploads go through
		// getUpLoadImage.
		params.put("image", image);
		params.put("touid", touid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 子科室
	 * 
	 * @param department_id
	 * @return
	 */
	public Map<String, String> getDiseaseByDepartentid(String department_id) {
		Map<String, String> params = new HashMap<>();
		// The key is "department_id", which differs from the camel-case "departmentid" used by
		// getDoctorHospital. The server keys are not uniform across requests.
		params.put("department_id", department_id);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 
	 * @param text
	 *            描述
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public RequestParams getUpLoadImage(String text, String filePath) {
		// This builder adds neither token nor appid, unlike every map builder in this class. The
		// description goes in as the body field "msg".
		RequestParams params = new RequestParams();
		params.addBodyParameter("msg", text);
		// The part name is the path with every slash removed, and the File is the part body. For
		// example, "/sdcard/a.jpg" gives the name "sdcarda.jpg". A null filePath throws
		// NullPointerException at the replace call.
		params.addBodyParameter(filePath.replace("/", ""), new File(filePath));
		return params;
	}

	public Map<String, String> getUnreadmsgnum(String auid, String answerid) {
		Map<String, String> params = new HashMap<>();
		// The key is "answerid" here, while getQuestionDetaildell uses "aid".
		params.put("auid", auid);
		params.put("answerid", answerid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 医生详情介绍
	 * 
	 * @return
	 */
	public Map<String, String> getDoctorIntro(String doctorid) {
		Map<String, String> params = new HashMap<>();
		// doctorid is the only field in the map when the token is taken.
		params.put("doctorid", doctorid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 医院列表
	 * 
	 * @return
	 */
	public Map<String, String> getHospitalList(String page, String limit, String type, String province, String city) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		// This request takes its page size under "limit" rather than "pageSize". The key name
		// depends on the request, so it has to match the one the server expects.
		params.put("limit", limit);
		params.put("type", type);
		params.put("province", province);
		params.put("city", city);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 根据医院id查询科室
	 * 
	 * @param hospitalid
	 * @return
	 */
	public Map<String, String> getDepartmentHospital(String hospitalid) {
		Map<String, String> params = new HashMap<String, String>();
		// This builder declares HashMap<String, String> explicitly instead of using the diamond.
		// The resulting map is the same.
		params.put("hospitalid", hospitalid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 查询医院医生
	 * 
	 * @param hospitalid
	 * @param departmentid
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, String> getDoctorHospital(String page, String pageSize, String hospitalid, String departmentid) {
		Map<String, String> params = new HashMap<String, String>();
		// The arguments come in the order page, pageSize, hospitalid, departmentid, which differs
		// from the javadoc order. The keys are set by name, so only the caller's argument order
		// matters.
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("hospitalid", hospitalid);
		params.put("departmentid", departmentid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 反馈意见
	 * 
	 * @param content
	 * @param contact
	 * @param feedbackType
	 * @return
	 */
	public Map<String, String> getAddFeedBack(String content, String contact, String feedbackType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("contact", contact);
		// feedbackType is put as given, with no check on its value.
		params.put("feedbackType", feedbackType);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 反馈意见列表
	 * 
	 * @param page
	 * @return
	 */
	public Map<String, String> getFeedBack(String page, String limit) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		// This list also pages with "limit", like getHospitalList.
		params.put("limit", limit);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 验证验证码　code 验证码　key wangyi值
	 * 
	 * @return
	 */
	public Map<String, String> getCaptchaVerify(String code, String key) {
		Map<String, String> params = new HashMap<String, String>();
		// The two values are put under the plain keys "code" and "key".
		params.put("code", code);
		params.put("key", key);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 我的电话订单
	 * 
	 * @return
	 */
	public Map<String, String> getMyOrderList(String page, String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		// Paging here uses "pageSize", not "limit".
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 获取电话订单详情
	 * 
	 * @return
	 */
	public Map<String, String> getMyOrderDetail(String order_num) {
		Map<String, String> params = new HashMap<String, String>();
		// The order number is sent under "order_num".
		params.put("order_num", order_num);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 查询医生历史回答
	 * 
	 * @return
	 */
	public Map<String, String> getDoctorAnswer(String doctorid, String page, String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		// This is one id plus paging. All three values are put before the token is taken.
		params.put("doctorid", doctorid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 订单一次补充
	 * 
	 * @param order_num
	 *            订单号
	 * @param supply_content
	 *            补充的内容
	 * @param supply_image
	 *            补充图片的地址
	 * @return
	 */
	public Map<String, String> getOrderSupply(String order_num, String supply_content, String supply_image) {
		Map<String, String> params = new HashMap<String, String>();
		// The order of these puts does not matter in a HashMap. The same three entries are in the
		// map before the token is taken, whatever order they are put in.
		params.put("order_num", order_num);
		params.put("supply_image", supply_image);
		params.put("supply_content", supply_content);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;

	}

	/**
	 * 请求电话医生详情
	 * 
	 * @param uid
	 *            要获取详情的医生ID
	 * @param onlydoctor
	 *            仅获取医生传1，获取全部传0
	 * @return
	 */
	public Map<String, String> getTelDoctorInfo(String uid, String onlydoctor) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// onlydoctor is put as given. No check keeps it to the two values the javadoc lists.
		params.put("onlydoctor", onlydoctor);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 提交电话订单
	 * 
	 * @param consult_type
	 *            咨询方式默认：1
	 * @param doctor_uid
	 *            接单的UID
	 * @param contact_number
	 *            接电话的手机号
	 * @param patient_name
	 *            请求咨询为求医者姓名，参数示例：name
	 * @param patient_sex
	 *            请求咨询为求医者性别 参考值F（Female）女 M(male)男
	 * @param description
	 *            咨询内容参数示例：neirong
	 * @return
	 */
	public Map<String, String> getTelorder(String consult_type, String doctor_uid, String contact_number, String patient_name, String patient_sex, String description) {
		Map<String, String> params = new HashMap<String, String>();
		// The six order fields are all put before the token, so every one of them is part of the
		// token input.
		params.put("consult_type", consult_type);
		params.put("doctor_uid", doctor_uid);
		params.put("contact_number", contact_number);
		params.put("patient_name", patient_name);
		params.put("patient_sex", patient_sex);
		// The description argument is sent under the key "description_content", not "description".
		params.put("description_content", description);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 关注一个医生
	 * 
	 * @param doctorid
	 * @return
	 */
	public Map<String, String> getFollow(String doctorid) {
		Map<String, String> params = new HashMap<String, String>();
		// This request and getCancelFollow build identical maps. Only the endpoint they are sent
		// to can tell them apart.
		params.put("doctorid", doctorid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 修改订单状态
	 * 
	 * @param order_num
	 * @param order_status_quit
	 * @param degree
	 * @param comment
	 * @return
	 */
	public Map<String, String> getUpdateOrder(String order_num, String order_status_quit, String degree, String comment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_num", order_num);
		// All four status fields are put as given, even when null. A request that only changes the
		// status therefore still carries degree and comment keys.
		params.put("order_status_quit", order_status_quit);
		params.put("degree", degree);
		params.put("comment", comment);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 根据科室或者医院id获取医生列表
	 * */
	public Map<String, String> getDoctorByDepartment(String istelphone, String commonDepartment1, String commonDepartment2, String hospitalDepartment1, String hospitalDepartment2, String hospitalid, String page, String pageSize, String pice, String ratio,
			String talk_times) {
		Map<String, String> params = new HashMap<String, String>();
		// All eleven values are put exactly as given, with no defaults and no skipping of nulls.
		// So a filter the caller does not use still appears in the map and in the token input.
		params.put("istelphone", istelphone);
		params.put("commonDepartment1", commonDepartment1);
		params.put("commonDepartment2", commonDepartment2);
		params.put("hospitalDepartment1", hospitalDepartment1);
		params.put("hospitalDepartment2", hospitalDepartment2);
		params.put("hospitalid", hospitalid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("pice", pice);
		params.put("ratio", ratio);
		params.put("talk_times", talk_times);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 通过uid获取用户信息
	 * 
	 * @param uid
	 * @return
	 */
	public Map<String, String> getUserByUid(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 根据id获取医学百科详情
	 * 
	 * @param aid
	 * @return
	 */
	public Map<String, String> getDoctorArticleDetail(String aid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 搜搜问题和百科
	 * 
	 * @param keyword
	 * @param page
	 * @param pageSize
	 * @param searchType
	 * @return
	 */
	public Map<String, String> getSearch(String keyword, String page, String pageSize, String searchType) {

		Map<String, String> params = new HashMap<String, String>();
		// This overload takes paging and searchType from the caller instead of using the fixed
		// values of the one-argument version.
		params.put("keyword", keyword);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("searchType", searchType);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 关联问题
	 * 
	 * @param qid
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, String> getRelationQuestion(String qid, String page, String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		// qid plus paging. The page size uses "pageSize".
		params.put("qid", qid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 批量获取耗材类有关银行
	 * 
	 * @param nullstr
	 * @return
	 */
	public Map<String, String> getCompanyBank(String nullstr) {
		Map<String, String> params = new HashMap<String, String>();
		// The single value is put under the key "nullstr", as given.
		params.put("nullstr", nullstr);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 获取耗材类商品在售医生
	 * 
	 * @return
	 */
	public Map<String, String> getAppDoctorOnLine(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		// uid is the only field in the map when the token is taken.
		params.put("uid", uid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 短信验证 bank_num 银行卡号 mobile 手机号 order_price 医保 商品报价 verify_code 验证码
	 * 
	 * @return
	 */
	public Map<String, String> getSendBankMessage(String mobile, String bank_num, String order_price, String verify_code) {
		Map<String, String> params = new HashMap<String, String>();
		// The four values are put as given, in signature order. None of them is parsed or checked
		// here.
		params.put("mobile", mobile);
		params.put("bank_num", bank_num);
		params.put("order_price", order_price);
		params.put("verify_code", verify_code);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 取消关注一个医生
	 * 
	 * @param doctorid
	 * @return
	 */
	public Map<String, String> getCancelFollow(String doctorid) {
		Map<String, String> params = new HashMap<String, String>();
		// This builds the same map as getFollow.
		params.put("doctorid", doctorid);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 获取附近医院
	 * 
	 * @param distance
	 *            搜寻距离
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param type
	 *            医院性质：1三甲、2三乙、3二甲、4二乙、5不限
	 * @param page
	 *            示例：0
	 * @param limit
	 *            示例：1页至多5个
	 * @return
	 */
	public Map<String, String> getNearHospital(String lat, String lng, String type, String distance, String page, String limit) {
		Map<String, String> params = new HashMap<String, String>();
		// The signature takes lat, lng, type, distance, page and limit in that order, unlike the
		// javadoc, which lists distance first. All six values are passed through unchanged.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("type", type);
		params.put("distance", distance);
		params.put("page", page);
		params.put("limit", limit);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param mobile
	 * @return
	 */
	public Map<String, String> getUserByMobile(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		// mobile is the only field in the map when the token is taken.
		params.put("mobile", mobile);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}

	/**
	 * 创建支付链接
	 * 
	 * @param order_num
	 * @return
	 */
	public Map<String, String> getCreatePayurl(String order_num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_num ", order_num);
		params.put("token", Token.getToken(params));
		params.put("appid", "android");
		return params;
	}
}
