/*
 * Opens the preference picker as a bottom dialog and saves the user's choice. If the finished
 * selection changed, it also announces the first chosen preference. Rapid repeat clicks are
 * ignored. Otherwise the presenter loads the preference list, and its callback builds the dialog
 * from that data. The dialog's starting selection is remembered, so finishing without a change
 * does nothing. After a save, a progress dialog appears. One second later the first selected id is
 * matched against the list to post a PreferenceSelectEvent, and the progress dialog is dismissed
 * 100 ms after that.
 */
package com.garlanex.app.main

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.base.utils.FastClickUtil
import com.garlanex.app.R
import com.garlanex.app.store.ui.fragment.BottomCustomDialogFragment
import com.garlanex.core.EventBus as CoreEventBus
import com.garlanex.store.event.PreferenceSelectEvent

class PreferenceSetRunnable(private val mainActivity: MainActivity) : Runnable {
    override fun run() {
        when {
            // A click that FastClickUtil reports as too fast is dropped, so repeated taps do not
            // stack dialogs.
            FastClickUtil.isFastClick() -> {}
            else -> {
                mainActivity.presenter?.loadPreferenceList { data ->
                    var oldSelect = ""
                    val args = Bundle().apply {
                        putParcelable("data", data)
                    }

                    BottomCustomDialogFragment
                        .newInstance(args)
                        .apply {
                            data?.let { dataList ->
                                invokeWithFirstSelection(dataList) { selects: String ->
                                    oldSelect = selects
                                }
                            }
                            selectionCallback = { selects, isFinish ->
                                if (isFinish && !oldSelect.equals(selects)) {
                                    // A null selection is saved as an empty string. The block
                                    // passed here shows progress and schedules the lookup and
                                    // event post.
                                    mainActivity.presenter?.updateSelects(selects ?: "", block = {
                                        mainActivity.progressDialog?.setMessage("已为您精选推荐相关模板")
                                        mainActivity.progressDialog?.show()

                                        mainActivity.findViewById<ConstraintLayout>(R.id.root)
                                            .postDelayed({
                                                data?.data?.list?.apply {
                                                    // Any exception while parsing the selection or
                                                    // matching the list is swallowed, and the dismiss
                                                    // below still gets scheduled.
                                                    runCatching {
                                                        var beginIndex: String? = null
                                                        // The first id is the text before the first comma.
                                                        // For example, "12,7" gives "12", and "12" alone
                                                        // gives "12".
                                                        selects?.let {
                                                            when {
                                                                it.contains(",") -> beginIndex = it.substring(
                                                                    0,
                                                                    it.indexOf(",")
                                                                )
                                                                else -> beginIndex = it.substring(
                                                                    0,
                                                                    it.length
                                                                )
                                                            }
                                                        }
                                                        for (i in this) {
                                                            // Ids are compared as strings. Only the first match
                                                            // posts an event, and then the loop stops.
                                                            if (i.preferenceId.toString() == beginIndex) {
                                                                CoreEventBus.instance().post(
                                                                    PreferenceSelectEvent(
                                                                        i.name
                                                                    )
                                                                )
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                                // The dismiss is scheduled from inside the delayed
                                                // block, so the progress dialog closes about 1.1
                                                // seconds after it appears.
                                                mainActivity.findViewById<ConstraintLayout>(R.id.root)
                                                    .postDelayed({
                                                        mainActivity.progressDialog?.dismiss()
                                                    }, 100)
                                            }, 1000)
                                    })
                                }
                            }
                        }
                        .show(mainActivity.supportFragmentManager, "BottomCustomDialogFragment")
                }
            }
        }
    }
}
