/*
 * Wraps a lambda as a View.OnClickListener and runs it on every click.
 */
package com.garlanex.app.login.newLogin

import android.view.View

class ActionClickListener(val block: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        block()
    }

}
