/*
 * Runs a one-tap phone-number login as a process-wide singleton. The constructor wires
 * tokenListener into the callback hub, starts the OAID lookup and the remote config fetch on a
 * shared single-thread executor, and registers a broadcast receiver for auth-page events. Every
 * public login entry funnels into loginInternal, which runs its checks on a new thread, starts a
 * timeout watchdog, waits on configLock for config, then picks a per-operator prefetch route from
 * the configured modes. Each route ends in fetchOperatorInfo and dispatchTokenResult, feeding
 * tokenListener.onResult, which either hands a result straight to the caller or sends the token
 * and opens the auth page. Broadcasts from that page later deliver the stored loginResult or an
 * error through handleLoginError. The flags preLoginTimeout and tokenReceived, the loginCount
 * counter and timeoutLock tie the watchdog to whichever path finishes first.
 */
package cc.quicklogin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import cc.quicklogin.core.codec.StringCodec;
import cc.quicklogin.core.network.ConnectionManager;
import cc.quicklogin.core.network.RequestCallback;
import cc.quicklogin.core.network.RequestQueue;
import cc.quicklogin.core.oaid.OaidListener;
import cc.quicklogin.core.oaid.OaidProvider;
import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.core.result.ErrorResult;
import cc.quicklogin.core.result.ResultDispatcher;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.core.util.NetworkChecker;
import cc.quicklogin.core.util.OaidStore;
import cc.quicklogin.core.util.SimInfo;
import cc.quicklogin.sdk.api.AuthCheckRequest;
import cc.quicklogin.sdk.api.AuthRequest;
import cc.quicklogin.sdk.api.CmccAuthRequest;
import cc.quicklogin.sdk.api.CtAuthRequest;
import cc.quicklogin.sdk.api.CtTokenRequest;
import cc.quicklogin.sdk.api.PreLoginRequest;
import cc.quicklogin.sdk.api.TokenRequest;
import cc.quicklogin.sdk.common.SdkErrorCode;
import cc.quicklogin.sdk.common.TokenCallbackHub;
import cc.quicklogin.sdk.model.OperatorConfig;
import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.open.AuthOptions;
import cc.quicklogin.sdk.open.LoginAuthActivity;
import cc.quicklogin.sdk.open.LoginListener;
import cc.quicklogin.sdk.open.LoginResult;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.open.PreLoginCallback;
import cc.quicklogin.sdk.operator.CmccPreFetcher;
import cc.quicklogin.sdk.operator.CtPreFetcher;
import cc.quicklogin.sdk.operator.OperatorCallback;
import cc.quicklogin.sdk.operator.request.CmccRequest;
import cc.quicklogin.sdk.operator.request.OperatorInfoLoader;
import cc.quicklogin.sdk.operator.request.TelecomRequest;
import cc.quicklogin.sdk.operator.request.UnicomRequest;
import cc.quicklogin.sdk.core.AuthPageManager;
import cc.quicklogin.sdk.core.ReceiverRegistry;
import cc.quicklogin.sdk.token.TokenListener;
import cc.quicklogin.sdk.token.TokenResult;
import cc.quicklogin.sdk.util.ConfigUtils;
import cc.quicklogin.sdk.util.OperatorUtils;
import cc.quicklogin.sdk.util.SdkConfig;
import cc.quicklogin.sdk.util.TokenUtils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录管理者
 *
 */
public class LoginManager {

    /**
     * App key fixed by the first getInstance call. When it is empty, loginInternal reports
     * KEY_EMPTY and fetchPreLoginConfig skips the remote request; otherwise it is sent in the
     * config and token request bodies.
     */
    private final String key;

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile LoginManager instance;

    /**
     * Application context rather than the caller's, so the long-lived singleton does not keep an
     * Activity alive.
     */
    private final Context appContext;

    /**
     * token 获取监听
     */
    private TokenListener tokenListener;
    /**
     * 登录监听，外部约定
     */
    private LoginListener loginListener;
    /**
     * 预登录回调接口
     */
    private final PreLoginCallback preLoginCallback;
    /**
     * 登录结果
     */
    private LoginResult loginResult;
    /**
     * 接收器
     */
    private BroadcastReceiver receiver;

    /**
     * 后台任务执行器
     */
    private final static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    /**
     * SDK 配置获取监听锁
     */
    private final Object configLock = new Object();
    /**
     * 配置是否获取完成
     */
    private boolean configReady;
    /**
     * 超时设置同步锁
     */
    private final Object timeoutLock = new Object();
    /**
     * Set by handleLoginError when a PRE_LOGIN_TIMEOUT-coded error is delivered. While it is true,
     * successes in tokenListener.onResult and later errors in handleLoginError are logged and
     * dropped. loginInternal resets it for each new login.
     */
    private boolean preLoginTimeout = false;
    /**
     * Set once a success or a non-timeout error reaches the caller; the watchdog reports a timeout
     * only if this is still false when it wakes.
     */
    private boolean tokenReceived = false;
    /**
     * Incremented once per login. Each watchdog keeps its own value, so only the newest login's
     * watchdog may report a timeout. For example, login A takes 1 and login B takes 2 before A's
     * watchdog wakes; A then sees 1 != 2 and stays silent.
     */
    private final AtomicInteger loginCount = new AtomicInteger();

