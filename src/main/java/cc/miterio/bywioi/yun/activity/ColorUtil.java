/*
 * Converts colours between RGB (0-255 per channel) and HSL, where hue, saturation and lightness
 * each use a 0-240 scale. The RGB to HSL direction uses integer arithmetic and rounds by adding
 * half the divisor before dividing. The HSL to RGB direction returns unrounded floats. HueToRGB
 * maps one shifted hue onto a channel level for hsl2Rgb.
 */
package cc.miterio.bywioi.yun.activity;

/**
 * 根据RGB转换成HSL值，HSL值（色度，饱和度，亮度）
 */
public class ColorUtil {
	// /////////////////////////////////////////////////////////////////////////////
	//
	// rgb2Hsl() -------------------- 由 rgb 值求 hsl 值
	// 参数：r,g,b rgb原始颜色，输入 0-255
	// h, 色度，色彩的属性，是由特征波长来决定的。
	// s, 饱和度，颜色的纯度，即掺入白光的程度。
	// l 亮度，颜色的明亮度。
	// //////////////////////////////////////////////////////////////////////////////
	private static int HSLMAX = 240 ;   /* H, L, S 0-240 */  
	private static int RGBMAX = 255;   /* R,G, B 0-255 */
	/**
	 * Hue reported for greys: 240 * 2 / 3 = 160.
	 */
	private static int UNDEFINED = HSLMAX*2/3; 
	
	/**
	 * Returns {H, S, L} as whole numbers stored in floats.
	 */
	public static float[] rgb2Hsl(int R, int G, int B) {
		float[] hslValue = new float[3];
		int H = 0;/* 色度 0-HSLMAX */ 
		int L = 0;/* 亮度 */
		int S = 0;/* 饱和度 */
		int cMax, cMin;  /* 最大或最小 */
		int Rdelta, Gdelta, Bdelta; /* 现在跟最大的差*/

		cMax = Math.max(Math.max(R, G), B);
		cMin = Math.min(Math.min(R, G), B);

		// Lightness is the rounded mean of max and min. For white, (510 * 240 + 255) / 510 = 240.
		// For pure red it is 120.
		L = ( ( ( cMax + cMin) * HSLMAX) + RGBMAX )/ (2* RGBMAX);  

		if (cMax == cMin) {/* 没有饱和度，H 未定义 */
			S = 0;
			H = ( UNDEFINED);
		} else {
			// The divisor depends on the lightness half. For pure red, L = 120 takes the first
			// form: (255 * 240 + 127) / 255 = 240.
			if (L <= (HSLMAX/2) )              /* 按亮度计算 S */
				S = ( ( (cMax - cMin) * HSLMAX) + ( (cMax + cMin) / 2) )
					/ (cMax + cMin);
			else
				S = ( ( (cMax - cMin) * HSLMAX) + ( (2* RGBMAX - cMax - cMin) / 2) )
					/ (2* RGBMAX - cMax - cMin);

			/* 每一个颜色  Compute H*/
			Rdelta = ( ( (cMax - R) * (HSLMAX/6) ) + ( (cMax - cMin) / 2) )
				/ (cMax - cMin);
			Gdelta = ( ( (cMax - G) * (HSLMAX/6) ) + ( (cMax - cMin) / 2) )
				/ (cMax - cMin);
			Bdelta = ( ( (cMax - B) * (HSLMAX/6) ) + ( (cMax - cMin) / 2) )
				/ (cMax - cMin);

			// Hue starts from the sector of the largest channel (0, 80 or 160), adjusted by the
			// other two deltas. For pure red, Bdelta = Gdelta = 40, so H = 0.
			if (R == cMax)
				H = Bdelta - Gdelta;
			else if (G == cMax)
				H = (HSLMAX/3) + Rdelta - Bdelta;
			else /* B == cMax */
				H = (2*HSLMAX/3) + Gdelta - Rdelta;

			// Brings a negative or oversized hue back into 0-240.
			if (H < 0)
				H = H + HSLMAX;
			if (H > HSLMAX)
				H = H- HSLMAX;
		}
		hslValue[0] = H;
		hslValue[1] = S;
		hslValue[2] = L;
		return hslValue;
	}
	
	/**
	 * Inputs use the 0-240 scale. Outputs are 0-255 floats in R, G, B order. S = 0 gives a grey
	 * where every channel is L * 255 / 240 (L = 240 gives 255).
	 */
	public static float[] hsl2Rgb(float H, float S, float L) {
		float[] rgb = new float[3];
		float R, G, B;   /* rgb原始*/
		float Magic1, Magic2;  /* 计算它*/
		if (0==S){
			B =  L * RGBMAX / HSLMAX;
			G = B ;
			R = B ;
			if (H != UNDEFINED) {
				
			}
		} else {
			// Magic2 is the upper channel level and Magic1 the lower. Each channel's value lies
			// between them.
			if (L <= (HSLMAX/2))
				Magic2 = (L * ( HSLMAX + S) + (HSLMAX/2))/ HSLMAX;
			else
				Magic2 = L + S - (L * S + (HSLMAX/2))/ HSLMAX;
			Magic1 = 2 * L- Magic2;
			// Red samples the hue shifted by +80 and blue by -80, which are a third of the circle
			// either side of green.
			R = (HueToRGB(Magic1,Magic2,H + (HSLMAX/3)) *  RGBMAX + (HSLMAX/2))/HSLMAX;       
			G = (HueToRGB(Magic1, Magic2, H) *  RGBMAX + (HSLMAX/2))/ HSLMAX;    
			B = (HueToRGB(Magic1, Magic2,H - (HSLMAX/3)) *  RGBMAX + (HSLMAX/2))/ HSLMAX;  
		}
		rgb[0] = R;
		rgb[1] = G;
		rgb[2] = B;
		return rgb;
	}
	
	/* RGB和 HSL 之间 */
	private static float HueToRGB( float Magic1, float Magic2, float Hue){
		// Wraps the hue once, then steps through a ramp up below 40, a flat Magic2 below 120, a
		// ramp down below 160, and Magic1 above that.
		if(Hue < 0) Hue = Hue + HSLMAX;
		if(Hue > HSLMAX) Hue = Hue - HSLMAX;
		if(Hue < (HSLMAX/6) ) return (Magic1 + (((Magic2 - Magic1)*Hue + (HSLMAX/12)) /(HSLMAX/6) ) ) ;
		if(Hue < (HSLMAX/2) ) return (Magic2 ) ;
		if(Hue < (2*HSLMAX/3) ) return (Magic1 + (((Magic2 - Magic1) * ((2*HSLMAX/3)-Hue) + (HSLMAX/12)) / (HSLMAX/6) ));
			else return ( Magic1 ) ;
	}
	
}
