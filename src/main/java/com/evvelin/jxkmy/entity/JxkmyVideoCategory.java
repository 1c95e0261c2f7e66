/*
 * Holds one video category within a subject: its id, name and description, how many videos it
 * lists, and a sort value. All of these are mutable fields with getters and setters. The
 * five-argument constructor leaves the sort value at 0, so it must be set separately wherever
 * ordering matters.
 */
package com.evvelin.jxkmy.entity;

import java.io.Serializable;

public class JxkmyVideoCategory implements Serializable {

    private int jxkmyId;
    private int jxkmySubject;
    private String jxkmyName;
    private String jxkmyDescription;
    /**
     * Stores the count exactly as supplied; nothing here recomputes it from actual video entries.
     */
    private int jxkmyVideoCount;
    /**
     * Set by neither constructor and not included in toString.
     */
    private int jxkmySort;

    public JxkmyVideoCategory() {
    }

    public JxkmyVideoCategory(int jxkmyId, int jxkmySubject, String jxkmyName,
                              String jxkmyDescription, int jxkmyVideoCount) {
        this.jxkmyId = jxkmyId;
        this.jxkmySubject = jxkmySubject;
        this.jxkmyName = jxkmyName;
        this.jxkmyDescription = jxkmyDescription;
        this.jxkmyVideoCount = jxkmyVideoCount;
    }

    public int jxkmyGetId() {
        return jxkmyId;
    }

    public void jxkmySetId(int jxkmyId) {
        this.jxkmyId = jxkmyId;
    }

    public int jxkmyGetSubject() {
        return jxkmySubject;
    }

    public void jxkmySetSubject(int jxkmySubject) {
        this.jxkmySubject = jxkmySubject;
    }

    public String jxkmyGetName() {
        return jxkmyName;
    }

    public void jxkmySetName(String jxkmyName) {
        this.jxkmyName = jxkmyName;
    }

    public String jxkmyGetDescription() {
        return jxkmyDescription;
    }

    public void jxkmySetDescription(String jxkmyDescription) {
        this.jxkmyDescription = jxkmyDescription;
    }

    public int jxkmyGetVideoCount() {
        return jxkmyVideoCount;
    }

    public void jxkmySetVideoCount(int jxkmyVideoCount) {
        this.jxkmyVideoCount = jxkmyVideoCount;
    }

    public int jxkmyGetSort() {
        return jxkmySort;
    }

    public void jxkmySetSort(int jxkmySort) {
        this.jxkmySort = jxkmySort;
    }

    @Override
    public String toString() {
        // Omits the description and the sort value.
        return "JxkmyVideoCategory{" +
                "jxkmyId=" + jxkmyId +
                ", jxkmySubject=" + jxkmySubject +
                ", jxkmyName='" + jxkmyName + '\'' +
                ", jxkmyVideoCount=" + jxkmyVideoCount +
                '}';
    }
}
