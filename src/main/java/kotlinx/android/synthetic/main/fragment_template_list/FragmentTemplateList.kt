package kotlinx.android.synthetic.main.fragment_template_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlanex.app.R

/*
 * The views of fragment_template_list by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment's view (null while the fragment has none).
 */

val Fragment.recyclerView: RecyclerView?
    get() = view?.findViewById(R.id.recyclerView)

val Fragment.refreshLayout: SwipeRefreshLayout?
    get() = view?.findViewById(R.id.refreshLayout)
