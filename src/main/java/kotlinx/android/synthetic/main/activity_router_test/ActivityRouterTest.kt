package kotlinx.android.synthetic.main.activity_router_test

import android.app.Activity
import android.widget.Button
import com.garlanex.debug.R

/*
 * The views of activity_router_test by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.btn_category: Button
    get() = findViewById(R.id.btn_category)

val Activity.btn_category_1: Button
    get() = findViewById(R.id.btn_category_1)

val Activity.btn_classify: Button
    get() = findViewById(R.id.btn_classify)

val Activity.btn_floor: Button
    get() = findViewById(R.id.btn_floor)

val Activity.btn_search: Button
    get() = findViewById(R.id.btn_search)

val Activity.btn_tag: Button
    get() = findViewById(R.id.btn_tag)
