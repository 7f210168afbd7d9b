/*
 * Counts editor button uses for one work, to be written as JSON under the snake_case keys below.
 * The constructor copies the work's identity fields from an EditorModel once. Those fields have no
 * setters, so another work needs a new instance. The 34 public int counters are changed directly
 * by callers. reset() zeroes all of them while keeping the identity fields, so one instance can be
 * reused across reporting rounds.
 */
package com.garlanex.app.postereditor.model;

import com.google.gson.annotations.SerializedName;

public class EditorButtonTrackModel {


    /**
     * Reads every identity value at construction time, so later changes to the EditorModel are not
     * reflected here; a null argument throws NullPointerException on the first getter call.
     */
    public EditorButtonTrackModel(EditorModel editorModel){
        this.workId = editorModel.getEventId();
        this.workName = editorModel.getTitle();
        this.templateId = editorModel.getTemplateId();
        this.templateName = editorModel.getTitle();
        this.storeCategoryId = editorModel.getStoreCategoryId();
        this.storeCategoryName = editorModel.getStoreCategoryId();
        this.isNew = editorModel.isNewWork();
        this.workType = editorModel.getEditType();
    }

    /**
     * Zeroes exactly the counters declared below and nothing else. A counter added later must also
     * be listed here, or it will keep its value after a reset.
     */
    public void reset(){
        delete1 = 0;
        locking1 = 0;
        copy = 0;
        order = 0;
        delete2 = 0;
        locking2 = 0;
        pageManage = 0;

        addText = 0;
        addPhoto = 0;
        addMaterial = 0;
        addInteract = 0;
        replaceBackground = 0;
        replaceModel = 0;

        addPage = 0;
        turnPageDesign = 0;

        layer = 0;

        textEdit = 0;
        textProperty = 0;
        textCartoon = 0;
        textLink = 0;

        photoReplace = 0;
        photoCut = 0;
        photoMatting = 0;
        photoTransparency = 0;
        photoCatoon = 0;
        photoLink = 0;

        materialReplace = 0;
        materialColour = 0;
        materialCartoon = 0;
        materialLink = 0;

        backgroundDelete = 0;
        backgroundReplace = 0;
        backgroundCut = 0;
        backgroundTransparency = 0;
    }

    @SerializedName("work_id")
    private String workId;
    @SerializedName("work_name")
    private String workName;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("template_name")
    private String templateName;
    @SerializedName("store_category_id")
    private String storeCategoryId;
    @SerializedName("store_category_name")
    private String storeCategoryName;
    /**
     * Primitive boolean, so it is always written as true or false and never left out as null.
     */
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("work_type")
    private String workType;
    /**
     * Counters start at 0 as Java int defaults, so a new instance and a freshly reset one hold the
     * same counts. Being primitives, they always appear in the output.
     */
    @SerializedName("delete1")
    public int delete1;
    @SerializedName("locking1")
    public int locking1;
    @SerializedName("copy")
    public int copy;
    @SerializedName("order")
    public int order;
    @SerializedName("delete2")
    public int delete2;
    @SerializedName("locking2")
    public int locking2;
    @SerializedName("page_manage")
    public int pageManage;
    @SerializedName("add_text")
    public int addText;
    @SerializedName("add_photo")
    public int addPhoto;
    @SerializedName("add_material")
    public int addMaterial;
    @SerializedName("add_interact")
    public int addInteract;
    @SerializedName("replace_background")
    public int replaceBackground;
    @SerializedName("replace_model")
    public int replaceModel;
    @SerializedName("add_page")
    public int addPage;
    /**
     * The Java name and the key differ in form ("turnpage_design" has no separator between its
     * first two words), so a search by one will not find the other.
     */
    @SerializedName("turnpage_design")
    public int turnPageDesign;
    @SerializedName("layer")
    public int layer;
    @SerializedName("text_edit")
    public int textEdit;
    @SerializedName("text_property")
    public int textProperty;
    @SerializedName("text_cartoon")
    public int textCartoon;
    @SerializedName("text_link")
    public int textLink;
    @SerializedName("photo_replace")
    public int photoReplace;
    @SerializedName("photo_cut")
    public int photoCut;
    @SerializedName("photo_matting")
    public int photoMatting;
    @SerializedName("photo_transparency")
    public int photoTransparency;
    @SerializedName("photo_catoon")
    public int photoCatoon;
    @SerializedName("photo_link")
    public int photoLink;
    @SerializedName("material_replace")
    public int materialReplace;
    @SerializedName("material_colour")
    public int materialColour;
    @SerializedName("material_cartoon")
    public int materialCartoon;
    @SerializedName("material_link")
    public int materialLink;
    @SerializedName("background_delete")
    public int backgroundDelete;
    @SerializedName("background_replace")
    public int backgroundReplace;
    @SerializedName("background_cut")
    public int backgroundCut;
    @SerializedName("background_transparency")
    public int backgroundTransparency;

    public String getStoreCategoryId() {
        return storeCategoryId;
    }

    public String getStoreCategoryName() {
        return storeCategoryName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWorkName() {
        return workName;
    }

    public String getWorkType() {
        return workType;
    }

    public boolean isNew() {
        return isNew;
    }

}
