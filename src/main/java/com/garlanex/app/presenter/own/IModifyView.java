package com.garlanex.app.presenter.own;

/**
 * A screen that edits the account's profile, told by ModifyUserPresenter when a change was saved.
 */
public interface IModifyView {

    /** Shows the saved change; what is the message code of the change. */
    void refresh(int what);
}
