package kotlinx.android.synthetic.main.activity_statusbar_dynamic_change

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.garlanex.debug.R
import com.google.android.material.tabs.TabLayout

/*
 * The views of activity_statusbar_dynamic_change by id, as the Kotlin Android Extensions plugin gave them: each
 * lookup finds the view with that id in the activity.
 */

val Activity.tablayout: TabLayout
    get() = findViewById(R.id.tablayout)

val Activity.viewpager: ViewPager
    get() = findViewById(R.id.viewpager)
