/*
 * Endpoint paths and a few full addresses for the app's HTTP calls, kept as constants on one
 * interface so any class can read or implement them. Most values have no host and no leading
 * slash, so they only work once joined to a base address. A few carry fixed query strings or are
 * complete URLs, which changes how they may be combined.
 */
package com.garlanex.app.util.http;

/**
 * Interface fields are implicitly public, static and final, so each entry is a compile-time
 * constant that the compiler copies into callers; changing a value means rebuilding those callers.
 */
public interface HttpAction {

    /**
     * 注册
     */
    String REGISTER = "app/user/register/";
    /**
     * V4 entries sit beside the older paths rather than replacing them, so both the old and the
     * new endpoints stay addressable.
     */
    String REGISTER_V4 = "app/v4/user/register";

    /**
     * 登录
     */
    String LOGIN = "app/user/login/";

    /**
     * 发送验证码
     */
    String PUB_VERIFY = "app/verifycode/";
    String PRI_VERIFY = "app/user/bind_verify";
    /**
     * 第三方登录
     */
    String THIRD_PARTY_LOGIN = "app/user/thirdPartyLogin";
    /**
     * 绑定用户的手机号码
     */
    String BIND_PHONE = "app/user/bind_phone";
    /**
     * 修改密码
     */
    String MODIFY_PASSWORD = "app/user/resetPassword";
    /**
     * V4 编辑项目
     */
    String EDIT_PROJECT_V4 = "app/v4/event/";
    /**
     * V4 创建项目
     */
    String CREATE_PROJECT_V4 = "app/v4/event/";
    String CREATE_PROJECT_NEW_GUIDE = "app/startupEvent";
    String NEW_GUIDE_PROJECT_TO = "app/eventToUser";
    /**
     * 创建项目
     */
    String CREATE_PROJECT = "app/event/";
    /**
     * V4 上传APP本地数据
     */
    String PUT_CLOUD = "app/v4/resource";
    /**
     * 项目数据接口
     */
    String PROJECT_DATA_V4 = "app/v4/event/data/";
    /**
     * 复制项目
     */
    String COPY_PROJECT = "app/copyEvent/";
    /**
     * 删除表单系统
     */
    String DELETE_FORM = "app/hideForm";
    /**
     * V4 模板数据接口
     */
    String TEMPLATE_DATA_V4 = "api/v4/template/data/";

    /**
     * 上传用户表单结果
     */
    String FORM_USER_INFO = "app/form/";
    /**
     * 获取表单信息
     */
    String FORM_TOTAL = "app/forms/";

