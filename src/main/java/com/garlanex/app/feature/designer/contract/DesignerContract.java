package com.garlanex.app.feature.designer.contract;

import android.content.DialogInterface;

import com.garlanex.app.common.imageloader.ImageLoader;

import java.util.List;

/**
 * The designer page (DesignerActivity) and what its presenter (DesignerPresenter) shows on it.
 */
public interface DesignerContract {

    interface DesignerView {
        void setDesignerName(String name);

        void setDesignerAddress(String name);

        void setAddressVisibility(int visibility);

        void setIntroduction(String text);

        void loadAvatar(ImageLoader.ImageOptions options);

        /** The tab titles, one a page, in the order of the pages. */
        void showTabs(List<String> names);

        /** One template list a page type ("" all, "maka", "poster", "video") of that designer. */
        void showPages(String[] pageTypes, String designerId);

        void setToolbarTitle(String text);

        /** Selected when the header is scrolled away: the toolbar's buttons then show on the bar's own colour. */
        void setToolbarButtonsSelected(boolean selected);

        /** A loading dialog; cancelling it calls the listener. */
        void showDialog(DialogInterface.OnCancelListener listener);

        void hideDialog();
    }
}
