/*
 * Extracts pages from a RAR archive into a folder with junrar, flattening each entry's folder into
 * its file name. The constructor prepares the output folder, and countItems lists the page paths
 * into myPages. unzipTen and unzipInitial each open their own Archive, step to a header index and
 * pass a run of headers to unZipFiles, which writes each page once. unzip rounds a page number
 * down to a batch of ten and starts RarWorkerTask jobs on the thread pool for neighbouring
 * batches, all sharing one Archive and this object.
 */
package com.example.gin.MangaLatte;

import android.os.AsyncTask;
import android.util.Log;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DecompressRar
{
    private String zipFile;
    private String location;
    private boolean removeOldFiles;

    private static List<String> unsupportedFiles = new ArrayList<String>();
    private static List<String> successfulFiles = new ArrayList<String>();
    private static List<String> errorFiles = new ArrayList<String>();
    public ArrayList<byte[]> myPageBits = new ArrayList<byte[]>();
    public ArrayList<String> myPages = new ArrayList<String>();
    /**
     * Width of a batch: unzip spaces its worker start pages by this many, and unzipTen extracts
     * from pageNum up to pageNum plus this value.
     */
    public int loadNumOfPages = 10;
    public CancelRarClass cancelClass = new CancelRarClass();

    public DecompressRar(String zipFile, String location, boolean removeOldFiles)
    {
        this.zipFile = zipFile;
        this.location = location;
        this.removeOldFiles = removeOldFiles;

        // Runs before any extraction: creates location when it is not a folder, or deletes its
        // files when removeOldFiles is set.
        _dirChecker("");
    }

    /**
     * Counts non-directory entries and lists each one's output path in myPages, in archive
     * order. These paths match the names unZipFiles writes. Returns 0 when the archive can't be
     * opened.
     */
    public int countItems()
    {
        int size = 0;
        // Each call lists the pages afresh, so unzip's own count does not repeat them.
        myPages.clear();

        File file = new File(zipFile);

        try
        {
            Archive arc = new Archive(file);

            List<FileHeader> files =  arc.getFileHeaders();


            for (FileHeader fh : files)
            {

                if (!fh.isDirectory())
                {
                    String pathName = fh.getFileNameString();

                    String newName = "";
                    String fileName = getName(pathName);
                    if (!pathName.equals(fileName))
                    {
                        newName = pathName.substring(0, pathName.length() - fileName.length() - 1) + " " + fileName;
                    }
                    else
                    {
                        newName = pathName;
                    }

                    myPages.add(location + "/" + newName);
                    size++;
                }
            }
            arc.close();
        }
        catch (RarException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return  size;
    }

    public void unzip(int pageNum)
    {
        int newPageNum = pageNum;
        File file = new File(zipFile);
        Archive arc = null;

        try
        {
            try
            {
                arc = new Archive(file);
            }
            catch (RarException e)
            {
                return;
            }
            if (arc != null)
            {
                int size = countItems();

                Log.d("newPageNum", "Start");
                // Rounds newPageNum down to a multiple of ten with at most nine decrements; for
                // example 37 becomes 30, and 40 stays 40.
                for (int i = 1; i < 10; i++)
                {
                    if (newPageNum % 10 == 0)
                    {
                        break;
                    }
                    else
                    {
                        newPageNum--;
                    }
                }

                // Page 0 gets no task flagged true; for page 37 this task starts at 40.
                if (pageNum != 0)
                {
                    RarWorkerTask worker = new RarWorkerTask(this, arc, zipFile, location, newPageNum + loadNumOfPages, size, true);
                    worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // One batch behind the rounded page and four from it onward: for page 37 the
                // starts are 20, 30, 40, 50 and 60, each given the entry count from countItems.
                RarWorkerTask worker = new RarWorkerTask(this, arc, zipFile, location, newPageNum - loadNumOfPages, size, false);
                worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                for (int i = 0; i < 4; i++)
                {
                    RarWorkerTask workerTask = new RarWorkerTask(this, arc, zipFile, location, newPageNum + loadNumOfPages * i, size, false);
                    workerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public void unzipTen(int pageNum)
    {
        File file = new File(zipFile);
        FileHeader fh;
        Archive arc = null;

        try
        {
            arc = new Archive(file);
            fh = arc.nextFileHeader();
            // Positions count every header, directories included, because nextFileHeader returns
            // them all; unZipFiles later skips the directories.
            int cntPage = pageNum;

            // Raises a negative start to 0.
            for (int i = cntPage; i < 0; i++)
            {
                cntPage++;
            }

            // Steps ahead so fh is the header at index cntPage.
            for (int j = 0; j < cntPage; j++)
            {
                fh = arc.nextFileHeader();
            }

            if (arc != null)
            {
                while (fh != null)
                {
                    unZipFiles(fh, arc);
                    fh = arc.nextFileHeader();


                    // The check runs after each extraction, so pageNum 20 with loadNumOfPages 10
                    // extracts headers 20 through 30. A negative pageNum is clamped for the start
                    // but still sets the bound, so -5 extracts headers 0 through 5.
                    if (cntPage > (loadNumOfPages + pageNum) - 1)
                    {
                        break;
                    }
                    else
                    {
                        cntPage++;
                    }
                }
                arc.close();
            }
        }
        catch (Exception e)
        {

        }
    }

    public void unzipInitial(int pageNum)
    {
        File file = new File(zipFile);
        FileHeader fh;
        Archive arc = null;

        try
        {
            arc = new Archive(file);
            fh = arc.nextFileHeader();
            int cntPage = 0;
            // Starts five headers before pageNum, clamped at 0 by the loop below.
            cntPage = pageNum - 5;
            for (int i = cntPage; i < 0; i++)
            {
                cntPage++;
            }

            for (int j = 0; j < cntPage; j++)
            {
                fh = arc.nextFileHeader();
            }

            if (arc != null)
            {
                while (fh != null)
                {
                    unZipFiles(fh, arc);
                    fh = arc.nextFileHeader();

                    // Checked after each extraction: pageNum 12 extracts headers 7 through 18, and
                    // pageNum 2 extracts 0 through 8.
                    if (cntPage > pageNum + 5)
                    {
                        break;
                    }
                    else
                    {
                        cntPage++;
                    }

                }
                arc.close();
            }

        }
        catch (Exception e)
        {

        }

    }

    public void unZipFiles(FileHeader fh, Archive arc)
    {
        // Encrypted entries and directories produce no file.
        if (!fh.isEncrypted())
        {
            if (fh.isDirectory() == false)
            {
                String pathName = fh.getFileNameString();

                String newName = "";
                String fileName = getName(pathName);
                // Joins the entry's folder and file name with a space, so "Vol1\001.jpg" becomes
                // "Vol1 001.jpg". Only the last backslash is replaced, and a name without one is
                // kept as it is.
                if (!pathName.equals(fileName))
                {
                    newName = pathName.substring(0, pathName.length() - fileName.length() - 1) + " " + fileName;
                }
                else
                {
                    newName = pathName;
                }

                try
                {
                    File file = new File(location + "/" + newName);
                    String basePath = new File(location).getCanonicalPath();
                    // The trailing separator stops a sibling folder such as "out2" from passing as
                    // inside "out".
                    if (!basePath.endsWith(File.separator))
                    {
                        basePath = basePath + File.separator;
                    }
                    // Entries whose resolved path falls outside location are logged and not
                    // written.
                    if (!file.getCanonicalPath().startsWith(basePath))
                    {
                        Log.d("Testing", "Skipped entry outside folder: " + pathName);
                        return;
                    }
                    // An existing file is left as it is, so overlapping batches and repeated calls
                    // write each page only once.
                    if (!file.exists())
                    {
                        FileOutputStream fout = new FileOutputStream(file);
                        try
                        {
                            if (arc != null)
                            {
                                arc.extractFile(fh, fout);
                            }
                        }
                        catch (Exception e)
                        {
                            // A page cut off partway is removed, so a later call extracts it again.
                            fout.close();
                            file.delete();
                            throw e;
                        }
                        Log.d("Testing", newName);
                        fout.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void _dirChecker(String dir)
    {
        File f = new File(location + dir);
        if (!f.isDirectory())
        {
            f.mkdirs();
        }
        else
        {
            if (removeOldFiles == true)
            {
                // Deletes only direct children; File.delete fails on folders that still hold
                // files.
                String[] children = f.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(f, children[i]).delete();
                }
            }
        }
    }

    public String getName(String name)
    {
        String title = name;
        // Scans from the end, so only the last backslash splits the name; with none, the whole
        // name is returned.
        for (int i = name.length() - 1; i > 0; i--)
        {
            // The backslash is the separator in the stored entry names.
            if (name.charAt(i) == '\\')
            {
                title = name.substring(i + 1, name.length());
                break;
            }
        }

        return title;
    }

    public class CancelRarClass
    {
        public Boolean isCanceled = false;
    }
}
