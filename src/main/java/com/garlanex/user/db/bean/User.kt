/*
 * Room entity holding one user's profile as a single table row, tied to a LoginModel row through
 * the shared roomId column.
 */
package com.garlanex.user.db.bean

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting the LoginModel row whose roomId matches cascades and deletes this user row as well.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = LoginModel::class,
        parentColumns = arrayOf("roomId"),
        childColumns = arrayOf("roomId"),
        onUpdate = ForeignKey.SET_NULL,
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * Because roomId is both the primary key and the foreign key, each LoginModel row can own at most
 * one User row. The var fields can be edited in place before saving the row again.
 */
data class User(
    @PrimaryKey var roomId: Int,
    val userId: String,
    var nickName: String,
    val userName: String,
    var trueName: String,
    var weChat: String,
    val accountBalance: Double, //账户余额
    val hasCheckedPhone: Boolean,//是否绑定了手机号
    val hasCheckedEmail: Boolean,//是否绑定了邮箱
    val registerTime: String,
    val isFirstLogin: Boolean,//是否第一次登录
    var phone: String,   //手机号
    var email: String,   //绑定的邮箱
    var avatar: String,  //头像
    var country: String,   //国家
    var province: String,    //省份
    var city: String,      //城市
    var companyName: String, //公司名称
    var companySize: String,   //公司规模
    var occupationName: String,
    var occupationId: Int,
    var industryName: String,
    var industryId: Int,
    var secondIndustryName: String,
    var secondIndustryId: Int,
    val customIndustry: String,      //其他行业
    val customSecondIndustry: String,  //自定义的子行业
    val completeTime: String
)
