package cc.miterio.bywioi.view.charting.components;

/**
 * The chart's legend.
 */
public class Legend extends ComponentBase {
}
