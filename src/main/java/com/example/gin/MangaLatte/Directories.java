/*
 * Lets the user browse storage either to pick a home folder or to open a manga, depending on the
 * "type" extra. onCreate picks the root and the mode. getDir lists one folder into the parallel
 * item and path lists, filtered and sorted by filecomparator, and hands them to DirectoryAdapter.
 * onListItemClick either descends by calling getDir again, recording the folder in oldPath, or
 * calls openFile, which starts MangaViewer with the folder or archive to read. In home selection,
 * the select button saves oldPath to the settings and rewrites the manga XML.
 */
package com.example.gin.MangaLatte;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Directories extends ListActivity
{

    /**
     * Row labels and their paths are parallel lists: item at index i is shown for path at index i,
     * and onListItemClick reads path by the clicked position.
     */
    private List<String> item = null;
    private List<String> path = null;
    private String root;

    Button selectBtn;
    String myAction;
    GlobalManga gManga;
    final Context context = this;
    private boolean isHomeSelection;
    /**
     * Last folder the user opened; the select button saves it as the home folder.
     */
    private String oldPath;
    /**
     * Icons in the order DirectoryAdapter indexes them: home, rar, home_dir, back.
     */
    List<Bitmap> directoryBitmaps = new ArrayList<Bitmap>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory);

        directoryBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.home));
        directoryBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.rar));
        directoryBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.home_dir));
        directoryBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.back));

        Button returnBtn = (Button) findViewById(R.id.ExitDirectory);
        selectBtn = (Button) findViewById(R.id.ConfirmBtn);
        // "openSelect" means choosing the home folder; any other value browses for something to
        // read.
        myAction = this.getIntent().getExtras().getString("type");
        gManga = (GlobalManga) getApplicationContext();

        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if (myAction.equals("openSelect"))
        {
            isHomeSelection = true;
        }

        selectBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Only home selection saves anything; in the other mode this button is hidden.
               if (isHomeSelection == true)
               {
                   gManga.mySettings.homeFolderDirectory = oldPath;
                   gManga.updateSettings();
                   gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
                   finish();
               }
            }
        });

        if (isHomeSelection == true)
        {
            // With no home folder saved yet, the return button is hidden so the user has to pick
            // one.
            if (gManga.mySettings.homeFolderDirectory == null)
            {
                returnBtn.setVisibility(View.GONE);
                selectBtn.setEnabled(false);
            }
            root = Environment.getExternalStorageDirectory().getPath();
            // Makes DirectoryAdapter match rows against external storage rather than the saved
            // home folder.
            gManga.searchingForHome = true;
            getDir(root);
        }
        else
        {
            File test = new File(gManga.mySettings.homeFolderDirectory);
            // Falls back to external storage when the saved home folder no longer exists.
            if (test.exists())
            {
                root = gManga.mySettings.homeFolderDirectory;
            }
            else
            {
                root = Environment.getExternalStorageDirectory().getPath();
            }
            selectBtn.setVisibility(View.GONE);
            getDir(root);
        }


        // Runs after getDir, so selection always starts off; getDir enables it later when a folder
        // below root has a visible, readable entry.
        selectBtn.setEnabled(false);
        setTitle(gManga.getName(root));

    }

    /**
     * Puts folders, ZIP and RAR files before all other files and orders each group by
     * case-insensitive name; for example b.txt, c and A.zip sort as A.zip, c, b.txt.
     */
    static Comparator<? super File> filecomparator = new Comparator<File>()
    {

        public int compare(File file1, File file2)
        {
            if((file1.isDirectory() || MyGlobalVariables.isZip(file1.getAbsolutePath()) || MyGlobalVariables.isRar(file1.getAbsolutePath())) && (!file2.isDirectory() && !MyGlobalVariables.isZip(file2.getAbsolutePath()) && !MyGlobalVariables.isRar(file2.getAbsolutePath())))
            {
                return -1;
            }
            else if((file1.isDirectory() || MyGlobalVariables.isZip(file1.getAbsolutePath()) || MyGlobalVariables.isRar(file1.getAbsolutePath())) && (file2.isDirectory() || MyGlobalVariables.isZip(file2.getAbsolutePath()) || MyGlobalVariables.isRar(file2.getAbsolutePath())))
            {
                return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
            }
            else if((!file1.isDirectory() && !MyGlobalVariables.isZip(file1.getAbsolutePath()) && !MyGlobalVariables.isRar(file1.getAbsolutePath())) && (file2.isDirectory() || MyGlobalVariables.isZip(file2.getAbsolutePath()) || MyGlobalVariables.isRar(file2.getAbsolutePath())))
            {
                return 1;
            }
            else
            {
                return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
            }
        }
    };

    private void getDir(String dirPath)
    {
        item = new ArrayList<String>();
        path = new ArrayList<String>();

        File f = new File(dirPath);
        File[] files = f.listFiles();

        // Below root, rows 0 and 1 are Home and Back; DirectoryAdapter gives these two rows their
        // own icons.
        if(!dirPath.equals(root))
        {
            item.add("Home");
            path.add(root);

            item.add("Back");
            path.add(f.getParent());
        }

        // Rows are appended in this sorted order, so the sort decides the order on screen.
        Arrays.sort(files, filecomparator);

        for(int i = 0; i < files.length; i++)
        {
            File file = files[i];

            // Hidden and unreadable entries are never listed.
            if(!file.isHidden() && file.canRead())
            {
                boolean isValid = true;
                File[] childFile = file.listFiles();
                if (childFile != null)
                {
                    // Folders first, so a manga's cover file does not decide whether it is listed.
                    Arrays.sort(childFile, filecomparator);
                }

                if (isHomeSelection == true)
                {
                    // At root, an entry is shown only when its first child, folders first, is a
                    // folder.
                    if (f.getAbsolutePath().equals(root))
                    {
                        selectBtn.setEnabled(false);
                        selectBtn.setText("Select Folder");

                        // Files give a null listing and empty folders give an empty one, so
                        // neither is listed here.
                        if (childFile != null && childFile.length != 0)
                        {
                            isValid = true;
                        }
                        else
                        {
                            isValid = false;
                        }

                        if (isValid == true)
                        {
                            if (childFile[0].isDirectory())
                            {
                                path.add(file.getPath());
                                if (file.isDirectory())
                                {
                                    // Folder labels get a trailing space; files keep their bare
                                    // name.
                                    item.add(file.getName() + " ");
                                }
                                else
                                {
                                    item.add(file.getName());
                                }
                            }
                        }
                    }
                    else
                    {
                        // Any visible, readable entry below root enables selecting the current
                        // folder, whether or not that entry is listed.
                        selectBtn.setEnabled(true);
                        selectBtn.setText(Html.fromHtml("Select <b> " + f.getName() + "</b>"));

                        if (childFile != null && childFile.length != 0)
                        {
                            isValid = true;
                        }
                        else
                        {
                            isValid = false;
                        }

                        if (isValid == true)
                        {
                            if (childFile[0].isDirectory())
                            {
                                path.add(file.getPath());
                                if (file.isDirectory())
                                {
                                    item.add(file.getName() + " ");
                                }
                                else
                                {
                                    item.add(file.getName());
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Outside home selection, entries at root follow the same first-child rule.
                    if (f.getAbsolutePath().equals(root))
                    {
                        if (childFile != null && childFile.length != 0)
                        {
                            isValid = true;
                        }
                        else
                        {
                            isValid = false;
                        }

                        if (isValid == true)
                        {
                            if (childFile[0].isDirectory())
                            {
                                path.add(file.getPath());
                                if (file.isDirectory())
                                {
                                    item.add(file.getName() + " ");
                                }
                                else
                                {
                                    item.add(file.getName());
                                }
                            }
                        }
                    }
                    else
                    {
                        if(file.isDirectory())
                        {
                            // This listing is not sorted, so test[0] is whatever listFiles returns
                            // first, in no order the platform promises.
                            File[] test = file.listFiles();
                            // empty folders hold nothing to open
                            if (test != null && test.length > 0)
                            {
                                // A folder is listed when its first entry is a folder or an image,
                                // ZIP or RAR file.
                                if (test[0].isDirectory() == false)
                                {
                                    if (MyGlobalVariables.isImage(test[0].getAbsolutePath().toString()) || (MyGlobalVariables.isZip(test[0].getAbsolutePath().toString()) || (MyGlobalVariables.isRar(test[0].getAbsolutePath().toString()))))
                                    {
                                        path.add(file.getPath());
                                        item.add(file.getName());
                                    }
                                }
                                else
                                {
                                    path.add(file.getPath());
                                    item.add(file.getName());
                                }
                            }
                        }
                        else if (MyGlobalVariables.isImage(file.getAbsolutePath().toString()) || (MyGlobalVariables.isZip(file.getAbsolutePath().toString()) || (MyGlobalVariables.isRar(file.getAbsolutePath().toString()))))
                        {
                            path.add(file.getPath());
                            item.add(file.getName());
                        }
                    }
                }
            }
        }

        // The lists are rebuilt on each call, so the adapter always gets only the current folder's
        // rows.
        DirectoryAdapter adapter = new DirectoryAdapter(this, item, path, directoryBitmaps);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        File file = new File(path.get(position));
        File[] children;
        children = file.listFiles();

        setTitle(gManga.getName(path.get(position)));

        // a folder whose first entry is a page opens straight in the viewer
        if (children != null)
        {
            // children is unsorted here too. A first entry that is a folder, a cover image or an
            // archive sends control to the else branch instead of opening the viewer.
            if (children.length > 0 && !children[0].isDirectory() && !children[0].getAbsolutePath().toString().contains(".cover.jpg")  && !MyGlobalVariables.isRar(children[0].getAbsolutePath().toString()) && !MyGlobalVariables.isZip(children[0].getAbsolutePath().toString()))
            {
                openFile(position, children[0], true);
            }
            else
            {
                // to check if a folder can be read or not
                if (file.isDirectory())
                {
                    if (file.canRead())
                    {
                        // Recorded before listing, so the select button saves the folder now
                        // shown.
                        oldPath = path.get(position).toString();
                        getDir(path.get(position));
                    }
                    else
                    {
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.ic_launcher)
                                .setTitle(
                                        "["
                                                + file.getName()
                                                + "] folder can't be read!")
                                .setPositiveButton("OK", null).show();
                    }
                }
                else
                {
                    if (isHomeSelection == true)
                    {
                        openFile(position, file, false);
                    }
                    else
                    {
                        if ((MyGlobalVariables.isRar(file.getAbsolutePath().toString()) || MyGlobalVariables.isZip(file.getAbsolutePath().toString())))
                        {
                            openFile(position, file, true);
                        }
                    }
                }
            }
        }
        else
        {
            if (file.isDirectory())
            {
                if (file.canRead())
                {
                    oldPath = path.get(position).toString();
                    getDir(path.get(position));
                }
                else
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(
                                    "[" + file.getName()
                                            + "] folder can't be read!")
                            .setPositiveButton("OK", null).show();
                }
            }
            else
            {
                if (isHomeSelection == true)
                {
                    openFile(position, file, false);
                }
                else
                {
                    if ((MyGlobalVariables.isRar(file.getAbsolutePath().toString()) || MyGlobalVariables.isZip(file.getAbsolutePath().toString())))
                    {
                        openFile(position, file, true);
                    }
                }
            }
        }
    }

    private void openFile(int position, File file, boolean isChild)
    {
        // Acts only for the "open" action; in any other mode the call does nothing.
        if (myAction.equals("open"))
        {
            LoadingDialog.create(context);
            String mPath;

            // An archive is opened by its own path; otherwise the viewer gets the folder that
            // holds the page.
            if (MyGlobalVariables.isZip(path.get(position)) || MyGlobalVariables.isRar(path.get(position)))
            {
                mPath = path.get(position);
            }
            else
            {
                if (isChild)
                {
                    // Drops getName's result and one separator character from the end of the
                    // child's path.
                    mPath = file.getAbsolutePath().toString().substring(0, (file.getAbsoluteFile().toString().length() - gManga.getName(file.getAbsolutePath().toString()).length()) - 1);
                }
                else
                {
                    // Cuts the file name and its separator, so "/sdcard/Manga/One/page.jpg"
                    // becomes "/sdcard/Manga/One".
                    mPath = path.get(position).substring(0, (path.get(position).toString().length() - (file.getName().length())) - 1);
                }
            }
            Intent intent = new Intent(getApplicationContext(), MangaViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", mPath);
            bundle.putInt("position", -1);
            intent.putExtras(bundle);
            startActivity(intent);
            // Dismisses the dialog once the viewer has been started, then closes this browser.
            LoadingDialog.progress.dismiss();
            finish();
        }
    }
}
