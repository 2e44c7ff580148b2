/*
 * Two-value choice, Single or Multiple, carrying no behavior itself.
 */
package cc.miterio.bywioi.zlistview;

public enum Mode {
    Single,
    Multiple
}
