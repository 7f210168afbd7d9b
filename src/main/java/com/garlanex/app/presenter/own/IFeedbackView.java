package com.garlanex.app.presenter.own;

/**
 * The feedback form, as SettingFeedbackPresenter drives it.
 */
public interface IFeedbackView {

    /** Empties the form once the feedback was sent. */
    void clearMessage();
}
