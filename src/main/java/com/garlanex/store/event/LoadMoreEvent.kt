package com.garlanex.store.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 加载更多事件
 */
@Parcelize
class LoadMoreEvent(var tag : String) : Parcelable
