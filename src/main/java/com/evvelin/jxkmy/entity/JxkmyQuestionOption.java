/*
 * Describes one selectable option of a question as a Serializable value with getters and setters:
 * its label and text, a flag for whether it is selected, and a flag for whether it is the correct
 * answer.
 */
package com.evvelin.jxkmy.entity;

import java.io.Serializable;

/**
 * jxkmy题目选项实体类
 */
public class JxkmyQuestionOption implements Serializable {

    /** 选项标识 */
    private String jxkmyLabel;

    /** 选项内容 */
    private String jxkmyContent;

    /** 是否被选中 */
    private boolean jxkmyIsSelected;

    /** 是否是正确答案 */
    private boolean jxkmyIsCorrect;

    public JxkmyQuestionOption() {
    }

    /**
     * Neither constructor sets jxkmyIsCorrect, so it stays false until jxkmySetCorrect is called.
     */
    public JxkmyQuestionOption(String jxkmyLabel, String jxkmyContent) {
        this.jxkmyLabel = jxkmyLabel;
        this.jxkmyContent = jxkmyContent;
    }

    /**
     * Sets the initial selection as well; the two-argument form leaves it false.
     */
    public JxkmyQuestionOption(String jxkmyLabel, String jxkmyContent, boolean jxkmyIsSelected) {
        this.jxkmyLabel = jxkmyLabel;
        this.jxkmyContent = jxkmyContent;
        this.jxkmyIsSelected = jxkmyIsSelected;
    }

    // ==================== Getter and Setter ====================

    public String jxkmyGetLabel() {
        return jxkmyLabel;
    }

    public void jxkmySetLabel(String jxkmyLabel) {
        this.jxkmyLabel = jxkmyLabel;
    }

    public String jxkmyGetContent() {
        return jxkmyContent;
    }

    public void jxkmySetContent(String jxkmyContent) {
        this.jxkmyContent = jxkmyContent;
    }

    public boolean jxkmyIsSelected() {
        return jxkmyIsSelected;
    }

    public void jxkmySetSelected(boolean jxkmyIsSelected) {
        this.jxkmyIsSelected = jxkmyIsSelected;
    }

    public boolean jxkmyIsCorrect() {
        return jxkmyIsCorrect;
    }

    public void jxkmySetCorrect(boolean jxkmyIsCorrect) {
        this.jxkmyIsCorrect = jxkmyIsCorrect;
    }

    @Override
    public String toString() {
        // Prints the label, content and selection only; the correct flag is not included.
        return "JxkmyQuestionOption{" +
                "jxkmyLabel='" + jxkmyLabel + '\'' +
                ", jxkmyContent='" + jxkmyContent + '\'' +
                ", jxkmyIsSelected=" + jxkmyIsSelected +
                '}';
    }
}
