/*
 * Adapter for the home-folder list. Each row shows a folder name from values and an icon taken
 * from the preloaded bitmaps in MyGlobalVariables.covers.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class HomeSelectAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    GlobalManga gManga;

    public HomeSelectAdapter(Context context, String[] values) {
        super(context, R.layout.new_directory, values);
        this.context = context;
        this.values = values;
        gManga = (GlobalManga) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        View selectChapterView = inflater.inflate(R.layout.new_directory, parent, false);
        TextView titleView = (TextView) selectChapterView.findViewById(R.id.FileName);
        ImageView imageView = (ImageView) selectChapterView.findViewById(R.id.DirIcon);

        titleView.setText(values[position]);
        // A folder with a ".cover.jpg" inside uses the bitmap stored under that file's full path;
        // any other folder uses the one stored under "folder".
        File file = new File(gManga.mySettings.homeFolderDirectory + "/" + values[position] + "/.cover.jpg");
        Log.d("file", "" + file.getAbsolutePath());
        if (file.exists()) imageView.setImageBitmap(MyGlobalVariables.covers.get(gManga.mySettings.homeFolderDirectory + "/" + values[position] + "/.cover.jpg"));
        else imageView.setImageBitmap(MyGlobalVariables.covers.get("folder"));

        return selectChapterView;
    }
}
