/*
 * Shows a guide panel linking to the "home_center_guide" page when the user is logged in, the
 * preference data asks for it, the preference sub-screen is not showing, and a stored flag says
 * the guide was never shown. onCreateView builds the binding before it wires the listeners and
 * starts initData. initData checks those conditions in a coroutine and hides the panel again on
 * any login state event.
 */
package com.garlanex.store.ui.home.preferGuide

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.RxSchedulers
import com.common.core.storage.LocalStore
import com.garlanex.core.EventBus
import com.garlanex.preferNew.PreferSubActivity
import com.garlanex.preferNew.data.PreferRepositoryProvider
import com.garlanex.store.R
import com.garlanex.store.databinding.StoreFragmentPreferGuideBinding
import com.garlanex.user.event.LoginStateEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/**
 * use to show the prefer guide
 */
class PreferGuideFragment : Fragment() {
    private lateinit var binding: StoreFragmentPreferGuideBinding
    /**
     * Created on first use with no locking. It is read only from click listeners and the
     * lifecycleScope coroutine, and both run on the main thread.
     */
    private val mJumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var loginStateDisposable: Disposable? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.store_fragment_prefer_guide,
            container,
            false,
        )
        binding.lifecycleOwner = this
        bindClickListeners()
        initData()
        return binding.root
    }

    private fun initData() {
        lifecycleScope.launch {
            // 在请求的基础上加上条件
            val prefer = PreferRepositoryProvider.instance.getMyPrefer()
            // The flag check comes last, so the short-circuit uses up the one-time flag only when
            // every other condition passes. A null prefer or a null show keeps the panel hidden.
            if (mJumpProvider.isLoggedIn() && prefer?.show == true && !PreferSubActivity.isShowing() && shouldShowGuideOnce()) {
                binding.clMain.visibility = View.VISIBLE
            }

        }
        // Disposing any earlier subscription leaves a single listener when the view is recreated
        // and initData runs again.
        loginStateDisposable?.dispose()
        loginStateDisposable = EventBus.CoreEventBus.getInstance().toObservable(LoginStateEvent::class.java)
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                binding.clMain.visibility = View.GONE
            }, IgnoreErrorConsumer )
    }

    /**
     * Giving the subscription an error handler keeps stream errors away from RxJava's global error
     * handler.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // errors of the event stream are ignored
        }
    }

    private fun shouldShowGuideOnce(): Boolean {
        // The flag reads as true when nothing is stored and is cleared on the first true read, so
        // later calls return false.
        if(LocalStore.getBoolean(requireContext(), "isShowPreferGuide", true)) {
            LocalStore.putBoolean(requireContext(),"isShowPreferGuide", false)
            return true
        }
        return false
    }

    private fun bindClickListeners() {
        // 设置10s后显示关闭按钮
        mainHandler.postDelayed({
            binding.ivClose.visibility = View.VISIBLE
        }, 10000)
        binding.clMain.setOnClickListener {
            mJumpProvider.openPage(requireContext(), "home_center_guide")
        }
        binding.ivClose.setOnClickListener {
            binding.clMain.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        loginStateDisposable?.dispose()
        loginStateDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }
}
