package kotlinx.android.synthetic.main.market_calendar_layout

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.market.R
import com.garlanex.market.calendar.CalendarView

/*
 * The views of market_calendar_layout by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.calendar: CalendarView
    get() = requireView().findViewById(R.id.calendar)

val Fragment.iv_calendar_close: ImageView
    get() = requireView().findViewById(R.id.iv_calendar_close)

val Fragment.tv_clear: TextView
    get() = requireView().findViewById(R.id.tv_clear)

val Fragment.tv_enter: TextView
    get() = requireView().findViewById(R.id.tv_enter)
