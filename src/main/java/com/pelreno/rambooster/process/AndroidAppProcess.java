/*
 * Holds a fixed pid and name plus one mutable selection flag; getPackageName derives the package
 * by cutting the name at the first ':'.
 */
package com.pelreno.rambooster.process;

/**
 * A running app process read from /proc, with the selection state of the task-manager list.
 */
public class AndroidAppProcess {

    /** The process name, the first token of /proc/<pid>/cmdline, e.g. "com.example.notes:remote". */
    public final String processName;
    public final int pid;
    /**
     * The only field that changes after construction; it starts false.
     */
    private boolean selected;

    public AndroidAppProcess(int pid, String processName) {
        this.pid = pid;
        this.processName = processName;
    }

    /**
     * The process name up to any ':', so "com.example.notes:remote" gives "com.example.notes".
     */
    public String getPackageName() {
        int colon = processName.indexOf(':');
        // A name with no ':' comes back unchanged.
        return colon < 0 ? processName : processName.substring(0, colon);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
