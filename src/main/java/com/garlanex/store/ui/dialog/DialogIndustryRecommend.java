/*
 * Dialog that greets the user by name and recommends an industry template column, with the
 * industry name coloured in the text. showWithContent stores both strings in fields and in the
 * arguments bundle, and onCreateView renders them after binding the views. The OK button posts a
 * request through DialogService and dismisses when it completes. The change button routes to
 * another page through the JumpProvider service and dismisses at once, while the close button only
 * dismisses. onDestroy disposes any request still running.
 */
package com.garlanex.store.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.common.base.ResolveShowBugDialogFragment;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.utils.RxSchedulers;
import com.common.net.ApiClient;
import com.garlanex.store.R;
import com.garlanex.store.data.dialog.DialogService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DialogIndustryRecommend extends ResolveShowBugDialogFragment {

    private static final String TAG = "DialogIndustryRecommend";
    private ImageView closeButton;
    private TextView userText;
    private TextView changeText;
    private TextView okText;
    private TextView recommendText;
    /**
     * Holds the subscription of the latest OK request so it can be replaced on a new tap or
     * disposed in onDestroy.
     */
    private Disposable disposable;
    private String userName, industryName;

    private void initView(View v) {
        closeButton = v.findViewById(R.id.iv_close);
        userText = v.findViewById(R.id.tv_user);
        changeText = v.findViewById(R.id.tv_change);
        okText = v.findViewById(R.id.tv_ok);
        recommendText = v.findViewById(R.id.tv_recommend);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onComplete dismisses the dialog; on error the dialog stays open and the
                // user can tap again.
                ApiClient.getInstance()
                        .create(DialogService.class)
                        .postRecommendIndustry()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Each new subscription disposes the previous one first, so only
                                // the latest request can still dismiss the dialog.
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                                disposable = d;
                            }

                            @Override
                            public void onNext(Object o) {
                                String logMessage = "onNext: " + o;
                            }

                            @Override
                            public void onError(Throwable e) {
                                String logMessage = "onFailure: " + e.getMessage();
                            }

                            @Override
                            public void onComplete() {
                                dismissAllowingStateLoss();
                            }
                        });

            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {
            // Looks up the provider registered under "/provider/jumpProvider" and casts it to
            // JumpProvider, so a route bound to another type throws ClassCastException here. The
            // dialog is dismissed right after the page opens.
            @Override
            public void onClick(View v) {
                ((JumpProvider) RouterManager.getInstance()
                        .build("/provider/jumpProvider")
                        .navigation())
                        .openPage(getContext(), "RecommendIndustryDialog");
                dismissAllowingStateLoss();
            }
        });
    }

    private void fillContent(String userName, String industryName) {

        // industryName must not be null, because indexOf and length are called on it below.
        String contentFirst = "根据您近期的使用习惯，为您推荐了" + industryName + "模板专栏，行业各营销节点的模板因有尽有，快来看看吧";
        SpannableStringBuilder builder = new SpannableStringBuilder(contentFirst);
        // indexOf takes the first match, so if the name also occurs in the fixed prefix, the
        // colour lands there. The prefix is 16 characters, so "Food" gives index 16 and end 20;
        // foregroundLength is an end index, not a length.
        int foregroundIndex = contentFirst.indexOf(industryName);
        int foregroundLength = foregroundIndex + industryName.length();
        // EXCLUSIVE_INCLUSIVE means text later inserted right after the name would also take the
        // colour.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F7AC3D")), foregroundIndex, foregroundLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        recommendText.setText(builder);
        userText.setText(String.format("亲爱的%s", userName));
    }

    public static DialogIndustryRecommend newInstance() {
        Bundle bundle = new Bundle();
        DialogIndustryRecommend fragment = new DialogIndustryRecommend();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getContext() != null) {
            // Builds a plain Dialog with the fragment's theme so the transparent background and
            // half dim are set on its window. Without a context it falls back to the default
            // dialog.
            Dialog dialog = new Dialog(getContext(), getTheme());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.5f);
            }

            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_dialog_industry_recommend, parent, false);
        initView(v);
        // Both values come from showWithContent, which also keeps them in the arguments so they
        // survive recreation.
        Bundle args = getArguments();
        // Values in the arguments win, and the fields serve as the default when a key is missing.
        if (args != null) {
            userName = args.getString("userName", userName);
            industryName = args.getString("industryName", industryName);
        }
        // Runs after initView because it writes into recommendText and userText.
        fillContent(userName, industryName);
        return v;
    }

    @Override
    public void onDestroy() {
        // Cancels an in-flight OK request so its onComplete cannot dismiss a destroyed fragment.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public void showWithContent(@NonNull FragmentManager manager, @Nullable String tag, String userName, String acronym) {
        Bundle args = getArguments();
        // newInstance already sets an empty bundle, so this branch only covers instances built
        // another way. The arguments are filled before show() so the same values exist if the
        // fragment is recreated.
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString("userName", userName);
        // The parameter named acronym is stored as the industry name that is shown and coloured in
        // the text.
        args.putString("industryName", acronym);
        this.userName = userName;
        this.industryName = acronym;
        super.show(manager, tag);
    }
}
