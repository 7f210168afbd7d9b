package com.garlanex.app.base.user;

import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.presenter.login.UserManager;

/** The signed-in user of the account services, as the saved user file holds it; none when signed out. */
public class UserSession {

    private final String uid;

    private UserSession(String uid) {
        this.uid = uid;
    }

    /** The signed-in session, or null when signed out. */
    public static UserSession getInstance() {
        String uid = getUserId();
        return uid == null ? null : new UserSession(uid);
    }

    /** The push alias of this session: the signed-in uid, as MakaCommonActivity.addPushId binds it. */
    public String getPushId() {
        return uid;
    }

    public static boolean isLogin() {
        return UserManager.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** The signed-in user's id, or null when signed out. */
    public static String getUserId() {
        UserManager manager = UserManager.getInstance();
        return manager == null ? null : manager.getUid();
    }

    /** The signed-in user, or null. */
    public static UserDetailModel getCurrentUser() {
        UserManager manager = UserManager.getInstance();
        return manager == null ? null : manager.getUserModel();
    }
}
