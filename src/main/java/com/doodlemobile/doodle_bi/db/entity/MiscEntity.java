/*
 * Holds one BiMisc row: a key plus five free-form strings and five long numbers, which the
 * insertion adapter reads through the getters. The constructor sets only the key and no setters
 * are shown, so a new entity carries null strings and zero numbers.
 */
package com.doodlemobile.doodle_bi.db.entity;

public class MiscEntity {
    private String key;

    private String str1;

    private String str2;

    private String str3;

    private String str4;

    private String str5;

    private long num1;

    private long num2;

    private long num3;

    private long num4;

    private long num5;

    public MiscEntity(String key) {
        this.key = key;
    }

    public long getNum5() {
        return num5;
    }

    public String getStr4() {
        return str4;
    }

    public long getNum1() {
        return num1;
    }

    public long getNum2() {
        return num2;
    }

    public String getKey() {
        return key;
    }

    public String getStr1() {
        return str1;
    }

    public long getNum3() {
        return num3;
    }

    public long getNum4() {
        return num4;
    }

    public String getStr2() {
        return str2;
    }

    public String getStr5() {
        return str5;
    }

    public String getStr3() {
        return str3;
    }
}
