package com.garlanex.app.store.ui.activity

import com.garlanex.app.di.component.ActivityComponent
import com.garlanex.app.mvp.presenter.ChangePhonePresenter
import com.garlanex.app.mvp.presenter.NoticePresenter

/*
 * The injections of the screens of this package whose presenters are @Inject fields: the component hands each its
 * presenter, built for the screen's activity.
 */

fun ActivityComponent.inject(activity: ChangePhoneActivity) {
    activity.mPresenter = ChangePhonePresenter(getActivity())
}

fun ActivityComponent.inject(activity: NoticeActivity) {
    activity.mPresenter = NoticePresenter(getActivity())
}
