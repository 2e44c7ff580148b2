/*
 * Keeps, for each device model string, a natively built NVRPattern and the PatternBuff of float
 * buffers made from it, with mCurPatternBuff naming the model in use. addDevModel fills both maps,
 * setCurPatternBuff selects the model, and the getters read the entry for that model or create it
 * when missing. getCurPattern asks the native changePattern for the given size and copies its
 * board vertex and texture data into the current model's buffers.
 */
package com.nordaren.core.view.decoderView.data;

import android.text.TextUtils;
import android.util.Log;

import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.sys.XmSystem;

import java.nio.Buffer;
import java.util.HashMap;

public class GlRenderDatas {
    private HashMap<String, PatternBuff> mPatternBuffs = new HashMap<String, PatternBuff>();
    private HashMap<String, NVRPattern> mPatterns = new HashMap<String, NVRPattern>();
    /**
     * Empty means no model is selected; creatPattern and the no-argument getPatternBuff then
     * return null.
     */
    private String mCurPatternBuff = "";

    private IXmLogger mlogger;

    public GlRenderDatas(){
        mlogger = XmSystem.getLoggerHolder().getLogger();
    }

    /**
     * When changePattern returns null, the stored pattern for the current model is returned
     * instead, which is itself null if that model was never added.
     */
    public NVRPattern getCurPattern(int wid, int hei) {
        NVRPattern p = this.changePattern(wid, hei);
        if (p==null)
            p = this.mPatterns.get(this.mCurPatternBuff);
        else if (p.m_pfBoardVertexList_3!=null){
            // Exactly 18 vertex and 12 texture floats are copied, filling the board buffers that
            // PatternBuff sized for them, and each is rewound so the next call overwrites from the
            // start.
            PatternBuff buff = this.mPatternBuffs.get(this.mCurPatternBuff);
            if (buff!=null){
                ((Buffer) buff.verBoardList.put(p.m_pfBoardVertexList_3, 0, 18)).position(0);
                ((Buffer) buff.coorBoardList.put(p.m_pfBoardTexCordList_2, 0, 12)).position(0);
            }
        }
        return p;
    }
    public NVRPattern creatPattern(int wid, int hei) {
        if (TextUtils.isEmpty(this.mCurPatternBuff))
            return null;
        return this.createPattern(this.mCurPatternBuff, wid, hei);
    }
    public NVRPattern changeCurPattern(int wid, int hei) {
        return this.changePattern(wid, hei);
    }
    /**
     * Builds a new PatternBuff under the current model name without storing it in mPatternBuffs.
     */
    public PatternBuff getPatternBuff(NVRPattern pattern) {
        if (pattern==null)
            return null;
        return PatternBuff.getNewPatternBuff(this.mCurPatternBuff, pattern);
    }

    public PatternBuff getPatternBuff() {
        if (TextUtils.isEmpty(this.mCurPatternBuff))
            return null;

        PatternBuff buff = mPatternBuffs.get(this.mCurPatternBuff);
        if (buff==null){
            this.addDevModel(this.mCurPatternBuff);
        }
        return mPatternBuffs.get(this.mCurPatternBuff);
    }

    /**
     * Every model is attempted even after a failure; the result is false if any failed and true
     * for an empty array.
     */
    public boolean addDevModel(String[] devModels) {
        boolean bres = true;
        for (String model: devModels){


            if (!this.addDevModel(model))
                bres = false;
        }
        return bres;
    }
    public void setCurPatternBuff(String devModel){
        this.mCurPatternBuff = devModel;
        this.mlogger.log("--setCurPatternBuff---{}", devModel);
    }
    public boolean addDevModel(String devModel) {
        // A model already present is left as is and reports true; a new pattern is built at
        // 400x300, and both maps are written only after the pattern and its buffer both succeed.
        if (this.mPatternBuffs.get(devModel)==null) {
            NVRPattern pattern = this.createPattern(devModel, 400, 300);
            if (pattern == null) {
                Log.d("GlDataGet", "--createPattern err-model:"+devModel+" "+pattern);
                this.mlogger.log("addDevModel ERR : model:"+devModel);
                return false;
            }
            PatternBuff buff = PatternBuff.getNewPatternBuff(devModel, pattern);
            if (buff == null) {
                return false;
            }
            this.mPatternBuffs.put(devModel, buff);
            this.mPatterns.put(devModel, pattern);
            this.mlogger.log("--addDevModel---{}", devModel);
        }
        return true;
    }
    private native NVRPattern createPattern(String model, int w, int h);

    private native NVRPattern changePattern(int w, int h);

}
