/*
 * Pager adapter that shows one zoomable page per bitmap in myList. Each page it creates gets its
 * scale mode from the settings, is tagged with its position and is recorded in tImageView, so
 * getView can later hand back the view for a given page.
 */
package com.example.gin.MangaLatte;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends PagerAdapter {
    final Context context;

    GlobalManga gManga;

    TouchImageView image_view;
    List<Bitmap> myList = new ArrayList<Bitmap>();
    /**
     * Maps position to page view; entries are added on creation and by addView, and are never
     * removed here.
     */
    Map<Integer, TouchImageView> tImageView = new HashMap<Integer, TouchImageView>();
    /**
     * Position of the page most recently created; because a ViewPager also creates neighbouring
     * pages, this need not be the page on screen.
     */
    int position;

    ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    public int addView(TouchImageView v, int position){
        tImageView.put(position, v);
        return position;
    }
    public TouchImageView getView(int position){
        return tImageView.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        gManga = (GlobalManga) context.getApplicationContext();

        image_view = new TouchImageView(container.getContext());

        int padding = context.getResources().getDimensionPixelSize(R.dimen.no_margin);
        image_view.setPadding(padding, padding, padding, padding);

        // "Fit" keeps the aspect ratio inside the view; any other setting stretches the bitmap to
        // fill it.
        if(gManga.mySettings.pageType.equals("Fit")){
            image_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else{
            image_view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        image_view.setImageBitmap(myList.get(position));
        image_view.setTag(position);

        ((ViewPager) container).addView(image_view);

        tImageView.put(position, image_view);
        this.position = position;
        return image_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((TouchImageView) object);
    }
}
