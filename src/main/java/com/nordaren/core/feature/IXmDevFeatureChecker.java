/*
 * Contract for one device family's rule: given an action, return whether it is allowed.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmFeatureAction;

public interface IXmDevFeatureChecker {

    boolean check(XmFeatureAction action);
}
