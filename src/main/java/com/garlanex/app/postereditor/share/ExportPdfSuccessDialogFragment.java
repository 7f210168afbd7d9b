/*
 * Shows a bottom sheet with a white panel whose top corners are rounded, holding an export button,
 * a close icon and an underlined link that opens a web page. Callers build it with newInstance and
 * then pass the title and the export action through setters, so both live only in fields.
 * onViewCreated wires the views. Tapping export runs the caller's listener and then dismisses the
 * sheet.
 */
package com.garlanex.app.postereditor.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.template.bean.MyProjectModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.core.config.AppConfig;

import java.util.List;

public class ExportPdfSuccessDialogFragment extends BottomSheetDialogFragment {


    /**
     * Empty by default. onViewCreated applies it only when non-empty, so otherwise the layout's
     * own title text stays.
     */
    private String title;
    private String subtitle;
    private List<ExportTypeItemView.ExportType> exportTypes;
    public MyProjectModel project;
    public Spec spec;
    private ImageView closeButton;
    /**
     * Receives the export button's click just before the sheet dismisses itself.
     */
    private View.OnClickListener onExportClickListener;
    private TextView titleView;
    private TextView exportPdfButton;
    private TextView protocolView;
    /**
     * Returns a sheet with no fragment arguments; title and listener are supplied afterwards
     * through the setters.
     */
    public static ExportPdfSuccessDialogFragment newInstance() {
        ExportPdfSuccessDialogFragment fragment = new ExportPdfSuccessDialogFragment();
        new Bundle();
        return fragment;
    }

    public void setOnExportClickListener(View.OnClickListener listener) {
        onExportClickListener = listener;
    }

    public ExportPdfSuccessDialogFragment() {
        title = "";
        subtitle = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_pdf_success_dialog, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the bottom-sheet container's background so the rounded white drawable on the
        // content view shows its corners. It runs in onStart because the dialog window exists by
        // then.
        getDialog().getWindow().findViewById(R.id.design_bottom_sheet).setBackground(new ColorDrawable(Color.TRANSPARENT));

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        float r = DensityUtil.dp2px(12);
        // Radii are four x/y pairs, clockwise from top-left, so only the two top corners get 12dp
        // and the bottom corners stay square.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        view.setBackground(drawable);

        titleView = view.findViewById(com.garlanex.search.R.id.tv_title);
        exportPdfButton = view.findViewById(R.id.tv_export_pdf);
        protocolView = view.findViewById(R.id.tv_export_protocol);

        closeButton = view.findViewById(com.garlanex.debug.R.id.iv_close);
        if (this.title != null && !this.title.isEmpty())
            titleView.setText(this.title);

        exportPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's action runs first, and the sheet closes afterwards.
                onExportClickListener.onClick(view);
                dismiss();
            }
        });

        // setFlags replaces every paint flag, which drops anti-aliasing, so the next line turns it
        // back on.
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.getPaint().setAntiAlias(true);
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppConfig.getInstance().getBaseUrl();
                // The base URL and the fixed path are joined with no separator in between.
                CommonWebViewActivity.open(requireActivity(), url + "nwap/auditCriteria", false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close icon work even after the host has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Affects the shown text only if called before onViewCreated; later calls change the field
     * alone.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
