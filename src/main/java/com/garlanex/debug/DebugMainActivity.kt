/*
 * Entry screen for the debug tools: it sets its layout and shows a greeting toast, and its public
 * methods taking a View open the status bar, toast and router test screens or the host-change
 * dialog. The help dialog and first-open key fill the base class contract, and the base onCreate
 * decides whether the help dialog shows.
 */
package com.garlanex.debug

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog

class DebugMainActivity : DebugBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_main)
        Toaster.show(this, "恭喜你发现了测试页(*￣︶￣)")
    }

    fun getJgId(view: View) {
    }

    /**
     * Public with a single View parameter, the shape an XML onClick attribute needs.
     */
    fun statusBarTest(view: View) {
        startActivity(Intent(this, StatusbarTestActivity::class.java))
    }

    fun toastTest(view: View) {
        startActivity(Intent(this, ToastTestActivity::class.java))
    }

    fun routerTest(view: View) {
        startActivity(Intent(this, RouterTestActivity::class.java))
    }

    /**
     * Not cancelable, so only the positive button closes it.
     */
    override fun showHelpDialog() {
        AlertDialog.Builder(this)
                .setTitle("欢迎您来到测试页")
                .setCancelable(false)
                .setMessage("这里是我们为开发者和测试人员专门提供的页面，在这里您可以畅所欲为~\n" +
                        "\n" +
                        "例如您可以获取极光ID、获取设备唯一标识、修改各种运行中状态（是否第一次启动、AB测试参数等），获取APP运行日志以及测试各种组件的兼容性等。\n" +
                        "\n" +
                        "当然这些功能部分还在开发中，但我们会一点点将它完善，使我们测试起APP来，更带劲儿啦~\n\n" +
                        "您有更多的需求请直接联系开发小GG，只要他们有时间一定会满足您的！！！")
                .setPositiveButton("开始您的畅快之旅吧", null)
                .show()
    }

    /**
     * Differs from the router screen's key, so each screen shows its own help once.
     */
    override fun getFirstOpenKey(): String {
        return "is_first_open_debug"
    }

    fun changeBaseUrl(view: View) {
        DynamicChangeHostFragmentDialog().show(this.supportFragmentManager, "DynamicChangeHostFragmentDialog")
    }
}
