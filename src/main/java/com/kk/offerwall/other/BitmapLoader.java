package com.kk.offerwall.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapLoader {
	
	public static int sampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {
		int scale = computeScale(options, dstWidth, dstHeight);
	    if(scale <= 8) {
	    	int powerOfTwo = 1;
	        while (powerOfTwo < scale)
	        	powerOfTwo <<= 1;
	        return powerOfTwo;
	    } else {
	    	return (scale + 7) / 8 * 8;
	    }
	}
	
	public static Bitmap decodeBytes(byte[] data, boolean adjustSize, int dstWidth, int dstHeight) {
		Bitmap resultBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (adjustSize) {
			options.inJustDecodeBounds = true;
	        BitmapFactory.decodeByteArray(data, 0, data.length, options);
	        options.inSampleSize = sampleSize(options, dstWidth, dstHeight);
	        
			try {
	            Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
	            inNativeAlloc.setBoolean(options, true);
			} catch (Exception ex) {
			}
			
			double imageSize = Math.sqrt((options.outWidth * options.outHeight) / Math.pow(options.inSampleSize, 2));
			double desiredSize = Math.sqrt(dstHeight);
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
			options.inPurgeable = true;
			options.inInputShareable = true;
			resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		
		return resultBitmap;
	}
	
	private static int computeScale(BitmapFactory.Options options, int dstWidth, int dstHeight) {
		double w = options.outWidth;
	    double h = options.outHeight;
	    int maxNumOfPixels = (dstHeight == -1) ? 1 : (int) Math.floor(Math.sqrt(w * h / dstHeight));
	    int minSideLength = (dstWidth == -1) ? 128 : (int) Math.min(Math.floor((w / dstWidth)), Math.floor((h / dstWidth)));
	    if(minSideLength >= maxNumOfPixels) {
	    	if (dstHeight == -1 && dstWidth == -1) return 1;
	    	else if(dstWidth == -1) return maxNumOfPixels;
	    	else return minSideLength;
	    }
	    return maxNumOfPixels;
	}

}
