/*
 * Hosts a search screen for works. Each search replaces the result container with a new
 * WorksResultFragment built from the typed keyword and the categories carried in the launching
 * Intent. The fragment reports its hit count back through PageListener, and onPageChanged writes
 * that count into the label. A search starts either when the Enter key is released, through the
 * key listener, or on the keyboard's search action, through onEditorAction. Both paths repeat the
 * same steps but use different replace helpers.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.FragmentUtils
import com.common.core.statusbar.StatusBarUtil
import com.common.ktex.replaceFragment
import com.garlanex.store.data.search.Category
import com.garlanex.works.R

/**
 * Registered with ARouter under this path so it can be opened by route instead of by class.
 */
@Route(path = "/works/searchActivity")
class WorksResultActivity : AppCompatActivity(), WorksResultFragment.PageListener, TextView.OnEditorActionListener {
    private var keyword : String? = null

    private var categories: Array<Category>? = null
    /**
     * Assigned in onCreate before any listener can run, with a default Category used when the
     * "all_category" extra is missing.
     */
    private lateinit var allCategory : Category



    override fun onPageChanged(hit: Int) {
        val tvCount = findViewById<TextView>(R.id.tv_count)
        // The label text is rebuilt on every call, so it always shows the latest hit value the
        // fragment reported.
        tvCount.setText("共搜索到${hit}个作品")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.works_activity_result)
        StatusBarUtil.setStatusBar(this, true)

        allCategory = intent?.getParcelableExtra("all_category") ?: Category()
        // Each Parcelable is cast to Category. A missing extra leaves categories null, and an
        // element of another type would throw ClassCastException.
        categories = intent?.extras?.getParcelableArray("allCategories")?.map {
            it as Category
        }?.toTypedArray()

        findViewById<EditText>(R.id.etSearch).setOnKeyListener(object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Checking ACTION_UP makes one Enter press start a single search, because the
                // listener also receives the ACTION_DOWN event for the same key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) {
                    val tvCount = findViewById<TextView>(R.id.tv_count)
                    tvCount.visibility = View.VISIBLE
                    // Trimmed so surrounding spaces do not change the query. A blank field still
                    // runs a search with an empty keyword.
                    keyword = findViewById<EditText>(R.id.etSearch).text.trim().toString()
                    val currentFragment = WorksResultFragment.newInstance(keyword, allCategory, categories, true)
                    // The page listener must be attached before the fragment is added so that its
                    // hit counts reach onPageChanged.
                    currentFragment.setPageListener(this@WorksResultActivity)
                    FragmentUtils.replace(supportFragmentManager, currentFragment, R.id.flSearchResultContainer)

                }
                // Returning false leaves the key event unconsumed, so the EditText still applies
                // its own Enter handling.
                return false
            }
        })
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(this)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This only clears the input. The current results and count stay on screen until
                // the next search.
                findViewById<EditText>(R.id.etSearch).setText("")
            }
        })

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val tvCount = findViewById<TextView>(R.id.tv_count)
            tvCount.visibility = View.VISIBLE
            keyword = findViewById<EditText>(R.id.etSearch).text.trim().toString()
            val currentFragment = WorksResultFragment.newInstance(keyword, allCategory, categories, true)
            currentFragment.setPageListener(this)
            replaceFragment(supportFragmentManager, R.id.flSearchResultContainer, currentFragment)
        }
        // Returning false lets the default handling of the editor action run as well.
        return false
    }

}
