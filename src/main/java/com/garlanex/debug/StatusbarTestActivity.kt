/*
 * Entry screen for the status bar tests: it gives DebugBaseActivity a key string and a help
 * dialog, sets its layout and toolbar title, and offers four handlers that each start one test
 * activity. Each handler takes a single View and returns nothing, which is the form a layout's
 * android:onClick needs.
 */
package com.garlanex.debug

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * 状态栏测试入口页
 */
class StatusbarTestActivity : DebugBaseActivity() {

    /**
     * Returned to DebugBaseActivity; it differs from the key that ToastTestActivity returns.
     */
    override fun getFirstOpenKey(): String = "is_first_open_statusbar"

    override fun showHelpDialog() {
        // The dialog is not cancelable, so back or an outside tap won't close it; only the button,
        // whose null listener just dismisses it, does.
        AlertDialog.Builder(this)
            .setTitle("如何测试状态栏")
            .setCancelable(false)
            .setMessage(
                "状态栏是真不让人省心，尤其是白底黑字的状态栏，但是大家都喜欢白底黑字╮(╯▽╰)╭\n" +
                        "\n" +
                        "我们希望您按照以下步骤开始测试：\n" +
                        "\n" +
                        "【重要】白底黑字仅在Android 6.0以上实现，以下会使用默认的蓝色主题，只要确认两种情况下显示都没有问题即可\n" +
                        "\n" +
                        "页面上的几个按钮对应了几种情况，请务必都点一点，有Tab的也务必划一划，我们得保证无论如何操作都不出问题呢~\n" +
                        "\n" +
                        "简单吧，那就开始测试吧~"
            )
            .setPositiveButton("我知道啦~", null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statusbar_test)

        ToastHelper.initToolbar(this, "进来全面地测试下状态栏吧~")
    }

    /** 打开单页Activity测试页 */
    fun testInActivity(view: View) {
        // The view argument is unused; each handler only starts its activity on top of this one.
        startActivity(Intent(this, StatusSinglePageActivity::class.java))
    }

    /** 打开动态变色测试页 */
    fun testWithDynamicChange(view: View) {
        startActivity(Intent(this, StatusWithDynamicChangeActivity::class.java))
    }

    /** 打开多Tab的Fragment测试页（BlankFragment） */
    fun testWithFragments1(view: View) {
        startActivity(Intent(this, StatusWithFragmentsActivity::class.java))
    }

    /** 打开多Tab的Fragment测试页（ToolbarFragment） */
    fun testWithFragments2(view: View) {
        startActivity(Intent(this, StatusWithToolbarFragmentsActivity::class.java))
    }
}
