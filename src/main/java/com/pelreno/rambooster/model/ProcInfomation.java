/*
 * Builds a name-to-row map of the process table once, in the constructor, from the pid list and
 * /proc readers of AndroidProcesses. getPsRow then answers lookups from that fixed map, so its
 * figures grow stale as processes start, end or change size.
 */
package com.pelreno.rambooster.model;

import com.pelreno.rambooster.process.AndroidProcesses;
import com.pelreno.rambooster.util.Logging;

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
        for (int pid : AndroidProcesses.pids()) {
            try {
                String name = AndroidProcesses.readCmdline(pid);
                // Names are the map keys, so when several pids share a name only the first one
                // listed is kept; kernel threads, whose cmdline is empty, are left out.
                if (name.length() > 0 && !rows.containsKey(name)) {
                    String rss = AndroidProcesses.readStatus(pid, "VmRSS:");
                    // VmRSS reads like "2048 kB", so the first token gives 2048; a process without
                    // that line counts as 0.
                    long mem = rss == null ? 0 : Long.parseLong(rss.split("\\s+")[0]);
                    rows.put(name, new PsRow(pid, name, mem));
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
}
