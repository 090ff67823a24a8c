package com.example.gin.MangaLatte;

public final class R {
    public static final class xml {
        public static final int some_name=0x7f040000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int MyFloatingWindow=0x7f070001;
        public static final int myBackgroundStyle=0x7f070002;
        public static final int myButtonStyle=0x7f070003;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int title_activity_my_activity2=0x7f060003;
    }
    public static final class menu {
        public static final int activity_main_actions=0x7f080000;
        public static final int directories=0x7f080001;
        public static final int my=0x7f080002;
        public static final int my_activity2=0x7f080003;
    }
    public static final class layout {
        public static final int activity_my=0x7f030000;
        public static final int chapter_select=0x7f030001;
        public static final int directory=0x7f030002;
        public static final int favourite_creator=0x7f030003;
        public static final int favourite_layout=0x7f030004;
        public static final int favourite_options=0x7f030005;
        public static final int main=0x7f030006;
        public static final int manga_pager=0x7f030007;
        public static final int new_directory=0x7f030008;
        public static final int options_menu=0x7f030009;
        public static final int row=0x7f03000a;
        public static final int selection_directory=0x7f03000b;
        public static final int test_lay=0x7f03000c;
    }
    public static final class id {
        public static final int ApplyFavOpt=0x7f090018;
        public static final int ApplyOptionsMenuBtn=0x7f090023;
        public static final int BackSelectionDir=0x7f090025;
        public static final int CancelBtn=0x7f09000b;
        public static final int CancelFavOptBtn=0x7f090016;
        public static final int CancelOptionsMenuBtn=0x7f090022;
        public static final int ChapterDirText=0x7f090008;
        public static final int ChapterFavOpt=0x7f090014;
        public static final int ConfirmBtn=0x7f090001;
        public static final int DirIcon=0x7f09001a;
        public static final int ExitDirectory=0x7f090003;
        public static final int ExportAction=0x7f09002c;
        public static final int FavOptSetChapterText=0x7f090013;
        public static final int FavOptSetNameText=0x7f090011;
        public static final int FavOptTitle=0x7f090012;
        public static final int FavoriteLinearLayout=0x7f090004;
        public static final int FavoriteOptionsLinearLayout=0x7f090010;
        public static final int FavouriteAction=0x7f090029;
        public static final int FileName=0x7f09001b;
        public static final int HomeAction=0x7f090028;
        public static final int HomeDirText=0x7f090006;
        public static final int ImportAction=0x7f09002d;
        public static final int Lin=0x7f09000a;
        public static final int LinFavOpt=0x7f090015;
        public static final int OptMenuBrightnessText=0x7f090020;
        public static final int OptMenusSwitch1=0x7f09001c;
        public static final int OptMenusSwitch2=0x7f09001d;
        public static final int OptMenusSwitch3=0x7f09001e;
        public static final int OptMenusSwitch4=0x7f09001f;
        public static final int OptionAction=0x7f09002b;
        public static final int ProAction=0x7f090027;
        public static final int RemoveFavOptBtn=0x7f090017;
        public static final int SelectChapterBtn=0x7f090009;
        public static final int SelectHomeBtn=0x7f090007;
        public static final int SettingsAction=0x7f09002a;
        public static final int action_settings=0x7f09002e;
        public static final int confirmFavouriteBtn=0x7f09000c;
        public static final int db1_root=0x7f090002;
        public static final int favouriteTitle=0x7f09000f;
        public static final int icon=0x7f09000d;
        public static final int path=0x7f090000;
        public static final int rowtext=0x7f090024;
        public static final int secondLine=0x7f09000e;
        public static final int seekBar=0x7f090021;
        public static final int tab_home=0x7f090026;
        public static final int test=0x7f090005;
        public static final int view_pager=0x7f090019;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_old=0x7f020001;
        public static final int button_bg=0x7f020002;
        public static final int button_hover=0x7f020003;
        public static final int button_selector=0x7f020004;
        public static final int favorites=0x7f020005;
        public static final int favorites_old=0x7f020006;
        public static final int home=0x7f020007;
        public static final int home_dir=0x7f020008;
        public static final int home_dir_old=0x7f020009;
        public static final int home_old=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int options=0x7f02000c;
        public static final int options_old=0x7f02000d;
        public static final int page=0x7f02000e;
        public static final int page_old=0x7f02000f;
        public static final int pro=0x7f020010;
        public static final int rar=0x7f020011;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int no_margin=0x7f050002;
    }
    public static final class attr {
    }
}
