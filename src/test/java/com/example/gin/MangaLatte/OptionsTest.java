/*
 * Opens OptionsMenu from main's menu and checks that Cancel changes nothing, and that the four
 * switches and the brightness bar show the default settings. It then flips every switch, sets
 * brightness to 60, and checks that the file holds the opposite value of each setting and that the
 * viewer applies them.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** OptionsMenu, and what its settings do in the viewer. */
public class OptionsTest extends AppTest {

    static Settings savedSettings() throws Exception {
        return new MyXmlReader().parseForSettings(new FileInputStream(new File(app().getFilesDir(), "MyMangaFile.xml")));
    }

    OptionsMenu open(main start) {
        shadowOf(start).clickMenuItem(R.id.SettingsAction);
        return Robolectric.buildActivity(OptionsMenu.class, started(start, OptionsMenu.class)).setup().get();
    }

    @Test
    public void appliedOptionsAreSavedAndUsedByTheViewer() throws Exception {
        File chapter = pages(dir(storage(), "Manga", "Alpha", "Ch1"), "001.png", "002.png");
        // The chapter's grandparent is the Manga folder, which becomes the saved home.
        settings(chapter.getParentFile().getParent());
        main start = startMain();

        OptionsMenu cancelled = open(start);
        ((Switch) cancelled.findViewById(R.id.OptMenusSwitch1)).setChecked(true);
        cancelled.findViewById(R.id.CancelOptionsMenuBtn).performClick();
        assertTrue(cancelled.isFinishing());
        // The switch was checked before Cancel, yet the app's scroll direction keeps its default.
        assertEquals("Left to Right", app().mySettings.scrollDirection);

        OptionsMenu options = open(start);
        Switch[] switches = new Switch[4];
        int[] ids = {R.id.OptMenusSwitch1, R.id.OptMenusSwitch2, R.id.OptMenusSwitch3, R.id.OptMenusSwitch4};
        for (int i = 0; i < 4; i++) {
            switches[i] = (Switch) options.findViewById(ids[i]);
        }
        assertFalse(switches[0].isChecked());
        assertTrue(switches[1].isChecked());
        assertFalse(switches[2].isChecked());
        assertTrue(switches[3].isChecked());
        assertEquals(100, ((SeekBar) options.findViewById(R.id.seekBar)).getProgress());
        for (Switch option : switches) {
            option.toggle();
        }
        ((SeekBar) options.findViewById(R.id.seekBar)).setProgress(60);
        options.findViewById(R.id.ApplyOptionsMenuBtn).performClick();

        Settings saved = savedSettings();
        assertEquals("Right to Left", saved.scrollDirection);
        assertEquals("Hide", saved.dialog);
        assertEquals("Stretch", saved.pageType);
        assertEquals("Manga/Chapter", saved.directoryView);
        // The bar's 60 is saved as the string "60", and the viewer applies it as window brightness
        // 0.6.
        assertEquals("60", saved.brightness);
        // Applying options keeps the home folder already saved.
        assertEquals(chapter.getParentFile().getParent(), saved.homeFolderDirectory);

        MangaViewer viewer = Robolectric.buildActivity(MangaViewer.class, viewerIntent(chapter.getPath(), -1)).setup().get();
        assertEquals(0.6f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
        // With Right to Left the first page sits at item 0, the opposite end from the default Left
        // to Right.
        assertEquals(0, viewer.viewPager.getCurrentItem());
        ImageView page = viewer.adapter.getView(0);
        // Stretch shows pages with FIT_XY scaling.
        assertEquals(ImageView.ScaleType.FIT_XY, page.getScaleType());
    }
}
