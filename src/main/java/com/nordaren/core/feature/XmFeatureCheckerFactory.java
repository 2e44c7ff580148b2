/*
 * Chooses a feature checker from a device's parameter string. The first four characters decide:
 * "0000" gives the Showmo checker, "0111" the card checker. Any other prefix, a null string or a
 * null device gives null.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;

public class XmFeatureCheckerFactory {
    public static IXmDevFeatureChecker getChecker(XmDevice dev) {
        // The null check on dev keeps getCheckerFromParseDev from calling getmDevPara on null.
        return dev == null ? null : getCheckerFromParseDev(dev);
    }

    private static IXmDevFeatureChecker getCheckerFromParseDev(XmDevice dev){
        IXmDevFeatureChecker checker = null;
        String mDevPara = dev.getmDevPara();
        if( mDevPara != null){
            // Example: "0111..." fails this test, matches the next one and yields a checker that
            // denies Feature_brightness.
            if(mDevPara.startsWith("0000")){
                checker = new XmShowmoFeatureChecker();
            }else if(mDevPara.startsWith("0111")){
                checker = new XmCardFeatureChecker();
            }
        }

        return checker;
    }
}
