/*
 * Bottom sheet that lets the user choose an export format and size for a saved project and then
 * starts the export. The format list starts as PNG, JPG and PDF and is replaced by the spec's
 * supported formats when a spec is given; the size list is SD and HD. The download button reads
 * each adapter's selection and checks VIP status for HD. For editor version "7" it downloads
 * directly and shows a progress dialog, otherwise it hands off to the save dialog. Progress events
 * from the event bus, subscribed while the view exists, close the sheet, hide the progress dialog
 * or offer a retry after a failure.
 */
package com.garlanex.app.postereditor.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.common.base.utils.RxSchedulers;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.splash.TwoButtonDialogFragment;
import com.garlanex.app.store.event.LoadingProgressEvent;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.core.EventBus;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class ExportTypeListAfterSavedDialogFragmentNew extends BottomSheetDialogFragment {
    View downloadButton;
    public Spec spec;
    public MyProjectModel project;
    SaveDialogAfterSaveProjectFragment.SaveResultListener saveCallback;

    private RecyclerView typeRecyclerView;
    private RecyclerView sizeRecyclerView;
    private ProgressDialog progressDialog;
    private Disposable loadingSubscription;

    private List<ExportTypeItemView.ExportType> formatTypes;
    private List<ExportTypeItemView.ExportType> sizeTypes;

    /**
     * Set through setVip before the view is created; when true the size list preselects HD and an
     * HD export skips the user-repo VIP lookup.
     */
    private boolean vip = false;

    private int selectedIndex = 0;

    /**
     * Called instead of exporting when HD is chosen without VIP; if it is null, such a click does
     * nothing at all.
     */
    private VipRequiredListener vipListener;

    /**
     * Retry dialog shown after a failed export; it is created once and reused, with its button
     * listener replaced on each failure.
     */
    private TwoButtonDialogFragment vipDialog;
    /**
     * Name of the format most recently sent to export; the progress handler reads it to keep the
     * sheet open after a PDF finishes.
     */
    private String selectedFormat="PNG";

    public void setVip(boolean vip) {
        this.vip = vip;
    }


    /**
     * Does nothing when no progress dialog has been created yet.
     */
    public void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exportsheetitem_list_dialog_new, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops later bus events from calling dismiss or touching views after the
        // view is gone.
        if (loadingSubscription != null && !loadingSubscription.isDisposed()) {
            loadingSubscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the default background of the bottom sheet container so the rounded white
        // background set on the content view in onViewCreated shows its corners.
        View view = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        Drawable drawable = new ColorDrawable(0x00000000);
        view.setBackground(drawable);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Project, spec and listener live only in fields (the listener cannot be parcelled), so a
        // sheet the system recreated has none of them and closes instead of offering a download.
        if (project == null) {
            dismissAllowingStateLoss();
        }
        formatTypes = new LinkedList<>();
        formatTypes.add(ExportTypeItemView.ExportType.PNG);
        formatTypes.add(ExportTypeItemView.ExportType.JPG);
        formatTypes.add(ExportTypeItemView.ExportType.PDF);

        sizeTypes = new LinkedList<>();
        sizeTypes.add(ExportTypeItemView.ExportType.SD);
        sizeTypes.add(ExportTypeItemView.ExportType.HD);



        // Format names from the spec are mapped by typeByName and UNSUPPORTED ones are dropped, so
        // a spec with no supported names leaves the format list empty.
        if (spec != null) {

            List<String> exportFormats = spec.toExportFormatList();
            formatTypes.clear();
            for (String type : exportFormats) {
                ExportTypeItemView.ExportType exportType = ExportTypeItemView.ExportType.typeByName(type);
                if (exportType != ExportTypeItemView.ExportType.UNSUPPORTED) {
                    formatTypes.add(exportType);
                }
            }
        }

        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(Color.WHITE);
        float radius = DensityUtil.dp2px(12.0F);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners get the 12dp rounding.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

        view.setBackground(gradientDrawable);
        downloadButton = getView().findViewById(R.id.btn_download);
        typeRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list_type);
        sizeRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list_size);
        setupRecyclerViews();
        bindListeners();
    }

    /**
     * One ProgressDialog is reused across calls; the isAdded check keeps requireActivity from
     * throwing when the fragment is detached.
     */
    public void showDialog(DialogInterface.OnCancelListener listener) {
        if (isAdded()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(requireActivity());
            }
            progressDialog.setMessage("正在保存，请耐心等候");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(listener);
            progressDialog.show();
        }
    }

    public void bindListeners() {
        getView().findViewById(com.garlanex.work.R.id.iv_back).setOnClickListener(view -> dismiss());
        // Progress codes handled: 100 shows the success toast and hides the progress dialog, 200
        // closes the sheet and dialog without a toast, and -99 schedules the retry prompt.
        loadingSubscription = EventBus.Holder.getInstance().toObservable(LoadingProgressEvent.class).compose(RxSchedulers.ioToMain()).subscribe(new Consumer<LoadingProgressEvent>() {
            @Override
            public void accept(LoadingProgressEvent event) throws Exception {
                if (event.getProgress() == 100) {
                    // After a PDF completes, the sheet stays open and only the progress dialog is
                    // hidden; any other format also closes the sheet.
                    if(!selectedFormat.equalsIgnoreCase("pdf")){
                        dismiss();
                    }

                    ToastUtil.show("作品导出成功");
                    hideDialog();
                }

                if (event.getProgress() == 200) {
                    dismiss();
                    hideDialog();
                }

                // export failed: offer a retry after a short delay
                if (event.getProgress() == -99) {
                    // The prompt appears 2000 ms after the failure. Button index 1 runs
                    // startExport again with the current selections, and any other index only
                    // closes the prompt.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                            if (vipDialog == null) {
                                vipDialog = TwoButtonDialogFragment.newInstance();
                            }

                            vipDialog.setListener(new TwoButtonDialogFragment.OnDialogButtonListener() {
                                @Override
                                public void onClick(int index) {
                                    if (index == 1) {
                                        startExport();
                                    }
                                }
                            });

                            // The fragment may be detached by the time the delay ends, so the
                            // prompt is added only while attached, with commitAllowingStateLoss so
                            // it also goes through after state is saved.
                            if (isAdded()) {
                                requireActivity().getSupportFragmentManager().beginTransaction()
                                        .add(vipDialog, "PrivateProtocolDialog")
                                        .commitAllowingStateLoss();
                            }
                        }
                    }, 2000);
                }
            }
        });

        downloadButton.setOnClickListener(view -> startExport());
    }

    /**
     * Also styles the download button with a blue fill and 6dp rounding. Both lists are vertical
     * and their click listeners are empty, so each adapter keeps its own selection, which
     * startExport later reads through getSelector.
     */
    public void setupRecyclerViews() {


        GradientDrawable grd = new GradientDrawable();
        grd.setColor(Color.parseColor("#1A87FF"));
        float r = DensityUtil.dp2px(6.0F);
        grd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        getView().findViewById(R.id.btn_download).setBackground(grd);


        typeRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        sizeRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));


        SelectExportTypeAdapter exportTypeAdapter = new SelectExportTypeAdapter(requireActivity(), formatTypes);
        exportTypeAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        typeRecyclerView.setAdapter(exportTypeAdapter);
        typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                try {
                    int position = parent.getLayoutManager().getPosition(view);
                    // Only items after the first get top spacing. Exceptions are swallowed, so a
                    // missing layout manager or unavailable resources simply leave the offset at
                    // zero.
                    if (position != 0){
                        outRect.top = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);

                    }
                } catch (Exception e) {
                }
            }
        });



        SelectExportTypeAdapter exportTypeSizeAdapter = new SelectExportTypeAdapter(requireActivity(), sizeTypes);
        // HD is the second entry of sizeTypes, so indexOf gives 1 and the HD row starts selected
        // for VIP users.
        if (vip) {
            try {
                exportTypeSizeAdapter.setSelectedPosition(sizeTypes.indexOf(ExportTypeItemView.ExportType.HD));
            } catch (Exception e) {}
        }
        exportTypeSizeAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sizeRecyclerView.setAdapter(exportTypeSizeAdapter);
        sizeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                try {
                    int position = parent.getLayoutManager().getPosition(view);
                    if (position != 0){
                        outRect.top = getResources().getDimensionPixelOffset(R.dimen.sw_px_8);

                    }
                } catch (Exception e) {
                }
            }
        });

    }

    public void setVipListener(VipRequiredListener vipListener) {
        this.vipListener = vipListener;
    }

    /**
     * The project, spec and callback are stored only in fields, so the sheet must be built through
     * this method before it is shown.
     */
    public static ExportTypeListAfterSavedDialogFragmentNew newInstance(MyProjectModel project, Spec spec,
                                                                        SaveDialogAfterSaveProjectFragment.SaveResultListener listener) {
        ExportTypeListAfterSavedDialogFragmentNew f = new ExportTypeListAfterSavedDialogFragmentNew();
        f.project = project;
        f.spec = spec;
        f.saveCallback = listener;
        Bundle args = new Bundle();
        return f;
    }


    public interface VipRequiredListener {
        void onVipRequired();
    }

    /**
     * The PNG and SD defaults are used only when an adapter is not a SelectExportTypeAdapter;
     * otherwise the adapter's selected item wins.
     */
    private void startExport() {
        ExportTypeItemView.ExportType selectedFormatType = ExportTypeItemView.ExportType.PNG;
        ExportTypeItemView.ExportType selectedSizeType = ExportTypeItemView.ExportType.SD;

        if (typeRecyclerView.getAdapter() instanceof SelectExportTypeAdapter) {
            SelectExportTypeAdapter typeAdapter = (SelectExportTypeAdapter) typeRecyclerView.getAdapter();
            selectedFormatType = (ExportTypeItemView.ExportType) typeAdapter.getItems().get(typeAdapter.getSelector());
        }

        if (sizeRecyclerView.getAdapter() instanceof SelectExportTypeAdapter) {
            SelectExportTypeAdapter sizeAdapter = (SelectExportTypeAdapter) sizeRecyclerView.getAdapter();
            selectedSizeType = (ExportTypeItemView.ExportType) sizeAdapter.getItems().get(sizeAdapter.getSelector());
        }

        // HD export uses a larger scale and requires VIP
        double scale = 0.75;
        // Example: HD chosen while vip is false and the user repo lists no VIPs, so vipListener is
        // notified and the method returns without exporting or updating selectedFormat. SD keeps
        // scale at 0.75, and HD with VIP gives 1.25.
        if (selectedSizeType == ExportTypeItemView.ExportType.HD) {
            if (vip || DefaultUserRepo.getInstance().getUserVips().size() > 0) {
                scale = 1.25;
            } else {
                if (vipListener != null) {
                    vipListener.onVipRequired();
                }
                return;
            }
        }

        // Recorded before the download starts so the completion event (progress 100) can tell
        // whether a PDF was exported.
        selectedFormat=selectedFormatType.getName();
        // For editor version "7", the file is downloaded directly, with the extension taken from a
        // lowercase substring match on the format name. The sheet stays open behind the progress
        // dialog until a progress event closes it.
        if ("7".equals(project.getEditorVersion())) {
            if(selectedFormatType.getName().toLowerCase().contains("png")){
                MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "png", scale);
            }else if(selectedFormatType.getName().toLowerCase().contains("jpg")){
                MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "jpg", scale);
            }else if(selectedFormatType.getName().toLowerCase().contains("pdf")){
                MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) getActivity(), project.getUid(), project.getWorkId(), "pdf", scale);
            }
            showDialog(null);
        } else {
            // Other editor versions close this sheet and pass only the format type to the save
            // dialog, so the computed scale is not passed on. Tracking runs only while the
            // fragment is still attached.
            openSaveDialog(selectedFormatType);

            if (getActivity() == null) return;

            EventTracker.track(project,"下载/导出分享", "编辑器", selectedFormatType.getName());
        }



    }

    /**
     * The activity is captured right after dismiss, before the fragment is removed. The 100 ms
     * delay lets the dismissal go through before the save dialog is shown on the same fragment
     * manager.
     */
    private void openSaveDialog(ExportTypeItemView.ExportType exportType) {
        dismiss();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        new Handler().postDelayed(() -> {
            SaveDialogAfterSaveProjectFragment.newInstance(project, exportType, saveCallback).show(activity.
                    getSupportFragmentManager(), "ExportTypeListDialogFragment");
        }, 100);
    }
}
