package com.nordaren.core.view.decoderView;

public interface IXmRender {

   int TEX_NULL = 0;
   int TEX_MAIN = 1;//MAIN
   int TEX_SUB = 2;//SUB
   int TEX_IMG = 3;//LOAD IMG
   int TEX_CUR = 4;//CURRENT TEX ID

   XmSurface getSurface(int id);//id : TEX_*
   boolean switchTexType(int get, int bindTo);//值为TEX_*，表示取get的surface并且绑定到bindTo这个ID上


}
