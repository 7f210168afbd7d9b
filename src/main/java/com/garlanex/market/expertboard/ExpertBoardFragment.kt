/*
 * Shows a two-column ranking board. The left RecyclerView holds only row numbers, the right one
 * holds each entry's name, avatar and read, forward and form counts, and scroll listeners keep the
 * two lists in step. The fragment is the view side of a presenter: it builds the presenter in
 * onCreate, attaches it in onViewCreated and detaches it in onDestroyView. It sends requests
 * through loadExperts and takes results and state back through the ExpertBoardView callbacks.
 * Shared fields (radar opened, super-VIP status, rank type, date bounds, chosen work) decide what
 * each reload asks for, how rows are masked, and what the bottom tip bar and locked header show.
 */
package com.garlanex.market.expertboard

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
import com.garlanex.market.CalendarDialogFragment
import com.garlanex.market.InfoDialogFragment
import com.garlanex.market.PushDialogFragment
import com.garlanex.market.PushPermissionUtil
import com.garlanex.market.R
import com.garlanex.market.adapter.ExpertBoardLeftAdapter
import com.garlanex.market.adapter.ExpertBoardRightAdapter
import com.garlanex.market.bean.DataList
import com.garlanex.market.bean.ExpertBoardLeft
import com.garlanex.market.bean.ExpertBoardRight
import com.garlanex.market.bean.WorkFilter
import com.garlanex.market.data.source.remote.ExpertBoardRepo
import com.garlanex.market.opencollect.OpenCollectDialogFragment
import com.garlanex.market.radar.WorkPopupWindow
import com.garlanex.market.prefs.MarketPreferences
import com.garlanex.user.data.user.DefaultUserRepo
import kotlinx.android.synthetic.main.market_expert_board_fragment.*
import org.json.JSONObject
import com.common.base.log.EventTracker

class ExpertBoardFragment : Fragment(), ExpertBoardContract.ExpertBoardView {

    /**
     * Fetched from the router in onCreate. It gives login state, VIP labels and page navigation,
     * so it must be set before any view callback runs.
     */
    private lateinit var jumpProvider: JumpProvider
    private lateinit var mExpertBoardPresenter: ExpertBoardPresenter

    /**
     * Set to true only in onCollectOpened and never reset here. Until then onResume keeps asking
     * for the collect state, and both filter buttons show a toast instead of opening.
     */
    private var radarOpened: Boolean = false
    /**
     * Set in onCheckIsSuperVip. It decides whether the top three rows are masked, whether
     * sort-header clicks are allowed, whether the header prompt shows and whether the refresh
     * spinner appears.
     */
    private var isSuperVip: Boolean = false
    /**
     * These four flags are copied in onCheckTipsState. tipState there is derived from that
     * method's parameters, not from these fields.
     */
    private var isCollecting: Boolean = false
    private var canTry: Boolean = false
    private var canUpgrade: Boolean = false
    private var showInfoDialog: Boolean = false
    /**
     * Index into workFilters of the chosen work, also passed to the popup's show call. loadExperts
     * reads it only while workFilters is non-empty.
     */
    private var selectedWorkIndex: Int = 0
    /**
     * Created lazily on the first work-filter tap. It is released and nulled in onDestroyView, so
     * a recreated view builds a new popup tied to its own view_shadow.
     */
    private var workPopupWindow: WorkPopupWindow? = null
    /**
     * Arrow icons for the work filter: push is set while the popup is open, pull after each choice
     * callback. Bounds are set once from the intrinsic size because setCompoundDrawables draws
     * nothing without bounds.
     */
    private lateinit var pullDrawable: Drawable
    private lateinit var pushDrawable: Drawable
    private lateinit var headerLock: View
    private lateinit var headerTextView: TextView

    /**
     * Date collection was opened, from onCollectOpened. It is the fixed start of every date range
     * and the calendar dialog's starting value.
     */
    private var beginDate: String = ""
    /**
     * Holds one of four state strings that decide what a tap on tv_intent does. showOpenRadarTip
     * sets the open-collect state, and onCheckTipsState sets one of the three VIP states.
     */
    private var tipState: String = "state_open_collect"
    /**
     * Sort key sent with every request. It starts as "read", and the right adapter's header
     * callbacks change it to "form", "read" or "forward" for super-VIP users.
     */
    private var rankType: String = "read"

