/*
 * Keeps named timers in a static map and logs timing statistics for each label. start(label)
 * creates the timer on first use and records a start time, pause(label) adds the elapsed interval
 * and logs the current, max, min and average values, and stop(label) resets the statistics. While
 * the global flag is off, start and pause do nothing.
 */
package com.htc.vr.sdk.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MeasureTime {
    private static final String TAG = "MeasureTime";
    private static Map<String, MeasureTime> mMeasureTimeMap = new HashMap<String, MeasureTime>();
    private static boolean mEnable = false;
    /**
     * Upper limit in milliseconds for an interval to be counted; 0 or less turns the filter off.
     */
    private static double mIgnoreMax = 0;

    private String mLable = "";

    private boolean mStarted = false;
    private long mExecuteTimes = 0;
    private long mStartTime = 0;
    private double mMaxMilliseconds = 0;
    private double mMinMilliseconds = 0;
    private double mSumMilliseconds = 0;

    private MeasureTime(String lableName) {
        mLable = lableName;
    }

    public synchronized void start() {
        if (!mEnable) {
            return;
        }

        // A second start while the timer is running keeps the first start time.
        if (mStarted) {
            return;
        }

        mStarted = true;
        mStartTime = System.nanoTime();
    }

    public synchronized void pause() {
        if (!mEnable) {
            return;
        }

        long endTime = System.nanoTime();
        // Converts nanoseconds to milliseconds; for example 2,500,000 ns gives 2.5 ms.
        double currentMilliseconds = (endTime - mStartTime) / (1000.0 * 1000.0);
        // With a limit of 50, an 80 ms interval is logged as ignored and leaves every statistic
        // unchanged.
        if ( mIgnoreMax > 0 && currentMilliseconds > mIgnoreMax) { // Ignore too long
            Log.d(TAG, mLable + "() Ignore = " + currentMilliseconds + " ms");
            mStarted = false;
            return;
        }

        // 0 marks that no interval has been counted yet, so the first counted interval seeds the
        // minimum.
        if (mMinMilliseconds == 0) {
            mMinMilliseconds = currentMilliseconds;
        }

        mSumMilliseconds += currentMilliseconds;
        mExecuteTimes++;

        if (currentMilliseconds > mMaxMilliseconds) {
            mMaxMilliseconds = currentMilliseconds;
        }

        if (currentMilliseconds < mMinMilliseconds) {
            mMinMilliseconds = currentMilliseconds;
        }

        Log.d(TAG, mLable + "() Current = " + currentMilliseconds + " ms");
        Log.d(TAG, mLable + "() Max = " + mMaxMilliseconds + " ms");
        Log.d(TAG, mLable + "() Min = " + mMinMilliseconds + " ms");
        // Average over the counted intervals; mExecuteTimes is at least 1 at this point.
        Log.d(TAG, mLable + "() Avg = " + (mSumMilliseconds / mExecuteTimes) + " ms");

        mStarted = false;
    }

    public synchronized void stop() {
        mExecuteTimes = 0;
        mStartTime = 0;
        mMaxMilliseconds = 0;
        mMinMilliseconds = 0;
        mSumMilliseconds = 0;
        mStarted = false;
    }

    /**
     * The static methods guard the map with the class lock, while each timer's fields are guarded
     * by that timer's own lock.
     */
    public static synchronized void start(String lableName) {
        if (!mMeasureTimeMap.containsKey(lableName)) {
            mMeasureTimeMap.put(lableName, new MeasureTime(lableName));
        }

        MeasureTime measureTime = mMeasureTimeMap.get(lableName);
        if (measureTime != null) {
            measureTime.start();
        }
    }

    /**
     * Unknown labels are ignored here rather than created.
     */
    public static synchronized void pause(String lableName) {
        if (!mMeasureTimeMap.containsKey(lableName)) {
            return;
        }

        MeasureTime measureTime = mMeasureTimeMap.get(lableName);
        if (measureTime != null) {
            measureTime.pause();
        }
    }

    public static synchronized void stop(String lableName) {
        if (!mMeasureTimeMap.containsKey(lableName)) {
            return;
        }

        MeasureTime measureTime = mMeasureTimeMap.get(lableName);
        if (measureTime != null) {
            measureTime.stop();
        }
    }

    public static void setEnable(boolean enable) {
        mEnable = enable;
    }

    public static void setIgnoreMax (double max) {
        mIgnoreMax = max;
    }

    /**
     * Drops all timers, so the next start of any label begins with fresh statistics.
     */
    public static synchronized void clear() {
        mMeasureTimeMap.clear();
    }
}
