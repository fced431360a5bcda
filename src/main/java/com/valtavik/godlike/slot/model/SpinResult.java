/*
 * Carries one spin outcome, built either from four known values or from a server response dict,
 * and prints a short summary for logs.
 */
package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonDict;

/**
 * Parsed result from a spin API response.
 */
public class SpinResult {
    public int type;
    public int num;
    public int wildCount;
    public int payRate;
    public long win;
    public int jackpot;

    /**
     * Constructor for quick result creation with key fields.
     */
    public SpinResult(int type, int num, int wildCount, int payRate) {
        // win and jackpot are not set here and stay 0.
        this.type = type;
        this.num = num;
        this.wildCount = wildCount;
        this.payRate = payRate;
    }

    @Override
    public String toString() {
        return "result type=" + type + " num=" + num + " wildCnt=" + wildCount + " payRate=" + payRate
            + " win=" + win;
    }

    /**
     * Constructor from server response dict.
     */
    public SpinResult(PythonDict dict) {
        // Only type and num are read without a default; the other four fields fall back to 0 when
        // their keys are missing.
        this.type = dict.getInteger("type");
        this.num = dict.getInteger("num");
        this.wildCount = dict.getInteger("wildcnt", 0);
        this.payRate = dict.getInteger("payrate", 0);
        this.win = dict.getLong("win", 0);
        this.jackpot = dict.getInteger("jackpot", 0);
    }
}