    /**
     * Range bounds sent to the presenter. Both are empty after a cleared date filter; a chosen
     * range runs from beginDate at 00:00:00 to the chosen end at 23:59:59.
     */
    private var beginTime: String = ""
    private var endTime: String = ""

    /**
     * Replaced by the list the popup hands back on a changed choice; it stays empty until the
     * first such choice.
     */
    private var workFilters: List<WorkFilter> = ArrayList()

    /**
     * Only styles the link text; its onClick does nothing. linkColor is set before
     * super.updateDrawState because ClickableSpan's version copies linkColor into the paint
     * colour, so this order is what colours the text.
     */
    private class LinkSpan : ClickableSpan() {
        override fun onClick(v: View) {}
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
            ds.linkColor = Color.parseColor("#FFB300")
            super.updateDrawState(ds)
        }
    }

    /**
     * Tied to the view lifetime through autoCleared. Because the delegate's type is nullable,
     * every use goes through ?. or !!.
     */
    private var mExpertBoardLeftAdapter: ExpertBoardLeftAdapter? by autoCleared()

    private var mExpertBoardRightAdapter: ExpertBoardRightAdapter? by autoCleared()

    /**
     * The presenter is built here rather than with the view, so it survives view recreation, while
     * attach and detach follow each view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mExpertBoardPresenter = ExpertBoardPresenter(ExpertBoardRepo.getInstance())

        // The provider is looked up by its router path and cast, so the cast throws if that route
        // yields another type.
        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_expert_board_fragment, container, false)
    }

    /**
     * Undoes the attach from onViewCreated and frees the popup, whose shadow view belongs to the
     * view being destroyed.
     */
    override fun onDestroyView() {
        mExpertBoardPresenter.detach()
        workPopupWindow?.release()
        workPopupWindow = null
        super.onDestroyView()
    }

    /**
     * Runs on every return to the page. It asks for the collect state again until radarOpened is
     * true, and rebuilds the header prompt so its wording follows the current login and team
     * state. It relies on headerTextView, which onViewCreated sets before the first resume.
     */
    override fun onResume() {
        super.onResume()
        if (!radarOpened) {
            mExpertBoardPresenter.checkCollectState()
        }
        // Team wording is used only for a logged-in user who is in a team; everyone else gets the
        // VIP label from jumpProvider.
        val isTeam = jumpProvider.isLoggedIn() && DefaultUserRepo.getInstance().isInTeam()

        val notVipString = if (isTeam) "非企业会员每个作品仅能看到前有限条商机，超出后不再收集，为了不让您的商机流失，建议提前" else
            "非" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant) + "每个作品仅能看到前有限条商机，超出后不再收集，为了不让您的商机流失，建议提前"
        val span = SpannableStringBuilder(notVipString)
        // The length is read before the append, so the span covers only the appended
        // call-to-action. With a prompt of n characters and a link text of m, the span runs from n
        // to n + m.
        val length = span.length
        val expectVipString = if (isTeam) "开通企业会员" else
            "开通" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant)
        span.append(expectVipString)
        span.setSpan(LinkSpan(), length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        headerTextView.text = span
        // A TextView only delivers touches to a ClickableSpan when it uses LinkMovementMethod.
        headerTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Wires every listener and both lists once per view. The refresh layout starts disabled and is
     * enabled only by refreshTipState.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mExpertBoardPresenter.attach(this)
        srl_content.isEnabled = false
        pullDrawable = resources.getDrawable(R.mipmap.data_pull)
        pullDrawable.setBounds(0, 0, pullDrawable.intrinsicWidth, pullDrawable.intrinsicHeight)
        pushDrawable = resources.getDrawable(R.mipmap.data_push)
        pushDrawable.setBounds(0, 0, pushDrawable.intrinsicWidth, pushDrawable.intrinsicHeight)

        headerLock = view.findViewById(R.id.layout_lock)
        headerTextView = headerLock.findViewById(R.id.tv_try_now)
        headerTextView.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                ClickTracker.setSource("top_infector")
                ClickTracker.setSourceExtra("")
                jumpProvider.openPageWithJsonTail(context, false, "ranking_page", null, null)
            }
        })

        val shareWorkSpan = headerLock.findViewById<TextView>(R.id.tv_share_work)
        val shareWorkBuilder = SpannableString("快叫朋友一起分享作品吧～")
        // lastIndexOf finds the phrase in the fixed sentence. Both spans use this start and the
        // phrase length, so the click target and the colour cover the same characters.
        val shareStart = shareWorkBuilder.lastIndexOf("分享作品")
        shareWorkBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                jumpProvider.openPageWithBundle(context, Bundle().apply { putInt("bundle_indicator_index", 3) })
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }, shareStart, shareStart + "分享作品".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        shareWorkBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#187CEA")), shareStart, shareStart + "分享作品".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        shareWorkSpan.text = shareWorkBuilder
        shareWorkSpan.movementMethod = LinkMovementMethod.getInstance()

        // Open-collect shows the opening dialog, and the three VIP states open the same page. Any
        // other value throws AssertionError, but every assignment of tipState in this class uses
        // one of the four listed values.
        tv_intent.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                when (tipState) {
                    "state_open_collect" -> showOpenCollectDialog()
                    "state_try_super_vip" -> jumpProvider.openPageWithJsonTail(context, false, "work_data_top_infector", null, null)
                    "state_upgrade_super_vip" -> jumpProvider.openPageWithJsonTail(context, false, "work_data_top_infector", null, null)
                    "state_open_super_vip" -> jumpProvider.openPageWithJsonTail(context, false, "work_data_top_infector", null, null)
                    else -> throw AssertionError("when you see me, something must be wrong.")
                }
            }
        })

        // The work filter needs login and an opened radar. Without login the user is sent to the
        // login page; with login but no radar a toast is shown.
        ctv_work_filter.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                if (!ensureLogin()) {
                    return
                }
                if (radarOpened) {
                    EventTracker.track("ranking_click", JSONObject().apply {
                        put("click_type", "work_filter")
                    })
                    // The popup is made once and reused. Its callback captures this fragment and
                    // its views, which is why onDestroyView releases it.
                    if (workPopupWindow == null) {
                        workPopupWindow = context?.let {
                            object : WorkPopupWindow(it, view_shadow) {
                                override fun onFilterSelected(position: Int, workFilters: List<WorkFilter>) {
                                    // Picking the current item again does not reload. Only a new
                                    // position stores the list and index, reloads and retitles the
                                    // button.
                                    if (selectedWorkIndex != position) {
                                        this@ExpertBoardFragment.workFilters = workFilters
                                        selectedWorkIndex = position
                                        loadExperts()
                                        // The select-all item is shown as "全部". Names over four
                                        // characters are cut to four plus an ellipsis, so a
                                        // six-character name shows its first four characters then
                                        // "…"; shorter names show unchanged.
                                        var workName = workFilters[position].name
                                        if (workName == "选择所有作品") {
                                            workName = "全部"
                                        } else if (workName.length > 4) {
                                            workName = workName.substring(0, 4).plus("…")
                                        }
                                        ctv_work_filter.text = workName
                                        EventTracker.track("opportunity_work_filter", JSONObject().apply {
                                            put("work_id", workFilters[position].workId)
                                            put("work_type", workFilters[position].storeCategoryName)
                                            put("spec_name", workFilters[position].name)
                                        })
                                    }
                                    // Runs on every choice callback, changed or not, and turns the
                                    // arrow back from the open icon set after show.
                                    ctv_work_filter.setCompoundDrawables(null, null, pullDrawable, null)
                                }
                            }
                        }
                    }
                    workPopupWindow?.show(ctv_work_filter, selectedWorkIndex)
                    // Set after show so the button shows the open arrow while the popup is up.
                    ctv_work_filter.setCompoundDrawables(null, null, pushDrawable, null)
                } else {
                    context?.let {
                        ToastUtil.showToast(it, "一键开启后才能使用筛选功能噢")
                    }
                }
            }
        })

        // The date filter uses the same login and radar checks as the work filter.
        ctv_date_filter.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                if (!ensureLogin()) {
                    return
                }
                if (radarOpened) {
                    EventTracker.track("ranking_click", JSONObject().apply {
                        put("click_type", "time_filter")
                    })
                    // The dialog opens at beginDate. In the callback the dialog's start is only
                    // checked for emptiness, because the range always starts at beginDate and only
                    // the end is chosen.
                    val calendarDialogFragment = CalendarDialogFragment.newInstance("list", beginDate)
                    calendarDialogFragment.setListener(object : CalendarDialogFragment.DateSelectListener {
                        override fun onDatesSelected(startTime: String, endTime: String) {
                            val isTimeClear: Boolean
                            // Both values empty means the selection was cleared. The label shows
                            // beginDate with the placeholder end text, and both bounds are
                            // emptied, so the next load sends no dates.
                            if (startTime == "" && endTime == "") {
                                ctv_date_filter.text = beginDate + " - " + "结束日期"
                                this@ExpertBoardFragment.endTime = ""
                                this@ExpertBoardFragment.beginTime = ""
                                isTimeClear = true
                            } else {
                                ctv_date_filter.text = beginDate + " - " + endTime
                                // Inside this callback a bare endTime is the parameter, and the
                                // field needs this@ExpertBoardFragment. The dialog's dotted date
                                // becomes an end-of-day timestamp, e.g. "YYYY.MM.DD" ->
                                // "YYYY-MM-DD 23:59:59". beginTime is set again from beginDate,
                                // as a cleared selection empties it.
                                this@ExpertBoardFragment.beginTime = "$beginDate 00:00:00"
                                this@ExpertBoardFragment.endTime = (endTime + " 23:59:59").replace('.', '-')
                                isTimeClear = false
                            }
                            // time_end logs the dialog's endTime parameter, which is empty when
                            // cleared. The reload that follows reads the fields just set.
                            EventTracker.track("ranking_time_filter", JSONObject().apply {
                                put("is_time_clear", isTimeClear)
                                put("time_begin", beginDate)
                                put("time_end", endTime)
                            })
                            loadExperts()
                        }
                    })
                    calendarDialogFragment.show(childFragmentManager, "CalendarDialogFragment")
                } else {
                    context?.let {
                        ToastUtil.showToast(it, "一键开启后才能使用筛选功能噢")
                    }
                }
            }
        })

        rv_left_board.layoutManager = LinearLayoutManager(context)
        mExpertBoardLeftAdapter = ExpertBoardLeftAdapter()
        mExpertBoardLeftAdapter?.bindToRecyclerView(rv_left_board)
        // Both lists get a StickHeaderDecoration built from their adapter. The !! holds because
        // the adapter was assigned just above.
        rv_left_board.addItemDecoration(StickHeaderDecoration(mExpertBoardLeftAdapter!!))

        rv_right_board.layoutManager = LinearLayoutManager(context)
        mExpertBoardRightAdapter = ExpertBoardRightAdapter()
        // Read, share and form are allowed only for super-VIP users. For them rankType changes and
        // a reload starts before true is returned; everyone else gets a toast and false. Nick
        // always returns false.
        mExpertBoardRightAdapter?.setClickPermissions(object : ExpertBoardRightAdapter.ClickPermissions {
            override fun canClickForm(): Boolean {
                if (!isSuperVip) {
                    context?.let {
                        ToastUtil.showToast(it, "成为" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant) + "才可使用此功能噢！")
                    }
                    return false
                }
                rankType = "form"
                loadExperts()
                return true
            }

            override fun canClickNick(): Boolean {
                return false
            }

            override fun canClickRead(): Boolean {
                if (!isSuperVip) {
                    context?.let {
                        ToastUtil.showToast(it, "成为" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant) + "才可使用此功能噢！")
                    }
                    return false
                }
                rankType = "read"
                loadExperts()
                return true
            }

            override fun canClickShare(): Boolean {
                if (!isSuperVip) {
                    context?.let {
                        ToastUtil.showToast(it, "成为" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant) + "才可使用此功能噢！")
                    }
                    return false
                }
                rankType = "forward"
                loadExperts()
                return true
            }
        })
        // Load more keeps the current rank type, dates and work and only sets appendExperts, so
        // the new page is added below the rows already shown.
        mExpertBoardRightAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadExperts(appendExperts = true)
            }
        }, rv_right_board)
        rv_right_board.adapter = mExpertBoardRightAdapter
        val headerDecor = StickHeaderDecoration(mExpertBoardRightAdapter!!)
        rv_right_board.addItemDecoration(headerDecor)
        // The touch listener gets the right list, its header decoration and the ids of the four
        // header cells.
        rv_right_board.setOnTouchListener(HeaderScrollTouchListener(rv_right_board, headerDecor,
                arrayOf(R.id.tv_user_nick, R.id.tv_read, R.id.tv_share, R.id.tv_form)))

        // Keep both boards scrolling together.
        rv_left_board.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a list that is being dragged or flung forwards its delta. The other list's
                // scrollBy leaves that list idle, so its own listener does not send the delta back
                // and the two do not loop.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    rv_right_board.scrollBy(dx, dy)
                }
            }
        })

        rv_right_board.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    rv_left_board.scrollBy(dx, dy)
                }
            }
        })
    }

    /**
     * Sends the current rank type, date bounds and work id, or an empty work id while no work list
     * has been received. appendExperts false asks for a fresh list; true asks for the next page.
     */
    private fun loadExperts(appendExperts: Boolean = false) {
        mExpertBoardPresenter.getExperts(rankType, beginTime, endTime, if (workFilters.isEmpty()) "" else workFilters[selectedWorkIndex].workId, appendExperts)
    }

    /**
     * Only super-VIP users see the spinner, while hideRefreshing clears it with no such check.
     */
    override fun showRefreshing() {
        if (isSuperVip) {
            srl_content.isRefreshing = true
        }
    }

    override fun hideRefreshing() {
        srl_content.isRefreshing = false
    }

    /**
     * Before collection is opened, the bottom bar shows the open-collect tip and the presenter is
     * asked for placeholder rows.
     */
    override fun onOpenRadarRequested() {
        showOpenRadarTip()
        mExpertBoardPresenter.loadFakeExperts()
    }

    /**
     * The status is stored before loadExperts because the reload and the row masking both read the
     * field. Super-VIP users lose the bottom tip and get the info check; others get the tip-state
     * check.
     */
    override fun onCheckIsSuperVip(isSuperVip: Boolean) {
        this.isSuperVip = isSuperVip
        loadExperts()
        if (isSuperVip) {
            rl_bottom_tip.visibility = View.GONE
            mExpertBoardPresenter.checkShowInfo()
        } else {
            mExpertBoardPresenter.checkTipsState()
        }
    }

    override fun showHeaderLock() {
        headerLock.visibility = View.VISIBLE
        if (!isSuperVip) {
            headerTextView.visibility = View.VISIBLE
        } else {
            headerTextView.visibility = View.GONE
        }
    }

    /**
     * Same header rule as showHeaderLock, but it also empties both lists first.
     */
    override fun resetLockedState() {
        mExpertBoardLeftAdapter?.setNewData(null)
        mExpertBoardRightAdapter?.setNewData(null)
        headerLock.visibility = View.VISIBLE
        if (!isSuperVip) {
            headerTextView.visibility = View.VISIBLE
        } else {
            headerTextView.visibility = View.GONE
        }
    }

    /**
     * Placeholder rows are numbered by their index from 0, and null fields become empty text or 0.
     * loadMoreEnd(true) stops paging on this list.
     */
    override fun onGetFakeExperts(experts: List<DataList>) {
        val leftBoards = ArrayList<ExpertBoardLeft>()
        val rightBoards = ArrayList<ExpertBoardRight>()
        for ((index, expert) in experts.withIndex()) {
            leftBoards.add(ExpertBoardLeft(index))
            rightBoards.add(ExpertBoardRight(expert.name ?: "", expert.avatar ?: "", expert.readNum ?: 0, expert.forwardNum ?: 0, expert.formNum ?: 0))
        }
        mExpertBoardLeftAdapter?.setNewData(leftBoards)
        mExpertBoardRightAdapter?.setNewData(rightBoards)
        mExpertBoardRightAdapter?.loadMoreEnd(true)
    }

    /**
     * Replaces both lists. Without super VIP the first three rows keep their counts but show "***"
     * and the "lock" avatar: with five entries, rows 0 to 2 are masked and rows 3 to 4 are shown
     * in full.
     */
    override fun onGetRealExperts(experts: List<DataList>) {
        val leftBoards = ArrayList<ExpertBoardLeft>()
        val rightBoards = ArrayList<ExpertBoardRight>()
        for ((index, expert) in experts.withIndex()) {
            leftBoards.add(ExpertBoardLeft(index))
            // Users without super VIP see the top three entries masked.
            if (isSuperVip || index >= 3) {
                rightBoards.add(ExpertBoardRight(expert.name ?: "", expert.avatar ?: "", expert.readNum ?: 0, expert.forwardNum ?: 0, expert.formNum ?: 0))
            } else {
                rightBoards.add(ExpertBoardRight("***", "lock", expert.readNum ?: 0, expert.forwardNum ?: 0, expert.formNum ?: 0))
            }
        }
        mExpertBoardLeftAdapter?.setNewData(leftBoards)
        mExpertBoardRightAdapter?.setNewData(rightBoards)
        // Non-VIP users never get the spinner from showRefreshing, so it is cleared here for them.
        if (!isSuperVip) {
            hideRefreshing()
        }
        // Real data hides the locked header that showHeaderLock and resetLockedState make visible.
        headerLock.visibility = View.GONE
    }

    /**
     * The offset is the row count already in the left list, so numbering continues: with 20 rows,
     * a page of 10 gets indices 20 to 29. Appended rows are never masked, whatever the VIP status.
     */
    override fun onAppendExperts(experts: List<DataList>) {
        val leftBoards = ArrayList<ExpertBoardLeft>()
        val rightBoards = ArrayList<ExpertBoardRight>()
        val offset = mExpertBoardLeftAdapter?.data?.size ?: 0
        for ((index, expert) in experts.withIndex()) {
            leftBoards.add(ExpertBoardLeft(offset + index))
            rightBoards.add(ExpertBoardRight(expert.name ?: "", expert.avatar ?: "", expert.readNum ?: 0, expert.forwardNum ?: 0, expert.formNum ?: 0))
        }
        mExpertBoardLeftAdapter?.addData(leftBoards)
        mExpertBoardRightAdapter?.addData(rightBoards)
        // loadMoreComplete lets the adapter request the next page when the user reaches the end
        // again.
        mExpertBoardRightAdapter?.loadMoreComplete()
    }

    /**
     * onRightLoadEnd, onLoadEndRequested and onNoMoreExperts all end paging in the same way.
     */
    override fun onRightLoadEnd() {
        mExpertBoardRightAdapter?.loadMoreEnd(true)
    }

    override fun onLoadEndRequested() {
        mExpertBoardRightAdapter?.loadMoreEnd(true)
    }

    override fun onNoMoreExperts() {
        mExpertBoardRightAdapter?.loadMoreEnd(true)
    }

    /**
     * loadMoreFail leaves the adapter in its failed load-more state rather than ending paging.
     */
    override fun onLoadMoreFailed() {
        mExpertBoardRightAdapter?.loadMoreFail()
    }

    /**
     * Marks the radar open, so later resumes skip the collect check and the filters start working.
     * It then sets beginTime from the opening date and labels the date button with an open end.
     * Saving the status and asking for VIP status happen only while the fragment has a context.
     */
    override fun onCollectOpened(collectOpenDate: String) {
        radarOpened = true
        beginDate = collectOpenDate
        beginTime = "$beginDate 00:00:00"
        ctv_date_filter.text = "$beginDate" + " - " + "结束日期"
        context?.run {
            MarketPreferences.put(this, "marketOpenRadarStatus", true)
            mExpertBoardPresenter.checkSuperVip()
        }
    }

    /**
     * canUpgrade wins over canTry: if both are true the upgrade state is chosen, and if neither is
     * true the open state is chosen.
     */
    override fun onCheckTipsState(isCollecting: Boolean, canTry: Boolean, canUpgrade: Boolean, showInfo: Boolean) {
        this.isCollecting = isCollecting
        this.canTry = canTry
        this.canUpgrade = canUpgrade
        this.showInfoDialog = showInfo
        tipState = when {
            canUpgrade -> "state_upgrade_super_vip"
            canTry -> "state_try_super_vip"
            else -> "state_open_super_vip"
        }
        refreshTipState()
    }

    /**
     * When not logged in it opens a page through jumpProvider and returns false, so callers stop
     * at once. requireActivity throws if the fragment is detached.
     */
    private fun ensureLogin(): Boolean {
        if (!AccountManager.getInstance().isLogin) {
            jumpProvider.openWebPage(requireActivity(), "")
            return false
        }
        return true
    }

    /**
     * Needs login, logs the click, then shows the opening dialog. Once collection opens, the
     * collect state is checked again, and a push dialog follows if notifications are off.
     */
    private fun showOpenCollectDialog() {
        if (!ensureLogin()) {
            return
        }
        EventTracker.track("ranking_click", JSONObject().apply {
            put("click_type", "opportunity_open")
        })
        val dialog = OpenCollectDialogFragment.newInstance("ranking_page")
        dialog.setOpenListener(object : OpenCollectDialogFragment.OnOpenListener {
            override fun onOpened() {
                mExpertBoardPresenter.checkCollectState()
                context?.let {
                    if (!PushPermissionUtil.isNotificationEnabled(it)) {
                        val pushDialog = PushDialogFragment()
                        pushDialog.show(childFragmentManager, "PushDialogFragment")
                    }
                }
            }
        })
        dialog.show(childFragmentManager, "OpenCollectDialogFragment")
    }

    /**
     * Sets tipState so tv_intent opens the collect dialog. The close icon is hidden because this
     * tip stays until collection is opened.
     */
    private fun showOpenRadarTip() {
        tipState = "state_open_collect"
        rl_bottom_tip.visibility = View.VISIBLE
        rl_bottom_tip.setBackgroundResource(R.mipmap.market_img_open_radar)
        iv_close.visibility = View.GONE
        tv_tip_desc.text = "想知道谁为你带来了更多访客？开启商机雷达即可知晓"
        tv_tip_desc.setTextColor(Color.WHITE)
        tv_intent.text = "立即开启"
        tv_intent.setTextColor(Color.parseColor("#187CEA"))
        tv_intent.setBackgroundResource(R.drawable.market_shape_open_corner)
    }

    /**
     * Team membership changes only the wording; tipState still decides what tv_intent does. The
     * final branch covers the open-VIP state and any other value. Pull-to-refresh is enabled here,
     * the only place in this class that does so.
     */
    private fun refreshTipState() {
        rl_bottom_tip.visibility = View.VISIBLE
        iv_close.visibility = View.VISIBLE
        val isTeam = jumpProvider.isLoggedIn() && DefaultUserRepo.getInstance().isInTeam()
        if (isTeam) {
            tv_tip_desc.text = "企业会员可享无限商机，快来特惠升级！"
            tv_intent.text = "立即升级"
        } else if (tipState == "state_upgrade_super_vip") {
            tv_tip_desc.text = "${jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant)}可享无限商机，快来特惠升级！"
            tv_intent.text = "立即升级"
        } else if (tipState == "state_try_super_vip") {
            tv_tip_desc.text = "升级" + jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant) + "即可查看榜单前3名，限时免费试用！"
            tv_intent.text = "立即试用"
        } else {
            val openVipTip = "升级${jumpProvider.getVipLabel(JumpProvider.VipName.super_or_merchant)}即可查看榜单前3名，现在升级低至"
            val tip = SpannableStringBuilder(openVipTip)
            // The start is read before the append, so the colour span covers only the price text.
            val start = tip.length
            tip.append("¥2.8/天")
            tip.setSpan(ForegroundColorSpan(Color.parseColor("#FF534C")), start, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_tip_desc.text = tip
            tv_intent.text = "立即升级"
        }
        srl_content.isEnabled = true
        rl_bottom_tip.setBackgroundResource(R.mipmap.market_img_open_vip)
        tv_tip_desc.setTextColor(Color.parseColor("#FAC67B"))
        tv_intent.setTextColor(Color.parseColor("#502B0C"))
        tv_intent.setBackgroundResource(R.mipmap.market_img_vip)
    }

    /**
     * The info dialog appears only when showInfo is true and jumpProvider reports a VIP user.
     */
    override fun onShowInfoChanged(showInfo: Boolean) {
        this.showInfoDialog = showInfo
        if (showInfoDialog) {
            if (jumpProvider.isVip()) {
                InfoDialogFragment.newInstance().show(childFragmentManager, "InfoDialogFragment")
            }
        }
    }
}
