package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/*********************************************************************
 * Description : 带有信息返回的功能接口回调<br>
 *               泛型参数根据具体功能返回的类型而定<br>
 */
/**
 * Some info with callback interface.<br>
 */
public interface OnXmListener<T> {
    /**
     * On access success.<br>
     *
     * @param t t
     */
    void onSuc(T t);

    /**
     * On access error.<br>
     *
     * @param err err
     */
    void onErr(XmErrInfo err);

}
