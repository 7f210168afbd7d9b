/*
 * Edits an ordered list of picture elements passed in as a JSON array string, and returns the
 * edited list as the activity result when the user goes back. initData parses the "list" extra
 * into ElementData objects, takes a crop aspect ratio from the first element, and shows the list
 * in a grid where drag moves reorder it through onItemMove. Tapping an item opens the crop editor
 * for it. Adding an image goes from the photo picker through an optional download or upload to the
 * crop editor, and the request codes route each result into onActivityResult. A toolbar toggle
 * switches taps to multi-select for batch delete.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.h5editor.interfaces.ItemTouchHelperCallback;
import com.garlanex.app.h5editor.interfaces.ItemMoveListener;
import com.garlanex.app.h5editor.ui.adapter.ImageGroupAdapter;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.activity.ImageEditorActivity;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGroupActivity extends BaseActivity implements ImageGroupAdapter.OnItemActionListener, ItemMoveListener {

    private static final String TAG = "ImageGroupActivity";

    /**
     * Request codes telling onActivityResult which screen answered: recrop of an existing item,
     * the photo picker, or the crop of a newly picked image.
     */
    private static final int REQUEST_CROP_EXISTING = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP_NEW = 3;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolBar;
    @BindView(R.id.rv_image_group)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_delete_layout)
    RelativeLayout mDeleteLayout;
    @BindView(com.garlanex.works.R.id.tv_delete)
    TextView mDelete;
    @BindView(R.id.tv_choose_num)
    TextView mChooseNum;

    private ImageGroupAdapter adapter;
    /**
     * The same list instance backs the adapter, so edits here show after an adapter notify call.
     * Its order is the order written back in onBackPressed.
     */
    private List<ElementData> elements;
    /**
     * Index of the element being recropped. It is set in onAction before the crop editor opens and
     * read when the REQUEST_CROP_EXISTING result returns.
     */
    private int selectedPosition;
    // 编辑模式
    private boolean editMode;
    /**
     * Width over height of the first element, or 1 when the list is empty. Every crop is launched
     * with this ratio; for example w 300 and h 200 give 1.5.
     */
    private float aspectRatio = 1;
    private LoadingDialog loadingDialog;
    /**
     * The pending remote download, if any. editImage cancels it before starting another, so only
     * the latest download opens the crop editor.
     */
    private AsyncTask downloadTask;

    /**
     * Restores the UI only. Callers set editMode themselves before calling this.
     */
    private void exitEditMode() {
        adapter.setSelectMode(false);
        mToolBar.setRightText(getString(R.string.maka_edit));
        mDeleteLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the count label and greys the delete button, because nothing is selected when the
     * mode starts.
     */
    private void enterEditMode() {
        adapter.setSelectMode(true);
        mChooseNum.setText(getString(R.string.text_no_choose));
        mDelete.setBackgroundResource(R.drawable.uikit_btn_gray_bg);
        mToolBar.setRightText(getString(R.string.text_cancel));
        mDeleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Absolute http or https addresses pass through unchanged. Anything else is treated as a
     * relative path and prefixed with the debug or release resource host, so "a/b.jpg" becomes
     * resourceHost + "a/b.jpg". A null source returns null.
     */
    private String toDisplayUrl(final String source) {
        if (source == null) return null;
        // 用户图片(http...)
        if (source.matches("http[s]?://.*")) {
            return source;
        }
        return (HttpConfig.debug ? HttpConfig.debugResourceHost : HttpConfig.resourceHost) + source;
    }

    private void initToolbar() {
        mToolBar.setTitle(getString(R.string.text_edit_image_group));
        mToolBar.setRightText(getString(R.string.maka_edit));
        mToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolBar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "edit click");
                // The flag flips first, so the branch below applies the new state.
                editMode = !editMode;
                if (editMode) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_group;
    }

    @Override
    protected void initData() {
        elements = new ArrayList<>();
        // If parsing throws partway through, the elements already parsed are kept and the rest are
        // dropped, because the loop ends at the exception.
        try {
            String jsonStr = getIntent().getStringExtra("list");
            JsonArray2 jsonArray = new JsonArray2(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                ElementData item = DataFactory.createElement(new JsonObject2(jsonArray.get(i)));
                elements.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (elements.size() > 0) {
            ElementData data = elements.get(0);
            DataAttrs attrs = data.getAttrs();
            float w = attrs.getFloat("w");
            float h = attrs.getFloat("h");
            // The first element's shape sets the crop ratio for every later crop in this screen.
            aspectRatio = w / h;
        }
        // Three columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new ImageGroupAdapter(this, elements);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // Drag reorders are reported back through onItemMove on this activity.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
        adapter.setOnItemActionListener(this);
        // Used only by editImage while a remote image downloads.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initView() {
        initToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or editor leaves the list
        // untouched. The crop extras are read here once and shared by both crop cases. A missing
        // size extra reads as 0.
        if (resultCode == Activity.RESULT_OK) {
            // 剪切返回的图片当前位置
            RectF imageRect = data.getParcelableExtra("imageRect");
            // 剪切返回的窗口当前位置
            RectF cropRect = data.getParcelableExtra("cropRect");
            String imageId = data.getStringExtra("remote_path");
            int actualWidth = data.getIntExtra("imageWidth", 0);
            int actualHeight = data.getIntExtra("imageHeight", 0);
            switch (requestCode) {
                case REQUEST_CROP_EXISTING:
                    // 点击已有的图片进行剪切
                    if (imageRect != null && cropRect != null) {
                        // Relies on selectedPosition, which onAction set before launching this
                        // crop.
                        ElementData selectData = elements.get(selectedPosition);
                        DataAttrs attrs = selectData.getAttrs();
                        // 剪切前的尺寸
                        float oldW = attrs.getFloat("w", cropRect.width());
                        float oldH = attrs.getFloat("h", cropRect.height());
                        // When the editor reports no pixel size, the size stored on the element is
                        // used.
                        if (actualWidth <= 0) actualWidth = (int) attrs.getFloat("orgWidth");
                        if (actualHeight <= 0) actualHeight = (int) attrs.getFloat("orgHeight");
                        float newW = oldW;
                        float newH;
                        // Compares the ratios with a small tolerance. For an element of 300x200
                        // (1.5) and a square crop box of 400x400, newH = 400 * 300 / 400 = 300, so
                        // the element keeps its width of 300 and becomes 300x300.
                        if (Math.abs(oldW / oldH - cropRect.width() / cropRect.height()) > 1e-05) {
                            // 比例不一致时保持宽度，高度按剪切框比例计算
                            newH = cropRect.height() * oldW / cropRect.width();
                        } else {
                            // With an equal ratio the old height is kept exactly, avoiding float
                            // drift.
                            newH = oldH;
                        }
                        // 裁剪区域
                        RectF clipRect = EditorHelper.computeRectTransform(actualWidth, actualHeight, cropRect.width(), cropRect.height(),
                                imageRect.left, imageRect.top, imageRect.width(), imageRect.height());
                        // 图片当前位置
                        float left = imageRect.left;
                        float top = imageRect.top;
                        float width = imageRect.width();
                        float height = imageRect.height();
                        // keys and values are matched by index, so the two arrays must keep the
                        // same length and order.
                        String[] keys = {"w", "h", "inleft", "intop", "inw", "inh", "orgWidth", "orgHeight", "cropData.left", "cropData.top", "cropData.width", "cropData.height", "picid"};
                        Object[] values = {newW, newH, left, top, width, height, actualWidth, actualHeight, clipRect.left, clipRect.top, clipRect.width(), clipRect.height(), imageId};
                        for (int i = 0; i < keys.length; i++) {
                            selectData.setAttribute(keys[i], values[i]);
                        }
                        // 刷新
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Remote URIs go straight to editImage. File URIs are first uploaded through
                // UserImageManager, and the returned url is passed on as the path. URIs with any
                // other scheme are ignored.
                case REQUEST_PICK_PHOTO:
                    // 选择图片并编辑
                    Uri sourceUri = data.getParcelableExtra("sourceUri");
                    // 若选择云图库，先下载再编辑
                    if (isRemoteUri(sourceUri)) {
                        editImage(sourceUri, sourceUri.toString());
                    } else if ("file".equals(sourceUri.getScheme())) {
                        // 上传图片并记录
                        UserImageManager.getInstance().addImageAsync(sourceUri.getPath(), 0L, new UserImageManager.ResultCallback<UserImageManager.UserImage>() {
                            @Override
                            public void onResult(UserImageManager.UserImage item) {
                                // A null upload result opens no editor, and the list is unchanged.
                                if (item != null) {
                                    editImage(sourceUri, item.url);
                                }
                            }
                        });
                    }
                    break;
                // Appends a new "pic" element built from the crop result. Its w and h are the crop
                // box size, because the crop box becomes the new image frame.
                case REQUEST_CROP_NEW:
                    // 图片添加到列表
                    if (imageRect == null || cropRect == null) return;
                    // 裁剪后窗口尺寸就是图片新尺寸
                    float newW = cropRect.width();
                    float newH = cropRect.height();
                    // 裁剪区域
                    RectF newClip = EditorHelper.computeRectTransform(actualWidth, actualHeight, cropRect.width(), cropRect.height(),
                            imageRect.left, imageRect.top, imageRect.width(), imageRect.height());
                    // 添加到列表
                    ElementData element = DataFactory.createElement("pic");
                    element.setAttribute("picid", imageId);
                    element.setAttribute("inleft", imageRect.left);
                    element.setAttribute("intop", imageRect.top);
                    element.setAttribute("inw", imageRect.width());
                    element.setAttribute("inh", imageRect.height());
                    element.setAttribute("orgWidth", actualWidth);
                    element.setAttribute("orgHeight", actualHeight);
                    element.setAttribute("w", newW);
                    element.setAttribute("h", newH);
                    element.setAttribute("cropData.left", newClip.left);
                    element.setAttribute("cropData.top", newClip.top);
                    element.setAttribute("cropData.width", newClip.width());
                    element.setAttribute("cropData.height", newClip.height());
                    elements.add(element);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Serializes the elements in their current order. It always reports RESULT_OK, so the
        // caller receives the list even when nothing changed.
        JsonArray2 jsonArray = new JsonArray2();
        for (ElementData element : elements) {
            jsonArray.put(element.getJSONObject());
        }
        Intent intent = new Intent();
        intent.putExtra("list", jsonArray.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    @OnClick(com.garlanex.works.R.id.tv_delete)
    public void onClick(View v) {
        if (v.getId() == com.garlanex.works.R.id.tv_delete) {
            List<ElementData> selectedList = adapter.getSelectedItems();
            Logger.log(TAG, "selected list size : " + selectedList.size());
            // A selection that covers the whole list is refused, so at least one element stays.
            // initData reads the first element for the aspect ratio.
            if (selectedList.size() >= elements.size()) {
                // 至少保留一张图片
                ToastUtil.showShort("至少保留一张图片");
                return;
            }
            // An empty selection does nothing.
            if (selectedList.size() > 0) {
                // 批量删除所选项目
                elements.removeAll(selectedList);
                // Clears both the flag and the edit UI, so the next toolbar tap enters edit mode
                // again.
                editMode = false;
                exitEditMode();
                ToastUtil.showShort(getString(R.string.text_delete_success));
            }
        }
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        Logger.log(TAG, "old position(start position) : " + oldPosition);
        Logger.log(TAG, "new position(end position) : " + newPosition);
        int size = elements.size();
        // Positions past the end are ignored.
        if (newPosition >= size || oldPosition >= size) return;
        // 先从原位置移除，再添加到新位置
        ElementData data = elements.remove(oldPosition);
        elements.add(newPosition, data);
        // notifyItemMoved animates the single move without rebinding the whole grid.
        adapter.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onDragFinished(int oldPosition, int newPosition) {

    }

    /**
     * 启动图组
     *
     * @param activity    ...
     * @param imgListJson 图片列表数据
     * @param requestCode code
     */
    public static void start(Activity activity, String imgListJson, int requestCode) {
        // The result comes back with the edited JSON under the same "list" key, written by
        // onBackPressed.
        Intent intent = new Intent(activity, ImageGroupActivity.class);
        intent.putExtra("list", imgListJson);
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean isRemoteUri(Uri uri) {
        // Compares the scheme exactly, so only lower-case "http" and "https" count as remote. A
        // null scheme gives false.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    @Override
    public void onAction(int action, int position, int selectCount) {
        // Action 2 opens the photo picker unless the list already holds 12 elements.
        if (action == 2) {
            if (elements.size() >= 12) {
                ToastUtil.showShort("最多选择12张图片");
                return;
            }
            // 添加图片
            Intent intent = new Intent(this, PhotoSelectActivity.class);
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else if (action == 1) {
            // 多选模式
            if (editMode) {
                // In edit mode, selectCount is the adapter's current selection size. It drives the
                // label text, and the delete button turns red when at least one item is chosen and
                // grey otherwise.
                boolean hasChoose = selectCount > 0;
                mChooseNum.setText(hasChoose ? ("已选择" + selectCount + "项") : getString(R.string.text_no_choose));
                mDelete.setBackgroundResource(hasChoose ? R.drawable.maka_bg_radius_3_red : R.drawable.uikit_btn_gray_bg);
            } else {
                // 编辑图片
                selectedPosition = position;
                ElementData data = elements.get(position);
                DataAttrs attrs = data.getAttrs();
                String imageId = attrs.getStr("picid");
                String imageRealUrl = toDisplayUrl(imageId);
                ImageEditorActivity.startWithCropRatio(this, Uri.parse(imageRealUrl), imageRealUrl, aspectRatio, REQUEST_CROP_EXISTING);
            }
        }
    }

    // 下载远程图片[继续剪切]
    private void editImage(Uri sourceUri, final String path) {
        // Remote sources are downloaded to a file first, behind a cancelable loading dialog. Local
        // sources open the crop editor at once. Either way the crop result arrives as
        // REQUEST_CROP_NEW.
        if (isRemoteUri(sourceUri)) {
            // 取消上一次下载
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            downloadTask = ProjectFiles.download(sourceUri.toString(), new ResourceCallback<File>() {
                @Override
                public void onComplete(File result) {
                    // Cleared on completion, so a later dialog cancel or new download does not
                    // cancel a finished task.
                    downloadTask = null;
                    loadingDialog.dismiss();
                    if (result == null) {
                        ToastUtil.show(R.string.text_image_donwload_failed);
                        return;
                    }
                    // 打开剪切页
                    Uri localUri = Uri.fromFile(result);
                    // The editor shows the local copy, and path is passed along as the image's
                    // source path.
                    ImageEditorActivity.startWithCropRatio(ImageGroupActivity.this, localUri, path, aspectRatio, REQUEST_CROP_NEW);
                }

                @Override
                public void onError(String message, int responseCode) {
                    downloadTask = null;
                    loadingDialog.dismiss();
                    ToastUtil.show(message);
                }
            });
            // The dialog is shown after the download starts. Cancelling the dialog cancels that
            // download.
            loadingDialog.show(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                }
            });
        } else {
            // 直接打开剪切页
            ImageEditorActivity.startWithCropRatio(ImageGroupActivity.this, sourceUri, path, aspectRatio, REQUEST_CROP_NEW);
        }
    }
}
