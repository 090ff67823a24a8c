/*
 * Builds each row of the folder browser from Directories' parallel label and path lists, choosing
 * the icon by the row's position and by what its path holds.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Draws one row per label. Icons come from directoryBitmaps in the order Directories loads them:
 * 0 home, 1 rar, 2 home_dir, 3 back.
 */
public class DirectoryAdapter extends ArrayAdapter<String>
{
    private final Context context;
    private final List<String> values;
    private final List<String> paths;
    List<Bitmap> directoryBitmaps;
    GlobalManga gManga;

    public DirectoryAdapter(Context context, List<String> values, List<String> paths, List<Bitmap> directoryBitmaps)
    {
        super(context, R.layout.new_directory, values);
        this.values = values;
        this.context = context;
        this.directoryBitmaps = directoryBitmaps;
        this.paths = paths;
        gManga = (GlobalManga) context.getApplicationContext();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater myInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated for every row; convertView is not reused.
        View directoryView = myInflater.inflate(R.layout.new_directory, parent, false);
        TextView titleView = (TextView) directoryView.findViewById(R.id.FileName);
        ImageView imageView = (ImageView) directoryView.findViewById(R.id.DirIcon);
        titleView.setText(values.get(position));
        File file = new File(paths.get(position));
        // Base path that row 0 must match to count as Home: external storage, or the saved home
        // folder when settings exist and no home search is under way.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

        if ((gManga.mySettings != null) && (gManga.searchingForHome == false))
        {
            path= gManga.mySettings.homeFolderDirectory;
        }

        // Directories adds Home and Back only below root, with Home's path equal to root, so this
        // test picks out exactly those two rows.
        if ((position == 0) && paths.get(0).equals(path))
        {
            imageView.setImageBitmap(directoryBitmaps.get(2));
        }
        else if ((position == 1) && paths.get(0).equals(path))
        {
            imageView.setImageBitmap(directoryBitmaps.get(3));
        }
        else
        {
            // A folder whose first child, folders first, is a folder gets the home icon; other
            // folders and all files get the rar icon. A listed folder must hold at least one entry.
            if (file.isDirectory())
            {
                File[] child = file.listFiles();
                Arrays.sort(child, Directories.filecomparator);
                if (child[0].isDirectory())
                {
                    imageView.setImageBitmap(directoryBitmaps.get(0));
                }
                else
                {
                    imageView.setImageBitmap(directoryBitmaps.get(1));
                }
            }
            else
            {
                imageView.setImageBitmap(directoryBitmaps.get(1));
            }
        }

        return directoryView;
    }

    private BitmapFactory.Options newOptions()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // inSampleSize 1 keeps full resolution, and inMutable lets the decoded bitmap be changed
        // after decoding.
        options.inSampleSize = 1;
        options.inMutable = true;

        return options;
    }

    //Decode image into a bitmap
    private Bitmap decode(BitmapFactory.Options opts)
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.page);
    }

}
