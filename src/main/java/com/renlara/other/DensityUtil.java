package com.renlara.other;

import android.content.Context;

class DensityUtil {

	static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
