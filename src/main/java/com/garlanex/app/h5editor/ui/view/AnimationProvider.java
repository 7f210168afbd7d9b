/*
 * Builds the entries of the three animation panels from fixed tables of effects. Each public
 * getter passes one table and the panel's background drawable to build, which turns every row into
 * a new AnimationModel in table order. No state is kept between calls, so the getters can be
 * called in any order and as often as needed.
 */
package com.garlanex.app.h5editor.ui.view;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.model.AnimationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The element animations the animation panels offer, in display order: entrance ("animation_in"),
 * emphasis ("animation_on") and exit ("animation_out") effects, each by its "show" key and name.
 * Every call gives new models, so a panel may change the ones it got.
 */
public class AnimationProvider {

    /**
     * Each row is {show key, display name}; build reads only indexes 0 and 1, so every row needs
     * both and any extra entries are ignored.
     */
    private static final String[][] APPROACH = {
            {"fadeInNormal","淡入"},
            {"rotateInDownLeft","从左滚入"},
            {"rotateInDownRight","从右滚入"},
            {"zoomIn","放大"},
            {"zoomInDown","下落放大"},
            {"fadeIn","弹性放大"},
            {"expandOpen","弹性缩小"},
            {"fadeInLeft","向右飞入"},
            {"fadeInRight","向左飞入"},
            {"fadeInUp","向上飞入"},
            {"fadeInDown","向下飞入"},
            {"rotateIn","旋转出现"},
            {"flipInY","左右翻转"},
            {"flipInX","上下翻转"},
            {"lightSpeedIn","刹车"},
            {"slideRight","向右滑入"},
            {"slideLeft","向左滑入"},
            {"slideUp","向上滑入"},
            {"slideDown","向下滑入"},
            {"stretchRight","向右展开"},
            {"stretchLeft","向左展开"},
            {"pullUp","向上展开"},
            {"pullDown","向下展开"}
    };

    private static final String[][] EMPHASIZE = {
            {"scaleUp","放大"},
            {"scaleDown","缩小"},
            {"swingX","左右摇摆"},
            {"swingY","上下摇摆"},
            {"rotateWise","顺时针旋转"},
            {"rotateAntiWise","逆时针旋转"},
            {"fade","渐变"}
    };

    private static final String[][] LEAVE = {
            {"fadeOut","淡出"},
            {"fadeOutDown","向下淡出"},
            {"fadeOutLeft","向左淡出"},
            {"fadeOutRight","向右淡出"},
            {"fadeOutUp","向上淡出"},
            {"rotateOutUpLeft","向左上滚出"},
            {"rotateOutUpRight","向右上滚出"},
            {"slideOutLeft","向左方滑出"},
            {"slideOutRight","向右方滑出"},
            {"slideOutUp","向上方滑出"}
    };

    /**
     * Gives the 23 entrance effects, each with bg_animate_in as its image; the emphasis and exit
     * getters below work the same way with their own tables (7 and 10 rows).
     */
    public List<AnimationModel> getApproachAnimations() {
        return build(APPROACH, R.drawable.bg_animate_in);
    }

    public List<AnimationModel> getEmphasizeAnimations() {
        return build(EMPHASIZE, R.drawable.bg_animate_on);
    }

    public List<AnimationModel> getLeaveAnimations() {
        return build(LEAVE, R.drawable.bg_animate_out);
    }

    /**
     * Makes a new list and a new model for every row on each call, so the order of the table is
     * the order of the panel.
     */
    private static List<AnimationModel> build(String[][] effects, int imageRes) {
        List<AnimationModel> models = new ArrayList<>();
        for (String[] effect : effects) {
            AnimationModel model = new AnimationModel();
            model.setShow(effect[0]);
            model.setName(effect[1]);
            model.setImageRes(imageRes);
            models.add(model);
        }
        return models;
    }
}
