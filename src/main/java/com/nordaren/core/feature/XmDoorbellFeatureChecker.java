/*
 * Feature rule that allows every action, whatever action is passed in.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmFeatureAction;

public class XmDoorbellFeatureChecker implements IXmDevFeatureChecker {
    @Override
    public boolean check(XmFeatureAction action) {
        return true;
    }
}
