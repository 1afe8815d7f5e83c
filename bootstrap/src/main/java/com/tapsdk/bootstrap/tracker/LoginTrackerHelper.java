/*
 * Reports each stage of the TapTap login flow to TdsTrackerManager, and every event carries the id
 * that SessionIdManager holds for session key 1. authorizationStart resets and registers that
 * session. The authorization open, back, token and profile calls and tdsLoginStart only read it.
 * The fail, cancel and tdsLoginFail calls unregister it right after tracking, and tdsLoginSuccess
 * does so once its asynchronous user lookup finishes. The static loginType links the flow:
 * authorizationOpen stores it and tdsLoginSuccess reports it.
 */
package com.tapsdk.bootstrap.tracker;

import android.text.TextUtils;

import com.tapsdk.bootstrap.account.AccountManager;
import com.tapsdk.bootstrap.utils.BootstrapLogger;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.tracker.event.AuthorizationBackEvent;
import com.taptap.sdk.tracker.event.AuthorizationOpenEvent;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;
import com.tds.common.tracker.TdsTrackerManager;
import com.tds.common.tracker.annotations.Page;
import com.tds.common.tracker.model.LoginModel;
import com.tds.common.tracker.model.PageModel;
import com.tds.common.tracker.model.UserModel;
import com.tds.common.tracker.session.SessionIdManager;

import java.util.Map;

public class LoginTrackerHelper {
    /**
     * Only authorizationOpen writes this and only tdsLoginSuccess reads it. It keeps its value
     * across flows, so a success that has no open before it reports the previous flow's type, or
     * "" if there was never an open.
     */
    private static String loginType = "";

    /**
     * It unregisters before registering, so a session left over from a flow that never reached
     * fail, cancel or tdsLogin success or fail is dropped before the new one starts.
     */
    public synchronized static void authorizationStart() {
        SessionIdManager.getInstance().unRegisterSession(1);
        SessionIdManager.getInstance().registerSession(1);
        BootstrapLogger.d("track authorization start");
        // The session id read here is the one registered two lines above, so this start event
        // opens the new session's trail.
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_start")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
    }

    /**
     * Only "webview", "taptap" and "cloud_play" map to a page id. Any other type throws, and so
     * does a null type, because a switch on a null String throws NullPointerException. Callers
     * catch the exception and drop the event.
     */
    @Page.StringID
    private static String getAuthorizationPageId(String type) throws Exception {
        switch (type) {
            case "webview":
                return "page_taptap_authorization_web";
            case "taptap":
                return "page_taptap_authorization_taptap_client";
            case "cloud_play":
                return "page_taptap_authorization_cloud_play";
            default:
                throw new Exception("not support pageId");
        }
    }

    /**
     * This must accept the same three types as getAuthorizationPageId. If either switch gains a
     * type the other lacks, events of that type are dropped.
     */
    @Page.StringName
    private static String getAuthorizationPageName(String type) throws Exception {
        switch (type) {
            case "webview":
                return "TapTap网页授权";
            case "taptap":
                return "TapTap客户端";
            case "cloud_play":
                return "云玩";
            default:
                throw new Exception("not support pageId");
        }
    }

