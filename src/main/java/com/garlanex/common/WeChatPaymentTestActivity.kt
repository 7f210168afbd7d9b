/*
 * Builds a one-screen diagnostic activity in code that looks up RNWechatSDKModule from the current
 * React Native context and shows the outcome in a text view. On creation it checks for the module
 * at once. If the React context is not ready yet, it polls on the main looper every 100 ms, up to
 * 30 times, and runs the check again once the context appears. The button passes a fixed
 * ACTION_VIEW intent to the module's handleIntent and reports whether it was sent. Every lookup
 * goes through the application cast to ReactApplication, so a non-React application gives a null
 * context.
 */
package com.garlanex.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.ReactApplication

class WeChatPaymentTestActivity : Activity() {
    
    /**
     * Assigned in onCreate before any status update or click can happen; touching it earlier would
     * throw, since it is lateinit.
     */
    private lateinit var statusTextView: TextView
    private lateinit var testButton: Button
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        Log.d("WeChatPaymentTest", "测试Activity创建")
        
        // 创建简单的UI
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(50, 50, 50, 50)
        }
        
        statusTextView = TextView(this).apply {
            text = "微信支付测试Activity\n等待测试..."
            textSize = 16f
            setPadding(0, 20, 0, 20)
        }
        
        testButton = Button(this).apply {
            text = "测试微信SDK状态"
            setOnClickListener {
                testWeChatSDKStatus()
            }
        }
        
        layout.addView(statusTextView)
        layout.addView(testButton)
        
        // The view tree must be set before the status check just below, because that check writes
        // into statusTextView.
        setContentView(layout)
        
        // 检查微信SDK状态
        checkWeChatSDKStatus()
    }
    
    private fun checkWeChatSDKStatus() {
        try {
            Log.d("WeChatPaymentTest", "开始检查微信SDK状态")
            
            // Any missing link in this safe-call chain (no ReactApplication, host, manager or
            // current context) gives null, which leads to the waiting branch instead of an
            // exception.
            val reactApplicationContext = (application as? ReactApplication)?.reactNativeHost?.reactInstanceManager?.currentReactContext
            
            if (reactApplicationContext != null) {
                val wechatModule = reactApplicationContext.getNativeModule(RNWechatSDKModule::class.java)
                // A null module is only reported; unlike a null context, it is not retried.
                if (wechatModule != null) {
                    Log.d("WeChatPaymentTest", "成功获取微信SDK模块")
                    statusTextView.text = "微信SDK模块获取成功\n模块: ${wechatModule}"
                } else {
                    Log.e("WeChatPaymentTest", "无法获取微信SDK模块")
                    statusTextView.text = "无法获取微信SDK模块"
                }
            } else {
                Log.e("WeChatPaymentTest", "ReactContext为空")
                statusTextView.text = "ReactContext为空，等待初始化..."
                
                // 等待ReactContext初始化
                waitForReactContext()
            }
        } catch (e: Exception) {
            // Any exception from the lookup or module access ends here, and its message is shown
            // on screen.
            Log.e("WeChatPaymentTest", "检查微信SDK状态失败", e)
            statusTextView.text = "检查失败: ${e.message}"
        }
    }
    
    private fun waitForReactContext() {
        // 等待ReactContext初始化
        var retryCount = 0
        // With a 100 ms delay per attempt, 30 attempts bound the wait to about three seconds after
        // the first post.
        val maxRetries = 30
        val handler = Handler(Looper.getMainLooper())
        
        // The Runnable reposts itself through this, and retryCount lives in the closure, so the
        // count carries across runs. If the context is still null on run 30, 30 < 30 fails and the
        // timeout message is shown.
        handler.postDelayed(object : Runnable {
            override fun run() {
                retryCount++
                Log.d("WeChatPaymentTest", "等待React Native初始化，重试次数: $retryCount")
                
                val reactContext = (application as? ReactApplication)?.reactNativeHost?.reactInstanceManager?.currentReactContext
                
                if (reactContext != null) {
                    Log.d("WeChatPaymentTest", "React Native已初始化")
                    // Now that the context is non-null, the check takes the module branch and
                    // cannot start another wait.
                    checkWeChatSDKStatus()
                } else if (retryCount < maxRetries) {
                    handler.postDelayed(this, 100)
                } else {
                    Log.e("WeChatPaymentTest", "等待React Native初始化超时")
                    statusTextView.text = "React Native初始化超时"
                }
            }
        }, 100)
    }
    
    /**
     * Runs on each button press. It never waits for the context: a null context is only reported.
     */
    private fun testWeChatSDKStatus() {
        try {
            Log.d("WeChatPaymentTest", "开始测试微信SDK状态")
            
            val reactApplicationContext = (application as? ReactApplication)?.reactNativeHost?.reactInstanceManager?.currentReactContext
            
            if (reactApplicationContext != null) {
                val wechatModule = reactApplicationContext.getNativeModule(RNWechatSDKModule::class.java)
                if (wechatModule != null) {
                    // 创建测试Intent
                    val testIntent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse("com.example.app://test")
                    }
                    
                    Log.d("WeChatPaymentTest", "发送测试Intent: $testIntent")
                    wechatModule.handleIntent(testIntent)
                    
                    statusTextView.text = "测试Intent已发送\n请查看日志输出"
                } else {
                    statusTextView.text = "微信SDK模块为空"
                }
            } else {
                statusTextView.text = "ReactContext为空"
            }
        } catch (e: Exception) {
            Log.e("WeChatPaymentTest", "测试微信SDK状态失败", e)
            statusTextView.text = "测试失败: ${e.message}"
        }
    }
}
