/*
 * Holds the request formats for the /m2/ server, with helpers that join them to the shared base
 * address, turn numeric status codes into display text and hash a parameter. Most endpoints come
 * as a private page format ending in "&key=%s" and a public Params string that repeats the same
 * query, field for field, without the page name and key. The URL helpers return formats with their
 * placeholders still in place, so callers must run String.format on the result.
 */
package com.qualatra.cac.core;

import com.qualatra.cac.net.CryptoUtil;

public class ServerApi {
    private static String baseUrl = "http://" + AppUtils.serverAddress("203.0.113.1") + "/m2/";
    
    /**
     * Carries no key. v is %d, so String.format rejects anything but an integral type such as
     * Integer or Long with IllegalFormatConversionException.
     */
    private static String loginFormat = "login.jsp?username=%s&password=%s&date=%s&v=%d";
    /**
     * Logout sends only the user and session ids, with no date and no key.
     */
    private static String logoutFormat = "logout.jsp?userid=%s&sessionid=%s";
    /**
     * Password recovery by name, username and mobile goes out without a key, while the email
     * variant below adds one.
     */
    private static String getPwdFormat = "getpwd.jsp?name=%s&username=%s&mobile=%s&date=%s";
    private static String getPwdEmailFormat = "getpwd_email.jsp?username=%s&email=%s&date=%s&key=%s";
    /**
     * Matches getPwdEmailFormat's query without its page name and key, in the same field order.
     */
    public static String emailQueryParams = "username=%s&email=%s&date=%s";
    private static String checkUserNameFormat = "check_parameter.jsp?username=%s";
    private static String checkFatherIdFormat = "check_parameter.jsp?fatherid=%s";
    /**
     * sex and region are %d, so they need integral arguments. registerUrlFormat below is this same
     * query behind the page name, followed by &key=%s.
     */
    public static String registerParams = "name=%s&username=%s&mobile=%s&fatherid=%s&password=%s&sex=%d&region=%d&date=%s";
    private static String registerUrlFormat = "register.jsp?name=%s&username=%s&mobile=%s&fatherid=%s&password=%s&sex=%d&region=%d&date=%s&key=%s";
    /**
     * Despite the Params name, this holds the full register_mail.jsp page plus key; emailParams is
     * the query without page or key that it pairs with.
     */
    public static String registerMailParams = "register_mail.jsp?email=%s&password=%s&date=%s&deviceid=%s&key=%s";
    public static String emailParams = "email=%s&password=%s&date=%s&deviceid=%s";
    private static String checkUserEmailFormat = "checkuseremail.jsp?userid=%s&sessionid=%s&date=%s&key=%s";
    private static String updateUserEmailFormat = "updateuseremail.jsp?userid=%s&sessionid=%s&email=%s&date=%s&key=%s";
    public static String userEmailParams = "userid=%s&sessionid=%s&email=%s&date=%s";
    private static String userInfoFormat = "userinfo.jsp?userid=%s&sessionid=%s&date=%s&key=%s";
    public static String userIdParams = "userid=%s&sessionid=%s&date=%s";
    /**
     * A bare query with key and no page name, so it fits after any page path that takes user id,
     * session id, date and key.
     */
    private static String userIdKeyFormat = "userid=%s&sessionid=%s&date=%s&key=%s";
    public static String modifyUserParams = "name=%s&sex=%d&region=%d&mobile=%s&password=%s&userid=%s&sessionid=%s&date=%s";
    private static String modifyUserFormat = "modiuser.jsp?name=%s&sex=%d&region=%d&mobile=%s&password=%s&userid=%s&sessionid=%s&date=%s&key=%s";
    private static String userPhotoFormat = "user_photo.jsp?userid=%s&sessionid=%s&key=%s";
    /**
     * Same text as userSessionParams. Both fit the pages below that take only user id, session id
     * and key, such as user_photo.jsp and user_score.jsp.
     */
    public static String idSessionParams = "userid=%s&sessionid=%s";
    private static String nearbyDoorplateFormat = "nearby_doorplate.jsp?userid=%s&sessionid=%s&p=%s&key=%s";
    public static String nearbyDoorplateParams = "userid=%s&sessionid=%s&p=%s";
    private static String photoUploadFormat = "photo_upload.jsp?userid=%s&sessionid=%s&pid=%s&angle=%d&key=%s";
    public static String photoUploadParams = "userid=%s&sessionid=%s&pid=%s&angle=%d";
    /**
     * tasktype is the only numeric field. name, p and insert go in as given, because String.format
     * does no URL escaping.
     */
    private static String diffDoorplateFormat = "diff_doorplate.jsp?userid=%s&sessionid=%s&taskid=%s&tasktype=%d&name=%s&p=%s&insert=%s&key=%s";
    public static String diffDoorplateParams = "userid=%s&sessionid=%s&taskid=%s&tasktype=%d&name=%s&p=%s&insert=%s";
    private static String newsListFormat = "news_list.jsp?userid=%s&sessionid=%s&pageno=%s&pagesize=%s&key=%s";
    public static String newsListParams = "userid=%s&sessionid=%s&pageno=%s&pagesize=%s";
    private static String newsDetailFormat = "news_detail.jsp?userid=%s&sessionid=%s&pid=%d&key=%s";
    public static String newsDetailParams = "userid=%s&sessionid=%s&pid=%d";
    /**
     * content is inserted raw through %s, so characters such as & or spaces reach the query
     * unchanged unless the caller encodes them first.
     */
    private static String feedbackFormat = "feedback.jsp?userid=%s&sessionid=%s&pid=%d&type=%d&content=%s&key=%s";
    public static String feedbackParams = "userid=%s&sessionid=%s&pid=%d&type=%d&content=%s";
    private static String nearbyTaskFormat = "nearby_task.jsp?userid=%s&sessionid=%s&p=%s&keyword=%s&key=%s";
    public static String nearbyTaskParams = "userid=%s&sessionid=%s&p=%s&keyword=%s";
    /**
     * App version checks send only v, with no session and no key.
     */
    private static String appVersionFormat = "app_version.jsp?v=%d";
    private static String taskProfileFormat = "task_profile.jsp?userid=%s&sessionid=%s&region=%d&key=%s";
    public static String taskProfileParams = "userid=%s&sessionid=%s&region=%d";
    private static String taskListFormat = "task_list.jsp?userid=%s&sessionid=%s&region=%d&pageno=%d&pagesize=%d&keyword=%s&key=%s";
    public static String taskListParams = "userid=%s&sessionid=%s&region=%d&pageno=%d&pagesize=%d&keyword=%s";
    private static String regionIdFormat = "get_regionid.jsp?userid=%s&sessionid=%s&p=%s&key=%s";
    public static String regionIdParams = "userid=%s&sessionid=%s&p=%s";
    public static String userSessionParams = "userid=%s&sessionid=%s";
    /**
     * Query for notPassTaskFormat, whose plugin field is %d. pagedPluginParams below adds pageno
     * and pagesize for passTaskFormat.
     */
    public static String pluginParams = "userid=%s&sessionid=%s&plugin=%d";
    private static String userScoreFormat = "user_score.jsp?userid=%s&sessionid=%s&key=%s";
    private static String userScoreDetailFormat = "user_scoredetail.jsp?userid=%s&sessionid=%s&key=%s";
    private static String notPassTaskFormat = "user_notpasstask.jsp?userid=%s&sessionid=%s&plugin=%d&key=%s";
    public static String pagedPluginParams = "userid=%s&sessionid=%s&pageno=%d&pagesize=%d&plugin=%d";
    private static String passTaskFormat = "user_passtask.jsp?userid=%s&sessionid=%s&pageno=%d&pagesize=%d&plugin=%d&key=%s";
    private static String userScoreRankFormat = "user_scorerank.jsp?userid=%s&sessionid=%s&key=%s";
    private static String userScoreTop100Format = "user_scoretop100.jsp?userid=%s&sessionid=%s&key=%s";
    private static String scoreExchangeLogFormat = "user_score_exchange_log.jsp?userid=%s&sessionid=%s&key=%s";
    private static String newUserFormat = "get_newuser.jsp?userid=%s&sessionid=%s&key=%s";
    /**
     * Pairs with register2Format, which has the same query followed by the key.
     */
    public static String accountCredentialParams = "userid=%s&sessionid=%s&username=%s&password=%s";
    private static String register2Format = "register2.jsp?userid=%s&sessionid=%s&username=%s&password=%s&key=%s";
    public static String accountParams = "userid=%s&sessionid=%s&account=%s";
    private static String setAccountFormat = "set_account.jsp?userid=%s&sessionid=%s&account=%s&key=%s";
    /**
     * get_account and get_bankcard take only the ids, so idSessionParams or userSessionParams give
     * their query without the key.
     */
    private static String getAccountFormat = "get_account.jsp?userid=%s&sessionid=%s&key=%s";
    private static String scoreExchangeFormat = "user_score_exchange.jsp?userid=%s&sessionid=%s&exchange_score=%s&key=%s";
    public static String scoreExchangeParams = "userid=%s&sessionid=%s&exchange_score=%s";
    private static String setBankcardFormat = "set_bankcard.jsp?userid=%s&sessionid=%s&name=%s&bankname=%s&account=%s&idnumber=%s&key=%s";
    public static String bankcardParams = "userid=%s&sessionid=%s&name=%s&bankname=%s&account=%s&idnumber=%s";
    private static String getBankcardFormat = "get_bankcard.jsp?userid=%s&sessionid=%s&key=%s";
    /**
     * ltype is %s, unlike the numeric plugin fields. logUploadUrl returns this format with its
     * placeholders still unfilled.
     */
    private static String logUploadFormat = "log_upload.jsp?userid=%s&sessionid=%s&ltype=%s&key=%s";

