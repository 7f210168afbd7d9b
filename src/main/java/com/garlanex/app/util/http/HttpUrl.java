/*
 * Holds the app's server endpoint URLs in static fields that stay null until initUrl fills them
 * from one base address, IP. setHostAddress reads a persisted SystemAppModel and may set IP and
 * IS_TEST, so it must run before initUrl for a stored address to take effect. changeHostAddress
 * only writes a new address to storage and leaves the in-memory fields as they are. Callers read
 * the fields directly, and getSubjectDetailListUrl builds on SUBJECT_LIST, so every caller depends
 * on initUrl having run first.
 */
package com.garlanex.app.util.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.garlanex.app.model.SystemAppModel;
import com.garlanex.app.util.data.DataSharedPreferences;

public class HttpUrl {
    public static String MY_PROJECT;
    public static String IP;
    public static String PROJECT_URL;
    public static String HOST;
    private static final String TEST_RES_URL = "";
    private static final String FORMAL_RES_URL = "http://res.sample.example/";
    public static String RES_URL;
    public static String THIRD_PARTY_LOGIN;
    public static String FORM_TOTAL;
    public static String CHANGE_FORM_DATA_LIST;
    public static String DELETE_FORM;
    public static String GET_BING_SEARCH_KEY;
    public static String MODIFY_PASSWORD;

