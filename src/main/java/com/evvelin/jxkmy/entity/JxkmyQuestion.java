/*
 * Holds one exam question with up to four text options, the stored correct answer and its
 * explanation, plus per-user state: a favorite flag, the chosen answer and whether it was correct.
 * Besides getters and setters, two helpers treat the four option fields as a small indexed list.
 * One counts the options that carry text, and the other maps an index from 0 to 3 to an option.
 * Nothing in the class compares the user answer with the correct answer; the correctness flag
 * holds only what a caller sets.
 */
package com.evvelin.jxkmy.entity;

import java.io.Serializable;

public class JxkmyQuestion implements Serializable {

    /** 题目ID */
    private int jxkmyId;

    /** 科目 */
    private int jxkmySubject;

    /** 题目类型 */
    private int jxkmyType;

    /** 章节ID */
    private int jxkmyChapter;

    /** 题目内容 */
    private String jxkmyQuestion;

    /** 选项A */
    private String jxkmyOptionA;

    /** 选项B */
    private String jxkmyOptionB;

    /** 选项C */
    private String jxkmyOptionC;

    /** 选项D */
    private String jxkmyOptionD;

    /** 正确答案 */
    private String jxkmyAnswer;

    /** 解析 */
    private String jxkmyExplain;

    /** 是否已收藏 */
    private boolean jxkmyIsFavorite;

    /** 用户选择的答案 */
    private String jxkmyUserAnswer;

    /** 用户答案是否正确 */
    private boolean jxkmyIsCorrect;

    public JxkmyQuestion() {
    }

    /**
     * Sets only the stored question data. The favorite and correctness flags start false, and the
     * user answer starts null.
     */
    public JxkmyQuestion(int jxkmyId, int jxkmySubject, int jxkmyType,
                         int jxkmyChapter, String jxkmyQuestion,
                         String jxkmyOptionA, String jxkmyOptionB,
                         String jxkmyOptionC, String jxkmyOptionD,
                         String jxkmyAnswer, String jxkmyExplain) {
        this.jxkmyId = jxkmyId;
        this.jxkmySubject = jxkmySubject;
        this.jxkmyType = jxkmyType;
        this.jxkmyChapter = jxkmyChapter;
        this.jxkmyQuestion = jxkmyQuestion;
        this.jxkmyOptionA = jxkmyOptionA;
        this.jxkmyOptionB = jxkmyOptionB;
        this.jxkmyOptionC = jxkmyOptionC;
        this.jxkmyOptionD = jxkmyOptionD;
        this.jxkmyAnswer = jxkmyAnswer;
        this.jxkmyExplain = jxkmyExplain;
    }

    // ==================== Getter and Setter ====================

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

    public int jxkmyGetType() {
        return jxkmyType;
    }

    public void jxkmySetType(int jxkmyType) {
        this.jxkmyType = jxkmyType;
    }

    public int jxkmyGetChapter() {
        return jxkmyChapter;
    }

    public void jxkmySetChapter(int jxkmyChapter) {
        this.jxkmyChapter = jxkmyChapter;
    }

    public String jxkmyGetQuestion() {
        return jxkmyQuestion;
    }

    public void jxkmySetQuestion(String jxkmyQuestion) {
        this.jxkmyQuestion = jxkmyQuestion;
    }

    public String jxkmyGetOptionA() {
        return jxkmyOptionA;
    }

    public void jxkmySetOptionA(String jxkmyOptionA) {
        this.jxkmyOptionA = jxkmyOptionA;
    }

    public String jxkmyGetOptionB() {
        return jxkmyOptionB;
    }

    public void jxkmySetOptionB(String jxkmyOptionB) {
        this.jxkmyOptionB = jxkmyOptionB;
    }

    public String jxkmyGetOptionC() {
        return jxkmyOptionC;
    }

    public void jxkmySetOptionC(String jxkmyOptionC) {
        this.jxkmyOptionC = jxkmyOptionC;
    }

    public String jxkmyGetOptionD() {
        return jxkmyOptionD;
    }

    public void jxkmySetOptionD(String jxkmyOptionD) {
        this.jxkmyOptionD = jxkmyOptionD;
    }

    public String jxkmyGetAnswer() {
        return jxkmyAnswer;
    }

    public void jxkmySetAnswer(String jxkmyAnswer) {
        this.jxkmyAnswer = jxkmyAnswer;
    }

    public String jxkmyGetExplain() {
        return jxkmyExplain;
    }

    public void jxkmySetExplain(String jxkmyExplain) {
        this.jxkmyExplain = jxkmyExplain;
    }

    public boolean jxkmyIsFavorite() {
        return jxkmyIsFavorite;
    }

    public void jxkmySetFavorite(boolean jxkmyIsFavorite) {
        this.jxkmyIsFavorite = jxkmyIsFavorite;
    }

    public String jxkmyGetUserAnswer() {
        return jxkmyUserAnswer;
    }

    public void jxkmySetUserAnswer(String jxkmyUserAnswer) {
        this.jxkmyUserAnswer = jxkmyUserAnswer;
    }

    public boolean jxkmyIsCorrect() {
        return jxkmyIsCorrect;
    }

    public void jxkmySetCorrect(boolean jxkmyIsCorrect) {
        this.jxkmyIsCorrect = jxkmyIsCorrect;
    }

    // ==================== 业务方法 ====================

    /**
     * 获取选项数量
     */
    public int jxkmyGetOptionCount() {
        // Each option is checked on its own and counted when it is neither null nor empty. A
        // question with only A and B filled gives 2, and a blank B followed by a filled C still
        // counts C.
        int count = 0;
        if (jxkmyOptionA != null && !jxkmyOptionA.isEmpty()) {
            count++;
        }
        if (jxkmyOptionB != null && !jxkmyOptionB.isEmpty()) {
            count++;
        }
        if (jxkmyOptionC != null && !jxkmyOptionC.isEmpty()) {
            count++;
        }
        if (jxkmyOptionD != null && !jxkmyOptionD.isEmpty()) {
            count++;
        }
        return count;
    }

    /**
     * 获取选项内容
     */
    public String jxkmyGetOption(int index) {
        // Indexes 0 to 3 map to options A to D. An index out of range returns an empty string,
        // while an unset option inside the range returns null, so callers must handle both.
        switch (index) {
            case 0:
                return jxkmyOptionA;
            case 1:
                return jxkmyOptionB;
            case 2:
                return jxkmyOptionC;
            case 3:
                return jxkmyOptionD;
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Prints only the identity, classification, question text and answer; the options,
        // explanation and user state are left out.
        return "JxkmyQuestion{" +
                "jxkmyId=" + jxkmyId +
                ", jxkmySubject=" + jxkmySubject +
                ", jxkmyType=" + jxkmyType +
                ", jxkmyChapter=" + jxkmyChapter +
                ", jxkmyQuestion='" + jxkmyQuestion + '\'' +
                ", jxkmyAnswer='" + jxkmyAnswer + '\'' +
                '}';
    }
}
