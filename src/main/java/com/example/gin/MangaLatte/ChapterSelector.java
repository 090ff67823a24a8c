/*
 * Lists chapters under the home directory held by GlobalManga. When one is tapped, it either opens
 * that chapter in MangaViewer or stores its path in gManga.ChapterDir, depending on the "type"
 * extra. updateList first takes every subdirectory, zip or rar found inside each subdirectory of
 * home. Only if that finds nothing does it fall back to home's own zip and rar files and to
 * directories whose first listed entry is an image. myChapters maps the row index, as a string, to
 * the absolute path, and onListItemClick reads it back by position.
 */
package com.example.gin.MangaLatte;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChapterSelector extends ListActivity {
	final Context context = this;
	GlobalManga gManga;
	ArrayList<String> items;
	Map<String, String> myChapters;
	Bitmap titlePage;
	String action = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_directory);
		this.setTitle("Chapters");
		gManga = (GlobalManga)getApplicationContext();
		// The starting intent must carry a "type" extra; it decides the back button text and what
		// a row tap does.
		action = getIntent().getExtras().getString("type");
		titlePage = BitmapFactory.decodeResource(getResources(), R.drawable.rar);
		updateList();

		Button backBtn = ((Button) findViewById(R.id.BackSelectionDir));
		backBtn.setText("Back");
		if(!action.contains("OpenManga")){
			backBtn.setText("Exit");
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(action.contains("OpenManga")){
            		Intent intentMain = new Intent(getApplicationContext(), HomeSelector.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putString("type", "OpenManga");
		    		intentMain.putExtras(bundle);
		    		startActivity(intentMain);
                    finish();	
            	}else{
            		finish();	
            	}
            }
        });
	 }
	    
    private void updateList(){
	    // When gManga.in is null nothing is scanned and no list adapter is set, so the screen
	    // stays empty.
	    if(gManga.in != null){
			File home = new File(gManga.HomeDir);
			File[] homeChildren = home.listFiles();

			myChapters = new HashMap<String, String>();
			// Sorting File objects orders them by pathname, so volumes and the chapters within
			// each appear in name order.
			Arrays.sort(homeChildren);
			items = new ArrayList<String>();

			for(int i = 0; i < homeChildren.length; i++){
				if(!homeChildren[i].isDirectory()) {
					continue;
				}

				// get all volume directories
				File volume = new File(homeChildren[i].getAbsolutePath());
				File[] volumeChildren = volume.listFiles();
				Arrays.sort(volumeChildren);

				for(int j = 0; j < volumeChildren.length; j++) {
					if (volumeChildren[j].isDirectory() || MyGlobalVariables.isZip(volumeChildren[j].toString()) || MyGlobalVariables.isRar(volumeChildren[j].toString())) {
						// Keys are row indexes, so two volumes holding the same chapter name
						// leave two rows that each open their own path.
						String path = gManga.getName(volumeChildren[j].toString());
						myChapters.put(String.valueOf(items.size()), volumeChildren[j].getAbsolutePath().toString());
						items.add(path);
					}
			    }
		    }
			
			// check for hard files if not volume directory found
			if(myChapters.size() == 0){
				for(int k = 0; k < homeChildren.length; k++){
					if (homeChildren[k].isDirectory() || MyGlobalVariables.isZip(homeChildren[k].toString()) || MyGlobalVariables.isRar(homeChildren[k].toString())) {
						if(homeChildren[k].isDirectory()){
							File[] test = homeChildren[k].listFiles();
							// Only the first entry returned by listFiles is checked, and that
							// array is not sorted, so which file counts as first depends on the
							// file system's listing order.
							if (test.length > 0) {
								if (MyGlobalVariables.isImage(test[0].toString())) {
									String path = gManga.getName(homeChildren[k].toString());
									myChapters.put(String.valueOf(items.size()), homeChildren[k].getAbsolutePath().toString());
									items.add(path);
								}
							}

						}else{
							String path = gManga.getName(homeChildren[k].toString());
							myChapters.put(String.valueOf(items.size()), homeChildren[k].getAbsolutePath().toString());
							items.add(path);
						}

					}
				}
			}
			ChapterSelectAdapter adapter = new
					ChapterSelectAdapter(this, items.toArray(new String[items.size()]), myChapters , titlePage);

			setListAdapter(adapter);
			}
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(action.equals("OpenManga")){
			LoadingDialog.create(context);
			// The position becomes the string key stored when the row was added, which gives back
			// that row's absolute path.
			String mPath = myChapters.get(String.valueOf(position));
            Intent intent = new Intent(getApplicationContext(), MangaViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", mPath);
            bundle.putInt("position", -1);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
		}else{
			// In any other mode the chosen path goes back through the shared gManga object, and
			// the activity just finishes.
			gManga.ChapterDir = myChapters.get(String.valueOf(position));
			finish(); 	
		}  	
	 }
	
	
	
}