    /**
     * Same query as userScoreFormat under a different page; it has no Params partner of its own.
     */
    private static String wlogUploadFormat = "wlog_upload.jsp?userid=%s&sessionid=%s&key=%s";
    private static String delMyTaskFormat = "del_mytask.jsp?userid=%s&sessionid=%s&pids=%s&key=%s";
    public static String delMyTaskParams = "userid=%s&sessionid=%s&pids=%s";
    /**
     * Unlike the other full page formats, the auth pages are public fields.
     */
    public static String userAuthFormat = "userauth.jsp?userid=%s&sessionid=%s&key=%s";
    public static String userAuthUpdateFormat = "userauthupdate.jsp?userid=%s&sessionid=%s&idname=%s&idnum=%s&idorg=%s&idtimeline=%s&key=%s";
    public static String userAuthParams = "userid=%s&sessionid=%s&idname=%s&idnum=%s&idorg=%s&idtimeline=%s";
    /**
     * Holds a page name but no key, and all three fields are %s, unlike appVersionFormat's %d.
     */
    public static String appVersionPluginParams = "app_version.jsp?plugin=%s&v=%s&vs=%s";
    
    /**
     * A plain page with no query; picNewsUrl joins it to baseUrl as a complete URL.
     */
    public static String picNewsPath = "picnews.jsp";

