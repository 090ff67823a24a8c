/*
 * Each test gets a library with a folder chapter, an eight-page CBZ and an eight-page CBR inside
 * Manga/Alpha/Vol1, plus settings pointing home at Manga, and main is started once so the app
 * loads them. The browser and ChapterSelector tests check that archives are listed beside folders
 * and handed to the viewer by path. readAndClose opens an archive in the viewer, waits for
 * extraction, then checks the extracted pages and that closing the viewer removes them.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ZIP/CBZ and RAR/CBR chapters: listed, opened, extracted and cleaned up. */
public class ArchiveTest extends AppTest {
    File home, volume;

    @Before
    public void library() throws Exception {
        home = dir(storage(), "Manga");
        volume = dir(home, "Alpha", "Vol1");
        pages(new File(volume, "Ch1"), "001.png", "002.png");
        zip(new File(volume, "Ch3.cbz"), names("%03d.png", 8));
        resource("pages8.cbr", new File(volume, "Ch4.cbr"));
        settings(home.getPath());
        Robolectric.buildActivity(main.class).setup();
    }

    @Test
    public void browserListsArchiveChaptersAndOpensThem() {
        Directories browser = Robolectric.buildActivity(Directories.class,
                new Intent().putExtra("type", "open")).setup().get();
        // Manga rows in the browser end with a space and volume rows don't, so labels must match
        // exactly.
        tapRow(browser, "Alpha ");
        tapRow(browser, "Vol1");
        assertEquals(Arrays.asList("Home", "Back", "Ch1", "Ch3.cbz", "Ch4.cbr"), rows(browser));

        tapRow(browser, "Ch3.cbz");
        assertEquals(new File(volume, "Ch3.cbz").getPath(), started(browser, MangaViewer.class).getStringExtra("path"));
        tapRow(browser, "Ch4.cbr");
        assertEquals(new File(volume, "Ch4.cbr").getPath(), started(browser, MangaViewer.class).getStringExtra("path"));
    }

    @Test
    public void chapterSelectorListsArchiveChapters() {
        ((GlobalManga) RuntimeEnvironment.getApplication()).HomeDir = new File(home, "Alpha").getPath();
        // ChapterSelector reads the manga folder from the app's HomeDir, which the line above sets
        // directly instead of going through a picker.
        ChapterSelector chapters = Robolectric.buildActivity(ChapterSelector.class,
                new Intent().putExtra("type", "OpenManga")).setup().get();
        assertEquals(Arrays.asList("Ch1", "Ch3.cbz", "Ch4.cbr"), rows(chapters));

        tapRow(chapters, "Ch4.cbr");
        assertEquals(new File(volume, "Ch4.cbr").getPath(), started(chapters, MangaViewer.class).getStringExtra("path"));
    }

    @Test
    public void viewerExtractsZipPagesAndEmptiesTheFolderOnExit() throws Exception {
        readAndClose("Ch3.cbz");
    }

    @Test
    public void viewerExtractsRarPagesAndEmptiesTheFolderOnExit() throws Exception {
        readAndClose("Ch4.cbr");
    }

    private void readAndClose(String chapter) throws Exception {
        ActivityController<MangaViewer> controller = Robolectric.buildActivity(MangaViewer.class,
                viewerIntent(new File(volume, chapter).getPath(), -1)).setup();
        MangaViewer viewer = controller.get();
        // Extraction runs on the AsyncTask pool, so the folder is counted only after that work
        // finishes.
        finishBackgroundWork();

        File zipDir = new File(MyGlobalVariables.zipDir);
        assertEquals(new File(viewer.getFilesDir(), "_Manga/Zip"), zipDir);
        assertEquals(8, zipDir.list().length);
        // The adapter holds one item more than the eight extracted pages.
        assertEquals(9, viewer.adapter.getCount());
        // Left to Right: the first page stands last, and it is decoded.
        assertEquals(8, viewer.viewPager.getCurrentItem());
        assertNotNull(viewer.adapter.myList.get(8));

        // Driving the viewer through its teardown is what empties the shared Zip folder.
        controller.pause().stop().destroy();
        assertTrue(zipDir.list().length == 0);
    }
}
