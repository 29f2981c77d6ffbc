/*
 * Turns the raw string body of a Volley response into a typed bean and hands it to a UI callback.
 * A caller builds one ResponseListener per request, fixing the UiListener to notify and an integer
 * method code. When Volley calls onResponse, the body is first kept in the response field. A
 * switch on the method code then picks the bean class given to Parse.getUser, and the parsed
 * object is passed to uiListener.OnChange. Because one OnChange entry point receives many
 * different bean classes, the UiListener side has to know or check which kind it got. getResponse
 * exposes the last raw body.
 */
package cn.com.fh21.iask.api;

import cn.com.fh21.iask.bean.AddFollow;
import cn.com.fh21.iask.bean.AddQuestion;
import cn.com.fh21.iask.bean.CancelFollow;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.bean.Category;
import cn.com.fh21.iask.bean.CategoryMedicinal;
import cn.com.fh21.iask.bean.CheckUpdate;
import cn.com.fh21.iask.bean.CompanyBank;
import cn.com.fh21.iask.bean.CreatePayUrl;
import cn.com.fh21.iask.bean.DepartmentHospital;
import cn.com.fh21.iask.bean.Departments;
import cn.com.fh21.iask.bean.DoctorAnswer;
import cn.com.fh21.iask.bean.DoctorArticleDetail;
import cn.com.fh21.iask.bean.DoctorComment;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.DoctorIntro;
import cn.com.fh21.iask.bean.DoctorList;
import cn.com.fh21.iask.bean.DoctorList2;
import cn.com.fh21.iask.bean.FollowList;
import cn.com.fh21.iask.bean.GetDoctorByDepartment;
import cn.com.fh21.iask.bean.GetFeedBack;
import cn.com.fh21.iask.bean.GetFeedBackType;
import cn.com.fh21.iask.bean.GetHotDepartment;
import cn.com.fh21.iask.bean.GetUserByMobile;
import cn.com.fh21.iask.bean.GetUserByUid;
import cn.com.fh21.iask.bean.GetorganSymptom;
import cn.com.fh21.iask.bean.HospitalList;
import cn.com.fh21.iask.bean.HospitalType;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.bean.MyMessage;
import cn.com.fh21.iask.bean.MyOrderDetail;
import cn.com.fh21.iask.bean.MyOrderList;
import cn.com.fh21.iask.bean.MyQuestion;
import cn.com.fh21.iask.bean.NearHospital;
import cn.com.fh21.iask.bean.OnLineDoctor;
import cn.com.fh21.iask.bean.OrderSupply;
import cn.com.fh21.iask.bean.ProvinceCity;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.bean.QuestionDetaildell;
import cn.com.fh21.iask.bean.RegCheck;
import cn.com.fh21.iask.bean.RelationQuestion;
import cn.com.fh21.iask.bean.RetrievePasswd;
import cn.com.fh21.iask.bean.Search;
import cn.com.fh21.iask.bean.ShopDtail;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.bean.SymptomGetorgan;
import cn.com.fh21.iask.bean.TelDoctorInfo;
import cn.com.fh21.iask.bean.TelOrder;
import cn.com.fh21.iask.bean.Unreadmsgnum;
import cn.com.fh21.iask.bean.UpdateOrder;
import cn.com.fh21.iask.service.Parse;
import cn.com.fh21.iask.utils.MyLog;
import com.android.volley.Response;

/**
 * Serves as the success callback of a Volley request for a string body. Error responses do not
 * pass through here, so this class never handles network failures.
 */
public class ResponseListener implements Response.Listener<String> {
	/**
	 * Receives every parsed bean produced by this instance. It is set once in the constructor and
	 * never replaced, so the callback target is fixed for the listener's lifetime.
	 */
	private UiListener uiListener;
	/**
	 * Selects the branch of the switch in onResponse. A value with no matching case, such as 38,
	 * 46 or 53, or anything outside 30 to 94, makes onResponse store the body but never call the
	 * UI listener.
	 */
	private int method;

	/**
	 * Holds the raw body of the most recent onResponse call. It is null until the first response
	 * arrives and is overwritten on each later call.
	 */
	private String response;

	/**
	 * Binds the callback and the request code together. Reusing one instance for a different kind
	 * of request would parse that body into the wrong bean class.
	 */
	public ResponseListener(UiListener uiListener, int method) {
		this.uiListener = uiListener;
		this.method = method;
	}

