package com.htc.vr.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void customizeHandlerRunsWorkOnItsLooper() throws Exception {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        CustomizeHandler handler = new CustomizeHandler(thread.getLooper());

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The sleep shows runOnThreadSync waits for the runnable to finish, since ranOn is read
        // right after it returns.
        handler.runOnThreadSync(() -> {
            sleep(50);
            ranOn.set(Thread.currentThread());
        });
        assertSame(thread, ranOn.get());

        // On the main looper the runnable runs on the calling test thread.
        CustomizeHandler main = new CustomizeHandler(Looper.getMainLooper());
        main.runOnThreadSync(() -> ranOn.set(Thread.currentThread()));
        assertSame(Thread.currentThread(), ranOn.get());

        // The worker is kept busy so the queued runnable can't start. After the 100 ms timeout it
        // runs on the caller instead; 90 ms allows for timer slack.
        CountDownLatch busy = new CountDownLatch(1);
        handler.post(() -> await(busy));
        long start = System.nanoTime();
        handler.runOnThreadSync(() -> ranOn.set(null), 100, 0);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(90));
        assertSame(Thread.currentThread(), ranOn.get());
        // Frees the worker so quit can stop the thread.
        busy.countDown();

        handler.quit();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    /**
     * Turns interruption into a test failure, since the lambdas can't throw the checked exception.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void jsonUtilDefaultsAndErrors() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"v\",\"f\":1.5,\"b\":true,\"i\":7,\"a\":[1,2.5]}");
        // A null object or empty key gives the default, but for strings a missing key throws
        // instead.
        assertEquals("d", JsonUtil.getJsonString(null, "s", "d"));
        assertEquals("d", JsonUtil.getJsonString(json, "", "d"));
        assertEquals("v", JsonUtil.getJsonString(json, "s", "d"));
        assertThrows(JSONException.class, () -> JsonUtil.getJsonString(json, "missing", "d"));
        assertNull(JsonUtil.putJsonString(null, "k", "v"));
        assertEquals("w", JsonUtil.putJsonString(json, "k", "w").getString("k"));

        assertEquals(1.5f, JsonUtil.getJsonFloat(json, "f", 0f), 0f);
        // A value that isn't a number yields the default rather than throwing.
        assertEquals(9f, JsonUtil.getJsonFloat(json, "s", 9f), 0f);
        assertTrue(JsonUtil.getJsonBoolean(json, "b", false));
        assertFalse(JsonUtil.getJsonBoolean(json, "missing", false));
        assertEquals(7, JsonUtil.getJsonInt(json, "i", 0));
        assertEquals(3, JsonUtil.getJsonInt(null, "i", 3));

        assertArrayEquals(new float[] {1f, 2.5f}, JsonUtil.getJsonFloatArray(json, "a"), 0f);
        // Index -1 gives the default. Index 5 of a two-element array throws, as does a missing
        // array.
        assertEquals(2.5f, JsonUtil.getJsonFloatArray(json, "a", 1, 0f), 0f);
        assertEquals(4f, JsonUtil.getJsonFloatArray(json, "a", -1, 4f), 0f);
        assertThrows(JSONException.class, () -> JsonUtil.getJsonFloatArray(json, "a", 5, 0f));
        assertThrows(JSONException.class, () -> JsonUtil.getJsonFloatArray(json, "missing"));
        assertNull(JsonUtil.getJSONObjectFromString(null));
    }

    /**
     * Returns N from the latest "label() what = N ms" line under MeasureTime, or NaN if there is
     * none.
     */
    private static double logged(String label, String what) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MeasureTime");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String prefix = label + "() " + what + " = ";
            if (logs.get(i).msg.startsWith(prefix)) {
                return Double.parseDouble(logs.get(i).msg.substring(prefix.length()).replace(" ms", ""));
            }
        }
        return Double.NaN;
    }

    private static void run(String label, long ms) {
        MeasureTime.start(label);
        sleep(ms);
        MeasureTime.pause(label);
    }

    @Test
    public void measureTimeLogsMinMaxAverageAndIgnoresLongRuns() {
        MeasureTime.clear();
        // Timing state is static, so it is reset first. While disabled, nothing is logged.
        MeasureTime.setIgnoreMax(0);
        MeasureTime.setEnable(false);
        run("t", 1);
        assertTrue(ShadowLog.getLogsForTag("MeasureTime").isEmpty());

        MeasureTime.setEnable(true);
        run("t", 40);
        run("t", 5);
        // After runs of 40 and 5 ms, max is at least 40 and min lies in [5, 40). Avg is their
        // mean.
        double max = logged("t", "Max");
        double min = logged("t", "Min");
        assertTrue(max >= 40 && min >= 5 && min < 40);
        assertEquals((max + min) / 2, logged("t", "Avg"), 1e-6);

        // With ignoreMax at 30, the 60 ms run is left out of Max and Avg. The 5 ms run still
        // counts, so Avg covers three samples.
        MeasureTime.setIgnoreMax(30);
        run("t", 60);
        run("t", 5);
        assertEquals(max, logged("t", "Max"), 0);
        double last = logged("t", "Current");
        assertEquals((max + min + last) / 3, logged("t", "Avg"), 1e-6);
        // Restored so later tests start disabled and without a threshold.
        MeasureTime.setEnable(false);
        MeasureTime.setIgnoreMax(0);
    }

    @Test
    public void numberDispenserServesInOrderAndExpiresStaleHeads() {
        NumberDispenser dispenser = new NumberDispenser();
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Numbers start at 1 and rise by one. getCurrentSerialNumber is the last one handed
            // out.
            numbers.add(dispenser.getNextSerialNumber());
        }
        assertEquals(List.of(1, 2, 3), numbers);
        assertEquals(3, dispenser.getCurrentSerialNumber());

        // A wait for a number that isn't at the head fails, and afterwards only one number remains
        // queued.
        assertFalse(dispenser.waitForSerialNumber(2));
        assertEquals(1, dispenser.getCountInQueue());
        assertTrue(dispenser.waitForSerialNumber(1));
        assertFalse(dispenser.waitForSerialNumber(3));
        assertTrue(dispenser.isEmptyTaskNumber());
    }

    @Test(timeout = 60000)
    public void numberDispenserGivesConcurrentCallersDistinctNumbers() throws Exception {
        NumberDispenser dispenser = new NumberDispenser();
        int calls = 200000;
        Thread[] threads = new Thread[4];
        // Indexed by the number handed out. Numbers start at 1, so 4 * 200000 distinct numbers
        // need one extra slot.
        AtomicIntegerArray handed = new AtomicIntegerArray(threads.length * calls + 1);
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < calls; i++) {
                    int number = dispenser.getNextSerialNumber();
                    handed.incrementAndGet(number);
                    // Each number is released right away, so the queue must end empty.
                    dispenser.removeTaskNumber(number);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Every number from 1 to 800000 was handed out exactly once: no duplicate and no gap.
        for (int number = 1; number < handed.length(); number++) {
            assertEquals("number " + number, 1, handed.get(number));
        }
        assertTrue(dispenser.isEmptyTaskNumber());
    }
}
