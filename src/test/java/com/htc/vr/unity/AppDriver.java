/*
 * Test helpers that play the platform's part around the activity under Robolectric. They register
 * other packages' services in the shadow package manager so that binds and lookups resolve to
 * given binders. They drain the fork-join common pool and then idle every looper, so background
 * results land, or they block that pool to hold background work back. They also read logged
 * messages by tag and find the activity's SurfaceView so its holder callbacks can be fired with a
 * sized frame. A holdPool caller releases the returned latch and then calls settle.
 */
package com.htc.vr.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.htc.packageinstallerforvr.permission.PermissionServiceStandIn;
import com.htc.packageinstallerforvr.permission.UsbPermissionServiceStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does Android's part around the activity: async completion, loopers, surface callbacks, and the
 * headset's installed services.
 */
public final class AppDriver {
    private AppDriver() {}

    /**
     * Installs a service of another package, found by its action and bound by action or component.
     * The package is a system package, as the headset's services are.
     */
    public static void installService(String pkg, String action, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The package is installed only on its first service, so later services of the same
        // package reuse it, together with the system flag set here.
        if (pm.getInternalMutablePackageInfo(pkg) == null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            pm.installPackage(info);
        }
        // The component's class name is the binder's class name, so two binders of one class in
        // one package share a single component.
        ComponentName component = new ComponentName(pkg, binder.getClass().getName());
        pm.addServiceIfNotPresent(component);
        // The action filter lets lookups that query services by action find this component, not
        // just binds.
        pm.addIntentFilterForService(component, new IntentFilter(action));
        // Registered twice because each bind intent is looked up as a whole: a bind by action plus
        // package and a bind by action plus explicit component are different intents, and each
        // needs its own entry to receive the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), component, binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(component), component, binder);
    }

    /** Installs the headset's permission installer: its runtime and USB permission services. */
    public static void installPermissionInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // Both services below share this package, so the check in installService installs it once.
        String installer = "com.htc.packageinstallerforvr";
        installService(installer, installer + ".permission.PermissionService",
                new PermissionServiceStandIn(app));
        installService(installer, installer + ".permission.UsbPermissionService",
                new UsbPermissionServiceStandIn(app));
    }

    /** Lets the work handed to the common pool finish, then runs what it posted to the loopers. */
    public static void settle() {
        // Waits up to 10 seconds for the pool to go idle. A timeout is ignored and the loopers are
        // idled anyway. The pool goes first because its tasks post results to loopers; idling
        // loopers first would leave those posts queued.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        // Every looper is idled, not only the main one, since results may be posted to background
        // handler threads.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /** Occupies every common-pool worker until the latch is released. */
    static CountDownLatch holdPool() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        // One blocking task per worker of the pool's parallelism, so every worker is taken and any
        // work submitted later waits in the queue until release.
        int workers = ForkJoinPool.getCommonPoolParallelism();
        CountDownLatch started = new CountDownLatch(workers);
        for (int i = 0; i < workers; i++) {
            ForkJoinPool.commonPool().execute(() -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the pool thread still sees the interruption.
                    Thread.currentThread().interrupt();
                }
            });
        }
        // Returns only once every worker is blocked; otherwise a caller's async work could start
        // on a worker not yet taken.
        started.await();
        return release;
    }

    /**
     * Returns only the message text for the tag, in logged order, with levels and throwables
     * dropped.
     */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Depth-first search in child order that returns the first SurfaceView found, or null when the
     * tree has none.
     */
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
        // Only the frame is overridden; everything else, including the callback list, comes from
        // the fake holder.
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
        // Each callback sees its own created call before its changed call, with the frame matching
        // the reported width and height.
        for (SurfaceHolder.Callback cb : callbacks(activity)) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        }
    }

    static List<SurfaceHolder.Callback> callbacks(WVRUnityVRActivity activity) {
        SurfaceView view = surfaceView(activity.mUnityPlayer);
        // A copy, so callbacks that add or remove themselves during dispatch cannot disturb the
        // loop over them.
        return new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks());
    }
}
