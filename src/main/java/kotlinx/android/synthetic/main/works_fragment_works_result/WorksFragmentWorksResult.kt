package kotlinx.android.synthetic.main.works_fragment_works_result

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlanex.works.R

/*
 * The views of works_fragment_works_result by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.rv_works: RecyclerView
    get() = requireView().findViewById(R.id.rv_works)

val Fragment.srl_works: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.srl_works)
