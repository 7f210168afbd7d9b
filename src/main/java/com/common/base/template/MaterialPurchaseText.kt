package com.common.base.template

import java.io.Serializable

data class MaterialPurchaseText(
    val copyRight: CopyRight
) : Serializable
