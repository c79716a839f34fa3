/*
 * Draws the floating icon bitmap for the left or right side with a pulsing alpha. Each onDraw
 * moves the alpha 5 steps toward one bound and then calls postInvalidate, so the view redraws
 * without pause. The bitmap is chosen by side and scaled with DisplayUtils.scaleBitmap to 40 by
 * 80.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nb.bl.constants.BitmapResources;
import com.nb.bl.constants.DisplayUtils;

public class PulseIconView extends View {
	
	private Context context;
	
	Bitmap iconBitmap;
	private int side;
	boolean alphaDecreasing = true; // phase of the alpha gradient
	
	public int startOffset = 0;
	/**
	 * Vertical offset at which the bitmap is drawn; 0 draws it at the top.
	 */
	public int offsetY = 0;
	
	/** Instantiates this view and decodes the image it needs to use
	 * @param side 1 for the left side, 2 for the right side
	 */
	public PulseIconView(Context context, int side) {
		super(context);
		this.context = context;
		this.side = side;
		// load image for window
		if(side == 1) {
			try {
				this.iconBitmap = BitmapResources.getBitmap(context, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(side == 2) {
			try {
				this.iconBitmap = BitmapResources.getBitmap(context, 5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		iconBitmap = DisplayUtils.scaleBitmap(iconBitmap, context, 40, 80);
	}
	

	private int alphaStep = 5;
    private int alpha = 255;

	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
        Paint alphaPaint = new Paint();
        // Trace: falling from 255, the alpha passes 100 (not below 100) and reaches 95, then
        // rises. Rising, it reaches 255 and turns back down on the next frame. Drawn alpha
        // therefore stays between 95 and 255.
        if(alpha > 250) {
        	alphaDecreasing = true;
        } else if(alpha < 100) {
        	alphaDecreasing = false;
        }
        if(alphaDecreasing) {
        	alpha -= alphaStep;
        } else {
        	alpha += alphaStep;
        }
        alphaPaint.setAlpha(alpha);
        // draw the image
    	if(iconBitmap != null) {
    		if(side == 1) {
    			// The bitmap is shifted 3dp toward the screen edge: left for side 1, right for
    			// side 2.
    			canvas.drawBitmap(iconBitmap, DisplayUtils.dip2px(context, -3), offsetY, alphaPaint);
    		} else if (side == 2) {
    			canvas.drawBitmap(iconBitmap, DisplayUtils.dip2px(context, 3), offsetY, alphaPaint);
    		}
    	}
    	// continue pulse
    	this.postInvalidate();
	}

}
