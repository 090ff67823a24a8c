/*
 * Shows the favourites list with one row per Manga: its title, the chapter folder relative to the
 * manga folder, and a cover taken from a bitmap map the caller supplies. The constructor copies
 * titles, chapter paths and cover paths into arrays indexed by row position, and getView reads
 * them for each row.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteAdapter extends ArrayAdapter<String>
{
    private Context context;
    private final List<Manga> myManga;
    private final String[] titles;
    private final String[] paths;
    private final String[] icons;
    private Map<String, Bitmap> myMap = new HashMap<String, Bitmap>();

    public FavouriteAdapter(Context context, String[] values, List<Manga> myManga, Map<String, Bitmap> myMap)
    {
        // values only sets the row count; getView reads the arrays built from myManga, so values
        // must not be longer than myManga.
        super(context, R.layout.favourite_layout, values);

        String[] titles = new String[myManga.size()];
        String[] paths = new String[myManga.size()];
        String[] icons = new String[myManga.size()];

        for (int i = 0; i < myManga.size(); i++)
        {
            Log.d("Log", "chapterDir = " + myManga.get(i).chapterDir);
            titles[i] = myManga.get(i).title;
            paths[i] = myManga.get(i).chapterDir;
            // These cover paths are also the keys getView looks up in myMap.
            icons[i] = myManga.get(i).homeDir + "/" + ".cover.jpg";
        }

        this.myManga = myManga;
        this.context = context;
        this.titles = titles;
        this.paths = paths;
        this.icons = icons;
        this.myMap = myMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View favouriteView = inflater.inflate(R.layout.favourite_layout, parent, false);
        TextView titleView = (TextView) favouriteView.findViewById(R.id.favouriteTitle);
        TextView textView = (TextView) favouriteView.findViewById(R.id.secondLine);
        ImageView imageView = (ImageView) favouriteView.findViewById(R.id.icon);

        titleView.setText(titles[position]);
        // Strips homeDir and one separator: homeDir "/sdcard/Manga/One" with chapterDir
        // "/sdcard/Manga/One/ch1" shows "ch1". chapterDir must start with homeDir and be longer
        // than it.
        textView.setText(paths[position].substring(myManga.get(position).homeDir.length() + 1,paths[position].length()));

        File file = new File(icons[position].toString());
        Bitmap myTmpBitmap;

        if (file.exists())
        {
            myTmpBitmap = myMap.get(icons[position].toString());
            imageView.setImageBitmap(myTmpBitmap);
        }
        else
        {
            // Without a cover file, the caller's "cover" entry is shown.
            myTmpBitmap = myMap.get("cover");
            imageView.setImageBitmap(myTmpBitmap);
        }

        return favouriteView;
    }
}
