/*
 * Bottom toolbar for the editor screen, built as a vertical LinearLayout inflated from a layout
 * resource when it is constructed. Most buttons read the editor controller from the hosting
 * context on each click, close the open panes through EditorViewProvider, show one pane and log
 * the click. The image button also wires the picture pane so that a chosen local, personal or
 * category image is size-checked, downloaded when remote, and inserted. The public setters adjust
 * which buttons, labels and page indicator show for the current work. They rely on pageLayout and
 * pageNumView, which initView looks up.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.common.base.log.EventTracker;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.activity.MusicActivity;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.view.InteractionBottomView;
import com.garlanex.app.postereditor.utils.EditorTracker;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.timeline.VideoTimelineEditorBottomView;
import com.garlanex.app.video.videoselect.VideoEditorBottomView;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;

/**
 * Bottom toolbar of the editor. Each button closes the open pane, shows its own pane and logs an
 * "editor_btn" event with the work's local id. setType hides the buttons that do not apply to the
 * work's type.
 */
public class EditorBottomOperationView extends LinearLayout {
    /**
     * Container of the page indicator. setMaxPage hides or shows it, and
     * setPageLayoutClickListener attaches its click handler.
     */
    private View pageLayout;
    /**
     * Label inside the indicator that shows the current page number. Only setPageNum writes it.
     */
    private TextView pageNumView;
    Disposable resourceSubscription;
    Disposable musicSubscription;
    Disposable mediaSubscription;

    /**
     * Code-only constructor. It delegates through the two-argument form to the three-argument one,
     * so initView always runs.
     */
    public EditorBottomOperationView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Used when inflated from XML. A default style attribute of 0 is passed on.
     */
    public EditorBottomOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs during construction. The child views and listeners therefore exist before any
     * public setter can be called.
     */
    public EditorBottomOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Builds the whole toolbar. It inflates the children, binds every button's click handler, and
     * then applies the current work's type, alias and page count if a controller is reachable.
     */
    private void initView() {
        // The layout's views are added as children of this view, which is why the findViewById
        // calls below resolve against it.
        inflate(getContext(), R.layout.layout_editor_bottom_operation, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.new_editor_bottom_background));

        // These must be looked up before setMaxPage runs at the end of initView, which uses
        // pageLayout.
        pageLayout = findViewById(R.id.pager);
        pageNumView = findViewById(R.id.page_num);

        findViewById(R.id.img_text).setOnClickListener(v -> {

            // The controller is read from the context on every click. Handlers that check it here
            // return before any pane change or logging.
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorTracker.getInstance().trackTextClick();
            EditorViewProvider.from(getContext()).hideAll();
            EditorViewProvider.from(getContext()).show(TextCombinationBottomView.class);
            EditorViewProvider.from(getContext()).setExpanded(false);
            // The model may be null even when the controller exists. The event is then skipped,
            // but reportButtonClick below still receives the null model.
            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","text");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorStatistics.reportButtonClick(EditorHelper.getController(getContext()).getEditorModel(), "文本");
        });

        //素材
        findViewById(R.id.img_material).setOnClickListener(v -> {

            if (EditorHelper.getController(getContext()) == null) {
                return;
            }

            // Tracking runs before the panes change, so it is recorded even if showing the
            // material pane fails afterwards.
            EditorTracker.getInstance().trackMaterialClick();
            EditorViewProvider.from(getContext()).hideAll();

            EditorHelper.getController(v.getContext());
            MaterialLibBottomView libPaneView = (MaterialLibBottomView) EditorViewProvider.from(getContext()).show(MaterialLibBottomView.class);

            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","material");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }

            EditorViewProvider.from(getContext()).setExpanded(false);
            EditorStatistics.reportButtonClick(EditorHelper.getController(getContext()).getEditorModel(), "素材");

        });

