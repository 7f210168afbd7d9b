/*
 * When invoked, posts an RxSchedulers object built from the content's click_content to the core
 * event bus, after passing it the fragment's industryName through b and templatePreferName through
 * a.
 */
package com.garlanex.store.ui.home

import com.common.base.RxSchedulers
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.ResourceDataCotnent

class FloatViewProgramAction(private val content: ResourceDataCotnent, private val fragment: HomeNewChannelFragment):Function0<Unit> {
    override fun invoke() {
        CoreEventBus.getInstance()
                .post(RxSchedulers(content.click_content).apply {
                    b(fragment.industryName)
                    a(fragment.templatePreferName)
                })
    }
}
