/*
 * Reads XML from a stream with Android's pull parser and builds either a list of Manga objects or
 * one Settings object. Both entry points walk the input the same way. They step onto the root
 * start tag and loop over its direct children until the root's end tag. Matching elements go to a
 * reader method and anything else goes to skip. Each reader consumes exactly one element, from
 * start tag to end tag, so the caller's loop resumes at sibling level. Leaf text goes through
 * readText, wrapped by readTag or readTagHome, which check the enclosing tags.
 */
package com.example.gin.MangaLatte;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyXmlReader {

    /**
     * A null namespace in require means only the event type and tag name are checked, not the
     * namespace.
     */
    private static final String MANGA_NAMESPACE  =null ;

    private static final String SETTINGS_NAMESPACE = null;

    public List parse(InputStream in) throws XmlPullParserException, IOException {

        List mangas = new ArrayList();

        XmlPullParser parser = Xml.newPullParser();

        // With namespace processing off, getName returns the raw tag name as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

        // A null encoding lets the parser detect the encoding from the stream itself.
        parser.setInput(in, null);

        // Moves onto the root start tag, skipping whitespace; throws if the first real event is
        // not a tag.
        parser.nextTag();

        // Ends at the root's end tag, because every nested child is consumed whole by readManga or
        // skip, so no inner END_TAG surfaces here.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // Starts by looking for the entry tag

            if (name.equals("Manga")) {
                // Only direct children of the root named Manga are read; deeper Manga elements are
                // skipped with their parent.
                mangas.add(readManga(parser));
            } else {
                skip(parser);
            }
        }
        // Closes the caller's stream only when parsing returns normally; an exception propagates
        // before this line.
        in.close();

        return mangas;
    }

    public Settings parseForSettings(InputStream in) throws XmlPullParserException, IOException {

        XmlPullParser parser = Xml.newPullParser();

        // Stays null when the root has no Settings child; if there are several, the last one wins.
        Settings mySettings=null;

        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

        parser.setInput(in, null);

        parser.nextTag();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // Starts by looking for the entry tag
            if (name.equals("Settings")) {
                mySettings = readSettings(parser);
            } else {
                skip(parser);
            }
        }
        in.close();
        return mySettings;
    }

    private Settings readSettings(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Throws XmlPullParserException unless the parser sits on a Settings start tag.
        parser.require(XmlPullParser.START_TAG, SETTINGS_NAMESPACE, "Settings");
        // Any option missing from the XML stays null, as the no-argument constructor leaves it.
        Settings mySettings = new Settings();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String parserName = parser.getName();
            if (parserName.equals("ScrollDirection")) {
                mySettings.scrollDirection = readTagHome(parser, "ScrollDirection");
            } else if (parserName.equals("PageType")) {
                mySettings.pageType = readTagHome(parser, "PageType");
            } else if (parserName.equals("Dialog")) {
                mySettings.dialog = readTagHome(parser, "Dialog");
            } else if (parserName.equals("DirectoryView")) {
                mySettings.directoryView = readTagHome(parser, "DirectoryView");
            } else if (parserName.equals("Brightness")) {
                mySettings.brightness = readTagHome(parser, "Brightness");
            } else if (parserName.equals("HomeFolderDirectory")) {
                mySettings.homeFolderDirectory = readTagHome(parser, "HomeFolderDirectory");
                // The stored text "None" is turned back into null, so an empty home folder
                // round-trips as null.
                if ("None".equals(mySettings.homeFolderDirectory)) {

                    mySettings.homeFolderDirectory = null;
                }
            } else {
                skip(parser);
            }
        }
        return mySettings;
    }

    private Manga readManga(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the parser sits on a Manga start tag.
        parser.require(XmlPullParser.START_TAG, MANGA_NAMESPACE, "Manga");
        // A child missing from the XML reaches the Manga constructor as null; a repeated child
        // keeps its last value.
        String mTitle=null;
        String mHomeDir=null;
        String mChapterDir=null;
        String mPage=null;
        String mFolderType=null;


        while (parser.next() != XmlPullParser.END_TAG){
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String parserName = parser.getName();
            if (parserName.equals("Title")) {  mTitle  = readTag(parser, "Title"); }
            else if (parserName.equals("HomeDir")) {  mHomeDir  = readTag(parser, "HomeDir"); }
            else if (parserName.equals("ChapterDir")) {  mChapterDir  = readTag(parser, "ChapterDir"); }
            else if (parserName.equals("CurrentPage")) {  mPage  = readTag(parser, "CurrentPage"); }
            else if (parserName.equals("FolderType")) {  mFolderType  = readTag(parser, "FolderType"); }
            else {   skip(parser); }
        }

        return new Manga(mTitle, mHomeDir, mChapterDir, mPage, mFolderType);
    }

    /**
     * Returns "" for an empty element such as <Title></Title>, because next lands directly on the
     * end tag; with text, nextTag moves onto the end tag. If a child element comes instead of
     * text, the parser stays on that start tag and the caller's END_TAG check throws.
     */
    private String readText(XmlPullParser parser) throws IOException,
                                                         XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();  }
        return result;  }

    private String readTag(XmlPullParser parser, String searchTag) throws IOException,
            XmlPullParserException {
        // Differs from readTagHome only in the namespace constant, and both constants are null.
        parser.require(XmlPullParser.START_TAG, MANGA_NAMESPACE, searchTag);
        String tag = readText(parser);
        parser.require(XmlPullParser.END_TAG, MANGA_NAMESPACE, searchTag);
        return tag;  }

    private String readTagHome(XmlPullParser parser, String searchTag) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SETTINGS_NAMESPACE, searchTag);
        String tag = readText(parser);
        parser.require(XmlPullParser.END_TAG, SETTINGS_NAMESPACE, searchTag);
        return tag;  }

    /**
     * Consumes the current element and everything inside it. For <a><b/></a>, depth goes 1→2 at
     * <b>, back to 1 at </b>, and to 0 at </a>, leaving the parser on </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Must be called on a start tag, otherwise the depth count would be wrong.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
