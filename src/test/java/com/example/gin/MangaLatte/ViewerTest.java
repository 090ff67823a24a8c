/*
 * Robolectric tests that build a manga library on fake storage (Manga/Alpha/Vol1 and sometimes
 * Vol2), save settings and optional favourites, start the main screen, and then open MangaViewer
 * on a chapter folder or archive. read opens the viewer, readToTheEnd turns its pager onto the end
 * page, and pageNames maps pager items back to page file names so that tests can check order in
 * either scroll direction. Each test writes its files and settings first and opens the viewer only
 * after startMain. Results are checked through dialogs, toasts, started intents and saved
 * favourites.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MangaViewer: pages in order, the end page and the next chapter. */
public class ViewerTest extends AppTest {
    /**
     * Recreated for every test by library(): home is the library root, alpha the series and volume
     * its first volume.
     */
    File home, alpha, volume;

    @Before
    public void library() {
        home = dir(storage(), "Manga");
        alpha = dir(home, "Alpha");
        volume = dir(alpha, "Vol1");
    }

    /**
     * The position is passed into the intent as given (tests use -1 or 0), and background work is
     * drained so that pages are loaded before any assertion runs.
     */
    static MangaViewer read(File chapter, int position) throws Exception {
        MangaViewer viewer = Robolectric.buildActivity(MangaViewer.class,
                viewerIntent(chapter.getPath(), position)).setup().get();
        finishBackgroundWork();
        return viewer;
    }

    /** Turns page by page, as swipes do, onto the end page. */
    static void readToTheEnd(MangaViewer viewer) throws Exception {
        // Left to right lays items out reversed, so the end page is item 0 and turning moves down;
        // otherwise it is the last item. With 8 pages plus the end page (9 items), right to left
        // gives end 8 and step 1, and left to right gives end 0 and step -1.
        int end = viewer.scrollLtoR ? 0 : viewer.numberOfPages - 1;
        int step = viewer.scrollLtoR ? -1 : 1;
        // Stopping at end + step means the end page itself is visited, and each turn drains
        // background work so that page loads queued by the swipe finish.
        for (int item = viewer.viewPager.getCurrentItem() + step; item != end + step; item += step) {
            viewer.viewPager.setCurrentItem(item, false);
            finishBackgroundWork();
        }
    }

    /** The page files in reading order, end page left out. */
    static List<String> pageNames(MangaViewer viewer) {
        List<String> names = new ArrayList<String>();
        // numberOfPages counts the end page, so the loop stops one item short of it.
        for (int p = 0; p < viewer.numberOfPages - 1; p++) {
            // Mirrors the index for left to right: with 9 items, p 0 reads item 8 and p 7 reads
            // item 1.
            int item = viewer.scrollLtoR ? viewer.numberOfPages - 1 - p : p;
            names.add(new File(viewer.myMangaPagesMap.get(item)).getName());
        }
        return names;
    }

    @Test
    public void archivesOfEightPagesReadToTheEndPageInBothDirections() throws Exception {
        zip(new File(volume, "Ch3.cbz"), names("%03d.png", 8));
        resource("pages8.cbr", new File(volume, "Ch4.cbr"));
        settings(home.getPath());
        startMain();
        // Both archive formats must list 001 to 008 in each direction and then ask "Next Chapter?"
        // on the end page.
        for (String direction : new String[] {"Left to Right", "Right to Left"}) {
            app().mySettings.scrollDirection = direction;
            for (String chapter : new String[] {"Ch3.cbz", "Ch4.cbr"}) {
                // Cleared so that latestDialog can only return a dialog shown by this viewer.
                ShadowAlertDialog.reset();
                MangaViewer viewer = read(new File(volume, chapter), -1);
                assertEquals(Arrays.asList(names("%03d.png", 8)), pageNames(viewer));
                readToTheEnd(viewer);
                assertEquals("Next Chapter?", shadowOf(latestDialog()).getTitle().toString());
            }
        }
    }

