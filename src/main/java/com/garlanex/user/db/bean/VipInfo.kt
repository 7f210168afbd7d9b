/*
 * Room entity holding one customer VIP membership record, with Gson names mapping the snake_case
 * JSON fields; customerVipId is the primary key, and renewalProductId is the only nullable field.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Room derives the table name from the class name, since no tableName is given.
 */
@Entity
data class VipInfo(
        @PrimaryKey
        @SerializedName("customer_vip_id")
        val customerVipId: Int,

        @SerializedName("customer_vip_name")
        val customerVipName: String,

        @SerializedName("start_date")
        val startDate: String,

        @SerializedName("end_date")
        val endDate: String,

        val quantity: Int,

        val alias: String,

        @SerializedName("remain_day")
        val remainDay: Int,

        //是否自动续费
        @SerializedName("auto_renewal")
        val autoRenewal: Boolean,

        @SerializedName("renewal_product_id")
        val renewalProductId: String?)
