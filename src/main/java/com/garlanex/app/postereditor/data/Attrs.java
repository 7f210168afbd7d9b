/*
 * Constant attribute keys for poster editor elements, grouped loosely by kind: animation, page,
 * image, text, geometry, map, relay, phone, link, form and vote. The names serve Java code and the
 * values are the exact key strings, so several names share one value and some similar values
 * differ only in case.
 */
package com.garlanex.app.postereditor.data;

public interface Attrs {
    /**
     * 动画相关的常量
     */
    String ELEMENT_ANIMATIONS = "elementAnimations";
    String ART_TEXT = "artText";
    String IS_ART_TEXT = "isArtText";
    /**
     * 页面切换效果的常量
     */
    String PAGE_TRANSITION = "page_transition";
    String PAGE_DURATION = "page_duration";
    /**
     * 翻页效果的常量
     */
    String SLIDE_PIC_TOP = "picTop";
    String SLIDE_PIC_LEFT = "picLeft";
    /**
     * Countdown keys sit in this group with their own values; COUNTDOWN_STYLE starts with a
     * capital C.
     */
    String COUNTDOWN_STYLE = "CountStyle";
    String COUNTDOWN_DEADLINE_TIME = "deadlineTime";

    /**
     * 插入播放器常量
     */
    String VIDEO_URL = "video_url";
    String VIDEO_PATH = "video_path";
    String VIDEO_FRAME_PATH = "frame_path";
    String VIDEO_ROTATION = "video_rotation";
    String VIDEO_START = "element_start";
    String VIDEO_END = "element_end";
    String VIDEO_VOLUME = "volume";


    /**
     * Border values contain hyphens and must be written exactly as "border-color" and
     * "border-width".
     */
    String BORDER_COLOR = "border-color";
    String BORDER_WIDTH = "border-width";
    /**
     * BG_COLOR is "bgcolor", all lower case, while BACKGROUND_COLOR below is "bgColor"; they are
     * different keys.
     */
    String BG_COLOR = "bgcolor";
    String BG_TYPE_PICTURE = "picture";
    String BG_TYPE_TEXTURE = "texture";

    String BUTTON_TEXT = "text";

    //图片全局属性常量
    String IS_MAGIC = "ismagic";
    String MATERIAL_ID = "materialId";


    String GROUP_ID = "groupId";
    String TRIM_IN = "trimIn";
    String TRIM_OUT = "trimOut";
    String NEED_WEIXIN = "needWeixin";
    String CROP = "cropData";
    String HAS_URL = "hasUrl";
    String IMG_URL = "imgUrl";
    /**
     * These dotted values start with the CROP value "cropData", combining parent key and child
     * name in one string.
     */
    String CROP_TOP = "cropData.top";
    String CROP_LEFT = "cropData.left";
    String CROP_WIDTH = "cropData.width";
    String CROP_HEIGHT = "cropData.height";
    String ORG_WIDTH = "orgWidth";
    String ORG_HEIGHT = "orgHeight";
    String BEFORE_PATCH_TYPE = "beforePatchType";
    String PIC_ID = "picid";
    String SHAPE_CROP = "shapeCrop";
    String TYPE = "type";
    String DATA = "data";
    String CON = "con";


    String ROTATE = "rotate";
    String BORDER_RADIUS = "borderradius";
    String BOX_SHADOW = "boxshadow";
    String FLIP = "flip";
    String INDEX = "index";
    String ID = "id";
    String OPACITY = "opacity";


    /**
     * TEXT has the same value as CON, "con", so both constants address one key.
     */
    String TEXT = "con";
    String FONT_TAG = "fontTag";
    String TEXT_SIZE = "ftsize";
    /**
     * FTSIZE repeats TEXT_SIZE and FTCOLOR repeats TEXT_COLOR; FONT_COLOR is "ftColor" with a
     * capital C and is a separate key from "ftcolor".
     */
    String FTSIZE = "ftsize";
    String FONT_COLOR = "ftColor";
    String TEXT_COLOR = "ftcolor";
    String FTCOLOR = "ftcolor";
    String FONT_BOLD = "fontbold";
    String FONT_ITALIC = "fontitalic";
    String TEXTALIGN = "textalign";
    String FONT_URL = "fontUrl";
    String FONT_VERSION = "fontVersion";
    String BACKGROUND_COLOR = "bgColor";
    String LINE_HEIGHT = "lineheight";
    String FONT_UNDERLINE = "udl";
    String TEXT_HEIGHT = "textHeight";
    String LETTER_SPACING = "letterSpacing";
    String TEXT_MEASURE_TEXT_RATIO = "measureTextRatio";
    String TEXT_MIN_W = "minW";
    String SHAPE_COLOR = "shapecolor";
    String TEXT_SHADOW_COLOR = "shadowColor";


