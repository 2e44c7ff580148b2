/*
 * Adds recording to the capture controllers: xmRecord creates the directory, starts the subclass's
 * recording and stores the path in mLastRecordPath, and xmStopRecord stops it and checks that
 * stored file. The two calls share that path, so xmRecord must come before xmStopRecord.
 */
package com.nordaren.core.play;

import com.nordaren.core.sysInterface.INordaRenRecordCtrl;

import java.io.File;

public abstract class XmBaseRecordController extends XmBaseCaptureController implements INordaRenRecordCtrl{

    private boolean mIsRecording = false;
    private String mLastRecordPath;
    @Override
    public boolean xmRecord(String filepath, String filename) {
        File path =new File(filepath);
        if(!path.exists()){
            path.mkdirs();
        }
        mLastRecordPath = filepath + File.separator+filename;
        boolean bres =startRecord(mLastRecordPath);
        if(bres){
            mIsRecording = true;
        }
        return bres;

    }

    /**
     *
     * @return if success, return path of record,else return null
     */
    @Override
    public String xmStopRecord() {

        boolean bres = stopRecord();
        if(bres){
            String t=null;
            mIsRecording = false;
            File file = new File(mLastRecordPath);
            // a too small recording is discarded
            if(file.length()<156*1024){
                file.delete();
            }else{
                t= mLastRecordPath;
            }
            return t;
        }
        return null;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }



    protected abstract boolean startRecord(String filepath);
    protected abstract boolean stopRecord();
}
