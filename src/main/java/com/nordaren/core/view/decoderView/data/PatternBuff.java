/*
 * Converts an NVRPattern's coordinate arrays into direct float buffers, through a private
 * constructor and a static factory that returns null for a null pattern. The main vertex, original
 * vertex and texture lists follow m_nVertexTotal, and the black lists follow m_nShieldVertexTotal.
 * The two board buffers start empty, for GlRenderDatas.getCurPattern to fill.
 */
package com.nordaren.core.view.decoderView.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PatternBuff {
	private PatternBuff(){
		
	}
	public boolean bInit = false;
	public FloatBuffer verList;
	public FloatBuffer coorList;

	public FloatBuffer verOriList;

	public FloatBuffer blackVerList;
	public FloatBuffer blackCoorList;
	public FloatBuffer blackVerOriList;

	public FloatBuffer verBoardList;
	public FloatBuffer coorBoardList;

    public String devModel;

    public static PatternBuff getNewPatternBuff(String devModel, NVRPattern pattern) {
		if (pattern == null)
			return null;
		PatternBuff patternBuff = new PatternBuff();
        patternBuff.devModel = devModel;
		// Vertex lists take 3 floats per vertex and texture lists 2, so 100 vertices copy 300 and
		// 200 floats, and each source array must hold at least that many.
		int size = pattern.m_nVertexTotal;

		patternBuff.verList = BufferUtil.getFloatBuffer(pattern.m_pfVertexList_3, 0, size * 3);
		patternBuff.verOriList = BufferUtil.getFloatBuffer(pattern.m_pfVertexOriList_3, 0, size * 3);
		patternBuff.coorList = BufferUtil.getFloatBuffer(pattern.m_pfTexCordList_2, 0, size * 2);

		size = pattern.m_nShieldVertexTotal;

		patternBuff.blackVerList = BufferUtil.getFloatBuffer(pattern.m_pfBlackVertexList_3, 0, size * 3);
		patternBuff.blackVerOriList = BufferUtil.getFloatBuffer(pattern.m_pfBlackVertexOriList_3, 0, size * 3);
		patternBuff.blackCoorList = BufferUtil.getFloatBuffer(pattern.m_pfBlackTexCordList_2, 0, size * 2);

		// 初始化顶点字节缓冲区 (18个float)
		patternBuff.verBoardList = ByteBuffer.allocateDirect(72)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		// 初始化材质坐标缓冲区 (12个float)
		patternBuff.coorBoardList = ByteBuffer.allocateDirect(48)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		return patternBuff;
	}
}