    public static void initUrl() {
        if (IP == null) {
            if (IS_TEST) {
                IP = TEXT_IP;
                PROJECT_URL = TEST_PROJECT_URL;
                RES_URL = TEST_RES_URL;
                HOST = "";
            } else {
                IP = FORMAL_IP;
                PROJECT_URL = FORMAL_PROJECT_URL;
                RES_URL = FORMAL_RES_URL;
                HOST = "http://sample.example";
            }
        } else {
            // Only PROJECT_URL is reassigned on this path, so RES_URL and HOST keep whatever they
            // held before, or stay null.
            PROJECT_URL = "";
        }
        // Unlike the other endpoints, this one is fixed and does not follow IP.
        POST_PICTURE = "http://img.sample.example/www/app/gfile/public/index.php/picture/upload_compressed/";

        REGISTER = IP + "app/user/register/";
        LOGIN = IP + "app/user/login/";
        CREATE_PROJECT_NEW_GUIDE = IP + "app/startupEvent";
        FORGET_PASSWORD = IP + "app/user/password/";
        DESIGN_MODEL = IP + "app/specialCategories/";
        DESIGN_COMMON_MODEL = IP + "app/commonCategories/";
        DESIGN_NORMAL_MODEL = IP + "app/templates/";
        HOT_MODEL = IP + "app/publicEvents/";
        LABEL_MODEL = IP + "app/tagCategories/";
        BANNER_MODEL = IP + "app/banners/";
        LABEL_MODEL_V2 = IP + "api/v1/store_tags";
        TOPIC_MODEL = IP + "app/template/";
        USER_MESSAGE = IP + "app/user/";
        USER_FEEDBACK = IP + "app/suggestion/";

        PICTURES = IP + "app/pictureIndex2/";
        PICTURES_LIST = IP + "app/pictures/";
        // Already carries a query string, so any extra parameters appended to it must start with
        // "&" rather than "?"; the same holds for RECOMMEND_TEMPLATE, MINE_TEMPLATE and
        // RECOMMENDED_TEMPLATES.
        PICTURES_BACKGROUND = IP + "app/pictures?cateId=61";
        CREATE_PROJECT = IP + "app/event/";
        MY_PROJECT = IP + "app/events2/";
        MUSIC_ALL = IP + "app/musicCategories/";
        MY_CLOUD_PICTURES = IP + "app/cloudPictures";
        UPDATE = IP + "app/config?platform=android";
        GET_VISIT = IP + "app/datastorySnapshot/";
        THIRD_PARTY_LOGIN = IP + "app/user/thirdPartyLogin";
        FORM_TOTAL = IP + "app/forms/";
        CHANGE_FORM_DATA_LIST = IP + "app/formData/";
        DELETE_FORM = IP + "app/hideForm";
        UMENG_NOTICE = IP + "app/umengNotice";
        V2_BANNER = IP + "app/v2/banners";
        COPY_PROJECT = IP + "app/copyEvent/";

        FORM_USER_INFO = IP + "app/form/";
        GET_BING_SEARCH_KEY = IP + "app/BingSearchKey";
        NEW_GUIDE_PROJECT_TO = IP + "app/eventToUser";
        MODIFY_PASSWORD = IP + "app/user/resetPassword";
        HOME_NOTICE = IP + "app/hasNotice";
        NOTICE_NEWS = IP + "app/notice";
        RECHARGE = IP + "app/recharge";
        RECHARGE_SELECT = IP + "app/rechargeSetting";
        BUY_TEMPLATE = IP + "app/payBuyTemplate/";
        UPDATE_TEMPLATE = IP + "app/updateTemplate";
        TEMPLATE_LABEL = IP + "api/v1/recommended_tags";
        TEMPLATE_DETAIL = IP + "app/buyTemplateDetails/";
        TEMPLATE_LIST = IP + "api/v1/store_templates";
        TEMPLATE_LIST_OLD = IP + "app/storeTemplates";
        BALANCE_BUY_TEMPLATE = IP + "app/buyTemplate/";
        BUYHISTORY = IP + "app/v4/orders";
        RECHARGEHISTORY = IP + "app/v4/recharge";
        TEMPLATE_STATE = IP + "app/buyTemplate/status/";
        RECOMMEND_TEMPLATE = IP + "app/storeTemplates?perPage=3&pageNumber=0&order=hot&cateId=0";
        MINE_TEMPLATE = IP + "api/events?eventType=template";
        PUT_CLOUD = IP + "app/v4/resource";
        ALI_STS = IP + "app/v4/sts";
        TEMPLATE_DATA_V4 = IP + "api/v4/template/data/";
        PROJECT_DATA_V4 = IP + "app/v4/event/data/";
        CREATE_PROJECT_V4 = IP + "app/v4/event/";
        // Resolves to the same path as CREATE_PROJECT_V4.
        EDIT_PROJECT_V4 = IP + "app/v4/event/";
        USER_CONFIG = IP + "app/v4/resource/config";

        PUB_VERIFY = IP + "app/verifycode/";
        PRI_VERIFY = IP + "app/user/bind_verify";
        BIND_PHONE = IP + "app/user/bind_phone";

        RESET_PASSWORD_PHONE = IP + "app/v4/user/password";
        REGISTER_V4 = IP + "app/v4/user/register";

        SUBJECT_LIST = IP + "app/topic";

        RECOMMEND_SUBJECTS = IP + "app/store/recommend_subjects";
        RECOMMEND_SUBJECT_TEMPLATES = IP + "app/store/recommend_subject_templates";

        EVENT_RED_LIST = IP + "app/event/redList";

        HOT_SEARCH_WORDS = IP + "api/v1/hot_search_words";
        RECOMMENDED_TEMPLATES = IP + "api/v1/recommended_templates?pageNumber=0&perPage=1";
    }


    public static final String FORMAL_IP = "https://api.sample.example/";
    public static final String TEST_PROJECT_URL = "";
    public static final String FORMAL_PROJECT_URL = "http://viewer.sample.example/k/";
    public static final String TEST_PICTURE_URL = "";
    public static final String PICTURE_URL = "http://img1.sample.example/";

    public static final String TEXT_IP = "";

    public static final String CAPTURE_IMAGE_END = ".jpg";
    public static final String CAPTURE_IMAGE_MIDDLE = "_capture_";
    public static final String MY_CLOUD_MUSIC_END = "/data/uploadedMusic.json";

    public static final String USER_PROTOCOL = "http://www.sample.example/home/UserAgreement.html";
    //true为测试地址, false为正式地址
    public static boolean IS_TEST = true;
    // 是否可以选择地址服务器
    public static final boolean CAN_SELECT_SERVER = false;

