/*
 * Turns a button into a countdown that starts at 60 seconds: once started, it shows the seconds
 * left and stays disabled, then enables itself again with new text. The ticker Runnable posts
 * itself on the handler once a second until the count runs out, and reset restores the count.
 */
package com.garlanex.market.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.widget.Button

class CountdownButton(mContext: Context, attrSet: AttributeSet) : Button(mContext, attrSet) {

    /**
     * This uses the looper of the thread that creates the view, so each tick runs on that thread.
     */
    private val handler = Handler()

    private var remainingSeconds = 60

    private val ticker: Runnable = object : Runnable {
        override fun run() {

            text = "${remainingSeconds}s "
            setTextColor(Color.parseColor("#8C92A1"))
            isEnabled = false

            // Starting at 60, the ticks show 60s down to 0s; the tick showing 0s calls reset
            // instead of posting again.
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000)
                remainingSeconds--
            } else {
                reset()
            }
        }

    }

    init {
        text = "获取验证码"
        background = null
    }

    /**
     * 启动定时器
     */
    fun startCountdown() {
        handler.postDelayed(ticker, 0)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            setTextColor(Color.parseColor("#187CEA"))
        } else {
            setTextColor(Color.parseColor("#DCDFE6"))
        }
    }

    /**
     * 定时器取消
     */
    fun stopCountdown() {
        // This leaves the button disabled with the count where it stopped; reset restores both.
        handler.removeCallbacks(ticker)
    }

    /**
     * 重置
     */
    fun reset(vararg text: String) {
        isEnabled = true
        if (text.isNotEmpty() && "" != text[0]) {
            this.text = text[0]
        } else {
            this.text = "重新获取"
        }
        this.setTextColor(Color.parseColor("#187CEA"))
        remainingSeconds = 60
    }
}
