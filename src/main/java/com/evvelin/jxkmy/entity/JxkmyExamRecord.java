/*
 * Holds one mock exam result for a user and subject as a plain Serializable value with getters and
 * setters, plus two derived figures. The wrong count and the accuracy percentage are not stored
 * but computed on each call from the total and correct counts, so they follow any later setter
 * changes. Nothing here checks that the counts are in range, and nothing ties the score or the
 * pass flag to them.
 */
package com.evvelin.jxkmy.entity;

import java.io.Serializable;

/**
 * jxkmy模拟考试记录实体类
 */
public class JxkmyExamRecord implements Serializable {

    /** 记录ID */
    private int jxkmyId;

    /** 用户ID */
    private int jxkmyUserId;

    /** 科目 */
    private int jxkmySubject;

    /** 考试分数 */
    private int jxkmyScore;

    /** 题目总数 */
    private int jxkmyTotalCount;

    /** 正确数 */
    private int jxkmyCorrectCount;

    /** 是否通过 (默认false) */
    private boolean jxkmyIsPass;

    /** 考试时间 */
    private String jxkmyExamTime;

    /** 创建时间 */
    private String jxkmyCreateTime;

    public JxkmyExamRecord() {
    }

    /**
     * Leaves jxkmyId at 0 and jxkmyIsPass at false; those are set separately through jxkmySetId
     * and jxkmySetPass.
     */
    public JxkmyExamRecord(int jxkmyUserId, int jxkmySubject, int jxkmyScore,
                          int jxkmyTotalCount, int jxkmyCorrectCount,
                          String jxkmyExamTime, String jxkmyCreateTime) {
        this.jxkmyUserId = jxkmyUserId;
        this.jxkmySubject = jxkmySubject;
        this.jxkmyScore = jxkmyScore;
        this.jxkmyTotalCount = jxkmyTotalCount;
        this.jxkmyCorrectCount = jxkmyCorrectCount;
        this.jxkmyExamTime = jxkmyExamTime;
        this.jxkmyCreateTime = jxkmyCreateTime;
    }

    public int jxkmyGetId() {
        return jxkmyId;
    }

    public void jxkmySetId(int jxkmyId) {
        this.jxkmyId = jxkmyId;
    }

    public int jxkmyGetUserId() {
        return jxkmyUserId;
    }

    public void jxkmySetUserId(int jxkmyUserId) {
        this.jxkmyUserId = jxkmyUserId;
    }

    public int jxkmyGetSubject() {
        return jxkmySubject;
    }

    public void jxkmySetSubject(int jxkmySubject) {
        this.jxkmySubject = jxkmySubject;
    }

    public int jxkmyGetScore() {
        return jxkmyScore;
    }

    public void jxkmySetScore(int jxkmyScore) {
        this.jxkmyScore = jxkmyScore;
    }

    public int jxkmyGetTotalCount() {
        return jxkmyTotalCount;
    }

    public void jxkmySetTotalCount(int jxkmyTotalCount) {
        this.jxkmyTotalCount = jxkmyTotalCount;
    }

    public int jxkmyGetCorrectCount() {
        return jxkmyCorrectCount;
    }

    public void jxkmySetCorrectCount(int jxkmyCorrectCount) {
        this.jxkmyCorrectCount = jxkmyCorrectCount;
    }

    public String jxkmyGetExamTime() {
        return jxkmyExamTime;
    }

    public void jxkmySetExamTime(String jxkmyExamTime) {
        this.jxkmyExamTime = jxkmyExamTime;
    }

    public String jxkmyGetCreateTime() {
        return jxkmyCreateTime;
    }

    public void jxkmySetCreateTime(String jxkmyCreateTime) {
        this.jxkmyCreateTime = jxkmyCreateTime;
    }

    public boolean jxkmyIsPass() {
        return jxkmyIsPass;
    }

    public void jxkmySetPass(boolean jxkmyIsPass) {
        this.jxkmyIsPass = jxkmyIsPass;
    }

    /**
     * 错题数
     */
    public int jxkmyGetWrongCount() {
        // The plain difference of the two counts; for example, 100 questions with 90 correct gives
        // 10.
        return jxkmyTotalCount - jxkmyCorrectCount;
    }

    /**
     * 正确率百分比
     */
    public int jxkmyGetAccuracy() {
        // Returns 0 when no questions were recorded, so the division below never divides by zero.
        if (jxkmyTotalCount == 0) {
            return 0;
        }
        // Integer division truncates, so 43 of 50 gives 4300 / 50 = 86, and 2 of 3 gives 200 / 3 =
        // 66.
        return jxkmyCorrectCount * 100 / jxkmyTotalCount;
    }

    @Override
    public String toString() {
        // Prints the id, subject, score, both counts and the pass flag; the user id and the two
        // time strings are left out.
        return "JxkmyExamRecord{" +
                "jxkmyId=" + jxkmyId +
                ", jxkmySubject=" + jxkmySubject +
                ", jxkmyScore=" + jxkmyScore +
                ", jxkmyTotalCount=" + jxkmyTotalCount +
                ", jxkmyCorrectCount=" + jxkmyCorrectCount +
                ", jxkmyIsPass=" + jxkmyIsPass +
                '}';
    }
}
