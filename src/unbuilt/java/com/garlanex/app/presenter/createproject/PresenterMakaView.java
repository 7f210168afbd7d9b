/*
 * Holds the element or page model being edited in the project editor and turns UI edits into
 * writes on that model. setBaseDataModel picks the current model. The typed getters present it as
 * a button, form, gallery, image, shape or text model, and the setters write through them and then
 * call saveCacheInfo, which marks the project edited unless the edit presenter reports it is still
 * initialising. Gallery models are converted to and from per-slide triples of image, title text
 * and content text models, so each slide can be edited like an ordinary item. A page model set
 * earlier stays the target for adding and deleting items.
 */
package com.garlanex.app.presenter.createproject;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlanex.app.R;
import com.garlanex.app.model.createproject.BaseItemDataModel;
import com.garlanex.app.model.createproject.BasePageDataModel;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.model.createproject.BaseDataModel;
import com.garlanex.app.model.createproject.ButtonViewDataModel;
import com.garlanex.app.model.createproject.FormViewDataModel;
import com.garlanex.app.model.createproject.GalleryItemModel;
import com.garlanex.app.model.createproject.GalleryTextModel;
import com.garlanex.app.model.createproject.GalleryViewDataModel;
import com.garlanex.app.model.createproject.ImageViewDataModel;
import com.garlanex.app.model.createproject.ShapeViewDataModel;
import com.garlanex.app.model.createproject.TextViewDataModel;
import com.garlanex.app.ui.createproject.EditProjectActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.SystemUtil;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class PresenterMakaView extends BasePresenter{
    public static final String TAG = "PresenterMakaView";
    public static final String ITEMBASECACHE = "BaseDataModelCache";
    public static final String PAGEBASECACHE = "BasePageDataModelCache";
    /**
     * Starts as the item cache name, and setBaseDataModel switches it to the page cache name when
     * a non-item model is set; nothing here switches it back.
     */
    private String mTableName = ITEMBASECACHE;
    private EditProjectActivity mEditProjectActivity = null;
    /**
     * Current model for every getter and setter; it is null until setBaseDataModel is called, so
     * setters that read it directly, such as setBackGroundColor, need that call first.
     */
    protected BaseDataModel mModel = null;
    /**
     * Last item model that was set; it is kept when a page model is set afterwards.
     */
    protected BaseItemDataModel mBaseItemDataModel = null;
    /**
     * Last page model that was set; addBaseItemModel and deleteItemModel work on its content list
     * even while an item model is current.
     */
    protected BasePageDataModel mPageModel = null;

    public PresenterMakaView(MakaCommonActivity activity) {
        super(activity);
        // The activity must be an EditProjectActivity or this cast throws ClassCastException;
        // saveCacheInfo and setBackGroundImageParams reach the edit presenter through it.
        mEditProjectActivity = (EditProjectActivity)activity;
    }

    public void setBackGroundImageParams(ToCutModel toCutModel){
        // Only a page model takes a background picture; for any other current model the call does
        // nothing and does not mark the project edited.
        if(mModel instanceof BasePageDataModel){
            BasePageDataModel pageData = (BasePageDataModel) mModel;
            float[] location = toCutModel.getLocation();
            String pictureId = toCutModel.getUrl();
            pageData.setBgpic(pictureId);
            // The crop location is stored negated as text by prefixing a minus sign, e.g. location
            // {12.5, 30.0} gives bgpicleft "-12.5" and bgpictop "-30.0".
            pageData.setBgpicleft("-" + location[0]);
            pageData.setBgpictop("-" + location[1]);
            pageData.setBgpicwidth(toCutModel.getWidth());
            pageData.setBgpicheight(toCutModel.getHeight());
            // Marks the project edited directly, whether or not it is initialising, unlike the
            // setters that go through saveCacheInfo.
            mEditProjectActivity.getPresenterView().setProjectHaveEdit();
        }
    }

    public BaseDataModel getBaseModel(){
        return mModel;
    }
    public BaseItemDataModel getBaseDataModel(){
        return mBaseItemDataModel;
    }

    public BasePageDataModel getBasePageDataModel(){
        // The cast is unchecked, so this throws ClassCastException when the current model is not a
        // page model.
        return (BasePageDataModel)mModel;
    }

    /**
     * Each typed getter returns the current model when it has that type and otherwise a new empty
     * instance, so writes through the fallback go to a detached object and leave mModel untouched.
     */
    public ButtonViewDataModel getButtonViewDataModel(){
        if(mModel instanceof ButtonViewDataModel)
            return (ButtonViewDataModel) mModel;
        return new ButtonViewDataModel();
    }

    public FormViewDataModel getFormViewDataModel(){
       if(mModel instanceof FormViewDataModel)
           return (FormViewDataModel) mModel;
        return new FormViewDataModel();
    }

    public GalleryViewDataModel getGalleryViewDataModel(){
        if(mModel instanceof GalleryViewDataModel)
            return (GalleryViewDataModel) mModel;
        return new GalleryViewDataModel();
    }

    public ImageViewDataModel getImageViewDataModel(){
        if(mModel instanceof ImageViewDataModel)
            return (ImageViewDataModel) mModel;
        return new ImageViewDataModel();
    }

    public ShapeViewDataModel getShapeViewDataModel(){
        if(mModel instanceof ShapeViewDataModel)
            return (ShapeViewDataModel) mModel;
        return new ShapeViewDataModel();
    }

    public TextViewDataModel getTextViewDataModel(){
        if(mModel instanceof TextViewDataModel)
            return (TextViewDataModel) mModel;
        return new ButtonViewDataModel();
    }

    /**
     * 设置当前的数据模型
     * @param baseModel
     */
    public void setBaseDataModel(BaseDataModel baseModel){
        // Any model that is not a BaseItemDataModel is handled as a page model; a model that is
        // neither throws ClassCastException at the cast below.
        mModel = baseModel;
        if(baseModel instanceof BaseItemDataModel)
            mBaseItemDataModel = (BaseItemDataModel)baseModel;
        else {
            mTableName = PAGEBASECACHE;
            mPageModel = (BasePageDataModel)baseModel;

        }
    }


    /**
     * 实现相册数组与图片文字数据的转换
     * @return
     */
    public List<List<BaseItemDataModel>> getGralleryImageDataModel(){
        // Builds one inner list per gallery slide; a gallery with null data gives an empty outer
        // list.
        List<List<BaseItemDataModel>> modless = new ArrayList<>();
        List<GalleryItemModel> models = getGalleryViewDataModel().getData();
        for(int index = 0;models !=null && index < models.size();index++){
            List<BaseItemDataModel> model = new ArrayList<>();
            GalleryItemModel itemModel = models.get(index);
            // Each inner list is always image, title text, content text in that order, with uids
            // built from the slide index, e.g. slide 0 gives "0_1", "0_2" and "0_3";
            // getGalleryInfoToModel relies on this order.
            model.add(getPicsDataModelToItemData(itemModel,getGalleryViewDataModel(),index+"_1"));
            model.add(getGalleryImageTextModel(itemModel.getTitleText(),index+"_2"));
            model.add(getGalleryImageTextModel(itemModel.getContentText(),index+"_3"));
            modless.add(model);
        }
        return modless;
    }

    /**
     * 将list<BaseItemDataModel>中的数据转换到galleryViewDatatModel 中
     * @param baseItemModels
     */
    public void getGalleryInfoToModel(List<List<BaseItemDataModel>> baseItemModels){
        Log.i(TAG,"-----set Data");
        // Writes slide i back into gallery item i, creating that item when the gallery has fewer
        // slides; the casts require the image, title, content order that getGralleryImageDataModel
        // produces.
        for(int index = 0; index < baseItemModels.size();index ++){
            List<BaseItemDataModel> itemModels = baseItemModels.get(index);
            GalleryItemModel model = getGalleryItemModel(index);
            getItemModelToGalleryImage(model,(ImageViewDataModel)itemModels.get(0));
            getItemModelToGalleryText((TextViewDataModel) itemModels.get(1),model.getTitleText());
            getItemModelToGalleryText((TextViewDataModel) itemModels.get(2),model.getContentText());

        }
        List<GalleryItemModel> itemModels = getGalleryViewDataModel().getData();
        // Removes gallery items past the edited slide count; the index-- keeps index on the first
        // surplus position, e.g. 3 slides and 5 items removes position 3 twice and leaves 3 items.
        for(int index = baseItemModels.size(); index < itemModels.size();index ++){
            itemModels.remove(index);
            index --;
        }

    }

    /**
     * 通过下标获取ItemViewDataModel,如果没有 新建一个
     * @param i
     * @return
     */
    private GalleryItemModel getGalleryItemModel(int i){
        GalleryItemModel defaultViewDataModel = null;
        List<GalleryItemModel> itemModels = getGalleryViewDataModel().getData();
        // With no data list there is nowhere to add an item, so null is returned.
        if(itemModels == null)
            return defaultViewDataModel;
        if(i < itemModels.size())
            defaultViewDataModel = itemModels.get(i);
        else {
            // A missing slide is appended as a "pic" item with empty title and content text
            // models, so the text write-back has targets to fill.
            defaultViewDataModel = new GalleryItemModel();
            defaultViewDataModel.setType("pic");
            defaultViewDataModel.setTitleText(new GalleryTextModel());
            defaultViewDataModel.setContentText(new GalleryTextModel());
            itemModels.add(defaultViewDataModel);
        }
        return defaultViewDataModel;
    }

    /**
     * 将GalleryTextModel的数据转换成TextViewDataModel
     * @param galleryTextModel
     * @return
     */
    public BaseItemDataModel getGalleryImageTextModel(GalleryTextModel galleryTextModel,String i){
        TextViewDataModel defaultViewDataModel = new TextViewDataModel();
        // A null gallery text yields a blank TextViewDataModel that has no uid.
        if(galleryTextModel != null){
            // Height "-2", middle vertical alignment and centre horizontal alignment are fixed
            // here and are not copied back by getItemModelToGalleryText.
            defaultViewDataModel.setH("-2");
            defaultViewDataModel.setCon(galleryTextModel.getCon());
            defaultViewDataModel.setW(galleryTextModel.getWidth());
            // The font colour passes through MakaUtil.dealFontColor on the way in, but
            // getItemModelToGalleryText copies it back unchanged.
            defaultViewDataModel.setFtcolor(MakaUtil.dealFontColor(galleryTextModel.getFontcolor()));
            defaultViewDataModel.setFtsize(galleryTextModel.getFontsize());
            defaultViewDataModel.setTop(galleryTextModel.getTop());
            defaultViewDataModel.setLeft(galleryTextModel.getLeft());
            defaultViewDataModel.setLineheight(galleryTextModel.getLineheight());
            defaultViewDataModel.setTextvalign("middle");
            defaultViewDataModel.setTextalign("center");
            defaultViewDataModel.setOpacity(galleryTextModel.getOpacity());
            defaultViewDataModel.setUid(i);
        }


        return defaultViewDataModel;
    }

    /**
     * 将TextViewDataModel的数据转换成GalleryViewText
     * @param textViewDataModel
     */
    private void getItemModelToGalleryText(TextViewDataModel textViewDataModel,GalleryTextModel galleryTextModel){
        // When either side is null the gallery text is left unchanged.
        if(textViewDataModel == null || galleryTextModel == null)
            return;
        galleryTextModel.setWidth(textViewDataModel.getW());
        galleryTextModel.setTop(textViewDataModel.getTop());
        galleryTextModel.setLeft(textViewDataModel.getLeft());
        galleryTextModel.setLineheight(textViewDataModel.getLineheight());
        galleryTextModel.setOpacity(textViewDataModel.getOpacity());
        galleryTextModel.setCon(textViewDataModel.getCon());
        galleryTextModel.setFontcolor(textViewDataModel.getFtcolor());
        galleryTextModel.setFontsize(textViewDataModel.getFtsize());
    }

    /**
     * 将PicsDataModel转换成ImageViewDataModel
     * @param picsDataModel
     * @return
     */
    private BaseItemDataModel getPicsDataModelToItemData(GalleryItemModel picsDataModel,GalleryViewDataModel viewDataModel,String i){
        ImageViewDataModel defaultViewDataModel = new ImageViewDataModel();
        defaultViewDataModel.setPicid(picsDataModel.getPicid());
        // Every slide image takes its size from the gallery's shared picture width and height and
        // sits at left 0, top 0 with opacity "1"; only picid, inner offsets, inner size and type
        // come from the slide.
        defaultViewDataModel.setH(viewDataModel.getPicHeight());
        defaultViewDataModel.setW(viewDataModel.getPicWidth());
        defaultViewDataModel.setIntop(picsDataModel.getIntop());
        defaultViewDataModel.setInleft(picsDataModel.getInleft());
        defaultViewDataModel.setType(picsDataModel.getType());
        defaultViewDataModel.setInh(picsDataModel.getInh());
        defaultViewDataModel.setInw(picsDataModel.getInw());
        defaultViewDataModel.setOpacity("1");
        defaultViewDataModel.setUid(i);
        defaultViewDataModel.setLeft("0");
        defaultViewDataModel.setTop("0");
        return defaultViewDataModel;
    }

    /**
     * 将ImageViewDataModel转换成GalleryItemModel
     * @param pictDataModel
     * @param msg
     */
    private void getItemModelToGalleryImage(GalleryItemModel pictDataModel,ImageViewDataModel msg){
        // A null image model leaves the gallery item as it was; null inner offsets are stored as
        // empty strings, while inner height and width are copied even when null.
        if(msg != null){
            pictDataModel.setPicid(msg.getPicid());
            pictDataModel.setIntop(msg.getIntop() == null ? "" : msg.getIntop());
            pictDataModel.setInleft(msg.getInleft() == null ? "" : msg.getInleft());
            pictDataModel.setInh(msg.getInh());
            pictDataModel.setInw(msg.getInw());
        }
    }

    /**
     * 获取文字
     * @return
     */
    public String getDataModelHtmlToText(){
        TextViewDataModel mBaseDataModel = getTextViewDataModel();
        return mBaseDataModel.getCon();
    }

    /**
     * 获取字体颜色
     * @return
     */
    public int getDataModelTextColor(){
        TextViewDataModel mBaseDataModel = getTextViewDataModel();
        // An empty font colour falls back to Color.BLACK; otherwise MakaUtil.getColor combines the
        // colour with the text opacity.
        return (mBaseDataModel.getFtcolor().length() == 0) ? Color.BLACK : MakaUtil.getColor(mBaseDataModel.getFtcolor(),mBaseDataModel.getOpacity());
    }

    /**
     * 获取文字大小
     * @return
     */
    public int getDataModelTextSize(){
        int fontSize = 0;
        // A null font size gives 0, while an empty or unparsable one gives 40 through parseInt;
        // e.g. " 24px " trims to "24px" and parses as 24.
        fontSize = (getTextViewDataModel().getFtsize() != null) ? parseInt(getTextViewDataModel().getFtsize().trim()) : 0;
        return fontSize;
    }


    /**
     * 设置InW以及InH
     * @param sizeWidth
     */
    public void setInWAndInH(float sizeWidth,float sizeHeight){
        ImageViewDataModel imageViewDataModel = getImageViewDataModel();
        if(imageViewDataModel != null){
            // The stored inleft, intop, inh and inw are scaled by the displayed size, e.g. inleft
            // "0.5" with sizeWidth 200 becomes "100.0".
            float inLeft = MakaUtil.getFloat(imageViewDataModel.getInleft()) * sizeWidth;
            float inLTop = MakaUtil.getFloat(imageViewDataModel.getIntop()) * sizeHeight;

            SystemUtil.printlnInfo(imageViewDataModel.getInh() + "   "+imageViewDataModel.getInw());
            float inH = MakaUtil.getFloat(imageViewDataModel.getInh());
            // A zero inner height is left as stored rather than scaled; the same holds for the
            // inner width below.
            if(inH != 0) {
                inH = inH*sizeHeight;
                setInH(inH+"");
            }
            float inW = MakaUtil.getFloat(imageViewDataModel.getInw());
            if(inW != 0) {
                inW = inW* sizeWidth;
                setInW(inW+"");
            }

            imageViewDataModel = getImageViewDataModel();
            // The offsets are written as float text, e.g. "100.0", and saveCacheInfo then marks
            // the edit.
            imageViewDataModel.setInleft(inLeft+"");
            imageViewDataModel.setIntop(inLTop+"");
            saveCacheInfo("","");
        }
    }

    /**
     * 添加到底层model中
     * @param baseItemDataModel
     * @return
     */
    public boolean addBaseItemModel(BaseItemDataModel baseItemDataModel){
        // Returns true only when a page model is set, its content list exists and the add
        // succeeds; the item goes to the end of that list.
        if(mPageModel != null) {
            List<BaseItemDataModel> models = mPageModel.getContent();
            if(models != null && models.add(baseItemDataModel)){
                saveCacheInfo("","");
                return true;
            }
        }
        return false;

    }


    /**
     * 获取字体对齐方式
     * @return
     */
    public int getDataModelAlign(){
        TextViewDataModel mBaseDataModel = getTextViewDataModel();
        return MakaUtil.getGravity(mBaseDataModel.getTextalign());
    }

    /**
     * 获取字体纵向对其方式
     * @return
     */
    public int getDataModelValign(){
        TextViewDataModel mBaseDataModel = getTextViewDataModel();
        return MakaUtil.getGravity(mBaseDataModel.getTextvalign());
    }


    /**
     * 获取行高
     * @return
     */
    public float getDataModelLineHeight(){
        // A null or empty line height falls back to 1.0f.
        return (getTextViewDataModel().getLineheight() != null && (getTextViewDataModel().getLineheight().length() != 0)) ?
                MakaUtil.getFloat(getTextViewDataModel().getLineheight()) : 1.0f;
    }

    /**
     * 获取边框颜色
     * @return
     */
    public int getFormColor(){
        FormViewDataModel mBaseDataModel = getFormViewDataModel();
        // The opacity is read from the current model, which is the form model itself when mModel
        // is a form.
        return MakaUtil.getColor(mBaseDataModel.getFormcolor(),mModel.getOpacity());
    }

    /**
     * 获取内边距
     * @return
     */
    public float getTextPaddingLeft(){
        return (float) MakaUtil.getWebToNativeSize(getTextViewDataModel().getPrepara());
    }

    /**
     * 获取内边距
     * @return
     */
    public float getTextPaddingRight(){
        return (float) MakaUtil.getWebToNativeSize(getTextViewDataModel().getAfterpara());
    }


    /**
     * 是否是黑体
     * @return
     */
    public boolean getSetBold(){
        return getTextViewDataModel().isFontbold();
    }



    /**
     * 设置文字
     * @param text
     */
    public void setText(String text,String premission){
        // With no permission string the plain text is converted by MakaUtil.setDataModelTextToHtml
        // before it is stored in con; with one, the text is stored unchanged.
        text = (premission == null || premission.length() == 0)?MakaUtil.setDataModelTextToHtml(text) : text;
        getTextViewDataModel().setCon(text);
        saveCacheInfo("con",text);
    }


    /**
     * 设置文字大小
     * @param progress
     */
    public void setTextSize(int progress){
        // Stored as a bare number string, e.g. 18 gives "18", which parseInt reads back directly.
        getTextViewDataModel().setFtsize(String.valueOf(progress));
        saveCacheInfo("ftsize",getTextViewDataModel().getFtsize());
    }

    /**
     * 设置字体颜色
     * @param colorValues
     */
    public void setTextColor(int colorValues){
        String colorString = MakaUtil.getColorARGBString(colorValues);
        getTextViewDataModel().setFtcolor(colorString);
        saveCacheInfo("ftcolor",colorString);
    }

    /**
     * 设置提交后的反馈文字
     * @param sucmsg
     */
    public void setPushBackValues(String sucmsg){
        getFormViewDataModel().setSucmsg(sucmsg);
        saveCacheInfo("sucmsg",sucmsg);
    }

    /**
     * 设置对齐方式
     * @param View
     */
    public void setTextGrivity(int View){
        String gravity = MakaUtil.getGravity(View);
        getTextViewDataModel().setTextalign(gravity);
        saveCacheInfo("textalign",gravity);
    }

    /**
     * 设置链接跳转
     * @param url
     */
    public void setButtonUrl(String url){
        getButtonViewDataModel().setUrl(url);
        saveCacheInfo("url",url);
    }

    /**
     * 设置边框颜色
     * @param colorValues
     */
    public void setFormBorderColor(int colorValues){
        String colorString = MakaUtil.getColorARGBString(colorValues);
        getFormViewDataModel().setFormcolor(colorString);
        saveCacheInfo("formcolor",colorString);
    }

    /**
     * 设置背景色
     * @param colorValues
     */
    public void setBackGroundColor(int colorValues){
        String colorString = MakaUtil.getColorARGBString(colorValues);
        // The background colour is set on the current model whatever its type, so mModel must
        // already be set.
        mModel.setBgcolor(colorString);
        saveCacheInfo("bgcolor",colorString);
    }

    /**
     * 移除当前背景图片
     */
    public void moveBackgroundImage(){
        // Removing a background image needs a page model; without one, a failure toast is shown
        // instead.
        if(mPageModel != null) {
            mPageModel.setBgpic("");
            saveCacheInfo("bgpic","");
        }else{
           // The anonymous Handler is bound to the main looper, so the toast is shown on the UI
           // thread even when this runs on another thread.
           new Handler(Looper.getMainLooper()){
               @Override
               public void handleMessage(Message msg) {
                   super.handleMessage(msg);
                   ToastUtil.showFailMessage(R.string.maka_move_background_image_fail);
               }
           }.sendMessage(new Message());
        }
    }

    /**
     * 移除背景色
     */
    public void moveBackgroundColor(){
         mModel.setBgcolor("");
        saveCacheInfo("bgcolor","");
    }

    /**
     * 移除指定的itemModel
     * @param itemModel
     * @return boolean true 删除成功 false 删除失败
     */
    public boolean deleteItemModel(BaseDataModel itemModel){
        if(mPageModel != null) {
            List<BaseItemDataModel> models = mPageModel.getContent();
            // Removal matches by equals in the page's content list; the result is true only when
            // an element was actually removed.
            if(models != null && models.remove(itemModel)){
                saveCacheInfo("","");
                return true;
            }
        }
        return false;
    }

    /**
     * 设置边框颜色
     * @param value
     */
    public void setBorderColor(int value){
        String colorString = MakaUtil.getColorARGBString(value);
        // Writes to the last item model directly, so an item model must have been set.
        mBaseItemDataModel.setBorder_color(colorString);
        saveCacheInfo("border_color",colorString);
    }

    /**
     * 设置view的透明度
     */
    public void setBackgroundViewAlpha(float value){
        // The slider value is inverted before storing, e.g. 0.3 gives opacity "0.7".
        value = 1 - value;
        String colorString = "" + value;
        getBaseModel().setOpacity(colorString);
        saveCacheInfo("opacity",colorString);
    }

    /**
     * 设置view的位移大小
     */
    public void setViewLocation(double left,double top){
        if(mBaseItemDataModel != null) {
            // Positions are stored as given, as double text such as "12.0"; nothing happens when
            // no item model is set.
            mBaseItemDataModel.setLeft(left + "");
            mBaseItemDataModel.setTop(top + "");
            saveCacheInfo("","");
        }
    }
    public void setViewSize(double width,double height){
        if(mBaseItemDataModel != null) {
            // Width and height are divided by MakaUtil.SIZE before storing; this method does not
            // call saveCacheInfo, so it does not mark the project edited by itself.
            mBaseItemDataModel.setW(width/MakaUtil.SIZE + "");
            mBaseItemDataModel.setH(height/MakaUtil.SIZE + "");
        }
    }

    /**
     * 设置picId
     * @param pictureId
     */
    public void setPicId(String pictureId){
        // Only when HttpUrl.isFormal_IP is true does the picture id pass through
        // MakaUtil.getPicId; otherwise it is stored as given.
        pictureId = (HttpUrl.isFormal_IP()) ? MakaUtil.getPicId(pictureId) : pictureId;
        getImageViewDataModel().setPicid(pictureId);
        saveCacheInfo("picid",getImageViewDataModel().getPicid());
    }

    /**
     * 设置inw
     * @param pictureId
     */
    public void setInW(String pictureId){
        getImageViewDataModel().setInw(pictureId);
        saveCacheInfo("inw",getImageViewDataModel().getInw());
    }

    /**
     * 设置inh
     * @param pictureId
     */
    public void setInH(String pictureId){
        getImageViewDataModel().setInh(pictureId);
        saveCacheInfo("inh",getImageViewDataModel().getInh());
    }

    public void setWXDefault(String w_h_default){
        // Not followed by saveCacheInfo, so this setter does not mark the project edited.
        getImageViewDataModel().setW_h_default(w_h_default);
    }


    /**
     * 设置inleft（取反后保存）
     * @param plicId
     */
    public void setInLeft(float plicId){
        // The offset is negated before storing, e.g. 15.0f gives "-15.0".
        getImageViewDataModel().setInleft(-plicId+"");
        saveCacheInfo("inleft",getImageViewDataModel().getInleft());
    }

    /**
     * 设置intop（取反后保存）
     * @param plicId
     */
    public void setInTop(float plicId){
        getImageViewDataModel().setIntop(-plicId+"");
        saveCacheInfo("intop",getImageViewDataModel().getIntop());
    }

    /**
     * 从某字符串中“px”则去除
     * @param str 字符串
     * @return 合适的整数
     */
    private int parseInt(String str){
        // Null or empty input falls back to 40.
        if(str == null || str.length() == 0)
            return 40;
        int index = str.indexOf("px");
        String strNew = str;
        // Text from "px" onward is cut off, e.g. "32px" parses as 32; a leading "px" leaves an
        // empty string, which fails to parse and gives 40.
        if(index != -1)
            strNew = str.substring(0,index);
        try {
            return Integer.parseInt(strNew);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 40;
    }

    /**
     * 当数据发生变化时，在项目未处于初始化状态下标记项目已编辑
     */
    public void saveCacheInfo(String key,String value){
        PresenterEditProjectView mPresenterView = mEditProjectActivity.getPresenterView();
        // The change is recorded only when the project is not initialising, so model writes made
        // during initialisation leave the project unmarked.
        if(!mPresenterView.getProjectIsInit()){
            mPresenterView.setProjectHaveEdit();   // 记录操作历史
            return;
        }
    }
}
