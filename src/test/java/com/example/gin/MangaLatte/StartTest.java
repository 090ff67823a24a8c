package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void firstRunAsksForTheHomeFolderAndOkOpensThePicker() {
        main activity = Robolectric.buildActivity(main.class).setup().get();

        assertTrue(new File(activity.getFilesDir(), "MyMangaFile.xml").exists());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Home Folder", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("openSelect", started(activity, Directories.class).getStringExtra("type"));
    }
}
