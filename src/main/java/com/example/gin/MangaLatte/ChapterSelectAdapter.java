/*
 * Builds each chapter row by inflating the new_directory layout. The row shows the name at that
 * position in values as its label and the same titlePage bitmap as its icon.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class ChapterSelectAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final Map<String, String> myMap;
	private final Bitmap titlePage;
	GlobalManga gManga;
	public ChapterSelectAdapter(Context context, String[] values , Map<String, String> fileList, Bitmap titlePage) {
		super(context, R.layout.new_directory, values);
		this.myMap = fileList;
		this.titlePage = titlePage;
		this.context = context;
		this.values = values;
		gManga = (GlobalManga)context.getApplicationContext();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused, so each call costs
		// one inflation.
		View selectChapterView = inflater.inflate(R.layout.new_directory, parent, false);

		TextView titleView = (TextView) selectChapterView.findViewById(R.id.FileName);
		ImageView imageView = (ImageView) selectChapterView.findViewById(R.id.DirIcon);

		titleView.setText(values[position]);
		// Every row gets the identical bitmap passed to the constructor, whatever kind of entry it
		// names.
		imageView.setImageBitmap(titlePage);
		return selectChapterView;
	}
}
