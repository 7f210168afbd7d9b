package com.garlanex.store.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPUtils
import com.common.base.VerticalBannerView
import com.common.base.utils.ACache
import com.google.android.material.appbar.AppBarLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.R
import com.garlanex.store.ResourceData
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.data.SiteBean
import com.garlanex.store.ui.adapter.GoldResourceBannerAdapter
import com.garlanex.store.ui.floor.FloorNewFragment
import com.garlanex.store.ui.home.loginGuide.PurchaseVipBottomFragment
import com.garlanex.store.view.MySwipeRefreshLayout
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable

class HomeNewChannelFragment : BaseFragment(), HomeChannelView {

    companion object

    private var channelId: String = ""
    private var pageName: String = ""

    private var firstLoad : Boolean = false

    private var alias = ""

    //channelType
    private var channelType = "channel"

    private var listPosition = 0 // 在频道列表中的位置

    private var lastPosition = 0

    private lateinit var itemDecoration: RecyclerView.ItemDecoration

    private val maxItemCount = 2

    private var hasLoadedSites = false

    private var loadDisposable : Disposable? = null

    private var bannerLoaded = false
    private var loadDisposable2 : Disposable? = null

    private var isEmptyLayoutShown = false

    private var adDisposable : Disposable? = null

    private var listDisposable : Disposable? = null

    private var resourceDisposable : Disposable? = null

    private  var pageName2 : String? = null

    private var hasSiteData : Boolean = false

    private var  bannerDisposable : Disposable? = null

    private var hasCheckedLogin: Boolean = false

    private var bottomAddContents: ArrayList<ResourceDataCotnent>? = ArrayList()

    private var activityCards: ArrayList<ResourceDataCotnent>? = ArrayList()

    private var siteList: ArrayList<SiteBean>? = ArrayList()

    private var labelChangeDisposable: Disposable? = null

    private var templateName: String? = null
    private var isDataLoaded = false
    private var isLoading = false
    private var floorLoaded = false

