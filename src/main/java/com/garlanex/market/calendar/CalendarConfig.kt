package com.garlanex.market.calendar

/**
 * How a CalendarView shows its months: week-day header, lunar dates, the title's date format and
 * how many months back from today can be chosen.
 */
class CalendarConfig private constructor(
    val showWeek: Boolean,
    val showLunar: Boolean,
    val titleFormat: String,
    val monthCount: Int
) {
    class CalendarConfigBuilder {
        private var showWeek = true
        private var showLunar = false
        private var titleFormat = "yyyy-MM"
        private var monthCount = 12

        fun setShowWeek(showWeek: Boolean) = apply { this.showWeek = showWeek }

        fun setShowLunar(showLunar: Boolean) = apply { this.showLunar = showLunar }

        fun setTitleFormat(titleFormat: String) = apply { this.titleFormat = titleFormat }

        fun setMonthCount(monthCount: Int) = apply { this.monthCount = monthCount }

        fun build() = CalendarConfig(showWeek, showLunar, titleFormat, monthCount)
    }
}
