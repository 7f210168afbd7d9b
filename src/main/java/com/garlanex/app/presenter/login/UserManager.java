/*
 * Keeps the signed-in user's profile and session fields in the private "user" SharedPreferences
 * file, and mirrors them in one cached UserDetailModel held by a singleton that is created only
 * when needed. The static saveUserModel overloads write server models straight to the file. The
 * instance setters write a key and then patch the cached model, and refresh() rebuilds the cache
 * from the file. Login state, token and uid are checked against DefaultUserRepo's session first
 * and fall back to the saved values. Logout wipes the file, several app caches and the singleton,
 * while a separate "user_logout" file keeps one remembered value across sign-outs.
 */
package com.garlanex.app.presenter.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlanex.app.mission.home.AHomeNotice;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.model.login.UserModel;
import com.garlanex.app.presenter.homepage.IMyProjectModelImle;
import com.garlanex.app.util.file.ClickClearRepeat;
import com.garlanex.app.util.http.AliOssUploadUtil;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.ui.login.LoginClassificationData;
import com.garlanex.core.device.DeviceInfo;
import com.google.gson.Gson;
import com.garlanex.store.ResourceData;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.VipService;
import com.garlanex.user.db.bean.User;
import com.garlanex.works.domain.bean.WorksTopEntryData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public class UserManager {

    /**
     * "user" holds the session and profile keys and is wiped by logout(). "user_logout" is left
     * alone by logout() and is emptied only by clearLogoutInfo().
     */
    private static final String USER_MODEL_FILE = "user";
    private static final String USER_LOGOUT_FILE = "user_logout";
    /**
     * Cached copy of the saved fields, loaded in the constructor and again by refresh(). The
     * instance save* methods keep it in step with the file; the static saveUserModel overloads do
     * not.
     */
    private UserDetailModel mUserModel;

    private static final String KEY_UID = "uid";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_TRUE_NAME = "truename";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_INDUSTRY = "industry";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NOTICE = "notice";
    private static final String KEY_SAVED_EMAIL = "saved_email";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT_BALANCE = "acountBalance";
    private static final String KEY_CHECK_TEL = "check_tel";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_SAFE_MOBILE = "safe_mobile";
    private static final String KEY_BIND_SHOW = "bindShow";
    private static final String KEY_PREFERENCE = "preference";

    /**
     * These four are held in memory only and never written to the file, so they are lost once
     * logout() drops the instance.
     */
    private LoginClassificationData classificationData;
    private WorksTopEntryData worksTopEntryData;
    private ResourceData resourceData;
    private VipService.PermissionGroup permissionGroup;

    /**
     * Null until getInstance() runs while logged in, and set back to null by logout().
     */
    private static UserManager instance;
    private static SharedPreferences sp_user;

    static{
        // ContextManager.getContext() is called when the class loads, so it must already return a
        // context by then.
        sp_user = getSavedFile();
    }

    private UserManager(){
        mUserModel = getSavedUserModel();
    }


    // only available while a user is logged in, otherwise null
    public static UserManager getInstance(){
        // Creation depends on the login check. A call made before login gets null, and a later
        // call made after login builds a fresh instance that reads the file at that moment.
        if(instance == null){
            if(isLogin()){
                instance = new UserManager();
            }
        }
        return instance;
    }

    /**
     * Writes the login response's identity, token and account fields in one synchronous commit.
     * mUserModel is not touched, so an existing instance keeps its old values until refresh().
     */
    public static void saveUserModel(UserModel model){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_UID, model.getmUid()).putString(KEY_EMAIL, model.getmEmail()).putString(KEY_NICKNAME, model.getNickname())
                .putString(KEY_THUMB, model.getmAvatar()).putInt(KEY_LEVEL, model.getmLevel()).putString(KEY_TOKEN, model.getmToken())
                .putString(KEY_NOTICE, model.getmNoticeOpen()).putString(KEY_TYPE, model.getmType()).putString(KEY_ACCOUNT_BALANCE, model.getmAcountBalance())
                .putInt(KEY_CHECK_TEL, model.getmCheckTel()).putString(KEY_SAFE_MOBILE, model.getmSafeMobile()).putInt(KEY_PLATFORM, model.getmPlatform()).putString(KEY_MOBILE, model.getMobile())
                .commit();
    }

    /**
     * Writes only profile fields. Unlike the UserModel overload it leaves uid, email, thumb,
     * level, token, notice and type as they were, and it also leaves mUserModel unchanged.
     */
    public static void saveUserModel(UserDetailModel model){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_NICKNAME, model.getNickname()).putString(KEY_USER_NAME, model.getUserName()).putString(KEY_COMPANY, model.getCompany())
                .putString(KEY_TRUE_NAME, model.getTrueName()).putString(KEY_MOBILE, model.getMobile()).putString(KEY_PROVINCE, model.getProvince()).putString(KEY_CITY, model.getCity())
                .putString(KEY_INDUSTRY, model.getIndustry()).putString(KEY_ACCOUNT_BALANCE, model.getmAcountBalance())
                .putInt(KEY_CHECK_TEL, model.getmCheckTel()).putString(KEY_SAFE_MOBILE, model.getmSafeMobile()).putInt(KEY_PLATFORM, model.getmPlatform()).commit();
    }

    /**
     * Each instance setter below commits one key (or a pair) synchronously and then sets the same
     * field on mUserModel, so file and cache stay equal. They need mUserModel, which exists only
     * on an instance built while logged in.
     */
    public void saveNickName(String nickName){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_NICKNAME, nickName).commit();
        mUserModel.setmNickname(nickName);
    }

    public void saveAccountBalance(String accountBalance){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_ACCOUNT_BALANCE, accountBalance).commit();
        mUserModel.setmAcountBalance(accountBalance);
    }

    public void saveThumb(String thumb){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_THUMB, thumb).commit();
        mUserModel.setmAvatar(thumb);
    }

    public void saveUserName(String userName){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_USER_NAME, userName).commit();
        mUserModel.setUserName(userName);
    }

    /**
     * notice and type are stored as a pair, matching the two-argument setter and the defaults
     * "open" and "0" that getSavedUserModel reads back.
     */
    public void saveNotice(String notice, String type){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_NOTICE, notice).putString(KEY_TYPE, type).commit();
        mUserModel.setmNoticeOpen(notice, type);
    }

    public void saveCompany(String company){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_COMPANY, company).commit();
        mUserModel.setCompany(company);
    }

    public void saveTrueName(String trueName) {
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_TRUE_NAME, trueName).commit();
        mUserModel.setTrueName(trueName);
    }

    public void saveMobile(String mobile){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_MOBILE, mobile).commit();
        mUserModel.setmMobile(mobile);
    }

    public void saveCity(String province, String city){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_PROVINCE, province).putString(KEY_CITY, city).commit();
        mUserModel.setProvince(province);
        mUserModel.setCity(city);
    }

    public void saveCheckTel(int checkTel){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putInt(KEY_CHECK_TEL, checkTel).commit();
        mUserModel.setmCheckTel(checkTel);
    }

    public void saveIndustry(String industry){
        SharedPreferences.Editor editor = sp_user.edit();
        editor.putString(KEY_INDUSTRY, industry).commit();
        mUserModel.setIndustry(industry);
    }

    /**
     * Local-only sign-out. It clears the project and home-notice caches and drops the singleton,
     * so the next getInstance() starts over. It then wipes every key of the "user" file, bindShow
     * and preference included, and clears the upload key and the repeat-click state. Because
     * "user_logout" is untouched, getSavedEmail still returns its value afterwards.
     */
    public static void logout(){
        new IMyProjectModelImle().clear();
        AHomeNotice.clear();
        instance = null;
        SharedPreferences.Editor editor = sp_user.edit();
        editor.clear().commit();
        AliOssUploadUtil.clearKey();
        new ClickClearRepeat().clear();
    }

    /**
     * Signs out of the account services (forced: without telling the server), clears the saved user as
     * logout() does, then runs onDone on the main thread. When the server call fails (e.g. the session
     * already ended there), the account services sign out as a forced logout does.
     */
    public static Disposable logout(boolean forced, Runnable onDone){
        // The fallback logout(true) call is made while the chain is built, before anything is
        // subscribed; its result is only subscribed to if the first call errors.
        return DefaultUserRepo.getInstance().logout(forced)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(DefaultUserRepo.getInstance().logout(true))
                .onErrorReturnItem(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Runs on the main thread after the account services finish, so onDone already
                    // sees a logged-out UserManager.
                    logout();
                    onDone.run();
                });
    }

    public static String getSavedEmail(){
        // Returns what saveLogoutInfo stored, or "" when nothing is stored.
        return ContextManager.getContext().getSharedPreferences(USER_LOGOUT_FILE, Context.MODE_PRIVATE).getString(KEY_SAVED_EMAIL, "");
    }



    public static boolean isLogin(){
        if(sp_user == null) sp_user = getSavedFile();
        // Logged in when the saved token is non-empty or DefaultUserRepo reports a session. For
        // example, with no saved token ("") but an active repo session, this returns true.
        return !sp_user.getString(KEY_TOKEN, "").equals("") || DefaultUserRepo.getInstance().isLogin();
    }

    private static SharedPreferences getSavedFile(){
        return ContextManager.getContext().getSharedPreferences(USER_MODEL_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Every key is read back with a default: "" for strings, 0 for level, check_tel and platform,
     * and "open"/"0" for notice and type, so a missing key never yields null. bindShow and
     * preference are not part of the model.
     */
    private UserDetailModel getSavedUserModel(){
        UserDetailModel model = new UserDetailModel();
        model.setmUid(sp_user.getString(KEY_UID, ""));
        model.setmNickname(sp_user.getString(KEY_NICKNAME, ""));
        model.setmEmail(sp_user.getString(KEY_EMAIL, ""));
        model.setmAvatar(sp_user.getString(KEY_THUMB, ""));
        model.setmToken(sp_user.getString(KEY_TOKEN, ""));
        model.setmLevel(sp_user.getInt(KEY_LEVEL, 0));
        model.setmNoticeOpen(sp_user.getString(KEY_NOTICE, "open"), sp_user.getString(KEY_TYPE, "0"));
        model.setmAcountBalance(sp_user.getString(KEY_ACCOUNT_BALANCE, ""));
        model.setUserName(sp_user.getString(KEY_USER_NAME, ""));
        model.setCompany(sp_user.getString(KEY_COMPANY, ""));
        model.setTrueName(sp_user.getString(KEY_TRUE_NAME, ""));
        model.setProvince(sp_user.getString(KEY_PROVINCE, ""));
        model.setIndustry(sp_user.getString(KEY_INDUSTRY, ""));
        model.setmMobile(sp_user.getString(KEY_MOBILE, ""));
        model.setCity(sp_user.getString(KEY_CITY, ""));
        model.setmCheckTel(sp_user.getInt(KEY_CHECK_TEL, 0));
        model.setmPlatform(sp_user.getInt(KEY_PLATFORM, 0));
        model.setmSafeMobile(sp_user.getString(KEY_SAFE_MOBILE, ""));
        return model;
    }

    public String getToken(){
        String token = DefaultUserRepo.getInstance().getToken();
        // The repo's token wins; the saved token is used only when the repo's is null or empty.
        return TextUtils.isEmpty(token) ? mUserModel.getmToken() : token;
    }

    /**
     * The signed-in user of DefaultUserRepo, else the saved one; "" instead of failing when no model is cached.
     */
    public String getUid(){
        String uid = DefaultUserRepo.getInstance().getLoginUid();
        return !TextUtils.isEmpty(uid) ? uid : mUserModel == null ? "" : mUserModel.getmUid();
    }

    public String getUserId(){
        String uid = DefaultUserRepo.getInstance().getLoginUid();
        // When the repo uid is empty this delegates to getUid, which asks the repo again and then
        // falls back to the saved uid, so both methods give the same answer.
        return TextUtils.isEmpty(uid) ? getUid() : uid;
    }

    public UserDetailModel getUserModel(){
        return mUserModel;
    }

    /**
     * Stored under saved_email in the "user_logout" file, so it outlives logout().
     */
    public static void saveLogoutInfo(String msg){
        SharedPreferences.Editor editor = getLogoutEditor();
        editor.putString(KEY_SAVED_EMAIL, msg).commit();
    }

    public static void clearLogoutInfo(){
        SharedPreferences.Editor editor = getLogoutEditor();
        editor.clear().commit();
    }

    private static SharedPreferences.Editor getLogoutEditor(){
        SharedPreferences sp_logout = ContextManager.getContext().getSharedPreferences(USER_LOGOUT_FILE, Context.MODE_PRIVATE);
        return sp_logout.edit();
    }

    /**
     * Call after the static saveUserModel overloads so the cached model picks up what they wrote.
     */
    public void refresh(){
        mUserModel = getSavedUserModel();
    }

    public static boolean isShowedBind(){
        // Returns false whenever no one is logged in, even if the flag was set earlier.
        if(isLogin()){
            return sp_user.getBoolean(KEY_BIND_SHOW, false);
        }
        return false;
    }

    public static void showBind(){
        // Writes only while logged in; logout() clears the flag with the rest of the file.
        if(isLogin()){
            SharedPreferences.Editor editor = sp_user.edit();
            editor.putBoolean(KEY_BIND_SHOW, true).commit();
        }
    }

    public void saveToken(String token){
        // When no one is logged in, nothing is written and mUserModel is not touched.
        if(isLogin()){
            SharedPreferences.Editor editor = sp_user.edit();
            editor.putString(KEY_TOKEN, token).commit();
            mUserModel.setmToken(token);
        }
    }

    // The current sign-in keeps its session in DefaultUserRepo: the members below read and update
    // its user, beside the one saved in the "user" file.

    /** The user of the current sign-in, or null. */
    public static User getLoginUser() {
        return DefaultUserRepo.getInstance().getLoginUser();
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public String getNickName() {
        User user = getLoginUser();
        // Prefers the session user's nickname and falls back to the cached model.
        return user != null ? user.getNickName() : mUserModel.getNickname();
    }

    /**
     * JumpProvider.getDeviceId's answer: the store home's last resource data (set by dispatchObject),
     * as JSON, which the home parses at start and compares to decide whether its tabs changed.
     */
    public String getDeviceId() {
        // Null until setResourceData stores a value; each call serialises the current object with
        // a new Gson.
        return resourceData == null ? null : new Gson().toJson(resourceData);
    }

    public void setPhone(String phone) {
        // Saves to the file and the cached model first, then copies the phone onto the session
        // user object when one exists.
        saveMobile(phone);
        User user = getLoginUser();
        if (user != null) {
            user.setPhone(phone);
        }
    }

    public void setTel(String tel) {
        setPhone(tel);
    }

    public void updateCity(String province, String city) {
        // Same order as setPhone: file and cache first, then the session user if there is one.
        saveCity(province, city);
        User user = getLoginUser();
        if (user != null) {
            user.setProvince(province);
            user.setCity(city);
        }
    }

    public LoginClassificationData getClassificationData() {
        return classificationData;
    }

    public void setLoginClassificationData(LoginClassificationData data) {
        classificationData = data;
    }

    public WorksTopEntryData getWorksTopEntryData() {
        return worksTopEntryData;
    }

    public void setWorksTopEntryData(WorksTopEntryData data) {
        worksTopEntryData = data;
    }

    public void setResourceData(ResourceData data) {
        resourceData = data;
    }

    public void setPermissionGroup(VipService.PermissionGroup group) {
        permissionGroup = group;
    }

    /** Saves whether the user is still to be asked for preferences, then runs done. */
    public static void setPreference(boolean ask, Action done) {
        // commit() writes synchronously, so the flag is on disk before done runs. A checked
        // exception from Action.run is rethrown wrapped in a RuntimeException.
        sp_user.edit().putBoolean(KEY_PREFERENCE, ask).commit();
        try {
            done.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
