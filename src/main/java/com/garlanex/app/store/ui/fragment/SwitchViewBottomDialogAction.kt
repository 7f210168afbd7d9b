/*
 * Function returning 0 on every call, with no other effect.
 */
package com.garlanex.app.store.ui.fragment

internal object SwitchViewBottomDialogAction : Function0<Int> {
    override fun invoke(): Int {
        return 0
    }

}
