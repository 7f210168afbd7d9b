package com.garlanex.app.postereditor.presenter;

/** A presenter the editor holds for a work; it lets go of the work when the editor closes. */
public interface ProjectPresenter {

    void release();
}
