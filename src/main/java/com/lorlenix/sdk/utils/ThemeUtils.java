/*
 * Applies colors from SdkGlobals to views at runtime, doing nothing when the relevant global color
 * string is empty. The kind of view is chosen by substrings of its class name, not by instanceof.
 * Color strings go through AppHelper.parseColor, which falls back to the wy_white resource for
 * unparseable values. Buttons are recolored by applyStateListColor, which walks their
 * StateListDrawable background by reflection; exceptions in the public methods are printed and
 * otherwise ignored.
 */
package com.lorlenix.sdk.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.sdk.base.SdkGlobals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThemeUtils {

    public static void applyBackgroundTheme(View view) {
        if (!TextUtils.isEmpty(SdkGlobals.themeBackgroundColor)) {
            try {
                // Only classes whose names contain RelativeLayout or LinearLayout get a new
                // background: a rectangle with an 18-pixel corner radius. Other views keep theirs.
                if (view.getClass().getName().contains("RelativeLayout") || view.getClass().getName().contains("LinearLayout")) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(18);
                    gradientDrawable.setColor(AppHelper.parseColor(SdkGlobals.themeBackgroundColor));
                    view.setBackground(gradientDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyTextColorTheme(View view) {
        if (!TextUtils.isEmpty(SdkGlobals.themeColor)) {
            try {
                // Matching is by substring, so ImageButton and AppCompatButton take the state-list
                // path, and AppCompatTextView reaches the TextView branch.
                if (view.getClass().getName().contains("Button")) {
                    applyStateListColor(view, SdkGlobals.themeColor);
                } else if (view.getClass().getName().contains("ImageView")) {
                    ((ImageView) view).setColorFilter(AppHelper.parseColor(SdkGlobals.themeColor));
                } else if (view.getClass().getName().contains("TextView")) {
                    ((TextView) view).setTextColor(AppHelper.parseColor(SdkGlobals.themeColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyTextTheme(TextView textView) {
        if (!TextUtils.isEmpty(SdkGlobals.themeTextColor)) {
            try {
                textView.setTextColor(AppHelper.parseColor(SdkGlobals.themeTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyStateListColor(View view, String backgroundColor) {
        // The cast assumes a StateListDrawable background. Any other background throws
        // ClassCastException, which the catch in applyTextColorTheme absorbs.
        StateListDrawable drawable = (StateListDrawable) view.getBackground();
        try {
            // getStateCount, getStateSet and getStateDrawable are looked up as declared methods by
            // reflection. A missing method is printed and ends the recoloring.
            Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
            // 获取StateListDrawable中定义的总的状态数量
            int count = (int) getStateCount.invoke(drawable);
            for (int i = 0; i < count; i++) {
                // 获取指定索引位置上的一个状态数组
                int[] states = (int[]) getStateSet.invoke(drawable, i);
                // An entry with a null or empty state set is the default entry. Its drawable is
                // cast to GradientDrawable and filled with the theme color.
                if (states == null || states.length == 0) {
                    ((GradientDrawable) getStateDrawable.invoke(drawable, i)).setColor(AppHelper.parseColor(backgroundColor));
                } else {
                    for (int j = 0; j < states.length; j++) {
                        int n = states[j];
                        // Positive ids mean the state must be present and negative ids mean it
                        // must be absent. So {pressed} gets the wy_font_common_2 filter and
                        // {-enabled} gets the theme color. With several ids the last one decides,
                        // because each pass replaces the drawable's filter.
                        if (n > 0) {
                            Drawable stateDrawable = (Drawable) getStateDrawable.invoke(drawable, i);
                            stateDrawable.setColorFilter(
                                    AppHelper.getColor(AppHelper.getResourceId("wy_font_common_2", "color")),
                                    PorterDuff.Mode.SRC_ATOP
                            );
                        } else {
                            Drawable stateDrawable = (Drawable) getStateDrawable.invoke(drawable, i);
                            stateDrawable.setColorFilter(AppHelper.parseColor(backgroundColor), PorterDuff.Mode.SRC_ATOP);
                        }

                    } // for j
                }

            } // for i
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
