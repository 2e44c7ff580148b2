package cc.miterio.bywioi.view.charting.components;

/**
 * The chart's description text.
 */
public class Description extends ComponentBase {
}
