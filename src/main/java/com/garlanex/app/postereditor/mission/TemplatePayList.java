/*
 * Gson holder for a template's font list, read from the key font or data.
 */
package com.garlanex.app.postereditor.mission;

import com.common.base.template.bean.Font;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplatePayList {
    @SerializedName(value = "font", alternate = {"data"})
    public List<Font> fonts;
}