	// Parses the response into the bean matching the request method code
	public void onResponse(String str) {
		// Stores the body before the switch so that getResponse returns it even when the method
		// code has no case, or when parsing in a case fails partway.
		this.response = str;

		// Every case has the same shape: an optional debug log under tag "2222", then
		// Parse.getUser(str, SomeBean.class), then OnChange with the result. Adding a new request
		// type means adding a case here with a new code and bean class.
		switch (method) {
		// For example, code 30 parses the body as Login and passes that Login object to the UI
		// listener.
		case 30:

			MyLog.d("2222", "1API接口--登陆接口" + str.toString());
			Login loginResponse = Parse.getUser(str, Login.class);
			uiListener.OnChange(loginResponse);
			break;
		// Codes 31, 32, 47, 64, 70 and 89 all parse into Captchar. The UI listener therefore
		// cannot tell these replies apart by type alone and must rely on which request it started.
		case 31:
			MyLog.d("2222", "3API接口--手机获取验证码" + str.toString());
			Captchar loginCaptchar = Parse.getUser(str, Captchar.class);
			uiListener.OnChange(loginCaptchar);
			break;
		// Code 32 does no logging, unlike its neighbours, and goes straight to parsing.
		case 32:
			Captchar bindCaptchar = Parse.getUser(str, Captchar.class);
			uiListener.OnChange(bindCaptchar);
			break;
		// Codes 33 and 91 both produce OnLineDoctor and log the same label text. A receiver sees
		// identical objects for either code.
		case 33:
			MyLog.d("2222", "17API接口，名医义诊接口 " + str.toString());
			OnLineDoctor doctorOnLine = Parse.getUser(str, OnLineDoctor.class);
			uiListener.OnChange(doctorOnLine);
			break;
		case 34:
			MyLog.d("2222", "10API接口--问题详情页接口 " + str.toString());
			QuestionDetail questionDetail = Parse.getUser(str,
					QuestionDetail.class);
			uiListener.OnChange(questionDetail);
			break;
		// Code 35 parses into Search. The separate code 85 parses into the different class
		// Sratch1.
		case 35:
			Search search = Parse.getUser(str, Search.class);
			uiListener.OnChange(search);
			break;
		case 36:
			MyLog.d("2222", "11API接口--补充问题和追问 追答的接口" + str.toString());
			QuestionDetaildell question = Parse.getUser(str,
					QuestionDetaildell.class);
			uiListener.OnChange(question);
			break;
		// Codes 36 and 37 share QuestionDetaildell, so the distinction between them exists only in
		// the method code and the log text.
		case 37:
			MyLog.d("2222", "13API接口--采纳接口" + str.toString());
			QuestionDetaildell question_adopt = Parse.getUser(str,
					QuestionDetaildell.class);
			uiListener.OnChange(question_adopt);
			break;
		// Code 39 yields DoctorList, while code 63 yields the separate class DoctorList2. The two
		// are not interchangeable for the receiver.
		case 39:
			DoctorList doctorlist = Parse.getUser(str, DoctorList.class);
			uiListener.OnChange(doctorlist);
			break;
		case 40:
			MyLog.d("2222", "14API接口--我的提问接口" + str.toString());
			MyQuestion myquestion = Parse.getUser(str, MyQuestion.class);
			uiListener.OnChange(myquestion);
			break;
		case 41:
			MyLog.d("2222", "15API接口--我的消息接口" + str.toString());
			MyMessage mymessage = Parse.getUser(str, MyMessage.class);
			uiListener.OnChange(mymessage);
			break;
		case 42:
			SymptomGetorgan sgetorgan = Parse.getUser(str,
					SymptomGetorgan.class);
			uiListener.OnChange(sgetorgan);
			break;
		case 43:
			NearHospital hospital = Parse.getUser(str, NearHospital.class);
			uiListener.OnChange(hospital);
			break;
		// Codes 44 and 59 both parse into Unreadmsgnum.
		case 44:
			MyLog.d("2222", "16API接口--获取未读消息数接口" + str.toString());
			Unreadmsgnum unreadmsgnum = Parse
					.getUser(str, Unreadmsgnum.class);
			uiListener.OnChange(unreadmsgnum);
			break;
		// Codes 45, 48 and 49 all parse into RegCheck. A receiver handling more than one of these
		// requests cannot separate the replies by class.
		case 45:
			MyLog.d("2222", "2API接口--新用户注册接口" + str.toString());
			RegCheck regCheck = Parse.getUser(str, RegCheck.class);
			uiListener.OnChange(regCheck);
			break;
		case 47:
			MyLog.d("2222", "4API接口--验证手机验证码" + str.toString());
			Captchar captcharCheck = Parse.getUser(str, Captchar.class);
			uiListener.OnChange(captcharCheck);
			break;
		// The local variable name here differs from the bean class actually parsed, which is
		// RegCheck; the class argument is what decides the result.
		case 48:
			MyLog.d("2222", "5API接口--找回密码 ： 忘记密码" + str.toString());
			RegCheck retrievePasswd = Parse.getUser(str, RegCheck.class);
			uiListener.OnChange(retrievePasswd);
			break;
		case 49:
			MyLog.d("2222", "6API接口--个人中心 ：修改密码" + str.toString());
			RegCheck captchar = Parse.getUser(str, RegCheck.class);
			uiListener.OnChange(captchar);
			break;
		case 50:
			MyLog.d("2222", "18API接口--医生详情接口" + str.toString());
			DoctorDetail doctorDetail = Parse.getUser(str,
					DoctorDetail.class);
			uiListener.OnChange(doctorDetail);
			break;
		case 51:
			GetorganSymptom getorganSymptom = Parse.getUser(str,
					GetorganSymptom.class);
			uiListener.OnChange(getorganSymptom);
			break;
		case 52:
			MyLog.d("2222", "9API接口--提问图片删除接口" + str.toString());
			RetrievePasswd retrieve_Passwd = Parse.getUser(str,
					RetrievePasswd.class);
			uiListener.OnChange(retrieve_Passwd);
			break;
		// Codes 42 through 58 without a log line, namely 42, 43, 51, 54, 55, 56 and 58, leave no
		// debug trace of the body. Tracing them requires adding a log call.
		case 54:
			ShopDtail shopDtail = Parse.getUser(str, ShopDtail.class);
			uiListener.OnChange(shopDtail);
			break;
		case 55:
			Category category = Parse.getUser(str, Category.class);
			uiListener.OnChange(category);
			break;
		case 56:
			CategoryMedicinal categoryMedicinal = Parse.getUser(str,
					CategoryMedicinal.class);
			uiListener.OnChange(categoryMedicinal);
			break;
		case 57:
			MyLog.d("2222", "7API接口--提问接口" + str.toString());
			AddQuestion addQuestion = Parse.getUser(str, AddQuestion.class);
			uiListener.OnChange(addQuestion);
			break;
		// Code 58 parses into CategoryMedicinal, the same class as code 56.
		case 58:
			CategoryMedicinal departmentid = Parse.getUser(str,
					CategoryMedicinal.class);
			uiListener.OnChange(departmentid);
			break;
		// From this case on, the break statements are indented differently, but each case still
		// ends in a break, so no case falls through into the next.
		case 59:
			MyLog.d("2222", "12API接口--获取一个回答可被追问的次数接口"
					+ str.toString());
			Unreadmsgnum unsgnum = Parse.getUser(str, Unreadmsgnum.class);
			uiListener.OnChange(unsgnum);
		break;
		case 60:
			MyLog.d("2222", "19API接口--医生简介接口" + str.toString());
			DoctorIntro doctorIntro = Parse.getUser(str, DoctorIntro.class);
			uiListener.OnChange(doctorIntro);
		break;
		// Codes 61 and 90 both parse into HospitalList.
		case 61:
			MyLog.d("2222", "20API接口--根据医院分类和地区获取医院列表接口"
					+ str.toString());
			HospitalList hospitalList = Parse.getUser(str, HospitalList.class);
			uiListener.OnChange(hospitalList);
		break;
		case 62:
			MyLog.d("2222", "21API接口--根据医院获取科室接口"
					+ str.toString());
			DepartmentHospital departmentHospital = Parse.getUser(str, DepartmentHospital.class);
			uiListener.OnChange(departmentHospital);
		break;
		case 63:
			MyLog.d("2222", "22API接口--根据医院或者科室获取医生信息接口"
					+ str.toString());
			DoctorList2 doctorList2 = Parse.getUser(str, DoctorList2.class);
			uiListener.OnChange(doctorList2);
		break;
		case 64:
			MyLog.d("2222", "23API接口--添加反馈信息接口"
					+ str.toString());
			// This parse also targets Captchar, the same class used for the verification-code
			// replies above.
			Captchar captchar2 = Parse.getUser(str,Captchar.class);
			uiListener.OnChange(captchar2);
		break;
		case 65:
			MyLog.d("2222", "24API接口--获取用户反馈信息接口"
					+ str.toString());
			GetFeedBack cetFeedBack = Parse.getUser(str, GetFeedBack.class);
			uiListener.OnChange(cetFeedBack);
		break;
		case 66:
			MyLog.d("2222", "25API接口--获取反馈类型接口"
					+ str.toString());
			GetFeedBackType getFeedBackType = Parse.getUser(str, GetFeedBackType.class);
			uiListener.OnChange(getFeedBackType);
		break;
		case 67:
			MyLog.d("2222", "26API接口--获取热门科室接口"
					+ str.toString());
			GetHotDepartment getHotDepartment = Parse.getUser(str, GetHotDepartment.class);
			uiListener.OnChange(getHotDepartment);
		break;
		case 68:
			MyLog.d("2222", "27API接口--获取省市配置接口"
					+ str.toString());
			ProvinceCity provinceCity = Parse.getUser(str, ProvinceCity.class);
			uiListener.OnChange(provinceCity);
		break;
		// Codes 67 to 69 fetch configuration-style data. Each goes to its own bean class, so the
		// receiver can dispatch on type here.
		case 69:
			MyLog.d("2222", "28API接口--获取医院类型配置接口"
					+ str.toString());
			HospitalType hospitalType = Parse.getUser(str, HospitalType.class);
			uiListener.OnChange(hospitalType);
		break;
		// Code 70 is another Captchar reply. The class is shared with 31, 32, 47, 64 and 89.
		case 70:
			MyLog.d("2222", "30API接口--验证图片验证码接口"
					+ str.toString());
			Captchar captchar3 = Parse.getUser(str, Captchar.class);
			uiListener.OnChange(captchar3);
		break;
		case 71:
			MyLog.d("2222", "31API接口--我的咨询——电话咨询接口"
					+ str.toString());
			MyOrderList myOrderList = Parse.getUser(str, MyOrderList.class);
			uiListener.OnChange(myOrderList);
		break;
		
		case 72:
			MyLog.d("2222", "32API接口--电话咨询订单详情页接口"
					+ str.toString());
			MyOrderDetail myOrderDetail = Parse.getUser(str, MyOrderDetail.class);
			uiListener.OnChange(myOrderDetail);
		break;
		case 73:
			MyLog.d("2222", "33API接口--获取医生回答的问题的列表接口"
					+ str.toString());
			DoctorAnswer doctorAnswer = Parse.getUser(str, DoctorAnswer.class);
			uiListener.OnChange(doctorAnswer);
		break;
		case 74:
			MyLog.d("2222", "34API接口--获取医生被评论的列表接口"
					+ str.toString());
			DoctorComment doctorComment = Parse.getUser(str, DoctorComment.class);
			uiListener.OnChange(doctorComment);
		break;
		case 75:
			MyLog.d("2222", "35API接口--订单补充病情信息接口"
					+ str.toString());
			OrderSupply orderSupply = Parse.getUser(str, OrderSupply.class);
			uiListener.OnChange(orderSupply);
		break;
		case 76:
			MyLog.d("2222", "36API接口--获取电话咨询医生基本信息接口"
					+ str.toString());
			TelDoctorInfo telDoctorInfo = Parse.getUser(str, TelDoctorInfo.class);
			uiListener.OnChange(telDoctorInfo);
		break;
		case 77:
			MyLog.d("2222", "37API接口--添加电话咨询订单接口"
					+ str.toString());
			TelOrder telOrder = Parse.getUser(str, TelOrder.class);
			uiListener.OnChange(telOrder);
		break;
		case 78:
			MyLog.d("2222", "38API接口--关注某个医生接口"
					+ str.toString());
			AddFollow addFollow = Parse.getUser(str, AddFollow.class);
			uiListener.OnChange(addFollow);
		break;
		case 79:
			MyLog.d("2222", "39API接口--获取用户关注的医生列表接口"
					+ str.toString());
			FollowList followList = Parse.getUser(str, FollowList.class);
			uiListener.OnChange(followList);
		break;
		// Code 80 uses UpdateOrder for both variants named in its log text. The receiver gets the
		// same class whichever variant was requested.
		case 80:
			MyLog.d("2222", "40API接口--取消电话订单，或者添加评论接口"
					+ str.toString());
			UpdateOrder updateOrder = Parse.getUser(str, UpdateOrder.class);
			uiListener.OnChange(updateOrder);
		break;
		case 81:
			MyLog.d("2222", "41API接口--获取医生公共科室接口"
					+ str.toString());
			Departments departments = Parse.getUser(str, Departments.class);
			uiListener.OnChange(departments);
		break;
		case 82:
			MyLog.d("2222", "42API接口--根据科室获取医生列表接口"
					+ str.toString());
			GetDoctorByDepartment getDoctorByDepartment = Parse.getUser(str, GetDoctorByDepartment.class);
			uiListener.OnChange(getDoctorByDepartment);
		break;
		case 83:
			MyLog.d("2222", "43API接口--根据uid获取用户信息接口"
					+ str.toString());
			GetUserByUid getUserByUid = Parse.getUser(str, GetUserByUid.class);
			uiListener.OnChange(getUserByUid);
		break;
		case 84:
			MyLog.d("2222", "44API接口--根据文章id获取文章信息接口"
					+ str.toString());
			DoctorArticleDetail doctorArticleDetail = Parse.getUser(str, DoctorArticleDetail.class);
			uiListener.OnChange(doctorArticleDetail);
		break;
		case 85:
			MyLog.d("2222", "45API接口--搜索接口"
					+ str.toString());
			Sratch1 sratch1 = Parse.getUser(str, Sratch1.class);
			uiListener.OnChange(sratch1);
		break;
		case 86:
			MyLog.d("2222", "46API接口--相关问题接口"
					+ str.toString());
			RelationQuestion relationQuestion = Parse.getUser(str, RelationQuestion.class);
			uiListener.OnChange(relationQuestion);
		break;
		case 87:
			MyLog.d("2222", "47API接口--获取转账银行信息接口"
					+ str.toString());
			CompanyBank companyBank = Parse.getUser(str, CompanyBank.class);
			uiListener.OnChange(companyBank);
		break;
		// Code 88 has its own class, CancelFollow, distinct from AddFollow for code 78, so follow
		// and unfollow replies can be told apart by type.
		case 88:
			MyLog.d("2222", "38.1API接口--取消关注某个医生接口"
					+ str.toString());
			CancelFollow cancelFollow = Parse.getUser(str, CancelFollow.class);
			uiListener.OnChange(cancelFollow);
		break;
		// Code 89 is the last Captchar case.
		case 89:
			MyLog.d("2222", "48API接口--银行汇款短信验证接口"
					+ str.toString());
			Captchar captchar4 = Parse.getUser(str, Captchar.class);
			uiListener.OnChange(captchar4);
		break;
		// Code 90 returns HospitalList like 61, so a list screen can reuse the same handling for
		// both codes.
		case 90:
			MyLog.d("2222", "49API接口--获取附近的医院（咱们数据库中的医院）接口"
					+ str.toString());
			HospitalList nearShop = Parse.getUser(str, HospitalList.class);
			uiListener.OnChange(nearShop);
		break;
		// Duplicates the handling of code 33, with the same class and log label, but triggered by
		// a separate request code.
		case 91:
			MyLog.d("2222", "17API接口，名医义诊接口" + str.toString());
			OnLineDoctor onLineDoctor = Parse.getUser(str, OnLineDoctor.class);
			uiListener.OnChange(onLineDoctor);
		break;
		case 92:
			MyLog.d("2222", "50API接口--检查版本更新接口" + str.toString());
			CheckUpdate checkUpdate = Parse.getUser(str, CheckUpdate.class);
			uiListener.OnChange(checkUpdate);
		break;
		// Code 93 parses into GetUserByMobile.
		case 93:
			MyLog.d("2222", "51API接口--根据手机号获取用户信息接口" + str.toString());
			GetUserByMobile getUserByMobile = Parse.getUser(str, GetUserByMobile.class);
			uiListener.OnChange(getUserByMobile);
		break;
		// Code 94 logs the same label text as 93 but parses into CreatePayUrl. In logs the two
		// codes can only be told apart by their body content.
		case 94:
			MyLog.d("2222", "51API接口--根据手机号获取用户信息接口" + str.toString());
			CreatePayUrl createPayUrl = Parse.getUser(str, CreatePayUrl.class);
			uiListener.OnChange(createPayUrl);
		break;
		}
	}

	/**
	 * Returns the raw body stored by the latest onResponse call, or null if none has arrived yet.
	 * Because it is the unparsed string, it is available even for codes that have no case.
	 */
	public String getResponse() {

		return response;
	}
}
