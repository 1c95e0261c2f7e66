/*
 * Describes one video entry: its subject, category, title, link, thumbnail and length. It also
 * holds a play-progress value and a favorite flag, which the seven-argument constructor does not
 * set. Two derived getters turn the stored length into an m:ss label and the subject code into a
 * display name, using constants from JxkmyConstant.
 */
package com.evvelin.jxkmy.entity;

import com.evvelin.jxkmy.constant.JxkmyConstant;

import java.io.Serializable;

public class JxkmyVideo implements Serializable {

    private int jxkmyId;
    private int jxkmySubject;
    private String jxkmyCategory;
    private String jxkmyTitle;
    private String jxkmyUrl;
    private String jxkmyThumb;
    /**
     * Treated as whole seconds by jxkmyGetFormattedDuration.
     */
    private int jxkmyDuration;
    /**
     * Declared long, unlike the int duration; it starts at 0 and changes only through its setter.
     */
    private long jxkmyPlayProgress;
    private boolean jxkmyIsFavorite;

    public JxkmyVideo() {
    }

    /**
     * Leaves play progress at 0 and the favorite flag false, so callers must set them afterwards
     * if they matter.
     */
    public JxkmyVideo(int jxkmyId, int jxkmySubject, String jxkmyCategory, String jxkmyTitle,
                      String jxkmyUrl, String jxkmyThumb, int jxkmyDuration) {
        this.jxkmyId = jxkmyId;
        this.jxkmySubject = jxkmySubject;
        this.jxkmyCategory = jxkmyCategory;
        this.jxkmyTitle = jxkmyTitle;
        this.jxkmyUrl = jxkmyUrl;
        this.jxkmyThumb = jxkmyThumb;
        this.jxkmyDuration = jxkmyDuration;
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

    public String jxkmyGetCategory() {
        return jxkmyCategory;
    }

    public void jxkmySetCategory(String jxkmyCategory) {
        this.jxkmyCategory = jxkmyCategory;
    }

    public String jxkmyGetTitle() {
        return jxkmyTitle;
    }

    public void jxkmySetTitle(String jxkmyTitle) {
        this.jxkmyTitle = jxkmyTitle;
    }

    public String jxkmyGetUrl() {
        return jxkmyUrl;
    }

    public void jxkmySetUrl(String jxkmyUrl) {
        this.jxkmyUrl = jxkmyUrl;
    }

    public String jxkmyGetThumb() {
        return jxkmyThumb;
    }

    public void jxkmySetThumb(String jxkmyThumb) {
        this.jxkmyThumb = jxkmyThumb;
    }

    public int jxkmyGetDuration() {
        return jxkmyDuration;
    }

    public void jxkmySetDuration(int jxkmyDuration) {
        this.jxkmyDuration = jxkmyDuration;
    }

    public long jxkmyGetPlayProgress() {
        return jxkmyPlayProgress;
    }

    public void jxkmySetPlayProgress(long jxkmyPlayProgress) {
        this.jxkmyPlayProgress = jxkmyPlayProgress;
    }

    public boolean jxkmyIsFavorite() {
        return jxkmyIsFavorite;
    }

    public void jxkmySetFavorite(boolean jxkmyIsFavorite) {
        this.jxkmyIsFavorite = jxkmyIsFavorite;
    }

    public String jxkmyGetFormattedDuration() {
        // Integer division and remainder split the seconds, so 125 gives 2 minutes and 5 seconds,
        // shown as 2:05 because %02d pads the seconds. Minutes are never folded into hours, so
        // 3725 gives 62:05.
        int minutes = jxkmyDuration / 60;
        int seconds = jxkmyDuration % 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    public String jxkmyGetSubjectName() {
        // Any subject value other than JXKMY_SUBJECT_2 yields the subject-3 name, including
        // unexpected codes such as 0.
        return jxkmySubject == JxkmyConstant.JXKMY_SUBJECT_2 ? JxkmyConstant.JXKMY_SUBJECT_2_NAME : JxkmyConstant.JXKMY_SUBJECT_3_NAME;
    }

    @Override
    public String toString() {
        // Leaves out the URL, the thumbnail, the play progress and the favorite flag.
        return "JxkmyVideo{" +
                "jxkmyId=" + jxkmyId +
                ", jxkmySubject=" + jxkmySubject +
                ", jxkmyCategory='" + jxkmyCategory + '\'' +
                ", jxkmyTitle='" + jxkmyTitle + '\'' +
                ", jxkmyDuration=" + jxkmyDuration +
                '}';
    }
}
