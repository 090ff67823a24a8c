/*
 * Shows the saved chapter list as the launch screen and routes to the app's other screens.
 * onCreate decodes two fallback icons and wires the row click handlers. Each onResume calls
 * updateList, which reloads chapters and settings from the shared application object, caches cover
 * bitmaps and rebuilds the adapter, or asks for a home folder when none is set. isOpeningManga
 * blocks taps and menu actions from the moment a chapter is launched until the next list refresh,
 * and index/top carry the scroll position across that trip. Export and import copy the settings
 * XML between app storage and external storage through copy.
 */
package com.example.gin.MangaLatte;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class main extends ListActivity{
	//Variable Creation
	final Context context = this;
	/**
	 * Application-wide object holding the chapter list and settings; the cast in onCreate requires
	 * the app's application class to be GlobalManga.
	 */
	GlobalManga gManga;
	FavouriteAdapter adapter;
	/**
	 * Set when a chapter viewer starts and cleared only in updateList's list branch, so clicks and
	 * most menu items are ignored in between.
	 */
	Boolean isOpeningManga = false;
	ListView propertylistview = null;
	Bitmap titlePage;
	Bitmap folder;
	/**
	 * Set true only after the list is filled, so once a home folder exists the prompt branch is
	 * never taken again by this instance.
	 */
	Boolean selectingHome;
    /**
     * First visible row and its pixel offset, saved on click and restored with setSelectionFromTop
     * after the list is rebuilt.
     */
    int index = 0,top = 0; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		setTitle("");
		gManga = (GlobalManga)getApplicationContext();
        // Called before onResume's updateList reads gManga's list and settings.
        gManga.createXml(context);
		// Static path under the internal files directory, shared with other classes through
		// MyGlobalVariables.
		MyGlobalVariables.zipDir = context.getFilesDir().getAbsolutePath() + "/_Manga/Zip";
		Log.d("Log", "onCreate Lite Version");
				
		// Decoded once here; updateList stores them in the cover map under the keys "cover" and
		// "folder".
		titlePage = BitmapFactory.decodeResource(getResources(), R.drawable.page);
		folder = BitmapFactory.decodeResource(getResources(), R.drawable.home);
		
		selectingHome = false;
		isOpeningManga = false;
		propertylistview = (ListView)findViewById(android.R.id.list);
		
		//Open chapter when clicked on ///////////////////////////////////////////////////////////////
		propertylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, final android.view.View v,int position, long id) 
			{
				if(!isOpeningManga)
				{
					// Row 12 scrolled 30 px above the top gives index 12, top -30; getChildAt(0)
					// is null when no row is laid out, which gives 0.
					index = propertylistview.getFirstVisiblePosition();
					View v1 = propertylistview.getChildAt(0);
					top = (v1 == null) ? 0 : v1.getTop();
					
					String myPath = gManga.myMangaList.get(position).chapterDir;
					// Uses contains, not endsWith, so any path holding one of these archive
					// extensions anywhere is skipped; only other paths start the viewer.
					if (!(myPath.contains(".zip") || myPath.contains(".cbz") ||myPath.contains(".rar") || myPath.contains(".cbr")))
					{
						LoadingDialog.create(context);
						Intent intent = new Intent(getApplicationContext(),MangaViewer.class);
						Bundle bundle = new Bundle();
						bundle.putString("path", gManga.myMangaList.get(position).chapterDir);
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						startActivity(intent);
						// Set after startActivity so a second tap before the viewer appears does
						// nothing.
						isOpeningManga = true;					
					}
				}
			}
		});
		
		// Long press opens options for the row, passing only its position, and is not guarded by
		// isOpeningManga.
		propertylistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v,
                    int position, long arg3) {
			Intent intent = new Intent(getApplicationContext(),FavouriteOptions.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
            }
        });
    }

	/**
	 * Does nothing until gManga.in is non-null; the loading dialog is hidden only on that path.
	 */
	private void updateList()
	{
		if(gManga.in!=null)
		{
			
			gManga.updateMangaList();
			gManga.updateSettings();
			
			LoadingDialog.hide();
			// With no home folder, a non-cancelable prompt leads to the folder picker; it can
			// appear again on each resume while the folder stays null.
			if(gManga.mySettings.homeFolderDirectory==null && selectingHome==false)
			{
				new AlertDialog.Builder(this)
				.setTitle("Home Folder")
				.setMessage("Please select the folder where you keep your manga, the folder must have at least one volume in it to be visible")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						openSelectHomeFolder();
					}
				})
				.show();
			}	
			else if (gManga.mySettings.homeFolderDirectory!=null)//Fill listview with manga ////////////////////		
			{
				isOpeningManga = false;
				selectingHome = true;
				// Chapter paths in the same order as myMangaList, so adapter positions match the
				// click positions used above.
				String[] item = new String[gManga.myMangaList.size()];

				for (int i=0; i<gManga.myMangaList.size(); i++) 
				{
					item[i] = gManga.myMangaList.get(i).chapterDir.toString();
				    // Covers are keyed by the absolute path of .cover.jpg in each chapter's
				    // homeDir; a later put with the same key replaces the earlier bitmap.
				    File icon = new File(gManga.myMangaList.get(i).homeDir + "/.cover.jpg");
				    if(icon.exists())
				    {
				    	MyGlobalVariables.covers.put(icon.getAbsolutePath().toString(),MyBitmap.decodeFile(icon,100));	
				    }
				}
				
				File home = new File(gManga.mySettings.homeFolderDirectory);
				// A missing home folder is replaced in memory by the external storage root, and no
				// folder covers are scanned on this pass.
				if (!home.exists())
				{
					gManga.mySettings.homeFolderDirectory = Environment.getExternalStorageDirectory().getPath();
				}
				else
				{
					// A plain file or an unreadable folder lists nothing.
					File[] files = home.listFiles();
					for (int i = 0; files != null && i < files.length; i++)
					{
						File icon = new File(files[i].getAbsoluteFile().toString() + "/.cover.jpg");
				    	if(icon.exists())
				    	{
				    		MyGlobalVariables.covers.put(icon.getAbsolutePath().toString(),MyBitmap.decodeFile(icon,100));
				    	}
					}
				}
				
				// Fixed keys cannot clash with file entries, which are absolute paths starting
				// with a slash.
				MyGlobalVariables.covers.put("cover", titlePage);
				MyGlobalVariables.covers.put("folder", folder);
				adapter = new FavouriteAdapter(this,item, gManga.myMangaList,MyGlobalVariables.covers);
				setListAdapter(adapter);
				// Restores the scroll saved on the last click; on first load index and top are 0,
				// 0.
				propertylistview.setSelectionFromTop(index, top);
				gManga.searchingForHome = false;
			}
		}
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
        updateList();
    }
    
	public void openHome(){
		// Only the exact string "Manga/Volume/Chapter" opens Directories with type "open"; any
		// other value opens HomeSelector with "OpenManga".
		if(gManga.mySettings.directoryView.equals("Manga/Volume/Chapter"))
    	{
	    	Intent intentMain = new Intent(getApplicationContext(),Directories.class);
	    	Bundle bundle = new Bundle();
			bundle.putString("type", "open");
	    	intentMain.putExtras(bundle);
	    	startActivity(intentMain);
    	}
    	else
    	{
	    	Intent intentMain = new Intent(getApplicationContext(),HomeSelector.class);
	    	Bundle bundle = new Bundle();
			bundle.putString("type", "OpenManga");
	    	intentMain.putExtras(bundle);
	    	startActivity(intentMain);
    	}
	}
	
	public void openFavourite(){
    	Intent intentMain = new Intent(getApplicationContext(),FavouriteCreator.class);
    	startActivity(intentMain);
	}
	
	public void openSettings()
	{
    	Intent intentMain = new Intent(getApplicationContext(),OptionsMenu.class);
    	startActivity(intentMain);
	}
	
	public void openSelectHomeFolder()
	{
		Intent intentMain = new Intent(getApplicationContext(),Directories.class);
		Bundle bundle = new Bundle();
		// Same Directories screen as openHome, told apart only by the type extra "openSelect".
		bundle.putString("type", "openSelect");
		intentMain.putExtras(bundle);
		startActivity(intentMain);
	}
	
	//Buy Pro vesion through google play
	public void openProVersion(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing through the market URI scheme for the package id given.
        intent.setData(Uri.parse("market://details?id=com.MangaLatte.gin.MangaLatte"));
        startActivity(intent);
	}
		
	public void exportSettings()
	{
		// Overwrites any existing MangaLatteExport.xml at the external storage root; any
		// IOException only logs and shows a toast.
		File from = new File(context.getFilesDir(), "MyMangaFile.xml");
		File to = new File(Environment.getExternalStorageDirectory()+"/MangaLatteExport.xml");
		try 
		{
			copy(from,to);
			Toast.makeText(getApplicationContext(), "Setting have been exported to \""+Environment.getExternalStorageDirectory()+"\"", Toast.LENGTH_LONG).show();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.d("LogTest", "Failed "+e);
			Toast.makeText(getApplicationContext(), "Export Failed", Toast.LENGTH_LONG).show();
		}
	}
	
	public void importSettings()
	{
		new AlertDialog.Builder(this)
		.setTitle("Import")
		.setMessage("Importing settings will delete your current settings. Are you sure you want to continue?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
		        // The internal settings file is overwritten before reloading; the failure toast
		        // blames a missing file, though any IOException from copy lands there.
		        File to = new File(context.getFilesDir(), "MyMangaFile.xml");
				File from = new File(Environment.getExternalStorageDirectory()+"/MangaLatteExport.xml");
				try 
				{
					copy(from,to);							
					
					gManga.updateMangaList();
					gManga.updateSettings();
					// Starting a fresh instance without animation and finishing this one makes
					// onCreate and updateList run again on the imported data.
					Intent i = new Intent(main.this, main.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
					finish();	
					Toast.makeText(getApplicationContext(), "Import Succeeded", Toast.LENGTH_LONG).show();								
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "MangaLatteExport.xml is missing from \""+Environment.getExternalStorageDirectory()+"\"", Toast.LENGTH_LONG).show();
				}
			}
		})
		.setNegativeButton("No", null)
		.show();
	}
	
	/**
	 * Copies the whole source with one transferTo from position 0 for its size; opening dst
	 * truncates it, and finally closes whichever streams were opened.
	 */
	public void copy(File src, File dst) throws IOException 
	{
	    FileInputStream inStream = new FileInputStream(src);
	    FileOutputStream outStream = null;
	    try
	    {
		    outStream = new FileOutputStream(dst);
		    FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = outStream.getChannel();
		    inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    finally
	    {
		    inStream.close();
		    if (outStream != null)
		    {
			    outStream.close();
		    }
	    }
	 }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
	        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
	        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// While a chapter is launching, every menu item, known or not, returns true without
		// acting.
		if(!isOpeningManga)
		{
	        switch (item.getItemId())
	        {  
		        case R.id.ProAction:
		        	openProVersion();
		            break;
		        case R.id.HomeAction:
		        	openHome();
		            break;
		        case R.id.FavouriteAction:
		            openFavourite();
		            break;
		        case R.id.SettingsAction:
		            openSettings();
		            break;
		        case R.id.OptionAction:
                    openSelectHomeFolder();
		            break;
		        case R.id.ExportAction:
		            exportSettings();
		            break;
		        case R.id.ImportAction:
		            importSettings();
		            break;
		        default:
					result = super.onOptionsItemSelected(item);
			        break;
	        }
		}
		return result;
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back asks first; only Yes finishes the activity, No just dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle("Closing Activity")
		.setMessage("Are you sure you want to close Manga Latte?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();    
			}
		})
		.setNegativeButton("No", null)
		.show();
	}
}
