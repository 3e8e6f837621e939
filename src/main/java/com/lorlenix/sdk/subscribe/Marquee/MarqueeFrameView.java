/*
 * Shows one scrolling text band over the current activity's content view and takes it down when
 * the animation ends. add first tears down this instance's earlier band, then inflates the layout,
 * sizes text and band from string parameters through number, attaches the band and starts an
 * ObjectAnimator whose end listener calls remove. The band, text view and animator belong to the
 * instance, and get always returns a new one, so only calling add again on the same object
 * replaces a running marquee.
 */
package com.lorlenix.sdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.AppHelper;

/**
 * 跑马灯：游戏画面上的一条滚动文字。stretchx为条宽占屏宽比例，stretchy为条顶部在屏高的位置比例，
 * speed为每秒滚动dp数，release为滚动遍数，滚完后移除；再次add替换正在滚动的文字
 */
public class MarqueeFrameView {
    private View band;
    private TextView textView;
    private ObjectAnimator animator;

    public static MarqueeFrameView get() {
        return new MarqueeFrameView();
    }

    public MarqueeFrameView add(Context context, String content, String textColor, String bgColor, String textSize, String speed,
                                String stretchx, String stretchy, String release, boolean horizontal, String contentBegin, String contentEnd) {
        remove();
        // Falls back to WyMiddle.mainActivity when the context is not an Activity; with neither,
        // nothing is shown and the fields stay cleared by the remove above.
        Activity activity = context instanceof Activity ? (Activity) context : WyMiddle.mainActivity;
        if (activity == null) {
            return this;
        }
        band = LayoutInflater.from(activity).inflate(AppHelper.getResourceId("push_marquee", "layout"), null);
        textView = band.findViewById(AppHelper.getResourceId("push_marquee_text", "id"));
        // A null begin or end becomes empty, while a null content is joined by Java string
        // concatenation as the text "null".
        String text = (contentBegin == null ? "" : contentBegin) + content + (contentEnd == null ? "" : contentEnd);
        textView.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            textView.setTextColor(AppHelper.parseColor(textColor));
        }
        if (!TextUtils.isEmpty(bgColor)) {
            band.setBackgroundColor(AppHelper.parseColor(bgColor));
        }
        // An empty or unparsable size falls back to 14sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, number(textSize, 14));

        int screenW = AdUtils.getScreenWidth();
        // stretchx is capped at 1 so the band never exceeds the screen width; for example a 1080
        // px screen with "0.5" gives a 540 px band.
        int width = (int) (screenW * Math.min(1f, number(stretchx, 1)));
        // Adding 1 makes up for the fraction dropped by the int cast, so the last glyph is not
        // clipped.
        int textW = (int) textView.getPaint().measureText(text) + 1;
        // Band height is one line of font spacing plus 8dp of padding.
        int bandH = (int) (textView.getPaint().getFontSpacing() + AdUtils.dp2px(8));
        // Horizontally the text view is exactly as wide as the text so it can slide across;
        // vertically it spans the band width.
        textView.setLayoutParams(new FrameLayout.LayoutParams(horizontal ? textW : width, bandH, Gravity.CENTER_VERTICAL));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, bandH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // stretchy defaults to 0.1, so on a 1920 px tall screen the band top sits at 192 px.
        lp.topMargin = (int) (AdUtils.getScreenHeight() * number(stretchy, 0.1f));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(band, lp);

        // Horizontal travel runs from x = width to x = -textW, that is width + textW; vertical
        // travel runs from bandH to -bandH, that is 2 * bandH.
        int distance = horizontal ? width + textW : bandH * 2;
        animator = ObjectAnimator.ofFloat(textView, horizontal ? "translationX" : "translationY",
                horizontal ? width : bandH, horizontal ? -textW : -bandH);
        animator.setInterpolator(new LinearInterpolator());
        // Duration is distance divided by speed in px per second; for example 540 + 300 px at 80dp
        // with density 2 (160 px/s) lasts 5250 ms.
        animator.setDuration((long) (distance * 1000f / AdUtils.dp2px(number(speed, 80))));
        // release is the number of passes, with at least one; "3" gives 2 repeats.
        animator.setRepeatCount(Math.max(1, (int) number(release, 1)) - 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Matching against the current animator stops a cancelled or replaced animation
                // from removing the band that a later add created.
                if (animation == animator) {
                    remove();
                }
            }
        });
        animator.start();
        return this;
    }

    /**
     * Returns def for an empty or non-numeric string instead of throwing.
     */
    private static float number(String value, float def) {
        try {
            return TextUtils.isEmpty(value) ? def : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void remove() {
        // Clears the field before cancelling because cancel fires onAnimationEnd, and the listener
        // must see a mismatch and not re-enter remove.
        ObjectAnimator a = animator;
        animator = null;
        if (a != null) {
            a.cancel();
        }
        // Detaches only if the band is still attached somewhere.
        if (band != null && band.getParent() != null) {
            ((ViewGroup) band.getParent()).removeView(band);
        }
        band = null;
    }
}
