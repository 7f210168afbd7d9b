package com.garlanex.app.guard;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.user.DefaultUserRepo;

/** Whether the user may change a work: only when signed in; otherwise the sign-in opens. */
public final class EditGuard {

    private EditGuard() {
    }

    public static boolean canEdit(Context context) {
        if (DefaultUserRepo.getInstance().isLogin()) {
            return true;
        }
        if (context instanceof FragmentActivity) {
            LoginProvider.openLogin((FragmentActivity) context, "编辑器");
        }
        return false;
    }
}
