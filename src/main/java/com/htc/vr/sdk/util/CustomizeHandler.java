/*
 * Runs work on the thread of a given Looper and can build an OpenGL ES 3 EGL context there that
 * shares objects with a caller's context. Callers queue work with the async methods, or block with
 * runOnThreadSync, which posts a SyncRunnable and waits for its notify. shareEGLContext stores the
 * context to share and then runs the setup runnable synchronously on the handler thread. That
 * setup uses getConfig to pick the config of the shared context or, failing that, the id given to
 * setConfigFromSurface. quit tears that context down on the same thread before stopping the
 * looper.
 */
package com.htc.vr.sdk.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CustomizeHandler extends Handler {
    private final String TAG = "CustomizeHandler";
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    /**
     * Context whose objects the created context shares; EGL_NO_CONTEXT means no sharing, and null
     * is mapped to EGL_NO_CONTEXT before use.
     */
    private EGLContext mSharedEGLContext = EGL14.EGL_NO_CONTEXT;
    /**
     * Fallback EGL config id, used only when querying the shared context reports an id of 0.
     */
    private int mSurfaceConfigId = 0;

    private static int EGL_CONTEXT_OPENGL_NO_ERROR_KHR = 0x31b3;
    /**
     * Bit 3 of the render config; for example a render config of 0x8 has this bit set and requests
     * a context created with the no-error attribute.
     */
    private static final int WVR_RenderConfig_GL_No_Error = 1 << 3;
    private int mRenderConfig = 0;

    public CustomizeHandler() {
        super(Looper.getMainLooper());
    }

    public CustomizeHandler(Looper looper) {
        super(looper);
    }

    public CustomizeHandler(Looper looper, int renderConfig) {
        super(looper);
        mRenderConfig = renderConfig;
        Log.d(TAG, "CustomizeHandler() " +
                "isMainThreadLooper = " + isMainThreadLooper() + " " +
                "Thread name = " + looper.getThread().getName() + " " +
                "mRenderConfig = " + Integer.toHexString(mRenderConfig));
    }

    public void setConfigFromSurface(int configId) {
        mSurfaceConfigId = configId;
    }

    public void shareEGLContext(EGLContext context) {
        mSharedEGLContext = context;
        // Blocks the caller until setup has run on the handler thread, because the new context is
        // made current only on the thread that runs the setup.
        runOnThreadSync(mSharedContextRunnable);
    }

    public void quit() {
        Log.d(TAG, "quit() " +
                "isMainThreadLooper = " + isMainThreadLooper() + " " +
                "Thread name = " + getLooper().getThread().getName());
        if (!isMainThreadLooper()) {
            // Teardown runs synchronously on the handler thread, the only thread where this
            // context is current, and the looper is told to quit only after it finishes; on the
            // main looper this step is skipped.
            runOnThreadSync(new Runnable() {
                @Override
                public void run() {
                    if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
                        Log.d(TAG, "quit() This thread has EGLContext, destroy it.");
                        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                            // Unbinding first lets the context be destroyed at once instead of
                            // being deferred while it is still current.
                            if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                                Log.e(TAG, "eglMakeCurrent failed");
                            }
                            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                        }
                        // Resetting the handles lets a later shareEGLContext pass the
                        // already-set-up check.
                        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
                        mEGLContext = EGL14.EGL_NO_CONTEXT;
                        Log.d(TAG, "quit() destroy done.");
                    }
                }
            });
        }
        Log.d(TAG, "quit() run quitSafely()");
        // quitSafely still delivers messages already due, then stops the loop; later posts are not
        // delivered.
        getLooper().quitSafely();
    }

    private boolean isMainThreadLooper() {
        return getLooper().getThread() == Looper.getMainLooper().getThread();
    }

    private boolean isInSameThread() {
        return getLooper().getThread() == Thread.currentThread();
    }

    public void runOnThreadAsync(final Runnable runnable) {
        // Runs inline when already on the handler thread, so the runnable can run ahead of
        // messages queued earlier.
        if (isInSameThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public void runOnUiThreadImmediateAsync(final Runnable runnable) {
        if (isInSameThread()) {
            runnable.run();
        } else {
            // Placed ahead of every queued message instead of at the end of the queue.
            postAtFrontOfQueue(runnable);
        }
    }

    public void runOnThreadAsync(final Runnable runnable, long delay) {
        // Always posts, even when called from the handler thread.
        postDelayed(runnable, delay);
    }

    public void runOnThreadSync(final Runnable runnable) {
        if (isInSameThread()) {
            runnable.run();
        } else {
            final SyncRunnable syncRunnable = new SyncRunnable(runnable);
            // The caller holds this monitor while posting, and SyncRunnable.run needs the same
            // monitor to notify, so the notify cannot come before wait starts; wait releases the
            // monitor while blocked.
            synchronized (syncRunnable) {
                post(syncRunnable);

                try {
                    syncRunnable.wait();
                } catch (Exception e) {
                    Log.d(TAG, "runOnUiThreadSync() e = " + e);
                }
            }
        }
    }

    /**
     * Same as runOnThreadSync, except that it returns once the timeout passes even if the runnable
     * has not run yet, leaving it queued.
     */
    public void runOnThreadSync(final Runnable runnable, long timeoutMillis, int nanos) {
        if (isInSameThread()) {
            runnable.run();
        } else {
            final SyncRunnable syncRunnable = new SyncRunnable(runnable);
            synchronized (syncRunnable) {
                post(syncRunnable);

                try {
                    syncRunnable.wait(timeoutMillis, nanos);
                } catch (Exception e) {
                    Log.d(TAG, "runOnUiThreadSync() e = " + e);
                }
            }
        }
    }

    /**
     * Runs the inner runnable and then wakes the caller waiting on this object; a null inner
     * runnable only wakes the caller.
     */
    class SyncRunnable implements Runnable {
        private Runnable mRunnable;

        public SyncRunnable(Runnable r) {
            mRunnable = r;
        }

        public void run() {
            synchronized (this) {
                if (mRunnable != null) {
                    mRunnable.run();
                }
                notify();
            }
        }
    }

    /**
     * Finds the config for the new context from the config id of the shared context; returns null
     * when the query or the choice fails.
     */
    private EGLConfig getConfig() {
        EGLConfig[] cfgs = new EGLConfig[1];
        int[] count = new int[1];
        // The query writes into index 1, so the array then doubles as the attribute list
        // {EGL_CONFIG_ID, id, EGL_NONE} passed to eglChooseConfig.
        int[] value = new int[]{EGL14.EGL_CONFIG_ID, 0, EGL14.EGL_NONE};
        if (!EGL14.eglQueryContext(mEGLDisplay, mSharedEGLContext, EGL14.EGL_CONFIG_ID, value, 1)) {
            Log.e(TAG, "eglQueryContext EGL_CONFIG_ID failed");
            return null;
        } else {
            Log.d(TAG, "EGL_CONFIG_ID is " + value[1]);
        }
        // An id of 0 is treated as unknown and replaced by the surface config id.
        if (value[1] == 0) {
            Log.w(TAG, "EGL_CONFIG_ID is invalid, get config from surface!");
            value[1] = mSurfaceConfigId;
            Log.i(TAG, "EGL_CONFIG_ID from surface is " + value[1]);
        }

        if (!EGL14.eglChooseConfig(mEGLDisplay, value, 0, cfgs, 0, 1, count, 0)) {
            Log.e(TAG, "eglChooseConfig id = " + value[1]);
            return null;
        }
        return cfgs[0];
    }

    /**
     * Sets up the display and context; it must run on the handler thread, and it throws if a
     * display is still held from an earlier setup.
     */
    private Runnable mSharedContextRunnable = new Runnable() {
        @Override
        public void run() {

            if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                throw new RuntimeException("EGL already set up");
            }
            if (mSharedEGLContext == null) {
                mSharedEGLContext = EGL14.EGL_NO_CONTEXT;
            }
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            }
            int[] version = new int[2];
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                mEGLDisplay = null;
                throw new RuntimeException("unable to initialize EGL14");
            }
            EGLConfig config = getConfig();
            if (config != null) {
                boolean noError = (mRenderConfig & WVR_RenderConfig_GL_No_Error) != 0;
                // Without the no-error flag the third slot is EGL_NONE, which ends the list there,
                // so only client version 3 is requested.
                int[] contextAttribList = new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        noError ? EGL_CONTEXT_OPENGL_NO_ERROR_KHR : EGL14.EGL_NONE, noError ? 1 : EGL14.EGL_NONE,
                        EGL14.EGL_NONE
                };
                EGLContext ctx = EGL14.eglCreateContext(mEGLDisplay, config, mSharedEGLContext, contextAttribList, 0);
                // The new context is kept only if no EGL error was raised; otherwise mEGLContext
                // keeps its previous value.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    mEGLContext = ctx;
                }
            }
            // Confirm with query
            int[] values = new int[1];
            // Reads back the client version, which is only logged below.
            EGL14.eglQueryContext(mEGLDisplay, mEGLContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
            if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, mEGLContext)) {
                Log.e(TAG, "eglMakeCurrent failed");
            }
            if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
                Log.d(TAG, "EGLContext created, client version " + values[0]);
            } else {
                Log.w(TAG, "EGLContext not created!");
            }
        }
    };
}
