/*
 * Turns /proc text into CPU percentages. readSystemStat and readProcessStat return raw lines, and
 * the usage methods compare a start line with an end line of the same kind, start taken first. The
 * percentage covers the time between the two samples.
 */
package com.pelreno.rambooster.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads CPU figures from /proc for CpuUtil. No method throws: a figure that cannot be computed
 * is -1, which CpuUtil drops.
 */
public class LinuxUtils {

    /**
     * The aggregate "cpu" line of /proc/stat (its first line), or "" when it cannot be read.
     */
    public String readSystemStat() {
        String line = readFirstLine("/proc/stat");
        return line != null ? line : "";
    }

    /**
     * The single line of /proc/&lt;pid&gt;/stat, or null when there is no such process.
     */
    public String readProcessStat(int pid) {
        return readFirstLine("/proc/" + pid + "/stat");
    }

    /**
     * Percent of time the CPUs were busy (not idle or waiting on I/O) between two "cpu" lines.
     */
    public float getSystemCpuUsage(String start, String end) {
        try {
            long[] s = parseCpuLine(start);
            long[] e = parseCpuLine(end);
            // Start "cpu 100 0 50 800 50" and end "cpu 150 0 70 860 70" give total 150. Idle plus
            // iowait (the fourth and fifth values) rose by 80, so busy is 70 and the result is
            // about 46.7.
            long total = sum(e) - sum(s);
            long busy = total - ((e[3] + e[4]) - (s[3] + s[4]));
            // Equal samples give a total of 0, so the method returns -1 rather than divide by
            // zero. An empty or short line fails on the index and also ends in -1.
            if (total <= 0) {
                return -1;
            }
            return 100f * busy / total;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Total jiffies of a "cpu" line split on single spaces; empty and non-numeric tokens are
     * skipped.
     */
    public long getSystemUptime(String[] toks) {
        long total = 0;
        // Starting at 1 skips the label. "cpu  10 20 30" splits into "cpu", "", "10", "20", "30"
        // and gives 60.
        for (int i = 1; toks != null && i < toks.length; i++) {
            try {
                total += Long.parseLong(toks[i].trim());
            } catch (NumberFormatException e) {
                // "cpu" label or the empty token after it
            }
        }
        return total;
    }

    /**
     * Percent of the given uptime jiffies the process spent on the CPU (utime + stime) between
     * two /proc/&lt;pid&gt;/stat lines.
     */
    public float getProcessCpuUsage(String start, String end, long uptime) {
        try {
            if (uptime <= 0) {
                return -1;
            }
            // The process delta is in jiffies, the same unit as uptime; 30 jiffies of process time
            // over an uptime of 150 gives 20.
            return 100f * (processTime(end) - processTime(start)) / uptime;
        } catch (Exception e) {
            return -1;
        }
    }

    /** utime + stime, fields 14 and 15, counted after the ")" that closes the comm field. */
    private long processTime(String stat) {
        // The comm field sits in parentheses and may contain spaces, so fields are counted from
        // the last ')'.
        String[] f = stat.substring(stat.lastIndexOf(')') + 1).trim().split("\\s+");
        // f[0] is field 3 (state), so field n is f[n - 3]
        return Long.parseLong(f[11]) + Long.parseLong(f[12]);
    }

    private long[] parseCpuLine(String line) {
        String[] toks = line.trim().split("\\s+");
        long[] values = new long[toks.length - 1];
        for (int i = 1; i < toks.length; i++) {
            values[i - 1] = Long.parseLong(toks[i]);
        }
        return values;
    }

    private long sum(long[] values) {
        long total = 0;
        for (long v : values) {
            total += v;
        }
        return total;
    }

    private String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // An empty file makes readLine return null.
            return reader.readLine();
        } catch (IOException e) {
            Logging.d("cannot read " + path);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
