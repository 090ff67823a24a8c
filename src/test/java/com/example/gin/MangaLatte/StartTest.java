/*
 * Exercises main, the start screen: the first-run prompt for a home folder and the folder picker
 * it opens, and the favourites list with its rows, covers and kept scroll position. It also covers
 * opening a favourite, export and import of the settings file, the Pro menu item and the
 * confirmation before closing. Most tests write the settings file first and then start main, which
 * reads it; the first two start with none.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void firstRunAsksForTheHomeFolderAndOkOpensThePicker() {
        // No settings file is written first, so main runs as on a first start.
        main activity = Robolectric.buildActivity(main.class).setup().get();

        // main writes the settings file itself on first start.
        assertTrue(new File(activity.getFilesDir(), "MyMangaFile.xml").exists());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Home Folder", shadowOf(dialog).getTitle().toString());
        // The prompt can't be dismissed by cancelling.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK opens the browser in its openSelect picking mode.
        assertEquals("openSelect", started(activity, Directories.class).getStringExtra("type"));
    }

    @Test
    public void chosenHomeFolderIsSavedAndBrowsed() throws Exception {
        File home = dir(storage(), "Manga");
        pages(new File(home, "Alpha/Vol1/Ch1"), "001.png");
        ActivityController<main> start = Robolectric.buildActivity(main.class).setup();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent pick = started(start.get(), Directories.class);
        ActivityController<Directories> picker = Robolectric.buildActivity(Directories.class, pick).setup();
        Directories folders = picker.get();
        // In picking mode the browser hides its exit button.
        assertEquals(View.GONE, folders.findViewById(R.id.ExitDirectory).getVisibility());
        assertTrue(rows(folders).contains("Manga "));

        tapRow(folders, "Manga ");
        Button select = (Button) folders.findViewById(R.id.ConfirmBtn);
        // After a folder is entered the confirm button names it; trim drops padding around the
        // label.
        assertEquals("Select Manga", select.getText().toString().trim());
        select.performClick();
        assertTrue(folders.isFinishing());
        // The chosen home is written to the settings file at once.
        assertEquals(home.getPath(), new MyXmlReader().parseForSettings(new FileInputStream(
                new File(app().getFilesDir(), "MyMangaFile.xml"))).homeFolderDirectory);

        picker.pause().stop().destroy();
        // main is resumed after the picker closes and, with a home now set, its Home item opens
        // the browser in plain open mode.
        start.pause().resume();
        shadowOf(start.get()).clickMenuItem(R.id.HomeAction);
        assertEquals("open", started(start.get(), Directories.class).getStringExtra("type"));
    }

    @Test
    public void favouritesShowTitleChapterAndCover() throws Exception {
        File home = dir(storage(), "Manga");
        File cover = cover(dir(home, "Alpha"));
        // Beta has no cover file and its chapter lies directly in the manga folder.
        settings(home.getPath(),
                new Manga("Alpha", home.getPath() + "/Alpha", home.getPath() + "/Alpha/Vol1/Ch1", "0", "0"),
                new Manga("Beta", home.getPath() + "/Beta", home.getPath() + "/Beta/Ch2", "0", "0"));
        main start = startMain();

        ListView list = start.getListView();
        View alpha = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) alpha.findViewById(R.id.favouriteTitle)).getText().toString());
        // The second line is the chapter path relative to the manga folder: home/Alpha/Vol1/Ch1
        // shows as Vol1/Ch1.
        assertEquals("Vol1/Ch1", ((TextView) alpha.findViewById(R.id.secondLine)).getText().toString());
        assertSame(MyGlobalVariables.covers.get(cover.getPath()), icon(alpha));
        View beta = list.getAdapter().getView(1, null, list);
        assertEquals("Ch2", ((TextView) beta.findViewById(R.id.secondLine)).getText().toString());
        // Beta, with no cover, falls back to main's titlePage bitmap.
        assertSame(start.titlePage, icon(beta));

        // A saved home that is now a plain file lists nothing, and the favourites still show.
        home.renameTo(new File(storage(), "Moved"));
        // A plain file now stands at the old home path.
        home.createNewFile();
        assertEquals(2, startMain().getListAdapter().getCount());
    }

    @Test
    public void scrollPositionIsKeptAfterReading() {
        File home = dir(storage(), "Manga");
        Manga[] favourites = new Manga[30];
        for (int i = 0; i < favourites.length; i++) {
            // Thirty zero-padded titles, M00 to M29, keep creation order when sorted.
            favourites[i] = new Manga(String.format("M%02d", i), home + "/M", home + "/M/Ch" + i, "0", "0");
        }
        settings(home.getPath(), favourites);
        ActivityController<main> start = Robolectric.buildActivity(main.class).setup();
        ListView list = start.get().getListView();
        list.setSelection(12);
        idle();
        // Tapping row 13 starts the viewer, and the pause and resume play the return from reading.
        shadowOf(list).performItemClick(13);
        start.pause().resume();
        idle();

        // After the return the list again begins at row 12, where it stood before the tap.
        assertEquals(12, list.getFirstVisiblePosition());
    }

    static Bitmap icon(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap();
    }

    @Test
    public void tappedFavouriteOpensOnItsSavedPageButArchivesStayShut() throws Exception {
        File home = dir(storage(), "Manga");
        File chapter = pages(new File(home, "Alpha/Vol1/Ch1"), names("%03d.png", 5));
        File archive = zip(new File(home, "Beta.cbz"), "001.png");
        // Alpha's saved page is "2"; Beta's chapter is a CBZ archive.
        settings(home.getPath(),
                new Manga("Alpha", home.getPath() + "/Alpha", chapter.getPath(), "2", "0"),
                new Manga("Beta", home.getPath(), archive.getPath(), "0", "0"));
        main start = startMain();

        shadowOf(start.getListView()).performItemClick(0);
        Intent open = started(start, MangaViewer.class);
        assertEquals(chapter.getPath(), open.getStringExtra("path"));
        // The intent carries position 0, yet the viewer lands on 003.png, the third page, matching
        // the saved page 2 counted from zero.
        assertEquals(0, open.getIntExtra("position", -1));
        MangaViewer viewer = Robolectric.buildActivity(MangaViewer.class, open).setup().get();
        assertTrue(viewer.myMangaPagesMap.get(viewer.viewPager.getCurrentItem()).endsWith("003.png"));

        // A fresh main is started before tapping the archive favourite, which must start no
        // activity.
        start = startMain();
        shadowOf(start.getListView()).performItemClick(1);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void exportThenImportRestoresTheExportedList() throws Exception {
        File home = dir(storage(), "Manga");
        settings(home.getPath(), new Manga("Alpha", home.getPath() + "/Alpha", home.getPath() + "/Alpha/Ch1", "0", "0"));
        main start = startMain();
        shadowOf(start).clickMenuItem(R.id.ExportAction);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Setting have been exported"));
        // Export writes MangaLatteExport.xml to the root of external storage.
        assertTrue(new File(storage(), "MangaLatteExport.xml").exists());

        // The saved favourites are emptied so only the import can bring Alpha back.
        settings(home.getPath());
        shadowOf(start).clickMenuItem(R.id.ImportAction);
        assertEquals("Import", shadowOf(latestDialog()).getTitle().toString());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Import Succeeded", ShadowToast.getTextOfLatestToast());
        // A successful import finishes main and starts a new one, which lists the imported
        // favourite.
        assertTrue(start.isFinishing());
        main restarted = Robolectric.buildActivity(main.class, started(start, main.class)).setup().get();
        assertEquals(1, restarted.getListAdapter().getCount());
        assertEquals("Alpha", savedFavourites().get(0).title);
    }

    @Test
    public void importWithoutAnExportFileSaysItIsMissing() {
        settings(dir(storage(), "Manga").getPath());
        main start = startMain();
        shadowOf(start).clickMenuItem(R.id.ImportAction);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MangaLatteExport.xml is missing"));
        // Without the export file main stays open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void proVersionOpensTheStorePage() {
        settings(dir(storage(), "Manga").getPath());
        main start = startMain();
        shadowOf(start).clickMenuItem(R.id.ProAction);

        Intent store = shadowOf(start).getNextStartedActivity();
        // Pro sends a view intent to the store page.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.MangaLatte.gin.MangaLatte", store.getDataString());
    }

    @Test
    public void backAsksBeforeClosing() {
        settings(dir(storage(), "Manga").getPath());
        main start = startMain();
        start.onBackPressed();
        assertEquals("Closing Activity", shadowOf(latestDialog()).getTitle().toString());
        // The negative button leaves main open; the positive one finishes it.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());

        start.onBackPressed();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }
}
