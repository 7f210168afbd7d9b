/*
 * Stateless singleton listener whose onClick ignores every click it receives.
 */
package com.garlanex.works.works

import android.view.View

// 空的点击监听器
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 空实现
    }
}
