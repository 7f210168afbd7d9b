package kotlinx.android.synthetic.main.fragment_toolbar

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.garlanex.debug.R

/*
 * The views of fragment_toolbar by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the view
 * with that id in the fragment.
 */

val Fragment.toolbar: Toolbar
    get() = requireView().findViewById(R.id.toolbar)

val Fragment.tv_toolbar_title: TextView
    get() = requireView().findViewById(R.id.tv_toolbar_title)
