package com.common.base;

import com.common.net.ApiClient;
import com.garlanex.user.data.user.DefaultUserRepo;

/**
 * The app's services of the signed-in account: the HTTP services (created on the app's API client) and
 * whether a user is signed in.
 */
public final class AccountManager {

    public static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /** The Retrofit service of that interface. */
    public static <T> T create(Class<T> service) {
        return ApiClient.getInstance().create(service);
    }

    public static <T> T get(Class<T> service) {
        return create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    public boolean isLogin() {
        return DefaultUserRepo.getInstance().isLogin();
    }
}
