/*
 * Decodes image bytes into a Bitmap, optionally shrinking it to fit a pixel budget and a minimum
 * side length. computeScale derives a raw scale from the sizes read by a bounds-only decode.
 * sampleSize rounds that scale up to a power of two up to 8, or to a multiple of 8 above that.
 * decodeBytes then decodes again with that sample size, adding density scaling when needed.
 */
package com.kk.offerwall.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapLoader {
	
	/**
	 * For example, a raw scale of 3 becomes 4 and 5 becomes 8, while 13 becomes (13 + 7) / 8 * 8 =
	 * 16; a raw scale of 1 or less gives 1.
	 */
	public static int sampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int scale = computeScale(options, minSideLength, maxNumOfPixels);
	    if(scale <= 8) {
	    	int powerOfTwo = 1;
	        while (powerOfTwo < scale)
	        	powerOfTwo <<= 1;
	        return powerOfTwo;
	    } else {
	    	return (scale + 7) / 8 * 8;
	    }
	}
	
	public static Bitmap decodeBytes(byte[] data, boolean adjustSize, int minSideLength, int maxNumOfPixels) {
		Bitmap resultBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (adjustSize) {
			// This first decode only fills outWidth and outHeight for computeScale and allocates
			// no pixels.
			options.inJustDecodeBounds = true;
	        BitmapFactory.decodeByteArray(data, 0, data.length, options);
	        options.inSampleSize = sampleSize(options, minSideLength, maxNumOfPixels);
	        
			try {
	            // The field is looked up by reflection, so if it is absent the exception is
	            // swallowed and decoding goes on without it.
	            Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
	            inNativeAlloc.setBoolean(options, true);
			} catch (Exception ex) {
			}
			
			// imageSize is the side of a square holding the sampled pixel count, and desiredSize
			// is the side of one holding the budget. For example, 1000x1000 sampled by 8 gives
			// 125, and a budget of 40000 gives 200, so the decoder scales by the ratio of 200 to
			// 125.
			double imageSize = Math.sqrt((options.outWidth * options.outHeight) / Math.pow(options.inSampleSize, 2));
			double desiredSize = Math.sqrt(maxNumOfPixels);
			if (options.inSampleSize > 1 || imageSize > desiredSize) {
				options.inDensity = (int)imageSize;
				options.inTargetDensity = (int)desiredSize;
				options.inScaled = true;
			}
			
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			
	        ByteArrayInputStream inputStream = null;
	        try {
	        	inputStream = new ByteArrayInputStream(data);
	        	// An OutOfMemoryError is swallowed, so the method returns null.
	        	resultBitmap = BitmapFactory.decodeStream(inputStream, null, options);
	        } catch(OutOfMemoryError ex) {
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	    	} finally {
	    		try {
	    			inputStream.close();
	    		} catch(IOException ex) {}
	    	}
		} else {
			// Without adjustSize the bytes are decoded once, at full size.
			options.inPurgeable = true;
			options.inInputShareable = true;
			resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		
		return resultBitmap;
	}
	
	/**
	 * A value of -1 turns a limit off. lowerBound is the reduction needed to meet the pixel
	 * budget, and upperBound is the largest reduction that keeps both sides at least
	 * minSideLength. For example, 800x600 with minimum side 100 and no budget gives lowerBound 1
	 * and upperBound min(8, 6) = 6, so the result is 6.
	 */
	private static int computeScale(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
	    double h = options.outHeight;
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.floor(Math.sqrt(w * h / maxNumOfPixels));
	    int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor((w / minSideLength)), Math.floor((h / minSideLength)));
	    if(upperBound >= lowerBound) {
	    	if (maxNumOfPixels == -1 && minSideLength == -1) return 1;
	    	else if(minSideLength == -1) return lowerBound;
	    	else return upperBound;
	    }
	    return lowerBound;
	}

}
