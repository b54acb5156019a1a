/*
 * Scans /proc directly. pids lists the numeric entries, readStatus and readCmdline read one
 * process's files, and getRunningAppProcesses combines them, keeping only processes whose real uid
 * lies in the platform's application uid range. getRunningAppProcessesBoost removes this app's own
 * processes from that list. Every call reads /proc again, so nothing is cached, and a process may
 * vanish between the pid listing and the reads of its files.
 */
package com.pelreno.rambooster.process;

import android.content.Context;

import com.pelreno.rambooster.RamBoosterApplication;
import com.pelreno.rambooster.util.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the app processes running now by reading /proc: every numeric /proc/<pid> whose uid is an
 * application uid, named by the first token of its cmdline.
 */
public class AndroidProcesses {

    private static final String OWN_PACKAGE = "com.pelreno.rambooster";

    private AndroidProcesses() {
    }

    /**
     * A new, mutable list of the running app processes. Processes that end while being read are
     * left out.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        for (int pid : pids()) {
            try {
                // The first number on the Uid line is the real uid; a process with no such line is
                // skipped.
                String uidLine = readStatus(pid, "Uid:");
                if (uidLine == null) {
                    continue;
                }
                int uid = Integer.parseInt(uidLine.split("\\s+")[0]);
                // Uids outside the platform's application range are skipped, so system-uid
                // processes never reach the list.
                if (uid < android.os.Process.FIRST_APPLICATION_UID
                        || uid > android.os.Process.LAST_APPLICATION_UID) {
                    continue;
                }
                String name = readCmdline(pid);
                // Empty names, as for kernel threads, are dropped.
                if (name.length() > 0) {
                    processes.add(new AndroidAppProcess(pid, name));
                }
            } catch (IOException e) {
                // The process ended or cannot be read: skip it.
            }
        }
        Logging.d("getRunningAppProcesses: " + processes.size());
        return processes;
    }

    /**
     * The same list without this app's own processes.
     */
    public static List<AndroidAppProcess> getRunningAppProcessesBoost() {
        Context context = RamBoosterApplication.getAppContext();
        // Without an application context, the OWN_PACKAGE constant is used as this app's package.
        String own = context != null ? context.getPackageName() : OWN_PACKAGE;
        List<AndroidAppProcess> processes = getRunningAppProcesses();
        Iterator<AndroidAppProcess> iterator = processes.iterator();
        while (iterator.hasNext()) {
            // Compares package names, so every process of this app is removed, including those
            // with a ':' suffix. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (own.equals(iterator.next().getPackageName())) {
                iterator.remove();
            }
        }
        return processes;
    }

    /**
     * The pids of the processes in /proc.
     */
    public static List<Integer> pids() {
        List<Integer> pids = new ArrayList<Integer>();
        File[] files = new File("/proc").listFiles();
        // listFiles returns null when /proc cannot be listed, which leaves the list empty.
        if (files != null) {
            for (File file : files) {
                try {
                    pids.add(Integer.parseInt(file.getName()));
                } catch (NumberFormatException e) {
                    // not a process
                }
            }
        }
        return pids;
    }

    /**
     * The first NUL-terminated token of /proc/<pid>/cmdline, empty for kernel threads.
     */
    public static String readCmdline(int pid) throws IOException {
        FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
        try {
            byte[] buffer = new byte[512];
            int length = 0;
            int read;
            // Reads at most 512 bytes, so a first token longer than that is cut at 512.
            while (length < buffer.length
                    && (read = in.read(buffer, length, buffer.length - length)) > 0) {
                length += read;
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so stopping at the first NUL keeps only
            // the process name.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } finally {
            in.close();
        }
    }

    /**
     * The value of the line starting with {@code field} in /proc/<pid>/status, trimmed, or null
     * when there is no such line; e.g. "Uid:" gives "10057 10057 10057 10057".
     */
    public static String readStatus(int pid, String field) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A prefix match: the first line starting with field wins, and the rest of the
                // file is not read.
                if (line.startsWith(field)) {
                    return line.substring(field.length()).trim();
                }
            }
        } finally {
            // Runs on every path, including the early return from inside the loop.
            reader.close();
        }
        return null;
    }
}
