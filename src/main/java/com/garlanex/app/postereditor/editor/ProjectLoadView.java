package com.garlanex.app.postereditor.editor;

import com.common.base.template.bean.Font;

import java.util.List;

/** Hears how loading a work's pages goes: each page loaded, the fonts it lacks, the end. */
public interface ProjectLoadView {

    void onLoadProgress(int page);

    void onFontsMissing(List<Font> fonts);

    void onLoadComplete();
}