    private var defaultChannelId: String? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var containerFragment: HomeContainerFragmentNewOne? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        childFragment.toString()
    }


    private val presenter = ChannelPresenter()

    private var floorFragment: FloorNewFragment? = null

    private  var vipDialog: PurchaseVipBottomFragment? = null // 会员开通弹窗实例

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        alias = arguments?.getString("alias") ?: ""
        pageName = arguments?.getString("siteName") ?: ""
        channelType = arguments?.getString("type") ?: "channel"
        // Bundle.getInt returns 0 for a missing key, so -1 is only used when the fragment has no
        // arguments bundle at all.
        listPosition = arguments?.getInt("position") ?: -1 // 获取频道在列表中的位置，默认值 -1 表示未设置
    }

    override fun onDestroyView() {
        val message = "$alias被销毁"
        presenter.detach()
        // 清理事件订阅
        listDisposable?.dispose()
        loadDisposable2?.dispose()
        labelChangeDisposable?.dispose()
        loadDisposable?.dispose()
        // Only interrupts the thread; it does not wait for it to stop.
        loadThread?.interrupt()
        
        // Must run before super.onDestroyView() while the view still exists; the !! throws if the
        // view or the banner is gone.
        view?.findViewById<VerticalBannerView>(R.id.vertical_banner)!!.stop()
        
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // bannerLoaded is also written by setPaused, so both set the same flag.
        bannerLoaded = true
    }

    override fun onResume() {
        super.onResume()
    }

    // 首次可见时加载数据并挂载楼层页面
    private fun lazyLoad() {
        // Runs only once both setFirstLoad(true) and setFragmentVisible(true) have been called;
        // clearing both flags means a later load needs both to be set again.
        if (firstLoad && isDataLoaded) {
            firstLoad = false
            isDataLoaded = false
            if (DefaultUserRepo.getInstance().isLogin()) {
                presenter.setLogin(true)
            }
            showLoading()
            // An empty alias loads sites with an empty type and skips loadChannel, and its floor
            // uses the fixed "home" key.
            if (alias.isEmpty()) {
                presenter.loadSites("", alias)
            } else {
                presenter.loadSites("site", alias)
            }
            if (alias.isNotEmpty()) {
                presenter.loadChannel(alias)
            }
            loadChannelHeader()
            loadChannelBanner()
            // The presenter loads above still start when detached, but the child transaction below
            // needs the fragment attached to childFragmentManager.
            if (!isAdded) {
                return
            }
            if (alias.isEmpty()) {
                floorFragment = FloorNewFragment.newInstance("home", pageName, "home")
            } else {
                floorFragment = FloorNewFragment.newInstance(alias, pageName, channelType)
            }
            // 楼层回到顶部时，把 AppBar 偏移到楼层容器的位置
            floorFragment?.setScrollToTopListener {
                val top = view?.findViewById<FrameLayout>(R.id.frameLayout)!!.top
                view?.findViewById<FrameLayout>(R.id.frameLayout)!!.paddingTop
                // Throws if the AppBar's layout params are not CoordinatorLayout.LayoutParams; a
                // behavior of another type leaves the offset untouched.
                val layoutParams = view?.findViewById<AppBarLayout>(R.id.appbar)!!.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                if (behavior is AppBarLayout.Behavior) {
                    // Always ends up negative whatever the current sign, e.g. offset 40 or -40
                    // with the frame at top 300 gives -340, pushing the AppBar up by its old
                    // offset plus the frame top.
                    behavior.topAndBottomOffset = -(Math.abs(behavior.topAndBottomOffset) + top)
                }
            }
            // Allowing state loss keeps this from throwing when the load finishes after the state
            // has been saved.
            childFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, floorFragment!!)
                .commitAllowingStateLoss()
        }
    }

    private lateinit var stringArrayProvider: () -> Array<String>

    private var bannerAdapter: GoldResourceBannerAdapter? = null

    private var resourceGroups: ArrayList<List<ResourceDataCotnent>> = ArrayList()
    private var allContents: ArrayList<ResourceDataCotnent> = ArrayList() // 存储所有原始内容项

    private var disposable: Disposable? = null
    private var loadThread : Thread? = null
    private var mainHandler: Handler? = null

    private var activityConfig : HomeActivityConfigInfo?= null

    private var resourceData: ResourceData? = null

    private  var newVipFragment: PurchaseVipBottomFragment? = null

        // 根据站点列表缓存决定展示错误页还是内容
        override fun onDataReady() {
            // The error page depends only on whether the cached "home_site_list" exists, not on
            // what this load returned; isRefreshing is cleared only on the content path.
            if (ACache.get(context, ACache.CacheType.INNER_CACHE).getAsObject("home_site_list") == null) {
                showError()
            } else {
                showContent()
                // Pull-to-refresh comes back only while hasSiteData is false, so a
                // setRefreshDisabled(true) call keeps it off here.
                if (hasSiteData == false){
                    view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isEnabled = true
                }
                view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing = false
            }
        }

        private fun updatePreferenceGuide() {
            val preferenceName = SPUtils.getInstance().getString("preference_name", "")

            // Null and empty are treated alike, both show the guide and open "home_center_guide".
            if (preferenceName.isNullOrEmpty()) {
                // 偏好名称为空，显示引导
                view?.findViewById<RelativeLayout>(R.id.rl_set_preference)!!.visibility = View.VISIBLE
                createJumpProvider().openPage(requireContext(),"home_center_guide")
            } else {
                // 偏好名称不为空，隐藏引导
                view?.findViewById<RelativeLayout>(R.id.rl_set_preference)!!.visibility = View.GONE
            }
        }

        // 记录当前布局位置
        private var frameLayoutTop = 0

        private var lastPosition2 = 0


        // 保存布局位置的方法
        private fun saveFrameLayoutTop() {
            // Throws if there is no view or no frameLayout, so call it only while the view exists.
            frameLayoutTop = view?.findViewById<FrameLayout>(R.id.frameLayout)?.top!!
        }


        fun setHasLoadedSites(loaded: Boolean) {
            hasLoadedSites = loaded
        }

        fun setEmptyLayoutShown(isShown: Boolean) {
            isEmptyLayoutShown = isShown
        }

        fun setFragmentVisible(visible: Boolean) {
            // The visibility flag is kept in isDataLoaded, which is also what isFragmentVisible
            // returns and lazyLoad checks.
            isDataLoaded = visible
        }

        fun setRefreshDisabled(disabled: Boolean) {
            // The swipe layout is disabled whatever the argument is; only hasSiteData follows it.
            hasSiteData = disabled
            // 关闭下拉刷新
            swipeRefreshLayout?.isEnabled = false

        }

        fun setPaused(paused: Boolean) {
            bannerLoaded = paused
        }

        fun getBottomContents(): ArrayList<ResourceDataCotnent>? {
            return bottomAddContents
        }

        fun setLoading(loading: Boolean) {
            isLoading = loading
        }

        fun setFirstLoad(load: Boolean) {
            firstLoad = load
        }

        fun isFragmentVisible(): Boolean {
            return isDataLoaded
        }

        fun getVipDialog(): PurchaseVipBottomFragment? {
            return vipDialog
        }

        fun getSecondVipDialog(): PurchaseVipBottomFragment? {
            return newVipFragment
        }

        fun isLoading(): Boolean {
            return isLoading
        }

        fun getMaxItemCount(): Int {
            return maxItemCount
        }

        fun getPermissionsProvider() = stringArrayProvider

        fun getTopContents(): ArrayList<ResourceDataCotnent>? {
            return activityCards
        }

        fun getItemDecoration(): RecyclerView.ItemDecoration {
            return itemDecoration
        }

        fun getContainerFragment(): HomeContainerFragmentNewOne? {
            return containerFragment
        }

        fun getSiteDisposable(): Disposable? {
            return loadDisposable2
        }
        fun getTabIndex(): Int {
            return lastPosition
        }

}
