/*
 * Shows a full-width agreement dialog that the user cannot cancel, and reports their choice
 * through OnProtocolActionListener. onStart sizes the window and turns off back-key and
 * outside-tap closing before the base class shows the dialog. onViewCreated adds tap prompts and
 * hands the views to setupProtocolText. That method parses two HTML string resources and rebuilds
 * every link as a coloured CustomUrlSpan, then binds the two buttons. Each button dismisses first
 * and then reports 1 for agree or disagreeCode for disagree; a null listener is skipped.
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
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ToastUtils;
import com.garlanex.app.R;
import com.garlanex.app.login.newLogin.CustomUrlSpan;
import com.garlanex.app.util.LinkMovementHelper;

import org.jetbrains.annotations.NotNull;

public class PrivateProtocolDialogFragment extends DialogFragment {

    private static final String TAG = "PrivateProtocolDialogFr";


    private int state = 0;

    private OnProtocolActionListener listener;
    /**
     * Codes handed to the listener. The second dialog reports 3 and 4 through the same interface,
     * so one listener shared by both can tell which dialog answered.
     */
    public static int agreeCode = 1, disagreeCode = 2;

    /**
     * Package-private, so only classes in this package can implement it or pass it to setListener.
     */
    interface OnProtocolActionListener {
        public void onClick(int code);//1 同意 2不同意
    }


    /**
     * Attaches an empty argument Bundle; nothing reads arguments, so all content comes from
     * resources and setListener.
     */
    public static PrivateProtocolDialogFragment newInstance() {
        PrivateProtocolDialogFragment fragment = new PrivateProtocolDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_private_protocol, container, false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Window changes are made before super.onStart because the base class shows the dialog
        // there. Any exception, such as a missing dialog or window, is printed and the dialog
        // still starts.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Full screen width and content height; the transparent background removes the default
            // window frame behind the layout.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
            // Neither outside taps nor the back key close it, so the user can leave only through
            // the two buttons.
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
        // Taps on the body never dismiss; they only show the prompt text in a toast.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("请同意使用协议");
            }
        });
        // The scroll area gets its own copy of the same prompt.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("请同意使用协议");
            }
        });
        // Called here because it looks up the button views from the inflated root.
        setupProtocolText(view,tv_maka_protocol,tv_protocol_fix);
    }

    /**
     * Sets both texts from HTML, swaps each link span for a CustomUrlSpan plus a colour span over
     * the same range, and then binds the agree and disagree buttons.
     */
    private void setupProtocolText(@NotNull View view, TextView tv_maka_protocol, TextView tv_protocol_fix) {

        String s = getString(R.string.maka_private_protocol);

        Spanned htmlText;
        Spanned htmlText_fix;
        String s_fix = getString(R.string.maka_protocol_fix);
        // FROM_HTML_MODE_LEGACY matches the behaviour of the one-argument fromHtml used below API
        // 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
            htmlText_fix = Html.fromHtml(s_fix, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlText = Html.fromHtml(s);
            htmlText_fix = Html.fromHtml(s_fix);
        }

        tv_maka_protocol.setText(htmlText);
        tv_protocol_fix.setText(htmlText_fix);

        // A movement method makes the TextView hold its text as a Spannable, which the instanceof
        // checks below depend on. Without it the link rewrite would be skipped.
        tv_maka_protocol.setMovementMethod(LinkMovementHelper.getInstance());
        tv_protocol_fix.setMovementMethod(LinkMovementHelper.getInstance());

        CharSequence text = tv_maka_protocol.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_maka_protocol.getText();
            // Spans are read from the shown text, but the copy has all spans cleared. Only the
            // link and colour spans added in the loop survive, so any other HTML styling is
            // dropped.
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
                // Start and end come from the original spans. They stay valid in the copy because
                // it holds the same characters.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#187CEA")), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_maka_protocol.setText(style);

        }
        // Same rewrite for the second text; here the cast reuses text_fix directly.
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
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host state
        // has been saved. The listener is told after the dismiss is requested.
        view.findViewById(R.id.tv_not_agree).setOnClickListener(view1 -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClick(disagreeCode);
            }
        });
        view.findViewById(R.id.tv_agree).setOnClickListener(view1 -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                // Reports the literal 1, the same value as agreeCode.
                listener.onClick(1);
            }
        });

    }

    /**
     * Must be set before a tap, or the result is not delivered anywhere.
     */
    public void setListener(OnProtocolActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
