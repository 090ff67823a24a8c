/*
 * Activity that edits the reader options with four switches and a brightness seek bar, starting
 * from the shared settings held by the application object. Every edit goes into the private copy
 * myTmpSettings, so Cancel just finishes and leaves the shared settings unchanged. Apply copies
 * the five edited fields back into gManga.mySettings and writes the settings together with the
 * manga list through mangaXml. Each switch maps its checked state to one of two fixed strings.
 * homeFolderDirectory is neither copied nor changed here.
 */
package com.example.gin.MangaLatte;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

public class OptionsMenu extends Activity {

    /**
     * Holds the activity itself; convertPixelsToDp reads resources through it.
     */
    final Context  context = this;
    /**
     * The cast throws ClassCastException unless the application object is a GlobalManga.
     */
    GlobalManga gManga;
    /**
     * Working copy whose fields start null until onCreate fills them.
     */
    Settings myTmpSettings = new Settings();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_menu);
        setTitle("Options");

        gManga = (GlobalManga) getApplicationContext();

        // Copies the field values rather than the object, so switch changes don't reach the shared
        // settings before Apply.
        myTmpSettings.scrollDirection = gManga.mySettings.scrollDirection;
        myTmpSettings.dialog = gManga.mySettings.dialog;
        myTmpSettings.pageType = gManga.mySettings.pageType;
        myTmpSettings.directoryView = gManga.mySettings.directoryView;
        myTmpSettings.brightness = gManga.mySettings.brightness;

        final Switch scrollSwitch = (Switch) findViewById(R.id.OptMenusSwitch1);
        final Switch dialogSwitch = (Switch) findViewById(R.id.OptMenusSwitch2);
        final Switch pageViewSwitch = (Switch) findViewById(R.id.OptMenusSwitch3);
        final Switch HomeDirectoryViewSwitch = (Switch) findViewById(R.id.OptMenusSwitch4);
        final Button confirmBtn =  (Button) findViewById(R.id.ApplyOptionsMenuBtn);
        final Button cancelBtn =  (Button) findViewById(R.id.CancelOptionsMenuBtn);
        final SeekBar brightnessBar = (SeekBar) findViewById(R.id.seekBar);

        // Any value other than "Left to Right" shows the switch on. A null value throws
        // NullPointerException here. An unknown value such as "X" stays in the copy until the user
        // toggles the switch.
        if ( myTmpSettings.scrollDirection.equals("Left to Right")) { scrollSwitch.setChecked(false); }
        else { scrollSwitch.setChecked(true); }

        if (myTmpSettings.dialog .equals("Hide")) { dialogSwitch.setChecked(false); }
        else { dialogSwitch.setChecked(true); }

        if (myTmpSettings.pageType .equals("Fit")) { pageViewSwitch.setChecked(false); }
        else { pageViewSwitch.setChecked(true); }

        if (myTmpSettings.directoryView .equals("Manga/Chapter")) { HomeDirectoryViewSwitch.setChecked(false); }
        else { HomeDirectoryViewSwitch.setChecked(true); }

        // Brightness must be a decimal integer string, for example "75"; null or "" makes parseInt
        // throw. The listener is attached afterwards, so this initial value does not fire it.
        brightnessBar.setProgress(Integer.parseInt(myTmpSettings.brightness));

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores progress in the same decimal form parseInt reads back, for example 40
                // becomes "40".
                myTmpSettings.brightness = String.valueOf(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        scrollSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means right to left and unchecked means left to right, the reverse of
                // how onCreate chose the initial state.
                if(isChecked){
                    myTmpSettings.scrollDirection = "Right to Left";
                }else{
                    myTmpSettings.scrollDirection = "Left to Right";
                }
            }
        });

        dialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    myTmpSettings.dialog = "Show";
                }else{
                    myTmpSettings.dialog = "Hide";
                }
            }
        });

        pageViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                   myTmpSettings.pageType = "Stretch";
               }else{
                   myTmpSettings.pageType = "Fit";
               }
            }
        });

        HomeDirectoryViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    myTmpSettings.directoryView = "Manga/Volume/Chapter";
                }else{
                    myTmpSettings.directoryView = "Manga/Chapter";
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only these five fields are written back; homeFolderDirectory keeps its shared
                // value.
                gManga.mySettings.scrollDirection = myTmpSettings.scrollDirection;
                gManga.mySettings.dialog = myTmpSettings.dialog;
                gManga.mySettings.pageType = myTmpSettings.pageType;
                gManga.mySettings.directoryView = myTmpSettings.directoryView;
                gManga.mySettings.brightness = myTmpSettings.brightness;

                // update settings
                gManga.mangaXml.CreateXmlFromMangaList(gManga.mySettings,gManga.myMangaList);

                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards edits simply by leaving, since they were only ever stored in
                // myTmpSettings.
                finish();
            }
        });

    }
    /**
     * Divides by the density scale, densityDpi / 160. At 320 dpi, 100 px gives 100 / 2 = 50 dp.
     */
    public float convertPixelsToDp(float px){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }
    @Override
    public void onResume() {

        super.onResume();

    }
}
