/*
 * Collects a manga folder and a chapter folder for a new favourite and saves them. The chosen
 * paths are read from gManga.HomeDir and gManga.ChapterDir in onResume, which runs again on return
 * from HomeSelector and ChapterSelector, updating the labels and enabling the next step. Confirm
 * adds a Manga, sorts the list and rewrites the XML.
 */
package com.example.gin.MangaLatte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FavouriteCreator extends Activity
{
    GlobalManga gManga;
    Button selectChapterDirBtn;
    Button confirmBtn;
    TextView homeDirTxt;
    TextView chapterDirTxt;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_creator);
        setTitle("Add Favorite");
        gManga = (GlobalManga) getApplicationContext();
        // Clears picks left over from an earlier favourite, so onResume starts with nothing
        // selected.
        gManga.HomeDir = null;
        gManga.ChapterDir = null;
        Button selectHomeDirBtn = (Button) findViewById(R.id.SelectHomeBtn);
        selectChapterDirBtn = (Button) findViewById(R.id.SelectChapterBtn);
        confirmBtn = (Button) findViewById(R.id.confirmFavouriteBtn);
        Button cancleBtn = (Button) findViewById(R.id.CancelBtn);
        homeDirTxt = (TextView) findViewById(R.id.HomeDirText);
        chapterDirTxt = (TextView) findViewById(R.id.ChapterDirText);

        selectHomeDirBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Picking a new manga folder drops the old chapter; the chapter and confirm
                // buttons stay off until onResume sees new values.
                gManga.HomeDir = null;
                gManga.ChapterDir = null;
                selectChapterDirBtn.setEnabled(false);

                Intent intentMain = new Intent(getApplicationContext(), HomeSelector.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "");
                intentMain.putExtras(bundle);
                startActivity(intentMain);
                chapterDirTxt.setText(Html.fromHtml("Chapter"));
                confirmBtn.setEnabled(false);
            }
        });

        selectChapterDirBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentMain = new Intent(getApplicationContext(), ChapterSelector.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "");
                intentMain.putExtras(bundle);
                startActivity(intentMain);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The title is getName of the manga folder, and both counters start at "0".
                gManga.myMangaList.add(new Manga(gManga.getName(gManga.HomeDir), gManga.HomeDir, gManga.ChapterDir, "0", "0"));
                // Sorted before saving, so the XML is written in the sorted order.
                gManga.SortManga();
                gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
                finish();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The chapter button is enabled only once a manga folder is set, and confirm only once a
        // chapter is set.
        if (gManga.HomeDir != null)
        {
            homeDirTxt.setText(gManga.getName(gManga.HomeDir));
            selectChapterDirBtn.setEnabled(true);
        }
        else
        {
            homeDirTxt.setText("Manga");
        }

        if (gManga.ChapterDir != null)
        {
            chapterDirTxt.setText(gManga.getName(gManga.ChapterDir));
            confirmBtn.setEnabled(true);
        }
        else
        {
            chapterDirTxt.setText(Html.fromHtml("Chapter"));
        }
    }
}
