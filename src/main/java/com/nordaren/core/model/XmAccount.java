/*
 * Holds one login's credentials and session values, with two ways to copy them. clone() copies the
 * fields and replaces both strings with new String objects. deepClone() round-trips the object
 * through Java serialization. Both catch failures and print the stack trace; deepClone then
 * returns null.
 */
package com.nordaren.core.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class XmAccount implements Cloneable, Serializable {

    private String mUsername;         //用户名
    private String mPsw;              //密码
    private int mUserType;            //登入者类型  判断游客和注册用户
    /**
     * Held as int here, while XmDevice keeps its mMgrIp as a long.
     */
    private int mMgrIp;               //登入管理器ip
    private int mUserId;              //用户id
    private boolean isDemo;              //是否是demo

    /**
     * Leaves both strings null, so clone() on such an object takes its catch branch.
     */
    public XmAccount(){

    }
    public XmAccount(String username, String psw, int usertype, int mgrIp, int userId) {
        mUsername = username;
        mPsw = psw;
        mUserType = usertype;
        mMgrIp = mgrIp;
        mUserId = userId;
        // Explicit although false is already the default; setDemo is the only other way to change
        // it.
        isDemo = false;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String username){
        mUsername = username;
    }

    public String getmPsw() {
        return mPsw;
    }

    public void setmPsw(String psw) {
        mPsw = psw;
    }

    public int getmUserType() {
        return mUserType;
    }

    public void setmUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public int getmMgrIp() {
        return mMgrIp;
    }

    public void setmMgrIp(int mMgrIp) {
        this.mMgrIp = mMgrIp;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;

    }


    /**
     * 重写clone方法
     */
    @Override
    public  Object clone() {
        XmAccount newAcc = null;
        try{
            // super.clone copies the ints and the boolean by value. If mPsw or mUsername is null,
            // new String throws; the exception is caught and printed, and the partly updated copy
            // is still returned, sharing any string not yet replaced.
            newAcc = (XmAccount)super.clone();
            newAcc.mPsw = new String(mPsw);
            newAcc.mUsername = new String(mUsername);

        }catch(Exception e){
            e.printStackTrace();
        }
        return newAcc;
    }

    public XmAccount deepClone(){
        XmAccount acc = null;
        try{

            // Every field is a primitive or a String, so the copy shares nothing with this object.
            // On any I/O or class error the trace is printed and null is returned, so callers must
            // check for null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            acc = (XmAccount)ois.readObject();

        }catch (Exception e){
            e.printStackTrace();
        }

        return acc;
    }
}
