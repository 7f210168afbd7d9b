package com.garlanex.app.postereditor.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity;
import com.garlanex.app.postereditor.ui.view.EditorToolbar;

/**
 * The poster editor's top toolbar: its confirm button ends editing the selection (clears it and
 * closes the panel), its back button leaves; undo, redo and copy go to the screen, the tier
 * button opens the layer-level menu, the lock button locks or unlocks the selection and the
 * preview (export) button opens the work's preview; a double tap on a picture picks another picture for
 * it, which replaces the picture's source when the picker returns.
 */
public class ToolbarPresenter {

    /** Hears the toolbar's actions. */
    public interface ToolbarActionListener {
        void onClearAll();

        void onClose();

        void onBack();
    }

    public static final int REQUEST_REPLACE_IMAGE = 5101;

    private final MakaEditorToolbar toolbar;
    private final EditorController editor;
    private final EditorModel model;
    private final Activity activity;
    private ToolbarActionListener listener;

    public ToolbarPresenter(MakaEditorToolbar toolbar, EditorController editor, EditorModel model, Activity activity) {
        this.toolbar = toolbar;
        this.editor = editor;
        this.model = model;
        this.activity = activity;
        toolbar.setButtonClick(R.id.confirm, v -> {
            if (listener != null) {
                listener.onClearAll();
                listener.onClose();
            }
        });
        toolbar.setButtonClick(R.id.back, v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        if (activity instanceof EditorToolbar.ToolbarListener) {
            EditorToolbar.ToolbarListener screen = (EditorToolbar.ToolbarListener) activity;
            toolbar.setButtonClick(R.id.undo, v -> screen.onRevokedClick());
            toolbar.setButtonClick(R.id.redo, v -> screen.onRedoClick());
            toolbar.setButtonClick(R.id.copy, v -> screen.onCopyClick());
        }
        toolbar.setButtonClick(R.id.tier, toolbar::showLevelMenu);
        toolbar.setButtonClick(R.id.lock, v -> editor.lock());
        toolbar.setButtonClick(R.id.preview, v -> {
            // the preview shows the editor's current work, put on the model first
            editor.saveJson();
            PosterPreviewActivity.startPreviewFromEditor(activity, model);
        });
    }

    public void setListener(ToolbarActionListener listener) {
        this.listener = listener;
    }

    /** Opens the picture picker for the selected picture. */
    public void onImageDoubleClick() {
        ElementData element = editor.getCurrentElement();
        if (element == null || element.getAttrs().getBool("layer.isLock", false)) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, PhotoSelectActivity.class), REQUEST_REPLACE_IMAGE);
    }

    /** True when the result is the picture picked for the selection (it is applied then). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_REPLACE_IMAGE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && editor.getCurrentElement() != null) {
            String path = data.getStringExtra("remote_path");
            if (!TextUtils.isEmpty(path)) {
                editor.setAttribute("picid", path);
            }
        }
        return true;
    }

    /** After a poster is saved: where to find it. */
    public void showHint() {
        if (EditorModel.TYPE_POSTER.equals(model.getEditType())) {
            ToastUtils.showShort(R.string.poster_saved_hint);
        }
    }
}
