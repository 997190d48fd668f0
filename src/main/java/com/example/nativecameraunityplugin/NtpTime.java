/*
 * Estimates on a background thread the offset in milliseconds between an NTP server's clock and
 * System.nanoTime, so that getTime can later turn the monotonic clock into network-aligned time.
 * start launches the sampling thread, isFinished or join tell callers when the offset in the
 * shared field time is settled, and getTime adds it to the current monotonic milliseconds.
 * getNetworkTime relies on the static client and address that the thread sets up.
 */
package com.example.nativecameraunityplugin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.ntp.NTPUDPClient;

public class NtpTime {
    public static final String TIME_SERVER = "time.windows.com";
    private static InetAddress inetAddress;
    private static NTPUDPClient timeClient = new NTPUDPClient();

    private static Thread thread;

    private static long time = 0L;

    public static void start() {
        // A second call starts nothing, even after the first thread has ended, so the offset is
        // sampled once per process.
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    timeClient = new NTPUDPClient();
                    // A lost reply fails its query after a second instead of blocking for good.
                    timeClient.setDefaultTimeout(1000);
                    inetAddress = InetAddress.getByName(TIME_SERVER);
                    // Average the offset between network time and the monotonic clock (ms)
                    BigDecimal totalErrorTime = new BigDecimal(0);
                    // Takes 200 samples; a failed query yields 0 and is left out of the average.
                    int repeat = 200;
                    int samples = 0;
                    for (int i = 0; i < repeat; ++i) {
                        long networkTime = getNetworkTime();
                        if (networkTime == 0L) {
                            continue;
                        }
                        double nanoTime = System.nanoTime() / 1000000.0d;
                        // Example: a network time of 1,000,500 ms and a monotonic reading of 400
                        // ms give a sample offset of 1,000,100 ms.
                        BigDecimal current = new BigDecimal(networkTime).subtract(new BigDecimal(nanoTime));
                        totalErrorTime = totalErrorTime.add(current);
                        samples++;
                    }
                    // If an exception escapes the loop, or every query failed, time stays 0 and
                    // getTime returns bare monotonic milliseconds.
                    time = totalErrorTime.divide(new BigDecimal(samples), MathContext.DECIMAL64).round(new MathContext(0)).longValue();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    timeClient.close();
                }
            }
        });
        thread.start();
    }

    public static boolean isFinished() {
        if (thread == null) {
            return false;
        }

        // This becomes true once the thread's run method returns, whether or not an offset was
        // stored.
        return thread.getState() == Thread.State.TERMINATED;
    }

    public static void join() {
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static long getInitialTime() { return time; }

    public static long getTime() {
        // Integer division drops the fraction of a millisecond, while the samples used fractional
        // milliseconds.
        long nanoTime = System.nanoTime() / 1000000L;
        return time + nanoTime;
    }

    public static long getNetworkTime() {
        long returnTime = 0L;
        try {
            // Takes the time at which the server received the request. An IOException leaves 0,
            // which the sampling loop skips.
            returnTime = timeClient.getTime(inetAddress).getMessage().getReceiveTimeStamp().getTime();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnTime;
    }
}