    /**
     * dis and price use %f, which prints six decimals in the default locale: 1.5 becomes 1.500000,
     * and a comma-decimal locale gives 1,500000. An Integer argument throws
     * IllegalFormatConversionException, so pass a double such as 2.0.
     */
    private static String poiNearbyTaskFormat = "poi_nearbytask.jsp?userid=%s&sessionid=%s&p=%s&dis=%f&price=%f&pageno=%d&pagesize=%d&keyword=%s&key=%s";
    public static String poiNearbyTaskParams = "userid=%s&sessionid=%s&p=%s&dis=%f&price=%f&pageno=%d&pagesize=%d&keyword=%s";
    private static String poiCommitInfoFormat = "poi_commitinfo.jsp?userid=%s&sessionid=%s&taskid=%d&p=%s&name=%s&address=%s&tel=%s&description=%s&exist=%d&key=%s";
    public static String poiCommitInfoParams = "userid=%s&sessionid=%s&taskid=%d&p=%s&name=%s&address=%s&tel=%s&description=%s&exist=%d";
    private static String poiUploadPicsFormat = "poi_uploadpics.jsp?userid=%s&sessionid=%s&pid=%s&taskid=%d&key=%s";
    public static String poiUploadPicsParams = "userid=%s&sessionid=%s&pid=%s&taskid=%d";
    private static String poiDelMyTaskFormat = "poi_del_mytask.jsp?userid=%s&sessionid=%s&pids=%s&key=%s";
    private static String modelCheckPath = "model_check.jsp";
    private static String openPoiNearbyTaskFormat = "openpoi_nearbytask.jsp?userid=%s&sessionid=%s&p=%s&dis=%f&price=%f&pageno=%d&pagesize=%d&keyword=%s&key=%s";
    public static String openPoiNearbyTaskParams = "userid=%s&sessionid=%s&p=%s&dis=%f&price=%f&pageno=%d&pagesize=%d&keyword=%s";
    /**
     * taskid and exist are %d. The four points p1 to p4, up and insert are all strings, in that
     * fixed order.
     */
    private static String openPoiDiffFormat = "openpoi_diff.jsp?userid=%s&sessionid=%s&taskid=%d&name=%s&address=%s&tel=%s&description=%s&exist=%d&p1=%s&p2=%s&p3=%s&p4=%s&up=%s&insert=%s&key=%s";
    public static String openPoiDiffParams = "userid=%s&sessionid=%s&taskid=%d&name=%s&address=%s&tel=%s&description=%s&exist=%d&p1=%s&p2=%s&p3=%s&p4=%s&up=%s&insert=%s";
    private static String openPoiUploadPicsFormat = "openpoi_uploadpics.jsp?userid=%s&sessionid=%s&pid=%s&taskid=%d&key=%s";
    public static String openPoiUploadPicsParams = "userid=%s&sessionid=%s&pid=%s&taskid=%d";
    private static String openPoiDelMyTaskFormat = "openpoi_del_mytask.jsp?userid=%s&sessionid=%s&pids=%s&key=%s";
    
