/*
 * Background task that extracts zip pages starting at pageNum, for numOfPages pages, through
 * Decompress.unzipFromRight. It returns null, so its only effect is what the extraction writes.
 */
package com.example.gin.MangaLatte;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class ZipWorkerTask extends AsyncTask<Integer, Void, byte[]> {
    int pageNum;
    int numOfPages;
    String zipFile;
    String zipLocation;
    /**
     * Passed into unzipFromRight, so a flag set on this object is seen by that running extraction.
     */
    CancelClass cancelClass = new CancelClass();
    public ZipWorkerTask(  String zipFile,String zipLocation, int pageNum, int numPages) {
        this.zipFile=zipFile;
        this.zipLocation=zipLocation;
        this.numOfPages = numPages;
        this.pageNum=pageNum;
    }
    @Override
    protected byte[] doInBackground(Integer...params) {
        // A fresh Decompress is built for each run, on the background thread.
        Decompress decompress= new Decompress(zipFile,zipLocation,false);

        Log.d("doInBackground", "doInBackground");
        try {

            decompress.unzipFromRight(pageNum,numOfPages,cancelClass);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    protected void onPostExecute(byte[] result) {
    }

    public class CancelClass {
        public Boolean isCanceled = false;

        public CancelClass() {
        }
    }

}
