/*
 * Checks LinuxUtils against hand-made "cpu" lines and one live read: uptime is the total of a
 * line's numbers, usage is the busy share of the rise between two samples, and pairs that cannot
 * be used give a value outside 0..100.
 */
package com.pelreno.rambooster.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LinuxUtilsTest {

    /**
     * Treats any result outside 0..100 as the rejection signal.
     */
    private static boolean dropped(float usage) {
        return usage < 0 || usage > 100;
    }

    /** Uptime sums a single-space split "cpu" line; usage is the busy share; bad input falls outside 0..100. */
    @Test
    public void cpuLinesGiveUptimeAndBusyShareAndBadLinesAreDropped() {
        LinuxUtils linux = new LinuxUtils();
        String start = "cpu  100 10 100 700 100 0 0 0 0 0";
        String end = "cpu  150 10 150 900 200 0 0 0 0 0";
        // The double space leaves an empty field after "cpu", and the numbers add up as
        // 100+10+100+700+100 = 1010.
        assertEquals(1010, linux.getSystemUptime(start.split(" ")));
        // The total rises by 400 and the fourth and fifth numbers rise by 300, so 100 is busy,
        // which is 25%.
        assertEquals(25f, linux.getSystemCpuUsage(start, end), 0.001f);
        assertEquals(100f, linux.getSystemCpuUsage("cpu  0 0 0 5 5", "cpu  10 0 0 5 5"), 0.001f);
        assertEquals(0f, linux.getSystemCpuUsage("cpu  0 0 0 5 5", "cpu  0 0 0 15 5"), 0.001f);

        // The pairs below are identical samples, an empty line, a non-numeric field and a line
        // that is too short.
        assertTrue(dropped(linux.getSystemCpuUsage(start, start)));
        assertTrue(dropped(linux.getSystemCpuUsage("", end)));
        assertTrue(dropped(linux.getSystemCpuUsage(start, "cpu  150 x 150 900 200")));
        assertTrue(dropped(linux.getSystemCpuUsage(start, "cpu  150 10")));

        String live = linux.readSystemStat();
        assertTrue(live, live.startsWith("cpu "));
        assertTrue(linux.getSystemUptime(live.split(" ")) > 0);
    }
}
