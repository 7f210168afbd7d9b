/*
 * Shows a paged feed of share, read and form events for the user's works, grouped under date rows,
 * and drives it through RadarPresenter via the RadarContract.RadarView callbacks. On each resume
 * the fragment asks for the collect state until onCollectOpened arrives; that calls
 * checkMarketEnable, and enableMarket then goes either to checkNeedInfo (unlocked) or to
 * checkTipsState (lock header plus upgrade banner), and both paths end in loadEvents. When
 * collection is closed, fake events are loaded and the bottom banner offers to open it. The work,
 * type and date filter fields are read by every request builder, and the isRefresh, loadMoreCursor
 * and currentDate fields are shared by loadEvents, the result callbacks and buildItems.
 */
package com.garlanex.market.radar

import com.common.base.log.EventTracker
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.AccountManager
import com.common.base.ClickTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.autoCleared
import com.common.ktex.logDebug
import com.garlanex.market.CalendarDialogFragment
import com.garlanex.market.FormDialogFragment
import com.garlanex.market.InfoDialogFragment
import com.garlanex.market.PushPermissionUtil
import com.garlanex.market.PushDialogFragment
import com.garlanex.market.R
import com.garlanex.market.adapter.RadarAdapter
import com.garlanex.market.bean.Content
import com.garlanex.market.bean.Radar
import com.garlanex.market.bean.RadarContent
import com.garlanex.market.bean.RadarDate
import com.garlanex.market.bean.RadarFactory
import com.garlanex.market.bean.TypeFilter
import com.garlanex.market.bean.WorkFilter
import com.garlanex.market.data.source.RadarRepository
import com.garlanex.market.opencollect.OpenCollectDialogFragment
import com.garlanex.market.prefs.MarketPreferences
import com.garlanex.user.data.user.DefaultUserRepo
import kotlinx.android.synthetic.main.market_radar_fragment1.*
import org.json.JSONObject

/**
 * Implements the presenter's view contract, so every override below is a callback the presenter
 * calls with results or state.
 */
