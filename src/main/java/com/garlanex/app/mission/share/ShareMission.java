package com.garlanex.app.mission.share;

import com.garlanex.app.presenter.homepage.MakaBasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;

/**
 * A request of the share dialog: its answer goes to the presenter, in a message whose messageType
 * says which request it was.
 */
public abstract class ShareMission {
    /** Saving a work's share settings. */
    public static final int SHARE_UPDATE = 1;

    protected final MakaBasePresenter presenter;

    protected ShareMission(MakaBasePresenter presenter) {
        this.presenter = presenter;
    }

    protected PresenterMessage message(int messageType) {
        PresenterMessage message = PresenterMessage.create(MakaBasePresenter.TYPE_INIT, null);
        message.messageType = messageType;
        return message;
    }
}
