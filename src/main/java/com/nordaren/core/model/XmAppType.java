/*
 * App type codes; value skips numbers (SHOWMO is ordinal 3 but value 6), so compare value, not
 * ordinal().
 */
package com.nordaren.core.model;

public enum XmAppType {
    IPC365(0),
    SHOWMO_COMPAT(1),
    IPC360_COMPAT(2),
    SHOWMO(6),
    IPC360(9),
    PANOVIEW(12),
    WARPVIEW(15),
    _360EYES(18),
    SMARTVIDEO(21),

    ;

    public int value;
    private XmAppType(int v) {
        this.value = v;
    }
}