    /**
     * The road task group follows the same page-and-Params pairing. roadCityParams serves
     * roadDownloadCityTaskFormat, whose cityid is %d.
     */
    private static String roadCityTaskFormat = "road_city_task.jsp?userid=%s&sessionid=%s&key=%s";
    private static String roadDownloadCityTaskFormat = "road_download_city_task.jsp?userid=%s&sessionid=%s&cityid=%d&key=%s";
    public static String roadCityParams = "userid=%s&sessionid=%s&cityid=%d";
    private static String roadNearbyTaskFormat = "road_nearbytask.jsp?userid=%s&sessionid=%s&p=%s&dis=%f&key=%s";
    public static String roadNearbyTaskParams = "userid=%s&sessionid=%s&p=%s&dis=%f";
    private static String roadCommitInfoFormat = "road_commitinfo.jsp?userid=%s&sessionid=%s&taskid=%d&p=%s&insert=%s&key=%s";
    public static String roadCommitInfoParams = "userid=%s&sessionid=%s&taskid=%d&p=%s&insert=%s";
    private static String roadUploadVideoFormat = "road_uploadvideo.jsp?userid=%s&sessionid=%s&pid=%s&taskid=%d&key=%s";
    public static String roadUploadVideoParams = "userid=%s&sessionid=%s&pid=%s&taskid=%d";
    private static String roadDelMyTaskFormat = "road_del_mytask.jsp?userid=%s&sessionid=%s&pids=%s&key=%s";
    public static String roadDelMyTaskParams = "userid=%s&sessionid=%s&pids=%s";
    
    /**
     * One query without key, shared by nearNowWeatherFormat and nearPollutantFormat. These pages
     * are keyed by imei rather than by a user session.
     */
    public static String weatherParams = "imei=%s&p=%s&areaid=%s";
    /**
     * The pm25 pages sit under the same /m2/ base, so their paths carry the extra pm25/api/
     * prefix.
     */
    private static String nearNowWeatherFormat = "pm25/api/near_now_weather_pm25.jsp?imei=%s&p=%s&areaid=%s&key=%s";
    private static String nearPollutantFormat = "pm25/api/near_pollutant.jsp?imei=%s&p=%s&areaid=%s&key=%s";
    
