package com.garlanex.app.h5editor.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;

import java.util.List;

/**
 * Geometry of an ElementGroup and its members: the box around the members, and moving, rotating
 * and scaling the members with the group. Members are moved through left/top (style.left/style.top
 * for new forms), as the editor writes them.
 */
public final class ElementBounds {

    private ElementBounds() {
    }

    /**
     * The union of the members' boxes, each member's hit rect (its rotation relative to the group)
     * placed at its left/top. An empty group gives an empty rect.
     */
    public static void computeBounds(ElementGroup group, RectF out) {
        out.setEmpty();
        boolean first = true;
        for (ElementData member : group.getElements()) {
            RectF rect = new RectF(member.getHitRect(group.getRotate()));
            rect.offset(member.getLeft(), member.getTop());
            if (first) {
                out.set(rect);
                first = false;
            } else {
                out.union(rect);
            }
        }
    }

    /** Puts the group's box at (left, top) and moves every member by the same distance. */
    public static void moveGroupTo(ElementGroup group, float left, float top) {
        float dx = left - group.getLeft();
        float dy = top - group.getTop();
        group.setAttribute("left", left);
        group.setAttribute("top", top);
        offsetChildren(group, dx, dy);
    }

    /** Moves the members (not the group's own box) by (dx, dy). */
    public static void offsetChildren(ElementGroup group, float dx, float dy) {
        for (ElementData member : group.getElements()) {
            EditorHelper.setLeftJson(member, member.getLeft() + dx);
            EditorHelper.setTopJson(member, member.getTop() + dy);
        }
    }

    /**
     * Turns the members by delta degrees about the group's centre: each member's centre moves on
     * the circle and its own rotation grows by delta.
     */
    public static void rotateChildren(ElementGroup group, float delta) {
        if (delta == 0) {
            return;
        }
        float cx = group.getLeft() + group.getWidth() / 2f;
        float cy = group.getTop() + group.getHeight() / 2f;
        Matrix matrix = new Matrix();
        matrix.setRotate(delta, cx, cy);
        float[] center = new float[2];
        for (ElementData member : group.getElements()) {
            center[0] = member.getLeft() + member.getWidth() / 2f;
            center[1] = member.getTop() + member.getHeight() / 2f;
            matrix.mapPoints(center);
            EditorHelper.setLeftJson(member, center[0] - member.getWidth() / 2f);
            EditorHelper.setTopJson(member, center[1] - member.getHeight() / 2f);
            member.setAttribute("rotate", member.getRotate() + delta);
        }
    }

    /**
     * Scales the group about its centre by scale (a step relative to the last call of a gesture):
     * members' sizes and their distances from the centre grow by scale, and so does the group's box.
     */
    public static void scaleGroup(ElementGroup group, float scale) {
        if (scale == 1 || scale <= 0) {
            return;
        }
        float cx = group.getLeft() + group.getWidth() / 2f;
        float cy = group.getTop() + group.getHeight() / 2f;
        List<ElementData> members = group.getElements();
        for (ElementData member : members) {
            float w = member.getWidth() * scale;
            float h = member.getHeight() * scale;
            float mx = cx + (member.getLeft() + member.getWidth() / 2f - cx) * scale;
            float my = cy + (member.getTop() + member.getHeight() / 2f - cy) * scale;
            EditorHelper.setWidth(member.getAttrs(), w);
            EditorHelper.setHeight(member.getAttrs(), h);
            EditorHelper.setLeftJson(member, mx - w / 2f);
            EditorHelper.setTopJson(member, my - h / 2f);
        }
        float w = group.getWidth() * scale;
        float h = group.getHeight() * scale;
        group.setAttribute("left", cx - w / 2f);
        group.setAttribute("top", cy - h / 2f);
        group.setAttribute("w", w);
        group.setAttribute("h", h);
    }
}
