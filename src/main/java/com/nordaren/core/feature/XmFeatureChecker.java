/*
 * Answers whether a device supports an action by delegating to the checker the factory picks for
 * that device.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class XmFeatureChecker {

    public boolean check(XmDevice dev, XmFeatureAction action){
        IXmDevFeatureChecker checker = XmFeatureCheckerFactory.getChecker(dev);
        // No checker (null device, null parameter string or unknown prefix) means every action is
        // reported unavailable.
        return checker == null ? false : checker.check(action);
    }
}
