/*
 * Two constants, LayDown and PullOut; the enum carries no logic itself.
 */
package cc.miterio.bywioi.zlistview;

public enum ShowMode {
    LayDown,
    PullOut
}
