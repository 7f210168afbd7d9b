/*
 * Builds small style, edit, page-count and image models from a MakaOperateView. Each static method
 * copies a different group of the view's getters into a fresh model and keeps no state, so the
 * methods can be called in any order.
 */
package com.garlanex.app.presenter.createproject;

import com.garlanex.app.model.createproject.MakaImageModel;
import com.garlanex.app.model.createproject.MakaViewModel;
import com.garlanex.app.view.createproject.makainterface.MakaOperateView;

public class PrsenterEditAndProject {

    /**
     *  获取文字Stylemodel
     */
	public static MakaViewModel getStyleTextModle(MakaOperateView textView) {
		if (textView == null) {
			return null;
		}
		MakaViewModel model = new MakaViewModel();
        model.setGrivity(textView.getViewGravity());
        model.setTextcolor(textView.getTextColor());
        model.setOriginTextSize(textView.getOriginalTextSize());
        model.setTextSize((int) textView.getTextSize());
		return model;
	}
	
    /**
     *  获取按钮StyleModel
     */
	public static MakaViewModel getButtonStyleTextModel(MakaOperateView operateView) {
		MakaViewModel model = new MakaViewModel();
        model.setBackgroundColor(operateView.getViewBackgroundColor());
        model.setBorderColor(operateView.getBorderColor());
        model.setType(operateView.getType());
		return model;
	}

    /**
     *  获取文本编辑EditModel
     */
	public static MakaViewModel getEditTextModle(MakaOperateView textView) {
        MakaViewModel model = new MakaViewModel();
        model.setText(textView.getText());
        model.setUrl(textView.getButtonUrl());
        model.setType(textView.getType());
        model.setFormPushBackValus(textView.getPushBackValues());
		return model;
	}
	
    /**
     *  获取整体的页面
     */
	public static MakaViewModel getEditAllPageModle(int initPage) {
        MakaViewModel model = new MakaViewModel();
        model.setSize(initPage);
		return model;
	}

    /**
     *  获取图片edit文件路径
     */
	public static MakaImageModel getEditChooseImageModle(MakaOperateView textView) {
		MakaImageModel model = new MakaImageModel();
		// type 8 holds several pictures
		if (textView.getType() == 8) {
            model.setFileNames(textView.getImageFileNames());
            // The single name is cleared so that, for this type, only the list of names is set on
            // the model.
            model.setFileName(null);
		} else {
            model.setFileName(textView.getImageFileName());
		}
		return model;
	}
}
