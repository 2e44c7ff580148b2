/*
 * Runs the drain loop for an XmCodec on its own thread. While a codec is set, run calls
 * outputMediaBuffer and then sleeps 20 ms. While none is set, it waits on a condition. setCodec
 * with a non-null codec and exit both signal that condition, and exit also sets bexit so the loop
 * ends.
 */
package com.nordaren.core.view.decoderView;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class XmCodecOutRunnable implements Runnable {

   private XmCodec mediaCodec;

   private ReentrantLock lock = new ReentrantLock();
   private Condition mCodeWaitCondition = lock.newCondition();
   private boolean bexit = false;

   public void setCodec(XmCodec  param){
      mediaCodec = param;
      if (mediaCodec!=null){
         lock.lock();
         try {
            mCodeWaitCondition.signalAll();
         }catch (Exception e){
            e.printStackTrace();
         }
         lock.unlock();
      }

   }

   public void exit(){
      bexit = true;
      lock.lock();
      try {
         mCodeWaitCondition.signalAll();
      }catch (Exception e){
         e.printStackTrace();
      }
      lock.unlock();
   }

   @Override
   public void run() {
      while(!bexit){
         if (mediaCodec!=null){
            try {
               // If a drain returns false and no format change has been seen, one more drain is
               // tried before the sleep; exceptions are ignored.
               if (!mediaCodec.outputMediaBuffer()&&!mediaCodec.getIsFormatChanged()){
                  mediaCodec.outputMediaBuffer();
               }
            }catch (Exception e){

            }
            try {
               Thread.sleep(20);
            }catch (Exception e){
               e.printStackTrace();
               continue;
            }

         }else{
            lock.lock();
            try {
               // Rechecked under the lock so the loop does not wait when setCodec or exit already
               // changed their field before signalling.
               if (mediaCodec==null&&!bexit){
                  mCodeWaitCondition.await();
               }
            }catch (Exception e){
               e.printStackTrace();
            }
            lock.unlock();
         }
      }
   }


}
