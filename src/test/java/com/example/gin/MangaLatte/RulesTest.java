/*
 * Checks the rules beneath the screens without building any. These are the round trip through the
 * settings writer and reader, the title sort of favourites, and how Decompress and DecompressRar
 * list and write archive pages.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules that the screens rest on: the settings file, the sort, and archive page names. */
public class RulesTest extends AppTest {

    @Test
    public void settingsFileGivesDefaultsForUnsetValuesAndNoneForNoHome() throws Exception {
        File dir = dir(storage(), "settings");
        Settings set = new Settings();
        set.pageType = "Stretch";
        // Only the page type differs from a new Settings, and no home folder is set.
        new CreateXMLFileJava(dir.getPath(), "data").CreateXmlFromMangaList(set,
                Arrays.asList(new Manga("One", "/m/One", "/m/One/Ch 5", "7", "0")));
        File file = new File(dir, "data.xml");

        Settings read = new MyXmlReader().parseForSettings(new FileInputStream(file));
        assertEquals("Left to Right", read.scrollDirection);
        assertEquals("Stretch", read.pageType);
        assertEquals("Show", read.dialog);
        assertEquals("Manga/Volume/Chapter", read.directoryView);
        assertEquals("100", read.brightness);
        // An unset home is written as None and read back as null.
        assertNull(read.homeFolderDirectory);
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<HomeFolderDirectory>None<"));

        List<Manga> favourites = new MyXmlReader().parse(new FileInputStream(file));
        assertEquals(1, favourites.size());
        assertEquals("/m/One/Ch 5", favourites.get(0).chapterDir);
        assertEquals("7", favourites.get(0).curentPage);

        // A folder that can't be written to loses the save, not the app.
        new CreateXMLFileJava(new File(dir, "missing").getPath(), "data").CreateXmlFromMangaList(set,
                new ArrayList<Manga>());
    }

    @Test
    public void favouritesSortByTitleIgnoringCase() {
        GlobalManga manga = app();
        manga.myMangaList = new ArrayList<Manga>();
        for (String title : new String[] {"beta", "Gamma", "alpha", "Beta2"}) {
            manga.myMangaList.add(new Manga(title, "/h", "/h/c", "0", "0"));
        }
        manga.SortManga();

        List<String> titles = new ArrayList<String>();
        for (Manga m : manga.myMangaList) {
            titles.add(m.title);
        }
        // Case is ignored: Gamma still follows beta, and beta precedes Beta2 as the shorter string
        // with the same start.
        assertEquals(Arrays.asList("alpha", "beta", "Beta2", "Gamma"), titles);
    }

    @Test
    public void archivePagesAreFlattenedIntoOneFolder() throws Exception {
        File out = dir(storage(), "out");
        File zip = zip(new File(storage(), "a.cbz"), "Vol1/001.png", "002.png");
        Decompress decompress = new Decompress(zip.getPath(), out.getPath(), true);
        assertEquals(2, decompress.countItems());
        // Each entry's target path joins its archive folders to its name with a space, so
        // Vol1/001.png becomes out/Vol1 001.png; every page lands flat in out, in archive order.
        assertEquals(Arrays.asList(out + "/Vol1 001.png", out + "/002.png"), decompress.myPages);
        // Extracting from index 0 writes the first page under that flattened name.
        decompress.unzipInitial(0);
        assertTrue(new File(out, "Vol1 001.png").exists());

        File rar = resource("nested.cbr", new File(storage(), "b.cbr"));
        DecompressRar decompressRar = new DecompressRar(rar.getPath(), out.getPath(), true);
        assertEquals(2, decompressRar.countItems());
        // The RAR's backslash-separated entry flattens to the same name as the ZIP's.
        assertEquals(Arrays.asList(out + "/Vol1 001.png", out + "/002.png"), decompressRar.myPages);
        decompressRar.unzipInitial(0);
        assertTrue(new File(out, "Vol1 001.png").exists());

        // A page whose data breaks off is not left behind half written.
        byte[] bytes = Files.readAllBytes(zip(new File(storage(), "c.cbz"), "001.png").toPath());
        // In the ZIP layout a local header is 30 bytes, followed by the entry name (7 bytes for
        // 001.png) and an extra field whose length's low byte sits at offset 28; the fill
        // overwrites the first ten bytes of page data after them.
        Arrays.fill(bytes, 30 + 7 + (bytes[28] & 0xff), 40 + 7 + (bytes[28] & 0xff), (byte) 0xff);
        Files.write(new File(storage(), "c.cbz").toPath(), bytes);
        new Decompress(new File(storage(), "c.cbz").getPath(), out.getPath(), true).unzipInitial(0);
        // Extraction of the broken entry leaves no file behind.
        assertFalse(new File(out, "001.png").exists());
    }
}
