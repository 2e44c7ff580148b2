/*
 * Holds a device language code. The supported codes 0, 1, 5 and 9 are not contiguous, so
 * membership must be checked by scanning SupportLangType. The no-argument constructor leaves
 * langType 0, which is ENGLISH.
 */
package com.nordaren.core.model;

public class XmLanguage {
    public final static int ENGLISH = 0;        //英文
    public final static int CHINESE_S = 1;      //中文
    public final static int JAPANESE = 5;       //日语
    public final static int PORTUGAL = 9;       //葡萄牙语
    public final static int[] SupportLangType = {ENGLISH, CHINESE_S, JAPANESE, PORTUGAL};

    private int langType;

    public XmLanguage(){

    }
    public XmLanguage(int type){
        langType = type;
    }

    public int getLangType() {
        return langType;
    }

    public void setLangType(int langType) {
        this.langType = langType;
    }
}
