/*
 * Enumerates four edge values: Left, Right, Top and Bottom.
 */
package cc.miterio.bywioi.zlistview;

public enum DragEdge {
    Left,
    Right,
    Top,
    Bottom
}
