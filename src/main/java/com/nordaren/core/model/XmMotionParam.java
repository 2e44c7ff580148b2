/*
 * Holds a motion-detection setup: a time window, sensitivity, trigger flags, delay, buzzer flag
 * and two four-int detection areas. The seven-argument constructor fills the window, the
 * sensitivity and region, leaving the other ints at 0 and panoranic all zeros. deepCopy duplicates
 * the arrays through serialization, while the getters and setters pass array references straight
 * through.
 */
package com.nordaren.core.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class XmMotionParam implements Serializable {
    private int beginTime;      // 计划开始时间
    private int endTime;        // 计划结束时间

    private int delay;          // 延时录像时间
    private int triggerRecord;  // 是否触发录像
    private int triggerAlarm;   // 是否触发报警
    private int detectionSense; // 侦测灵敏度
    private int flagBuzz;   // 铃声

    /**
     * Index order set by the constructor: 0 beginX, 1 beginY, 2 endX, 3 endY.
     */
    private int[] region;   // 侦测区域（标准）
    private int[] panoranic;  // 侦测区域（全景）

    /**
     * Allocates both arrays, so on a new object getRegion and getPanoranic return zeroed length-4
     * arrays rather than null.
     */
    public XmMotionParam() {
        region = new int[4];
        panoranic = new int[4];
    }

    public XmMotionParam(int beginTime, int endTime, int sense, int beginX, int beginY, int endX, int endY) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.detectionSense = sense;
        this.region = new int[4];
        this.region[0] = beginX;
        this.region[1] = beginY;
        this.region[2] = endX;
        this.region[3] = endY;
        this.panoranic = new int[4];
    }

    public XmMotionParam deepCopy() {
        XmMotionParam dst = null;
        // On failure the trace is printed and null is returned; on success, writing to dst.region
        // leaves this.region untouched.
        try {
            // 将对象写在流里
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(this);
            // 从流里读出来
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dst = (XmMotionParam) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getTriggerRecord() {
        return triggerRecord;
    }

    public void setTriggerRecord(int triggerRecord) {
        this.triggerRecord = triggerRecord;
    }

    public int getTriggerAlarm() {
        return triggerAlarm;
    }

    public void setTriggerAlarm(int triggerAlarm) {
        this.triggerAlarm = triggerAlarm;
    }

    public int getDetectionSense() {
        return detectionSense;
    }

    public void setDetectionSense(int detectionSense) {
        this.detectionSense = detectionSense;
    }

    public int getFlagBuzz() {
        return flagBuzz;
    }

    public void setFlagBuzz(int flagBuzz) {
        this.flagBuzz = flagBuzz;
    }

    /**
     * Returns the internal array itself, so writing into it changes this object.
     */
    public int[] getRegion() {
        return region;
    }

    /**
     * Keeps the reference as given, with no null or length check; later changes by the caller show
     * through here.
     */
    public void setRegion(int[] region) {
        this.region = region;
    }

    public int[] getPanoranic() {
        return panoranic;
    }

    /**
     * Same reference handling as setRegion: no copy and no length check.
     */
    public void setPanoranic(int[] panoranic) {
        this.panoranic = panoranic;
    }
}
