/*
 * Shows a dialog that cannot be cancelled by the user's back key or outside touch and that
 * downloads every font a template needs, showing combined progress on a FontDownloadBtn. Fonts
 * come from the newInstance bundle or from updateFontList and are filtered to those with a link.
 * startDownload starts one FontDownloadManager task per font, all sharing downloadCallback and
 * progressListener. When the last task completes, the dialog dismisses, stores 100 under the
 * template id in PreferenceStore, empties remainingFonts and passes RESULT_DOWNLOADED to
 * resultListener. Cancelling, or any dismissal, cancels every task held in downloadTasks.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.base.template.bean.Font;
import com.garlanex.app.FontListUpdatable;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.api.ResponseResult;
import com.garlanex.app.postereditor.resource.FontDownloadManager;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.view.FontDownloadBtn;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.prefs.PreferenceStore;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.HttpDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TypefaceDownloadFragment extends BaseDialogFragment implements FontListUpdatable {
    private static final String TAG = "TypefaceDownloadFragment";
    /**
     * Result codes are passed as the "which" argument of resultListener.onClick; downloadCallback
     * sends RESULT_DOWNLOADED once every font has completed.
     */
    public static final int RESULT_DOWNLOADED = -3;
    public static final int RESULT_CANCELED = -4;
    /**
     * In STATE_IDLE the default button just dismisses. In STATE_DOWNLOADING it cancels the running
     * tasks instead.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;

    Unbinder binding;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.download_btn)
    FontDownloadBtn downloadBtn;
    @BindView(R.id.default_btn)
    TextView defaultBtn;
    String templateId;
    private List<Font> fonts;
    private String sizeMb;
    /**
     * Read from PreferenceStore under templateId, with 100 normalised to 0. Any other non-zero
     * value makes the button show the continue tip.
     */
    private int downloadedCount;
    private int downloadState;
    private DialogInterface.OnClickListener resultListener;
    private boolean downloading;

    private List<ResponseResult> downloadTasks;
    /**
     * Runs the delayed auto-start posted by initData. onDestroyView removes its callbacks so the
     * runnable cannot touch views after they are unbound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    };

    /**
     * Shared by every task of one startDownload call. Each completion decrements pendingCount.
     * With 3 fonts the count goes 3, 2, 1, 0, and only the third completion finishes the dialog.
     */
    private ResourceCallback<Typeface> downloadCallback = new ResourceCallback<Typeface>() {
        @Override
        public void onComplete(Typeface typeface) {
            pendingCount--;

            if (pendingCount == 0) {
                EventTracker.getInstance().trackEvent("editor_font_popup_done", 0, "", "下载完成", "点击下载且下载完成");
                // dismissAllowingStateLoss lets a late completion close the dialog even after the
                // host has saved its state.
                dismissAllowingStateLoss();
                // 100 marks all fonts of the template as downloaded
                PreferenceStore.putInt(MakaApplicationLike.getAppContext(), templateId, 100);

                if (remainingFonts != null) {
                    remainingFonts.clear();
                }
                if (resultListener != null) {
                    // No DialogInterface exists here, so null is passed along with the result
                    // code.
                    resultListener.onClick(null, RESULT_DOWNLOADED);
                }
            }
        }

        @Override
        public void onError(String msg, int status) {
            EventTracker.getInstance().trackSimpleEvent("dev_editor_resource_fail", 0, "下载字体失败" + msg + status, "");
        }
    };
    private List<Font> remainingFonts;
    private int pendingCount = 0;
    private float totalProgress = 0;
    private boolean loadedFlag;
    private boolean wifiConnected;
    /**
     * Sums getDownloadProgress over all fonts on every report, so the button shows combined
     * progress against the total set in startDownload. For example, two fonts at 0.5 and 1.0 show
     * 1.5 of 2. Reports of zero progress are ignored.
     */
    private Font.OnDownloadProgressListener progressListener = new Font.OnDownloadProgressListener() {
        @Override
        public void onDownloadProgress(Font font, float progress) {
            if (downloadBtn == null) {
                return;
            }
            if (progress > 0) {
                float transfer = 0;
                for (Font ele : fonts) {
                    transfer += ele.getDownloadProgress();
                }
                // on wifi the shown progress never goes backwards
                if (wifiConnected && lastProgress > transfer) {
                    transfer = lastProgress;
                } else {
                    // Off wifi the stored value follows the sum, so the shown progress can drop.
                    lastProgress = transfer;
                }

                downloadBtn.setDownloadProgress(transfer);
            }

        }
    };
    float lastProgress;

    /**
     * The list is copied into an ArrayList because putParcelableArrayList needs one. The amount is
     * stored under "format" and read back as sizeMb.
     */
    public static TypefaceDownloadFragment newInstance(final List<Font> fonts, String amount, String templateId) {
        TypefaceDownloadFragment fragment = new TypefaceDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("fontList", new ArrayList<Font>() {{
            addAll(fonts);
        }});
        bundle.putString("format", amount);
        bundle.putString("templateId", templateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle has no "fontList", so onCreate leaves fonts null and calls dismiss(). Fonts can
     * be supplied later through updateFontList.
     */
    public static TypefaceDownloadFragment newPreloadInstance(int fontAmount) {
        TypefaceDownloadFragment fragment = new TypefaceDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fontAmount", fontAmount);
        bundle.putBoolean("isPreLoad", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnResultListener(DialogInterface.OnClickListener listener) {
        this.resultListener = listener;
    }

    /**
     * The close button also finishes the host activity. The default button either dismisses or
     * cancels, depending on downloadState. The download button starts the same sequence that
     * initData runs on wifi.
     */
    @OnClick({R.id.close, R.id.default_btn, R.id.download_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close: {
                dismiss();
                EventTracker.getInstance().trackEvent("editor_font_popup_done", 0, "", "返回管理", "点击“取消”");
                getActivity().finish();
                break;
            }
            case R.id.default_btn: {
                if (downloadState == STATE_IDLE) {
                    dismiss();
                } else if (downloadState == STATE_DOWNLOADING) {
                    downloading = false;
                    downloadBtn.setTip("继续下载");
                    downloadBtn.reset();
                    // 取消下载
                    cancelDownloadTasks();
                    defaultBtn.setText("使用默认字体");
                    downloadState = STATE_IDLE;
                    // Detaching the listeners stops late progress reports from cancelled downloads
                    // from moving the reset button.
                    for (Font f : fonts) {
                        f.setOnDownloadProgressListener(null);
                    }
                }

                break;
            }
            case R.id.download_btn: {
                // 立即下载
                defaultBtn.setText("取消下载");
                downloadState = STATE_DOWNLOADING;
                downloading = true;
                downloadBtn.showDownloading();
                startDownload();
                break;
            }
        }
    }

    /**
     * Cancels and forgets every started task. onDismiss also calls this, even after all tasks have
     * completed.
     */
    private void cancelDownloadTasks() {
        for (ResponseResult task : downloadTasks) {
            task.cancel();
        }
        downloadTasks.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the argument check because onDismiss calls cancelDownloadTasks even when
        // onCreate dismisses early.
        downloadTasks = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments == null) {
            dismiss();
            return;
        }
        try {
            // If the check throws, wifiConnected stays false, so the download waits for a click.
            wifiConnected = HttpDownloader.isWifiConnected(getActivity());
        } catch (Exception e) {
        }
        ArrayList<Font> bundleList = arguments.getParcelableArrayList("fontList");
        if (bundleList != null) {
            fonts = new ArrayList<>();
            for (Font f : bundleList) {
                // Fonts without a link are dropped here, so they are neither downloaded nor
                // counted in pendingCount.
                if (f != null && f.getLink() != null) {
                    fonts.add(f);
                }
            }
        }
        templateId = arguments.getString("templateId", "");
        sizeMb = arguments.getString("format", "");
        // The stored value is 100 after a finished download, and it is reset to 0 so a fresh
        // download shows the start tip.
        downloadedCount = PreferenceStore.getInt(MakaApplicationLike.getAppContext(), templateId, 0);

        if (downloadedCount == 100) downloadedCount = 0;
        if (fonts == null) {
            dismiss();
        } else {
            remainingFonts = new ArrayList<>(fonts);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consumes the back key. Together with setCancelable(false) and the outside-touch
                // setting, this leaves only the dialog's buttons able to close it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature must be requested before the content view is added, so this runs
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_typeface_download, container, false);
        binding = ButterKnife.bind(this, view);
        setupViews();
        EventTracker.getInstance().trackSimpleEvent("editor_font_down_popup", 0, "", "");
        return view;
    }

    private void setupViews() {
        getDialog().setCanceledOnTouchOutside(false);
        downloadBtn.setAllSize(100f);
        text.setText("该作品需要下载" + sizeMb + "MB大小的字体");
        if (downloadedCount > 0) {
            downloadBtn.setTip("继续下载");
        } else {
            downloadBtn.setTip("立即下载");
        }
        initData();
    }

    /**
     * On wifi the download starts automatically after 300 ms, exactly as if the download button
     * were pressed. Otherwise it waits for a click. remainingFonts is reset to a full copy each
     * time.
     */
    private void initData() {
        if (fonts == null) {
            return;
        }
        if (wifiConnected) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultBtn.setText("取消下载");
                    downloadState = STATE_DOWNLOADING;
                    downloading = true;
                    downloadBtn.showDownloading();
                    startDownload();
                }
            }, 300);
        }
        downloadBtn.setAutoDownload(wifiConnected);

        remainingFonts = new ArrayList<>(fonts);

    }

    @Override
    public void onDestroyView() {
        // Dropping pending callbacks first keeps the auto-start runnable from using views that
        // unbind() is about to null.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        cancelDownloadTasks();
        Logger.debug(TAG, "on dismiss");
    }

    /**
     * Returns a full copy of fonts until every download completes, then an empty list. Returns
     * null if no fonts were ever set.
     */
    public List<Font> getRemainingFonts() {
        return remainingFonts;
    }

    /**
     * Each call cancels the previous tasks and requests every font again. The total equals
     * the font count, which matches the summed per-font progress.
     */
    public void startDownload() {
        // With an empty font list no task starts and pendingCount stays 0, so downloadCallback
        // never fires.
        if (downloadTasks.size() != 0) {
            cancelDownloadTasks();
        }
        // The total is the font count; for example, 4 fonts give a total of 4, which
        // progressListener's summed progress climbs toward.
        totalProgress = fonts.size();
        pendingCount = fonts.size();
        for (Font font : fonts) {
            ResponseResult task = FontDownloadManager.getInstance().downloadFont(font, downloadCallback);
            downloadTasks.add(task);
            font.setOnDownloadProgressListener(progressListener);
        }
        downloadBtn.setTotal(totalProgress);
    }

    private void buildFontJson(Font font) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("字体来源", font.getStyle());
            jsonObject.put("字体名称", font.getName());
            jsonObject.put("字体大小", "");
            jsonObject.put("下载时长", "");
            jsonObject.put("操作位置", "字体下载弹框");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses a shown dialog for a new font list. It filters the fonts again, re-reads the stored
     * count, resets to idle and reruns initData, which may auto-start on wifi. It requires the
     * views to be bound. A null fontList keeps the previous fonts.
     */
    @Override
    public void updateFontList(List<Font> fontList, String amount, String templateId) {
        if (fontList != null) {
            fonts = new ArrayList<>();
            for (Font f : fontList) {
                if (f != null && f.getLink() != null) {
                    fonts.add(f);
                }
            }
        }
        this.templateId = templateId;
        this.sizeMb = amount;
        downloadedCount = PreferenceStore.getInt(MakaApplicationLike.getAppContext(), templateId, 0);
        if (downloadedCount == 100) downloadedCount = 0;
        if (fonts == null) {
            dismiss();
        } else {
            remainingFonts = new ArrayList<>(fonts);
            if (amount != null && !amount.isEmpty()) {

            }
            if (downloadedCount > 0) {
                downloadBtn.setTip("继续下载");
            } else {
                downloadBtn.setTip("立即下载");
            }

            defaultBtn.setText("使用默认字体");
            downloadState = STATE_IDLE;
            initData();
        }
    }
}
