/*
 * Decodes one page image off the UI thread. If the target view still exists, it stores the bitmap
 * in the adapter's myList at index page and shows it. A first decode with argument 4 only decides
 * orientation. Landscape pages are then decoded again with doublePageSize and rotated 90 degrees;
 * portrait pages are decoded with singlePageSize.
 */
package com.example.gin.MangaLatte;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<TouchImageView> imageViewReference;
    ImageAdapter adapter;
    private File myFile = null;
    private byte[] byteFile = null;
    int page = 0;
    public BitmapWorkerTask(ImageAdapter adapter,TouchImageView imageView, int page, File myFile) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<TouchImageView>(imageView);
        this.adapter = adapter;
        this.myFile = myFile;
        this.page = page;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        Bitmap bitmap = null;
        // A missing file or a failed probe decode returns null, which onPostExecute ignores, so
        // the view keeps whatever it showed before.
        if (!myFile.exists()) {
            return bitmap;
        }
        Bitmap myTmpBitmap = MyBitmap.decodeFile(myFile, 4);
        if(myTmpBitmap == null){
            return bitmap;
        }
        if (myTmpBitmap.getWidth() > myTmpBitmap.getHeight()) {
            bitmap = MyBitmap.decodeFile(myFile, MyGlobalVariables.doublePageSize);
            bitmap = MyBitmap.rotateBitmap(bitmap,90f);
        } else {
            bitmap = MyBitmap.decodeFile(myFile, MyGlobalVariables.singlePageSize);
        }

        return bitmap;
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageViewReference != null && bitmap != null) {
            final TouchImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // The list slot at page is replaced before the change notification, so the adapter
                // sees the new bitmap when it redraws.
                adapter.myList.set(page, bitmap);
                imageView.setImageBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
