/*
 * Decodes page images from a path, a File or a byte array, using a power-of-two subsample chosen
 * from the image bounds, and rotates bitmaps. Each decoder reads only the bounds first, picks the
 * sample size, decodes, and retries with a target 50 smaller when either side of the result
 * exceeds 4096 pixels.
 */
package com.example.gin.MangaLatte;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MyBitmap 
{
	public static Bitmap decodeStringFile(String path, int THUMBNAIL_SIZE)
	{
		try
		{
			File f = new File(path);
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream bounds = new FileInputStream(f);
			BitmapFactory.decodeStream(bounds, null, o);
			bounds.close();

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Scale doubles while both halved sides still reach the target. For 2000x3000 with
			// target 700 it stops at scale 2, since 500 is below 700, giving about 1000x1500.
			int scale = 1;
			while (true)
			{
				if (width_tmp / 2 < THUMBNAIL_SIZE || height_tmp / 2 < THUMBNAIL_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			if(bitmap != null) {

				if(bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
					// The retry goes through decodeFile rather than this method, so it also
					// decodes as RGB_565.
					bitmap = decodeFile(f,THUMBNAIL_SIZE-50);
				}
			}
			return bitmap;
		} catch (IOException e)
		{
		}
		return null;
	}

	public static Bitmap decodeFile(File f, int THUMBNAIL_SIZE)
	{
		try
		{
			// A missing file returns null without opening a stream.
			if(f.exists())
			{
				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				// RGB_565 uses two bytes per pixel and has no alpha.
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				FileInputStream bounds = new FileInputStream(f);
				BitmapFactory.decodeStream(bounds, null, o);
				bounds.close();

				// Find the correct scale value. It should be the power of 2.
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				while (true)
				{
					if (width_tmp / 2 < THUMBNAIL_SIZE || height_tmp / 2 < THUMBNAIL_SIZE)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inPreferredConfig = Bitmap.Config.RGB_565;
				FileInputStream fis = new FileInputStream(f);
				if(fis == null) {
					Log.d("Testing", "fis = null ");
				}
				Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);
				fis.close();
				if(bitmap != null) {
					if(bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
						// Each retry lowers the target by 50 and repeats until both sides fit
						// within 4096.
						bitmap = decodeFile(f,THUMBNAIL_SIZE-50);
					}
				}
				return bitmap;
			}
			else {
				return null;
			}
		} catch (IOException e)
		{
			// IO failures are logged and give null, the same as a missing file.
			Log.d("MyException", "Exception" + e);
			return null;
		}
	}

	public static Bitmap decodeByteArray(byte[] array, int THUMBNAIL_SIZE)
	{
		// decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(array,0,array.length, o);

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true)
		{
			if (width_tmp / 2 < THUMBNAIL_SIZE || height_tmp / 2 < THUMBNAIL_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap tmp = BitmapFactory.decodeByteArray(array, 0, array.length, o2);
		if(tmp != null && (tmp.getHeight() > 4096 || tmp.getWidth() > 4096)) {
			tmp = decodeByteArray(array, THUMBNAIL_SIZE-50);
		}
		return tmp;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float angle)
	{
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);

		// Filtering is on; for 90 degrees the width and height swap.
		return Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
