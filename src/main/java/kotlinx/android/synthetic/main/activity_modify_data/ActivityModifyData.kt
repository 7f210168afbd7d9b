package kotlinx.android.synthetic.main.activity_modify_data

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import com.garlanex.app.R
import com.garlanex.app.store.ui.view.MakaToolbar

/*
 * The views of activity_modify_data by id, as the Kotlin Android Extensions plugin gave them: each lookup
 * finds the view with that id in the activity.
 */

val Activity.mToolBar: MakaToolbar
    get() = findViewById(R.id.mToolBar)

val Activity.mEditValue: EditText
    get() = findViewById(R.id.mEditValue)

val Activity.mClearBtn: ImageView
    get() = findViewById(R.id.mClearBtn)
