/*
 * Makes an EditText a single line that scrolls sideways, with the marquee repeat limit set to
 * unlimited (-1).
 */
package com.lorlenix.sdk.utils;

import android.widget.EditText;

/**
 * 单行输入框的提示文字过长时滚动显示
 */
public class MarqueTextView {
    public static void setup(EditText editText) {
        editText.setSingleLine(true);
        editText.setMarqueeRepeatLimit(-1);
        editText.setHorizontallyScrolling(true);
    }
}
