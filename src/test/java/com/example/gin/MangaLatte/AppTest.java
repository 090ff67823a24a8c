/*
 * Shared groundwork for the app's Robolectric tests. Helpers lay out folders, PNG pages, covers
 * and archives under emulated external storage, and write the settings file with the app's own
 * writer. Other helpers drive screens through Robolectric shadows: reading and tapping list rows,
 * taking started intents, pressing dialog buttons and running queued main-looper work. Fixtures
 * must be written before startMain or any screen is built, because main reads the settings file
 * when it starts. Each test begins by clearing the static dialog field and cover cache that the
 * app keeps between screens.
 */
package com.example.gin.MangaLatte;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the app's tests: the folders, pages, archives and settings files that they lay out
 * under external storage, and the static state that the app keeps between screens, reset.
 */
@RunWith(RobolectricTestRunner.class)
abstract class AppTest {

    /**
     * Static fields can outlive a single test, so without this a test could dismiss a dialog or
     * get a cover bitmap left by an earlier one.
     */
    @Before
    public void resetStaticState() {
        LoadingDialog.progress = null;
        MyGlobalVariables.covers.clear();
    }

    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Joins the names one level at a time and creates every missing folder; dir(storage(),
     * "Manga", "Alpha") returns storage/Manga/Alpha, and with no names the parent itself is
     * created and returned.
     */
    static File dir(File parent, String... names) {
        File f = parent;
        for (String name : names) {
            f = new File(f, name);
        }
        f.mkdirs();
        return f;
    }

    static byte[] pngBytes(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Writes tall pages of the given names into dir. */
    static File pages(File dir, String... names) throws IOException {
        // Created first so callers can pass a nested path such as Alpha/Vol1/Ch1 that doesn't
        // exist yet.
        dir.mkdirs();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), pngBytes(20, 30));
        }
        return dir;
    }

    /** A manga's .cover.jpg. */
    static File cover(File manga) throws IOException {
        File file = new File(manga, ".cover.jpg");
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A ZIP whose entries ending in .png or .jpg are tall pages; other entries hold text. */
    static File zip(File file, String... entries) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            // Uses the app's own isImage check, so the fixture's pages are exactly the entries the
            // app treats as pages.
            out.write(MyGlobalVariables.isImage(entry) ? pngBytes(20, 30) : "text".getBytes());
            out.closeEntry();
        }
        // Closing finishes the archive by writing its central directory; without it the ZIP can't
        // be read back.
        out.close();
        return file;
    }

    /**
     * Copies a test archive: pages8.cbr, a RAR 4 archive of eight stored tall pages 001.png to
     * 008.png; nested.cbr, one of "Vol1\\001.png" and "002.png".
     */
    static File resource(String name, File file) throws IOException {
        InputStream in = AppTest.class.getResourceAsStream("/" + name);
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return file;
    }

    /**
     * Numbers start at one: names("%03d.png", 3) gives 001.png, 002.png and 003.png.
     */
    static String[] names(String format, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.format(format, i + 1);
        }
        return names;
    }

    /** Writes the settings file with the app's own writer: defaults, the given home, favourites. */
    static void settings(String home, Manga... favourites) {
        // Fields other than the home keep whatever a new Settings holds; the file lands in the
        // app's files folder as MyMangaFile.xml, where savedFavourites reads it.
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings();
        settings.homeFolderDirectory = home;
        new CreateXMLFileJava(context.getFilesDir().getAbsolutePath(), "MyMangaFile")
                .CreateXmlFromMangaList(settings, Arrays.asList(favourites));
    }

    /**
     * Rows are the adapter items' toString values in adapter order, so tests compare exactly what
     * the list shows.
     */
    static List<String> rows(ListActivity activity) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            rows.add(activity.getListAdapter().getItem(i).toString());
        }
        return rows;
    }

    static void tapRow(ListActivity activity, String row) {
        // Finds the position by label, so tests name rows instead of counting them; with duplicate
        // labels the first match is clicked.
        shadowOf(activity.getListView()).performItemClick(rows(activity).indexOf(row));
    }

    /** The next activity that the given one started, checked to be of the expected class. */
    static Intent started(Activity activity, Class<?> expected) {
        // Each call takes the next intent off the shadow's queue, so one start can be checked only
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent viewerIntent(String path, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), MangaViewer.class)
                .putExtra("path", path).putExtra("position", position);
    }

    static GlobalManga app() {
        return (GlobalManga) RuntimeEnvironment.getApplication();
    }

    /** Starts main, which loads the settings file into the app, as at every start. */
    static main startMain() {
        // setup runs the whole start-up through resume, so the settings file must already be in
        // place.
        return Robolectric.buildActivity(main.class).setup().get();
    }

    /** The favourites as the settings file holds them now. */
    static List<Manga> savedFavourites() throws Exception {
        // Reads the file afresh, so assertions check what was saved rather than the app's
        // in-memory list.
        return new MyXmlReader().parse(new FileInputStream(new File(app().getFilesDir(), "MyMangaFile.xml")));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idles after the click so work the click posted to the main looper runs before the caller
     * asserts.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page decoding and extraction tasks, then runs what they posted. */
    static void finishBackgroundWork() throws InterruptedException {
        // Polls AsyncTask's shared pool every 10 ms, at most 500 times (about five seconds), until
        // no thread is active and nothing is queued; if the limit runs out it goes on regardless.
        // The final idle then delivers what the tasks posted back to the main thread.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        idle();
    }
}
