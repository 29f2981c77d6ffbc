/*
 * Holds the server settings as public static fields: endpoint URLs grouped by host, int codes
 * naming each kind of request, a few numeric settings and one login error code. None of the fields
 * is final, so any code can reassign one at runtime. Every later read then sees the new value.
 */
package cn.com.fh21.iask.api;

/**
 * 服务器配置
 */
public class IAskApiConfig {
    /**
     * Public and mutable, so its value at any moment depends on what other code has assigned.
     */
    public static boolean isOnLine=true;
    /**
     * These three ints are given no units here; they are plain mutable statics like the rest.
     */
    public static int outtimer=20;
    public static int upnewdate=24;
    public static int pulltimer=60;

    //登录等接口
    public static String url_captcher_bind = "http://m.devportal.example/passport/captchar/bind";
    public static String url_longin = "http://passport.devportal.example/app/login";
    public static String url_captcher = "http://passport.devportal.example/app/sendcaptchar";
    public static String url_doctoronline = "http://qa.devportal.example/app/doctoronline";
    /**
     * Same address as url_add_search further down, so changing one does not change the other.
     */
    public static String url_search="http://qa.devportal.example/app/search";
    public static String url_question_detail="http://qa.devportal.example/app/questiondetail";
    public static String url_question_detaildell="http://qa.devportal.example/question/detaildell";
    public static String url_question_adopt="http://qa.devportal.example/question/adopt";
    public static String url_get_department="http://qa.devportal.example/app/getdepartment";
    public static String url_app_doctorteam="http://qa.devportal.example/app/doctorteam";
    public static String url_app_myquestion="http://passport.devportal.example/app/myquestion";
    public static String url_app_mymessage="http://passport.devportal.example/app/mymessage";
    public static String url_symptom_getorgan="http://zzk.devportal.example/symptom/getorgan";
    public static String url_app_unreadmsgnum="http://passport.devportal.example/app/unreadmsgnum";
    public static String url_reg_check="http://passport.devportal.example/app/checkreg";
    public static String url_captchar_retrieve="http://m.devportal.example/passport/captchar/retrieve";
    public static String url_captchar_check="http://passport.devportal.example/app/checkcaptchar";
    public static String url_reteieve_passwd="http://passport.devportal.example/app/resetpwd";
    public static String url_passwd_update="http://passport.devportal.example/app/updatepwd";
    public static String url_doctor_detail="http://qa.devportal.example/app/doctordetail";
    public static String url_del_image="http://qa.devportal.example/app/delimage";
    public static String url_app_add_question="http://qa.devportal.example/app/addquestion";

    /**
     * The address ends in "ext=", so a caller must append the extension value before sending the
     * request.
     */
    public static String url_up_load_image="http://qa.devportal.example/app/uploadimage?ext=";
    public static String url_get_SC="http://qa.devportal.example/app/getsurpluschasenum";
    public static String url_get_doctor_intro="http://qa.devportal.example/app/doctorintro";
    public static String url_get_hospital_list="http://yyk.devportal.example/app/gethospitallist";
    public static String url_get_department_hospital="http://yyk.devportal.example/app/getdepartmentbyhospital";
    public static String url_get_doctor_hospital="http://yyk.devportal.example/app/getdoctorbyhospital";
    public static String url_add_feedback="http://passport.devportal.example/app/addfeedback";
    public static String url_get_feedback="http://passport.devportal.example/app/getfeedback";
    public static String url_get_feedback_type="http://qa.devportal.example/app/getfeedbacktype";
    public static String url_get_hot_department="http://qa.devportal.example/app/gethotdepartment";
    public static String url_get_province_city="http://qa.devportal.example/app/getprovincecity";
    public static String url_get_hospital_type="http://qa.devportal.example/app/gethospitaltype";
    /**
     * These two use their own widget subdomain, apart from the passport captcha endpoints above.
     */
    public static String url_captcha_create="http://widget.devportal.example/captcha/create";
    public static String url_captcha_verify="http://widget.devportal.example/captcha/verify";
    public static String url_my_order_list="http://passport.devportal.example/app/myorderlist";
    public static String url_my_order_detail="http://passport.devportal.example/app/myorderdetail";
    public static String url_app_get_doctor_answer="http://qa.devportal.example/app/getdoctoranswer";
    public static String url_app_get_doctor_comment="http://qa.devportal.example/app/getdoctorcomment";
    public static String url_app_add_order_supply="http://passport.devportal.example/app/addordersupply";
    public static String url_app_add_teldoctorinfo="http://qa.devportal.example/app/teldoctorinfo";
    public static String url_app_add_telorder="http://qa.devportal.example/app/addtelorder";
    public static String url_app_add_follow="http://qa.devportal.example/app/addfollow";
    public static String url_app_get_followlist="http://qa.devportal.example/app/getfollowlist";
    public static String url_app_update_order="http://passport.devportal.example/app/updateorder";
    public static String url_get_doctor_by_department="http://qa.devportal.example/app/getdoctorbydepartment";
    public static String url_get_user_by_uid="http://qa.devportal.example/app/getuserbyuid";
    public static String url_add_doctor_article_detail="http://qa.devportal.example/app/doctorarticledetail";
    public static String url_add_search="http://qa.devportal.example/app/search";
    public static String url_get_relation_question="http://qa.devportal.example/app/getrelationquestion";
    public static String url_app_company_bank="http://qa.devportal.example/app/companybank";
    public static String url_app_cancelfollow="http://qa.devportal.example/app/cancelfollow";
    public static String url_app_send_bank_message="http://qa.devportal.example/app/sendbankmessage";
    public static String url_app_get_near_hospital="http://yyk.devportal.example/app/appgetnearhospital";
    public static String url_app_check_update="http://qa.devportal.example/app/checkupdate";
    public static String url_app_getuser_bymobile="http://passport.devportal.example/app/getuserbymobile";

