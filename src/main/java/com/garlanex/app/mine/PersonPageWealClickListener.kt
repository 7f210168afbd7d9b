/*
 * Acts on a tap on the welfare image, using only the first resource in the list. A coupon_code
 * item is redeemed through the presenter. Any other item is opened as a WeChat mini program when
 * its content contains the wxmini:/ marker, or else it is passed to the fragment's JumpProvider.
 */
package com.garlanex.app.mine

import android.view.View
import com.garlanex.app.wxapi.WXProgramUtil
import com.garlanex.store.ResourceDataCotnent

internal class PersonPageWealClickListener(
    private val resources: List<ResourceDataCotnent>,
    private val consumer: PersonPageWealConsumer
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (resources[0].click_type) {
            "coupon_code" -> {
                consumer.fragment.presenter?.redeemCode(resources[0].click_content)
            }

            else -> {
                if (resources[0].click_content.contains("wxmini:/")) {
                    // Every occurrence of the marker is removed, so wxmini:/pages/home becomes
                    // pages/home.
                    WXProgramUtil.goToWxMiniProgram(resources[0].click_content.replace("wxmini:/", ""))
                } else {
                    consumer.fragment.mJumpProvider.showMessage(
                        consumer.fragment.requireActivity(),
                        resources[0].click_content
                    )
                }

            }
        }
    }
}
