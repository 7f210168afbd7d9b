/*
 * Lists the values of the "type" field in element JSON that DataFactory switches on to choose how
 * each element is built and normalised.
 */
package com.garlanex.app.postereditor.data;

/**
 * Class Description:	页面元素类型
 */
public interface ElementType {

    /**
     * 模板与浏览器交互元素
     */
    String INTERACTION = "interaction";

    /**
     * 图片
     */
    String IMAGE = "pic";

    /**
     * 橡皮
     */
    String P_ERASER = "pEraser";

    /**
     * 普通形状
     */
    String SHAPE = "pshape";

    /**
     * 普通文本
     */
    String P_TEXT = "ptext";

    /**
     * 普通文本
     */
    String TEXT = "text";

    /**
     * 滑动图片
     */
    String SLIDE = "slide";

    /**
     * Older "slide" elements are converted to this type, with height, width and picHeight moved to
     * h and w, before a SlideElementData is built.
     */
    String NEW_SLIDE = "newSlide";

    /**
     * 地图
     */
    String MAP = "map";

    /**
     * 连接按钮
     */
    String LINK_BTN = "btn";
    /**
     * 链接按钮
     */
    String LINK_BUTTON = "linkButton";

    /**
     * 倒计时
     */
    String COUNTDOWN = "countDown";

    /**
     * 点击拨打电话按钮
     */
    String PHONE_CALL_BUTTON = "phoneCallButton";

    /**
     * When such an element has no positive width, DataFactory sets w to 2.3 times its height,
     * truncated to an int.
     */
    String INTER_ACTION_BUTTON = "interActionButton";

    /**
     * 接力
     */
    String RELAY = "relay";

    /**
     * 刮刮乐
     */
    String LOTTERY_SCRATCH = "lotteryScratch";

    /**
     * 老虎机
     */
    String LOTTERY_TIGER = "lotteryTiger";

    /**
     * 视频
     */
    String VIDEO = "video";

    /**
     * 投票
     */
    String VOTE = "vote";
    /**
     * 老版表单
     */
    String OLD_FORM = "eleform";
    /**
     * 测试组
     */
    String EXAM_GROUP = "examGroup";
    /**
     * 组 容器
     */
    String GROUP = "group";
    /**
     * 新版表单
     */
    String NEW_FORM = "newForm";
    /**
     * new2 表单
     */
    String NEW_FORM2 = "new-form";
    /**
     * 考试题
     */
    String EXAM = "exam";
    /**
     * 考试成绩
     */
    String EXAM_RESULT = "examResult";

    /**
     * DataFactory builds this type as a plain ElementData flagged special.
     */
    String PHONE_CALL = "phone_call";

    /**
     * DataFactory builds this type as a CompareElementData.
     */
    String COMPARISON = "comparison";

    /**
     * 指纹解锁
     */
    String FINGER_PRINT = "fingerPrint";

    /**
     * 碎屏
     */
    String GLASS_BREAK = "glass_break";

    /**
     * 语音
     */
    String PHONE_SOUND = "phoneSound";

    /**
     * 手机锁屏
     */
    String PHONE_LOCK = "phoneLock";

}
