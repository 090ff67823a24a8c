/*
 * Holds the reader options as strings. MyXmlReader fills it from XML and OptionsMenu edits it
 * through a working copy.
 */
package com.example.gin.MangaLatte;

public class Settings {
    public String scrollDirection;
    public String pageType;
    public String dialog;
    public String directoryView;
    public String brightness;
    public String homeFolderDirectory;

    /**
     * Arguments follow the field order: scroll direction, page type, dialog, directory view,
     * brightness, home folder.
     */
    public  Settings(String scrollDirection, String pageType, String dialog, String directoryView, String brightness, String homeFolderDirectory ) {
        this.scrollDirection = scrollDirection;
        this.pageType = pageType;
        this.dialog = dialog;
        this.directoryView = directoryView;
        this.brightness = brightness;
        this.homeFolderDirectory = homeFolderDirectory;
    }
    /**
     * Leaves every field null, so readers can tell an option that was never set.
     */
    public Settings(){
        scrollDirection = null;
        pageType = null;
        dialog = null;
        directoryView = null;
        brightness = null;
        homeFolderDirectory = null;
    }
}
