package kotlinx.android.synthetic.main.activity_rebind_phone

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.store.ui.view.MakaToolbar

/*
 * The views of activity_rebind_phone by id, as the Kotlin Android Extensions plugin gave them: each lookup
 * finds the view with that id in the activity.
 */

val Activity.toolbar: MakaToolbar
    get() = findViewById(R.id.toolbar)

val Activity.phoneNumEdit: EditText
    get() = findViewById(R.id.phoneNumEdit)

val Activity.phoneVerifyEdit: EditText
    get() = findViewById(R.id.phoneVerifyEdit)

val Activity.verifyButton: TextView
    get() = findViewById(R.id.verifyButton)
