/*
 * Holds one user record as plain mutable fields, each with its own getter and setter, plus a
 * readable string for logging. It implements Serializable, so instances can be written to and read
 * back from Java object streams. Neither the constructors nor the setters check, trim or convert
 * any value.
 */
package com.evvelin.jxkmy.entity;

import java.io.Serializable;

public class JxkmyUser implements Serializable {

    private int jxkmyUserId;
    private String jxkmyOpenid;
    private String jxkmyNickname;
    private String jxkmyAvatar;
    private String jxkmyPhone;
    /**
     * Creation time is kept as text exactly as given; nothing here parses, validates or orders it.
     */
    private String jxkmyCreateTime;

    /**
     * Leaves the id at 0 and every string field null until the setters fill them.
     */
    public JxkmyUser() {
    }

    public JxkmyUser(int jxkmyUserId, String jxkmyOpenid, String jxkmyNickname,
                     String jxkmyAvatar, String jxkmyPhone, String jxkmyCreateTime) {
        this.jxkmyUserId = jxkmyUserId;
        this.jxkmyOpenid = jxkmyOpenid;
        this.jxkmyNickname = jxkmyNickname;
        this.jxkmyAvatar = jxkmyAvatar;
        this.jxkmyPhone = jxkmyPhone;
        this.jxkmyCreateTime = jxkmyCreateTime;
    }

    public int jxkmyGetUserId() {
        return jxkmyUserId;
    }

    public void jxkmySetUserId(int jxkmyUserId) {
        this.jxkmyUserId = jxkmyUserId;
    }

    public String jxkmyGetOpenid() {
        return jxkmyOpenid;
    }

    public void jxkmySetOpenid(String jxkmyOpenid) {
        this.jxkmyOpenid = jxkmyOpenid;
    }

    public String jxkmyGetNickname() {
        return jxkmyNickname;
    }

    public void jxkmySetNickname(String jxkmyNickname) {
        this.jxkmyNickname = jxkmyNickname;
    }

    public String jxkmyGetAvatar() {
        return jxkmyAvatar;
    }

    public void jxkmySetAvatar(String jxkmyAvatar) {
        this.jxkmyAvatar = jxkmyAvatar;
    }

    public String jxkmyGetPhone() {
        return jxkmyPhone;
    }

    public void jxkmySetPhone(String jxkmyPhone) {
        this.jxkmyPhone = jxkmyPhone;
    }

    public String jxkmyGetCreateTime() {
        return jxkmyCreateTime;
    }

    public void jxkmySetCreateTime(String jxkmyCreateTime) {
        this.jxkmyCreateTime = jxkmyCreateTime;
    }

    @Override
    public String toString() {
        // Prints all six fields, with string values wrapped in single quotes, so an unset field
        // shows as 'null'.
        return "JxkmyUser{" +
                "jxkmyUserId=" + jxkmyUserId +
                ", jxkmyOpenid='" + jxkmyOpenid + '\'' +
                ", jxkmyNickname='" + jxkmyNickname + '\'' +
                ", jxkmyAvatar='" + jxkmyAvatar + '\'' +
                ", jxkmyPhone='" + jxkmyPhone + '\'' +
                ", jxkmyCreateTime='" + jxkmyCreateTime + '\'' +
                '}';
    }
}
