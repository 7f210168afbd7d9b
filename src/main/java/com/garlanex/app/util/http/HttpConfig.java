package com.garlanex.app.util.http;

import android.content.Context;
import android.text.TextUtils;

import com.garlanex.app.BuildConfig;
import com.garlanex.app.util.system.ContextManager;

/**
 * The hosts and addresses of the app's HTTP APIs. {@link #load()} reads whether the test servers
 * were chosen (possible only in builds that allow choosing: BuildConfig.SELECT_SERVER and test
 * hosts given); {@link #apply()} then sets every address from the chosen hosts. Addresses with
 * %s take the values named in their comment, in order, through String.format.
 */
public class HttpConfig {
    private static final String PREFS = "http_config";
    private static final String KEY_TEST = "test_environment";

    public static boolean isTestEnvironment;
    public static boolean isTestEnv;
    public static boolean isTest;
    public static boolean testEnvironment;
    public static boolean useTestHost;
    public static boolean debug;

    public static String baseUrl;
    public static String resourceHost;
    public static String resourceUrl;
    public static String imageUrl;
    public static final String testResourceHost = BuildConfig.TEST_RES_URL;
    public static final String testResourceUrl = BuildConfig.TEST_RES_URL;
    public static final String debugResourceHost = BuildConfig.TEST_RES_URL;
    public static final String testImageUrl = BuildConfig.TEST_PICTURE_URL;

    public static String BASE_URL;
    public static String BASE_RESOURCE_URL;
    public static String RESOURCE_HOST;
    public static String IMAGE_HOST;
    public static String IMAGE_BASE_URL;
    public static String PICTURE_URL_PREFIX;
    public static String JSON_BASE_URL;

    public static String GET_LABELS;
    public static String LABELS_URL;
    public static String TEMPLATE_URL;
    public static String TEMPLATE_DETAIL_URL;
    public static String TEMPLATE_CAPTURE_URL;
    public static String PICTURES_URL;
    public static String PICTURE_CATEGORIES_URL;
    public static String ANIMATION_ITEM_URL;
    public static String MATERIAL_FIRST_CATE_URL;
    public static String MATERIAL_LIB_URL;
    public static String POSTER_FORMAT_LIBRARY_URL;
    /** %s: user id. */
    public static String MY_FORMAT_URL;
    /** %s: user id. */
    public static String LEASED_FORMAT_URL;
    /** %s: user id. */
    public static String USER_INFO_URL;
    /** %s: user id. */
    public static String USER_MATERIALS_BOUGHT_URL;
    /** %s: user id. */
    public static String USER_MATERIALS_RENT_URL;
    /** %s: user id. */
    public static String MEMBER_RENT_URL;
    public static String RECHARGE_PRICE_URL;
    /** %s: user id, amount. */
    public static String RECHARGE_ORDER_URL;
    /** %s: user id, order id. */
    public static String BALANCE_PAY_URL;
    /** %s: order id. */
    public static String ALIPAY_ORDER_URL;
    public static String WECHAT_ORDER_URL;
    /** %s: user id; the order id follows. */
    public static String FONT_ORDER_URL;

    static {
        apply();
    }

    private static boolean testHostsGiven() {
        return BuildConfig.SELECT_SERVER && !TextUtils.isEmpty(BuildConfig.TEST_IP);
    }

    /** Reads the chosen environment; production unless this build may use the test servers and they were chosen. */
    public static void load() {
        Context context = ContextManager.getContext();
        boolean test = testHostsGiven() && context != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TEST, false);
        isTestEnvironment = test;
        isTestEnv = test;
        isTest = test;
        testEnvironment = test;
        useTestHost = test;
        debug = test;
    }

    /** Sets every address from the hosts of the chosen environment. */
    public static void apply() {
        String api = isTestEnvironment ? BuildConfig.TEST_IP : BuildConfig.FORMAL_IP;
        String res = isTestEnvironment ? BuildConfig.TEST_RES_URL : BuildConfig.FORMAL_RES_URL;
        String img = isTestEnvironment ? BuildConfig.TEST_PICTURE_URL : BuildConfig.FORMAL_PICTURE_URL;

        baseUrl = api;
        resourceHost = res;
        resourceUrl = res;
        imageUrl = img;

        BASE_URL = api;
        BASE_RESOURCE_URL = res;
        RESOURCE_HOST = res;
        JSON_BASE_URL = res;
        IMAGE_HOST = img;
        IMAGE_BASE_URL = img;
        PICTURE_URL_PREFIX = img;

        GET_LABELS = api + "app/tagCategories/";
        LABELS_URL = api + "api/v1/store_tags";
        TEMPLATE_URL = api + "app/template/";
        TEMPLATE_DETAIL_URL = api + "app/templateDetail/";
        TEMPLATE_CAPTURE_URL = api + "app/templateCapture/";
        PICTURES_URL = api + "app/pictures/";
        PICTURE_CATEGORIES_URL = api + "app/pictureIndex2/";
        ANIMATION_ITEM_URL = api + "api/v1/animations";
        MATERIAL_FIRST_CATE_URL = api + "api/v1/material_categories";
        MATERIAL_LIB_URL = api + "api/v1/materials";
        POSTER_FORMAT_LIBRARY_URL = api + "api/v1/poster_formats";
        MY_FORMAT_URL = api + "api/v1/users/%s/formats";
        LEASED_FORMAT_URL = api + "api/v1/users/%s/leased_formats";
        USER_INFO_URL = api + "api/v1/users/%s";
        USER_MATERIALS_BOUGHT_URL = api + "api/v1/users/%s/materials/bought";
        USER_MATERIALS_RENT_URL = api + "api/v1/users/%s/materials/rent";
        MEMBER_RENT_URL = api + "api/v1/users/%s/member_materials";
        RECHARGE_PRICE_URL = api + "api/v1/recharge/prices";
        RECHARGE_ORDER_URL = api + "api/v1/users/%s/recharge?amount=%s";
        BALANCE_PAY_URL = api + "api/v1/users/%s/orders/%s/balance_pay";
        ALIPAY_ORDER_URL = api + "api/v1/orders/%s/alipay";
        WECHAT_ORDER_URL = api + "api/v1/orders/wechat";
        FONT_ORDER_URL = api + "api/v1/users/%s/font_orders/";
    }
}
