/*
 * Shows a login prompt strip at the bottom of a page. Tapping it opens a web page, and its close
 * button hides it. At creation it is made visible only when the jump provider reports the feature
 * enabled and the user is logged out. While the view exists, login and logout events from the core
 * bus hide and show it. onDestroyView drops those subscriptions.
 */
package com.garlanex.store.ui.home.loginGuide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.RxSchedulers
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.databinding.StoreFragmentLoginGuideBinding
import com.garlanex.user.event.LoginEvent
import com.garlanex.user.event.LogoutEvent
import com.garlanex.user.data.user.DefaultUserRepo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class LoginGuideBottomFragment : Fragment() {
    private lateinit var binding: StoreFragmentLoginGuideBinding
    private val disposables = CompositeDisposable()

    /**
     * Looked up through the router on first use. LazyThreadSafetyMode.NONE adds no locking, and
     * the value is only read from view creation and click callbacks.
     */
    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    companion object {
        @JvmStatic
        fun newInstance(): LoginGuideBottomFragment {
            return LoginGuideBottomFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.store_fragment_login_guide,
            container,
            false
        )

        // Close hides the strip only for this view, and a later logout event shows it again.
        binding.closeButton.setOnClickListener {
            binding.clContent.visibility = View.GONE
        }

        binding.clContent.setOnClickListener {
            jumpProvider.openWebPage(requireActivity(), "bottom_login_guide")
        }

//        首先符合条件，其次没有登录才会显示
        if (jumpProvider.isFeatureEnabled() && !DefaultUserRepo.getInstance().isLogin) {
            binding.clContent.visibility = View.VISIBLE
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribed here and cleared in onDestroyView, so these callbacks touch binding only
        // while the view exists.
        disposables.add(CoreEventBus.get()
            .ofRxType(LoginEvent::class.java)
            .compose(RxSchedulers.io_main())
            .subscribe(Consumer<LoginEvent?> {
                binding.clContent.visibility = View.GONE
            }, HideErrorConsumer()))

        // A logout shows the strip without checking isFeatureEnabled again.
        disposables.add(CoreEventBus.get()
            .ofRxType(LogoutEvent::class.java)
            .compose(RxSchedulers.io_main())
            .subscribe(
                Consumer<LogoutEvent?> {
                    binding.clContent.visibility = View.VISIBLE
                },
                ShowErrorConsumer()
            ))
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a recreated view can subscribe
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Both consumers drop stream errors instead of passing them to RxJava's default handler.
     */
    private class HideErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) { // do nothing
        }
    }

    private class ShowErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) { // do nothing
        }
    }
}
