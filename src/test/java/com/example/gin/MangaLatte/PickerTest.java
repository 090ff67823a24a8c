/*
 * Each test gets a library under Manga. Alpha has a cover, two volumes, a CBZ beside Vol1's
 * chapters and a Ch1 in both volumes; Beta has one volume; Gamma's chapter sits directly in the
 * manga folder. The tests follow the Manga/Chapter path from HomeSelector to ChapterSelector to
 * the viewer and check how manga rows and their icons are listed. They also open a chapter folder
 * from the browser and pick between chapters that share a name.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The browser (Directories), HomeSelector and ChapterSelector. */
public class PickerTest extends AppTest {
    File home, alpha, cover;

    @Before
    public void library() throws Exception {
        home = dir(storage(), "Manga");
        alpha = dir(home, "Alpha");
        cover = cover(alpha);
        pages(new File(alpha, "Vol1/Ch1"), "001.png");
        pages(new File(alpha, "Vol1/Ch2"), "001.png");
        zip(new File(alpha, "Vol1/A.cbz"), "001.png");
        pages(new File(alpha, "Vol2/Ch1"), "001.png");
        pages(new File(home, "Beta/Vol1/Ch1"), "001.png");
        pages(new File(home, "Gamma/Ch1"), "001.png");
        settings(home.getPath());
    }

    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void pickMangaThenChapterAndGoBack() {
        main start = startMain();
        // Set after main has loaded the settings, so the Home menu item opens HomeSelector rather
        // than the browser.
        app().mySettings.directoryView = "Manga/Chapter";
        shadowOf(start).clickMenuItem(R.id.HomeAction);
        HomeSelector manga = start(HomeSelector.class, started(start, HomeSelector.class));

        tapRow(manga, "Gamma");
        ChapterSelector chapters = start(ChapterSelector.class, started(manga, ChapterSelector.class));
        // Gamma's chapter is listed though it lies in no volume folder.
        assertEquals(Arrays.asList("Ch1"), rows(chapters));
        tapRow(chapters, "Ch1");
        assertEquals(new File(home, "Gamma/Ch1").getPath(), started(chapters, MangaViewer.class).getStringExtra("path"));

        chapters.findViewById(R.id.BackSelectionDir).performClick();
        // Back from the chapters restarts HomeSelector in OpenManga mode.
        assertEquals("OpenManga", started(chapters, HomeSelector.class).getStringExtra("type"));
    }

    @Test
    public void mangaIsListedWhateverComesFirstInItsFolder() {
        startMain();
        HomeSelector manga = start(HomeSelector.class, new Intent().putExtra("type", "OpenManga"));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(manga));
        FrameLayout parent = new FrameLayout(manga);
        // Building the row caches Alpha's cover in MyGlobalVariables.covers under its path, and
        // the row shows that very bitmap, hence assertSame.
        ImageView icon = (ImageView) manga.getListAdapter().getView(0, null, parent).findViewById(R.id.DirIcon);
        assertNotNull(MyGlobalVariables.covers.get(cover.getPath()));
        assertSame(MyGlobalVariables.covers.get(cover.getPath()), ((BitmapDrawable) icon.getDrawable()).getBitmap());

        Directories browser = start(Directories.class, new Intent().putExtra("type", "open"));
        assertEquals(Arrays.asList("Alpha ", "Beta ", "Gamma "), rows(browser));
        for (int row = 0; row < 3; row++) {
            ImageView folderIcon = (ImageView) browser.getListAdapter().getView(row, null, parent).findViewById(R.id.DirIcon);
            // Every browser row, Alpha's included, shows the browser's first folder bitmap rather
            // than a cover.
            assertSame(browser.directoryBitmaps.get(0), ((BitmapDrawable) folderIcon.getDrawable()).getBitmap());
        }
    }

    @Test
    public void tappedChapterFolderOpensItself() {
        cover.delete();
        startMain();
        Directories browser = start(Directories.class, new Intent().putExtra("type", "open"));
        tapRow(browser, "Alpha ");
        tapRow(browser, "Vol1");
        // A.cbz sorts before the chapter folders and is listed among them.
        assertEquals(Arrays.asList("Home", "Back", "A.cbz", "Ch1", "Ch2"), rows(browser));

        tapRow(browser, "Ch1");
        assertEquals(new File(alpha, "Vol1/Ch1").getPath(), started(browser, MangaViewer.class).getStringExtra("path"));
    }

    @Test
    public void sameNamedChaptersOpenAndPickTheirOwnEntry() {
        startMain();
        app().HomeDir = alpha.getPath();
        // With OpenManga a pick starts the viewer; with an empty type it only stores the chosen
        // folder in the app's ChapterDir.
        for (String type : new String[] {"OpenManga", ""}) {
            for (int row : new int[] {1, 3}) {
                ChapterSelector chapters = start(ChapterSelector.class, new Intent().putExtra("type", type));
                // Two rows read Ch1: row 1 must resolve to Vol1/Ch1 and row 3 to Vol2/Ch1, not to
                // the first folder of that name.
                assertEquals(Arrays.asList("A.cbz", "Ch1", "Ch2", "Ch1"), rows(chapters));
                shadowOf(chapters.getListView()).performItemClick(row);
                String picked = type.isEmpty() ? app().ChapterDir
                        : started(chapters, MangaViewer.class).getStringExtra("path");
                assertEquals(new File(alpha, row == 1 ? "Vol1/Ch1" : "Vol2/Ch1").getPath(), picked);
            }
        }
    }
}
