/*
 * String key constants, one for each kind of item, exposed to Java under the
 * MaterialsPurchaseRepositoryKt class name.
 */
@file:JvmName("MaterialsPurchaseRepositoryKt")

package com.garlanex.app.materialstore.purchase.data

const val MATERIALS_PURCHASE_TEMPLATE_IDS = "templateIds"

const val MATERIALS_PURCHASE_MATERIAL_IDS = "materialIds"

const val MATERIALS_PURCHASE_MUSIC_IDS = "musicIds"

const val MATERIALS_PURCHASE_FONT_IDS = "fontIds"
