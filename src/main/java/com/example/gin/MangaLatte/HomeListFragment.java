/*
 * Factory for an empty list fragment; the number argument is not used.
 */
package com.example.gin.MangaLatte;

import android.app.ListFragment;

public class HomeListFragment extends ListFragment {
    public static HomeListFragment newInstance(int num) {
        HomeListFragment f = new HomeListFragment();
        return f;
    }
}
