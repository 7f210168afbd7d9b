/*
 * Shows a dismissible coupon banner whose visibility, title and button label come from LiveData on
 * CouponGuideBottomViewModel. onCreateView inflates the binding and sets the click handlers.
 * onViewCreated then observes the view model, so the binding must exist before those observers
 * run. A tap on the content does one of two things: it asks the view model to claim the coupon, or
 * it opens a page through a JumpProvider fetched from RouterManager. The close button only hides
 * the content in this view.
 */
package com.garlanex.store.ui.home.loginGuide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.store.R
import com.garlanex.store.databinding.StoreFragmentCouponGuideBottomBinding
import io.reactivex.disposables.Disposable

class CouponGuideBottomFragment : Fragment() {
    private var disposable: Disposable? = null;
    private var contentHidden = false

    private lateinit var binding: StoreFragmentCouponGuideBottomBinding
    private val viewModel by viewModels<CouponGuideBottomViewModel> { CouponGuideBottomViewModelProvider() }

    /**
     * Resolved from the router on first access. NONE mode skips locking, since the only reader is
     * a click listener running on the main thread.
     */
    private val jumpProviderLazy: Lazy<JumpProvider> = lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    private val jumpProvider: JumpProvider
        get() = jumpProviderLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding =
            DataBindingUtil.inflate(inflater, R.layout.store_fragment_coupon_guide_bottom, container, false)
        // Hiding here does not reach the view model, so a later true from viewModel.visible shows
        // the content again.
        binding.closeButton.setOnClickListener {
            contentHidden = true
            binding.clContent.visibility = View.GONE
        }
        binding.clContent.setOnClickListener {
            // Compares the displayed label string, not an enum. Only a label equal to RECEIVE's
            // text claims the coupon. Any other value, including null before the first emission,
            // opens the coupon page instead.
            if (viewModel.buttonText.value == ButtonText.RECEIVE.text) {
                viewModel.claimCoupon();
            } else {
                jumpProvider.openPageWithJsonTail(
                    requireContext(),
                    true,
                    "home_bottom_coupon",
                    null,
                    null
                )
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers bound to viewLifecycleOwner stop when the view is destroyed, so they never
        // write to a binding whose views are gone.
        viewModel.visible.observe(viewLifecycleOwner) {
            binding.clContent.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.title.observe(viewLifecycleOwner) {
            binding.tvTitle.text = it
        }

        viewModel.buttonText.observe(viewLifecycleOwner) {
            binding.tvButton.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
    }
}
