/*
 * A full-screen overlay that inflates a test-environment layout and removes itself through
 * WyMiddle.removeTestFrame after a quick burst of taps on its inner view. The click listener keeps
 * the times of the last seven taps and fires once the oldest of them is within 2000 ms of now.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.AppHelper;

public class TestFrameLy extends FrameLayout {

    private LinearLayout release;

    private int historySize = 7;
    /**
     * Sliding history of tap times, with the oldest at index 0 and the newest at the end; zero
     * entries stand for taps not yet made.
     */
    private long[] clickTimestamps = new long[historySize];
    private long windowMillis = 2000;

    public TestFrameLy(Context context) {
        this(context, null);
        // Only this constructor inflates the layout and sets the click listener; the XML
        // constructors build an empty frame.
        inflate(context, AppHelper.getResourceId("wy_test_frame_layout", "layout"), this);
        release = findViewById(AppHelper.getResourceId("wy_test_env_ll", "id"));
        release.setOnClickListener(new OnClickListenerImpl());
    }

    public TestFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private class OnClickListenerImpl implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == AppHelper.getResourceId("wy_test_env_ll", "id")){

                // Dropping the oldest entry frees the last slot for this tap. Example: taps at 0,
                // 300, …, 1800 ms fill all seven slots; 0 >= 1800 - 2000, so the frame is removed.
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0,
                        clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - windowMillis)) {
                    WyMiddle.removeTestFrame();
                    // A fresh array makes the next removal need a full new burst of seven taps.
                    clickTimestamps = new long[historySize];
                }
            }
        }
    }

    public void releaseView(){
    }

}