class RadarFragment : Fragment(), RadarContract.RadarView {
  private var adapter by autoCleared<RadarAdapter>()
  private lateinit var presenter: RadarPresenter
  private lateinit var emptyView: View
  private var workId = ""
  /**
   * Becomes true only in onCollectOpened; until then the three filter buttons show a toast instead
   * of their popups, and onResume keeps rechecking the collect state.
   */
  private var collectOpened = false
  private var enableMarket = false
  private var isCollecting = false
  private var canTry = false
  private var canUpgrade = false
  private var needInfo = false
  /**
   * Set by each loadEvents call and read later by onGetRealEvents, onGetEmptyEvents and buildItems
   * to tell a pull or tap refresh apart from a full reload.
   */
  private var isRefresh = false
  /**
   * Accumulates counts from onNewEventsFound across polls until a refresh resets it to zero.
   */
  private var newEventCount = 0
  private lateinit var typeFilters: List<TypeFilter>
  /**
   * Index into typeFilters; 0 is the entry with the empty id, used until the type popup picks
   * another.
   */
  private var typeIndex = 0
  private var typePopup: TypePopupWindow? = null
  /**
   * Index into workFilters; meaningful only once the work popup has supplied a non-empty list, so
   * every request builder checks workFilters.isEmpty() first.
   */
  private var workIndex = 0
  private var workFilters = listOf<WorkFilter>()
  private var workPopup: WorkPopupWindow? = null
  private lateinit var jumpProvider: JumpProvider
  private lateinit var pullDrawable: Drawable
  private lateinit var pushDrawable: Drawable
  private lateinit var headerTextView: TextView
  private lateinit var headerLock: View
  private var collectOpenDate = ""
  /**
   * One of four literal states that select the banner text in updateBottomTip and the action of
   * the tv_intent click; onCheckTipsState and showOpenCollectTip are the only writers.
   */
  private var tipState = "state_open_collect"
  /**
   * Empty when no date range is chosen; otherwise a dash-separated day with a time appended by the
   * calendar listener.
   */
  private var startDate = ""
  private var endDate = ""
  /**
   * Action timestamp of the first item of the last real load, sent to checkNewEvents to count what
   * arrived after it.
   */
  private var lastActionTimestamp = ""
  /**
   * Action timestamp of the last item shown, used by loadOldEvents as the starting point of the
   * next older page.
   */
  private var loadMoreCursor = ""
  /**
   * Date of the last date row put in the list, so that load-more pages do not repeat a header for
   * a day already shown.
   */
  private var currentDate = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter is created here but attached only in onViewCreated and detached in
    // onDestroyView, so its callbacks match the view's lifetime.
    presenter = RadarPresenter(RadarRepository.getInstance())
    jumpProvider =
      RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    workId = arguments?.getString(ARG_WORK_ID).toString()
    // Order matters: typeIndex points into this list, and the popup is built from it, so position
    // 0 is the default filter with an empty id.
    typeFilters = arrayListOf(
        TypeFilter("全部", "", false),
        TypeFilter("转发", "track_share", false),
        TypeFilter("阅读", "track_pv", false),
        TypeFilter("表单", "track_form", false)
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.market_radar_fragment1, container, false)
  }

  /**
   * Detaches the presenter before the views go away so that late results do not reach destroyed
   * views; the work popup is released and nulled so the next view builds a new one.
   */
  override fun onDestroyView() {
    presenter.detach()
    workPopup?.release()
    workPopup = null
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // The collect state is checked again on every resume until it is seen as opened; after that a
    // return to the tab loads the events again.
    if (!collectOpened) {
      presenter.checkCollectState()
    } else {
      loadEvents("", false)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter.attach(this)
    val inflater = layoutInflater
    // Inflated against the RecyclerView's parent to get layout params but not attached; it is
    // added later as the adapter header and stays hidden until updateHeaderLock runs.
    headerLock = inflater.inflate(
        R.layout.market_item_lock,
        rv_radar.parent as ViewGroup,
        false
    )
    headerTextView = headerLock.findViewById(R.id.tv_try_now)
    headerTextView.setOnClickListener {
      ClickTracker.setSourceModule("business_opportunity")
      ClickTracker.setSourcePosition("business_opportunity_data_limit_tips")
      jumpProvider.openPageWithJsonTail(
          context, false, "business_opportunity_data_limit_tips", null, null
      )
    }
    headerLock.visibility = View.GONE
    // Inflated without a parent, so match-parent params are set by hand to let the empty view fill
    // the list area.
    emptyView = inflater.inflate(R.layout.market_radar_empty, null)
    emptyView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val shareWorkTv = emptyView.findViewById<TextView>(R.id.tv_share_work)
    val spanString = SpannableString("暂时未收集到传播数据，快去分享作品吧～")
    // The link covers exactly the four characters of the searched phrase: if it starts at index k,
    // the span runs from k to k+4.
    val start = spanString.lastIndexOf("分享作品")
    val end = start + 4
    val clickableSpan = object : ClickableSpan() {
      override fun onClick(v: View) {
        jumpProvider.openPageWithBundle(
            context, Bundle().apply { putInt("bundle_indicator_index", 3) }
        )
      }

      // Keeps the default link drawing and only forces the underline on.
      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
      }
    }
    val colorSpan = ForegroundColorSpan(Color.parseColor("#187CEA"))
    spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spanString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    shareWorkTv.text = spanString
    shareWorkTv.movementMethod = LinkMovementMethod.getInstance()
    // Bounds must be set because setCompoundDrawables, used for the filter arrows, draws a
    // drawable only at its own bounds.
    pullDrawable = resources.getDrawable(R.mipmap.data_pull)
    pullDrawable.setBounds(0, 0, pullDrawable.intrinsicWidth, pullDrawable.intrinsicHeight)
    pushDrawable = resources.getDrawable(R.mipmap.data_push)
    pushDrawable.setBounds(0, 0, pushDrawable.intrinsicWidth, pushDrawable.intrinsicHeight)
    // Pull-to-refresh stays off until the collect state is known; onCollectOpened, enableMarket
    // and updateBottomTip turn it on, onCollectClosed turns it off.
    srl_radar.isEnabled = false
    srl_radar.setOnRefreshListener {
      // A pull asks for events in the "new" direction and marks the load as a refresh, so results
      // are prepended and a count toast is shown.
      loadEvents("new", true)
    }
    ctv_work_filter.setOnClickListener {
      if (!ensureLogin()) {
        return@setOnClickListener
      }
      if (collectOpened) {
        EventTracker.trackEvent(
            "opportunity_click",
            JSONObject().apply {
              put("click_type", "work_filter")
            }
        )
        // The popup is built once on first use and reused; the callback stores the popup's current
        // work list so request builders can read workFilters[workIndex].
        if (workPopup == null) {
          context?.let {
            workPopup = object : WorkPopupWindow(it, view_shadow) {
              override fun onFilterSelected(index: Int, workFilters: List<WorkFilter>) {
                if (workIndex != index) {
                  this@RadarFragment.workFilters = workFilters
                  workIndex = index
                  loadEvents("", false)
                  var workName = workFilters[index].name
                  // The catch-all entry is labelled with the same short word as the type filter's
                  // default, and longer names are cut: a six-character name shows its first four
                  // characters plus an ellipsis.
                  if (workName == "选择所有作品") {
                    workName = "全部"
                  } else if (workName.length > 4) {
                    workName = "${workName.substring(0, 4)}…"
                  }
                  ctv_work_filter.text = workName
                  EventTracker.trackEvent(
                      "opportunity_work_filter",
                      JSONObject().apply {
                        put("work_id", workFilters[index].workId)
                        put("work_type", workFilters[index].storeCategoryName)
                        put("spec_name", workFilters[index].name)
                      }
                  )
                }
                // The arrow flips back to the pull drawable on every selection, even when the same
                // index is picked again, because show() below always flips it to the push
                // drawable.
                ctv_work_filter
                    .setCompoundDrawables(null, null, pullDrawable, null)
              }
            }
          }
        }
        workPopup?.show(ctv_work_filter, workIndex)
        ctv_work_filter
            .setCompoundDrawables(null, null, pushDrawable, null)
      } else {
        ToastUtil.showToast(context ?: return@setOnClickListener, "一键开启后才能使用筛选功能噢")
      }
    }

    ctv_type_filter.setOnClickListener {
      if (!ensureLogin()) {
        return@setOnClickListener
      }
      if (collectOpened) {
        EventTracker.trackEvent(
            "opportunity_click",
            JSONObject().apply {
              put("click_type", "action_filter")
            }
        )
        if (typePopup == null) {
          context?.let {
            // Built lazily like the work popup, but from the fixed typeFilters list, so only the
            // chosen index needs storing.
            typePopup = object : TypePopupWindow(it, view_shadow, typeFilters) {
              override fun onTypeSelected(index: Int) {
                if (typeIndex != index) {
                  typeIndex = index
                  loadEvents("", false)
                  ctv_type_filter.text = typeFilters[typeIndex].name
                  EventTracker.trackEvent(
                      "opportunity_action_filter",
                      JSONObject().apply {
                        put("action_type", typeFilters[typeIndex].name)
                      }
                  )
                }
                ctv_type_filter.setCompoundDrawables(null, null, pullDrawable, null)
              }
            }
          }
        }
        typePopup?.show(ctv_type_filter, typeIndex)
        ctv_type_filter.setCompoundDrawables(null, null, pushDrawable, null)
      } else {
        ToastUtil.showToast(context ?: return@setOnClickListener, "一键开启后才能使用筛选功能噢")
      }
    }
    ctv_date_filter.setOnClickListener {
      if (!ensureLogin()) {
        return@setOnClickListener
      }
      if (collectOpened) {
        // The calendar receives the date collection was opened, taken from onCollectOpened.
        val calendarDialogFragment = CalendarDialogFragment.newInstance("radar", collectOpenDate)
        calendarDialogFragment.setListener(object : CalendarDialogFragment.DateSelectListener {
          override fun onDatesSelected(startTime: String, endTime: String) {
            var isAll = false
            // Both ends empty means the range was cleared, so the label and the stored range are
            // reset and the tracking event reports the clear.
            if (startTime.isEmpty() && endTime.isEmpty()) {
              ctv_date_filter.text = "选择日期"
              startDate = ""
              endDate = ""
              isAll = true
            } else {
              ctv_date_filter.text = "$startTime-$endTime"
              // Dots in the picked days become dashes, and the start and end times stretch the
              // range over whole days, from 00:00:00 on the first day to 23:59:59 on the last.
              startDate = "$startTime 00:00:00".replace('.', '-')
              endDate = "$endTime 23:59:59".replace('.', '-')
            }
            EventTracker.trackEvent(
                "opportunity_time_filter",
                JSONObject().apply {
                  put("is_time_clear", isAll)
                  put("time_begin", startTime)
                  put("time_end", endTime)
                }
            )
            loadEvents("", false)
          }
        })
        calendarDialogFragment.show(childFragmentManager, "CalendarDialogFragment")
        EventTracker.trackEvent(
            "opportunity_click",
            JSONObject().apply {
              put("click_type", "time_filter")
            }
        )
      } else {
        ToastUtil.showToast(context ?: return@setOnClickListener, "一键开启后才能使用筛选功能噢")
      }
    }
    iv_close.setOnClickListener {
      rl_bottom_tip.visibility = View.GONE
    }
    // The three VIP states open the same page with the same source fields; only the open-collect
    // state opens the collect dialog, and any other state value throws.
    tv_intent.setOnClickListener {
      when (tipState) {
        "state_open_collect" -> openCollectDialog()
        "state_try_super_vip" -> {
          ClickTracker.setSourceModule("business_opportunity")
          ClickTracker.setSourcePosition("business_opportunity_bottom_banner")
          jumpProvider.openPageWithJsonTail(
              context, false, "business_opportunity_bottom_vip", null, null
          )
        }
        "state_open_super_vip" -> {
          ClickTracker.setSourceModule("business_opportunity")
          ClickTracker.setSourcePosition("business_opportunity_bottom_banner")
          jumpProvider.openPageWithJsonTail(
              context, false, "business_opportunity_bottom_vip", null, null
          )
        }
        "state_upgrade_super_vip" -> {
          ClickTracker.setSourceModule("business_opportunity")
          ClickTracker.setSourcePosition("business_opportunity_bottom_banner")
          jumpProvider.openPageWithJsonTail(
              context, false, "business_opportunity_bottom_vip", null, null
          )
        }
        else -> {
          throw AssertionError("when you see me, something must be wrong.")
        }
      }
    }
    rv_radar.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    adapter = RadarAdapter()
    adapter?.setListener(object : RadarAdapter.OnRadarActionListener {
      override fun onExtraIdClick(extraId: String) {
        FormDialogFragment.newInstance(extraId).show(childFragmentManager, "FormDialogFragment")
      }
    })
    // With a preload number of 3 the load-more listener fires when the list is scrolled to within
    // three items of its end, and each call pages older events from loadMoreCursor.
    adapter?.setEnableLoadMore(true)
    adapter?.setPreLoadNumber(3)
    adapter?.setOnLoadMoreListener(
        BaseQuickAdapter.RequestLoadMoreListener {
          EventTracker.trackSimpleEvent("opportunity_loadmore")
          loadOldEvents()
        }, rv_radar
    )
    // Header-and-empty mode keeps the lock header visible above the empty view when the list has
    // no items.
    adapter?.setEmptyView(emptyView)
    adapter?.addHeaderView(headerLock)
    adapter?.setHeaderAndEmpty(true)
    rv_radar.adapter = adapter
  }

  /**
   * Shows the lock header with text chosen by team membership, appends a clickable upgrade label
   * after it, and scrolls to the top so the header is in view.
   */
  private fun updateHeaderLock() {
    headerLock.visibility = View.VISIBLE
    val isTeamMember = jumpProvider.isLoggedIn() && DefaultUserRepo.getInstance().isInTeam()
    val spanString = if (isTeamMember) {
      SpannableStringBuilder("非企业会员每个作品仅能看到前有限条商机，超出后不再收集，为了不让您的商机流失，建议提前")
    } else {
      SpannableStringBuilder(
          "非${jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant)}每个作品仅能看到前有限条商机，超出后不再收集，为了不让您的商机流失，建议提前"
      )
    }
    // The span starts at the length before the append, so it covers only the appended label.
    val start = spanString.length
    spanString.append(
        if (isTeamMember) {
          "开通企业会员"
        } else {
          "开通${jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant)}"
        }
    )
    spanString.setSpan(object : ClickableSpan() {
      override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        // The link color is set before calling super because ClickableSpan.updateDrawState paints
        // the text with ds.linkColor.
        ds.linkColor = Color.parseColor("#FFB300")
        super.updateDrawState(ds)
      }

      override fun onClick(widget: View) {
      }
    }, start, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    headerTextView.text = spanString
    headerTextView.movementMethod = LinkMovementMethod.getInstance()
    rv_radar.scrollToPosition(0)
  }

  /**
   * Team members always get the same upgrade text; everyone else gets text by tipState, where the
   * else branch, reached for the open-super-VIP state, adds a colored price. The banner colors and
   * the refresh switch are set last, for every case.
   */
  private fun updateBottomTip() {
    rl_bottom_tip.visibility = View.VISIBLE
    iv_close.visibility = View.VISIBLE
    val tipDesc = tv_tip_desc
    val intent = tv_intent
    if (jumpProvider.isLoggedIn()
        && DefaultUserRepo.getInstance().isInTeam()
    ) {
      tipDesc.text = "企业会员可享无限商机，快来特惠升级！"
      intent.text = "立即升级"
    } else {
      when (tipState) {
        "state_try_super_vip" -> {
          val str = StringBuilder()
          str.append(jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant))
              .append("可享无限商机，限时免费试用！")
          tipDesc.text = str.toString()
          intent.text = "立即试用"
        }
        "state_upgrade_super_vip" -> {
          val str = StringBuilder()
          str.append(jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant))
              .append("可享无限商机，快来特惠升级！")
          tipDesc.text = str.toString()
          intent.text = "立即升级"
        }
        else -> {
          val str = StringBuilder()
          str.append(jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant))
              .append("可享无限商机，现在升级低至")
          val spanStr = SpannableStringBuilder(str.toString())
          // Taken before the price is appended so the red color span covers only the price text.
          val start = spanStr.length
          spanStr.append("¥2.8/天")
          spanStr.setSpan(
              ForegroundColorSpan(Color.parseColor("#FF534C")),
              start,
              spanStr.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          tipDesc.text = spanStr
          intent.text = "立即升级"
        }
      }
    }
    srl_radar.isEnabled = true
    rl_bottom_tip.setBackgroundResource(R.mipmap.market_img_open_vip)
    tipDesc.setTextColor(Color.parseColor("#FAC67B"))
    intent.setTextColor(Color.parseColor("#502B0C"))
    intent.setBackgroundResource(R.mipmap.market_img_vip)
  }

  /**
   * Asks for login first, then shows the collect dialog; on success the collect state is checked
   * again, which leads to onCollectOpened, and a push prompt appears if notifications are off.
   */
  private fun openCollectDialog() {
    // 未登录时先去登录
    if (!ensureLogin()) {
      return
    }
    EventTracker.trackEvent(
        "opportunity_click",
        JSONObject().apply {
          put("click_type", "opportunity_open")
        }
    )
    logDebug("opportunity_click openRadar")
    val dialogFragment =
        OpenCollectDialogFragment.newInstance("business_opportunity")
    dialogFragment.setOpenListener(object : OpenCollectDialogFragment.OnOpenListener {
      override fun onOpened() {
        presenter.checkCollectState()
        context?.let {
          if (!PushPermissionUtil.isNotificationEnabled(it)) {
            PushDialogFragment().show(childFragmentManager, "PushDialogFragment")
          }
        }
      }
    })
    dialogFragment.show(childFragmentManager, "OpenCollectDialogFragment")
  }

  /**
   * The flag is kept for onGetEmptyEvents; unlocked accounts hide the banner and lock header and
   * go on to the info check, others go to the tips check, and both paths then load events.
   */
  override fun enableMarket(enable: Boolean) {
    enableMarket = enable
    if (enable) {
      rl_bottom_tip.visibility = View.GONE
      headerLock.visibility = View.GONE
      srl_radar.isEnabled = true
      presenter.checkNeedInfo()
    } else {
      presenter.checkTipsState()
    }
  }

  /**
   * The info dialog is shown only when info is needed and the user is a VIP; events load in every
   * case.
   */
  override fun onCheckNeedInfo(needInfo: Boolean) {
    this.needInfo = needInfo
    if (this.needInfo) {
      if (jumpProvider.isVip()) {
        InfoDialogFragment.newInstance().show(
            childFragmentManager,
            "InfoDialogFragment"
        )
      }
    }
    loadEvents("", false)
  }

  /**
   * Switches to the locked demo state: the open-collect banner, no refresh, no lock header, and
   * fake events from the presenter.
   */
  override fun onCollectClosed() {
    showOpenCollectTip()
    srl_radar.isEnabled = false
    headerLock.visibility = View.GONE
    presenter.loadFakeEvents()
  }

  /**
   * Stores the flags and picks the banner state with upgrade first, then trial, then open: with
   * canUpgrade and canTry both true the state is upgrade.
   */
  override fun onCheckTipsState(
    isCollecting: Boolean,
    canTry: Boolean, canUpgrade: Boolean,
    needInfo: Boolean
  ) {
    this.isCollecting = isCollecting
    this.canTry = canTry
    this.canUpgrade = canUpgrade
    this.needInfo = needInfo
    tipState =
        if (canUpgrade) {
          "state_upgrade_super_vip"
        } else {
          if (canTry) {
            "state_try_super_vip"
          } else {
            "state_open_super_vip"
          }
        }
    // Only while collecting, the presenter counts events newer than lastActionTimestamp under the
    // current filters; any result arrives through onNewEventsFound.
    if (this.isCollecting) {
      presenter.checkNewEvents(
          lastActionTimestamp,
          if (workFilters.isEmpty()) "" else workFilters[workIndex].workId,
          typeFilters[typeIndex].id,
          startDate, endDate
      )
    }
    updateHeaderLock()
    updateBottomTip()
    loadEvents("", false)
  }

  private fun showOpenCollectTip() {
    tipState = "state_open_collect"
    rl_bottom_tip.visibility = View.VISIBLE
    rl_bottom_tip.setBackgroundResource(R.mipmap.market_img_open_radar)
    iv_close.visibility = View.GONE
    tv_tip_desc.run {
      text = "想知道谁查看了你的作品吗？开启商机雷达即可知晓"
      setTextColor(Color.WHITE)
    }
    tv_intent.run {
      text = "立即开启"
      setTextColor(Color.parseColor("#187CEA"))
      setBackgroundResource(R.drawable.market_shape_open_corner)
    }
  }

  /**
   * Fake events replace the list outright; buildItems gives each group a date row.
   */
  override fun onGetFakeEvents(events: List<Radar>) {
    adapter?.setNewData(buildItems(events))
  }

  /**
   * Both cursors are taken from the loaded groups: lastActionTimestamp from the first item of the
   * first group, loadMoreCursor from the last item of the last group, each falling back to empty.
   */
  override fun onGetRealEvents(events: List<Radar>) {
    lastActionTimestamp = events[0].list?.get(0)?.actionTimestamp ?: ""
    events[events.size - 1].list?.let {
      // On a refresh the id of the last item is written under firstReadPosition, the key
      // buildItems reads when it places the separator item.
      if (isRefresh) {
        val firstReadId = it[it.size - 1].id
        if (firstReadId != null) {
          MarketPreferences.put(context!!, "firstReadPosition", firstReadId)
          it.logDebug("此时的id为$firstReadId")
        }
      }
      loadMoreCursor = it[it.size - 1].actionTimestamp ?: ""
    }

    if (isRefresh) {
      // Counts items across all date groups for the refresh toast: groups of 3 and 2 report 5.
      var size = 0
      for (radar in events) {
        size += radar.list?.size ?: 0
      }
      tv_tip.visibility = View.VISIBLE
      tv_tip.setBackgroundColor(Color.parseColor("#3194FF"))
      tv_tip.text = "已为您刷新${size}条新商机"
      tv_tip.setTextColor(Color.WHITE)
      tv_tip.postDelayed(
          {
            tv_tip?.visibility = View.GONE
          }, 2000
      )
    }
    val items = buildItems(events)
    // A refresh prepends the new items and scrolls to the top; any other load replaces the list.
    if (isRefresh) {
      adapter?.addData(0, items)
      rv_radar.scrollToPosition(0)
    } else {
      adapter?.setNewData(items)
    }
  }

  /**
   * A refresh with nothing new only shows a toast and keeps the list; a full load with nothing
   * clears the list, which brings up the empty view, and hides the banner.
   */
  override fun onGetEmptyEvents() {
    if (isRefresh) {
      tv_tip.visibility = View.VISIBLE
      tv_tip.setBackgroundColor(Color.parseColor("#3194FF"))
      tv_tip.text = "暂时未收集到新商机，快去分享作品吧！"
      tv_tip.setTextColor(Color.WHITE)
      tv_tip.postDelayed(
          {
            tv_tip?.visibility = View.GONE
          }, 2000
      )
    } else {
      adapter?.setNewData(null)
      hideBottomTip()
    }
    // Without market access the lock header is shown again even over an empty list.
    if (!enableMarket) {
      updateHeaderLock()
    }
  }

  override fun showError() {
  }

  /**
   * Adds a date row only when a group's date differs from currentDate: if currentDate is D and the
   * page holds groups D and E, only E gets a header, so the day already on screen continues
   * without a repeat.
   */
  override fun onLoadMoreRealEvents(events: List<Radar>) {
    val items = arrayListOf<Any>()
    events[events.size - 1].list?.let {
      loadMoreCursor = it[it.size - 1].actionTimestamp ?: ""
    }
    for (radar in events) {
      if (currentDate != radar.date.orEmpty()) {
        items.add(RadarDate(radar.date.orEmpty()))
        currentDate = radar.date.orEmpty()
      }
      radar.list?.forEach {
        appendContentItem(it, items)
      }
    }
    adapter?.addData(items)
    // Tells the adapter this page is done so the next scroll to the end can trigger another load.
    adapter?.loadMoreComplete()
  }

  override fun onLoadMoreFail() {
    adapter?.loadMoreFail()
  }

  override fun onLoadMoreEnd() {
    adapter?.loadMoreEnd()
  }

  override fun showLoading() {
  }

  override fun hideLoading() {
  }

  override fun hideRefreshing() {
    srl_radar.isRefreshing = false
  }

  override fun showRefreshing() {
    srl_radar.isRefreshing = true
  }

  /**
   * Counts add up over polls: 3 then 2 shows 5. A tap refreshes, hides the tip, removes its own
   * listener and resets the count.
   */
  override fun onNewEventsFound(count: Int) {
    newEventCount += count
    tv_tip.visibility = View.VISIBLE
    tv_tip.setBackgroundColor(Color.parseColor("#ECEEF3"))
    tv_tip.text = "发现${newEventCount}条商机信息，点击或下拉刷新～"
    tv_tip.setTextColor(Color.parseColor("#686E7E"))
    tv_tip.setOnClickListener {
      loadEvents("new", true)
      tv_tip.visibility = View.GONE
      tv_tip.setOnClickListener(null)
      newEventCount = 0
    }
  }

  /**
   * The saved flag, the refresh switch and the market check are applied only while the fragment
   * has a context; collectOpened and the open date are stored regardless.
   */
  override fun onCollectOpened(collectOpenDate: String) {
    collectOpened = true
    this.collectOpenDate = collectOpenDate
    context?.let {
      MarketPreferences.put(it, "marketOpenRadarStatus", true)
      srl_radar.isEnabled = true
      presenter.checkMarketEnable()
    }
  }

  /**
   * Adds one list row per event; a content with no event type adds nothing, and an unknown type
   * adds a row with empty text.
   */
  private fun appendContentItem(
    content: Content,
    items: ArrayList<Any>
  ) {
    val eventType = content.eventType ?: return
    val eventContent = when (eventType) {
      "track_share" -> {
        val sb = StringBuilder("第")
        sb.append(content.num)
        sb.append("次转发了")
        // When there is no previous sharer name, the fixed fallback word is used instead.
        sb.append(content.preWxName ?: "你")
        sb.append("分享的 《")
        sb.append(content.workName)
        sb.append("》")
        sb.toString()
      }
      "track_pv" -> {
        val sb = StringBuilder("第")
        sb.append(content.num)
        sb.append("次阅读了")
        sb.append(content.preWxName ?: "你")
        sb.append("分享的 《")
        sb.append(content.workName)
        sb.append("》")
        sb.toString()
      }
      "track_form" -> {
        // In form events the sharer name is cut to ten characters: a twelve-character name shows
        // its first ten plus three dots, and a null or empty name falls back to the default word.
        var newWxName = "你"
        val preName = content.preWxName
        if (!preName.isNullOrEmpty()) {
          newWxName = if (preName.length > 10) {
            preName.substring(0, 10) + "..."
          } else {
            preName
          }
        }
        "第${content.num}次在 $newWxName 分享的 《${content.workName}》 中提交了表单"
      }
      else -> ""
    }
    // Nulls become empty strings or zero, so RadarContent always gets non-null values.
    items.add(
        RadarContent(
            content.time ?: "",
            content.extraId ?: "",
            content.wxAvatar ?: "",
            eventContent,
            eventType,
            content.wxName ?: "",
            content.pageStay ?: 0,
            content.workDuration ?: 0
        )
    )
  }

  /**
   * Reloads with page size 100 and the current filters; a refresh also clears the new-event tip
   * and its count so the poll count starts again from zero.
   */
  private fun loadEvents(actionTimestamp: String, isRefresh: Boolean) {
    this.isRefresh = isRefresh
    if (this.isRefresh) {
      newEventCount = 0
      tv_tip.visibility = View.GONE
      tv_tip.setOnClickListener(null)
    }
    // The work id is empty until the work popup has supplied a list, and the type id comes from
    // the selected typeFilters entry.
    presenter.getEvents(
        100,
        if (workFilters.isEmpty()) "" else workFilters[workIndex].workId,
        typeFilters[typeIndex].id,
        startDate,
        endDate,
        direction = actionTimestamp,
        isLoadMore = false
    )
  }

  private fun loadOldEvents() {
    // Pages older events from loadMoreCursor with the current work, type and date filters.
    presenter.getEvents(
        100,
        if (workFilters.isEmpty()) "" else workFilters[workIndex].workId,
        typeFilters[typeIndex].id,
        startDate,
        endDate,
        timestamp = loadMoreCursor,
        direction = "old",
        isLoadMore = true
    )
  }

  /**
   * Sends a logged-out user to the page the provider opens for an empty path and returns false so
   * the caller stops its action.
   */
  private fun ensureLogin(): Boolean {
    // 未登录时先去登录
    if (!AccountManager.getInstance().isLogin()) {
      jumpProvider.openPage(requireActivity(), "")
      return false
    }
    return true
  }

  private fun hideBottomTip() {
    rl_bottom_tip.visibility = View.GONE
    iv_close.visibility = View.GONE
  }

  /**
   * Unlike onLoadMoreRealEvents, adds a date row for every group and leaves currentDate at the
   * last group's date, so the next load-more page continues from there.
   */
  private fun buildItems(items: List<Radar>): ArrayList<Any> {
    val result = arrayListOf<Any>()
    for (item in items) {
      result.add(RadarDate(item.date.orEmpty()))
      currentDate = item.date.orEmpty()
      item.list?.forEach {
        appendContentItem(it, result)
        if (isRefresh) {
          // Read for each item while refreshing, and compared with the item's id below.
          val firstReadId = MarketPreferences.get(context!!, "firstReadPosition", "")
          logDebug("此时的id为$firstReadId")
          // 在上次阅读到的位置后插入分隔项
          if (it.id == firstReadId) {
            result.add(RadarFactory())
          }
        }
      }
    }
    return result
  }

  /**
   * Stores the work id under ARG_WORK_ID in the arguments, where onCreate reads it back.
   */
  companion object {
    private const val ARG_WORK_ID = "workId"
    fun newInstance(workId: String): RadarFragment {
      return RadarFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_WORK_ID, workId)
        }
      }
    }
  }
}
