package com.garlanex.market.calendar

import java.util.Date

/** Told the chosen range of a CalendarView: the start, and the end once a second day is picked. */
interface OnRangeChooseListener {
    fun onRangeChoose(startDate: Date?, endDate: Date?)
}
