/*
 * Read-only result holding lists of FolderModel and TemplateModel entries with separate total
 * counts. It has no setters or constructor arguments, so its fields can only be set by reflection,
 * as Gson does.
 */
package com.garlanex.app.store.model;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.h5editor.model.FolderModel;

import java.util.List;

public class CreatedTemplateModel {

    private int folderTotal;
    private int resTotal;
    private List<FolderModel> folders;
    private List<TemplateModel> res;

    public int getFolderTotal() {
        return folderTotal;
    }

    public int getResTotal() {
        return resTotal;
    }

    public List<FolderModel> getFolders() {
        return folders;
    }

    public List<TemplateModel> getRes() {
        return res;
    }
}