    /**
     * 直接返回
     */
    private boolean directReturn = false;

    /**
     * Assigned on the executor thread inside the constructor's background task, not on the
     * caller's thread.
     */
    private OaidProvider oaidProvider;
    /**
     * Used only to invent a four-digit client id for CT results that arrive without an auth code.
     */
    private static final Random random = new SecureRandom();

    /**
     * Uses double-checked locking: context and key matter only on the very first call. Later calls
     * return the existing instance with its original key, even if they pass a different key.
     */
    public static LoginManager getInstance(Context context, String key) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context, key, null);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until the two-argument getInstance has run once.
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Registers the token listener, starts background config loading and registers the auth-page
     * receiver. getInstance always passes a null preLoginCallback.
     */
    private LoginManager(Context context, String key, PreLoginCallback preLoginCallback) {
        this.appContext = context.getApplicationContext();
        this.key = key;
        this.preLoginCallback = preLoginCallback;
        // The early return happens only when a callback exists; it leaves tokenListener null and
        // registers no receiver. With a null callback, setup continues even for an empty key.
        if (TextUtils.isEmpty(key) && preLoginCallback != null) {
            Logger.info(SdkErrorCode.KEY_EMPTY.toString());
            preLoginCallback.onResult(false, SdkErrorCode.KEY_EMPTY.getMsg());
            return;
        }
        final TokenCallbackHub callbackHub = TokenCallbackHub.getInstance();
        // Registering the hub with the core dispatcher lets results produced in the core layer
        // reach tokenListener once the hub's listener is set below.
        ResultDispatcher.getInstance().register(callbackHub);
        // tokenListener is the single funnel for the success and failure of every prefetch route,
        // the watchdog and the broadcast receiver's errors.
        tokenListener = new TokenListener() {

            @Override
            public void onResult(TokenResult tokenResult) {
                // A result is used only if it is non-null, carries the SUCCESS code, a caller
                // listener is set and no timeout has been reported; each other case is only
                // logged.
                if (tokenResult != null) {
                    if (tokenResult.getCode() == ErrorCode.SUCCESS.getCode()) {
                        if (loginListener != null && !LoginManager.this.preLoginTimeout) {
                            // This flag is set before notifyAll, so the woken watchdog sees true
                            // and stays silent.
                            LoginManager.this.tokenReceived = true;
                            // notifyAll must run while holding timeoutLock; without the monitor it
                            // throws IllegalMonitorStateException.
                            synchronized (timeoutLock) {
                                try {
                                    Logger.info("成功，超时取消！");
                                    timeoutLock.notifyAll();
                                } catch (Exception ignored) {
                                }
                            }
                            loginResult = new LoginResult();
                            loginResult.setCode(tokenResult.getCode());
                            loginResult.setMsg(tokenResult.getMsg());
                            // The operator type is stored in encoded form. onError compares it
                            // against the current SIM operator passed through the same
                            // StringCodec.encode, so both sides must keep using that encoding.
                            loginResult.setOperatorType(StringCodec.encode(tokenResult.getOperatorType()));
                            loginResult.setMobile(tokenResult.getMobile());
                            loginResult.setExpiredTime(tokenResult.getExpiredTime());
                            loginResult.setTimestamp(tokenResult.getTimestamp());
                            loginResult.setScrip(tokenResult.getScrip());

                            String clientId = tokenResult.getAuthCode();
                            // Fallback client id: nextInt(8999) yields 0..8998, so a CT result
                            // gets a value from 1000 to 9998; results from other operators get an
                            // empty string.
                            if (TextUtils.isEmpty(clientId)) {
                                if (tokenResult.getOperatorType() == Operator.CT.getType()) {
                                    clientId = 1000 + random.nextInt(8999) + "";
                                } else {
                                    clientId = "";
                                }
                            }
                            loginResult.setAuthCode(clientId);

                            // The final token combines the raw operator token, the encoded scrip,
                            // the operator app id and the client id chosen above.
                            loginResult.setToken(TokenUtils.buildToken(appContext, tokenResult.getToken(), tokenResult.getScrip(), tokenResult.getOperatorAppId(), clientId));

                            // In direct mode the caller gets a copy holding only code, message,
                            // operator type, mobile and expiry; the token, scrip and auth code in
                            // loginResult are not copied into it.
                            if (directReturn) {
                                LoginResult directResult = new LoginResult();
                                directResult.setCode(loginResult.getCode());
                                directResult.setMsg(loginResult.getMsg());
                                directResult.setOperatorType(loginResult.getOperatorType());
                                directResult.setMobile(loginResult.getMobile());
                                directResult.setExpiredTime(loginResult.getExpiredTime());
                                loginListener.onLogin(directResult);
                            } else {
                                // In auth-page mode the token is sent onward and the result is
                                // held or delivered by launchAuthPage.
                                launchAuthPage();
                            }
                        } else {
                            Logger.info("TokenResult LoginResultListener:" + loginListener + ",preLoginTimeout:" + preLoginTimeout);
                        }
                    } else {
                        Logger.info("TokenResult Code is failed!");
                    }
                } else {
                    Logger.info("TokenResult is null!");
                }
            }

            // In direct mode every error goes straight to handleLoginError. In auth-page mode an
            // earlier loginResult that is still fresh and matches the current SIM operator is
            // reused instead of failing.
            @Override
            public void onError(ErrorResult error) {
                if (directReturn) {
                    handleLoginError(error);
                } else {
                    if (loginResult != null) {
                        // Seconds left on the earlier result. The cast applies to the elapsed
                        // milliseconds before the division. Example: expiredTime 120 and a
                        // timestamp 45000 ms ago give 120 - 45 = 75, which is over 30, so the page
                        // opens again with expiry 75; after 100000 ms the value is 20, so the
                        // error is reported.
                        int leftTime = loginResult.getExpiredTime() - (int) (System.currentTimeMillis() - loginResult.getTimestamp()) / 1000;
                        // The stored operator type is compared with the encoded type of the SIM
                        // now in use, so a result fetched for another operator is not reused.
                        if (leftTime > 30 && loginResult.getOperatorType().equalsIgnoreCase(StringCodec.encode(OperatorUtils.getOperator(appContext).getType()))) {
                            loginResult.setExpiredTime(leftTime);
                            launchAuthPage();
                        } else {
                            handleLoginError(error);
                        }
                    } else {
                        handleLoginError(error);
                    }
                }
            }
        };
        // From here the hub forwards core results and errors to tokenListener.
        callbackHub.setListener(tokenListener);
        if (executor != null) {
            // OAID lookup and config fetch run on the shared single background thread. An
            // exception there signals config ready, so waiting logins go on at once.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        oaidProvider = OaidProvider.getInstance();
                        // Each id the provider reports is logged and saved through OaidStore.
                        oaidProvider.request(appContext, new OaidListener() {
                            @Override
                            public void onOaid(String id) {
                                Logger.debug("oaid: " + id);
                                OaidStore.getInstance(appContext).save(id);
                            }
                        });
                        // The config fetch ends in signalConfigReady on its error path and on the
                        // success path through finishPreLogin, which wakes logins waiting on
                        // configLock.
                        fetchPreLoginConfig();
                    } catch (Exception e) {
                        signalConfigReady();
                    }
                }
            });
        }
        // The auth page manager is set up and the receiver registered right after the background
        // task is queued, so config may still be loading when the constructor returns.
        AuthPageManager.init(appContext);
        registerReceiver(appContext);
    }

    /**
     * Sends the token, operator type, mobile and key to the server in a fire-and-forget
     * TokenRequest with no callback. If auth options are set, it opens LoginAuthActivity and
     * leaves loginResult for the receiver's success broadcast; otherwise it delivers loginResult
     * at once.
     */
    private void launchAuthPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", loginResult.getToken());
            jsonObject.put("operator_type", loginResult.getOperatorType());
            jsonObject.put("mobile", loginResult.getMobile());
            jsonObject.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TokenRequest tokenRequest = new TokenRequest(appContext, jsonObject, null);
        RequestQueue.getInstance(appContext).enqueue(tokenRequest);
        if (AuthPageManager.getInstance().getAuthOptions() != null) {
            Intent intent = new Intent(appContext, LoginAuthActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
            // application context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mobile", loginResult.getMobile());
            intent.putExtra("operatorType", loginResult.getOperatorType());
            appContext.startActivity(intent);
        } else {
            loginListener.onLogin(loginResult);
            // Clearing it keeps a later success broadcast from delivering this result a second
            // time; the receiver reports an error when loginResult is null.
            loginResult = null;
        }
    }

    /**
     * 获取当前登录管理器绑定的 key
     *
     * @return 登录管理器的key
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取 SDK配置
     *
     * @return 配置
     */
    private SdkConfig getSdkConfig() {
        return SdkConfig.getInstance(appContext);
    }

    /**
     * 获取预登录配置
     */
    private void fetchPreLoginConfig() {
        // With remote config disabled, the request is skipped and finishPreLogin runs directly.
        if (getSdkConfig().isRemoteConfigEnabled()) {
            // This return skips signalConfigReady, so configReady stays false; loginInternal
            // rejects an empty key before reaching the config waits anyway.
            if (TextUtils.isEmpty(getKey())) {
                Logger.warn("key未设置，一键登录将不可用！！！");
                return;
            }
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("key", getKey());
            } catch (JSONException e) {
            }
            PreLoginRequest request = new PreLoginRequest(appContext, requestObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // On success, finishPreLogin reports to preLoginCallback and wakes waiting
                    // logins.
                    finishPreLogin();
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    // A failure is reported to preLoginCallback only when one was supplied, but
                    // waiting logins are woken either way.
                    if (preLoginCallback != null) {
                        preLoginCallback.onResult(false, errorResult.getMsg());
                    }
                    signalConfigReady();
                }
            });
            RequestQueue.getInstance(appContext).enqueue(request);
        } else {
            finishPreLogin();
        }
    }

    /**
     * When the CMCC mode is "2" and no auth-check result is cached, it queues a fire-and-forget
     * AuthCheckRequest. It then reports success and marks config ready.
     */
    private void finishPreLogin() {
        // getCmccMode falls back to "2" when the operator config cannot be parsed, so a missing
        // config also triggers the check.
        if ("2".equals(getCmccMode()) && TextUtils.isEmpty(getSdkConfig().getAuthCheckResult())) {
            AuthCheckRequest authCheckRequest = new AuthCheckRequest(appContext, null, null);
            RequestQueue.getInstance(appContext).enqueue(authCheckRequest);
        }
        if (preLoginCallback != null) {
            preLoginCallback.onResult(true, ErrorCode.SUCCESS.getMsg());
        }
        signalConfigReady();
    }

    /**
     * Sets configReady, then wakes every thread blocked in loginInternal's configLock waits.
     */
    private void signalConfigReady() {
        configReady = true;
        synchronized (configLock) {
            try {
                configLock.notifyAll();
            } catch (Exception e) {
                // A failure of notifyAll is reported to tokenListener as GENERAL_ERROR, if the
                // listener is set.
                if (tokenListener != null) {
                    tokenListener.onError(SdkErrorCode.GENERAL_ERROR);
                }
            }
        }
    }

    /**
     * Parses the stored operator config on every call and falls back to "2" when parsing yields
     * null. The mode drives finishPreLogin, prefetchNumber, prefetchCmcc and prefetchCu.
     */
    private String getCmccMode() {
        OperatorConfig serviceOperatorConfig = ConfigUtils.parseOperatorConfig(getSdkConfig().getOperatorConfig());
        return serviceOperatorConfig != null ? serviceOperatorConfig.getCmccMode() : "2";
    }

    /**
     * 根据运营商配置自动决定获取预取号token
     *
     * @param listener @{@link LoginListener} 登录结果确认
     * @param timeout  超时毫秒
     */
    public void login(LoginListener listener, int timeout) {
        // Direct mode with no auth options and no forced operator: the result goes to the listener
        // without the auth page, carrying only the fields copied in tokenListener.onResult.
        loginInternal(listener, timeout, null, null, true);
    }

    /**
     * 预取号后按授权页配置完成登录，毫秒为单位
     *
     * @param listener @{@link LoginListener} 登录结果确认
     * @param timeout  超时毫秒
     */
    public void loginDefault(LoginListener listener, int timeout) {
        // Same as loginWithOperator with no auth options and no forced operator, in auth-page
        // mode.
        loginWithOperator(listener, timeout, null, null);
    }

    /**
     * 传入运营商预取号登录，毫秒为单位
     *
     * @param listener  @{@link LoginListener} 登录结果确认
     * @param timeout   超时毫秒
     * @param operator  运营商
     * @param options   运营商授权页配置
     */
    public void loginWithOperator(LoginListener listener, int timeout, AuthOptions options, Operator operator) {
        // Auth-page mode: after a success, launchAuthPage sends the token and either opens the
        // page or, if no auth options are stored, delivers at once.
        loginInternal(listener, timeout, options, operator, false);
    }

    /**
     * Entry point for every login. It checks the listener and key on the calling thread, resets
     * the per-login flags, then runs the checks, config waits and prefetch on a new thread. A null
     * listener returns with no callback.
     */
    public void loginInternal(final LoginListener listener, final int timeout, final AuthOptions options, final Operator operator, boolean directReturn) {
        // Start time passed down the prefetch routes, used only for elapsed-time logs.
        final long startTime = System.currentTimeMillis();

        if (listener == null) {
            Logger.info("LoginResultListener 不能为空！");
            return;
        }
        // Both fields live on the singleton, so a second login call replaces the listener and mode
        // of any login still running.
        this.directReturn = directReturn;
        this.loginListener = listener;
        if (TextUtils.isEmpty(getKey())) {
            // KEY_EMPTY goes through tokenListener.onError, so the listener just stored receives
            // it.
            tokenListener.onError(ErrorCode.KEY_EMPTY);
            return;
        }
        // The two flags are reset before the checks and the watchdog start, so state from a
        // previous login cannot cancel or time out this one, nor silence its errors. loginId lets
        // an earlier login's watchdog see that a newer login has started.
        preLoginTimeout = false;
        tokenReceived = false;
        final int loginId = loginCount.incrementAndGet();
        // 在子线程中执行检查与预取号流程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each of these failed checks reports through tokenListener and ends the worker
                // before the watchdog starts, so no timeout follows them.
                if (!NetworkChecker.isConnected(appContext)) {
                    tokenListener.onError(ErrorCode.NETWORK_UNAVAILABLE);
                    return;
                }
                if (!SimInfo.getInstance(appContext).isSimReady()) {
                    tokenListener.onError(ErrorCode.SIM_UNAVAILABLE);
                    return;
                }
                Boolean apnPermission = SimInfo.getInstance(appContext).hasApnPermission();
                // The permission check is three-valued: null means unknown and is let through;
                // only an explicit false rejects.
                if (apnPermission != null) {
                    if (!apnPermission) {
                        tokenListener.onError(ErrorCode.PERMISSION_DENIED);
                        return;
                    }
                }
                // Out-of-range timeouts are only logged; the value is still used as given.
                if (timeout < 1500) {
                    Logger.warn("超时时间设置小于1500ms，将导致预取号失败率变大，请谨慎设置！");
                }
                if (timeout > 20_000) {
                    Logger.warn("超时时间设置大于20000ms，意义不是很大，请谨慎设置！");
                }
                // This is the timeout watchdog. It waits on timeoutLock for up to timeout ms, and a
                // success or error wakes it early through notifyAll. If tokenReceived is still
                // false when it wakes and no newer login has started, it reports PRE_LOGIN_TIMEOUT.
                // A timeout of 0 waits until notified, and a negative one makes wait throw
                // IllegalArgumentException.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (timeoutLock) {
                            try {
                                Logger.debug("预取号超时等待 " + timeout + " ms");
                                // wait releases timeoutLock while sleeping, which lets
                                // tokenListener and handleLoginError take the lock to notify.
                                timeoutLock.wait(timeout);
                                if (!tokenReceived && loginId == loginCount.get()) {
                                    // The error reaches handleLoginError, which compares its code
                                    // with ErrorCode.PRE_LOGIN_TIMEOUT to decide whether to set
                                    // preLoginTimeout.
                                    tokenListener.onError(SdkErrorCode.PRE_LOGIN_TIMEOUT);
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }).start();
                // && binds tighter than ||: it waits when config is not loaded, or when remote
                // config is enabled and its fetch has not signalled. Example: loaded, remote
                // enabled, not ready gives false || (true && true), so it waits.
                if (!getSdkConfig().isConfigLoaded() || getSdkConfig().isRemoteConfigEnabled() && !configReady) {
                    Logger.debug("等待获取配置信息");
                    Logger.debug("当前线程是否为主线程？" + (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()));
                    synchronized (configLock) {
                        try {
                            // signalConfigReady can end the 3000 ms wait early. An interrupt
                            // reports GENERAL_ERROR, yet the worker keeps going.
                            configLock.wait(3000);
                        } catch (InterruptedException ignored) {
                            tokenListener.onError(SdkErrorCode.GENERAL_ERROR);
                        }
                    }
                    // A second wait of up to 1000 ms runs only if config is still missing and the
                    // config request is still pending in the queue. The watchdog runs alongside,
                    // so a shorter timeout can fire during these waits.
                    if (!getSdkConfig().isConfigLoaded() && RequestQueue.getInstance(appContext).isPending("uaid/v2/auth/precheck/config")) {
                        Logger.debug("正在获取配置信息，等待结果");
                        synchronized (configLock) {
                            try {
                                configLock.wait(1000);
                            } catch (InterruptedException ignored) {
                                tokenListener.onError(SdkErrorCode.GENERAL_ERROR);
                            }
                        }
                    }
                }
                // Still having no config is reported as an error, and no operator prefetch runs.
                if (!getSdkConfig().isConfigLoaded()) {
                    tokenListener.onError(SdkErrorCode.GENERAL_ERROR);
                    return;
                }
                // Auth options are stored globally before any prefetch; launchAuthPage later reads
                // them to choose between opening the page and delivering at once.
                AuthPageManager.getInstance().setAuthOptions(options);
                if (operator != null) {
                    // A forced operator picks its route directly; any other enum value is reported
                    // as a parameter error.
                    switch (operator) {
                        case CM:
                            prefetchCmcc(startTime);
                            break;
                        case CU:
                            prefetchCu(startTime, false);
                            break;
                        case CT:
                            prefetchCt(startTime);
                            break;
                        default:
                            tokenListener.onError(SdkErrorCode.GENERAL_ERROR.withMsg("operatorType参数错误"));
                            break;
                    }
                } else {
                    // In prefetch mode "2" the route follows the SIM's operator. An unknown SIM
                    // operator, or any other mode, falls back to prefetchNumber.
                    if (getSdkConfig().getPrefetchMode().equals("2")) {
                        Operator simInfoOperator = OperatorUtils.getOperator(appContext);
                        if (Operator.CM.equals(simInfoOperator)) {
                            prefetchCmcc(startTime);
                        } else if (Operator.CT.equals(simInfoOperator)) {
                            prefetchCt(startTime);
                        } else if (Operator.CU.equals(simInfoOperator)) {
                            prefetchCu(startTime, false);
                        } else {
                            prefetchNumber(startTime);
                        }
                    } else {
                        prefetchNumber(startTime);
                    }
                }
            }
        }).start();
    }

    /**
     * Can start up to three routes. Each route that succeeds calls tokenListener.onResult on its
     * own. When the CMCC mode is "3" the CMCC route is skipped, since prefetchCmcc would itself
     * call prefetchCu, which already runs last. CT mode "2" is skipped for the same reason.
     */
    private void prefetchNumber(long startTime) {
        if (!"3".equals(getCmccMode())) {
            prefetchCmcc(startTime);
        }
        if (!"2".equals(getCtMode())) {
            prefetchCt(startTime);
        }
        prefetchCu(startTime, false);
    }

    /**
     * Mode "1" uses the CMCC SDK with a 5000 ms limit, mode "2" asks the server through
     * CmccAuthRequest, and mode "3" hands over to prefetchCu. Any other mode starts nothing, which
     * leaves the watchdog to report a timeout.
     */
    private void prefetchCmcc(final long startTime) {
        switch (getCmccMode()) {
            case "1": {
                CmccPreFetcher cmccPreFetcher = CmccPreFetcher.getInstance(appContext);
                Logger.debug("开始执行CMCC SDK预取号");
                cmccPreFetcher.prefetch(new TokenListener() {
                    @Override
                    public void onResult(TokenResult tokenResult) {
                        // CMCC results carry no auth code and a fixed expiry of 120.
                        fetchOperatorInfo(tokenResult.getToken(), tokenResult.getMobile(), Operator.CM, null, 120, tokenResult.getOperatorAppId(), startTime);
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        tokenListener.onError(errorResult);
                    }
                }, 5000);
            }
            break;
            case "2": {
                CmccAuthRequest cmccAuthRequest = new CmccAuthRequest(appContext, null, new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // optString turns any missing field into an empty string rather than
                            // failing.
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.optString("token", "");
                            String mobile = jsonObject.optString("mobile", "");
                            String operatorAppId = jsonObject.optString("operatorAppId", "");
                            fetchOperatorInfo(token, mobile, Operator.CM, null, 120, operatorAppId, startTime);
                        } catch (JSONException jsonException) {
                            // Only malformed JSON reaches this handler and is reported as a parse
                            // error; missing fields do not.
                            tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("移动结果解析异常！"));
                        }
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        tokenListener.onError(errorResult);
                    }
                });
                RequestQueue.getInstance(appContext).submit(cmccAuthRequest, true);
            }
            break;
            case "3":
                prefetchCu(startTime, false);
                break;
            default:
                break;
        }
    }

    /**
     * Mode "1" needs the telecom SDK and mode "3" the telecom API helper, and each is checked by
     * class lookup first. Mode "2" hands over to prefetchCu and mode "4" asks the server through
     * CtTokenRequest. Any other mode starts nothing.
     */
    private void prefetchCt(final long startTime) {
        switch (getCtMode()) {
            case "1":
                final CtPreFetcher ctPreFetcher;
                try {
                    // Class.forName only checks that the library is on the classpath; a missing
                    // class throws ClassNotFoundException and is reported as GENERAL_ERROR.
                    Class.forName("cn.com.chinatelecom.account.sdk.CtAuth");
                    ctPreFetcher = CtPreFetcher.getInstance(appContext, key);
                    ctPreFetcher.prefetch(new TokenListener() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            // SDK results carry their own auth code and expiry; an empty auth code
                            // later gets a random client id in tokenListener.onResult.
                            fetchOperatorInfo(tokenResult.getToken(), tokenResult.getMobile(), Operator.CT, tokenResult.getAuthCode(), tokenResult.getExpiredTime(), tokenResult.getOperatorAppId(), startTime);
                        }

                        @Override
                        public void onError(ErrorResult errorResult) {
                            tokenListener.onError(errorResult);
                        }
                    }, 5000);
                } catch (ClassNotFoundException ignored) {
                    tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("未导入电信行业版SDK，请联系技术获取电信SDK！"));
                }
                break;
            case "3":
                try {
                    Class.forName("cn.com.chinatelecom.account.api.Helper");
                    CtAuthRequest ctAuthRequest = new CtAuthRequest(appContext, null, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String token = jsonObject.optString("token", "");
                                String mobile = jsonObject.optString("mobile", "");
                                String authCode = jsonObject.optString("authCode", "");
                                // optInt yields 0 when expiredTime is missing. A zero expiry can
                                // never pass the more-than-30-seconds reuse check in
                                // tokenListener.onError.
                                int expiredTime = jsonObject.optInt("expiredTime");
                                String operatorAppId = jsonObject.optString("operatorAppId", "");
                                fetchOperatorInfo(token, mobile, Operator.CT, authCode, expiredTime, operatorAppId, startTime);
                            } catch (JSONException jsonException) {
                                tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("电信结果解析异常！"));
                            }
                        }

                        @Override
                        public void onError(ErrorResult errorResult) {
                            tokenListener.onError(errorResult);
                        }
                    });
                    RequestQueue.getInstance(appContext).submit(ctAuthRequest, true);
                } catch (ClassNotFoundException ignored) {
                    tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("未导入电信SDK，请联系技术获取电信SDK！"));
                }
                break;
            case "2":
                prefetchCu(startTime, false);
                break;
            case "4":
                CtTokenRequest ctTokenRequest = new CtTokenRequest(appContext, null, new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.optString("token", "");
                            String mobile = jsonObject.optString("mobile", "");
                            String operatorAppId = jsonObject.optString("operatorAppId", "");
                            int expiredTime = jsonObject.optInt("expiredTime");
                            fetchOperatorInfo(token, mobile, Operator.CT, null, expiredTime, operatorAppId, startTime);
                        } catch (JSONException jsonException) {
                            tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("电信结果解析异常！"));
                        }
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        tokenListener.onError(errorResult);
                    }
                });
                RequestQueue.getInstance(appContext).submit(ctTokenRequest, true);
            // After case "4", execution falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Falls back to CT mode "3" when the operator config cannot be parsed.
     */
    private String getCtMode() {
        OperatorConfig serviceOperatorConfig = ConfigUtils.parseOperatorConfig(getSdkConfig().getOperatorConfig());
        return serviceOperatorConfig != null ? serviceOperatorConfig.getCtMode() : "3";
    }

    /**
     * AuthRequest serves all three operators, and the server names the operator in
     * operatorTypeStr. isPop is true only on the retry from handleLoginError.
     */
    private void prefetchCu(final long startTime, final boolean isPop) {
        final AuthRequest authRequest = new AuthRequest(appContext, null, isPop, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info("耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.optString("token", "");
                    String mobile = jsonObject.optString("mobile", "");
                    String operatorTypeStr = jsonObject.optString("operatorTypeStr", "");
                    String operatorAppId = jsonObject.optString("operatorAppId", "");
                    Operator operator = null;
                    // Matching ignores case, and any other value leaves operator null.
                    switch (operatorTypeStr.toUpperCase()) {
                        case "CM":
                            operator = Operator.CM;
                            break;
                        case "CU":
                            operator = Operator.CU;
                            break;
                        case "CT":
                            operator = Operator.CT;
                            break;
                    }
                    if (operator == null) {
                        // Request hands the thrown error to onError below.
                        throw SdkErrorCode.GENERAL_ERROR.withMsg("预取号失败，无法确定当前运营商");
                    }
                    // The operator's mode decides use: a CM result is used only in CMCC mode "3",
                    // a CT result only in CT mode "2", and in other modes it is dropped with no
                    // callback. The token gets the mode as a suffix, so "abc" becomes "abc3" for
                    // CM; expiries are CM 120, CT 3600, CU 1800.
                    if (operator == Operator.CM) {
                        if ("3".equals(getCmccMode())) {
                            fetchOperatorInfo(token + "3", mobile, operator, null, 120, operatorAppId, startTime);
                        }
                    } else if (operator == Operator.CT) {
                        if (getCtMode().equals("2")) {
                            fetchOperatorInfo(token + "2", mobile, operator, null, 3600, operatorAppId, startTime);
                        }
                    } else {
                        fetchOperatorInfo(token, mobile, operator, null, 1800, operatorAppId, startTime);
                    }
                } catch (JSONException jsonException) {
                    tokenListener.onError(ErrorCode.GENERAL_ERROR.withMsg("一键登录结果解析异常！"));
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                tokenListener.onError(errorResult);
            }
        });
        RequestQueue.getInstance(appContext).submit(authRequest, true);
    }

    /**
     * CU results, or operator-info mode "1", are dispatched at once without a scrip. Otherwise, on
     * the executor, it loads per-operator config and starts a request for each operator that has
     * one. Each request's callback dispatches a success, with a scrip only when error is 0.
     */
    private void fetchOperatorInfo(final String token, final String mobile, final Operator operator, final String authCode, final int expiredTime, final String operatorAppId, final long startTime) {
        if (operator == Operator.CU || "1".equals(getSdkConfig().getOperatorInfoMode())) {
            dispatchTokenResult(operator.getType(), token, null, mobile, authCode, expiredTime, operatorAppId);
            return;
        }
        // The shared single-thread executor queues this behind any earlier background task, such
        // as the constructor's OAID and config work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OperatorInfo operatorInfo = OperatorInfoLoader.load(appContext, key, operator);
                OperatorCallback preFetchCallback = new OperatorCallback() {
                    @Override
                    public void onResult(Operator operator, int error, String accessCode, String phoneScrip) {
                        Logger.debug("运营商：" + operator + "，耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                        // This switch uses the operator passed to the callback, not the outer one.
                        switch (operator) {
                            case CM:
                                if (error == 0) {
                                    dispatchTokenResult(Operator.CM.getType(), token, phoneScrip, mobile, authCode, expiredTime, operatorAppId);
                                } else {
                                    // 移动取号失败
                                    operatorInfo.setCmStatus(1);
                                    operatorInfo.setCmMsg(accessCode);
                                    dispatchTokenResult(Operator.CM.getType(), token, null, mobile, authCode, expiredTime, operatorAppId);
                                }
                                break;
                            case CU:
                                if (error == 0) {
                                    dispatchTokenResult(Operator.CU.getType(), token, phoneScrip, mobile, authCode, expiredTime, operatorAppId);
                                } else {
                                    // 联通取号失败
                                    operatorInfo.setCuStatus(1);
                                    operatorInfo.setCuMsg(accessCode);
                                    dispatchTokenResult(Operator.CU.getType(), token, null, mobile, authCode, expiredTime, operatorAppId);
                                }
                                break;
                            case CT:
                                if (error == 0) {
                                    dispatchTokenResult(Operator.CT.getType(), token, phoneScrip, mobile, authCode, expiredTime, operatorAppId);
                                } else {
                                    // 电信取号失败
                                    operatorInfo.setCtStatus(1);
                                    operatorInfo.setCtMsg(accessCode);
                                    dispatchTokenResult(Operator.CT.getType(), token, null, mobile, authCode, expiredTime, operatorAppId);
                                }
                                break;
                        }
                    }
                };
                Logger.debug("operatorInfo==" + operatorInfo);
                // Every operator with a config gets its own request sharing preFetchCallback. So
                // up to three dispatches can reach tokenListener.onResult, and operators without
                // config are only marked on operatorInfo.
                if (operatorInfo.getCmConfig() != null) {
                    new CmccRequest()
                            .fetch(appContext, operatorInfo.getCmConfig(), preFetchCallback);
                } else {
                    operatorInfo.setCmStatus(1);
                    operatorInfo.setCmMsg("暂不支持中国移动");
                }
                if (operatorInfo.getCuConfig() != null) {
                    new UnicomRequest()
                            .fetch(appContext, operatorInfo.getCuConfig(), preFetchCallback);
                } else {
                    operatorInfo.setCuStatus(1);
                    operatorInfo.setCuMsg("暂不支持中国联通");
                }
                if (operatorInfo.getCtConfig() != null) {
                    new TelecomRequest().fetch(appContext, operatorInfo.getCtConfig(), preFetchCallback);
                } else {
                    operatorInfo.setCtStatus(1);
                    operatorInfo.setCtMsg("暂不支持中国电信");
                }
            }
        });
    }

    /**
     * Wraps prefetch output as a SUCCESS TokenResult with flag 1 and passes it to
     * tokenListener.onResult. The scrip is encoded from phoneScrip and mobile, and phoneScrip may
     * be null.
     */
    private void dispatchTokenResult(int operatorType, String token, String phoneScrip, String mobile, String authCode, int expiredTime, String operatorAppId) {
        TokenResult tokenResult = new TokenResult();
        tokenResult.setCode(ErrorCode.SUCCESS.getCode());
        tokenResult.setMsg(ErrorCode.SUCCESS.getMsg());
        tokenResult.setOperatorType(operatorType);
        tokenResult.setFlag(1);
        tokenResult.setToken(token);
        tokenResult.setScrip(TokenUtils.encodeScrip(phoneScrip, mobile));
        tokenResult.setMobile(mobile);
        tokenResult.setAuthCode(authCode);
        tokenResult.setExpiredTime(expiredTime);
        // This timestamp is what tokenListener.onError later subtracts to work out how many
        // seconds the result has left.
        tokenResult.setTimestamp(System.currentTimeMillis());
        tokenResult.setOperatorAppId(operatorAppId);
        tokenListener.onResult(tokenResult);
    }

    /**
     * Listens through ReceiverRegistry for the auth page's action. The int extra "code" selects
     * either delivery of the stored result or one of several errors.
     */
    private void registerReceiver(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing code extra reads as -1 and reaches the empty default, which does
                    // nothing.
                    int code = intent.getIntExtra("code", -1);
                    switch (code) {
                        // Codes 50102 and 50103 both report AUTH_PAGE_CLOSED with different
                        // messages, 50106 reports USER_CANCEL and 50107 reports
                        // SECURITY_CHECK_FAILED, all through handleLoginError.
                        case 50102:
                            handleLoginError(SdkErrorCode.AUTH_PAGE_CLOSED);
                            break;
                        case 50103:

                            handleLoginError(SdkErrorCode.AUTH_PAGE_CLOSED.withMsg("用户切换其他登录方式"));
                            break;
                        case 50104:
                            // 登录成功
                            if (loginListener != null) {
                                // The stored result is delivered once and then cleared, so a
                                // repeated 50104 is reported as an error instead of delivering the
                                // result twice.
                                if (loginResult != null) {
                                    loginListener.onLogin(loginResult);
                                    loginResult = null;
                                } else {
                                    handleLoginError(SdkErrorCode.GENERAL_ERROR.withMsg("预取号获取信息失败！"));
                                }
                            } else {
                                Logger.warn("监听未设置");
                            }
                            break;
                        case 50106:
                            handleLoginError(SdkErrorCode.USER_CANCEL);
                            break;
                        case 50107:
                            handleLoginError(SdkErrorCode.SECURITY_CHECK_FAILED.withMsg("尝试隐藏关键信息"));
                            break;
                        default:

                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.bitlib.quicklogin.MAIN_ACTION");
        ReceiverRegistry.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * An AUTH_RETRY error on a CU SIM silently retries prefetchCu in pop mode with a fresh start
     * time. Any other error reaches the caller only if a listener is set and no timeout was
     * reported yet. The caller receives just the code and message.
     */
    private void handleLoginError(ErrorResult errorResult) {
        if (ErrorCode.AUTH_RETRY.getCode() == errorResult.getCode() && Operator.CU.equals(OperatorUtils.getOperator(appContext))) {
            prefetchCu(System.currentTimeMillis(), true);
        } else {
            if (loginListener != null && !preLoginTimeout) {
                if (ErrorCode.PRE_LOGIN_TIMEOUT.getCode() == errorResult.getCode()) {
                    // Marks the login as timed out, so later results and errors for it are dropped
                    // until loginInternal resets the flag.
                    preLoginTimeout = true;
                } else {
                    // Marks the login finished and wakes the watchdog, so it will not add a
                    // timeout after this error.
                    tokenReceived = true;
                    synchronized (timeoutLock) {
                        try {
                            Logger.debug("失败，超时取消！");
                            timeoutLock.notifyAll();
                        } catch (Exception ignored) {
                        }
                    }
                }
                LoginResult result = new LoginResult();
                result.setCode(errorResult.getCode());
                result.setMsg(errorResult.getMsg());
                loginListener.onLogin(result);
                // Clears the stored result, so a later success broadcast reports an error instead
                // of delivering it.
                loginResult = null;
                if (errorResult.getCode() == ErrorCode.FATAL_ERROR.getCode()) {
                    // A fatal error releases connections and unregisters the receiver.
                    // registerReceiver runs only in the constructor, so auth-page broadcasts go
                    // unhandled for the rest of the singleton's life.
                    release();
                }
            } else {
                Logger.warn("监听未设置或超时忽略回调");
            }
        }
    }

    /**
     * Releases the connection manager and unregisters the auth-page receiver; the listener, the
     * stored result and the flags are left as they are.
     */
    public void release() {
        ConnectionManager.getInstance(appContext).release();
        ReceiverRegistry.getInstance(appContext).unregisterReceiver(receiver);
    }

    /**
     * Switches Logger into debug mode for the whole process.
     */
    public void enableDebug() {
        Logger.setDebug(true);
    }
}
