/*
 * Application-wide state shared by the activities: the favourites list, the settings, the XML
 * writer and the home and chapter folders passed between screens. createXml must run first. It
 * makes sure the data file exists and opens two separate streams on it, because updateMangaList
 * and updateSettings each parse the file from its start. SortManga reorders the favourites
 * alphabetically by title through finalSort.
 */
package com.example.gin.MangaLatte;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class GlobalManga extends Application {
    MyXmlReader reader = new MyXmlReader();
    InputStream in=null, in2=null;
    List<Manga> myMangaList = new ArrayList<Manga>();
    CreateXMLFileJava mangaXml = null;
    /**
     * HomeDir and ChapterDir carry a folder choice from a selector screen back to the activity
     * that opened it.
     */
    String HomeDir = null, ChapterDir = null, filePath;
    boolean searchingForHome = false;
    Settings mySettings = new Settings();
    String fileName = "/MyMangaFile.xml";

    void createXml(Context con){

        in = null;
        in2 = null;
        // The file lives in the app's private files directory under the fixed name in fileName.
        filePath = con.getFilesDir().getAbsolutePath().toString()+fileName;
        File f=new File(filePath);

        if(!f.exists()) {
            try {
                f.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            in= new FileInputStream(filePath);
            // A second stream is opened because each parse consumes its stream; in feeds the manga
            // list and in2 feeds the settings.
            in2 = new FileInputStream(filePath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        mangaXml = new CreateXMLFileJava(con.getFilesDir().getAbsolutePath().toString(), "MyMangaFile");
        Log.d("xml File", filePath);
        Log.d("xml File", mangaXml.path);

    }

    public void updateMangaList(){
        try {
            // Replaces the whole list; on a parse error the old list is kept and the error is only
            // logged.
            myMangaList = reader.parse(in);
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void updateSettings(){
        try {
            Log.d("mySettings", "Done");
            mySettings = reader.parseForSettings(in2);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getName(String dir){
        String title=dir;

        // Scans back for the last slash and returns what follows it, e.g. "/a/b/Vol1" gives
        // "Vol1"; a string with no slash after index 0 is returned whole.
        for(int a=dir.length()-1; a>0; a--){
            if(dir.charAt(a) == '/'){
                title = dir.substring(a+1, dir.length());
                break;
            }
        }

        return  title;
    }


    public void SortManga(){
        // Maps each list index to its lowercased title, sorts those entries by title and keeps
        // that order in a LinkedHashMap, so case does not affect order: titles "beta","Alpha" give
        // index order 1,0.
        Map<Integer,String> titles = new HashMap<Integer, String>();

        for(int i=0; i<myMangaList.size(); i++){
            titles.put(i, myMangaList.get(i).title.toLowerCase());
        }

        List list = new LinkedList(titles.entrySet());

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((Comparable)((Map.Entry)(lhs)).getValue()).compareTo(((Map.Entry)(rhs)).getValue());
            }
        });

        Map sortedHashMap = new LinkedHashMap();
        for(Iterator it = list.iterator(); it.hasNext();){
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        finalSort(sortedHashMap);
    }
    public void finalSort(Map<String, String> fMap){
        List<Manga> tmpMangaList = new ArrayList<Manga>();
        // Keys are Integer indices at runtime, so the entry stays raw
        for(Map.Entry entry: fMap.entrySet()){
            // Rebuilds the list from the sorted indices, so each Manga object is kept and only its
            // position changes.
            tmpMangaList.add(myMangaList.get(Integer.parseInt(entry.getKey().toString())));
        }
        myMangaList = tmpMangaList;
    }
}
