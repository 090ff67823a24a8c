/*
 * Holds static state shared across the app, such as the extraction folder zipDir and the decode
 * targets for single and double pages, plus file-type tests on paths.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MyGlobalVariables {
	public static Context context;
	
	public static String zipDir;
	public static int singlePageSize = 700;
	public static int doublePageSize = 800;
	
	public static Map<String, Bitmap> covers = new HashMap<String,Bitmap>();

    /**
     * Tests are case-sensitive substring matches anywhere in the path, so a folder named x.zip
     * higher up in a path also matches.
     */
    public static Boolean isZip(String path) {
        if(path.contains(".zip") || path.contains(".cbz"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static Boolean isRar(String path) {
        if(path.contains(".rar") || path.contains(".cbr"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Only lowercase .png and .jpg count; the viewer uses this test to choose which entries become
     * pages.
     */
    public static Boolean isImage(String path)
    {
        if(path.contains(".png") || path.contains(".jpg"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
