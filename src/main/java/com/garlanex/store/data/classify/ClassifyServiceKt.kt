/*
 * Layout identifiers; JvmName exposes them to Java as ClassifyServiceKt statics.
 */
@file:JvmName("ClassifyServiceKt")

package com.garlanex.store.data.classify

/**
 * 首页
 */
const val LAYOUT_HOME = "category"

/**
 * 分类
 */
const val LAYOUT_CLASSIFY = "navigations"

const val LAYOUT_CATEGORY = "APP_category_page_recommend"