        //图片
        findViewById(R.id.img_image).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorTracker.getInstance().trackImageClick();
            EditorViewProvider.from(getContext()).hideAll();
            // show returns the pane it displayed. The cast requires that pane to be a
            // PhotoSelectEditorBottomView.
            PhotoSelectEditorBottomView photoPaneView = (PhotoSelectEditorBottomView) EditorViewProvider.from(getContext()).show(PhotoSelectEditorBottomView.class);
            ((MobileFolderGridBottomView) photoPaneView.findViewById(R.id.layout_phone_add)).setRequestCameraCode(200);
            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","image");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            // The three selection listeners are attached on every click of the image button, after
            // the pane is shown. Each kind of source (phone picture, personal image, category
            // image) has its own insertion route.
            photoPaneView.setPhonePictureSelectedListener(path -> {

                // The extension test is case-insensitive, so ".GIF" counts too. GIFs are limited
                // to 5 × 1024 × 1024 = 5,242,880 bytes.
                if (path.toLowerCase().endsWith(".gif")) {

                    File file = new File(path);

                    // The exists check comes first, so a missing file never has its length read.
                    if (file.exists() && file.length() > 1024 * 1024 * 5) {

                        ToastUtil.show("Gif图片过大");
                        return;
                    }

                } else {

                    // Other images are limited to 20 × 1024 × 1024 = 20,971,520 bytes. If the file
                    // does not exist the size check is skipped and the path still goes on to
                    // addImageAsync.
                    File file = new File(path);

                    if (file.exists() && file.length() > 1024 * 1024 * 20) {

                        ToastUtil.show("图片过大");
                        return;
                    }

                }

                // The dialog is handed to the observer together with this view.
                LoadingDialog loading = new LoadingDialog(getContext());
                // This path does not call getController before adding. The observer receives both
                // the dialog and this view.
                UserImageManager.addImageAsync(path, 0L).subscribe(new ImageAddObserver(this, loading));
            });
            photoPaneView.setMyImageSelectedListener(path -> {
                // Paths from my images are first expanded by ApiUrl.getImageUrl. A remote result
                // is downloaded before insertion; anything else is inserted straight from its URI
                // path.
                Uri uri = Uri.parse(ApiUrl.getImageUrl(path, 0));
                if (EditorHelper.isHttpUri(uri)) {

                    LoadingDialog loading = new LoadingDialog(getContext());
                    // Remote images go through ProjectFiles.downloadFile. The observer receives
                    // the original URI alongside the dialog, so it still has the source URL after
                    // the download.
                    ProjectFiles.downloadFile(uri.toString()).subscribe(new MyImageDownloadObserver(this, loading, uri));

                } else {

                    // The controller is checked again here because this listener runs later, when
                    // the user picks an image, not when the button was clicked.
                    if (EditorHelper.getController(getContext()) == null) {
                        return;
                    }

                    // For a non-HTTP URI, the local path and the full URI string are both passed,
                    // with the trailing flag false.
                    LinkInfoProvider.insertImage(EditorHelper.getController(getContext()), uri.getPath(), uri.toString(), false);
                }
            });
            photoPaneView.setCatePictureSelectedListener(path -> {

                // Category paths are parsed as given, without ApiUrl.
                Uri uri = Uri.parse(path);
                if (EditorHelper.isHttpUri(uri)) {

                    LoadingDialog loading = new LoadingDialog(getContext());
                    // Unlike the personal-image branch, the raw path string is downloaded rather
                    // than a URL from ApiUrl.
                    ProjectFiles.downloadFile(path).subscribe(new CateImageDownloadObserver(this, loading, uri));

                } else {

                    if (EditorHelper.getController(getContext()) == null) {
                        return;
                    }

                    LinkInfoProvider.insertImage(EditorHelper.getController(getContext()), uri.getPath(), uri.toString(), false);
                }
            });

