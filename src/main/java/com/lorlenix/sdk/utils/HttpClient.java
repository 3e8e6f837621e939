/*
 * Turns each SDK operation into a POST of a ready-made JSON string to a fixed relative path on the
 * configured backend, through one Retrofit method. The shared instance is built lazily from the
 * setBaseUrl override or, failing that, from ChannelConfig's base URL. setBaseUrl drops the
 * instance so the next getInstance() rebuilds Retrofit. Every public method funnels into send(). A
 * few names shared by different callers choose their path by looking for a key in the JSON text.
 */
package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.sdk.base.SdkGlobals;

import app.gson.retrofit.GsonConverterFactory;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Sends the builders' JSON strings as raw JSON bodies to the base URL of the assets channel file.
 * Calls run on an IO thread; results reach the observer on the main thread.
 */
public class HttpClient {
    /**
     * This content type is used for every body, and the JSON strings are sent as they are, not run
     * through Gson.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    /**
     * Each result is posted to the main looper through a new Handler, which is how observers end
     * up on the UI thread.
     */
    private static final Scheduler MAIN = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));
    private static volatile HttpClient instance;
    private static String baseUrl;
    private final Api api;

    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @Query("type") String loginType, @Body RequestBody body);
    }

    private HttpClient(String base) {
        api = new Retrofit.Builder().baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    // baseUrl is read under the same class lock that the static synchronized
                    // setBaseUrl holds, so a rebuild sees the newest override.
                    instance = new HttpClient(baseUrl != null ? baseUrl : ChannelConfig.getInstance().getBaseUrl());
                }
            }
        }
        return instance;
    }

    /** Points later calls at another backend (ending in "/"); null goes back to the channel file's base URL. */
    public static synchronized void setBaseUrl(String url) {
        // Clearing instance is what makes the change take effect. Calls already subscribed keep
        // the client they started on.
        baseUrl = url;
        instance = null;
    }

    /**
     * Subscribing starts the request at once: the call runs on RxJava's IO scheduler, and onNext,
     * onError and onComplete arrive through MAIN.
     */
    private void send(String path, String loginType, String json, Observer<ResponseBody> observer) {
        api.post(path, loginType, RequestBody.create(JSON, json))
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN)
                .subscribe(observer);
    }

    // login; loginType travels as the "type" query parameter
    public void login(String json, String loginType, Observer<ResponseBody> observer) {
        send("kds/v1/user/login", loginType, json, observer);
    }

    /**
     * request, requestLogin and sendRequest are aliases that all post to the login path.
     */
    public void request(String json, String loginType, Observer<ResponseBody> observer) {
        login(json, loginType, observer);
    }

    public void requestLogin(String json, String loginType, Observer<ResponseBody> observer) {
        login(json, loginType, observer);
    }

    public void sendRequest(String json, String loginType, Observer<ResponseBody> observer) {
        login(json, loginType, observer);
    }

    public void register(String json, Observer<ResponseBody> observer) {
        send("kds/v1/user/register", null, json, observer);
    }

    // SMS code (RecoverPwdModelImpl) and real-name check (RealNameFragment) share this name
    public void request(String json, Observer<ResponseBody> observer) {
        // The test is on plain text: the quoted string "real_id" anywhere in the body, as key or
        // value, selects the real_name path. Any other body goes to sms/send.
        if (json.contains("\"real_id\"")) {
            send("kds/v1/user/real_name", null, json, observer);
        } else {
            sendSmsCode(json, observer);
        }
    }

    public void requestSmsCode(String json, Observer<ResponseBody> observer) {
        sendSmsCode(json, observer);
    }

    public void sendSmsCode(String json, Observer<ResponseBody> observer) {
        send("kds/v1/sms/send", null, json, observer);
    }

    public void resetPassword(String json, Observer<ResponseBody> observer) {
        send("kds/v1/user/reset_password", null, json, observer);
    }

    public void bindPhone(String json, Observer<ResponseBody> observer) {
        send("kds/v1/user/bind_mobile", null, json, observer);
    }

    public void changePwd(String json, Observer<ResponseBody> observer) {
        send("kds/v1/user/change_password", null, json, observer);
    }

    public void removeAccount(String json, Observer<ResponseBody> observer) {
        send("kds/v1/user/remove", null, json, observer);
    }

    public void bindFacebook(String json, Observer<ResponseBody> observer) {
        // An absolute URL passed to @Url replaces Retrofit's base URL, so Facebook binding goes to
        // SdkGlobals.fbBindBaseUrl, or, when that is empty, to the "BaseUrlFbBind" preference.
        String base = !TextUtils.isEmpty(SdkGlobals.fbBindBaseUrl) ? SdkGlobals.fbBindBaseUrl : SpUtils.getInstance().getString("BaseUrlFbBind");
        send(base + "kds/v1/user/bind_facebook", null, json, observer);
    }

    public void createOrder(String json, Observer<ResponseBody> observer) {
        send("kds/v1/pay/order/create", null, json, observer);
    }

    // order status poll (CheckPayStatusFragment) and Google purchase check (FusionLoginManager) share this name
    public void checkOrder(String json, Observer<ResponseBody> observer) {
        // The same plain-text test applies here: any body containing the quoted string
        // "purchaseToken" goes to google/verify, and all others go to order/check.
        send(json.contains("\"purchaseToken\"") ? "kds/v1/pay/google/verify" : "kds/v1/pay/order/check", null, json, observer);
    }

    public void notifyServer(String json, Observer<ResponseBody> observer) {
        send("kds/v1/pay/huawei/notify", null, json, observer);
    }

    public void reportRoleInfo(String json, Observer<ResponseBody> observer) {
        send("kds/v1/role/report", null, json, observer);
    }

    public void reportThirdChannelId(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/id", null, json, observer);
    }

    public void reportSession(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/session", null, json, observer);
    }

    public void reportInstallReferrer(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/install_referrer", null, json, observer);
    }

    public void reportAdView(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/ad_view", null, json, observer);
    }

    public void reportAppList(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/app_list", null, json, observer);
    }

    public void reportBoost(String json, Observer<ResponseBody> observer) {
        send("kds/v1/report/boost", null, json, observer);
    }

    public void init(String json, Observer<ResponseBody> observer) {
        send("kds/v1/init", null, json, observer);
    }

    public void subscribe(String json, Observer<ResponseBody> observer) {
        send("kds/v1/subscribe", null, json, observer);
    }
}