    @Test
    public void zipWhoseFirstEntryIsTextShowsItsImagePages() throws Exception {
        zip(new File(volume, "Ch1.cbz"), "info.txt", "001.png", "002.png", "003.png");
        settings(home.getPath());
        startMain();
        MangaViewer viewer = read(new File(volume, "Ch1.cbz"), -1);

        assertEquals(Arrays.asList("001.png", "002.png", "003.png"), pageNames(viewer));
        // The page under the current item must already hold a decoded bitmap.
        assertNotNull(viewer.adapter.myList.get(viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void folderPagesAreShownInNameOrder() throws Exception {
        String[] twelve = names("%03d.png", 12);
        pages(new File(volume, "Ch1"), twelve);
        settings(home.getPath());
        startMain();

        assertEquals(Arrays.asList(twelve), pageNames(read(new File(volume, "Ch1"), -1)));
    }

    @Test
    public void favouriteGoesOnToTheFirstChapterOfTheNextVolume() throws Exception {
        File last = pages(new File(volume, "Ch9"), "001.png", "002.png");
        File vol2 = dir(alpha, "Vol2");
        // Vol2 holds five chapters, and accepting the dialog must open Vol2/Ch1 and store it as
        // the favourite chapter.
        for (String chapter : names("Ch%d", 5)) {
            pages(new File(vol2, chapter), "001.png");
        }
        settings(home.getPath(), new Manga("Alpha", alpha.getPath(), last.getPath(), "0", "0"));
        startMain();
        MangaViewer viewer = read(last, 0);

        readToTheEnd(viewer);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        String first = new File(vol2, "Ch1").getPath();
        assertEquals(first, started(viewer, MangaViewer.class).getStringExtra("path"));
        assertEquals(first, savedFavourites().get(0).chapterDir);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withoutTheDialogTheNextChapterOpensUntilTheVolumeEnds() throws Exception {
        File ch1 = pages(new File(volume, "Ch1"), "001.png");
        File ch2 = pages(new File(volume, "Ch2"), "001.png");
        settings(home.getPath(), new Manga("Alpha", alpha.getPath(), ch2.getPath(), "0", "0"));
        startMain();
        // Set on the live settings after startMain, so the viewer skips the dialog and opens the
        // next chapter itself.
        app().mySettings.dialog = "Hide";

        MangaViewer viewer = read(ch1, -1);
        readToTheEnd(viewer);
        assertEquals(ch2.getPath(), started(viewer, MangaViewer.class).getStringExtra("path"));
        assertTrue(viewer.isFinishing());

        // Ch2 is the last chapter of Vol1. Opened with -1 it reports the end of the volume, and
        // with 0 it reports that no chapters remain because there is no Vol2.
        readToTheEnd(read(ch2, -1));
        assertEquals("End of Volume", ShadowToast.getTextOfLatestToast());
        readToTheEnd(read(ch2, 0));
        assertEquals("No More Chapters", ShadowToast.getTextOfLatestToast());

        // Plain files beside the chapter and beside the volume.
        Files.write(new File(alpha, "notes.txt").toPath(), "text".getBytes());
        // Reset so that the toast checked next can only come from this read; a plain file beside
        // the volume must not count as a further volume.
        ShadowToast.reset();
        readToTheEnd(read(ch2, 0));
        assertEquals("No More Chapters", ShadowToast.getTextOfLatestToast());
        // A plain file inside the volume is taken as the next chapter, and opening it yields a
        // single item, the end page.
        Files.write(new File(volume, "notes.txt").toPath(), "text".getBytes());
        viewer = read(ch2, -1);
        readToTheEnd(viewer);
        MangaViewer notes = read(new File(started(viewer, MangaViewer.class).getStringExtra("path")), -1);
        assertEquals(1, notes.numberOfPages);
    }

    @Test
    public void favouriteProgressIsSavedOnPause() throws Exception {
        File chapter = pages(new File(volume, "Ch1"), names("%03d.png", 5));
        settings(home.getPath(), new Manga("Alpha", alpha.getPath(), chapter.getPath(), "0", "0"));
        startMain();
        ActivityController<MangaViewer> controller = Robolectric.buildActivity(MangaViewer.class,
                viewerIntent(chapter.getPath(), 0)).setup();
        MangaViewer viewer = controller.get();
        // Two turns toward lower items, and then pausing must save page "2" in the favourite.
        viewer.viewPager.setCurrentItem(viewer.viewPager.getCurrentItem() - 1, false);
        viewer.viewPager.setCurrentItem(viewer.viewPager.getCurrentItem() - 1, false);
        controller.pause();

        assertEquals("2", savedFavourites().get(0).curentPage);
    }

    @Test
    public void widePagesAreTurnedAndPathsOutsideStorageAskForThePro() throws Exception {
        File chapter = new File(volume, "Ch1");
        chapter.mkdirs();
        // A 60 by 20 page is wider than it is tall; the viewer must show it taller than wide.
        Files.write(new File(chapter, "001.png").toPath(), pngBytes(60, 20));
        settings(home.getPath());
        startMain();
        Bitmap page = read(chapter, -1).adapter.myList.get(1);
        assertTrue(page.getHeight() > page.getWidth());

        // The app's files dir lies outside storage, so opening a chapter there asks for the pro
        // version, and declining closes the viewer.
        File outside = pages(new File(app().getFilesDir(), "Ch1"), "001.png");
        MangaViewer viewer = read(outside, -1);
        assertEquals("Update To Pro Version", shadowOf(latestDialog()).getTitle().toString());
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backKeyClosesTheViewerAndItsMenuInflates() throws Exception {
        settings(home.getPath());
        startMain();
        MangaViewer viewer = read(pages(new File(volume, "Ch1"), "001.png"), -1);
        RoboMenu menu = new RoboMenu(viewer);
        assertTrue(viewer.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));

        // A back key press must finish the viewer directly.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }
}
