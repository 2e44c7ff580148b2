/*
 * Lets a timeline element paint itself; XmScale implements it.
 */
package com.nordaren.core.view.timeline;

import android.graphics.Canvas;

// 时间轴绘制接口
public interface XmShape
{
   void onDraw(Canvas canvas);
}
