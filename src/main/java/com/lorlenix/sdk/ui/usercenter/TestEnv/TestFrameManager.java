/*
 * Singleton that owns at most one TestFrameLy overlay and the FrameLayout it is placed in.
 * attachTo records the host, normally an activity's content view, and moves an existing overlay
 * into it. showTestFrame creates the overlay once with the application context and adds it only if
 * a host is already recorded; if not, a later attachTo adds it. detach posts removal to the main
 * thread and forgets the overlay, so the next showTestFrame builds a new one.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lorlenix.sdk.utils.AppHelper;

/**
 * 测试环境控件
 */
public class TestFrameManager {

    /**
     * volatile so the double-checked getInstance never sees a half-built instance.
     */
    private static volatile TestFrameManager INSTANCE;

    private FrameLayout hostLayout;
    private TestFrameLy testFrame;

    public static TestFrameManager getInstance(){

        if (INSTANCE == null){

            synchronized (TestFrameManager.class){

                // Second check under the lock stops two threads that both saw null from creating
                // two instances.
                if (INSTANCE == null){

                    INSTANCE = new TestFrameManager();
                }
            }
        }

        return INSTANCE;
    }

    private TestFrameManager(){

    }

    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns null for a null activity or if the lookup throws, and attachTo then receives a null
     * host.
     */
    private FrameLayout findContentView(Activity activity){

        if (activity == null){

            return null;
        }

        FrameLayout contentView = null;

        try{
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }catch(Exception e){

            e.printStackTrace();
        }

        return contentView;
    }

    public TestFrameManager attachTo(Activity activity){

        attachTo(findContentView(activity));
        return this;
    }

    public TestFrameManager attachTo(FrameLayout hostLayout){

        // A null host skips to the end and clears the stored host; an overlay already placed stays
        // in its current parent.
        if (hostLayout == null){

        }else{

            if (testFrame == null){

            }else{

                // Already in this host: nothing to move.
                if (testFrame.getParent() == hostLayout){

                    return this;
                }

                if (this.hostLayout == null){

                }else{

                    // A view can have only one parent, so the overlay leaves the previous host
                    // before being added to the new one.
                    if (testFrame.getParent() == this.hostLayout){

                        this.hostLayout.removeView(testFrame);
                    }
                }

                this.hostLayout = hostLayout;
                hostLayout.addView(testFrame);
                return this;
            }
        }

        // No overlay yet: only the host is remembered, and addViewToHost uses it when
        // showTestFrame runs.
        this.hostLayout = hostLayout;
        return this;
    }

    public TestFrameManager detach(){

        // Runs on the main looper, so detach returns before the overlay is actually removed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run(){

                if (testFrame == null){

                    return;
                }

                if (ViewCompat.isAttachedToWindow(testFrame)){

                    if (hostLayout == null){

                    }else{

                        testFrame.releaseView();
                        hostLayout.removeView(testFrame);
                    }
                }

                // Cleared even when the overlay was never attached, so a following showTestFrame
                // always builds a new overlay.
                testFrame = null;
            }
        });

        return this;
    }

    public TestFrameManager showTestFrame() {
        addTestFrame(AppHelper.getAppContext());
        return this;
    }

    private void addTestFrame(Context ctx) {
        // Locking on the manager stops two callers from each creating an overlay; repeated calls
        // return early while one exists.
        synchronized(this){

            if (testFrame != null) {
                return;
            }

            // The one-argument constructor is the one that inflates the layout and wires the tap
            // listener.
            testFrame = new TestFrameLy(ctx.getApplicationContext());
            testFrame.setLayoutParams(createLayoutParams());
            testFrame.setBackgroundColor(Color.TRANSPARENT);
            addViewToHost(testFrame);
        }
    }

    private void addViewToHost(TestFrameLy view){

        // Without a host the overlay is only kept; attachTo adds it later.
        if (hostLayout == null){

            return;
        }

        hostLayout.addView(view);
    }

}
