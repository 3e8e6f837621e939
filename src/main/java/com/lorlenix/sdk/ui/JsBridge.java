/*
 * Exposes Java methods to JavaScript running in a WebView through @JavascriptInterface. Getter
 * methods return SDK-wide values read from static fields of SdkGlobals. Action methods hand work
 * off to Facebook, LINE, SMS and mini-game helpers, using the stored activity as the context.
 * WebView runs these methods on a background thread rather than the UI thread, so the methods that
 * touch views post their work through activity.runOnUiThread. Every action that needs an Activity
 * silently does nothing when the activity is null.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlenix.sdk.api.WyMiniGame;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.fusion.FacebookShareHelper;
import com.lorlenix.sdk.fusion.FusionLoginManager;
import com.lorlenix.sdk.ui.usercenter.UserCenterSidebarFrameLayout;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.AppInstallUtils;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.net.URLEncoder;

/**
 * 供JS调用的JAVA方法
 */
public class JsBridge {

  /**
   * The only per-instance state; every action method checks it for null before using it as a
   * context or to reach the UI thread.
   */
  private Activity activity;

  /**
   * The webView argument is accepted but not kept, so this constructor behaves exactly like the
   * single-argument one.
   */
  public JsBridge(Activity activity, WebView webView) {
    this.activity = activity;
  }

  public JsBridge(Activity activity) {
    this.activity = activity;
  }

