/*
 * Feature rule for devices whose parameter string begins with "0000"; it allows every action.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmFeatureAction;

public class XmShowmoFeatureChecker implements IXmDevFeatureChecker {

    @Override
    public boolean check(XmFeatureAction action) {
        return true;
    }
}
