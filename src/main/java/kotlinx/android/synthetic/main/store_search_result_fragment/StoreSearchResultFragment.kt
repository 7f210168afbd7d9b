package kotlinx.android.synthetic.main.store_search_result_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R

/*
 * The views of store_search_result_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.templates: RecyclerView
    get() = findViewById(R.id.templates)

val Fragment.templates: RecyclerView
    get() = requireView().findViewById(R.id.templates)
