/*
 * Lists the export formats for a saved project in a bottom sheet and starts the chosen export. The
 * allowed formats come from the spec, or default to PNG, JPG and PDF when no spec is given.
 * initItems removes layout rows for any other format and shows only the first row. Tapping a row
 * while collapsed expands the list, and tapping one while expanded moves it to the top and
 * collapses again, so the first child of the list is the current choice. The download button reads
 * that first row and either downloads directly through MakaDownloadUtil for editor version "7", or
 * closes this sheet and opens SaveDialogAfterSaveProjectFragment.
 */
package com.garlanex.app.postereditor.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.common.base.template.bean.MyProjectModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class ExportTypeListAfterSavedDialogFragment extends BottomSheetDialogFragment {


    public MyProjectModel project;
    public Spec spec;
    /**
     * Arrow that selectItem shows when the list collapses. showAllItems makes it INVISIBLE, which
     * keeps its space in the layout.
     */
    View pulldownView;
    LinearLayout list;
    /**
     * Kept as fields so names and descriptions can be set even on rows that initItems has removed
     * from the list.
     */
    ExportTypeItemView jpgItem, gifItem, gifHighItem;
    ExportTypeItemView pdfItem, pdfHighItem;


    ExportTypeItemView pngItem;
    View downloadButton;
    SaveDialogAfterSaveProjectFragment.SaveResultListener saveListener;
    /**
     * Formats allowed for this project. Only membership matters, because surviving rows keep their
     * layout order and not this list's order.
     */
    private List<ExportTypeItemView.ExportType> exportTypes;
    /**
     * spec may be null, which falls back to the default formats. The download paths read project's
     * editor version, uid and work id.
     */
    public static ExportTypeListAfterSavedDialogFragment newInstance(MyProjectModel project, Spec spec, SaveDialogAfterSaveProjectFragment.SaveResultListener listener) {
        ExportTypeListAfterSavedDialogFragment fragment = new ExportTypeListAfterSavedDialogFragment();
        fragment.project = project;
        fragment.spec = spec;
        fragment.saveListener = listener;
        new Bundle();
        return fragment;
    }

    public ExportTypeListAfterSavedDialogFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exportsheetitem_list_dialog, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the container transparent so the rounded white background set in onViewCreated is
        // what shows.
        getDialog().getWindow().findViewById(R.id.design_bottom_sheet).setBackground(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Project, spec and listener live only in fields (the listener cannot be parcelled), so a
        // sheet the system recreated has none of them and closes instead of offering a download.
        if (project == null) {
            dismissAllowingStateLoss();
        }
        exportTypes = new LinkedList<>();
        exportTypes.add(ExportTypeItemView.ExportType.PNG);
        exportTypes.add(ExportTypeItemView.ExportType.JPG);
        exportTypes.add(ExportTypeItemView.ExportType.PDF);
        // With a spec, the defaults are cleared and the list is rebuilt from its format names, and
        // names that typeByName maps to UNSUPPORTED are dropped. If every name is dropped, the
        // list ends up empty and initItems removes every row.
        if (spec != null) {
            List<String> exportFormats = spec.toExportFormatList();
            exportTypes.clear();
            for (String format : exportFormats) {
                ExportTypeItemView.ExportType exportType = ExportTypeItemView.ExportType.typeByName(format);
                if (exportType != ExportTypeItemView.ExportType.UNSUPPORTED) {
                    exportTypes.add(exportType);
                }
            }
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        float r = DensityUtil.dp2px(12);
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        view.setBackground(drawable);

        // Rows are looked up before initItems detaches any of them.
        this.list = (LinearLayout) getView().findViewById(R.id.list);
        jpgItem = (ExportTypeItemView) getView().findViewById(R.id.export_jpg);
        gifItem = (ExportTypeItemView) getView().findViewById(R.id.export_gif);
        pngItem = (ExportTypeItemView) getView().findViewById(R.id.export_png);
        pdfItem = (ExportTypeItemView) getView().findViewById(R.id.export_pdf);
        pdfHighItem = (ExportTypeItemView) getView().findViewById(R.id.export_pdf_high);
        pulldownView = (View) getView().findViewById(R.id.select_pulldown);
        downloadButton = getView().findViewById(R.id.btn_download);
        gifHighItem=getView().findViewById(R.id.export_gif_high);
        // initItems runs first so that click listeners are bound only to rows still in the list.
        initItems();
        bindClickListeners();
    }

    public void bindClickListeners() {
        View closeButton = getView().findViewById(R.id.btnBack);
        closeButton.setOnClickListener((View v) -> {
            closeDialog();
        });

        // While collapsed, only the first row is visible, so a tap expands the list; while
        // expanded, the tapped row becomes the selection.
        for (int i = 0; i < list.getChildCount(); ++i) {
            View child = list.getChildAt(i);
            child.setOnClickListener((View v) -> {
                if (allItemsVisible()) {

                    selectItem((ExportTypeItemView) v);

                } else {
                    showAllItems();
                }
            });
        }

        downloadButton.setOnClickListener(v -> {
            // JPG is used only when no rows are left, where getFirstItem returns null.
            ExportTypeItemView.ExportType type = ExportTypeItemView.ExportType.JPG;
            if (getFirstItem() != null) {
                type = getFirstItem().getType();
            }
            // Chooses the file extension by matching substrings of the type name. A type
            // containing none of PNG, JPG or PDF downloads nothing but still closes the sheet.
            if ("7".equals(project.getEditorVersion())) {
                if (type.getName().contains("PNG")) {
                    MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "png");
                } else if (type.getName().contains("JPG")) {
                    MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "jpg");
                } else if (type.getName().contains("PDF")) {
                    MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "pdf");
                }
                dismiss();
            } else {
                // showSaveDialog dismisses this sheet and schedules the next one. The tracking
                // event with the type name is then skipped only when getActivity() is null.
                showSaveDialog(type);

                if (getActivity() == null) {
                    return;
                }
                EventTracker.trackProject(
                        project,
                        "下载/导出分享",
                        "编辑器",
                        type.getName()
                );
            }
        });
    }

    public void initItems() {
        GradientDrawable drawable = new GradientDrawable();
        int color = Color.parseColor("#187cea");
        drawable.setColor(color);
        float r = DensityUtil.dp2px(22);
        // Solid #187cea pill, with 22dp on all eight radius values.
        drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        getView().findViewById(R.id.btn_download).setBackground(drawable);

        // 移除不支持的格式，只显示第一项
        {
            // Iterates from the end so a removal does not shift indices still to be visited. For
            // example, with rows [A, B, C], removing B at i=1 leaves A at i=0 for the next step.
            for (int i = list.getChildCount() - 1; i >= 0; --i) {
                ExportTypeItemView item = (ExportTypeItemView) list.getChildAt(i);
                if (item != null && !exportTypes.contains(item.getType())) {
                    list.removeView(item);
                }
            }
            // Only index 0 stays visible and carries the recommended mark, which puts the list in
            // its collapsed state.
            for (int i = 0; i < list.getChildCount(); ++i) {
                ExportTypeItemView child = (ExportTypeItemView) list.getChildAt(i);
                child.setVisibility((i == 0 ? View.VISIBLE : View.GONE));
                child.setIsRecommended(i == 0);
            }
        }

        // pdfHighItem gets a description here but no type name.
        jpgItem.setTypeName(ExportTypeItemView.ExportType.JPG.getName());
        gifItem.setTypeName(ExportTypeItemView.ExportType.GIF.getName());
        pngItem.setTypeName(ExportTypeItemView.ExportType.PNG.getName());
        pdfItem.setTypeName(ExportTypeItemView.ExportType.PDF.getName());
        gifHighItem.setTypeName(ExportTypeItemView.ExportType.GIF_HIGH.getName());
        jpgItem.setTypeDesc("文件较小的图片");
        pngItem.setTypeDesc("优质图片");
        pdfItem.setTypeDesc("小文件格式，用于多页文档");
        pdfHighItem.setTypeDesc("优质多页文档，用于打印");
        gifItem.setTypeDesc("适用于社交网络");
        gifHighItem.setTypeDesc("高清动图");
    }

    private void closeDialog() {
        this.dismiss();
    }

    /**
     * Collapsed means at least one row is GONE, and an empty list counts as all visible.
     */
    private boolean allItemsVisible() {
        boolean result = true;
        for (int i = 0; i < list.getChildCount(); ++i) {
            if (list.getChildAt(i).getVisibility() == View.GONE) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void showAllItems() {
        pulldownView.setVisibility(View.INVISIBLE);

        // Marks the current choice while the alternatives are on show.
        getFirstItem().setTypeSelected(true);

        for (int i = 0; i < list.getChildCount(); ++i) {
            View item = list.getChildAt(i);
            item.setVisibility(View.VISIBLE);
        }
    }

    private void showSaveDialog(ExportTypeItemView.ExportType exportType) {
        this.dismiss();
        // The activity is captured before the delay, so the posted task does not call
        // getActivity() on a fragment that has already been dismissed.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Handler handler = new Handler();
        // The next sheet is shown 100 ms later, through a Handler bound to the current thread's
        // looper.
        handler.postDelayed(()-> {
            SaveDialogAfterSaveProjectFragment
                    .newInstance(project, exportType, saveListener)
                    .show(activity.getSupportFragmentManager(), "ExportTypeListDialogFragment");
        }, 100);

    }

    /**
     * Moves the tapped row to index 0 so getFirstItem and the download button use it, then hides
     * the others. For example, expanded rows [PNG, JPG, PDF] and a tap on PDF give [PDF, PNG, JPG]
     * with only PDF visible.
     */
    private void selectItem(ExportTypeItemView item) {
        pulldownView.setVisibility(View.VISIBLE);
        item.setTypeSelected(false);
        if (list.indexOfChild(item) > 0) {
            list.removeView(item);
            list.addView(item, 0);
        }

        int childCount = list.getChildCount();
        for (int i = 1; i < childCount; ++i) {
            ExportTypeItemView child = (ExportTypeItemView) list.getChildAt(i);
            child.setTypeSelected(false);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null once initItems has removed every row.
     */
    private ExportTypeItemView getFirstItem() {
        return (ExportTypeItemView)list.getChildAt(0);
    }
}
