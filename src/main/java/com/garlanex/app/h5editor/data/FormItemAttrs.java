/*
 * Holds the string keys and type values used in a form item's JSON: TYPE names the key whose value
 * is one of the TYPE_ constants, and the other strings are attribute keys that FormItemFactory
 * fills per type.
 */
package com.garlanex.app.h5editor.data;

public interface FormItemAttrs {
    String TYPE = "oType";

    /**
     * 文本框
     */
    String TYPE_TEXTBOX = "textbox";
    /**
     * 小文本框
     */
    String TYPE_TEXTFIELD = "textfield";
    /**
     * 单选框
     */
    String TYPE_RADIO = "radio";
    /**
     * 图片单选框
     */
    String TYPE_IMG_RADIO = "imgRadio";
    /**
     * 复选框
     */
    String TYPE_CHECKBOX = "checkbox";
    /**
     * 图片多选框
     */
    String TYPE_IMG_CHECKBOX = "imgCheckbox";
    /**
     * 下拉框
     */
    String TYPE_DRAPDOWN = "dropdown";
    /**
     * 日期
     */
    String TYPE_DATE = "date";

    /**
     * 地址
     *
     */
    String TYPE_ADDRESS = "address";

    /**
     * 图片附件
     *
     */
    String TYPE_IMG_ADDON = "imgAddon";

    /**
     * NAME, REQUIRED_FLAG and PLACE_HOLDER are keys shared by several form types.
     */
    String NAME = "name";
    String REQUIRED_FLAG = "requiredFlag";
    String PLACE_HOLDER = "placeholder";
    /**
     * 多选中最多数量
     */
    String MOST = "most";
    /**
     * 多选中最少数量
     */
    String LESS = "less";
    /**
     * 每行选项数量
     */
    String NUM_EACH_LINE = "numEachLine";
    String MODULE_ID = "moduleId";
    /**
     * OPTIONS holds an array of option objects, each with an OPTION_TEXT value and, for image
     * choices, an OPTION_IMG object.
     */
    String OPTIONS = "options";
    String OPTION_TEXT = "text";
    String OPTION_IMG = "img";
    String TEST = "test";//只限textfield
    String ADDRESS_PROVINCE = "province";//地址元件省市区
    String ADDRESS_CITY = "city";//地址元件省市区
    String ADDRESS_COUNTY = "county";//地址元件省市区
    String ADDRESS_REQUIRE_PROVINCE = "requireProvince";//省市区必填标识
    String ADDRESS_REQUIRE_COUNTY = "requireCounty";
    String ADDRESS_REQUIRE_CITY = "requireCity";
    String ADDRESS_REQUIRE_DETAIL = "requireDetail";
    //日期
    String DATE_SHOW_TIME = "showTime";
    /**
     * A separate key from TYPE.
     */
    String TTYPE = "Type";
}
