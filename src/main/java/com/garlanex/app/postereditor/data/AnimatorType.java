/*
 * Effect identifiers for element animations, held as interface constants and so implicitly public
 * static final compile-time Strings that can serve as switch cases. The value, not the constant
 * name, is the identifier, and the two often disagree.
 */
package com.garlanex.app.postereditor.data;

/**
 * 动画类型/效果
 */
public interface AnimatorType {

    /**
     * 渐入
     */
    String EXPAND_UP = "pullUp";
    /**
     * 下渐出
     */
    String EXPAND_DOWN = "pullDown";
    /**
     * 左渐出
     */
    String EXPAND_LEFT = "stretchLeft";
    /**
     * 右渐出
     */
    String EXPAND_RIGHT = "stretchRight";
    /**
     * 滑入
     */
    String SLIDE_RIGHT = "slideRight";
    /**
     * 左滑出
     */
    String SLIDE_LEFT = "slideLeft";
    /**
     * 上滑出
     */
    String SLIDE_UP = "slideUp";
    /**
     * 下滑出
     */
    String SLIDE_DOWN = "slideDown";
    /**
     * The value is "expandOpen", which does not follow from the name; match on the value.
     */
    String FLEXIBLE_REDUCTION = "expandOpen";
    /**
     * 渐现
     */
    String FLEXIBLE_ENLARGE = "fadeIn";

    String ROLL_IN_FROM_LEFT = "rotateInDownLeft";

    String ROLL_IN_FROM_RIGHT = "rotateInDownRight";

    String ROTATE_OUT_UP_LEFT = "rotateOutUpLeft";

    String ROTATE_OUT_UP_RIGHT = "rotateOutUpRight";
    /**
     * 飞入
     */
    String FLY_UP = "fadeInUp";
    String FLY_DOWN = "fadeInDown";
    /**
     * FLY_RIGHT and FLY_LEFT carry the opposite side in their values, "fadeInLeft" and
     * "fadeInRight".
     */
    String FLY_RIGHT = "fadeInLeft";
    String FLY_LEFT = "fadeInRight";
    /**
     * 向上弹出
     */
    String SLIDE_OUT_UP = "slideOutUp";
    String SLIDE_OUT_RIGHT = "slideOutRight";
    String SLIDE_OUT_LEFT = "slideOutLeft";
    /**
     * 向下渐出
     */
    String FADE_OUT_DOWN = "fadeOutDown";
    String FADE_OUT_LEFT = "fadeOutLeft";
    String FADE_OUT_RIGHT = "fadeOutRight";
    String FADE_OUT_UP = "fadeOutUp";
    /**
     * GRADIENT is "fade", a separate value from FADE_IN and FADE_OUT.
     */
    String GRADIENT = "fade";
    /**
     * 渐现
     */
    String FADE_IN = "fadeInNormal";
    String FADE_OUT = "fadeOut";
    /**
     * 放大/缩小
     */
    String ENLARGE = "zoomIn";
    /**
     * ENLARGE ("zoomIn"), SCALE_UP and DROP_ENLARGE are separate identifiers despite similar
     * meaning.
     */
    String SCALE_UP = "scaleUp";
    String SCALE_DOWN = "scaleDown";
    String DROP_ENLARGE = "zoomInDown";
    String BRAKE = "lightSpeedIn";
    /**
     * 左右/上下摇摆
     */
    String SWING_LEFT_RIGHT = "swingX";
    String SWING_UP_DOWN = "swingY";
    /**
     * 左右/上下翻转
     */
    String FLIP_LEFT_RIGHT = "flipInY";
    /**
     * FLIP_UP_DOWN is "flipInX"; the letter in each flip value differs from the direction in the
     * name.
     */
    String FLIP_UP_DOWN = "flipInX";
    /**
     * 顺时针/逆时针旋转
     */
    String CLOCKWISE_ROTATE = "rotateWise";
    String ANTICLOCKWISE_ROTATE = "rotateAntiWise";

    String ROTATION_APPEARS = "rotateIn";
}
