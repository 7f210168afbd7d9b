/*
 * A dialog fragment that inflates a caller-supplied layout, spans the screen width at the top, and
 * shows a promotional image taken from the home activity config. Callers build it with
 * newInstance, which packs the layout id and config into arguments; onCreate reads them back
 * before onCreateView inflates. The image plays as an SVGA animation when its URL ends in "svga"
 * and is loaded with Glide otherwise. Tapping whichever image is shown starts the login flow,
 * whose callback dismisses the dialog and then runs the listener. The layout must contain
 * iv_close, iv_confirm and iv_confirm_image.
 */
package com.garlanex.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.common.base.ResolveShowBugDialogFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ui.home.ChannelPresenter
import com.garlanex.store.utils.SvgaPlayerHelper
import com.garlanex.user.LoginProvider
import com.opensource.svgaplayer.SVGAImageView

class CommonActivityDialog : ResolveShowBugDialogFragment() {

    /**
     * Held only in this field, unlike layoutId and activityConfig, which are restored from
     * arguments.
     */
    private var listener: (() -> Unit)? = null
    private var layoutId = 0
    private var activityConfig: HomeActivityConfigInfo? = null
    companion object Factory {
        /**
         * These argument keys must match the ones onCreate reads.
         */
        fun newInstance(layoutId: Int, homeActivityConfigInfo: HomeActivityConfigInfo): CommonActivityDialog? {
            return CommonActivityDialog().apply {
                arguments = Bundle().apply {
                    putInt("mLayoutId", layoutId)
                    putSerializable("homeActivityConfigInfo", homeActivityConfigInfo)
                }
            }
        }
    }

    fun setListener(listener: (() -> Unit)) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window attributes are set here because the dialog's window exists by now; dim 0.7
        // darkens the content behind the see-through background.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.7f)
            setGravity(Gravity.TOP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the fragment has no arguments, as happens when it is made without
        // newInstance.
        layoutId = arguments?.getInt("mLayoutId")!!
        activityConfig = arguments?.getSerializable("homeActivityConfigInfo") as HomeActivityConfigInfo?
    }

    private val helper = ChannelPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //关闭按钮
        view.findViewById<ImageButton>(R.id.iv_close).let {
            it.setOnClickListener { dismissAllowingStateLoss() }
        }
        // With no image URL, both image views keep their layout-defined visibility. The suffix
        // check is case-sensitive, so "promo.svga" takes the SVGA branch and "promo.SVGA" goes to
        // Glide.
        if (activityConfig?.home_dialog?.image_url != null) {
            if (activityConfig?.home_dialog?.image_url!!.endsWith("svga")) {
                val iv_confirm = view.findViewById<SVGAImageView>(R.id.iv_confirm)
                iv_confirm.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_confirm_image).visibility = View.GONE
                // This local helper shadows the ChannelPresenter field of the same name within
                // this block.
                val helper = SvgaPlayerHelper(requireContext(), iv_confirm)
                helper.init()
                // 加载远程动画
                helper.load(activityConfig?.home_dialog?.image_url)
                helper.start()
            } else {
                view.findViewById<ImageView>(R.id.iv_confirm_image).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_confirm).visibility = View.GONE
                val requestManager: RequestManager = Glide.with(requireActivity())
                requestManager.load(activityConfig?.home_dialog?.image_url).into(view.findViewById<ImageView>(R.id.iv_confirm_image))
            }
        }

        //立即领取按钮
        view.findViewById<SVGAImageView>(R.id.iv_confirm).let {
            // Both image views get a handler, but only the one made visible above can be tapped.
            it.setOnClickListener {
                LoginProvider.openLoginWithCallback(requireActivity(), "优惠券弹窗") {
                    // The dialog is dismissed before the listener runs.
                    dismissAllowingStateLoss()
                    listener?.invoke()
                }
            }
        }

        view.findViewById<ImageView>(R.id.iv_confirm_image).let {
            it.setOnClickListener {
                LoginProvider.openLoginWithCallback(requireActivity(), "优惠券弹窗") {
                    dismissAllowingStateLoss()
                    listener?.invoke()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
