/*
 * Writes an XML file at path/fileName.xml by building the whole document in memory and writing it
 * out at the end. Begin must come first: it empties the file, opens the output stream and starts a
 * userData root. AddGroup, AddTag and EndGroup then add nested elements, and End finishes the
 * document and writes it. CreateXmlFromMangaList runs that sequence for one Settings group and one
 * Manga group per list entry. Each IOException is printed and the remaining steps still run.
 */
package com.example.gin.MangaLatte;

import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CreateXMLFileJava {
	String path;
	FileOutputStream fos2, fileOS;
	XmlSerializer xmlSerializer;
	StringWriter writer;
	
	public CreateXMLFileJava(String path, String fileName){
		this.path = path + "/"  + fileName +".xml";
	}

	/**
	 * Writes one leaf element holding parameter as text; xmlSerializer is null until Begin has
	 * run.
	 */
	public void AddTag(String tag, String parameter) {
		try {
			xmlSerializer.startTag(null, tag);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			xmlSerializer.text(parameter);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			xmlSerializer.endTag(null, tag);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void AddGroup(String tag) {
		try {
			xmlSerializer.startTag(null, tag);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void EndGroup(String tag) {
		try {
			xmlSerializer.endTag(null, tag);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void Begin() {
		try {
			// Opening and at once closing a stream creates the file or empties an existing one
			// before the stream kept for writing is opened.
			fos2 = new FileOutputStream(path);
			fos2.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		try {
			fileOS = new FileOutputStream(path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		xmlSerializer = Xml.newSerializer();
		// Turns on indented output so each element starts on its own line.
		xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			xmlSerializer.startDocument("UTF-8", true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			xmlSerializer.startTag(null, "userData");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

		public void End() {
		try {
			// endDocument closes any start tags still open, including the userData root opened in
			// Begin.
			xmlSerializer.endDocument();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			xmlSerializer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The serializer writes into writer, so the document exists only in memory until it is
		// copied to the file here.
		String dataWrite = writer.toString();
		// Nothing is written when Begin could not open the file.
		if (fileOS == null) {
			return;
		}
		try {
			fileOS.write(dataWrite.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOS.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	public void CreateXmlFromMangaList(Settings set, List<Manga> mangaList){

		Begin();

		// A null Settings leaves the group out entirely; each null field falls back to a fixed
		// text such as "Fit" or "100".
		if(set !=null){
			AddGroup("Settings");
			if(set.scrollDirection != null) {
				AddTag("ScrollDirection", set.scrollDirection);
			}else{
				AddTag("ScrollDirection", "Left to Right");
			}
			if(set.pageType != null){
                AddTag("PageType", set.pageType);
            }else{
                AddTag("PageType", "Fit");
            }
            if(set.dialog != null){
                AddTag("Dialog", set.dialog);
            }else{
                AddTag("Dialog", "Show");
            }
			if(set.directoryView != null) {
				AddTag("DirectoryView", set.directoryView);
			}else{
				AddTag("DirectoryView", "Manga/Volume/Chapter");
			}
			if(set.brightness != null) {
				AddTag("Brightness", set.brightness);
			}else{
				AddTag("Brightness", "100");
			}
			if(set.homeFolderDirectory != null) {
				AddTag("HomeFolderDirectory", set.homeFolderDirectory);
			}else{
				AddTag("HomeFolderDirectory", "None");
			}
			EndGroup("Settings");
		}
		// Each entry becomes one Manga group with Title, HomeDir, ChapterDir and CurrentPage in
		// that order; an empty list writes only the settings.
		if(mangaList.size() != 0){
			for(int i =0; i < mangaList.size();i++){
				AddGroup("Manga");
				AddTag("Title",mangaList.get(i).title);
				AddTag("HomeDir",mangaList.get(i).homeDir) ;
				AddTag("ChapterDir",mangaList.get(i).chapterDir) ;
				AddTag("CurrentPage",mangaList.get(i).curentPage) ;
				EndGroup("Manga");
			}
		}
		End();
	}

}
