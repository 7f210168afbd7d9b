package kotlinx.android.synthetic.main.store_classify_activity

import android.app.Activity
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.garlanex.store.R

/*
 * The views of store_classify_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.back: LinearLayout
    get() = findViewById(R.id.back)

val Fragment.back: LinearLayout
    get() = requireView().findViewById(R.id.back)

val Activity.search: LinearLayout
    get() = findViewById(R.id.search)

val Fragment.search: LinearLayout
    get() = requireView().findViewById(R.id.search)