    /**
     * 标签模板 V3
     */
    String TEMPLATE_LIST = "api/v1/store_templates";
    String TEMPLATE_LABEL = "api/v1/recommended_tags";
    String SUBJECT_LIST = "app/topic";
    /**
     * The prefix (app/, app/v4/, api/v1/, api/v4/) is part of each value, so a change to the base
     * address must neither drop nor repeat it.
     */
    String LABEL_MODEL_V2 = "api/v1/store_tags";
    /**
     * 专题模板 V2
     */
    String TOPIC_MODEL = "app/template/";
    /**
     * 所有的最新模板
     */
    String DESIGN_MODEL = "app/specialCategories/";
    /**
     * 标签模板 V2
     */
    String LABEL_MODEL = "app/tagCategories/";
    /**
     * 模板详情
     */
    String TEMPLATE_DETAIL = "app/buyTemplateDetails/";
    /**
     * 热点模板 V2
     */
    String HOT_MODEL = "app/publicEvents/";
    /**
     * Banner
     */
    String BANNER_MODEL = "app/banners/";
    /**
     * 购买模板
     */
    String BUY_TEMPLATE = "app/payBuyTemplate/";
    String BALANCE_BUY_TEMPLATE = "app/buyTemplate/";
    /**
     * 修改密码
     */
    String FORGET_PASSWORD = "app/user/password/";
    String RESET_PASSWORD_PHONE = "app/v4/user/password";
    /**
     * 获取反馈意见请求链接
     */
    String USER_FEEDBACK = "app/suggestion/";
    /**
     * 获取用户相关消息
     */
    String USER_MESSAGE = "app/user/";
    /**
     * 获取模板购买的状态
     */
    String TEMPLATE_STATE = "app/buyTemplate/status/";
    /**
     * No trailing slash, unlike several app/ paths, so a suffix needs its own leading slash.
     */
    String USER_CONFIG = "app/v4/resource/config";
    /**
     * 我的项目
     */
    String MY_PROJECT = "app/events/";
    /**
     * A separate path from MY_PROJECT. Both end in a slash, so a suffix appended to either should
     * not start with another one.
     */
    String MY_PROJECT_NEW = "app/events2/";
    /**
     * 修改表单列表
     */
    String CHANGE_FORM_DATA_LIST = "app/formData/";
    /**
     * 我的云图
     */
    String MY_CLOUD_PICTURES = "app/cloudPictures";
    /**
     * 模板图库
     */
    String PICTURES_BACKGROUND = "app/pictures?cateId=61";
    /**
     * 图片库数据
     */
    String PICTURES = "app/pictureIndex2/";
    /**
     * V2 图片库数据
     */
    String PICTURES_LIST = "app/pictures/";
    /**
     * 音乐数据
     */
    String MUSIC_ALL = "app/musicCategories/";
    /**
     * 通知新闻
     */
    String NOTICE_NEWS = "app/notice";
    /**
     * 阿里云STS请求链接
     */
    String ALI_STS = "api/ossSts2";

    String ALI_STS_V4 = "app/v4/sts";
    /**
     * 获取最新的模板
     */
    String TEMPLATE_LIST_OLD = "app/storeTemplates";
    /**
     * 充值列表获取数据
     */
    String RECHARGE_SELECT = "app/rechargeSetting";
    /**
     * 更新请求链接
     */
    String UPDATE = "app/config?platform=android";
    /**
     * 更新模板
     */
    String UPDATE_TEMPLATE = "app/updateTemplate";
    /**
     * 推送信息
     */
    String UMENG_NOTICE = "app/umengNotice";
    /**
     * 是否有新的通知消息
     */
    String HOME_NOTICE = "app/hasNotice";
    /**
     * 模板购买历史
     */
    String BUYHISTORY = "app/v4/orders";
    /**
     * 用户充值历史
     */
    String RECHARGEHISTORY = "app/v4/recharge";
    /**
     * 充值
     */
    String RECHARGE = "app/recharge";
    /**
     * 访问数据
     */
    String GET_VISIT = "app/datastorySnapshot/";
    String DESIGN_NORMAL_MODEL = "app/templates/";
    String DESIGN_COMMON_MODEL = "app/commonCategories/";
    /**
     * Unlike its neighbours this is a complete http address, so it must be used as is and not
     * joined to the base address.
     */
    String USER_PROTOCOL = "http://www.app-vendor.example/home/UserAgreement.html";
    String GET_BING_SEARCH_KEY = "app/BingSearchKey";
    String V2_BANNER = "app/v2/banners";

    /**
     * 热门搜索词
     */
    String HOT_SEARCH_WORDS = "api/v1/hot_search_words";
    String RECOMMEND_SUBJECTS = "app/store/recommend_subjects";
    /**
     * Paging and sort parameters are fixed inside the value. Extra parameters must be joined with
     * & rather than ?, and these values cannot vary per call.
     */
    String RECOMMEND_TEMPLATE = "app/storeTemplates?perPage=3&pageNumber=0&order=hot&cateId=0";
    /**
     * Same rule: the fixed query string asks for page zero with one item per page.
     */
    String RECOMMENDED_TEMPLATES = "api/v1/recommended_templates?pageNumber=0&perPage=1";
    /**
     * The eventType filter is already in the query string, so adding another ? would produce a
     * malformed query.
     */
    String MINE_TEMPLATE = "api/events?eventType=template";
}
