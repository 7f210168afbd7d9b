package com.garlanex.app.login;

/**
 * Sets the injected members of LoginActivity, as Dagger generates it in the activity's package
 * (the presenter field is package-private); ActivityComponent.inject(LoginActivity) calls it.
 */
public final class LoginActivity_MembersInjector {
    private LoginActivity_MembersInjector() {
    }

    public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
        instance.presenter = presenter;
    }
}
