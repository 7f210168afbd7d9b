/*
 * Binds a layer-list row to one element by registering as attribute observer on its data and as
 * draw listener on its render. It shows a lock icon from the "layer.isLock" attribute. Later
 * attribute changes update that icon without a rebind, and subclasses extend the row through
 * onBind and onDraw.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.BaseProjectRender;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRender;

public class ElementViewHolder extends RecyclerView.ViewHolder implements JSONData.AttributeObserver, ViewTreeObserver.OnDrawListener {
    protected final EditorController editor;
    protected ElementData elementData;
    protected ElementRender elementRender;

    public ElementViewHolder(View itemView, EditorController editor) {
        super(itemView);
        this.editor = editor;
    }

    /**
     * Holders are reused, so the previous element's observer and draw listener are removed first.
     * Otherwise the row would keep reacting to an element it no longer shows.
     */
    public void bind(ElementData element) {
        if (this.elementData != null) {
            this.elementData.unregisterAttributeObserver(this);
        }
        if (elementRender != null) {
            elementRender.removeDrawListener(this);
        }
        this.elementData = element;
        if (this.elementData != null) {
            this.elementData.registerAttributeObserver(this);
            // Each of these early returns also skips the lock icon update and onBind. A row bound
            // while no page, renderer or page render exists keeps its lock icon and subclass
            // content as they were.
            PageData currentPage = editor.getCurrentPage();
            if (currentPage == null) {
                return;
            }
            BaseProjectRender renderer = editor.getProjectRender();
            if (renderer == null) {
                return;
            }
            PageRender pageRender = renderer.createPageRender(currentPage);
            if (pageRender == null) {
                return;
            }
            elementRender = pageRender.getElementRender(element);
            if (elementRender != null) {
                elementRender.addDrawListener(this);
            }
            DataAttrs attrs = element.getAttrs();
            boolean isLock = attrs.getBool("layer.isLock", false);
            View tempViewCheck = itemView.findViewById(R.id.layer_lock);
            if (tempViewCheck != null) {
                // The icon shows only for a locked element that is not grouped; a locked element
                // inside a group gets GONE.
                tempViewCheck.setVisibility(!element.isGrouped() && isLock ? View.VISIBLE : View.GONE);
            }
        }
        onBind(element);
    }

    protected void onBind(ElementData element) {
    }

    @Override
    public void onDraw() {
    }

    @Override
    public void onAttributeChanged(DataAttrs attrs, String attr, Object value, Object oldValue) {
        // Like bind, this hides the icon for grouped elements. A missing lock view throws, and the exception is
        // caught and only logged.
        if ("layer.isLock".equals(attr)) {
            if (value instanceof Boolean) {
                try {
                    itemView.findViewById(R.id.layer_lock).setVisibility(!elementData.isGrouped() && ((Boolean) value).booleanValue() ? View.VISIBLE : View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ElementData getData() {
        return elementData;
    }

    /**
     * Subclasses may mark a narrower view than the whole row; the group holder overrides this to
     * select only its own row.
     */
    public void setSelected(boolean selected) {
        if (itemView != null) {
            itemView.setSelected(selected);
        }
    }
}
