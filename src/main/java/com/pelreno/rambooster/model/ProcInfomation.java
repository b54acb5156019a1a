package com.pelreno.rambooster.model;

import com.pelreno.rambooster.util.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot of the process table taken at construction (used before API 21): each numeric
 * /proc/&lt;pid&gt; with its name from cmdline and its resident memory from status.
 */
public class ProcInfomation {

    /** One process of the table. */
    public static class PsRow {
        public final int pid;
        public final String name;
        /** Resident memory in kB (VmRSS). */
        public long mem;

        public PsRow(int pid, String name, long mem) {
            this.pid = pid;
            this.name = name;
            this.mem = mem;
        }
    }

    private final Map<String, PsRow> rows = new HashMap<String, PsRow>();

    public ProcInfomation() {
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                String name = readName(pid);
                if (name.length() > 0 && !rows.containsKey(name)) {
                    rows.put(name, new PsRow(pid, name, readRss(pid)));
                }
            } catch (IOException e) {
                // The process ended while being read: skip it.
            }
        }
        Logging.d("ProcInfomation rows: " + rows.size());
    }

    /**
     * The row of the process with this name, or null when it is not in the table.
     */
    public PsRow getPsRow(String processName) {
        return processName == null ? null : rows.get(processName);
    }

    private static String readName(int pid) throws IOException {
        FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
        try {
            byte[] buffer = new byte[512];
            int length = Math.max(0, in.read(buffer));
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } finally {
            in.close();
        }
    }

    /** VmRSS in kB, 0 when the line is missing. */
    private static long readRss(int pid) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    return Long.parseLong(line.substring(6).trim().split("\\s+")[0]);
                }
            }
        } finally {
            reader.close();
        }
        return 0;
    }
}
