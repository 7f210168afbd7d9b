package com.garlanex.app.postereditor.editor.insert;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.postereditor.data.Attrs;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.ElementType;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;

/**
 * The editor's inserting of pictures (from the phone or the material library) as picture elements,
 * and the links of the selected element (to a web address or to a page of the work).
 */
public final class LinkInfoProvider {

    /** The panel that manages the work's pages. */
    public static final String PAGE_MANAGER = "page_manager";

    private LinkInfoProvider() {
    }

    /** The link of the selected element (the group itself when a group is selected); null without one. */
    public static LinkInfo getLinkInfo(Context context) {
        EditorController controller = EditorHelper.getController(context);
        return controller == null ? null : toLinkInfo(controller.getCurrentElement());
    }

    /** The link of what is selected: a group's selected member, else the selected element. */
    public static LinkInfo getSelectedLinkInfo(Context context) {
        EditorController controller = EditorHelper.getController(context);
        if (controller == null) {
            return null;
        }
        ElementData sub = controller.getSelectedSubElement();
        return toLinkInfo(sub != null ? sub : controller.getCurrentElement());
    }

    private static LinkInfo toLinkInfo(ElementData element) {
        if (element == null) {
            return null;
        }
        DataAttrs attrs = element.getAttrs();
        LinkInfo info = new LinkInfo();
        info.setLinkType(attrs.getStr(Attrs.LINK_TYPE, "link"));
        info.setLinkUrl(attrs.getStr(Attrs.LINK_URL, ""));
        info.setLinkPage(attrs.getInt(Attrs.LINK_PAGE, 0));
        info.setOpenLink(attrs.getBool(Attrs.OPEN_LINK, false));
        return info;
    }

    /** Links to pages that no longer exist are switched off (pages were removed). */
    public static void update(EditorController controller) {
        if (controller == null || controller.getProjectData() == null) {
            return;
        }
        int pageCount = controller.getProjectData().getPageCount();
        for (PageData page : controller.getProjectData().getPages()) {
            for (ElementData element : page.getContentChildren()) {
                DataAttrs attrs = element.getAttrs();
                if ("page".equals(attrs.getStr(Attrs.LINK_TYPE)) && attrs.getInt(Attrs.LINK_PAGE, 0) >= pageCount) {
                    element.setAttribute(Attrs.OPEN_LINK, false);
                    element.setAttribute(Attrs.LINK_PAGE, 0);
                }
            }
        }
    }

    /** A picture from the phone (its file) as a new picture element, or in place of the selected one. */
    public static void insertImage(EditorController controller, String path, String url, boolean replace) {
        if (controller == null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        place(controller, url, null, bounds.outWidth, bounds.outHeight, replace);
    }

    /** A picture of the material library as a new picture element (its size is read first). */
    public static void insertMaterial(final String url, final String id, final EditorController controller, Context context) {
        if (controller == null) {
            return;
        }
        ProjectFiles.getImageSize(url, new ResourceCallback<Rect>() {
            @Override
            public void onComplete(Rect size) {
                place(controller, url, id, size.width(), size.height(), false);
            }

            @Override
            public void onError(String message, int errorCode) {
                place(controller, url, id, 0, 0, false);
            }
        });
    }

    /** The picture is half the page wide (at most its own width), as tall as its proportions give. */
    private static void place(EditorController controller, String url, String materialId, int width, int height,
                              boolean replace) {
        ElementData element = DataFactory.createElement(ElementType.IMAGE);
        element.setAttribute("picid", url);
        if (materialId != null) {
            element.setAttribute("material_id", materialId);
        }
        PageData page = controller.getCurrentPage();
        float pageWidth = page == null ? 720 : page.getPageWidth();
        if (width > 0 && height > 0) {
            float w = Math.min(width, pageWidth / 2);
            float h = w * height / width;
            element.setAttribute("orgWidth", width);
            element.setAttribute("orgHeight", height);
            element.setAttribute("w", w);
            element.setAttribute("h", h);
            element.setAttribute("left", (pageWidth - w) / 2);
        }
        if (replace && controller.getCurrentElement() != null) {
            controller.replaceElement(element);
        } else {
            controller.addElement(element);
        }
    }

    public static void openPageManager(EditorController controller) {
        if (controller != null && controller.getCallbacks() != null) {
            controller.getCallbacks().showPanel(PAGE_MANAGER, true);
        }
    }
}
