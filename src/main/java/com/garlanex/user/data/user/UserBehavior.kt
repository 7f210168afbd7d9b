/*
 * Declares the user session contract. The logged-in user, token, login state and preferences are
 * offered both as plain values and as RxJava streams. Login, logout, profile updates and
 * preference saves return Observable, Single or Completable results.
 */
package com.garlanex.user.data.user

import com.garlanex.user.db.bean.LocalPreferences
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.User

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface UserBehavior {

    val loginUser: User?

    val loginUserObservable: Observable<User>

    fun getAccountUserObservable(): Observable<User>

    fun getToken(): String?

    /**
     * @return true -> 已登录，false -> 未登录
     */
    val isLogin: Boolean

    val loginUid: String?

    val accountUid: String?

    fun getPreferences(): LocalPreferences?

    fun getAuditStatus(): String?

    fun getLoginSingle(): Single<LoginModel>

    val accountLoginSingle: Single<LoginModel>

    val preferencesSingle: Single<LocalPreferences>

    fun getUserProfile(): Observable<UserModel.Profile>

    fun logout(init: Boolean): Observable<Any>

    fun savePreferences(prefs: LocalPreferences): Completable

    fun setAuditStatus(auditStatus: String)

    fun updatePreferences(prefs: LocalPreferences): Observable<Any>

    fun login(request: LoginRequest): Observable<LoginModel>

    /**
     * Takes a builder whose map holds only the fields set through its setters, and emits a User.
     */
    fun updateProfile(builder: UpdateUserBuilder): Observable<User>

}
