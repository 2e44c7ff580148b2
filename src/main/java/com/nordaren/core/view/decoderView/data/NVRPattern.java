package com.nordaren.core.view.decoderView.data;

/**
 * The mesh the renderer draws a camera's picture on, as the native layer builds it for a device
 * model and size: the picture's vertices and texture coordinates, those of the shield (black)
 * area, and of the board.<br>
 */
public class NVRPattern {
    /**
     * Vertex lists carry three floats per vertex and texture lists two, as the _3 and _2 suffixes
     * mark.
     */
    public int m_nVertexTotal;
    public float[] m_pfVertexList_3;
    public float[] m_pfVertexOriList_3;
    public float[] m_pfTexCordList_2;
    public int m_nShieldVertexTotal;
    public float[] m_pfBlackVertexList_3;
    public float[] m_pfBlackVertexOriList_3;
    public float[] m_pfBlackTexCordList_2;
    public float[] m_pfBoardVertexList_3;
    public float[] m_pfBoardTexCordList_2;
}
