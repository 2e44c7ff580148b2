/*
 * Copies Java arrays into direct NIO buffers in native byte order, each rewound to position 0 so a
 * reader starts at the first element.
 */
package com.nordaren.core.view.decoderView.data;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class BufferUtil {
	public static ByteBuffer getByteBuffer(byte[] data){
		// 分配自定义缓冲区
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length);
		// 设定使用本机字节顺序
		vbb.order(ByteOrder.nativeOrder());
		// 将数据写入ByteBuffer
		vbb.put(data);
		((Buffer) vbb).position(0);
		return vbb;
	}
	
	/**
	 * Four bytes per float, so a 3-element array gets a 12-byte buffer whose capacity is 3 floats.
	 */
	public static FloatBuffer getFloatBuffer(float[] data){
		// 分配自定义缓冲区
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
		// 设定使用本机字节顺序
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fbb = vbb.asFloatBuffer();
		// 将数据写入FloatBuffer
		fbb.put(data);
		((Buffer) fbb).position(0);
		return fbb;
	}


	/**
	 * Capacity follows the whole array, not nCopyCount: with 10 floats, nStart 2 and nCopyCount 3,
	 * data[2..4] fill the first three slots, the other seven stay zero and the limit stays 10. A
	 * range past the array end throws IndexOutOfBoundsException.
	 */
	public static FloatBuffer getFloatBuffer(float[] data, int nStart, int nCopyCount){
		// 分配自定义缓冲区
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
		// 设定使用本机字节顺序
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fbb = vbb.asFloatBuffer();
		// 将数据写入FloatBuffer
		fbb.put(data, nStart, nCopyCount);
		((Buffer) fbb).position(0);
		return fbb;
	}
	
	public static IntBuffer getIntBuffer(int[] data){
		// 分配自定义缓冲区
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
		// 设定使用本机字节顺序
		vbb.order(ByteOrder.nativeOrder());
		IntBuffer fbb = vbb.asIntBuffer();
		// 将数据写入IntBuffer
		fbb.put(data);
		((Buffer) fbb).position(0);
		return fbb;
	}
	
	/**
	 * Two bytes per short, so the byte capacity is twice the array length.
	 */
	public static ShortBuffer getShortBuffer(short[] data){
		// 分配自定义缓冲区
		ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 2);
		// 设定使用本机字节顺序
		vbb.order(ByteOrder.nativeOrder());
		ShortBuffer sbb = vbb.asShortBuffer();
		// 将数据写入ShortBuffer
		sbb.put(data);
		((Buffer) sbb).position(0);
		return sbb;
	}
}
