/*
 * Toast test screen built on DebugBaseActivity: it supplies a key and a help dialog, and each
 * public handler shows a toast in a different setting (plain, very long, over a bottom sheet, over
 * a popup, repeated). The notification permission button opens the settings screen, and onResume
 * relabels it from the current permission state. multiClickCount is the only state these handlers
 * share, and only showToastMultiClick uses it.
 */
package com.garlanex.debug

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.common.core.WindowUtil
import com.common.core.util.AppProcessUtil
import com.common.core.toast.ToastUtils2

class ToastTestActivity : DebugBaseActivity() {

    /**
     * Returned to DebugBaseActivity; it differs from the status bar screen's key.
     */
    override fun getFirstOpenKey(): String = "is_first_open_toast"

    override fun showHelpDialog() {
        AlertDialog.Builder(this)
            .setTitle("如何测试Toast")
            .setCancelable(false)
            .setMessage(
                "Toast可是Android里相当重要的组件了，但是这个组件也是问题重重，因此有必要对其进行全面的测试(*￣︶￣)\n" +
                        "\n" +
                        "我们希望您按照以下步骤开始测试：\n" +
                        "\n" +
                        "【重要】先确保手机开启了通知权限，第一行按钮为您展示了当前的通知状态，点击即可进入通知开启页（见谅~仅这一个前提条件）\n" +
                        "\n" +
                        "1. 点击在当前页面显示Toast，看看是否正常\n" +
                        "2. 点击在当前页面显示超长Toast，看看是否正常\n" +
                        "3. 点击在对话框上显示Toast，看看是否正常\n" +
                        "4. 点击在下拉框上显示Toast，看看是否正常\n" +
                        "5. 点击连续点击此按钮，看看新Toast是否会覆盖原有Toast\n" +
                        "\n" +
                        "【重要】6. 最最重要的一步，请您关掉通知权限，再执行一次步骤1~5\n" +
                        "\n" +
                        "等下，还有最后一点哈，请分别在Android 6.0以下、6.0-7.0之间、7.0-8.0之间、8.0-9.0之间，以及9.0以上设备分别进行以上测试~"
            )
            .setPositiveButton("我知道啦~", null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toast_test)

        ToastHelper.initToolbar(this, "进来全面地测试下Toast吧~")

        // Hands off to AppProcessUtil.openNotificationSettings, and the button's label asks the
        // tester to change the notification permission there.
        findViewById<Button>(R.id.btn_notification_permission).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppProcessUtil.openNotificationSettings(this@ToastTestActivity)
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // This is checked in onResume, not onCreate, so the label is refreshed each time the
        // tester comes back, for example from the settings screen.
        val hasPermission = AppProcessUtil.isNotificationEnabled(this)
        findViewById<Button>(R.id.btn_notification_permission).apply {
            text = if (hasPermission) "通知权限已开启，点我去关闭~" else "还没开启通知权限，点我去开启吧~"
        }
    }

    fun toggleNotificationPermission(view: View) {
    }

    /**
     * Counts taps on the repeat button; it starts at 0 and lives only as long as this activity
     * instance.
     */
    private var multiClickCount = 0

    /** 在当前页面显示Toast */
    fun showToast(view: View) {
        ToastUtils2.show(this, "这个Toast看似简单，但是并不简单", Toast.LENGTH_SHORT)
    }

    /** 在当前页面显示超长Toast */
    fun showLongToast(view: View) {
        // LENGTH_LONG together with a many-line text tests how an oversized toast is shown.
        ToastUtils2.show(
            this, "《茅屋为秋风所破歌》\n" +
                    "\n" +
                    "八月秋高风怒号\n" +
                    "卷我屋上三重茅\n" +
                    "茅飞渡江洒江郊\n" +
                    "高者挂罥长林梢\n" +
                    "下者飘转沉塘坳\n" +
                    "南村群童欺我老无力\n" +
                    "忍能对面为盗贼\n" +
                    "公然抱茅入竹去\n" +
                    "唇焦口燥呼不得\n" +
                    "归来倚杖自叹息\n" +
                    "俄顷风定云墨色\n" +
                    "秋天漠漠向昏黑\n" +
                    "布衾多年冷似铁\n" +
                    "娇儿恶卧踏里裂\n" +
                    "床头屋漏无干处\n" +
                    "雨脚如麻未断绝\n" +
                    "自经丧乱少睡眠\n" +
                    "长夜沾湿何由彻\n" +
                    "安得广厦千万间\n" +
                    "大庇天下寒士俱欢颜\n" +
                    "风雨不动安如山\n" +
                    "呜呼！\n" +
                    "何时眼前突兀见此屋\n" +
                    "吾庐独破受冻死亦足", Toast.LENGTH_LONG
        )
    }

    /** 在对话框上显示Toast */
    fun showToastAboveDialogFragment(view: View) {
        // The tag names this dialog in the fragment manager.
        ToastDialogFragment().show(this.supportFragmentManager, "ToastDialogFragment")
    }

    /** 在下拉框上显示Toast */
    fun showToastAbovePopupWindow(view: View) {
        // With a null root, the inflated view gets no layout params from a parent; the popup's own
        // width and height below set its size.
        val contentView = layoutInflater.inflate(R.layout.popup_toast, null, false)
        contentView.findViewById<Button>(R.id.btn_toast).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils2.show(
                    this@ToastTestActivity,
                    "这个Toast看似不简单，但是其实很简单",
                    Toast.LENGTH_SHORT
                )
            }
        })
        val popupWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable together with isOutsideTouchable lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        // Being focusable lets the popup take key events, so the back key closes it before the
        // activity.
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(view)
        // Paired with onPopupDismissed in the listener below, so the activity window is told both
        // when the popup is shown and when it is dismissed.
        WindowUtil.onPopupShown(window)
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                WindowUtil.onPopupDismissed(window)
            }
        })
    }

    fun showToastMultiClick(view: View) {
        // Prefix increment, so the first tap shows 1 and the second shows 2.
        ToastUtils2.show(this, "您点一次，我就加一次，现在是 ${++multiClickCount} 次", Toast.LENGTH_SHORT)
    }

}
