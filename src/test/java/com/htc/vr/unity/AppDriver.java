package com.htc.vr.unity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** Does Android's part around the activity: async completion, loopers, surface callbacks. */
final class AppDriver {
    private AppDriver() {}

    /** Lets the work handed to the common pool finish, then runs what it posted to the loopers. */
    static void settle() {
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /** Occupies every common-pool worker until the latch is released. */
    static CountDownLatch holdPool() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        int workers = ForkJoinPool.getCommonPoolParallelism();
        CountDownLatch started = new CountDownLatch(workers);
        for (int i = 0; i < workers; i++) {
            ForkJoinPool.commonPool().execute(() -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        started.await();
        return release;
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = surfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A holder with a frame, as the display system hands one to the callbacks. */
    static SurfaceHolder holder(int width, int height) {
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, width, height);
            }
        };
    }

    /** Calls the callbacks registered on the activity's SurfaceView: created, then changed. */
    static void surfaceCreatedAndChanged(WVRUnityVRActivity activity, int width, int height) {
        SurfaceHolder holder = holder(width, height);
        for (SurfaceHolder.Callback cb : callbacks(activity)) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        }
    }

    static List<SurfaceHolder.Callback> callbacks(WVRUnityVRActivity activity) {
        SurfaceView view = surfaceView(activity.mUnityPlayer);
        return new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks());
    }
}
