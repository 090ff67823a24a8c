/*
 * Background task that extracts one batch of RAR pages by calling DecompressRar.unzipTen at
 * pageNum. It then starts another task of the same kind for the next batch, so batches run as a
 * chain on the thread pool. The chain stops when the next page number leaves the allowed range or
 * the shared cancel flag is set. No bitmap is produced: doInBackground always returns null.
 */
package com.example.gin.MangaLatte;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.github.junrar.Archive;

public class RarWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

    int pageNum;
    int size;
    boolean isReversed;
    String zipFile;
    String location;
    Archive arc;
    DecompressRar decompress;


    public RarWorkerTask(  DecompressRar decompress, Archive arc, String zipFile, String location, int pageNum, int sizeOfArchive, boolean isReversed) {
        try {
            this.pageNum = pageNum;
            this.arc = arc;
            this.decompress = decompress;
            this.location = location;
            this.zipFile = zipFile;
            this.size = sizeOfArchive;
            this.isReversed = isReversed;
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected Bitmap doInBackground(Integer... params) {


        // Checked at the start of each link, so setting the flag stops the chain at the next
        // batch.
        if(decompress.cancelClass.isCanceled){
            return null;
        }
        decompress.unzipTen(pageNum);
        int newPageNum;
        // Forward steps are loadNumOfPages*5 and backward steps are loadNumOfPages. With
        // loadNumOfPages 10, page 0 goes to 50 forward, and page 30 goes to 20 in reverse.
        if(!isReversed)newPageNum=pageNum+(decompress.loadNumOfPages*5);
        else newPageNum=pageNum-decompress.loadNumOfPages;

        // Chain the next batch while it is still within the archive
        if ( newPageNum<= size && newPageNum>=0-decompress.loadNumOfPages) {
            // The lower bound lets reverse runs go one step below zero. With loadNumOfPages 10,
            // page 5 chains to -5, and -5 then gives -15, which stops.
            RarWorkerTask nextTask = new RarWorkerTask(decompress,arc,zipFile,location,newPageNum,size,isReversed );
            nextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return null;
    }
    /**
     * Returns the text after the last backslash, so "a\b\c.jpg" gives "c.jpg". Input with no
     * backslash after index 0 comes back unchanged.
     */
    public String getName(String unfiltered){
        String str;
        str=unfiltered;
        for(int i=unfiltered.length()-1;i>0;i--){
            if(unfiltered.charAt(i)=='\\')
            {
             str = unfiltered.substring(i+1,unfiltered.length());
              break;
            }
        }


        return str;
    }

    protected void onPostExecute(Bitmap result) {
    }

}
