package kotlinx.android.synthetic.main.store_floor_fragment

import android.app.Activity
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.view.TouchRecyclerView

/*
 * The views of store_floor_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.ll_new_hotkey_selector: ConstraintLayout
    get() = findViewById(R.id.ll_new_hotkey_selector)

val Fragment.ll_new_hotkey_selector: ConstraintLayout
    get() = requireView().findViewById(R.id.ll_new_hotkey_selector)

val Activity.ll_new_hotkey_selector_down: LinearLayout
    get() = findViewById(R.id.ll_new_hotkey_selector_down)

val Fragment.ll_new_hotkey_selector_down: LinearLayout
    get() = requireView().findViewById(R.id.ll_new_hotkey_selector_down)

val Activity.ll_top_selector_container: LinearLayout
    get() = findViewById(R.id.ll_top_selector_container)

val Fragment.ll_top_selector_container: LinearLayout
    get() = requireView().findViewById(R.id.ll_top_selector_container)

val Activity.rv_floors: TouchRecyclerView
    get() = findViewById(R.id.rv_floors)

val Fragment.rv_floors: TouchRecyclerView
    get() = requireView().findViewById(R.id.rv_floors)

val Activity.rv_new_hotkey_selector: RecyclerView
    get() = findViewById(R.id.rv_new_hotkey_selector)

val Fragment.rv_new_hotkey_selector: RecyclerView
    get() = requireView().findViewById(R.id.rv_new_hotkey_selector)
