package com.example.nativecameraunityplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ntp.NtpServerStandIn;

import org.junit.Test;

public class NtpTimeTest {
    /** The first reply is lost: its query times out and is left out of the offset. */
    @Test(timeout = 30000)
    public void offsetFollowsTheServerClock() throws Exception {
        try (NtpServerStandIn server = new NtpServerStandIn(1)) {
            assertFalse(NtpTime.isFinished());
            NtpTime.start();
            // Waits for all queries, including the one that times out.
            NtpTime.join();
            assertTrue(NtpTime.isFinished());
        }
        // Wall-clock time at nanoTime zero: for example, 1,000,000 ms now minus 400 ms monotonic
        // gives 999,600, with 100 ms tolerance.
        long expected = System.currentTimeMillis() - System.nanoTime() / 1000000L;
        assertTrue("offset " + NtpTime.getInitialTime() + " vs " + expected,
                Math.abs(NtpTime.getInitialTime() - expected) < 100);
        assertTrue(Math.abs(NtpTime.getTime() - System.currentTimeMillis()) < 100);
    }
}
