/*
 * Swaps in an ActivityManager shadow that records kills and reports available memory, and provides
 * helpers that run real processes, install packages and move the main looper's clock. Setup resets
 * the shadow's static state. Teardown ends the fixture processes, the CPU monitor threads and
 * Picasso's singleton, which would otherwise carry into the next test. Tests call install and
 * runProcess first, then build activities or services, then use run and until to let background
 * work deliver.
 */
package com.pelreno.rambooster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.pelreno.rambooster.util.CpuUtil;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared fixtures: real processes under application uids, installed packages, ActivityManager
 * readings, and the resets that Picasso's and CpuUtil's statics and threads need between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoboBase.KillingActivityManager.class)
public abstract class RoboBase {

    /** Records every kill; each one frees 50 MB of the available memory it reports. */
    @Implements(ActivityManager.class)
    public static class KillingActivityManager extends ShadowActivityManager {
        /**
         * A concurrent list, because kills arrive from service and background threads while the
         * test thread reads the list.
         */
        static final List<String> killed = new CopyOnWriteArrayList<String>();
        /**
         * Volatile for the same cross-thread reads; it starts at 500 MB in each test.
         */
        static volatile long availMb = 500;

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Each kill adds 50 MB: two kills take 500 to 600, a freed figure of 100.
            availMb += 50;
        }

        /**
         * Stands in for getMemoryInfo on SDK 34 and up, reporting availMb in bytes, so dividing by
         * 1048576 returns availMb.
         */
        @Implementation(minSdk = 34, methodName = "getMemoryInfo")
        protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
            outInfo.availMem = availMb * 1048576L;
        }
    }

    private final List<Process> fixtures = new ArrayList<Process>();
    protected Application app;

    @Before
    public void baseSetUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow's fields are static, so they are reset before every test.
        KillingActivityManager.killed.clear();
        KillingActivityManager.availMb = 500;
    }

    @After
    public void baseTearDown() throws Exception {
        for (Process p : fixtures) {
            p.destroy();
            // Waits for each destroyed sleep to exit, so no fixture outlives its test.
            p.waitFor();
        }
        CpuUtil.stopCpuMonitoring();
        // Monitor threads see the cleared flag only after their 3 s window, and one that a second
        // start replaced is never quit; end them all so none broadcasts into the next test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Loops on each matching thread until it dies, quitting and interrupting it and
            // allowing 50 ms between tries; the cast assumes that threads with this name are
            // HandlerThreads.
            while ("CPU monitoring".equals(t.getName()) && t.isAlive()) {
                ((HandlerThread) t).quit();
                t.interrupt();
                t.join(50);
            }
        }
        // Clears Picasso's static singleton by reflection, so the next test does not reuse an
        // instance built in this one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static List<String> killed() {
        return KillingActivityManager.killed;
    }

    /** Starts "sleep" named {@code name} under {@code uid}, as an Android app process would run. */
    protected void runProcess(String name, int uid) throws Exception {
        // setpriv switches the real and effective uid and gid and drops supplementary groups; exec
        // -a makes the given name the sleep's argv[0], so the process shows up under that name.
        Process p = new ProcessBuilder("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups",
                "bash", "-c", "exec -a " + name + " sleep 300").start();
        fixtures.add(p);
        File cmdline = new File("/proc/" + p.pid() + "/cmdline");
        long end = System.currentTimeMillis() + 5000;
        // /proc cmdline holds NUL-separated arguments and shows the launcher until exec runs, so
        // the loop waits, for up to 5 s, for the name followed by a NUL.
        while (!new String(Files.readAllBytes(cmdline.toPath()), "UTF-8").startsWith(name + "\0")) {
            assertTrue("fixture " + name + " did not start", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Installs a package with a label, an APK file of {@code apkBytes} and the system flag. */
    protected void install(String pkg, String label, boolean system, int apkBytes) throws Exception {
        // A temp file of apkBytes zero bytes gives the package an APK size, for example 1000
        // bytes.
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[apkBytes]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Every fixture package reports version 1.0.
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Moves the main looper's clock by {@code ms}, in steps, letting background threads deliver. */
    protected static void run(long ms) throws InterruptedException {
        // Rounds up to whole 100 ms steps: run(10200) takes 102 steps, and run(150) takes two, 200
        // ms. The 5 ms real sleep in each step gives other threads time to post.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until {@code done} holds, failing after 10 s of real time. */
    protected static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each poll moves looper time 50 ms and sleeps 20 ms of real time, so looper time runs
            // ahead of the 10 s real limit.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
