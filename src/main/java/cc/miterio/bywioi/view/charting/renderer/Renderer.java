package cc.miterio.bywioi.view.charting.renderer;

import cc.miterio.bywioi.view.charting.utils.ViewPortHandler;

/**
 * Base for chart renderers; each one draws inside the area held by the shared view port handler.
 */
public abstract class Renderer {

	/** the component that handles the drawing area of the chart and it's offsets */
	protected ViewPortHandler mViewPortHandler;

	public Renderer(ViewPortHandler viewPortHandler) {
		this.mViewPortHandler = viewPortHandler;
	}
}
