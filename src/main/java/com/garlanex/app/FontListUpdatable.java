package com.garlanex.app;

import com.common.base.template.bean.Font;

import java.util.List;

/** A screen that shows the fonts a template needs, and takes a new list of them. */
public interface FontListUpdatable {

    /** fontList: the fonts; amount: their total price as shown; templateId: the template they belong to. */
    void updateFontList(List<Font> fontList, String amount, String templateId);
}