    /**
     * type and level are %d. name, descp and address are inserted unescaped.
     */
    private static String reportPollutantFormat = "pm25/api/report_pollutant.jsp?imei=%s&name=%s&p=%s&type=%d&level=%d&descp=%s&address=%s&key=%s";
    public static String reportPollutantParams = "imei=%s&name=%s&p=%s&type=%d&level=%d&descp=%s&address=%s";
    private static String appVersionPm25Format = "pm25/api/app_version.jsp?v=%d";
    
    /**
     * %s only copies its arguments, so the five placeholders survive. The caller must format the
     * result in the order userid, sessionid, email, date, key.
     */
    public static String updateUserEmailUrl() {
        return String.format("%s%s", baseUrl, updateUserEmailFormat);
    }
    
    /**
     * Maps a status code to user-facing Chinese text. 0 and 800 also come through here, although
     * their texts report normal status and already-latest version.
     */
    public static String errorMessage(int statusCode) {
        String message;
        switch (statusCode) {
        case 0:
            message = "正常";
            break;
        case 101:
            message = "无效的用户名/口令";
            break;
        // The text ties 102 to a gap of more than one hour between the server's time and the
        // uploaded timestamp.
        case 102:
            message = "时间戳异常，服务器端的时间戳与上传的时间戳差值大于一个小时";
            break;
        case 103:
            message = "获取密码失败:请确认输入信息的正确性";
            break;
        case 104:
            message = "登录超过24小时，需要重新登录";
            break;
        case 105:
            message = "用户名重复";
            break;
        case 106:
            message = "Key非法:非法调用";
            break;
        case 109:
            message = "非法参数值:参数值不是指定的类型";
            break;
        case 110:
            message = "非法参数值:发现参数值有SQL注入的风险";
            break;
        case 111:
            message = "邀请码不存在";
            break;
        case 112:
            message = "无所需的参数值";
            break;
        case 113:
            message = "所属任务已经存在。";
            break;
        case 114:
            message = "照片上传失败。";
            break;
        case 115:
            message = "相关数据找不到。";
            break;
        case 117:
            message = "登录状态已失效，请退出重新登录。";
            break;
        case 118:
            message = "无相关权限。";
            break;
        case 119:
            message = "无相关信息。";
            break;
        case 120:
            message = "注册失败，该邮箱已注册。";
            break;
        case 121:
            message = "同一个设备，6小时只能注册一次。";
            break;
        case 122:
            message = "邮箱已被占用。";
            break;
        case 123:
            message = "账号或邮箱不正确。";
            break;
        case 124:
            message = "邮箱尚未激活。";
            break;
        case 201:
            message = "数据库异常";
            break;
        case 202:
            message = "更新user_state表失败";
            break;
        case 302:
            message = "任务点与采集点超过最大限制距离";
            break;
        case 800:
            message = "当前已是最新版本";
            break;
        // Any code not listed here, such as 107, 108, 116 or a negative number, gets the generic
        // request-failed text. A new code therefore needs its own case.
        default:
            //fail
            message = "请求失败";
            break;
        }
        
        return message;
    }
    
    /**
     * Only spaces are turned into %20 before the fixed "hello" prefix is added and CryptoUtil.hash
     * runs. For "a b" the hashed input is "helloa%20b". Other characters pass unchanged, and a
     * null val throws NullPointerException at replace.
     */
    public static String encodeParam(String val) {
        return CryptoUtil.hash("hello" + val.replace(" ", "%20"));
    }

    /**
     * The result still has userid, sessionid, ltype and key unfilled, in that order.
     */
    public static String logUploadUrl() {
        return String.format("%s%s", baseUrl, logUploadFormat);
    }

	/**
	 * Unlike the other URL helpers, this result has no placeholders left to fill.
	 */
	public static String picNewsUrl() {
		return String.format("%s%s", baseUrl, picNewsPath);
	}
}