            // The picture pane is collapsed only after all three listeners are attached.
            EditorViewProvider.from(getContext()).setExpanded(false);

        });

        //视频
        findViewById(R.id.video_button).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorViewProvider.from(getContext()).hideAll();
            // show returns the displayed pane. The cast requires it to be a VideoEditorBottomView
            // before the local-video listener can be set.
            VideoEditorBottomView videoPaneView = (VideoEditorBottomView) EditorViewProvider.from(getContext()).show(VideoEditorBottomView.class);
            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","video");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            // The listener is given this toolbar view, and it is replaced on each click.
            videoPaneView.setOnSelectLocalVideoListener(new LocalVideoSelectListener(this));
        });

        //音乐
        findViewById(R.id.audio_button).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorViewProvider.from(getContext()).hideAll();
            // The click event is logged before the null check below. A null model therefore ends
            // the handler with no event and no music screen.
            EditorModel posterModel = EditorHelper.getController(getContext()).getEditorModel();
            if (posterModel != null) {
                HashMap params = new HashMap();
                params.put("btn_name","music");
                params.put("works_id",posterModel.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }

            if (posterModel == null) {
                return;
            }
            posterModel.getMusicName();
            final String musicPath = posterModel.getMusicUrl();
            MaterialsModel musicModel = new MaterialsModel();
            musicModel.setMaterialId(posterModel.getMaterialId());
            musicModel.setTitle(posterModel.getMusicName());
            musicModel.setPath(musicPath);
            musicModel.setType(posterModel.getMusicType());
            musicModel.setReportData(posterModel.getMusicReportData());
            // Example: an empty or null path gives false, "a.mp3" gives false, and "b.m4a" gives
            // true.
            musicModel.setRecommend(!TextUtils.isEmpty(musicPath) && !musicPath.endsWith(".mp3"));
            // The cast requires the hosting context to be an Activity. The result returns to that
            // Activity with request code 5100.
            MusicActivity.Companion.start((Activity)getContext(), posterModel,5100, "");
        });
        // This handler only logs the click and does not change any pane. setType hides this button
        // for every non-null type.
        findViewById((R.id.effect_button)).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }

            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","effect");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }

        });

        findViewById(R.id.background_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorTracker.getInstance().trackBackgroundClick();
            EditorViewProvider.from(getContext()).hideAll();
            BgSmallBottomView backgroundPaneView = (BgSmallBottomView) EditorViewProvider.from(getContext()).show(BgSmallBottomView.class);
            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","background");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorViewProvider.from(getContext()).setExpanded(false);
            EditorStatistics.reportButtonClick(EditorHelper.getController(getContext()).getEditorModel(), "背景");

        });

        // The event is logged from a possibly null model. The template-search pane opens only when
        // both the model is non-null and the context is an Activity.
        findViewById(R.id.add_format_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","add_format");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorTracker.getInstance().trackTemplateClick();
            EditorHelper.getController(getContext());
            if (controller == null) {
                return;
            }
            // The H5 template search is opened only from an Activity context. By this point the
            // event and tracking have already been logged.
            if (!(getContext() instanceof Activity)) {
                return;
            }
            EditorViewProvider.from(getContext()).hideAll();

            controller.getTemplateId();
            controller.getEnableLease();
            // H5TemplateSearchView is shown without setExpanded, so the expanded state is left as
            // the pane provider has it.
            EditorViewProvider.from(getContext()).show(H5TemplateSearchView.class);
        });

        // Logging happens before the panes change. The interaction pane is then shown collapsed.
        findViewById(R.id.interaction_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }

            EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","interaction");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorTracker.getInstance().trackInteractionClick();
            EditorViewProvider.from(getContext()).hideAll();
            EditorViewProvider.from(getContext()).show(InteractionBottomView.class);
            EditorViewProvider.from(getContext()).setExpanded(false);

        });

        // The page-management button opens the page manager through LinkInfoProvider instead of
        // showing a bottom pane, after first closing any open pane.
        findViewById(R.id.add_page_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","add_page");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorTracker.getInstance().trackPageManageClick();
            EditorViewProvider.from(getContext()).hideAll();

             // The controller is not null here, because the handler returned earlier when it was.
             EditorController editorController = EditorHelper.getController(getContext());
            // The operation is reported with the controller's model before the page manager opens.
            EditorStatistics.reportOperation(editorController.getEditorModel(), "操作页面管理");
            LinkInfoProvider.openPageManager(editorController);
            EditorViewProvider.from(getContext()).setExpanded(false);
        });

        // Reachable only after setAlias receives a non-empty alias, because the button starts
        // hidden. It shows TemplateSettingView and logs the template tracking call.
        findViewById(R.id.add_template_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }
            EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","add_template");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);
            }
            EditorTracker.getInstance().trackTemplateClick();

            EditorViewProvider.from(getContext()).hideAll();
            EditorViewProvider.from(getContext()).show(TemplateSettingView.class);

        });

        // The panes are closed here, before showTimelineEditor shows the timeline pane.
        // showTimelineEditor checks the controller again on its own.
        findViewById(R.id.fl_timeline_layout).setOnClickListener(v -> {
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }

            final EditorModel controller = EditorHelper.getController(getContext()).getEditorModel();
            if (controller != null) {
                HashMap params = new HashMap();
                params.put("btn_name","fl_timeline");
                params.put("works_id",controller.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("editor_btn", params);

            }
            EditorViewProvider.from(getContext()).hideAll();
            showTimelineEditor();
        });

        // Hidden by default. setAlias("") below keeps it hidden, and only a non-empty alias shows
        // it.
        findViewById(R.id.add_template_layout).setVisibility(GONE);
        // Any exception thrown by the steps inside, for example from a null model or a null spec
        // detail, is discarded, and the later steps in the block are skipped.
        try {
            // Without a controller, for example when inflated outside the editor, no type-based
            // hiding happens and every button stays as inflated.
            if (EditorHelper.getController(getContext()) == null) {
                return;
            }

            EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
            setAlias("");
            // Passing "" as the music name makes setType end by labelling the music button with
            // the default text.
            setType(editorModel.getSpec(), editorModel.getEditType(), "");
            // The page indicator is shown or hidden from the template's maximum page count.
            setMaxPage(editorModel.getSpecDetail().getMaxPage());

        } catch (Exception e) {


        }
    }

    /**
     * Enables or disables the page-management button while keeping it on screen. unable_view is an
     * overlay whose visibility is the inverse of enable.
     */
    public void setAddPageEnable(boolean enable) {

        View addPageLayout = findViewById(R.id.add_page_layout);
        // This forces the page button visible even if setType hid it. When it is disabled,
        // unable_view is shown.
        addPageLayout.setVisibility(VISIBLE);
        addPageLayout.setEnabled(enable);

        View unableView = findViewById(R.id.unable_view);
        unableView.setVisibility(enable ? GONE : VISIBLE);

    }

    /**
     * Shows the template button only for a non-empty alias. Null counts as empty, so
     * setAlias(null) hides it just like "".
     */
    public void setAlias(String alias) {

        if (TextUtils.isEmpty(alias)) {
            hideView(R.id.add_template_layout);

        } else {
            findViewById(R.id.add_template_layout).setVisibility(VISIBLE);
        }
    }

    /**
     * Requires initView to have found pageLayout, or setVisibility is called on null. For example,
     * 1 hides the indicator, while 0 and 5 both show it.
     */
    public void setMaxPage(int maxPage) {
        // Only exactly 1 hides the page indicator. Zero or any other count shows it.
        if (maxPage == 1) {
            pageLayout.setVisibility(GONE);
        } else {
            pageLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the music button's label. It is also called at the end of setType.
     */
    public void setMusicName(String musicName) {

        // An empty or null name falls back to the default "+音乐" label.
        String name = TextUtils.isEmpty(musicName) ? "+音乐" : musicName;
        TextView musicTv = (TextView) findViewById(R.id.tv_music);
        musicTv.setText(name);
        // Puts the label in the selected state, which TextView needs for marquee scrolling if the
        // layout enables it.
        musicTv.setSelected(true);
    }

    /**
     * The listener replaces any earlier one on the page indicator container. This view installs no
     * handler of its own there.
     */
    public void setPageLayoutClickListener(OnClickListener listener){
        pageLayout.setOnClickListener(listener);
    }

    /**
     * Negative values are not filtered. For example, -1 would be shown as "-1".
     */
    public void setPageNum(int pageNum) {
        // 0 leaves the current text unchanged. For example, 3 is shown as "3".
        if (pageNum != 0) {
            pageNumView.setText(pageNum + ""); //设置当前页数字
        }
    }

    /**
     * Hides the buttons that do not apply to a work type, then sets the music label. For example,
     * "poster" hides page management, interaction, format, timeline, video, audio and effect. That
     * leaves text, material, image, background and the template button, whose visibility setAlias
     * controls. An unknown type such as "xyz" hides only the effect button.
     */
    public void setType(int spec, String type, String musicName) {
        // A null type returns before any hiding, so the music label is left unchanged as well.
        if (type == null) {
            return;
        }
        DensityUtil.dp2px(20.0F);

        // The effect button is hidden for every non-null type, including types not listed below.
        hideView(R.id.effect_button);

        // Buttons are only ever hidden here and never shown again. Calling setType a second time
        // cannot bring back a button the first call hid.
        switch (type) {

            case "video":
                hideView(R.id.interaction_layout);
                hideView(R.id.add_format_layout);
                hideView(R.id.fl_timeline_layout);
                hideView(R.id.video_button);
                hideView(R.id.effect_button);
                hideView(R.id.add_template_layout);

                break;
            // For "maka", page management, interaction and format stay available, while video,
            // timeline and template are hidden.
            case "maka":
                hideView(R.id.video_button);
                hideView(R.id.effect_button);
                hideView(R.id.fl_timeline_layout);
                hideView(R.id.add_template_layout);
                break;
            case "poster":
                hideView(R.id.add_page_layout);
                hideView(R.id.interaction_layout);
                hideView(R.id.add_format_layout);
                hideView(R.id.fl_timeline_layout);
                hideView(R.id.video_button);
                hideView(R.id.audio_button);
                hideView(R.id.effect_button);
                break;
            // "new_video" keeps the video and timeline buttons unless spec narrows them further
            // below.
            case "new_video":
                hideView(R.id.interaction_layout);
                hideView(R.id.add_format_layout);
                hideView(R.id.add_template_layout);
                // For the new_video type, the spec value further narrows the buttons: 3000 and
                // 3001 hide page management, and 3100–3102 hide the video button.
                if(spec == 3000 || spec == 3001){
                    hideView(R.id.add_page_layout);
                }
                if (spec == 3100
                    || spec == 3101
                    || spec == 3102) {
                    hideView(R.id.video_button);
                }

                break;

            default:
                break;
        }

        // This is reached only for a non-null type, so setType(spec, null, name) does not update
        // the label.
        setMusicName(musicName);
    }

    /**
     * Sets the view with the given id to GONE. Hiding a view that is already gone has no further
     * effect, so repeated ids in setType are harmless.
     */
    private void hideView(@IdRes int viewId) {

        // The id must exist in the inflated layout, or setVisibility is called on null.
        View view = findViewById(viewId);
        view.setVisibility(GONE);
    }

    /**
     * 打开时间轴编辑界面
     */
    public void showTimelineEditor() {
        if (EditorHelper.getController(getContext()) == null) {
            return;
        }
        // The timeline pane is given the current controller directly after being shown.
        VideoTimelineEditorBottomView videoTimelineEditorBottomView = (VideoTimelineEditorBottomView) EditorViewProvider.from(getContext()).show(VideoTimelineEditorBottomView.class);

        // The controller is read from the context again rather than reused from the check above.
        videoTimelineEditorBottomView.setEditorController(EditorHelper.getController(getContext()));

    }

}
