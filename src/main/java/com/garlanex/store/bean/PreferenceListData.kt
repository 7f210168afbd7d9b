/*
 * Holds one preference entry that can nest child entries of the same type, forming a tree. It also
 * carries two tracking identifiers, which are filled from LogIdProvider under the same button key
 * whenever they are null or empty.
 */
package com.garlanex.store.bean

import android.os.Parcelable
import com.common.base.LogIdProvider
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreferenceListData (
	val children: MutableList<PreferenceListData>?,
	val defaultBg: String,
	val defaultBgColor: String,
	val desc: String,
	var ifSelect: Int,
	val imgUrl: String,
	val level: Int,
	val name: String,
	val parentPreferenceId: Int,
	val pattern: String,
	val preferenceAlias: String,
	val preferenceId: Int,
	val selectedBg: String,
	val selectedBgColor: String,
	var object_inst_id: String?, //对象上报唯一标识 埋点
	var event_id: String?, //事件上报唯一标识 埋点
) : Parcelable{
	/**
	 * 标识为空时，按角色选择按钮生成埋点标识
	 */
	init {
		if (object_inst_id.isNullOrEmpty()) {
			object_inst_id = LogIdProvider.getInstance().objectInstId("role_choice_btn")
		}

		if (event_id.isNullOrEmpty()) {
			event_id = LogIdProvider.getInstance().eventId("role_choice_btn")
		}
	}

	/**
	 * Because object_inst_id is a public var, it can be cleared after construction, so this getter
	 * refills it when it is read.
	 */
	fun getObjectInstId(): String? {
		if (object_inst_id.isNullOrEmpty()) {
			object_inst_id = LogIdProvider.getInstance().objectInstId("role_choice_btn")
		}
		return object_inst_id
	}

	/**
	 * Refills event_id on read, in the same way.
	 */
	fun getEventId(): String? {
		if (event_id.isNullOrEmpty()) {
			event_id = LogIdProvider.getInstance().eventId("role_choice_btn")
		}
		return event_id
	}
}
