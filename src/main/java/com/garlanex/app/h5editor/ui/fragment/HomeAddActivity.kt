/*
 * Shows a popup list of ways to create a new work. The list is built from the HomeAddDataItem
 * passed in the intent and is replaced whenever a new one arrives on the core event bus. Picking
 * an entry shows a non-cancelable progress dialog and posts a CreateWorkEvent; any
 * CreateWorkResult on the bus then dismisses that dialog. Both bus subscriptions are kept as
 * release callbacks and disposed in onDestroy. A page-view log event is sent on a background
 * dispatcher when the screen is created.
 */
package com.garlanex.app.h5editor.ui.fragment

import android.os.Bundle
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.utils.RxSchedulers
import com.common.base.view.ProgressDialogNew
import com.garlanex.app.R
import com.garlanex.app.adapter.HomeAddDataAdapter
import com.garlanex.core.base.BaseActivity
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.CreateWorkEvent
import com.garlanex.store.CreateWorkResult
import com.garlanex.store.HomeAddDataItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeAddActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: HomeAddDataAdapter? = null
    private var dataItem: HomeAddDataItem? = null
    private var closeButton: ImageView? = null
    private lateinit var mProgressDialog: ProgressDialogNew
    /**
     * Disposers for the bus subscriptions made in initViews; onDestroy runs and then clears them,
     * so no event reaches this activity after it is destroyed.
     */
    private val busReleases = ArrayList<() -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_home_add)
        // The launching intent must carry a HomeAddDataItem under "data"; the hard cast throws if
        // the extra is missing or has another type.
        dataItem = intent.getSerializableExtra("data") as HomeAddDataItem
        onPageShowEvent()
        initViews()
    }

    private fun onPageShowEvent() {
        // Runs on the IO dispatcher, and lifecycleScope cancels it if the activity is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            val params = HashMap<String, String>()
            params["event_type"] = "page_view"
            params["page_type"] = "new_create_page"
            params["page_id"] = "new_create_page"
            params["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("new_create_page")
            params["pageview_event_id"] = LogIdProvider.InstanceIdHelper.getInstance().newEventId("pageview")
            params["ref_page_type"] = "home"
            params["ref_page_id"] = ""
            // The ref_ fields tie this view to the home page instance and to the tracked object
            // and event that led here.
            params["ref_page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("home")
            params["ref_object_inst_id"] = RefTracker.getRefObjectInstId()
            params["ref_event_id"] = RefTracker.getRefEventId()
            params["ref_object_type"] = "new_create_btn"
            params["ref_object_id"] = ""
            MakaLogManagerNew.logNew(params)
        }
    }

    override fun finish() {
        super.finish()
        // Called right after finish so the closing transition uses these animations instead of the
        // default.
        overridePendingTransition(R.anim.bottom_no, R.anim.bottom_out)
    }

    override fun onDestroy() {
        // Subscriptions are released before super.onDestroy so that no handler runs during
        // teardown.
        busReleases.forEach { it() }
        busReleases.clear()
        super.onDestroy()
    }

    fun initViews() {
        mProgressDialog = ProgressDialogNew(this)
        // Back presses cannot close the dialog, so only a CreateWorkResult event dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(null);

        val resultSubscription = CoreEventBus.getInstance().toObservable(CreateWorkResult::class.java).compose(RxSchedulers.applySchedulers()).subscribe {
            mProgressDialog.dismiss()
        }
        busReleases.add { resultSubscription.dispose() }
        // The adapter calls this with the chosen entry's type and content.
        adapter = HomeAddDataAdapter(this) { type, content ->
            mProgressDialog.show()
            CoreEventBus.getInstance().post(CreateWorkEvent(type, content))
        }
        // Moves the blank-work entry to the top of the list
        val reFreshData = fun() {
            // The list is reordered in place, so the held dataItem changes too. Only the first
            // match is moved, and with no match the order is unchanged.
            dataItem?.let { addData ->
                var specialItem = addData.list?.find { it.position?.alias == "app_blank_create_work" }
                // For example, [a, b, blank] becomes [blank, a, b].
                specialItem?.also {
                    addData.list?.remove(it)
                    addData.list?.add(0, it)
                }
                adapter?.setDataItem(addData)

            }
        }
        // A HomeAddDataItem from the bus replaces the intent's item and goes through the same
        // reordering before reaching the adapter.
        val dataSubscription = CoreEventBus.getInstance().toObservable(HomeAddDataItem::class.java).compose(RxSchedulers.applySchedulers()).subscribe {
            it?.let {
                this.dataItem = it
                reFreshData()
            }
        }
        busReleases.add { dataSubscription.dispose() }
        recyclerView = findViewById(R.id.rv_add)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        closeButton = findViewById(com.garlanex.debug.R.id.iv_close)
        closeButton?.setOnClickListener {
            finish()
        }
        // Initial fill from the intent's item, done after the adapter is attached to the
        // RecyclerView.
        reFreshData()
    }
}
