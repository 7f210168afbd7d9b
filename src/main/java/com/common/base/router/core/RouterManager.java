package com.common.base.router.core;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's entry to ARouter: routes by path, services by interface, and @Autowired injection.
 */
public final class RouterManager {

    public static final RouterManager instance = new RouterManager();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return instance;
    }

    /** A postcard for the route of that path (add extras, then navigation()). */
    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    /** The registered provider of that service interface. */
    public <T> T navigation(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    /** Fills the @Autowired fields of the activity or fragment from its extras. */
    public void inject(Object target) {
        ARouter.getInstance().inject(target);
    }
}
