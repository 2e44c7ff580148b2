/*
 * Wraps an Android MediaCodec H.264 ("video/avc") decoder that renders decoded frames onto the
 * Surface held by an XmSurface. The constructor only stores the size and the SPS/PPS; start()
 * builds the codec, and inputMediaBuffer and outputMediaBuffer call it on first use. Input and
 * output use separate locks, so one thread can feed compressed data while another drains frames.
 * clear() and stop() take both locks, input first and then output, so they wait for any feed or
 * drain in progress. Nothing resets bStoped, so after stop() both feed and drain return false.
 */
package com.nordaren.core.view.decoderView;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.view.decoderView.data.BufferUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class XmCodec {
   private static final String TAG = "XmCodec";
   /**
    * 1000 * 150 = 150,000 microseconds, or 150 ms, is the wait used by both dequeueInputBuffer and
    * dequeueOutputBuffer.
    */
   private static final long timeoutUs = 1000* 150;

   private XmSurface mSurface;
   private int mWid, mHei;
   private MediaCodec mediaCodec;
   /**
    * Cached from getOutputBuffers after start and refreshed when the codec reports
    * INFO_OUTPUT_BUFFERS_CHANGED.
    */
   private ByteBuffer[] outputBuffers;

   /**
    * Set only after start succeeds; later start calls then return true at once.
    */
   private boolean bInit = false;
   private boolean bStoped = false;

   private ReentrantLock inputLock = new ReentrantLock();
   private ReentrantLock outputLock = new ReentrantLock();
   private boolean bDebug = true;

   /**
    * Set when the decoder reports INFO_OUTPUT_FORMAT_CHANGED and never cleared here;
    * XmCodecOutRunnable reads it through getIsFormatChanged.
    */
   private boolean isFormatChanged = false;
   private ByteBuffer mSps_bytebuffer, mPps_bytebuffer;

   /**
    * The SPS and PPS bytes are wrapped now and passed to the format as csd-0 and csd-1 in start.
    */
   public XmCodec(XmSurface s, int w,int h, byte[] sps, byte[] pps ){
      isWrited = false;
      mSurface = s;
      mWid = w;
      mHei = h;
      mSps_bytebuffer = BufferUtil.getByteBuffer(sps);
      mPps_bytebuffer = BufferUtil.getByteBuffer(pps);
   }

   public boolean equalsSize(int wid,  int hei){
      if (mWid==wid&&mHei==hei){
         return true;
      }
      return false;
   }

   /**
    * Scans MediaCodecList in index order and returns the name of the first decoder that lists
    * mimeType, compared ignoring case, or null if none does.
    */
   private String selectDecoder(String mimeType) {
      for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
         MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

         if (info.isEncoder()) {
            continue;
         }

         String[] types = info.getSupportedTypes();
         for (String type : types) {
            if (type.equalsIgnoreCase(mimeType)) {
               return info.getName();
            }
         }
      }
      return null;
   }


   /**
    * Synchronized because the input and output paths call this under different locks; with the
    * bInit check, the second caller returns true instead of building a second codec. The maximum
    * input size is width times height, for example 1280 x 720 = 921,600 bytes.
    */
   public synchronized boolean start(){
      if (bInit) {
         return true;
      }
      boolean bRet = true;
      MediaFormat mediaFormat = null;
      mediaFormat = MediaFormat.createVideoFormat("video/avc", mWid, mHei);
      mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mWid * mHei);
      mediaFormat.setByteBuffer("csd-0", mSps_bytebuffer);
      mediaFormat.setByteBuffer("csd-1", mPps_bytebuffer);

      if (mediaFormat != null) {
         String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

         String decode_name = selectDecoder(mime);

         // An exception from either factory call is only logged; mediaCodec then stays null and
         // start returns false.
         try {
            // The named codec is released at once, so the codec in use is always the one
            // createDecoderByType picks for the mime.
            MediaCodec namedCodec = MediaCodec.createByCodecName(decode_name);
            namedCodec.release();
            mediaCodec = MediaCodec.createDecoderByType(mime);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (mediaCodec != null) {
            try {
               // Passing the surface makes the codec render frames to it instead of to readable
               // buffers.
               mediaCodec.configure(mediaFormat, mSurface.getmSurface(), null, 0);
            } catch (Exception e) {
               e.printStackTrace();
               // Releases and clears mediaCodec, so a later start creates a new codec.
               mediaCodec.release();
               mediaCodec = null;
               return false;
            }
            // If start or getOutputBuffers throws, the codec is released and nulled, so bInit
            // stays false and a later call can retry.
            try {
               mediaCodec.start();
               outputBuffers = mediaCodec.getOutputBuffers();
            } catch (Exception e) {
               e.printStackTrace();
               mediaCodec.release();
               mediaCodec = null;
            }
            if (mediaCodec != null) {
               bInit = true;
            } else {
               bRet = false;
            }
         } else {
            bRet = false;
         }
      }else{
         bRet = false;
      }
      return  bRet;
   }

   /**
    * Flush drops queued input and pending output but keeps the configuration.
    */
   public void clear(){
      inputLock.lock();
      outputLock.lock();
      if (mediaCodec!=null){
         try {
            mediaCodec.flush();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      outputLock.unlock();
      inputLock.unlock();
   }

   /**
    * Even if stop or release throws, mediaCodec is nulled and bStoped is set, so later feeds and
    * drains return before touching the codec.
    */
   public  void stop(){
      inputLock.lock();
      outputLock.lock();
      if (mediaCodec!=null){
         try {
            mediaCodec.stop();
            mediaCodec.release();
         } catch (Exception e) {
            e.printStackTrace();
         }
         mediaCodec = null;
      }
      bStoped = true;
      outputLock.unlock();
      inputLock.unlock();

   }

   /**
    * Returns null before a successful start and after stop.
    */
   public MediaCodec get(){
      return mediaCodec;
   }

   /**
    * Copies size bytes from pSrc at offset into one dequeued input buffer and queues them with
    * time 0 and no flags. Returns false if stopped, if the codec can't start, if no buffer frees
    * within 150 ms, or on any codec exception. Every path unlocks before returning.
    */
   public boolean inputMediaBuffer(final byte[] pSrc, final int offset, final int size){
      inputLock.lock();
      if (bStoped){
         inputLock.unlock();
         return false;
      }
      if (!bInit&&!start()){
         inputLock.unlock();
         return false;
      }
      try {
         ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
         int inputBufferIdx = mediaCodec.dequeueInputBuffer(timeoutUs);
         if (inputBufferIdx >= 0) {
            ByteBuffer inBuffer = inputBuffers[inputBufferIdx];

            // If size exceeds the buffer's remaining space, put throws BufferOverflowException,
            // which the outer catch turns into false.
            inBuffer.put(pSrc, offset, size);
            try {
               mediaCodec.queueInputBuffer(inputBufferIdx, 0, size, 0, 0);
            }catch (Exception e){
               e.printStackTrace();
               inputLock.unlock();
               return false;
            }
         } else {
            inputLock.unlock();
            return false;
         }
      }catch (Exception e){
         e.printStackTrace();
         inputLock.unlock();
         return false;
      }
      inputLock.unlock();
      return true;
   }

   public boolean getIsFormatChanged(){
      return isFormatChanged;
   }

   private boolean isWrited = false;
   /**
    * Drains one decoded buffer and releases it with render set to true, which sends the frame to
    * the surface. Returns true after releasing a frame and false on INFO_TRY_AGAIN_LATER. A
    * buffers-changed or format-changed report updates state and retries with a recursive call,
    * whose result is returned.
    */
   public boolean outputMediaBuffer(){
      int outBufferIdx = -1;
      outputLock.lock();
      if (bStoped){
         outputLock.unlock();
         return false;
      }
      if (!bInit&&!start()){
         outputLock.unlock();
         return false;
      }

      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      try {
         outBufferIdx = mediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
      }catch (Exception e){
         e.printStackTrace();
         outputLock.unlock();
         return false;
      }
      if (outBufferIdx >= 0) {
         // Reports "DecodeSuccess" through the system event distributor for the first decoded
         // frame only.
         if (bDebug){
            bDebug = false;
            XmSysEventDistributor sysEventDistributor = (XmSysEventDistributor) XmSystem.getInstance().xmGetSysEventDistributor();
            sysEventDistributor.printDebugMsg("DecodeSuccess ");
         }
         outBuffDeal(outBufferIdx,outputBuffers,bufferInfo);
         try {
            mediaCodec.releaseOutputBuffer(outBufferIdx, true);
         }catch (Exception e){
            e.printStackTrace();
            outputLock.unlock();
            return false;
         }
         if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
         }

      }else if (outBufferIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
         outputBuffers = mediaCodec.getOutputBuffers();
         // Unlocking before the recursive call keeps the reentrant hold count balanced, because
         // each call unlocks only once.
         outputLock.unlock();
         return  outputMediaBuffer();
      } else if (outBufferIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
         isFormatChanged = true;
         outputLock.unlock();
         return  outputMediaBuffer();
      } else if (outBufferIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
         outputLock.unlock();
         return false;
      }
      // Any other negative index also reaches this point and returns true.
      outputLock.unlock();
      return true;
   }

   public XmSurface getmSurface() {
      return mSurface;
   }

   public int getmWid() {
      return mWid;
   }

   public int getmHei() {
      return mHei;
   }

   private void outBuffDeal(int bufferId, ByteBuffer[] buffers, MediaCodec.BufferInfo bufferInfo){
      if (bufferId>=0&&buffers!=null&&bufferId<buffers.length&&bufferInfo!=null&&!isWrited){

      }

   }
}