    public static String GET_VISIT;
    public static String UPDATE;
    public static String MY_CLOUD_PICTURES;
    public static String PICTURES_BACKGROUND;
    public static String PICTURES_LIST;
    public static String MUSIC_ALL;
    public static String CREATE_PROJECT;
    public static String PICTURES;
    public static String LOGIN;
    public static String RECHARGE;
    public static String RECHARGE_SELECT;
    public static String HOT_MODEL;
    public static String BANNER_MODEL;
    public static String LABEL_MODEL;
    public static String LABEL_MODEL_V2;
    public static String DESIGN_COMMON_MODEL;
    public static String DESIGN_NORMAL_MODEL;
    public static String DESIGN_MODEL;
    public static String REGISTER;
    public static String FORGET_PASSWORD;
    public static String CREATE_PROJECT_NEW_GUIDE;
    public static String TOPIC_MODEL;
    public static String USER_MESSAGE;
    public static String USER_FEEDBACK;
    public static String POST_PICTURE;
    public static String UMENG_NOTICE;
    public static String V2_BANNER;
    public static String COPY_PROJECT;
    public static String FORM_USER_INFO;
    public static String NEW_GUIDE_PROJECT_TO;
    public static String HOME_NOTICE;
    public static String NOTICE_NEWS;
    public static String BUY_TEMPLATE;
    public static String UPDATE_TEMPLATE;
    public static String TEMPLATE_DETAIL;
    public static String TEMPLATE_LIST;
    public static String TEMPLATE_LIST_OLD;
    public static String BALANCE_BUY_TEMPLATE;
    public static String BUYHISTORY;
    public static String RECHARGEHISTORY;
    public static String TEMPLATE_STATE;
    public static String TEMPLATE_LABEL;
    public static String RECOMMEND_TEMPLATE;
    public static String MINE_TEMPLATE;
    public static String PUT_CLOUD;
    public static String ALI_STS;
    public static String TEMPLATE_DATA_V4;
    public static String PROJECT_DATA_V4;
    public static String CREATE_PROJECT_V4;
    public static String EDIT_PROJECT_V4;
    public static String USER_CONFIG;
    public static String PUB_VERIFY;
    public static String PRI_VERIFY;
    public static String BIND_PHONE;
    public static String RESET_PASSWORD_PHONE;
    public static String REGISTER_V4;
    public static String SUBJECT_LIST;
    public static String RECOMMEND_SUBJECTS;
    public static String RECOMMEND_SUBJECT_TEMPLATES;
    public static String EVENT_RED_LIST;
    public static String HOT_SEARCH_WORDS;
    public static String RECOMMENDED_TEMPLATES;


    public static String getSubjectDetailListUrl(long subjectId) {
        return HttpUrl.SUBJECT_LIST + "/" + subjectId;
    }

    /**
     * Compares the whole string exactly, so a custom address that differs from FORMAL_IP in any
     * character, even a missing trailing slash, counts as not formal. IP must already be set,
     * because equals is called on it.
     */
    public static boolean isFormal_IP() {
        //  true为正式地址
        if (IP.equals(FORMAL_IP)) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setHostAddress(Context context) {
        DataSharedPreferences dataSharedPreferences = new DataSharedPreferences(context);
        SystemAppModel systemAppModel = null;
        try {
            systemAppModel = (SystemAppModel) dataSharedPreferences.getData(SystemAppModel.class, "system_APP");
        } catch (InstantiationException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        // An empty stored value leaves both IP and IS_TEST unchanged. A value longer than one
        // character becomes IP verbatim and sets IS_TEST true, so initUrl keeps it. The value "0"
        // only sets IS_TEST false while leaving IP as it was, so if IP is still null, initUrl then
        // chooses FORMAL_IP. Any other single character sets IS_TEST true without touching IP.
        if (systemAppModel.getIPAddress().length() != 0) {
            if (systemAppModel.getIPAddress().length() > 1) {
                IP = systemAppModel.getIPAddress();
            }
            if (systemAppModel.getIPAddress().equals("0")) {
                IS_TEST = false;
            } else {
                IS_TEST = true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean changeHostAddress(Context context, String ip) {
        DataSharedPreferences dataSharedPreferences = new DataSharedPreferences(context);
        SystemAppModel systemAppModel = null;
        try {
            systemAppModel = (SystemAppModel) dataSharedPreferences.getData(SystemAppModel.class, "system_APP");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (systemAppModel == null) {
            return false;
        } else {
            systemAppModel.setIPAddress(ip);
            dataSharedPreferences.saveData(systemAppModel, "system_APP", Context.MODE_PRIVATE);
            return true;
        }
    }
}
