/*
 * Hosts a single WorksFragment created with the "mine" source, so the fragment shows its back
 * area, and tapping it finishes this activity.
 */
package com.garlanex.works.tab

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.core.util.ScreenUtils
import com.garlanex.works.R
import kotlin.jvm.JvmField

@Route(path = "/works/worksActivity")
class WorksActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.works_activity)
        ScreenUtils.setStatusBarMode(this, true)
        // Router injection fills bundleFrom from the launching extras.
        RouterManager.getInstance().inject(this)
        // Adding only when the container is empty avoids a second copy after recreation, when the
        // restored fragment is already attached.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            val worksFragment = WorksFragment.newInstance("mine")
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, worksFragment)
                .commit()
        }

    }

    @JvmField
    @Autowired(name = "bundle_from")
    var bundleFrom: String? = null

}
