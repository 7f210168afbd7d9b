/*
 * Shows a calendar dialog pinned to the bottom of the screen for picking a date range, and reports
 * the range as formatted strings. onCreate reads the origin and opening date from the arguments.
 * onViewCreated configures the calendar and wires its range callback and buttons. Range callbacks
 * keep startDate and endDate current, while the clear button only raises dateCleared. The confirm
 * button combines this state, passes it to the listener registered through setListener, and
 * dismisses the dialog.
 */
package com.garlanex.market

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.common.base.ResolveShowBugDialogFragment
import com.common.ktex.DebugLog
import com.garlanex.market.calendar.CalendarConfig
import com.garlanex.market.calendar.OnRangeChooseListener
import kotlinx.android.synthetic.main.market_calendar_layout.*
import java.text.SimpleDateFormat
import java.util.Date

class CalendarDialogFragment : ResolveShowBugDialogFragment() {

    /**
     * Receives dates in yyyy.MM.dd form. Both strings are empty after a clear, and they are equal
     * when only one day was picked.
     */
    interface DateSelectListener {
        fun onDatesSelected(startDate: String, endDate: String)
    }

    companion object FACTORY {
        private val TAG = "CalendarDialogFragment"
        /**
         * Both values are handed to calendar.setCurrentPage in onViewCreated.
         */
        fun newInstance(from: String, openDate: String): CalendarDialogFragment {
            val fragment = CalendarDialogFragment()
            val args = Bundle()
            args.putString("from", from)
            args.putString("openDate", openDate)
            fragment.arguments = args
            return fragment
        }
    }

    //逻辑载体
    private var listener: DateSelectListener? = null

    /**
     * Nullable because Bundle.getString may return null.
     */
    private var openDate: String? = ""
    private var fromSource: String? = ""
    /**
     * Set by the clear button and reset when a new start date arrives. While true, confirm reports
     * two empty strings.
     */
    private var dateCleared = false

    private var rootView: View? = null

    /**
     * An empty string means no date has been chosen yet.
     */
    private var startDate = ""
    private var endDate = ""

    /**
     * The pattern zero-pads month and day, so the fifth day of the third month formats as MM=03
     * and dd=05.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromSource = it.getString("from")
            openDate = it.getString("openDate")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.market_calendar_layout, container, false)
        return rootView
    }

    /**
     * Window sizing happens here because the dialog's window exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.also {
            window.setBackgroundDrawable(null)
            window.setWindowAnimations(R.style.market_open)
            // The attributes are edited on a copy and written back at the end; without that
            // assignment the new gravity and size would not take effect.
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Bottom sheet taking four fifths of the screen height
            params.height = window.windowManager.defaultDisplay.height / 5 * 4
            // Integer division runs before the multiply: a 1918 px display gives 1918 / 5 = 383,
            // then 383 * 4 = 1532.
            DebugLog.log(this,"params.height  ${params.height}")
            window.attributes = params
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        calendar.setCurrentPage(fromSource,openDate)
        // The config shows week and lunar labels, titles months as yyyy-MM and spans 120 months.
        val config = CalendarConfig.CalendarConfigBuilder()
                    .setShowWeek(true)
                    .setShowLunar(true)
                    .setTitleFormat("yyyy-MM")
                    .setMonthCount(120)
                    .build()

        calendar.config = config

        calendar.setOnCalendarRangeChooseListener(object : OnRangeChooseListener {
            // A new start wipes endDate and dateCleared so each tap begins a fresh range. If both
            // dates arrive in one call, the start is set and then the end.
            override fun onRangeChoose(chosenStart: Date?, chosenEnd: Date?) {
                chosenStart?.let {
                    startDate = dateFormat.format(chosenStart)
                    endDate = ""
                    dateCleared = false
                }

                // A null end leaves endDate empty after a new start.
                chosenEnd?.let {
                    endDate = dateFormat.format(chosenEnd)
                }
            }
        })

        tv_enter.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A start with no end becomes a one-day range. For example, picking only
                // 2024.03.05 reports that value for both dates.
                if(endDate == "")endDate = startDate
                // A cleared selection is reported as empty dates
                if(dateCleared){
                    startDate = ""
                    endDate = ""
                }
                // If no listener was set, the result is dropped, but the dialog still closes.
                listener?.onDatesSelected(startDate,endDate)
                this@CalendarDialogFragment.dismissAllowingStateLoss()
            }

        })

        iv_calendar_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@CalendarDialogFragment.dismissAllowingStateLoss()
            }

        })

        tv_clear.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the calendar view and the flag change here; startDate keeps its value until
                // confirm empties it.
                calendar.setDateClear()
                dateCleared = true
            }

        })

    }

    fun setListener(listener: DateSelectListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