    /**
     * Like every URL here, a plain string that can be swapped at runtime, so a test setup can
     * point it elsewhere.
     */
    public static String url_app_create_payurl="http://qa.devportal.example/app/createpayurl";





    //下面是进入医生在线页面后生成的url
    public static String url_get_doctor_online = "http://m.devportal.example/myzx/clinic/activityinfo";
    /**
     * Only the host root, with no path, unlike every other URL in this class.
     */
    public static String url_get_doctor_onlinee = "http://m.devportal.example/";


    /**
     * Request codes run from 30 to 94. Every value is distinct, so a code alone identifies one
     * entry. 38 is skipped, so no field has that value.
     */
    public static int REQUEST_METHOD_LOGIN = 30;
    public static int REQUEST_METHOD_CAPTCHAR = 31;

    public static int REQUEST_METHOD_CAPTCHAR_BIND = 32;
    /**
     * A second doctor-online code, REQUEST_APP_DOCTOR_ONLINE = 91, also exists, so the caller's
     * choice decides which one a response carries.
     */
    public static int REQUEST_METHOD_DOCTOR_ON_LINE = 33;
    public static int REQUEST_METHOD_QUESTION_DETAIL = 34;
    /**
     * REQUEST_APP_SREACH = 85 is a separate search code; the two are not interchangeable.
     */
    public static int REQUEST_METHOD_SEARCH = 35;
    public static int REQUEST_METHOD_QUESTION_DETAILDELL = 36;
    public static int REQUEST_METHOD_QUESTION_ADOPT =37;
    public static int REQUEST_METHOD_APP_DOCTORTEAM=39;
    public static int REQUEST_METHOD_APP_MYQUESTION=40;
    public static int REQUEST_METHOD_APP_MYMESSAGE=41;
    public static int REQUEST_METHOD_SYMPTOM_GETORGAN=42;
    /**
     * REQUEST_APP_GET_NEAR_HOSPITAL = 90 is another near-hospital code, paired by name with
     * url_app_get_near_hospital.
     */
    public static int REQUEST_METHOD_GET_NEARHOSPOTAL=43;
    public static int REQUEST_METHOD_APP_UNREADMSGNUM=44;
    public static int REQUEST_METHOD_REG_CHECK=45;
    public static int REQUEST_METHOD_CAPTCHAR_RETRIEVE=46;
    public static int REQUEST_METHOD_CAPTCHAR_CHECK=47;
    public static int REQUEST_METHOD_RETRIEVE_PASSWD=48;
    public static int REQUEST_METHOD_PASSWD_UPDATE=49;
    public static int REQUEST_METHOD_DOCTOR_DETAIL=50;

