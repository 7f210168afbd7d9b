/*
 * A function object that turns a purchase into its name, so it fits anywhere a (MaterialPurchase)
 * -> CharSequence transform is expected.
 */
package com.garlanex.app.materialstore.purchase

import com.common.base.router.services.templates.MaterialPurchase

internal object FontsJoinNameSelector : (MaterialPurchase) -> CharSequence {
    override fun invoke(it: MaterialPurchase): CharSequence {
        return it.name
    }

    }
