/*
 * Shrinks the inner render of the ViewPager page whose H5PageRender reports isLast2 as that page
 * moves off centre; other pages are left unchanged.
 */
package com.garlanex.app.h5editor.animate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.garlanex.app.h5editor.editor.render.H5PageRender;
import com.garlanex.app.h5editor.ui.adapter.H5EditorPageAdapter;
import com.garlanex.app.postereditor.render.PageRender;

public class AddNewPageTransformer implements ViewPager.PageTransformer {

    private H5EditorPageAdapter adapter;

    public AddNewPageTransformer(H5EditorPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (page instanceof H5PageRender) {
            H5PageRender pageRender = (H5PageRender) page;
            if (pageRender.isLast2()) {
                PageRender render = pageRender.getPageRender();
                // Scale falls with distance from centre and has a floor of 0.1: position 0 gives
                // 1, position 0.5 or -0.5 gives 0.5, and position 0.95 gives 0.1.
                float scale = Math.max(0.1f, 1.0f - Math.abs(position));
                String text = "_" + scale;
                if (scale > 1) {
                    scale = 1;
                }
                render.setScaleX(scale);
                render.setScaleY(scale);
            }
        }
    }

}
