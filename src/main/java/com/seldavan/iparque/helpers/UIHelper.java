package com.seldavan.iparque.helpers;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UIHelper {
	/**
	 * Sets the color of the StatusBar. If this function is called in a
	 * version lower than Lollipop it won't have any effect.
	 * @param color The color of the StatusBar as an integer without alpha.
	 */
	@TargetApi(21)
	public static void setStatusBarColor(Window window, int color){
		// A color of 0 is treated as "no color" and leaves the status bar untouched, and on API
		// levels below 21 the call does nothing.
		if(window != null && color != 0 && Build.VERSION.SDK_INT >= 21){
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			float[] hsvColor = new float[3];
		    Color.colorToHSV(color, hsvColor);
		    // This scales the brightness (V) down by 20% so the bar is darker than the given
		    // color. For example, V = 1.0 becomes 0.8.
		    hsvColor[2] *= 0.8f;
			window.setStatusBarColor(Color.HSVToColor(hsvColor));
		}
	}
	
	public static RectF calculeRectOnScreen(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// The rectangle uses the measured size, so it has zero width and height until the view has
		// been measured.
		RectF rect = new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
		return rect;
	}
}