    //获取症状列表
    public static int REQUEST_METHOD_GRTORGAN_SYMPTOM=51;
    /**
     * Codes from here on keep counting up by one; each new constant should take the next unused
     * value to keep them unique.
     */
    public static int REQUEST_METHOD_DEL_IMAGE=52;
    //获取附近好店 接口
    public static int REQUEST_METHOD_GET_NEAR_SHOP=53;
    //获得好店详情接口
    public static int REQUEST_METHOD_GET_SHOP_DETAIL =54;

    public static int REQUEST_METHOD_GET_CATEGORY=55;
    public static int REQUEST_METHOD_GET_CATEGORY_MENDICINAL=56;
    public static int REQUEST_METHOD_APP_ADD_QUESTION=57;
    public static int REQUEST_METHOD_DISEASE_MENTID=58;
    //问题中心获取剩余的线元


    public static int REQUEST_GET_SC=59;
    //获得医生详细介绍
    public static int REQUEST_GET_DOCTOR_INTRO=60;
    //获得医院列表
    public static int REQUEST_GET_HOSPITAL_LIST=61;
    //获得有院子做的科室列表
    public static int REQUEST_GET_DEPARMENT_HOSPITAL=62;
    //通过院子获得，有咨询的医生列表
    public static int REQUEST_GET_DOCTOR_HOSPITAL=63;
    //发送意见和反馈接口
    public static int REQUEST_GET_ADD_FEEDBACK=64;
    //返回意见和反馈列表
    public static int REQUEST_GET_FEEDBACK=65;
    //返回回复类型
    public static int REQUEST_GET_FEEDBACK_TYPE=66;
    //获得热点科室
    public static int REQUEST_GET_HOT_DEPARTMENT=67;

    /**
     * Like the other codes, this is not final, so reassigning it could make two codes equal.
     */
    public static int REQUEST_GET_PROVICNE_CITY=68;
    public static int REQUEST_GET_HOSPITAL_TYPE=69;
    //验证验证吗
    public static int REQUEST_GET_CAPATCHA_VERIFY=70;
    //获取我的服务（订单）
    public static int REQUEST_GET_MY_ORDER_LIST=71;
    //获取我的服务（订单）详细
    public static int REQUEST_GET_MY_ORDER_DTAIL=72;
    //获取医生问答
    public static int REQUEST_GET_DOCTOR_ANSWER=73;
    //获取医生方案
    public static int REQUEST_GET_DOCTOR_COMMENT=74;
    //我的服务补充问题
    public static int REQUEST_ADD_ORDER_SUPPLY=75;
    //获得电话医生的相关信息
    public static int REQUEST_ADD_DELDOCTORINFO=76;
    //提交电话医生
    public static int REQUEST_ADD_DELORDER =77;
    //添加收藏
    public static int REQUEST_ADD_FOLLOW=78;
    //获得收藏列表
    public static int REQUEST_GET_FOLLOW_LIST=79;

    /**
     * Codes 80 to 94 have no comments; their meaning follows only from the matching url_ field
     * names.
     */
    public static int REQUEST_APP_UPDATE_ORDER=80;
    public static int REQUEST_METHOD_GET_DEPARTMENT=81;

    public static int REQUEST_GET_DOCTOR_BY_DEPARTMENT=82;

    public static int REQUEST_GET_USER_BY_UID=83;

    public static int REQUEST_APP_DOCTOR_ARTICLE_DETAIL=84;

    public static int REQUEST_APP_SREACH=85;

    public static int REQUEST_GET_RELATION_QUESTION=86;

    public static int REQUEST_APP_COMPANY_BANK=87;

    public static int REQUEST_URL_APP_CANCELFOLLOW=88;

    public static int REQUEST_APP_SEND_BANK_MESSAGE=89;

    /**
     * Distinct from REQUEST_METHOD_GET_NEARHOSPOTAL = 43 even though both names refer to near
     * hospitals.
     */
    public static int REQUEST_APP_GET_NEAR_HOSPITAL=90;

    public static int REQUEST_APP_DOCTOR_ONLINE=91;

    public static int REQUEST_APP_CHECK_UPDATE=92;

    public static int REQUEST_APP_GETUSER_BYMOBILE=93;

    /**
     * Highest code in the class; a new request type would start at 95.
     */
    public static int REQUEST_APP_CREATE_PAYURL=94;


    /**
     * Held as a String, not an int, so a check against it has to use equals on the response's
     * string value.
     */
    public static String RESPONSE_LOGIN_ERRORNO="10232";


}
