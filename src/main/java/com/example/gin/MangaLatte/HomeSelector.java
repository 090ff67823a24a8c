/*
 * Lists the manga folders found directly in the configured home folder and stores the chosen
 * folder's path in gManga.HomeDir. With the "OpenManga" type it then opens ChapterSelector with
 * the same type; with any other type it just closes, leaving the choice for the caller to read.
 * The list is built only when GlobalManga has an open stream in its in field, which createXml sets
 * up.
 */
package com.example.gin.MangaLatte;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HomeSelector extends ListActivity {
    /**
     * Maps folder name to absolute path; it is filled alongside items so that a row position can
     * be turned into a path.
     */
    Map<String, String> myManga;
    ArrayList<String> items;
    GlobalManga gManga;
    final Context context = this;
    String action = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_directory);
        setTitle("Manga");

        gManga = (GlobalManga)getApplicationContext();

        action = getIntent().getExtras().getString("type");
        updateList();

        Button backBtn = (Button)findViewById(R.id.BackSelectionDir);
        backBtn.setText("Exit");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateList(){

        // Without the opened data file no adapter is set and the list stays empty.
        if(gManga.in!=null){

            File home = new File(gManga.mySettings.homeFolderDirectory);
            File[] homeChildren = home.listFiles();
            // listFiles returns null when the home path is missing or is not a directory; the
            // empty array lets the loop below run zero times.
            if (homeChildren == null) {
                homeChildren = new File[0];
            }

            myManga = new HashMap<String, String>();
            File file[];

            // Sorting the children of one folder by path puts the rows in name order.
            Arrays.sort(homeChildren);
            items = new ArrayList<String>();
            String path;

            for(int k=0; k<homeChildren.length; k++){
                if (homeChildren[k].isDirectory()){

                    file = homeChildren[k].listFiles();

                    if(file != null && file.length!=0) {
                        // A folder counts as a manga only if its first child, in the browser's
                        // order (folders first), is a directory.
                        Arrays.sort(file, Directories.filecomparator);
                        if (file[0].isDirectory()) {

                            path = null;

                            // Takes the text after the last slash as the display name, e.g.
                            // "/sdcard/Manga/Bleach" gives "Bleach".
                            for (int a = homeChildren[k].toString().length() - 1; a > 0; a--) {
                                if (homeChildren[k].toString().charAt(a) == '/') {
                                    path = homeChildren[k].toString().substring(a + 1, homeChildren[k].toString().length());
                                    break;
                                }
                            }

                            myManga.put(path, homeChildren[k].getAbsolutePath().toString());
                            items.add(path);
                        }
                    }
                }
            }

            HomeSelectAdapter adapter = new HomeSelectAdapter(this, items.toArray(new String[items.size()]));

            setListAdapter(adapter);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // "OpenManga" goes straight on to chapter selection; this screen finishes, so Back from
        // ChapterSelector skips it.
        if(action.equals("OpenManga")) {
            gManga.HomeDir = myManga.get(items.get(position));
            Intent intentMain = new Intent(getApplicationContext(), ChapterSelector.class);

            Bundle bundle=new Bundle();
            bundle.putString("type", action);
            intentMain.putExtras(bundle);

            startActivity(intentMain);
            finish();
        }
        else{
            gManga.HomeDir = myManga.get(items.get(position));
            finish();
        }
    }
}
