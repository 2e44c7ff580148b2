/*
 * Feature rule for devices whose parameter string starts with "0111": every action is allowed
 * except Feature_brightness.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmFeatureAction;

public class XmCardFeatureChecker implements IXmDevFeatureChecker {

    @Override
    public boolean check(XmFeatureAction action) {
        switch (action) {
            case Feature_brightness:
                return false;
            // Any action added to XmFeatureAction later lands here and is allowed by default.
            default:
                return true;
        }
    }
}
