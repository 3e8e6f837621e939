/*
 * Keeps one floating CenterMagnetView and attaches it to the content frame of the game's Activity.
 * Every public call hops to the main thread through MainHandler, so the ball field is only read or
 * written there. show must run first, because setVisible and showNotification do nothing until it
 * has built the ball. destroy detaches the ball and clears the field, so the next show builds a
 * new one.
 */
package com.lorlenix.sdk.ui.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.loading.MainHandler;

/**
 * 悬浮球管理：把CenterMagnetView加到游戏Activity的内容区上
 */
public class UserCenterManager {
    private static final UserCenterManager sInstance = new UserCenterManager();
    /**
     * Created lazily by show and reused afterwards; null before the first show and after destroy.
     */
    private CenterMagnetView ball;

    public static UserCenterManager getInstance() {
        return sInstance;
    }

    public UserCenterManager show() {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Prefers the Activity held in WyMiddle and falls back to the top tracked
                // Activity; if neither exists, nothing happens.
                Activity activity = WyMiddle.mainActivity != null ? WyMiddle.mainActivity : ActivityCollector.getInstance().getTopActivity();
                if (activity == null) {
                    return;
                }
                FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (ball == null) {
                    ball = new CenterMagnetView(activity, activity);
                }
                // Reattaches only when the ball sits under another parent, so calling show twice
                // on the same Activity adds it once.
                if (ball.getParent() != content) {
                    if (ball.getParent() != null) {
                        ((ViewGroup) ball.getParent()).removeView(ball);
                    }
                    content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // The InitUtil flag is read on every show, so the ball can be attached yet GONE.
                ball.setVisibility(InitUtil.isShowFloatBall ? View.VISIBLE : View.GONE);
            }
        });
        return this;
    }

    public void setVisible(final boolean visible) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ball != null) {
                    ball.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void destroy() {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ball != null && ball.getParent() != null) {
                    ((ViewGroup) ball.getParent()).removeView(ball);
                }
                ball = null;
            }
        });
    }

    /**
     * mode为show/show_once/hide时显示或隐藏红点（content为用户中心页面地址），否则把content作为消息显示
     */
    public void showNotification(final String mode, final String content) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ball == null) {
                    return;
                }
                // Any other mode, null included, is treated as a plain message.
                if ("show".equals(mode) || "show_once".equals(mode) || "hide".equals(mode)) {
                    ball.setNotificationImWithRedView(mode, content);
                } else {
                    ball.setNotificationImWithMessage(content);
                }
            }
        });
    }
}
