/*
 * Holds the logged-in session in memory and mirrors it to a local database, combining remote calls
 * on userService with DAO reads and writes. Session state lives in mutable fields that login, the
 * login, account and preferences singles fill, and that logout clears. Operations that need a
 * session call checkLogin, so login or a restore must run before them. Login rows use id 1 for the
 * session and 2 for the account, and cached users use roomId 1 and 2 in the same way.
 */
package com.garlanex.user.data.user

import com.garlanex.core.EventBus
import com.garlanex.user.UserHelper
import com.garlanex.user.event.LoginEvent
import com.garlanex.user.event.LogoutEvent
import com.garlanex.user.db.UserDb
import com.garlanex.user.db.bean.LocalPreferences
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.User
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.ArrayList

internal class DefaultUserBehavior constructor(
        private val userDb: UserDb,
        internal val userService: UserService) : UserBehavior {

    private val loginDao = userDb.getLoginDao()
    /**
     * Although taken from getTeamDao, this DAO stores the cached User rows under roomId 1 and 2.
     */
    internal val userDao = userDb.getTeamDao()

    private var firstIndustry = ""
    private var secondIndustry = ""

    private var mUid: String? = null
    private var mAccountUid: String? = null
    private var mToken: String? = null
    private var mLocalPreferences: LocalPreferences?=null
    private var mUser: User? = null
    private var mAuditStatus:String? = null

    override val loginUid: String?
        get() = mUid

    override val accountUid: String?
        get() = mAccountUid

    override fun getToken(): String? =
        mToken

    override fun getPreferences(): LocalPreferences? =
        mLocalPreferences

    override val loginUser: User?
        get() = mUser

    override fun getAuditStatus(): String? =
        mAuditStatus

    override fun getUserProfile(): Observable<UserModel.Profile> {
        return userService.getUserProfile(mUid)
    }

    override val loginUserObservable: Observable<User>
        get() {
            // Throws as soon as the getter is read, before any Observable is built, when uid or
            // token is missing.
            checkLogin()
            // Each fetched user becomes mUid's cached copy and the roomId 1 row; concatWith then
            // emits the stored row 1, and only after the network stream completes.
            return userService.getUser(mUid!!, 0).map(Function<UserModel, User> {
                it.convertToUser()
                    .apply {
                        roomId = 1
                        mUser = this
                        val message = "网络获取的新user$phone"
                        userDao.insert(this)
                    }
            }).doOnError {
            }.concatWith(userDao.load(1).toObservable())
        }

    /**
     * Subscribing to accountLoginSingle also sets mAccountUid from row 2 before the account user
     * is fetched with flag 1.
     */
    override fun getAccountUserObservable(): Observable<User> =
        accountLoginSingle
                .flatMapObservable { t: LoginModel ->
                    userService.getUser(t.uid, 1)
                    .map {
                        it.convertToUser().apply {
                            roomId = 2
                            userDao.insert(this) //插入到本地数据
                        }
                    }
                    .concatWith(userDao.load(2).toObservable())
                }

    override fun getLoginSingle(): Single<LoginModel>
        {
            // Subscribing is what restores uid, account uid (row 2: a team's row 1 holds the
            // team's uid) and token into memory. Without it, isLogin stays false.
            return loginDao.getLogin(1).map {
                it.apply {
                    mUid = uid
                    // Runs synchronously inside map, and leaves mAccountUid null when no row 2
                    // exists.
                    mAccountUid = loginDao.findLogin(2)?.uid
                    mToken = token
                }
            }
        }

    override val accountLoginSingle: Single<LoginModel>
        get() {
            // Reading login row 2 sets only mAccountUid, and leaves uid and token untouched.
            return loginDao.getLogin(2).map {
                it.apply {
                    mAccountUid = uid
                }
            }
        }

    override val preferencesSingle: Single<LocalPreferences>
        get() = userDb.getUserDao().load().map {
            it.apply { mLocalPreferences =it }
        }

    override val isLogin: Boolean
        get() = !mUid.isNullOrEmpty() && !mToken.isNullOrEmpty()

    private fun checkLogin() {
        if (!isLogin) {
            throw IllegalStateException("this operation requires login first.")
        }
    }

    override fun login(loginRequest: LoginRequest): Observable<LoginModel> {
        return userService.login(loginRequest)
                .map { t ->
                    saveLogin(t)
                    // saveLogin has already written rows 1 and 2, so LoginEvent listeners see both
                    // the database and the fields ready; the account uid starts equal to the login
                    // uid.
                    mUid = t.uid
                    mAccountUid = t.uid
                    mToken = t.token
                    EventBus.CoreEventBus.get().post(LoginEvent())
                    return@map t
                }
    }

    override fun logout(forced: Boolean): Observable<Any> {
        // Nothing is deleted or cleared until the Observable is subscribed.
        val logoutObservable = Observable.create<Any> { emitter: ObservableEmitter<Any> ->
            deleteLogin()
            mUid = null
            mAccountUid =null
            mToken = null
            mUser = null
            mLocalPreferences = null
            EventBus.CoreEventBus.get().post(LogoutEvent())
            emitter.onNext(Any())
            emitter.onComplete()
        }
        // A forced logout, or one with no session, skips the server and only clears local state.
        if (forced || !isLogin) {
            return logoutObservable
        } else {
            // mUid is read now, before the local clear nulls it; zip subscribes both sources, and
            // the value passed on is the server's.
            return userService.logout(mUid!!)
                    .zipWith(logoutObservable, BiFunction { logout: Any, _: Any -> logout }, true)
        }
    }

    private fun saveLogin(loginModel: LoginModel) {
        UserHelper.prepare()
        // 1: login record with token, 2: account record without token
        val logins: MutableList<LoginModel> = ArrayList()
        logins.add(loginModel.copy(1, loginModel.uid, loginModel.token))
        logins.add(loginModel.copy(2, loginModel.uid, ""))
        loginDao.saveAll(logins)
    }

    private fun deleteLogin() {
        UserHelper.prepare()
        // The transaction removes login rows, preferences and vip rows together.
        userDb.runInTransaction {
            loginDao.deleteAll()
            userDb.getLocalPreferencesDao().deleteAll()
            userDb.getLocalPreferencesDao().reset()
            userDb.getVipDao().deleteAll()
        }
    }

    override fun updateProfile(updateUserBuilder: UpdateUserBuilder): Observable<User> {
        checkLogin()
        // checkLogin guarantees only mUid, so the account branch needs mAccountUid already set by
        // login or accountLoginSingle.
        val update:String =  if(updateUserBuilder.isAccountId) mAccountUid!! else mUid!!
        return userService.updateUserProfile(update, updateUserBuilder.create())
                .flatMap(Function<Any, ObservableSource<out User>>{
                    // Runs only after the server accepts the update, and then writes the builder
                    // locally.
                    Observable.just(userDao.insert(updateUserBuilder))
                })

    }

    override fun savePreferences(localPreferences: LocalPreferences): Completable {
        // Every save uses id 0, so all saves target the same key; the in-memory copy changes
        // before the Completable is subscribed.
        localPreferences.id = 0
        mLocalPreferences = localPreferences
        return userDb.getUserDao().insert(localPreferences)
    }

    override fun setAuditStatus(auditStatus: String) {
        mAuditStatus = auditStatus
    }

    override fun updatePreferences(localPreferences: LocalPreferences): Observable<Any> {
        checkLogin()
        val updateBuilder = UpdateUserBuilder()
                .primaryIndustry(localPreferences.primaryIndustryId, localPreferences.primaryIndustryName)
                .secondaryIndustry(localPreferences.secondaryIndustryId, localPreferences.secondaryIndustryName)
                .create()
        // Sends only the two industry pairs and writes nothing locally, unlike updateProfile.
        return userService.updateUserProfile(mUid!!, updateBuilder)
    }
}
