package kotlinx.android.synthetic.main.search_activity

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.common.core.view.textbanner.TextBanner
import com.garlanex.search.R

/*
 * The views of search_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

val Activity.btn_cancel: TextView
    get() = findViewById(R.id.btn_cancel)

val Activity.btn_clear: ImageView
    get() = findViewById(R.id.btn_clear)

val Activity.et_search: EditText
    get() = findViewById(R.id.et_search)

val Activity.fragment: FrameLayout
    get() = findViewById(R.id.fragment)

val Activity.ll_search_box: LinearLayout
    get() = findViewById(R.id.ll_search_box)

val Activity.rv_search: RecyclerView
    get() = findViewById(R.id.rv_search)

val Activity.rv_suggest_keywords: RecyclerView
    get() = findViewById(R.id.rv_suggest_keywords)

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)
