/*
 * Measures whole-system CPU load on a background HandlerThread and caches the latest results in
 * static fields. initCpuUtil must run first, because publishing a sample and getMemoryUse both use
 * the stored Context. startCpuMonitoring posts one long-running loop that takes two stat snapshots
 * per cycle. It publishes the rounded CPU percentage together with the process heap in use, then
 * broadcasts ACTION_INTENT_CPU_USAGE so listeners can read the getters. stopCpuMonitoring clears
 * the flag and the thread reference, which ends the loop at its next check. getTotalRAMInMB
 * separately formats the device total from /proc/meminfo.
 */
package com.pelreno.rambooster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cpu util class to find usages.
 */
public final class CpuUtil {

    /**
     * Written by callers and read by the monitoring loop, so it is volatile for cross-thread
     * visibility.
     */
    private static volatile boolean monitorCpu;

    /**
     * Reference to the current session thread. The loop compares it with its own captured thread,
     * so that a newer start or a stop retires the old loop.
     */
    private static volatile HandlerThread handlerThread;

    /**
     * Each cycle waits CPU_WINDOW between its snapshots and then pauses CPU_REFRESH_RATE, which
     * gives about one sample every 6 seconds plus read time.
     */
    private static final int CPU_REFRESH_RATE = 3000;

    private static final int CPU_WINDOW = 3000;

    private static int mCupUses = 0;

    /**
     * Megabytes of this process's Java heap in use, taken from getUsedMemorySize.
     */
    private static long mMemoryUsege = 0;

    private static Context mContext = null;

    public static void initCpuUtil(Context context) {
        mContext = context;
        mCupUses = 0;
        mMemoryUsege = 0;
    }

    /**
     * Start the CPU measuring in a separate thread
     */
    public static boolean startCpuMonitoring() {
        monitorCpu = true;
        handlerThread = new HandlerThread("CPU monitoring");
        handlerThread.start();
        // Captured for the while check. After a later start replaces handlerThread, this loop
        // stops after its current cycle.
        final HandlerThread thread = handlerThread;

        Handler handler = new Handler(handlerThread.getLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // This single posted Runnable occupies the looper for the whole session, looping
                // until monitorCpu is false, another start replaces its thread or the wait is
                // interrupted.
                while (monitorCpu && thread == handlerThread) {
                    LinuxUtils linuxUtils = new LinuxUtils();
                    int pid = android.os.Process.myPid();
                    String cpuStat1 = linuxUtils.readSystemStat();
                    String pidStat1 = linuxUtils.readProcessStat(pid);

                    try {
                        // An interrupt during this sleep is swallowed, so that cycle simply has a
                        // shorter window.
                        Thread.sleep(CPU_WINDOW);
                    } catch (Exception e) {
                    }

                    String cpuStat2 = linuxUtils.readSystemStat();
                    String pidStat2 = linuxUtils.readProcessStat(pid);

                    float cpu = linuxUtils.getSystemCpuUsage(cpuStat1, cpuStat2);

                    // Only results from 0 to 100 are published. Any other value skips the store
                    // and the broadcast for that cycle.
                    if (cpu >= 0.0f && cpu <= 100.0f) {
                        getProcessCpuUsagePercentage("total", cpu);
                    }

                    String[] toks = cpuStat1.split(" ");
                    // The difference between the two uptime values is the elapsed system total
                    // over the window, which is passed to the per-process calculation.
                    long cpu1 = linuxUtils.getSystemUptime(toks);

                    toks = cpuStat2.split(" ");
                    long cpu2 = linuxUtils.getSystemUptime(toks);

                    linuxUtils.getProcessCpuUsage(pidStat1, pidStat2, cpu2 - cpu1);

                    try {
                        synchronized (this) {
                            // Waits on the Runnable's own monitor as a timed pause of up to
                            // CPU_REFRESH_RATE. An interrupt here ends the loop.
                            wait(CPU_REFRESH_RATE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

        return monitorCpu;
    }

    /**
     * Stop CPU monitoring
     */
    public static void stopCpuMonitoring() {
        // Repeat calls do nothing once the reference is null. The loop is not interrupted and
        // exits at its next condition check.
        if (handlerThread != null) {
            monitorCpu = false;
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Clears only the flag. It does not quit the thread or clear handlerThread.
     */
    public void dispose() {
        monitorCpu = false;
    }


    public static int getProcessCpuUsagePercentage(String process, float cpu) {
        // Math.round maps, for example, 37.6 to 38. This runs on the monitoring thread, and
        // mContext must already be set.
        mCupUses = Math.round(cpu);
        mMemoryUsege = (int) getUsedMemorySize();
        mContext.sendBroadcast(new Intent(AppConstants.ACTION_INTENT_CPU_USAGE));
        return mCupUses;
    }

    public static int getProcessCpuUsage() {
        return mCupUses;
    }

    public static long getMemoryUsePercentage() {
        return mMemoryUsege;
    }

    public static long getMemoryUse() {
        long availableMegs = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // availMem is in bytes, and integer division by 1,048,576 gives whole megabytes. For
            // example, 1,610,612,736 gives 1536. The method returns 0 if the query throws.
            availableMegs = mi.availMem / 1048576L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableMegs;
    }

    /**
     * Reports the runtime heap of this process, not device RAM. For example, a total of 64 MB with
     * 24 MB free gives 40. It returns -1 if an exception occurs before the result is assigned.
     */
    public static long getUsedMemorySize() {
        long freeSize = 0L;
        long totalSize = 0L;
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
            usedSize = usedSize / 1048576L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedSize;
    }


    public static String getTotalRAMInMB() {
        RandomAccessFile reader = null;
        String load = null;
        DecimalFormat wholeNumberForm = new DecimalFormat("#");
        double totRAM = 0;
        double mb = 0;
        double gb = 0;
        double tb = 0;
        String lastValue = "";
        try {
            // The first line of /proc/meminfo is MemTotal, in kB.
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits on the line.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            totRAM = Double.parseDouble(value);
            mb = (totRAM / 1024);
            gb = (totRAM / 1048576);
            tb = (totRAM / 1073741824);

            // Thresholds are strictly greater than 1, and DecimalFormat("#") rounds to a whole
            // number. For example, 3,882,560 kB gives gb ≈ 3.70, which shows as "4 GB", while
            // exactly 1024 kB shows as "1024 KB".
            if (tb > 1) {
                lastValue = wholeNumberForm.format(tb).concat(" TB");
            } else if (gb > 1) {
                lastValue = wholeNumberForm.format(gb).concat(" GB");
            } else if (mb > 1) {
                lastValue = wholeNumberForm.format(mb).concat(" MB");
            } else {
                lastValue = wholeNumberForm.format(totRAM).concat(" KB");
            }

        } catch (IOException ex) {
            // On a read failure, the empty lastValue is returned.
            ex.printStackTrace();
        }
        return lastValue;
    }
}
