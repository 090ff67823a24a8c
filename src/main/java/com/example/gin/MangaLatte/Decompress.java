/*
 * Extracts page files from a zip archive into one flat folder at _location, which the constructor
 * creates or, with removeOldFiles, clears of its direct children. Entry paths are flattened by
 * replacing the last slash with a space, so "vol/p1.jpg" becomes "vol p1.jpg". countItems predicts
 * those target paths into myPages, and unZipFiles writes them. The unzip methods differ in which
 * index window of entries they extract, and the range and full-archive ones check for
 * cancellation. Files already present are skipped, and exceptions are swallowed.
 */
package com.example.gin.MangaLatte;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile, _location;
	File myUnzipFolder = null;
	public ArrayList<String> myPages = new ArrayList<String>();
	private boolean removeOldFiles = false;
	

	public Decompress(String zipFile, String location, boolean removeOldFiles) {
		_zipFile = zipFile;
		_location = location;
		this.removeOldFiles = removeOldFiles;
		myUnzipFolder = new File(_location);
		_dirChecker("");
	}
	
	/**
	 * Counts non-directory entries and appends each one's flattened target path to myPages, so
	 * calling it twice lists every page twice. If the archive can't be read, the count reached so
	 * far is returned, possibly 0.
	 */
	public int countItems(){
        int size=0;

		try	{
		    ZipFile zipF = new ZipFile(_zipFile);
		    Enumeration e = zipF.entries();
		    while(e.hasMoreElements()) {
		        ZipEntry ze2 = (ZipEntry) e.nextElement();
		        String pathName = ze2.getName();
                String fileName = getName(pathName);
                String newName;

                if(!pathName.equals(fileName)) {
                    newName = pathName.substring(0, pathName.length() - fileName.length() - 1) + " " + fileName;
                }else {
                    newName = pathName;
                }

		        if(!ze2.isDirectory()){
                    size ++;
                    this.myPages.add(_location + "/" + newName);
                }
		    }
		    zipF.close();
		} catch(Exception e) {
			}
		return size;
	}
	
	
	/**
	 * Copies one entry in 1024-byte chunks to its flattened path. It does this only when that path
	 * resolves inside _location and does not exist yet, so overlapping windows never rewrite a
	 * finished page.
	 */
	private void unZipFiles(ZipEntry ze2, BufferedInputStream bin) {
		try {
			byte[] buffer = new byte[1024];

			String pathName = ze2.getName();
			String fileName = getName(pathName);
            String newName;

            if(!pathName.equals(fileName)) {
               newName = pathName.substring(0,  pathName.length() - fileName.length() - 1) + " " + fileName;
            }else {
               newName = pathName;
            }

			if (!ze2.isDirectory()) {
				File testFile = new File(_location + "/" + newName);
			    if (isInsideLocation(testFile) && !testFile.exists()) {
					FileOutputStream fout = new FileOutputStream(_location + "/" + newName);
					BufferedOutputStream bos = new BufferedOutputStream(fout);

					try {
						int n;
						while ((n = bin.read(buffer, 0, 1024)) >= 0) {
							bos.write(buffer, 0, n);
						}
						bos.close();
						fout.close();
					} catch (IOException e) {
						// A page cut off partway is removed, so a later call extracts it again.
						fout.close();
						testFile.delete();
						throw e;
					}
				}
			}
		} catch (Exception e) {
			}
	
		
	}
	
	public void unzipInitial( int pageNum) throws IOException {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);

			ZipFile zipF = new ZipFile(_zipFile);
			Enumeration e = zipF.entries();
			// Negative starts are raised to 0, so the cntPage >= 0 check below always passes.
			// Counters are entry indexes, directories included. For pageNum 20, entries 15 to 26
			// are extracted.
			int cntPage = pageNum-5;
			for(int i = cntPage; i < 0; i++){
				cntPage++;
			}
			// Skipping with nextElement past the last entry throws NoSuchElementException, which
			// the catch below turns into a silent return with nothing extracted.
			for(int j = 0; j < cntPage; j++)
				e.nextElement();
			
			while (e.hasMoreElements()) {
				ZipEntry ze2 = (ZipEntry) e.nextElement();
				BufferedInputStream bin= new BufferedInputStream(zipF.getInputStream(ze2));
				if(cntPage >=0)
					unZipFiles(ze2, bin);
				if(cntPage > pageNum+5){
					zin.close();
					zipF.close();
					return;
				}
				cntPage++;
			}
			zin.close();
			zipF.close();
		} catch (Exception e) {
			}
		
	}
	
	/**
	 * Extracts from index pageNum-10, raised to 0 if negative, through the first index above
	 * numOfPages, which is an index and not a count. For pageNum 25 and numOfPages 40, indexes 15
	 * to 41 are extracted. If the entries run out or the task is cancelled first, it falls through
	 * to unzip, which walks the whole archive again and skips pages already on disk.
	 */
	public void unzipFromRight( int pageNum, int numOfPages, ZipWorkerTask.CancelClass cancelClass) throws IOException {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);

			ZipFile zipF = new ZipFile(_zipFile);
			Enumeration e = zipF.entries();
			int cntPage = pageNum-10;
			for(int i = cntPage; i < 0; i++){
				cntPage++;
			}
			for(int j = 0; j < cntPage; j++)
				e.nextElement();
			
			while (e.hasMoreElements()) {
			    // if cancelled, stop extracting files
			    if(cancelClass.isCanceled){
			        break;
			    }
				ZipEntry ze2 = (ZipEntry) e.nextElement();
				BufferedInputStream bin= new BufferedInputStream(zipF.getInputStream(ze2));
				if(cntPage >=0)
				unZipFiles(ze2, bin);
				if(cntPage > numOfPages){
					zin.close();
					zipF.close();
					return;
				}
				cntPage++;
			}
			zin.close();
			zipF.close();
			unzip(cancelClass);
		} catch (Exception e) {
			}
		
	}
	
	/**
	 * For startPage 3 and endPage 8, indexes 3 to 9 are extracted, since the stop check comes
	 * after the extraction; a negative startPage is raised to 0.
	 */
	public void unzipFromTo( int startPage, int endPage) throws IOException {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);

			ZipFile zipF = new ZipFile(_zipFile);
			Enumeration e = zipF.entries();
			int cntPage = startPage;
			for(int i = cntPage; i < 0; i++){
				cntPage++;
			}
			for(int j = 0; j < cntPage; j++)
				e.nextElement();
			
			while (e.hasMoreElements()) {
				ZipEntry ze2 = (ZipEntry) e.nextElement();
				BufferedInputStream bin= new BufferedInputStream(zipF.getInputStream(ze2));
				if(cntPage >=0)
				unZipFiles(ze2, bin);
				if(cntPage > endPage){
					zin.close();
					zipF.close();
					return;
				}
				cntPage++;
			}
			zin.close();
			zipF.close();
		} catch (Exception e) {
			}
		
	}

	public void unzip(ZipWorkerTask.CancelClass cancelClass) throws IOException {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);

			ZipInputStream zin = new ZipInputStream(fin);
			ZipFile zipF = new ZipFile(_zipFile);
			Enumeration e = zipF.entries();
				// Walks every entry; unZipFiles skips directories and pages already on disk, so
				// this completes a partial extraction.
				while (e.hasMoreElements()) {
					// if cancelled, stop extracting files
					if(cancelClass.isCanceled){
						break;
					}
					ZipEntry ze2 = (ZipEntry) e.nextElement();
					BufferedInputStream bin= new BufferedInputStream(zipF.getInputStream(ze2));
					unZipFiles(ze2, bin);
				}
			
			zin.close();
			zipF.close();
		} catch (Exception e) {
			}
	
	}

	/**
	 * Both paths are made canonical, and the base ends with a separator so a sibling folder whose
	 * name merely starts with the same text does not count as inside.
	 */
	private boolean isInsideLocation(File file) throws IOException {
		String base = new File(_location + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Only direct children are deleted, and File.delete fails on a subfolder that is not empty, so
	 * nested content survives.
	 */
	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}else{
            if(removeOldFiles){
                String[] children = f.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(f, children[i]).delete();
                }
            }
        }
	}

    /**
     * Returns the text after the last '/', or the whole name if there is none. Index 0 is never
     * checked, so "/a" stays "/a", and "a/" gives an empty string.
     */
    public String getName(String name) {
	    String title = name;

		for(int i = name.length()-1; i > 0; i--) {
			if(name.charAt(i) == '/') {
				title = name.substring(i+1, name.length());
				break;
			}
		}

		return title;
	}
}
