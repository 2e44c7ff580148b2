/*
 * Defines the value objects passed into and out of network work: NetPara as input, NetSuc and
 * NetErr as results. All three share a tag, one object slot and a string-keyed map that is created
 * lazily. Their setters return this, so a value can be built in one chained expression.
 */
package com.nordaren.core.net;

import java.util.HashMap;

public abstract class NetInfo {

    public int tag;
    public Object obj;

    public HashMap<String, Object> objMap;

    /**
     * objMap exists only after some addObj call, so calling this on a fresh object throws
     * NullPointerException; a missing key returns null.
     */
    public Object getObj(String key) {
        return objMap.get(key);
    }


    /**
     * Each call makes a new object, so results never share state.
     */
    public static final NetSuc getSuc() {
        return NetSuc.getPwNetSuc();
    }

    public static final NetErr getFai() {
        return NetErr.getPwNetErr();
    }

    public static final NetPara getPara() {
        return new NetPara();
    }

    public static class NetSuc extends NetInfo {

        public static NetSuc getPwNetSuc() {
            return new NetSuc();
        }

        public NetSuc setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public NetSuc setObj(Object obj) {
            this.obj = obj;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public NetSuc addObj(String key, Object obj) {
            if (objMap == null) {
                objMap = new HashMap<>();
            }
            objMap.put(key, obj);
            return this;
        }

    }

    public static class NetPara extends NetInfo {

        public NetPara setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public NetPara setObj(Object obj) {
            this.obj = obj;
            return this;
        }

        public NetPara addObj(String key, Object obj) {
            if (objMap == null) {
                objMap = new HashMap<>();
            }
            objMap.put(key, obj);
            return this;
        }
    }

    public static class NetErr extends NetInfo {
        public int errCode;

        public NetErr() {
        }

        public NetErr(int errCode) {
            this.errCode = errCode;
        }

        public NetErr setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public NetErr setObj(Object obj) {
            this.obj = obj;
            return this;
        }

        public NetErr addObj(String key, Object obj) {
            if (objMap == null) {
                objMap = new HashMap<>();
            }
            objMap.put(key, obj);
            return this;
        }

        /**
         * errCode starts at 0, the same value the no-argument constructor gives.
         */
        public static NetErr getPwNetErr() {
            return new NetErr(0);
        }
    }
}
