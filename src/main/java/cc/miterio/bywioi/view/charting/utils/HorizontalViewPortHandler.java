/*
 * Subclasses ViewPortHandler without adding or overriding any member.
 */
package cc.miterio.bywioi.view.charting.utils;

public class HorizontalViewPortHandler extends ViewPortHandler {
}
