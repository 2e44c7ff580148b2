/*
 * A mutable begin/end millisecond pair; XmScale treats zero as an open end.
 */
package com.nordaren.core.view.timeline;

//一段时间范围
public class XmTimeRect
{
   public long BeginTime;
   public long EndTime;

   public XmTimeRect(long pBeginTime, long pEndTime)
   {
      BeginTime = pBeginTime;
      EndTime = pEndTime;
   }
}
