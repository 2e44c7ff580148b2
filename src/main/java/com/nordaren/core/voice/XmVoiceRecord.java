/*
 * Records 8 kHz mono 16-bit microphone audio through Android's AudioRecord, converts each read
 * buffer to G.711 A-law bytes, and keeps the buffer's peak level as a 0–100 value. RecordInit must
 * run before RecordStart, RecordInputData and RecordStop, and RecordUninit releases the recorder.
 * The isInit flag gates those calls, and curAmplitude, written by each read, is what GetAmplitude
 * returns.
 */
package com.nordaren.core.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 录音接口
 */
public class XmVoiceRecord
{
	private AudioRecord m_record;
	private int micbufsize = 0;
	private int maxAmplitude = 32767;
	private int curAmplitude = 0;
	private boolean isInit = false;
	
	/**
	 * Indexed by sample magnitude shifted right by 4, so 2048 entries cover 0 to 32767.
	 */
	private static char alawTable[] = new char[2048];
	
	// G.711 A-law code of each 12-bit magnitude (sample >> 4), sign bit set; negative samples clear it
	static
	{
		for (int i = 0; i < alawTable.length; i++)
		{
			int seg = 0;
			// Example: i = 100 gives seg 3, mantissa (100 >> 2) & 0x0F = 9, code (0x30 | 9) ^ 0xD5
			// = 0xEC.
			while (seg < 7 && i >= (16 << seg))
				seg++;
			alawTable[i] = (char)(((seg << 4) | ((seg < 2 ? i : i >> (seg - 1)) & 0x0F)) ^ 0xD5);
		}
	}
	
	/**
	 * Reads little-endian 16-bit samples and writes one byte each, so out needs in.length / 2
	 * bytes; a trailing odd byte is ignored and the sample count is returned.
	 */
	public static int g711a_Encode(byte[] in, byte[] out)
	{
	    int index = 0;
	    int data_count = in.length / 2;
	    short out_data;
	    short in_data;
	    char ss1, nmasks;

	    for (int i = 0; i < data_count; i++)
	    {
	        in_data = (short)((in[index+1] << 8) | (in[index] & 0xff));
	        index += 2;
	        nmasks = 255;
	        if (in_data < 0)
	        {
	            // Clearing bit 7 marks the code as negative.
	            nmasks = 0x7F;
	            in_data = (short)-in_data;
	        }
	        // -32768 stays negative after negation, clamp it to the largest positive value
	        if (in_data == (short) 0x8000)
	        {
	            in_data = 0x7FFF;
	        }
	        // The largest magnitude 0x7FFF becomes 2047, the last table index.
	        out_data = (short)(in_data >> 4);

	        ss1 = alawTable[out_data];

	        out[i] = (byte)(ss1 & nmasks);
	    }
	    return data_count;
	}
	
	public void RecordInit()
	{
		if(!isInit)
		{
			isInit = true;
			try
			{
				// Size is in bytes; each RecordInputData call reads this many.
				micbufsize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				m_record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, micbufsize);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Log.d("AudioRecord", "--RecordInit--");
		}
	}
	
	public void RecordUninit()
	{
		if(isInit)
		{
			isInit = false;
			try
			{
				m_record.release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Log.d("AudioRecord", "--RecordUninit--");
		}
	}
	
	public int RecordStart()
	{
		// Returns -1 when not initialised, -2 when starting throws, 1 when started.
		int result = -1;
		if(isInit)
		{
			try
			{
				m_record.startRecording();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = -2;
				Log.d("AudioRecord", "--RecordStart -2--");
				return result;
			}
			result = 1;
			Log.d("AudioRecord", "--RecordStart 1--");
		}
		return result;
	}
	
	public void RecordStop()
	{
		if(isInit)
		{
			try
			{
				m_record.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Log.d("AudioRecord", "--RecordStop--");
		}
	}
	
	public byte[] RecordInputData()
	{
		byte[] micEncodeData = null;
		if(isInit)
		{
			byte[] mircData = new byte[micbufsize];
			// Half the size because each 16-bit sample becomes one A-law byte.
			micEncodeData = new byte[micbufsize / 2 ];
			int bufferReadResult = 0;
			try
			{
				bufferReadResult = m_record.read(mircData, 0, micbufsize);
				Log.d("AudioRecord", "--RecordInputData--"+bufferReadResult);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			g711a_Encode(mircData, micEncodeData);

			if (maxAmplitude != 0)
			{
				int channelCount = m_record.getChannelCount();
				
				int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
				int bytesPerSample = (AudioFormat.ENCODING_PCM_16BIT == audioFormat ? 16 : 8) / 8;
				int bytesPerFrame = channelCount * 2;  //音频帧
				// Counts only the bytes actually read, not the whole buffer.
				int frameCount = bufferReadResult / bytesPerFrame;
	
				int maxValue = 0;
				for (int sample = 0; sample < frameCount; sample++)
				{
					for (int pos = 0; pos < channelCount; pos++)
					{
						if (bytesPerSample == 2)
						{
							short value = (short) (((mircData[(sample + pos)*2+1] & 0xFF) << 8) | mircData[(sample + pos) * 2] & 0xFF);
							value = value < 0 ? (short) -value : value;
							maxValue = Math.max(value, maxValue);
						}
					}
				}
	
				if (maxValue > maxAmplitude)
				{
					maxValue = maxAmplitude;
				}
	
				// Example: a peak of 16384 gives 16384 * 100 / 32767 = 50.
				curAmplitude = maxValue * 100 / maxAmplitude;
			}
			return micEncodeData;
		}
		return micEncodeData;
	}
	
	public int GetAmplitude()
	{
		return curAmplitude;
	}
}
