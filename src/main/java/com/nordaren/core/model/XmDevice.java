/*
 * Describes one camera as the client holds it: ids, display name, model parameter string and
 * server address, plus an owner type. XmFeatureCheckerFactory reads the first four characters of
 * mDevPara to choose the feature checker. deepClone produces a separate copy through Java
 * serialization.
 */
package com.nordaren.core.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class XmDevice implements Serializable {
    /**
     * Owner, Share and Demo are 0, 1 and 2; the constructor's devtype argument lands in
     * mOwnerType, read through getmOwnerType.
     */
    public final static int Owner = 0;
    public final static int Share = 1;
    public final static int Demo = 2;

    private int mCameraId;
    private String mUuid;    //摄像机唯一编码
    private String mName;    //摄像机名称
    /**
     * Its prefix "0000" or "0111" picks a feature checker; null or any other prefix yields none,
     * and every feature check then returns false.
     */
    private String mDevPara;        //摄像机型号 分辨率/云台/镜头类型/报警/升级/拍照/摄像
    private long mMgrIp;      //摄像机sip服务器地址

    private int mOwnerType;
    /**
     * Neither constructor assigns it, so a newly built XmDevice returns null from getmServerCode.
     */
    private String mServerCode;       //设备短信验证码


    public XmDevice(){

    }

    public XmDevice(int cameraId, String uuid, String name, String devpara, long mgrip, int devtype ) {
        mCameraId = cameraId;
        mUuid = uuid;
        mName = name;
        mDevPara = devpara;
        mMgrIp = mgrip;
        mOwnerType = devtype;
    }

    public String getmServerCode() {
        return mServerCode;
    }

    public String getmUuid() {
        return mUuid;
    }

    public int getmCameraId() {
        return mCameraId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDevPara() {
        return mDevPara;
    }


    public long getmMgrIp() {
        return mMgrIp;
    }

    public void setmMgrIp(long mMgrIp) {
        this.mMgrIp = mMgrIp;
    }

    public int getmOwnerType() {
        return mOwnerType;
    }

    /**
     * Serialization rebuilds every String field as a new object; on failure the trace is printed
     * and null is returned.
     */
    public XmDevice deepClone(){
        XmDevice copy = null;
        try{

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            copy = (XmDevice)ois.readObject();

        }catch (Exception e){
            e.printStackTrace();
        }

        return copy;
    }
}
