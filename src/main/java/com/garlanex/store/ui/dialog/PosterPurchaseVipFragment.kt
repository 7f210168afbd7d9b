/*
 * Shows a tappable VIP purchase banner on the poster-purchase screen; each tap logs two tracking
 * events and then opens a page through a jump provider fetched from the router. Once the view
 * exists, it marks the coupon-guide view model with the poster-purchase origin, starts loading
 * unclaimed coupons and copies the model's title into the banner. If the model reports the guide
 * as not visible, a fixed promotional title is used and the button text is cleared.
 */
package com.garlanex.store.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.common.base.ClickTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.databinding.StoreFragmentPosterPurchaseVipBinding
import com.garlanex.store.ui.home.loginGuide.ButtonText
import com.garlanex.store.ui.home.loginGuide.CouponGuideBottomViewModel
import com.garlanex.store.ui.home.loginGuide.CouponGuideBottomViewModelProvider
import com.garlanex.store.ui.home.loginGuide.PageFrom

class PosterPurchaseVipFragment : Fragment() {
    private lateinit var binding: StoreFragmentPosterPurchaseVipBinding
    /**
     * The provider is looked up on the first tap and cached without locking, so it is meant to be
     * read only on the main thread.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * The view model is scoped to this fragment and built by the given factory.
     */
    private val viewModel: CouponGuideBottomViewModel by viewModels {
        CouponGuideBottomViewModelProvider()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToRoot leaves adding the view to the fragment manager.
        binding = DataBindingUtil.inflate(
                inflater, R.layout.store_fragment_poster_purchase_vip, container, false
        )
        // Both events are recorded before navigation starts, so a tap is counted even if opening
        // the page fails.
        binding.rootLayout.setOnClickListener {
            ClickTracker.instance.trackClick("export_banner_lite")
            ClickTracker.instance.trackEvent("export")
            mJumpProvider.openPageWithJsonTail(
                    requireContext(),
                    true,
                    "editor_preview_grafic",
                    null,
                    null
            )
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.pageFrom = PageFrom.POSTER_PURCHASE
        viewModel.loadUnclaimedCoupon()
        viewModel.visible.observe(viewLifecycleOwner, {
            if (!it) {
                viewModel.title.value = "限时充1年送1年，低至13元/月"
                viewModel.buttonText.value = ButtonText.NONE.text
            }
        })
        // The banner is refreshed only when the title changes; while the button reads the USE
        // label, the subtitle is shown in place of the title.
        viewModel.title.observe(viewLifecycleOwner, {
            if (viewModel.buttonText.value == ButtonText.USE.text) {
                binding.tvTitle.text = viewModel.subtitle.value
            } else {
                binding.tvTitle.text = it
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