    String TOP = "top";
    String LEFT = "left";
    /**
     * Element size uses the short keys "w" and "h", while SLIDE_WIDTH and SLIDE_HEIGHT use "width"
     * and "height".
     */
    String WIDTH = "w";
    String HEIGHT = "h";
    String IN_TOP = "intop";
    String IN_LEFT = "inleft";
    String IN_W = "inw";
    String IN_H = "inh";
    String SLIDE_WIDTH = "width";
    String SLIDE_HEIGHT = "height";
    String SLIDE_PIC_WIDTH = "picWidth";
    String SLIDE_PIC_HEIGHT = "picHeight";
    String SLIDE_AUTOMATIC = "automatic";
    /**
     * Both slide transition values are spelled "transiton", without the second i, and lookups must
     * use that spelling.
     */
    String SLIDE_TRANSITION_TIME = "transitonTime";
    String SLIDE_TRANSITION_NAME = "transitonName";
    String TEMPLATE_TYPE = "templateType";
    String TEMPLATE_FONT_TAG = "templateOriginFont";
    String OPEN_LINK = "openLink";
    String LINK_PAGE = "linkPage";
    String LINK_BUTTON_URL = "url";
    String TARGET = "target";
    String PIC_DATA = "picdata";

    String MAP_LAT = "latlng.lat";
    String MAP_LNG = "latlng.lng";
    String MAP_ZOOM = "zoom";
    String MAP_ADDR = "addr";

    String RELAY_NICKNAME = "nickName";
    String RELAY_CNTS = "cnts";
    String RELAY_BTN = "btn";
    String RELAY_SEPARATE = "separate";
    String PHONE_BUTTON_TEL = "tel";
    /**
     * Phone call number and location live under generic keys "text1" and "text2", distinct from
     * BUTTON_TEXT "text".
     */
    String PHONE_CALL_NUMBER = "text1";
    String PHONE_CALL_LOCATION = "text2";

    /**
     * Layer flags use dotted "layer." values; these constant names break the upper-case pattern.
     */
    String Layer_Lock = "layer.isLock";
    String Layer_HIDE = "layer.isHide";


    String ATTRIBUTES = "attributes";
    String LINK_INFO = "linkInfo";
    String LINK_URL = "linkUrl";
    String LINK_TYPE = "linkType";


    //表单控件 新 -》 旧
    String NEW_FORM_SUC_MSG = "beforeStr";
    String NEW_FORM_INPUTS = "inputs";
    String NEW_FORM_INPUT_TYPE = "inputType";

    String ELE_FORM_FORM_ID = "formid";
    String ELE_FORM_FORM_COLOR = "formcolor";
    String ELE_FORM_BTN_NAME = "btn_name";
    String ELE_FORM_SUC_MSG = "sucmsg";
    String ELE_FORM_FORM_ITEMS = "qlist";
    String ELE_FORM_ITEM_NAME = "name";
    String ELE_FORM_ITEM_REQUIRED = "requiredFlag";

    String MAX_SUBMIT = "maxSubmit";
    String MAX_SUBMIT_ENABLE = "maxSubmitEnable";
    String FORM_LIMIT = "limit";

    String FORM_WX_INFO = "weixinInfo";
    String FORM_WX_INFO_NICKNAME = "nicknameAndthumb";
    String FORM_WX_INFO_CITY = "city";
    String FORM_BTN_NAME = "btnName";
    String FORM_SUC_MSG = "sucMsg";
    String FORM_OPTIONS = "options";
    String FORM_ONLY_WX = "wxOnly";
    String FORM_COLLECT_WX = "collectWx";

    /**
     * Form geometry and colours use "style."-prefixed keys, separate from the plain TOP, LEFT and
     * WIDTH keys above.
     */
    String FORM_LEFT = "style.left";
    String FORM_TOP = "style.top";
    String FORM_WIDTH = "style.width";
    String FORM_HEIGHT = "style.height";
    String FORM_TEXT_COLOR = "style.color";
    String FORM_FORM_COLOR = "style.formcolor";

    String SVG_SHAPE = "shape";
    String colorScheme = "colorScheme";
    String svgDom = "svgDom";


    String VOTE_TYPE = "voteType";
    String FORM_OPTION_IDS = "optionIds";
}
