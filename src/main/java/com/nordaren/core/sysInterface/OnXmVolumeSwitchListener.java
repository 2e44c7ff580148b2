package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVolume;

import java.util.HashMap;

/**
 * Callback of reading the tip volume switches and volume values.<br>
 */
public interface OnXmVolumeSwitchListener {

    /**
     * switches maps each tip volume type to on or off. values maps each volume type to its level.
     */
    void onSuc(HashMap<XmVolume.TipVolumeType, Boolean> switches, HashMap<XmVolume.VolumeValueType, Integer> values);

    void onErr(XmErrInfo info);
}
