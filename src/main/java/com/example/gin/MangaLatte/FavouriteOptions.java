/*
 * Lets the user edit or delete one favourite in the shared list held by GlobalManga, chosen by the
 * "position" extra. onCreate copies the entry's chapter and page into local fields. The chapter
 * button hands off to ChapterSelector through gManga.HomeDir, and onResume picks up any chapter
 * that screen left in gManga.ChapterDir. Apply writes the edits back, re-sorts and saves the list
 * to XML; Remove deletes the entry after confirmation and saves; Cancel just closes.
 */
package com.example.gin.MangaLatte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class FavouriteOptions extends Activity {
    TextView titleText;
    GlobalManga gManga;
    Button chapterBtn;
    int pos;
    /**
     * Working copies of the entry's page and chapter; they reach the shared list only when Apply
     * is pressed.
     */
    String cntPage, cntChapter;
    final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_options);
        setTitle("Edit Favorite");
        // Index into gManga.myMangaList that every handler below uses to reach the entry being
        // edited.
        pos = getIntent().getExtras().getInt("position");

        titleText = (TextView)findViewById(R.id.FavOptTitle);
        chapterBtn = (Button)findViewById(R.id.ChapterFavOpt);
        Button cancelBtn = (Button)findViewById(R.id.CancelFavOptBtn);
        Button removeBtn = (Button)findViewById(R.id.RemoveFavOptBtn);
        Button applyBtn = (Button)findViewById(R.id.ApplyFavOpt);

        gManga = (GlobalManga) getApplicationContext();
        // Cleared so that onResume only reacts to a chapter picked after this screen opened, not
        // to one left by an earlier selection.
        gManga.ChapterDir = null;
        titleText.setText(gManga.myMangaList.get(pos).title);
        // Shows only the last path segment of the chapter directory, e.g. "/sdcard/Manga/One/Ch 5"
        // shows "Ch 5".
        chapterBtn.setText(gManga.getName(gManga.myMangaList.get(pos).chapterDir));

        cntPage = gManga.myMangaList.get(pos).curentPage;
        cntChapter = gManga.myMangaList.get(pos).chapterDir;

        chapterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared home folder to this entry's before opening ChapterSelector,
                // which receives an empty "type" extra.
                gManga.HomeDir = gManga.myMangaList.get(pos).homeDir;
                Intent intentMain = new Intent(getApplicationContext(), ChapterSelector.class);
                Bundle bundle=new Bundle();
                bundle.putString("type", "");
                intentMain.putExtras(bundle);

                startActivity(intentMain);
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title is rejected with a toast and the screen stays open.
                if(titleText.getText().length()<1){
                    Toast.makeText(getApplicationContext(), "You need to add a name.", Toast.LENGTH_SHORT).show();
                }
                else{
                    gManga.myMangaList.get(pos).title = titleText.getText().toString();
                    gManga.myMangaList.get(pos).homeDir = gManga.myMangaList.get(pos).homeDir;
                    gManga.myMangaList.get(pos).chapterDir = cntChapter;
                    gManga.myMangaList.get(pos).curentPage = cntPage;
                    // The stored folder type is reset to "0" on every apply.
                    gManga.myMangaList.get(pos).folderType = "0";
                    // Sorting by title can move the entry, so pos is not used again after this;
                    // the list is saved in its new order and the screen closes.
                    gManga.SortManga();
                    gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
                    finish();
                }
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Remove Favorite");
                alertDialogBuilder.setMessage(Html.fromHtml("Are you sure you want to remove  <b> "+gManga.myMangaList.get(pos).title+"</b>"))
                        .setCancelable(false)
                        .setPositiveButton("Remove",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Removes by index, then rewrites the XML so the deletion
                                // persists.
                                gManga.myMangaList.remove(pos);
                                gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings, gManga.myMangaList);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            // Closing the dialog is all that happens; with setCancelable(false),
                            // this button and Remove are the only ways out of it.
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onResume(){
        super.onResume();
        // Non-null only when a chapter was chosen after onCreate cleared it; the new chapter
        // restarts reading at page "0", held locally until Apply.
        if(gManga.ChapterDir!=null){
            cntChapter = gManga.ChapterDir;
            chapterBtn.setText(gManga.getName(cntChapter));
            cntPage = "0";
        }
    }
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Divides by the horizontal dpi over the 160 baseline, so at an xdpi of 320 a value of 100
        // px gives 50.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

}
