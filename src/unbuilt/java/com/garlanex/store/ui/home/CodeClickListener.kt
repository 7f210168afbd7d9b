/*
 * Forwards each coupon code to handleCode on the presenter of the job's fragment, doing nothing
 * when getPresenter returns null.
 */
package com.garlanex.store.ui.home

class CodeClickListener internal constructor(
    private val job: ChannelResourceJob
) : MiddleVerticalBannerRecyclerAdapter.CouponCodeListener {
    override fun onCouponCode(code: String) {
        HomeNewChannelFragment.getPresenter(job.fragment)?.handleCode(code)

    }
}
