/*
 * Typed view accessors for the team_create_team_fragment layout, with each id reachable from an
 * Activity, a Fragment or a View. Every read is a new findViewById search with nothing cached. The
 * Fragment forms call requireView(), so they throw IllegalStateException whenever the fragment has
 * no view.
 */
package kotlinx.android.synthetic.main.team_create_team_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of team_create_team_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.iv_avatar: android.widget.ImageView
    get() = findViewById(R.id.iv_avatar)
/**
 * The team_member_detail_fragment package also declares iv_avatar and tv_name on Fragment, typed
 * alike. A caller gets whichever package it imports, and importing both by name makes the short
 * names ambiguous.
 */
val Fragment.iv_avatar: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_avatar)
val View.iv_avatar: android.widget.ImageView
    get() = findViewById(R.id.iv_avatar)

val Activity.rl_avatar: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_avatar)
val Fragment.rl_avatar: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_avatar)
val View.rl_avatar: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_avatar)

val Activity.rl_name: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_name)
val Fragment.rl_name: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_name)
val View.rl_name: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_name)

val Activity.tv_create_team: android.widget.TextView
    get() = findViewById(R.id.tv_create_team)
val Fragment.tv_create_team: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_create_team)
val View.tv_create_team: android.widget.TextView
    get() = findViewById(R.id.tv_create_team)

val Activity.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)
val Fragment.tv_name: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_name)
val View.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)
