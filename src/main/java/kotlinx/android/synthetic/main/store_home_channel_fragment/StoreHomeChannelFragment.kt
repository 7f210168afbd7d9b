package kotlinx.android.synthetic.main.store_home_channel_fragment

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R

/*
 * The views of store_home_channel_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.activity_card_recyclerview: RecyclerView
    get() = findViewById(R.id.activity_card_recyclerview)

val Fragment.activity_card_recyclerview: RecyclerView
    get() = requireView().findViewById(R.id.activity_card_recyclerview)

val Activity.cv_activity_card_container: CardView
    get() = findViewById(R.id.cv_activity_card_container)

val Fragment.cv_activity_card_container: CardView
    get() = requireView().findViewById(R.id.cv_activity_card_container)

val Activity.rl_set_preference: RelativeLayout
    get() = findViewById(R.id.rl_set_preference)

val Fragment.rl_set_preference: RelativeLayout
    get() = requireView().findViewById(R.id.rl_set_preference)

val Activity.rv_topic: RecyclerView
    get() = findViewById(R.id.rv_topic)

val Fragment.rv_topic: RecyclerView
    get() = requireView().findViewById(R.id.rv_topic)

val Activity.tv_avtivity_card_title: TextView
    get() = findViewById(R.id.tv_avtivity_card_title)

val Fragment.tv_avtivity_card_title: TextView
    get() = requireView().findViewById(R.id.tv_avtivity_card_title)