    public synchronized static void authorizationOpen(AuthorizationOpenEvent event) {
        BootstrapLogger.d("track authorizationOpen " + event.getAuthorizationType());
        // The type is stored before the page lookup can throw. So even an unsupported type such as
        // "foo" is remembered and later reported by tdsLoginSuccess, although no open event is
        // sent for it.
        loginType = event.getAuthorizationType();
        // The page id and name are computed inside the builder chain, so an unsupported type
        // aborts the chain before track() and nothing is sent.
        try {
            TdsTrackerManager.getInstance().withTrackerType(0)
                    .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                            .withPageModel(new PageModel()
                                    .withPageId(getAuthorizationPageId(event.getAuthorizationType()))
                                    .withPageName(getAuthorizationPageName(event.getAuthorizationType()))
                                    .withPageAction("appear"))
                            .withLoginModel(new LoginModel()
                                    .withLoginType(event.getAuthorizationType())
                                    .withLoginAction("taptap_authorization_open")
                                    .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                    .track();
        } catch (Exception e) {
            // The only trace of a dropped event is the exception message in the error log, "not
            // support pageId" for an unknown type.
            BootstrapLogger.e(e.getMessage());
        }
    }

    /**
     * This mirrors authorizationOpen with the "disappear" page action. It leaves loginType and the
     * session untouched, so the flow can still continue after the user comes back.
     */
    public synchronized static void authorizationBack(AuthorizationBackEvent event) {
        BootstrapLogger.d("track authorizationBack " + event.getAuthorizationType());
        try {
            TdsTrackerManager.getInstance().withTrackerType(0)
                    .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                            .withPageModel(new PageModel()
                                    .withPageId(getAuthorizationPageId(event.getAuthorizationType()))
                                    .withPageName(getAuthorizationPageName(event.getAuthorizationType()))
                                    .withPageAction("disappear"))
                            .withLoginModel(new LoginModel()
                                    .withLoginType(event.getAuthorizationType())
                                    .withLoginAction("taptap_authorization_back")
                                    .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                    .track();
        } catch (Exception e) {
            BootstrapLogger.e(e.getMessage());
        }
    }

    /**
     * This is a mid-flow step: it tracks under the current session and keeps the session
     * registered.
     */
    public synchronized static void authorizationToken() {
        BootstrapLogger.d("track authorization token");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_token")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
    }

    /**
     * Same pattern as authorizationToken. Only the login action differs.
     */
    public synchronized static void authorizationProfile() {
        BootstrapLogger.d("track authorization profile");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_profile")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
    }

    /**
     * Unlike fail and cancel, this keeps the session registered, so the tdsLogin events that
     * follow share the authorization's session id.
     */
    public synchronized static void authorizationSuccess() {
        BootstrapLogger.d("track authorization success");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_success")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
    }

    /**
     * The error message travels in the login model. Null or empty values are passed through
     * unchanged.
     */
    public synchronized static void authorizationFail(String errorMsg) {
        BootstrapLogger.d("track authorization fail " + errorMsg);
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_fail")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                .withLoginErrorMsg(errorMsg)))
                .track();
        // This runs after track(), so the failure event still carries the session id. Any later
        // event in this flow needs a new authorizationStart to get a registered session.
        SessionIdManager.getInstance().unRegisterSession(1);
    }

    /**
     * Cancel tracks no error message but ends the session the same way fail does.
     */
    public synchronized static void authorizationCancel() {
        BootstrapLogger.d("track authorization cancel");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("taptap_authorization_cancel")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
        SessionIdManager.getInstance().unRegisterSession(1);
    }

    /**
     * This does not register a session. It reuses the one from authorizationStart, so the two
     * events share an id.
     */
    public synchronized static void tdsLoginStart() {
        BootstrapLogger.d("track tdsLogin start");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("tds_login_start")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))))
                .track();
    }

    /**
     * The result of the user lookup arrives after this method has returned, so the event is
     * tracked outside this synchronized block.
     */
    public synchronized static void tdsLoginSuccess(boolean autoLogin) {
        BootstrapLogger.d("track tdsLogin success");
        // If autoLogin is true, the type is "auto". If it is false after authorizationOpen saw
        // "taptap", the type is "taptap".
        String type = autoLogin ? "auto" : loginType;
        Profile profile = TapLoginHelper.getCurrentProfile();
        // The profile is read now, before the asynchronous lookup, and the open id falls back to
        // "" when no profile is present.
        final String openId = profile != null ? profile.getOpenid() : "";
        // The lookup runs on the io scheduler and its result is delivered on the Android main
        // thread, where the event is built.
        AccountManager.getInstance().getCurrentUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> userInfo) {
                        // The open id is always set. The user id and user name are added only when
                        // the map has a non-empty value, so a null map gives a model with the open
                        // id alone.
                        UserModel userModel = new UserModel().withTapTapOpenId(openId);
                        if (userInfo != null) {
                            if (!TextUtils.isEmpty(userInfo.get("user_id"))) {
                                userModel.withTdsUserId(userInfo.get("user_id"));
                            }
                            if (!TextUtils.isEmpty(userInfo.get("user_name"))) {
                                userModel.withTdsUserName(userInfo.get("user_name"));
                            }
                        }
                        // The session id is read when the callback runs, not when tdsLoginSuccess
                        // was called. If authorizationStart ran in between, the event carries the
                        // new session's id.
                        TdsTrackerManager.getInstance().withTrackerType(0)
                                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                                        .withPageModel(new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏"))
                                        .withLoginModel(new LoginModel()
                                                .withLoginType(type)
                                                .withLoginAction("tds_login_success")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1)))
                                        .withMeModel(userModel))
                                .track();
                        // This unregisters after tracking, so the success event still carries the
                        // id, and it closes the session that authorization success kept open.
                        SessionIdManager.getInstance().unRegisterSession(1);
                    }
                }, new Action1<Throwable>() {
                    // If the lookup fails, no success event is tracked at all. The session is
                    // still unregistered so it does not linger.
                    @Override
                    public void call(Throwable throwable) {
                        // This unregisters even though nothing was tracked, so the next flow
                        // begins from authorizationStart with no session left over.
                        SessionIdManager.getInstance().unRegisterSession(1);
                    }
                });
    }

    /**
     * This ends the flow the same way authorizationFail does, but under the tds_login_fail action.
     */
    public synchronized static void tdsLoginFail(String errorMsg) {
        BootstrapLogger.d("track tdsLogin fail");
        TdsTrackerManager.getInstance().withTrackerType(0)
                .withTrackerEvent(new TdsTrackerManager.TrackerEvent()
                        .withPageModel(new PageModel()
                                .withPageId("page_game")
                                .withPageName("游戏"))
                        .withLoginModel(new LoginModel()
                                .withLoginAction("tds_login_fail")
                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                .withLoginErrorMsg(errorMsg)))
                .track();
        // This unregisters after track() so the failure event keeps the session id.
        SessionIdManager.getInstance().unRegisterSession(1);
    }
}
