/*
 * Background task that extracts the zip pages from startPage to endPage through
 * Decompress.unzipFromTo. IOExceptions are only printed, and the result is always null.
 */
package com.example.gin.MangaLatte;

import android.os.AsyncTask;

import java.io.IOException;

public class ZipWorkerTaskFromTo extends AsyncTask<Integer, Void, byte[]> {
    String zipFile;
    String zipLocation;
    int startPage;
    int endPage;

    public ZipWorkerTaskFromTo(  String zipFile,String zipLocation, int startPage, int endPage) {
        this.zipFile=zipFile;
        this.zipLocation=zipLocation;
        this.startPage = startPage;
        this.endPage=endPage;

    }
    @Override
    protected byte[] doInBackground(Integer...params) {
        // A fresh Decompress is built on the background thread for each run.
        Decompress decompress= new Decompress(zipFile,zipLocation,false);
        try {
            decompress.unzipFromTo(startPage,endPage);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    protected void onPostExecute(byte[] result) {
    }

}
