/*
 * Plain holder for one release entry, filled through setters and read back through getters; count
 * can only be set.
 */
package com.pelreno.rambooster.model;

import java.util.ArrayList;

/**
 * One What's new entry: heading, version code, date and its numbered statements.
 */
public class VersionHistoryItem {

    private String heading;
    private String versionCode;
    private String date;
    private String subtext;
    /**
     * setStatement keeps the caller's list itself, so later changes to that list show through
     * getStatement.
     */
    private ArrayList<String> statement;
    private int count;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The last statement set; null when the entry has none. */
    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public ArrayList<String> getStatement() {
        return statement;
    }

    public void setStatement(ArrayList<String> statement) {
        this.statement = statement;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
