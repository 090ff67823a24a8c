/*
 * Each test starts from a library holding Alpha (two volumes) and Beta, favourites Alpha and
 * Gamma, and a running main. The tests drive FavouriteCreator and FavouriteOptions through
 * HomeSelector and ChapterSelector. pick builds the picker from the intent the caller just
 * started, taps a row and expects the picker to close; the caller is then paused and resumed to
 * take up the choice. Results are checked by reading the settings file back, so they cover sorting
 * and saving too.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Adding a favourite (FavouriteCreator) and editing one (FavouriteOptions). */
public class FavouriteTest extends AppTest {
    File home;
    main start;

    @Before
    public void library() throws Exception {
        home = dir(storage(), "Manga");
        pages(new File(home, "Alpha/Vol1/Ch1"), "001.png");
        pages(new File(home, "Alpha/Vol2/Ch1"), "001.png");
        pages(new File(home, "Beta/Vol1/Ch1"), "001.png");
        // Gamma has no folder on disk, so its row rests only on the saved entry.
        settings(home.getPath(),
                new Manga("Alpha", home + "/Alpha", home + "/Alpha/Vol1/Ch1", "4", "0"),
                new Manga("Gamma", home + "/Gamma", home + "/Gamma/Ch1", "0", "0"));
        start = startMain();
    }

    static List<String> titles(List<Manga> favourites) {
        String[] titles = new String[favourites.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = favourites.get(i).title;
        }
        return Arrays.asList(titles);
    }

    /** Starts the screen that caller started, and lets a tap on its given row pick. */
    static void pick(Activity caller, Class<? extends ListActivity> picker, int row) {
        // started takes the caller's next intent, so pick must follow straight after the click
        // that opened the picker.
        ListActivity screen = Robolectric.buildActivity(picker, started(caller, picker)).setup().get();
        shadowOf(screen.getListView()).performItemClick(row);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addFavouriteFromAMangaAndAChapter() throws Exception {
        shadowOf(start).clickMenuItem(R.id.FavouriteAction);
        Intent add = started(start, FavouriteCreator.class);
        FavouriteCreator cancelled = Robolectric.buildActivity(FavouriteCreator.class, add).setup().get();
        cancelled.findViewById(R.id.CancelBtn).performClick();
        assertTrue(cancelled.isFinishing());

        ActivityController<FavouriteCreator> controller = Robolectric.buildActivity(FavouriteCreator.class, add).setup();
        FavouriteCreator creator = controller.get();
        // Choosing a chapter and confirming stay disabled until a manga is picked.
        assertFalse(creator.findViewById(R.id.SelectChapterBtn).isEnabled());
        assertFalse(creator.findViewById(R.id.confirmFavouriteBtn).isEnabled());

        creator.findViewById(R.id.SelectHomeBtn).performClick();
        // HomeSelector lists Alpha then Beta, so row 1 is Beta; row 0 of Beta's chapters below is
        // Vol1/Ch1.
        pick(creator, HomeSelector.class, 1);
        controller.pause().resume();
        assertEquals("Beta", ((TextView) creator.findViewById(R.id.HomeDirText)).getText().toString());
        creator.findViewById(R.id.SelectChapterBtn).performClick();
        pick(creator, ChapterSelector.class, 0);
        controller.pause().resume();
        creator.findViewById(R.id.confirmFavouriteBtn).performClick();

        assertTrue(creator.isFinishing());
        List<Manga> saved = savedFavourites();
        // The new Beta is saved in title order between the existing Alpha and Gamma.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(saved));
        assertEquals(home + "/Beta/Vol1/Ch1", saved.get(1).chapterDir);
    }

    /** Long-presses a row of main's list and starts the FavouriteOptions that it opens. */
    ActivityController<FavouriteOptions> edit(int row) {
        ListView list = start.getListView();
        // Calls the long-press listener directly with no view, passing the row as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        return Robolectric.buildActivity(FavouriteOptions.class, started(start, FavouriteOptions.class)).setup();
    }

    @Test
    public void renameAndChangeChapterThenApply() throws Exception {
        ActivityController<FavouriteOptions> controller = edit(0);
        FavouriteOptions options = controller.get();
        TextView title = (TextView) options.findViewById(R.id.FavOptTitle);
        assertEquals("Alpha", title.getText().toString());

        // An empty title is refused with a toast and the screen stays open.
        title.setText("");
        options.findViewById(R.id.ApplyFavOpt).performClick();
        assertEquals("You need to add a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(options.isFinishing());

        title.setText("Zeta");
        options.findViewById(R.id.ChapterFavOpt).performClick();
        // Alpha's chapters list as Vol1/Ch1 then Vol2/Ch1, so row 1 moves the favourite to Vol2.
        pick(options, ChapterSelector.class, 1);
        controller.pause().resume();
        options.findViewById(R.id.ApplyFavOpt).performClick();

        assertTrue(options.isFinishing());
        List<Manga> saved = savedFavourites();
        // Renamed to Zeta, the entry now sorts after Gamma; the chapter change also resets its
        // saved page from "4" to "0".
        assertEquals(Arrays.asList("Gamma", "Zeta"), titles(saved));
        assertEquals(home + "/Alpha/Vol2/Ch1", saved.get(1).chapterDir);
        assertEquals("0", saved.get(1).curentPage);
    }

    @Test
    public void removeAfterConfirmingAndCancelKeepsAll() throws Exception {
        FavouriteOptions cancelled = edit(0).get();
        ((TextView) cancelled.findViewById(R.id.FavOptTitle)).setText("Zeta");
        // Cancel drops the typed rename, and the app's list still holds Alpha.
        cancelled.findViewById(R.id.CancelFavOptBtn).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals("Alpha", app().myMangaList.get(0).title);

        FavouriteOptions options = edit(1).get();
        // Row 1 is Gamma; removal waits for the confirmation dialog's positive button.
        options.findViewById(R.id.RemoveFavOptBtn).performClick();
        assertEquals("Remove Favorite", shadowOf(latestDialog()).getTitle().toString());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(options.isFinishing());
        assertEquals(Arrays.asList("Alpha"), titles(savedFavourites()));
    }
}
