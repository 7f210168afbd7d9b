/*
 * Shows the result of a purchase. It fetches the user's memberships, picks the one whose alias
 * matches the purchased alias, and fills in its end date; for two team aliases it also sets a type
 * line and a background. The alias comes in through the newInstance arguments and is read in
 * onCreate, before onViewCreated starts the load. The request's Disposable is saved in onSubscribe
 * and disposed in onDestroyView, and retry runs the same load again. Both buttons open another
 * screen and finish the host activity.
 */
package com.garlanex.app.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.R
import com.garlanex.app.home.HomeNavigator
import com.garlanex.app.vip.info.VipInfoActivity
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.disposables.Disposable

class VipPurchaseSuccessFragment : BaseFragment(R.layout.vip_purchase_success_fragment) {

    companion object {
        private const val ARG_ALIAS = "arg_alias"

        /**
         * The alias goes in the arguments Bundle rather than a constructor, so it survives when
         * the system recreates the fragment.
         */
        fun newInstance(alias: String): VipPurchaseSuccessFragment {
            return VipPurchaseSuccessFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ALIAS, alias)
                }
            }
        }
    }

    private lateinit var alias: String

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without newInstance, since every later step filters by
        // alias.
        alias = requireNotNull(arguments?.getString(ARG_ALIAS))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_vip_detail).setOnClickListener {
            startActivity(Intent(context, VipInfoActivity::class.java))
            // Finishing the host removes the success screen, so Back does not return to it.
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_use).setOnClickListener {
            HomeNavigator.navigate(context, 0)
            activity?.finish()
        }
        // The load runs each time the view is created, so a view rebuilt from the back stack
        // fetches again.
        loadUserVips()
    }

    private fun loadUserVips() {
        // The loading state stays until onNext calls showContent or onFailure calls showError.
        showLoading()
        DefaultUserRepo.getInstance().getUserVipsObservable()
                .compose(RxSchedulers.transformer())
                .subscribe(object : ResponseObserver<List<VipInfo>>() {
                    override fun onFailure(e: Throwable?) {
                        this@VipPurchaseSuccessFragment.showError()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Saved so that onDestroyView can cancel the request.
                        disposable = d
                    }

                    override fun onNext(t: List<VipInfo>) {
                        showContent()
                        // Only the first membership with a matching alias is used. If none
                        // matches, the content is still shown and the date and type views keep
                        // their layout defaults.
                        t.firstOrNull {
                            it.alias == alias
                        }?.let { vipInfo ->
                            requireView().findViewById<TextView>(R.id.tv_end_date).text = "会员有效期至 ${vipInfo.endDate}"
                            // Only these two aliases change the type text and the background; any
                            // other alias shows just the end date.
                            when (alias) {
                                "multi_super" -> {
                                    requireView().findViewById<TextView>(R.id.tv_vip_type).text = "已成功开通企业旗舰版会员"
                                    requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.vip_success_team_super)
                                }
                                "multi_senior" -> {
                                    requireView().findViewById<TextView>(R.id.tv_vip_type).text = "已成功开通企业高级版会员"
                                    requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.vip_success_team_senior)
                                }
                            }
                        }
                    }
                })
    }

    override fun retry() {
        // Runs the full load again, including showLoading.
        loadUserVips()
    }

    override fun onDestroyView() {
        // Disposed before the view is destroyed, so a late response cannot call requireView on a
        // view that no longer exists.
        disposable?.dispose()
        super.onDestroyView()
    }
}
