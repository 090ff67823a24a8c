/*
 * Plain record for one favourite: title, home and chapter folders, current page and folder type,
 * all held as strings.
 */
package com.example.gin.MangaLatte;

public class Manga {
    public String title, homeDir, chapterDir, curentPage, folderType;

    public Manga(String title, String homeDir, String chapterDir, String page, String folder){
        this.title = title;
        this.homeDir = homeDir;
        this.chapterDir = chapterDir;
        this.curentPage = page;
        this.folderType = folder;
    }
}
