/*
 * Shows a second agreement dialog with the same text handling as PrivateProtocolDialogFragment,
 * sized by a dimension resource and built on ResolveShowBugDialogFragment. It reports agreeCode 3
 * or disagreeCode 4 through the first dialog's OnProtocolActionListener. onStart sets the window
 * and blocks cancelling before the base onStart runs. onViewCreated installs the scroll-area
 * prompt and calls setupProtocolText, which parses two HTML strings, swaps every link for a
 * coloured CustomUrlSpan and binds the buttons. The button handlers call the listener with no null
 * check, so setListener must be called before the dialog is shown.
 */
package com.garlanex.app.splash;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.common.base.ResolveShowBugDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.login.newLogin.CustomUrlSpan;
import com.garlanex.app.util.LinkMovementHelper;

import com.common.base.log.EventTracker;

import org.jetbrains.annotations.NotNull;

public class PrivateProtocolDialogFragmentTwo extends ResolveShowBugDialogFragment {

    private static final String TAG = "PrivateProtocolDialog2";


    private int state = 0;

    /**
     * Typed with the first dialog's package-private interface, which ties this class to the same
     * package.
     */
    private PrivateProtocolDialogFragment.OnProtocolActionListener listener;
    /**
     * Distinct from the first dialog's 1 and 2, so a listener shared with it can tell which dialog
     * answered.
     */
    public static int agreeCode = 3, disagreeCode = 4;


    /**
     * The empty argument Bundle is never read; content comes from resources and setListener.
     */
    public static PrivateProtocolDialogFragmentTwo newInstance() {
        PrivateProtocolDialogFragmentTwo fragment = new PrivateProtocolDialogFragmentTwo();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_private_protocol_two, container, false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Window changes come before super.onStart, which shows the dialog. A missing dialog or
        // window is caught and printed.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Width follows a dimension resource instead of MATCH_PARENT, so it can differ per
            // screen configuration.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.sw_px_320);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
            // Outside taps and the back key are both ignored, leaving the two buttons as the
            // user's only way out.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_maka_protocol = view.findViewById(R.id.tv_maka_protocol);
        TextView tv_protocol_fix = view.findViewById(R.id.tv_protocol_fix);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        // Only the scroll area shows the prompt here; the root view has no tap listener.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("请同意使用协议");
            }
        });
        setupProtocolText(view, tv_maka_protocol, tv_protocol_fix);

    }

    /**
     * Parses the two HTML resources, rewrites each link into a CustomUrlSpan with a colour span
     * over the same range, then binds the buttons.
     */
    private void setupProtocolText(@NotNull View view, TextView tv_maka_protocol, TextView tv_protocol_fix) {
        String s = getString(R.string.maka_protocol_again);
        Spanned htmlText;
        Spanned htmlText_fix;
        String s_fix = getString(R.string.maka_protocol_fix);
        // FROM_HTML_MODE_LEGACY keeps the parsing in line with the one-argument call used below
        // API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
            htmlText_fix = Html.fromHtml(s_fix, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlText = Html.fromHtml(s);
            htmlText_fix = Html.fromHtml(s_fix);
        }

        tv_maka_protocol.setText(htmlText);
        // Setting the movement method before getText makes the text a Spannable, so the rewrite
        // below runs.
        tv_maka_protocol.setMovementMethod(LinkMovementHelper.getInstance());
        tv_protocol_fix.setText(htmlText_fix);
        tv_protocol_fix.setMovementMethod(LinkMovementHelper.getInstance());

        CharSequence text = tv_maka_protocol.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_maka_protocol.getText();
            // Links are read from the shown text, while clearSpans empties the copy. Any HTML
            // styling besides the re-added link and colour spans is lost.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                CustomUrlSpan myURLSpan = null;
                //url.getURL()有时候可以用来判断跳转到哪个Url地址
                if (url.getURL().equals("https://vendor.example/app/member-policy.html")) {
                    myURLSpan = new CustomUrlSpan(url.getURL(), "《Demo用户使用协议》");
                } else {
                    myURLSpan = new CustomUrlSpan(url.getURL(), "《Demo隐私政策》");
                }
                // Offsets taken from the original spans fit the copy because its characters are
                // identical.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#187CEA")), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_maka_protocol.setText(style);

        }
        // Same rewrite applied to the second text.
        CharSequence text_fix = tv_protocol_fix.getText();
        if (text_fix instanceof Spannable) {
            int end = text_fix.length();
            Spannable sp = (Spannable) text_fix;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(sp);
            style.clearSpans();
            for (URLSpan url : urls) {
                CustomUrlSpan myURLSpan = null;
                //url.getURL()有时候可以用来判断跳转到哪个Url地址
                if (url.getURL().equals("https://vendor.example/app/member-policy.html")) {
                    myURLSpan = new CustomUrlSpan(url.getURL(), "《Demo用户使用协议》");
                } else {
                    myURLSpan = new CustomUrlSpan(url.getURL(), "《Demo隐私政策》");
                }
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#187CEA")), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_protocol_fix.setText(style);
        }
        view.findViewById(R.id.tv_not_agree).setOnClickListener(v -> {
            // Records the quit event with an empty int array before closing; agree records
            // nothing.
            EventTracker.track("private_policy_quit", new int[0]);
            dismissAllowingStateLoss();
            // With no listener set, this call throws a NullPointerException after the dismiss has
            // been requested.
            listener.onClick(disagreeCode);
        });

        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            listener.onClick(agreeCode);
        });


    }

    public void setListener(PrivateProtocolDialogFragment.OnProtocolActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
