/*
 * Shows one chapter as swipeable pages. onCreate builds a map from pager position to image path,
 * taken from a folder, a zip/cbz archive or a rar/cbr archive, and adds one extra end page; when
 * reading left to right it reverses that map. addInitialBitmapsToAdapter decodes the pages near
 * the start on the spot. After that, onTabChanged, driven by the page listener, keeps pages within
 * three positions decoded in background tasks and frees those five positions away. Selecting the
 * end page opens the next chapter or volume through nextChapter and firstChapterInNewVolume.
 * Reading progress of a favourited entry is kept in the shared GlobalManga list and written to XML
 * on pause, on destroy and on chapter change.
 */
package com.example.gin.MangaLatte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MangaViewer extends Activity
{
	final Context context = this;
	ViewPager viewPager = null;
	ImageAdapter adapter = new ImageAdapter(this);

	GlobalManga gManga;
	
	/**
	 * Maps pager position to image file path; after the left-to-right reversal, position p holds
	 * page numberOfPages-1-p.
	 */
	Map<Integer,String> myMangaPagesMap = new HashMap<Integer, String>();
	
	/**
	 * Index into gManga.myMangaList of the favourited entry, or -1; any other value makes the
	 * viewer save progress there.
	 */
	int position = -1;
	/**
	 * Starting page number; in left-to-right mode it is the saved page plus one, so that
	 * numberOfPages-pageNum lands on the reversed position of that page.
	 */
	int pageNum = 0;

	/**
	 * Count of pager positions, including the end page.
	 */
	int numberOfPages = 0;
	/**
	 * Last selected position, passed to onTabChanged as the old position.
	 */
	int cntPos = 0;

	Boolean scrollLtoR;

	/**
	 * Starts as the opened path; for archives it is replaced by zipDir, where pages are extracted,
	 * while TargetDirectorOriginal keeps the archive path for re-extraction.
	 */
	File TargetDirector = null;	
	File TargetDirectorOriginal = null;
	Boolean isZip = false;
	Boolean isRar = false;
	Boolean isFavoritedManga = false;
	
	DecompressRar decompressRar;

	/**
	 * Per-position flag, set when a background decode is started and cleared when the bitmap is
	 * freed.
	 */
	Boolean[] loaded = null;

	ZipWorkerTask zipTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manga_pager);
		
		super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		gManga = (GlobalManga)getApplicationContext();
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The brightness setting is a whole-number percentage, so 50 becomes 0.5f.
		float brightness = (float)Integer.parseInt(gManga.mySettings.brightness)/100;
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);

		viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		Bundle bundle = this.getIntent().getExtras();
		String targetPath = bundle.getString("path");
		TargetDirector = new File(targetPath);
		
		// Paths outside the external storage directory get a non-cancelable dialog whose buttons
		// both finish the activity; the code below still runs while it is shown.
		if (!targetPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			
			ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.myBackgroundStyle);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
			alertDialogBuilder.setTitle("Update To Pro Version");
			alertDialogBuilder
			.setMessage("You need the pro version to open files on your SD card")
			.setCancelable(false)
			.setPositiveButton("Get Pro Version",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.proversion"));
					startActivity(intent);
					MangaViewer.this.finish();
				}
			})
			.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					MangaViewer.this.finish();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		}
		
		if(!TargetDirector.exists()) {
			Toast.makeText(getApplicationContext(), "Could not find the file", Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			
			// Listed before TargetDirector may be replaced by zipDir; the result is null when the
			// path is a file.
			File[] files = TargetDirector.listFiles();
			TargetDirectorOriginal = TargetDirector;

			int i=0;
			position = bundle.getInt("position");
			if(position != -1) {
				isFavoritedManga = true;
			}
			// Worked example: 10 images give numberOfPages 11; saved page 3 becomes pageNum 4, and
			// 11-4 = 7 is the reversed position holding page 11-1-7 = 3.
			if(gManga.mySettings.scrollDirection.equals("Left to Right")){
				scrollLtoR = true;
				if(isFavoritedManga) {
					pageNum = Integer.parseInt(gManga.myMangaList.get(position).curentPage);
					pageNum++;
				}
			}
			else{
				scrollLtoR = false;
				if(isFavoritedManga) {
					pageNum = Integer.parseInt(gManga.myMangaList.get(position).curentPage);
				}
			}

			if(MyGlobalVariables.isZip(TargetDirector.toString())) {
				isZip = true;
				// Pages come from zipDir; each image takes the next pager position.
				TargetDirector = new File(MyGlobalVariables.zipDir);
				Decompress decompress = new Decompress(targetPath.toString(), TargetDirector.getAbsolutePath(), true);
				int zipSize = decompress.countItems();
				try {
					// unzipInitial is called with pageNum before any pager view exists; its
					// failures are only printed.
					decompress.unzipInitial(pageNum);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Only entries whose names pass isImage get a position; other entries leave no
				// gap, so i counts images, not archive entries.
				for(int k=0; k<zipSize;k++) {
					if(MyGlobalVariables.isImage(decompress.myPages.get(k))) {
						// myList holds one bitmap slot per position, null until decoded; it has to
						// stay the same length as the view list and the map.
						adapter.myList.add(null);
						myMangaPagesMap.put(i, decompress.myPages.get(k));

						TouchImageView image_view = new TouchImageView(adapter.context);
						image_view.setImageBitmap(null);
						adapter.addView(image_view, i);
						numberOfPages++;
						i++;
					}
				}

				adapter.myList.add(null);
				// End page: repeats page 0's path at the key after the last image.
				myMangaPagesMap.put(i, myMangaPagesMap.get(0));
				TouchImageView image_view = new TouchImageView(adapter.context);
				image_view.setImageBitmap(null);
				adapter.addView(image_view, i);
				numberOfPages++;
			}
			else if(MyGlobalVariables.isRar(TargetDirector.toString())) {
				isRar = true;
				TargetDirector = new File(MyGlobalVariables.zipDir);
				decompressRar = new DecompressRar(targetPath.toString(), TargetDirector.getAbsolutePath(), true);
				int zipSize = decompressRar.countItems();

				decompressRar.unzipInitial(pageNum);

				for(int k=0; k<zipSize;k++) {
					if(MyGlobalVariables.isImage(decompressRar.myPages.get(k))) {
						adapter.myList.add(null);
						myMangaPagesMap.put(i, decompressRar.myPages.get(k));

						TouchImageView image_view = new TouchImageView(adapter.context);
						image_view.setImageBitmap(null);
						adapter.addView(image_view, i);
						numberOfPages++;
						i++;
					}
				}

				adapter.myList.add(null);
				myMangaPagesMap.put(i, myMangaPagesMap.get(0));
				TouchImageView image_view = new TouchImageView(adapter.context);
				image_view.setImageBitmap(null);
				adapter.addView(image_view, i);
				numberOfPages++;
			}
			else {
				// A plain file that is no archive lists nothing, and shows only the end page.
				if(files == null) {
					files = new File[0];
				}
				// Sorting File objects orders pages by path name, so page order follows the file
				// names.
				Arrays.sort(files);
				for (File f : files){
					if(MyGlobalVariables.isImage(f.toString())) {
						adapter.myList.add(null);
						myMangaPagesMap.put(i, f.getAbsolutePath());

						TouchImageView image_view = new TouchImageView(adapter.context);
						image_view.setImageBitmap(null);
						adapter.addView(image_view, i);
						numberOfPages++;

						i++;
					}
				}
				adapter.myList.add(null);
				myMangaPagesMap.put(i, myMangaPagesMap.get(0));
				TouchImageView image_view = new TouchImageView(adapter.context);
				image_view.setImageBitmap(null);
				adapter.addView(image_view, i);
				numberOfPages++;
				i++;
			}

			loaded = new Boolean[numberOfPages];
			// A saved page number below 0 or above numberOfPages falls back to the first page.
			if((pageNum > numberOfPages) || (pageNum < 0)) {
				pageNum = 0;
			}
			
			// Reading left to right reverses the map, so the end page sits at position 0 and the
			// first page at the last position; only the map needs reversing, since views and
			// bitmap slots all start empty.
			if(scrollLtoR) {
				Map<Integer,String> myTmpMangaPagesMap = new HashMap<Integer, String>();
				int size = myMangaPagesMap.size()-1;
				// Example with 4 entries: size is 3, so position 0 gets old entry 3 (the end page)
				// and position 3 gets old entry 0.
				for(int p=0; p<=size;p++) {
					myTmpMangaPagesMap.put(p, myMangaPagesMap.get(size-p));
				}
				myMangaPagesMap = myTmpMangaPagesMap;
			}

			viewPager.setAdapter(adapter);
			// Must follow setAdapter, because it ends with setCurrentItem.
			addInitialBitmapsToAdapter();
			
			if(isZip) {
				// The zip task gets the start page and the page count; onDestroy stops it through
				// its cancelClass.
				zipTask = new ZipWorkerTask( targetPath.toString(), TargetDirector.getAbsolutePath(), pageNum, numberOfPages);
				zipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else if(isRar) {
				
				// Rar extraction runs on the UI thread here, after the first bitmaps have been
				// decoded.
				decompressRar.unzip(pageNum);
				
			}
			
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

			ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
			{
			    @Override
			    public void onPageScrollStateChanged(int state)
			    {
			    }

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
				}

				@Override
			    public void onPageSelected(int position)
			    {
					// onTabChanged receives the previous position from cntPos before cntPos is
					// overwritten.
					onTabChanged(viewPager.getAdapter(), cntPos, position);
					cntPos = position;
					viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					// The end page is position 0 when reading left to right and the last position
					// otherwise; reaching it ends the chapter.
					if((scrollLtoR && position < 1) || (!scrollLtoR && position > numberOfPages-2))
					{
						// The setting "Show" asks first; any other value opens the next chapter at
						// once. Both dialog buttons finish this viewer.
						if(gManga.mySettings.dialog.equals("Show"))
						{
							ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.myBackgroundStyle);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
							alertDialogBuilder.setTitle("Next Chapter?");
							alertDialogBuilder
							.setMessage("Open next chapter?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									nextChapter(targetPath);
									MangaViewer.this.finish();
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									MangaViewer.this.finish();
								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
						else {
							nextChapter(targetPath);
							MangaViewer.this.finish();
						}
					}
				}
			};
			viewPager.setOnPageChangeListener(pageListener);
		}
	}

	protected void onTabChanged(PagerAdapter _adapter, int oldPosition, int newPosition)
	{
		// Progress is saved only for favourites and not while the end page is current;
		// left-to-right positions are mapped back to page numbers, so position 7 of 11 saves page
		// 3.
		if((scrollLtoR && isFavoritedManga && (viewPager.getCurrentItem() > 0 )) || (!scrollLtoR && isFavoritedManga && (viewPager.getCurrentItem() < numberOfPages-1 ))) {

			if(scrollLtoR){
				gManga.myMangaList.get(position).curentPage = Integer.toString(numberOfPages-1-viewPager.getCurrentItem());
			}
			else{
				gManga.myMangaList.get(position).curentPage = Integer.toString(viewPager.getCurrentItem());
			}
		}
		
		// Positions to refresh, nearest first. The first seven (offsets 0 to ±3) are loaded if
		// empty and the last two (±5) are freed. Offset ±4 is left alone, so one more step moves a
		// page from ±4 to ±5, where it is released. At position 10 this loads 7 to 13 and frees 5
		// and 15.
		int[] updateOrder = new int[9];
		updateOrder[0] = newPosition;
		updateOrder[1] = newPosition+1;
		updateOrder[2] = newPosition-1;
		updateOrder[3] = newPosition+2;
		updateOrder[4] = newPosition-2;
		updateOrder[5] = newPosition+3;
		updateOrder[6] = newPosition-3;
		updateOrder[7] = newPosition+5;
		updateOrder[8] = newPosition-5;

		// If the file five positions back is missing, the ten pages around it are extracted from
		// the original archive path. Reversed, position p holds page numberOfPages-1-p.
		if(newPosition-5 >= 0) {
			File testFile = new File(myMangaPagesMap.get(newPosition-5));
			if(!testFile.exists()) {
				// Example, right to left at position 12: position 7 is checked and pages 2 to 12
				// are requested. Left to right, the range starts at the page shown at the current
				// position.
				int fromPage = scrollLtoR ? numberOfPages-1-newPosition : newPosition-10;
				ZipWorkerTaskFromTo task = new ZipWorkerTaskFromTo(TargetDirectorOriginal.getAbsolutePath(), TargetDirector.getAbsolutePath(), fromPage, fromPage+10);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
		for(int i = 0; i < updateOrder.length; i++) {
			// Same bounds as in addInitialBitmapsToAdapter: the end page is never decoded or
			// freed, and offsets past either edge are skipped.
			if((scrollLtoR && updateOrder[i] > 0 && updateOrder[i] < numberOfPages) || (!scrollLtoR && updateOrder[i] >= 0 && updateOrder[i] < numberOfPages-1)) {
				if(i<7) {
					
					if(adapter.myList.get(updateOrder[i]) == null){
						drawBitmap(updateOrder[i]);
						loaded[updateOrder[i]] = true;
					}
				}
				else {
					if(adapter.myList.get(updateOrder[i]) != null){
						loaded[updateOrder[i]] = false;
						// Clears both the slot and the view, so the bitmap is no longer referenced
						// from here.
						adapter.myList.set(updateOrder[i], null);
						adapter.getView(updateOrder[i]).setImageBitmap(null);
					}
				}
			}
		}
	}

	void addInitialBitmapsToAdapter() 
	{
		// Decodes five positions on the UI thread, from two before the start to two after it. Left
		// to right with 11 positions and pageNum 4, the start is 7 and positions 5 to 9 are drawn.
		int startPageNum = pageNum-2, tmpPageNum = pageNum;
		if(scrollLtoR) {
			startPageNum = numberOfPages - tmpPageNum - 2;
			tmpPageNum = numberOfPages - tmpPageNum;
		}
		for(; startPageNum < tmpPageNum+3; startPageNum++) {
			if((scrollLtoR && startPageNum > 0 && startPageNum < numberOfPages) || (!scrollLtoR && startPageNum >= 0 && startPageNum < numberOfPages-1)) {
				drawBitmapNow(startPageNum);
			}
		}
		viewPager.setCurrentItem(tmpPageNum);
	}

	private void drawBitmap(int pos)
	{
		File file = new File(myMangaPagesMap.get(pos));
		// Runs the decode on the thread pool; the task receives the adapter, the view at pos and
		// the file.
		BitmapWorkerTask task = new BitmapWorkerTask(adapter, adapter.tImageView.get(pos), pos,file);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pos);
	}

	private void drawBitmapNow(int pos)
	{
		File file = new File(myMangaPagesMap.get(pos));
		// A target size of 4 decodes a heavily subsampled copy, enough to tell whether the page is
		// wider than tall.
		Bitmap myTmpBitmap = MyBitmap.decodeFile(file, 4);
		if(myTmpBitmap != null) {

			if(myTmpBitmap.getWidth() > myTmpBitmap.getHeight()) {
				// Wide pages, such as double spreads, get the larger target and are turned 90
				// degrees to fit the portrait screen.
				myTmpBitmap = MyBitmap.decodeFile(file, MyGlobalVariables.doublePageSize);
				myTmpBitmap = MyBitmap.rotateBitmap(myTmpBitmap, 90);
			}
			else {
				myTmpBitmap = MyBitmap.decodeFile(file, MyGlobalVariables.singlePageSize);
			}
			// Only the bitmap slot in adapter.myList is set here.
			adapter.myList.set(pos, myTmpBitmap);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.my, menu);
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		onEnd();
		// Background extraction is stopped by setting the worker's cancel flag.
		if(isZip) {
			zipTask.cancelClass.isCanceled = true;
		}
		else if(isRar) {
			decompressRar.cancelClass.isCanceled = true;
		}
		
		// Deletes each entry listed directly in zipDir, so extracted pages are removed when the
		// viewer closes.
		File dir = new File(MyGlobalVariables.zipDir);
		String[] children = dir.list();
		if (dir.exists() && children != null)
		{
		    for (int i = 0; i < children.length; i++)
		    {
		        new File(dir, children[i]).delete();
		    }
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		onEnd();
	}

	/**
	 * Called from both onPause and onDestroy, so a favourite's XML is rewritten on each pause.
	 */
	void onEnd()
	{
    	//Update xml with View Progress
		if(isFavoritedManga){
			gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
		}
	}

	public void nextChapter(String path)
	{
		String myNewPath = null;
		// Finds the parent folder by the last '/' after index 0, sorts its entries and opens the
		// entry after the current path in a new viewer. With no next entry, favourites move on to
		// the next volume and all others end with a toast.
		for(int i = path.length()-1; i > 0; i--)
		{
			if(path.charAt(i) == '/')
			{
				myNewPath = path.substring(0, i);
				break;
			}
		}
		File dir =  new File(myNewPath);
		File[] children = dir.listFiles();
		Arrays.sort(children);

		for(int i = 0; i<children.length; i++)
		{
			if(children[i].getAbsoluteFile().toString().equals(path))
			{
				Intent intent = new Intent(getApplicationContext(), MangaViewer.class);
				Bundle bundle = new Bundle();

				boolean found = false;
				if((i+1) <children.length)
				{
					bundle.putString("path", children[i+1].getAbsoluteFile().toString());
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					// A favourite's chapter and page 0 are saved before the new viewer starts, so
					// resuming opens the new chapter.
					if(isFavoritedManga) {
						gManga.myMangaList.get(position).chapterDir = children[i+1].getAbsoluteFile().toString();
						gManga.myMangaList.get(position).curentPage = "0";
						gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
					}
					
					found = true;
					startActivity(intent);
					finish();

					break;
				}
				if(!found)
				{
					if(isFavoritedManga) {
						firstChapterInNewVolume(myNewPath);
						found = true;
					}

					else {
						Toast.makeText(getApplicationContext(), "End of Volume", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		}
	}

	private void firstChapterInNewVolume(String path)
	{
		String myNewPath = null;
		// Works one level higher: the volume folder's parent is listed, and the first sorted entry
		// of the next volume is opened.
		for(int i = path.length()-1; i > 0; i--)
		{
			if(path.charAt(i) == '/')
			{
				myNewPath = path.substring(0, i);
				break;
			}
		}
		File dir =  new File(myNewPath);
		File[] children = dir.listFiles();
		Arrays.sort(children);

		for(int i = 0; i<children.length; i++)
		{
			if(children[i].getAbsoluteFile().toString().equals(path))
			{
				Intent intent = new Intent(getApplicationContext(), MangaViewer.class);
				Bundle bundle = new Bundle();

				boolean found = false;
				if((i+1) <children.length)
				{
					File dir2 =  new File(children[i+1].getAbsolutePath().toString());
					File[] children2 = dir2.listFiles();
					// A plain file beside the volume lists nothing, and reading ends.
					if(children2 != null && children2.length > 0)
					{
						Arrays.sort(children2);
						bundle.putString("path", children2[0].getAbsoluteFile().toString());
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						if(isFavoritedManga) {
							// Only a chapter still under the favourite's homeDir is opened;
							// otherwise reading ends with a toast.
							if(children2[0].getAbsoluteFile().toString().contains(gManga.myMangaList.get(position).homeDir)) {
								gManga.myMangaList.get(position).chapterDir = children2[0].getAbsoluteFile().toString();
								gManga.myMangaList.get(position).curentPage = "0";
								gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
								
								found = true;
								startActivity(intent);
								finish();
							}
							else {
								Toast.makeText(getApplicationContext(), "No More Chapters", Toast.LENGTH_LONG).show();
								finish();
							}
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "No More Chapters", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				}
				if(!found)
				{
					Toast.makeText(getApplicationContext(), "No More Chapters", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity, and the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
