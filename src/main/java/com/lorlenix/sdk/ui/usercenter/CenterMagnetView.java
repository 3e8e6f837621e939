/*
 * A floating button (menuLayout, holding an icon) can be dragged anywhere and snaps to the left or
 * right screen edge when released. Three seconds later, unless a notification is pending,
 * scheduleAutoHide swaps it to an edge-hidden icon at default size. Two badge views follow the
 * button at its top corner away from the docked edge. A text message can widen the button. A tap
 * (a release within touch slop) opens the user-center sidebar through the static showWithUrl. The
 * sidebar reference and activity are static and shared by every instance; docked, hasNotification
 * and showMode decide which edge, badge, text view and icon the timer and notification methods
 * use.
 */
package com.lorlenix.sdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.SdkGlobals;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CenterMagnetView extends FrameLayout {
    /**
     * Last computed top-left position of menuLayout in raw screen pixels, updated by drag, docking
     * and hiding; magnetX is read on release to choose the edge.
     */
    private int magnetX;
    private int magnetY;

    /**
     * Cleared for 1000 ms after a tap in onTapped, so further taps in that window do not open the
     * sidebar again.
     */
    private boolean clickable = true;
    /**
     * True means the button is on the left edge (dockLeft sets it, dockRight clears it); it
     * selects the badge, message text view and hide direction used elsewhere.
     */
    private boolean docked = true;
    /**
     * While true, the auto-hide task leaves the button expanded; both notification methods set it,
     * and "hide" mode or a tap in "show_once" mode clears it.
     */
    private boolean hasNotification = false;
    /**
     * Raw coordinates of ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private int downX;
    private int downY;

    private RelativeLayout menuLayout;

    /**
     * Static and shared by every instance: the one sidebar opened by showWithUrl; null while none
     * is open.
     */
    private static UserCenterSidebarFrameLayout sidebarLayout;

    private ImageView iconView;
    private ImageView leftView;
    private ImageView rightView;

    /**
     * Static, written by the two-argument constructor, so the most recently constructed view's
     * activity is the one showWithUrl tries first.
     */
    private static Activity activity;

    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * Badge mode from setNotificationImWithRedView ("show", "show_once" or "hide"), empty until
     * set; only "show_once" changes tap behaviour.
     */
    private String showMode = "";

    /**
     * Replaced by each scheduleAutoHide call and cancelled on ACTION_DOWN so the button is not
     * collapsed mid-drag.
     */
    private Timer hideTimer;

    /**
     * Handles drag and tap on menuLayout; every path returns true, so it consumes all of the
     * button's touch events.
     */
    private class MagnetTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-relative, so they stay consistent while
                    // menuLayout itself moves under the finger.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();

                    // Pressing restores the normal icon (given URL, then stored value, then
                    // bundled drawable) and hides any message text, undoing an edge-hidden or
                    // widened state.
                    String imageUrl = resolveImageUrl("sFloatImageUrl", SdkGlobals.floatImageUrl);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.loadImage(imageUrl, iconView);
                    } else {
                        iconView.setImageResource(AppHelper.getResourceId("wy_iv_user_center", "drawable"));
                    }
                    if (leftTextView.getVisibility() == View.VISIBLE) {
                        leftTextView.setVisibility(View.GONE);
                    }
                    if (rightTextView.getVisibility() == View.VISIBLE) {
                        rightTextView.setVisibility(View.GONE);
                    }

                    // Resetting width and height to the default dimens removes the room that
                    // setNotificationImWithMessage made for a message.
                    ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
                    params.width = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_width", "dimen"));
                    params.height = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_height", "dimen"));
                    menuLayout.setLayoutParams(params);

                    // Centres the button under the finger and clamps it vertically: with a 50 px
                    // button and downY 10, 10 < 25 gives magnetY 0 instead of -15; near the bottom
                    // it is pinned so its lower edge meets the screen height.
                    magnetX = downX - menuLayout.getWidth() / 2;
                    magnetY = downY - menuLayout.getHeight() / 2;
                    if (downY < menuLayout.getHeight() / 2) {
                        magnetY = 0;
                    }
                    if (downY > AdUtils.getScreenHeight() - menuLayout.getHeight()) {
                        magnetY = AdUtils.getScreenHeight() - menuLayout.getHeight();
                    }
                    // Stops the pending collapse while the finger is down; dockLeft or dockRight
                    // re-arms it on release. hideTimer is already non-null because initDock
                    // scheduled one during construction.
                    hideTimer.cancel();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();

                    // Same centring and vertical clamp as on press, then applied; X is not clamped
                    // while dragging.
                    magnetX = moveX - menuLayout.getWidth() / 2;
                    magnetY = moveY - menuLayout.getHeight() / 2;
                    if (moveY < menuLayout.getHeight() / 2) {
                        magnetY = 0;
                    }
                    if (moveY > AdUtils.getScreenHeight() - menuLayout.getHeight()) {
                        magnetY = AdUtils.getScreenHeight() - menuLayout.getHeight();
                    }
                    menuLayout.setX(magnetX);
                    menuLayout.setY(magnetY);

                    // Badges follow the button: leftView sits above its top-left corner and
                    // rightView above its top-right corner, each pulled inward by the configured
                    // dp offsets.
                    leftView.setX(magnetX - leftView.getWidth() + AdUtils.dp2px(SdkGlobals.redDotOffsetX));
                    leftView.setY(magnetY - leftView.getHeight() + AdUtils.dp2px(SdkGlobals.redDotOffsetY));
                    rightView.setX(magnetX + menuLayout.getWidth() - AdUtils.dp2px(SdkGlobals.redDotOffsetX));
                    rightView.setY(magnetY - rightView.getHeight() + AdUtils.dp2px(SdkGlobals.redDotOffsetY));
                    return true;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    // A release that moved less than the system touch slop on both axes is a tap:
                    // with slop 16 px, moving 5 px and 3 px qualifies. A tap still falls through
                    // to docking below.
                    if (Math.abs(upX - downX) < ViewConfiguration.get(AppHelper.getAppContext()).getScaledTouchSlop()
                            && Math.abs(upY - downY) < ViewConfiguration.get(AppHelper.getAppContext())
                            .getScaledTouchSlop()) {
                        onTapped();
                        // In "show_once" mode the first tap clears the notification and its badges
                        // and re-arms auto-hide, since nothing now holds the button open.
                        if (showMode.equals("show_once")) {
                            hasNotification = false;
                            scheduleAutoHide();
                            if (leftView.getVisibility() == View.VISIBLE) {
                                leftView.setVisibility(View.INVISIBLE);
                            }
                            if (rightView.getVisibility() == View.VISIBLE) {
                                rightView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Docks by which half holds the button's centre: screen width 1080, magnetX
                    // 600, width 100 gives 650 > 540, so right. On a pure tap magnetX still holds
                    // the value computed on press.
                    if (magnetX + menuLayout.getWidth() / 2 > AdUtils.getScreenWidth() / 2) {
                        dockRight();
                    } else {
                        dockLeft();
                    }
            }
            return true;
        }
    }

    /**
     * The other constructors chain into this one, so initDock starts the 3-second timer before the
     * layout is inflated; inflation finishes in the constructor, long before the task runs.
     */
    public CenterMagnetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDock();
    }

    /**
     * Stores activity in the static field, inflates the layout into this container and finds the
     * children by resource name; the touch listener goes on menuLayout, not on this container.
     */
    public CenterMagnetView(Context context, Activity activity) {
        this(context, activity, null);

        CenterMagnetView.activity = activity;

        FrameLayout.inflate(context, AppHelper.getResourceId("wy_user_center_view", "layout"), this);

        menuLayout = findViewById(AppHelper.getResourceId("wy_center_menu_main_ly", "id"));

        iconView = findViewById(AppHelper.getResourceId("wy_center_icon_iv", "id"));
        leftView = findViewById(AppHelper.getResourceId("wy_read_left_view", "id"));
        rightView = findViewById(AppHelper.getResourceId("wy_read_right_view", "id"));

        // Badge image comes from the remote URL when one is configured, otherwise from the bundled
        // drawable.
        if (!TextUtils.isEmpty(SdkGlobals.redDotImageUrl)) {
            ImageLoader.loadBackground(SdkGlobals.redDotImageUrl, leftView);
            ImageLoader.loadBackground(SdkGlobals.redDotImageUrl, rightView);
        } else {
            leftView.setBackgroundResource(AppHelper.getResourceId("wy_rad_tip", "drawable"));
            rightView.setBackgroundResource(AppHelper.getResourceId("wy_rad_tip", "drawable"));
        }

        leftTextView = findViewById(AppHelper.getResourceId("wy_center_menu_left_tv", "id"));
        rightTextView = findViewById(AppHelper.getResourceId("wy_center_menu_right_tv", "id"));

        String imageUrl = resolveImageUrl("sFloatImageUrl", SdkGlobals.floatImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(AppHelper.getResourceId("wy_iv_user_center", "drawable"));
        }


        menuLayout.setOnTouchListener(new MagnetTouchListener());
    }

    /**
     * The activity argument is not used here; only attrs reaches the base constructor.
     */
    public CenterMagnetView(Context context, Activity activity, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void onAttached() {

    }

    /**
     * Returning false means the container itself never consumes touches; only menuLayout's
     * listener does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With the sidebar closed, turning to landscape while docked left moves the button to half
        // the display height minus its height, and the right badge follows vertically.
        if (!UserCenterSidebarFrameLayout.isShowing) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (docked) {
                    magnetY = AdUtils.getDisplayHeight() / 2 - menuLayout.getHeight();
                    this.menuLayout.setY(magnetY);
                    this.rightView.setY(magnetY - rightView.getHeight() + AdUtils.dp2px(SdkGlobals.redDotOffsetY));
                }
            }
        }

        // When docked right, the button and left badge are re-pinned to the new display width,
        // whatever the orientation or sidebar state.
        if (!docked) {
            this.menuLayout.setX(AdUtils.getDisplayWidth() - this.menuLayout.getWidth());
            this.leftView.setX(AdUtils.getDisplayWidth() - this.menuLayout.getWidth() - AdUtils.dp2px(SdkGlobals.redDotOffsetX));
        }
    }

    /**
     * 消息提示
     */
    public void setNotificationImWithMessage(String message) {
        // Widens the button to fit the message: width = 50 dp + measured text width + 10 dp, so at
        // density 2 a 120 px text gives 100 + 120 + 20 = 240 px. The text goes on the side away
        // from the edge.
        ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
        hasNotification = true;

        String imageUrl = resolveImageUrl("sFloatImageUrl", SdkGlobals.floatImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(AppHelper.getResourceId("wy_iv_user_center", "drawable"));
        }

        if (docked) {
            rightTextView.setText(message);
            // UNSPECIFIED specs give the text's natural size even while it is still GONE and has
            // never been laid out.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            rightTextView.measure(widthSpec, heightSpec);
            iconView.measure(widthSpec, heightSpec);
            params.width = AdUtils.dp2px(50) + rightTextView.getMeasuredWidth() + AdUtils.dp2px(10);
            params.height = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_height", "dimen"));
            menuLayout.setLayoutParams(params);
            if (rightTextView.getVisibility() == View.GONE) {
                rightTextView.setVisibility(View.VISIBLE);
            }
        } else {
            leftTextView.setText(message);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            leftTextView.measure(widthSpec, heightSpec);
            iconView.measure(widthSpec, heightSpec);
            params.width = AdUtils.dp2px(50) + leftTextView.getMeasuredWidth() + AdUtils.dp2px(10);
            params.height = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_height", "dimen"));
            menuLayout.setLayoutParams(params);

            // On the right edge the button grows leftward: X is root width minus the new width,
            // keeping its right side on the edge. leftView uses menuLayout.getWidth(), the width
            // from the last completed layout.
            magnetX = getRootView().getWidth() - params.width;
            menuLayout.setX(magnetX);
            leftView.setX(magnetX - menuLayout.getWidth() / 2 + AdUtils.dp2px(SdkGlobals.redDotOffsetX));
            rightView.setX(getRootView().getWidth() - AdUtils.dp2px(SdkGlobals.redDotOffsetX));
            if (leftTextView.getVisibility() == View.GONE) {
                leftTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 红点
     */
    public void setNotificationImWithRedView(String mode, String url) {

        // An empty mode or url keeps the previous showMode or page URL. hasNotification is set for
        // any mode, so an unrecognised mode still blocks auto-hide. mode must be non-null for the
        // equals checks below.
        if (!TextUtils.isEmpty(mode)) {
            showMode = mode;
        }
        if (!TextUtils.isEmpty(url)) {
            UserCenterSidebarFrameLayout.pageUrl = url;
        }
        hasNotification = true;

        // "show" and "show_once" reveal the badge on the side away from the edge, placing it from
        // menuLayout's current X and Y first so it is not shown at an outdated spot.
        if (mode.equals("show") || mode.equals("show_once")) {

            String imageUrl = resolveImageUrl("sFloatImageUrl", SdkGlobals.floatImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadImage(imageUrl, iconView);
            } else {
                iconView.setImageResource(AppHelper.getResourceId("wy_iv_user_center", "drawable"));
            }

            if (docked) {
                if (rightView.getVisibility() == View.INVISIBLE) {
                    float x = menuLayout.getX();
                    float y = menuLayout.getY();
                    this.rightView.setX(x + menuLayout.getWidth() - AdUtils.dp2px(SdkGlobals.redDotOffsetX));
                    rightView.setY(y - rightView.getHeight() + AdUtils.dp2px(SdkGlobals.redDotOffsetY));
                    rightView.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftView.getVisibility() == View.INVISIBLE) {
                    float x = menuLayout.getX();
                    float y = menuLayout.getY();
                    leftView.setX(x - leftView.getWidth() + AdUtils.dp2px(SdkGlobals.redDotOffsetX));
                    leftView.setY(y - leftView.getHeight() + AdUtils.dp2px(SdkGlobals.redDotOffsetY));
                    leftView.setVisibility(View.VISIBLE);
                }
            }
        } else if (mode.equals("hide")) {
            hasNotification = false;
            scheduleAutoHide();

            if (docked) {
                if (rightView.getVisibility() == View.VISIBLE) {
                    rightView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (leftView.getVisibility() == View.VISIBLE) {
                    leftView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * 隐藏左侧
     */
    private void hideToLeft() {
        // Collapses to the left edge: edge icon from URL, stored value or drawable, default size,
        // X of 0, and any right-side message hidden.
        String imageUrl = resolveImageUrl("sFloatHideLeftImageUrl", SdkGlobals.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(AppHelper.getResourceId("wy_iv_hide_left", "drawable"));
        }
        ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
        params.width = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_width", "dimen"));
        params.height = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_height", "dimen"));
        menuLayout.setLayoutParams(params);

        magnetX = 0;
        menuLayout.setX(magnetX);
        if (rightTextView.getVisibility() == View.VISIBLE) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏右侧
     */
    private void hideToRight() {
        String imageUrl = resolveImageUrl("sFloatHideRightImageUrl", SdkGlobals.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(AppHelper.getResourceId("wy_iv_hide_right", "drawable"));
        }

        ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
        params.width = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_width", "dimen"));
        params.height = (int) AppHelper.getDimension(AppHelper.getResourceId("wy_uer_center_default_height", "dimen"));
        menuLayout.setLayoutParams(params);

        // Pins the default-size button to the right edge: root width 1080 and default width 120
        // give X 960.
        magnetX = getRootView().getWidth() - params.width;
        menuLayout.setX(magnetX);
        if (leftTextView.getVisibility() == View.VISIBLE) {
            leftTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Always snap to the docking edge in place.
     */
    private void initDock() {
        // Runs from the base constructor; because docked starts true, a new button collapses to
        // the left edge after 3 seconds unless a notification arrives first.
        docked = true;
        scheduleAutoHide();
    }

    /**
     * Snaps to X 0 and keeps the right badge beside the button's right corner; a visible left
     * badge is swapped for the right one, since the badge belongs on the side away from the edge.
     */
    private void dockLeft() {
        docked = true;
        magnetX = 0;
        menuLayout.setX(magnetX);
        rightView.setX(magnetX + menuLayout.getWidth() - AdUtils.dp2px(SdkGlobals.redDotOffsetX));
        scheduleAutoHide();
        if (leftView.getVisibility() == View.VISIBLE) {
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of dockLeft: X = screen width − button width (1080 − 120 = 960), and a visible right
     * badge is swapped for the left one.
     */
    private void dockRight() {
        docked = false;
        magnetX = AdUtils.getScreenWidth() - menuLayout.getWidth();
        menuLayout.setX(magnetX);
        leftView.setX(magnetX - leftView.getWidth() + AdUtils.dp2px(SdkGlobals.redDotOffsetX));
        scheduleAutoHide();
        if (rightView.getVisibility() == View.VISIBLE) {
            rightView.setVisibility(View.INVISIBLE);
            leftView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless a sidebar is open; otherwise it closes the sidebar, drops the reference
     * and shows the float ball again.
     */
    public static void removeBall() {
        if (sidebarLayout != null) {
            sidebarLayout.onRemove();
            sidebarLayout = null;

            InitUtil.isShowFloatBall = true;
            WyMiddle.showCenterBall();
        }
    }

    /**
     * Closes the sidebar and drops the float ball.
     */
    public static void dismiss() {
        // removeBall runs first, so when a sidebar is open the ball is shown again just before
        // removeCenterBall takes it away.
        removeBall();
        WyMiddle.removeCenterBall();
    }

    /**
     * Needs an open sidebar; calls setSidebarVisible(true), clears the global float-ball flag and
     * hides the ball.
     */
    public static void hideBall() {
        if (sidebarLayout != null) {
            sidebarLayout.setSidebarVisible(true);

            InitUtil.isShowFloatBall = false;
            WyMiddle.hideCenterBall();
        }
    }

    /**
     * Reverse of hideBall: calls setSidebarVisible(false), sets the flag and shows the ball; it
     * also does nothing without an open sidebar.
     */
    public static void showBall() {
        if (sidebarLayout != null) {
            sidebarLayout.setSidebarVisible(false);

            InitUtil.isShowFloatBall = true;
            WyMiddle.showCenterBall();
        }
    }

    /**
     * 3秒后若无提示则贴边隐藏
     */
    public void scheduleAutoHide() {
        // Each call cancels the pending Timer and creates a fresh one that fires once after
        // 3000 ms. The task runs on the timer thread and posts back to the UI thread before
        // touching views.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Checked when the task runs, not when it is scheduled, so a notification
                        // arriving within the 3 seconds keeps the button expanded.
                        if (!hasNotification) {
                            if (docked) {
                                hideToLeft();
                            } else {
                                hideToRight();
                            }
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * 显示
     */
    protected void onTapped() {
        // The popup is removed on every tap, even inside the 1000 ms guard; the guard only limits
        // opening the sidebar. An empty url opens with the current page URL.
        WyMiddle.removePopup(false);
        if (clickable) {
            showWithUrl("");

            clickable = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickable = true;
                }
            }, 1000);
        }
    }

    /**
     * 显示
     */
    public static void showWithUrl(String url) {
        // Prefers the stored activity and falls back to WyMiddle.mainActivity; with neither, only
        // the failure toast is shown. A non-empty url replaces the page URL and, if a sidebar is
        // already open, just reloads it.
        if (activity != null) {
            if (!TextUtils.isEmpty(url)) {
                UserCenterSidebarFrameLayout.pageUrl = url;
                if (sidebarLayout != null) {
                    sidebarLayout.refreshWebView();
                    return;
                }
            }
            if (sidebarLayout != null) {
                sidebarLayout = null;
            }
            // Otherwise the reference is replaced by a fresh getInstance() result and shown, and
            // the float ball is hidden; a null instance produces the failure toast instead.
            sidebarLayout = UserCenterSidebarFrameLayout.getInstance();
            if (null != sidebarLayout) {
                sidebarLayout.show(activity);

                InitUtil.isShowFloatBall = false;
                WyMiddle.hideCenterBall();
            } else {
                ToastUtils.showToast(AppHelper.getString(AppHelper.getResourceId("wy_create_center_fail", "string")));
            }
        } else if (WyMiddle.mainActivity != null) {
            if (!TextUtils.isEmpty(url)) {
                UserCenterSidebarFrameLayout.pageUrl = url;
                if (sidebarLayout != null) {
                    sidebarLayout.refreshWebView();
                    return;
                }
            }
            if (sidebarLayout != null) {
                sidebarLayout = null;
            }
            sidebarLayout = UserCenterSidebarFrameLayout.getInstance();
            if (null != sidebarLayout) {
                sidebarLayout.show(WyMiddle.mainActivity);

                InitUtil.isShowFloatBall = false;
                WyMiddle.hideCenterBall();
            } else {
                ToastUtils.showToast(AppHelper.getString(AppHelper.getResourceId("wy_create_center_fail", "string")));
            }
        } else {
            ToastUtils.showToast(AppHelper.getString(AppHelper.getResourceId("wy_create_center_fail", "string")));
        }
    }

    /**
     * 如果有url，则用新显示，没有则使用SP
     */
    private String resolveImageUrl(String key, String url) {
        // A non-empty url wins; if it is empty or null, the value stored in SpUtils under key is
        // used, and if that is empty too the result is "". The result is never null, and callers
        // fall back to a bundled drawable on "".
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                url = SpUtils.getInstance().getString(key);
            } else {
                url = "";
            }
        }
        return url;
    }

}
