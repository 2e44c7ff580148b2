package cc.miterio.bywioi.view.charting.interfaces.datasets;

/**
 * A data set drawn as separate point shapes.
 */
public interface IScatterDataSet {
}