  /**
   * 继续小游戏
   */
  @JavascriptInterface
  public void continueMiniGame() {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        }
      });
    }
  }

  /**
   * facebook绑定
   */
  @JavascriptInterface
  public void facebookBind() {
    if (activity != null) {
      FusionLoginManager.getInstance().facebookBindLogin(activity);
    }
  }

  /**
   * facebook分享
   */
  @JavascriptInterface
  public void facebookShare(String url, String pic, String title) {
    if (activity != null) {
      // A new callback manager is built on every share and published through a static field of
      // UserCenterSidebarFrameLayout, replacing any manager stored by an earlier call.
      UserCenterSidebarFrameLayout.callbackManager = FacebookShareHelper.initCallbackManager(activity);
      FacebookShareHelper.shareContent(activity, title, url, pic);
    }
  }

  /**
   * facebook邀请
   */
  @JavascriptInterface
  public void facebookInvite() {
    if (activity != null) {
      FusionLoginManager.getInstance().loginWithFacebook(activity);
    }
  }

  /**
   * facebook粉丝订阅
   */
  @JavascriptInterface
  public void facebookSub(String facebookPage) {
    if (activity != null) {
      WySDK.facebookPage(activity, facebookPage);
    }
  }

  /**
   * line分享
   */
  @JavascriptInterface
  public void lineShare(final String url, final String iconImage, final String content,
      final String title) {

    if (activity != null) {
      // LINE is detected by its package name. If it is missing, the share-fail toast is shown. If
      // it is installed but content is empty, nothing happens at all.
      if (AppInstallUtils.isAppInstalled(activity, "jp.naver.line.android")) {
        if (!TextUtils.isEmpty(content)) {
          try {
            StringBuilder data = new StringBuilder("line://msg/");
            data.append("text/");
            if (!TextUtils.isEmpty(url)) {
              data.append(URLEncoder.encode(url + "\n" + content, "UTF-8"));
            } else {
              data.append(URLEncoder.encode(content, "UTF-8"));
            }
            Uri uri = Uri.parse(data.toString());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
          } catch (Exception e) {
            ToastUtils.show(AppHelper.getString2(
                AppHelper.getResourceId("wy_line_share_fail", "string")));
          }
        }
      } else {
        ToastUtils.show(AppHelper.getString2(
            AppHelper.getResourceId("wy_line_share_fail", "string")));
      }
    }
  }

  /**
   * 小游戏失败
   */
  @JavascriptInterface
  public void miniGameLose(String type) {
    LogUtils.debug("Js miniGameLose");

    // The listener is a static field on WySDK. When it is unset, a loss is only logged. Unlike
    // completion, this path does not check WyMiniGame.getInstance().
    if (WySDK.mMiniGameListener != null) {
      WySDK.mMiniGameListener.onFinish(type, false);
    }
  }

  /**
   * 小游戏通关,并记录当前关卡
   */
  @JavascriptInterface
  public void miniGameCompletion(String type) {

    LogUtils.debug("Js miniGameCompletion");
    // Completion is acted on only while a WyMiniGame instance exists. The listener is told first,
    // then type is persisted under "mMiniGameCurrentLevel" in SpUtils.
    if (WyMiniGame.getInstance() != null) {
      if (WySDK.mMiniGameListener != null) {
        WySDK.mMiniGameListener.onFinish(type, true);
      }
      SpUtils.getInstance().put("mMiniGameCurrentLevel", type);
    }
  }

  /**
   * 获取小游戏配置信息
   */
  @JavascriptInterface
  public String getMiniGameConfig() {
    LogUtils.debug("Js getMiniGameConfig");
    // Returned as stored, so JavaScript receives whatever SdkGlobals holds, including null.
    return SdkGlobals.miniGameConfig;
  }

  /**
   * 获取小游戏当前关卡和角色等级
   */
  @JavascriptInterface
  public String getMiniGameCurrentConfig() {
    LogUtils.debug("Js getMiniGameCurrentConfig");

    // Produces a JSON string such as {"level":…,"roleGrade":…} built with Gson, because a
    // JavascriptInterface method hands plain strings back to the page.
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("level", SdkGlobals.miniGameLevel);
    jsonObject.addProperty("roleGrade", SdkGlobals.roleGrade);
    Gson gson = new Gson();
    String serverJson = gson.toJson(jsonObject);
    LogUtils.debug("json:" + serverJson);
    return serverJson;
  }

  /**
   * 获取服务器接口
   */
  @JavascriptInterface
  public String getApiUrl() {
    // A null or empty apiUrl is turned into "" so the page never gets null. getToken does the
    // same, but getUid, getVersionCode and getRoleInfo return their fields unchanged.
    return !TextUtils.isEmpty(SdkGlobals.apiUrl) ? SdkGlobals.apiUrl : "";
  }

  /**
   * 获取token
   */
  @JavascriptInterface
  public String getToken() {
    return !TextUtils.isEmpty(SdkGlobals.token) ? SdkGlobals.token : "";
  }

  /**
   * 获取userID
   */
  @JavascriptInterface
  public String getUid() {
    return SdkGlobals.uid;
  }

  /**
   * 获取SDK版本号
   */
  @JavascriptInterface
  public String getVersionCode() {
    return SdkGlobals.sdkVersion;
  }

  /**
   * 获角色信息
   */
  @JavascriptInterface
  public String getRoleInfo() {

    LogUtils.debug("Js getRoleInfo");
    return SdkGlobals.roleInfo;
  }

  /**
   * 隐藏小游戏
   */
  @JavascriptInterface
  public void hideMiniGame() {
    LogUtils.debug("Js hideMiniGame");

    if (activity != null) {
      // Hiding touches views, so it is posted to the UI thread. WyMiniGame.getInstance() is read
      // when the runnable runs, not when JavaScript calls.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          WyMiniGame.getInstance().hideMiniGame();
        }
      });
    }
  }

  /**
   * 打开服务链接
   */
  @JavascriptInterface
  public void getServices() {
    // Passes SdkGlobals.gameName to AppHelper.openBrowser only when it is non-empty; otherwise the
    // call is ignored.
    if (!TextUtils.isEmpty(SdkGlobals.gameName)) {
      AppHelper.openBrowser(SdkGlobals.gameName);
    }
  }

  /**
   * 发送信息
   */
  @JavascriptInterface
  public void sendSms(String num, String content) {
    if (activity != null) {
      WySDK.sendSms(activity, num, content);
    }
  }

  @JavascriptInterface
  public void sendSystem(String num, String content) {
    if (activity != null) {
      WySDK.sendSystem(activity, num, content);
    }
  }

  /**
   * 暂停小游戏
   */
  @JavascriptInterface
  public void pauseMiniGame() {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        }
      });
    }
  }

  /**
   * 获取版本信息
   */
  @JavascriptInterface
  public String getInformation() {
    // Builds one HTML-ready string with each label and value on its own line separated by <br>, so
    // the page can insert it as markup.
    StringBuilder info = new StringBuilder()
        .append("server_version：" + SdkGlobals.serverVersion).append("<br>")
        .append("run_env：" + SdkGlobals.environment).append("<br>")
        .append("product_id：" + SdkGlobals.productId).append("<br>")
        .append("versionId：" + SdkGlobals.buildSubChannel).append("<br>")
        .append("packageId：" + SdkGlobals.buildFlavor).append("<br>")
        .append("campaignId：" + SdkGlobals.buildChannel).append("<br>")
        .append("wySdkVersion：" + SdkGlobals.sdkVersion).append("<br>")
        .append("packageId：" + AppHelper.getAppContext().getPackageName());

    return info.toString();
  }
}
