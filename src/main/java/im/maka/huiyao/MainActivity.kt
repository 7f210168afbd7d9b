/*
 * Hosts the React Native root component "huiyao" and sets up its window around the delegate's
 * startup. onCreate drops any saved instance state when no React context exists yet. It then makes
 * the window draw behind the system bars and the display cutout, makes both bars transparent and
 * locks the screen to portrait. onCreate and onNewIntent both pass their Intent to
 * handleWeChatPaymentResult, which only logs payment extras. onActivityResult forwards each result
 * to QQSDKModule after the superclass has handled it.
 */
package im.maka.huiyao

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.core.view.WindowCompat

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactApplication
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.garlanex.common.QQSDKModule

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "huiyao"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    // 检测是否为冷启动，如果是则清理可能的损坏状态
    val cleanedSavedInstanceState = if (isAppColdStart()) {
      android.util.Log.d(TAG, "检测到冷启动，清理savedInstanceState防止状态恢复失败")
      null
    } else {
      savedInstanceState
    }
    
    // Passing null means the framework restores no saved view state, so a cold start builds its
    // layout fresh instead of reapplying state left from a previous process.
    super.onCreate(cleanedSavedInstanceState)

    // 系统窗口由应用接管
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // layoutInDisplayCutoutMode exists only from API 28 (P), so the guard keeps older devices from
    // touching it.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      // 内容延伸到刘海区域
      window.attributes = window.attributes.apply {
        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      }
    }
    
    // 设置状态栏和导航栏的颜色
    window.statusBarColor = android.graphics.Color.TRANSPARENT
    window.navigationBarColor = android.graphics.Color.TRANSPARENT

    // 强制竖屏
    requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    
    // 检查是否有微信支付结果
    android.util.Log.d(TAG, "onCreate 被调用，冷启动状态: ${isAppColdStart()}")
    android.util.Log.d(TAG, "Intent: $intent")
    // On a cold start this is the launch intent, so payment extras delivered while launching are
    // logged here rather than in onNewIntent.
    handleWeChatPaymentResult(intent)
  }
  
  /**
   * 检测是否为冷启动
   */
  private fun isAppColdStart(): Boolean {
    // A non-React application, a missing host or a host with no current context all count as a
    // cold start, and so does any exception; the state-clearing path is therefore the fallback.
    return try {
      val application = application
      val reactApplication = if (application is ReactApplication) {
        application
      } else {
        null
      }
      val reactContext = reactApplication?.reactHost?.currentReactContext
      reactContext == null
    } catch (e: Exception) {
      android.util.Log.w(TAG, "检测冷启动状态失败，默认为冷启动: ${e.message}")
      true
    }
  }
  
  /**
   * 处理新的intent（当应用已经在运行时被重新激活）
   */
  override fun onNewIntent(intent: Intent) {
    // setIntent stores the new intent so that later getIntent calls see it rather than the
    // original launch intent.
    super.onNewIntent(intent)
    
    // 更新Activity的intent
    setIntent(intent)
    
    android.util.Log.d(TAG, "onNewIntent 被调用")
    android.util.Log.d(TAG, "新的Intent: $intent")
    
    // 检查新intent是否包含微信支付结果
    handleWeChatPaymentResult(intent)
  }
  
  /**
   * 接收 Activity 结果，供 QQ 等三方登录/回调使用
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    android.util.Log.d(TAG, "onActivityResult 被调用 - requestCode: $requestCode, resultCode: $resultCode")
    // Any request code is forwarded, and QQSDKModule decides whether the result is its own.
    QQSDKModule.handleActivityResult(requestCode, resultCode, data)
  }
  
  /**
   * 处理微信支付结果
   * @param intent 可能包含微信支付结果的Intent
   */
  private fun handleWeChatPaymentResult(intent: Intent?) {
    if (intent == null) return
    
    android.util.Log.d(TAG, "检查微信支付结果")
    
    // 检查是否有微信支付结果标记
    val hasPaymentResult = intent.getBooleanExtra("wechat_payment_result", false)
    // When the success flag is true the error extra is never examined; a missing timestamp logs as
    // 0.
    if (hasPaymentResult) {
      val timestamp = intent.getLongExtra("payment_timestamp", 0)
      android.util.Log.d(TAG, "收到微信支付成功结果，时间戳: $timestamp")
      return
    }
    
    // 检查是否有错误信息
    if (intent.hasExtra("wechat_payment_error")) {
      val error = intent.getStringExtra("wechat_payment_error")
      android.util.Log.e(TAG, "微信支付处理失败: ${error ?: "未知错误"}")
      return
    }
    
    android.util.Log.d(TAG, "没有微信支付结果，正常启动")
  }
  
  companion object {
    private const val TAG = "MainActivity"
  }
}
