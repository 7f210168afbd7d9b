package kotlinx.android.synthetic.main.preferences_activity_preferences

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.preferences.R

/*
 * The views of preferences_activity_preferences by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.group_industry: View
    get() = findViewById(R.id.group_industry)

val Activity.group_industry2: View
    get() = findViewById(R.id.group_industry2)

val Activity.rv_industry: RecyclerView
    get() = findViewById(R.id.rv_industry)

val Activity.rv_industry2: RecyclerView
    get() = findViewById(R.id.rv_industry2)

val Activity.tv_industry2: TextView
    get() = findViewById(R.id.tv_industry2)

val Activity.tv_jump_over: TextView
    get() = findViewById(R.id.tv_jump_over)

val Activity.tv_last_step: TextView
    get() = findViewById(R.id.tv_last_step)
