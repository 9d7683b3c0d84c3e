/*
 * Static helpers for the home screen. They handle first-run setup of preferences and a default
 * profile, and fill channel rows with tiles for installed apps matched by category or label. They
 * also load wallpapers, run tile focus effects and launch whatever a tile item points to. First
 * launch flows initiateListsIfEmpty → createNewProfileDBValues → autoAddApps → addApps, and
 * addApps reads the cached list from getInstalledAppsExcludingHidden. Wallpapers reach the screen
 * either through setBackgroundImageWallpaperOnLaunchForLeanback, which waits 600 ms and
 * cross-fades in a background task, or directly through originalWallpaperMethod; both read Base64
 * image data stored in the database or files in the bundled assets. State lives in static fields
 * shared by every call: the installed-app cache, the pending wallpaper request and last applied
 * path, the focused tile's border animation and drawable, and the row of the last focused tile.
 */
package ellanix.sideloadchannel4;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import ellanix.sideloadchannel4.Channels.Channels;
import ellanix.sideloadchannel4.Snake.SnakeMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, so the fields below act as process-wide state. The Handlers are created
 * with the no-argument constructor, which binds them to the calling thread's looper, so the focus
 * and wallpaper methods are meant to be called on the UI thread.
 */
public class HomeActivityHelper {

        private static SQLDatabase SQLDatabase_2;
        /**
         * Cached result of getInstalledAppsExcludingHidden. It is returned again while the
         * installed package list is unchanged. It is public and is set to null by
         * clearPreviouslyLoadedApps.
         */
        public static List<ArrayAdapter_text_icon_banner> appsAlreadyLoaded;
        /**
         * Package names recorded when the cache was built, one per resolved launcher, leanback or
         * home activity. A fresh scan is compared against it to decide whether the cache is still
         * valid, and equalLists sorts it in place during that comparison.
         */
        private static ArrayList<String> previouslyLoadedAppList ;
        /**
         * Created on the first focus that shows a tile name. It holds the delayed marquee start so
         * that a focus loss can remove it before it runs.
         */
        private static Handler myHandlerForScrollingText;
        /**
         * Only the most recently focused tile's runnable is kept, so removeCallbacks on focus loss
         * cancels exactly that one.
         */
        private static Runnable myRunnableForScrollingText;
        /**
         * One border drawable is reused for whichever tile has focus. Each animation frame
         * restyles it and sets it as the foreground of that tile's first child.
         */
        private static GradientDrawable shape;
        /**
         * Pulse animator of the focused tile. A new one replaces it on each focus, and the next
         * focus loss cancels it.
         */
        private static ValueAnimator colorAnimation;
        private static int messageShownRegardingImage;
        /**
         * Path of the last wallpaper a delayed callback started to apply. A request for that same
         * path schedules nothing. It is set only inside the delayed callback, so a request
         * arriving before that callback runs still compares against the older path.
         */
        private static String currentlySetWallpaper ="";
        /**
         * Created on the first wallpaper request. Every later request clears its pending callbacks
         * first, so only the newest request survives the 600 ms wait.
         */
        private static Handler setWallpaperHandler;
        private static  Cursor cursor ;
        /**
         * Row of the previously focused tile, -1 before any focus. playClickSoundMethod compares
         * against it to tell a move along a row from a move between rows.
         */
        private static int lastRowID = -1;


        /**
         * Runs its body only while the hasPrefsInitiated preference is unset, which makes it a
         * one-time first-run setup. It stores default sizes, an empty admin PIN, the built-in
         * browser and desktop-site flags, and blank folder and drive memory, then creates the
         * first profile.
         */
        public static void initiateListsIfEmpty(SharedPreference prefs, SQLDatabase sqlDatabase,Context context){

            if(prefs.getString("hasPrefsInitiated")==null){

                defaultValuesNewProfile(prefs);

                // The flag is stored before createNewProfileDBValues runs, so an exception during
                // profile creation does not cause setup to repeat on the next launch.
                prefs.putStringInPreferences("Yes","hasPrefsInitiated");
                prefs.putStringInPreferences("","admin_pin");

                prefs.putIntInPreferences(1,"use_included_browser");
                prefs.putIntInPreferences(1,"requestDesktopSite");
                prefs.putStringInPreferences("","lastKnownFolder");
                prefs.putStringInPreferences("","lastKnownDrive");
                // The positional flags map to addClocks=1, addVideos=1, addMusics=1, addGames=1,
                // addTools=0 and addWallpaper=1, so the first profile gets every row except tools,
                // plus the bundled wallpapers, in the centered row style.
                HomeActivityHelper.createNewProfileDBValues(sqlDatabase, prefs,"User", "", 0, context,1,1,1,1,0,1,"Centered app rows");


            }

        }


    /**
     * autoAddApps reads row height 155 and channel icon height 105 back for every row it creates,
     * so these values must be stored before that call.
     */
    public static void defaultValuesNewProfile(SharedPreference prefs){

        prefs.putIntInPreferences(155, "DefaultRowHeight");
        prefs.putIntInPreferences(105, "DefaultChannelIconHeight");
        prefs.putIntInPreferences(1, "showTileNameLastUsed");
    }

    /**
     * Saves the profile, writes its default display parameters, optionally seeds the wallpaper
     * list from bundled assets, then hands the row flags to autoAddApps. The channelStyle string
     * picks the channel name text size here and the row layout in autoAddApps. An unrecognized
     * style falls back to size 14 here and to left alignment with layout 5 there.
     */
    public static void createNewProfileDBValues(SQLDatabase sqlDatabase, SharedPreference prefs,String ProfileName, String ProfileImage, int PINActive, Context context,int addClocks, int addVideos, int addMusics, int addGames, int addTools, int addWallpaper, String channelStyle) {

        sqlDatabase.saveProfile(ProfileName, ProfileImage,PINActive);


        sqlDatabase.addParamToDB("display_icon_only_when_viewing_tiles", "0");
        sqlDatabase.addParamToDB("auto_focus_first_tile", "1");
        sqlDatabase.addParamToDB("playGifOnFocusOnly", "1");
        sqlDatabase.addParamToDB("RedditRefreshCycleTime", "12 hours");
        sqlDatabase.addParamToDB("WallpaperCycleTime", "1 hour");
        sqlDatabase.addParamToDB("textsize", "16");

        if(channelStyle.equals("Left aligned with section titles")) {

            sqlDatabase.addParamToDB("channelNametextsize", "16");

        }else{
            sqlDatabase.addParamToDB("channelNametextsize", "14");

        }
        sqlDatabase.addParamToDB("tileNametextsize", "14");

        // Stores the localized placeholder text as the wallpaper path. The wallpaper loaders
        // compare paths against the same string resource and show black or keep the current image
        // when they match.
        sqlDatabase.addParamToDB("WallpaperPath", context.getResources().getString(R.string.click_to_set_wallpaper));
        sqlDatabase.addParamToDB("ClockTextSize", "30");
        sqlDatabase.addParamToDB("ClockFont", "Square");
        sqlDatabase.addParamToDB("ClockTextColor", "#FFFFFF");
        sqlDatabase.addParamToDB("columns_in_app_drawer", "3 Columns");
        sqlDatabase.addParamToDB("columns_in_tile_drawer", "Rows");
        sqlDatabase.addParamToDB("app_and_settings_icon_color", "#FFFFFF");
        sqlDatabase.addParamToDB("TileBorderColor", "#FFFFFF");
        sqlDatabase.addParamToDB("roundTileCorners", "10");
        sqlDatabase.addParamToDB("channel_name_color", "#FFFFFF");
        sqlDatabase.addParamToDB("SQLParamsNew", "1");
        sqlDatabase.addParamToDB("bottom_bar_height", "35");
        sqlDatabase.addParamToDB("wallpaperFadeTime", "1000");
        sqlDatabase.addParamToDB("SQLDBParamsVersion", "1");
        sqlDatabase.addParamToDB("App_Settings_Icons_Gravity", "Center");

        if(addWallpaper==1) {
            try {
                // Lists the file names in the assets wallpapers folder. getBackground and
                // originalWallpaperMethod later open such names from that same folder.
                String[] imagefiles = context.getAssets().list("wallpapers");

                ArrayList<String> copy = new ArrayList<>(Arrays.asList(imagefiles));
                // The order is shuffled so each new profile lists its wallpapers differently. Each
                // name is stored as both path and title with null image data and flag 0. Pictures
                // the user adds later are stored with flag 1.
                Collections.shuffle(copy);
                for (int i = 0; i < copy.size(); i++) {
                    sqlDatabase.insertWallpaper(copy.get(i), copy.get(i), null, 0);
                }
                // In this pattern hh is the 12-hour clock hour and aa appends the AM/PM marker.
                prefs.putStringInPreferences(new SimpleDateFormat("yyyyMMddhhmmssaa").format(new Date()), "dateTimeLastWallpaperChanged");

            } catch (Exception e) {
                Log.d("DXITag", "Wallpapers not found "+e);

            }
        }

        autoAddApps(context,sqlDatabase,prefs,addClocks, addVideos, addMusics, addGames, addTools,channelStyle);

    }



    /**
     * Creates up to five rows in a fixed order: clock, video, music, games, tools. Each row is
     * created only when its flag is exactly 1. Every row except the clock is followed by addApps
     * with the id of the row just inserted, read back through getLastRowInDB, so no other row
     * insert may come between CreateRow and that lookup.
     */
    public static void autoAddApps(Context context, SQLDatabase sqlDatabase, SharedPreference prefs, int addClocks, int addVideos, int addMusics, int addGames, int addTools,String channelStyle) {

        if(addClocks==1) {

            // The clock row ignores channelStyle and always uses center alignment with layout type
            // 1. Its single tile shows the clock widget with date, in white, at text size 50.
            sqlDatabase.CreateRow("Clock", "drawableresource", context.getPackageName(), String.valueOf(R.drawable.ic_launcher360_round), "ic_launcher", 0, null,
                    null, null, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), "3,75", "Center", 1, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1,-1), "SLC", "", "25", "Hot",1,context);

            // getLastRowInDB returns the clock row inserted just above, so the widget tile
            // attaches to it.
            sqlDatabase.CreateTile((int) sqlDatabase.getLastRowInDB(), "clockwidgetwithdate", null, null, "Goldman-Bold", "#FFFFFF", "50", null, null,
                    null, "clockwidgetwithdate", "0", null, null, 0, null, 0, 0, context,null, null);

        }

        // These defaults equal the section-title style, so an unknown channelStyle behaves like
        // that style.
        String rowTitleAlignment = "Left";
        int rowLayoutTypeID =5;

        if(channelStyle.equals("Left aligned with section titles")) {
            rowTitleAlignment = "Left";
            rowLayoutTypeID =5;

        }else if(channelStyle.equals("Left aligned app rows with row name and image")){
            rowTitleAlignment = "Left";
            rowLayoutTypeID = 0;

        }else if(channelStyle.equals("Left aligned app rows without row name and image")){
            rowLayoutTypeID = 1;
            rowTitleAlignment = "Left";

        }else if(channelStyle.equals("Centered app rows")) {
            rowTitleAlignment = "Center";
            rowLayoutTypeID =1;

        }

        if(addVideos==1) {

            sqlDatabase.CreateRow("Video", "drawableresource", context.getPackageName(), String.valueOf(R.drawable.media2_white), "media2_white", 0, null,
                    null, null, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), "3,3", rowTitleAlignment, rowLayoutTypeID, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1,-1), "SLC", "", "25", "Hot",1,context);

            // Each entry is matched as an upper-cased substring of an installed app's label.
            // Duplicate entries are harmless because the first hit decides. The row also receives
            // every app whose category title equals Movies & Video, whatever its label.
            ArrayList<String> StringList = new ArrayList<String>();
            StringList.add("Netflix");
            StringList.add("Amazon Prime Video");
            StringList.add("Prime Video");
            StringList.add("Amazon Video");
            StringList.add("Freevee");
            StringList.add("Hulu");
            StringList.add("Disney");
            StringList.add("Paramount");
            StringList.add("YouTube Vanced");
            StringList.add("YouTube");
            StringList.add("Smart YouTube TV");
            StringList.add("YouTube for Android TV");
            StringList.add("HBO Max");
            StringList.add("HBO Video");
            StringList.add("Sling TV");
            StringList.add("Crunchyroll");
            StringList.add("Apple TV");
            StringList.add("Apple Movies");
            StringList.add("Apple TV Plus");
            StringList.add("Peacock");
            StringList.add("TikTok");
            StringList.add("Twitch");
            StringList.add("Twitch TV");
            StringList.add("Tubi");
            StringList.add("Crackle");
            StringList.add("Roku");
            StringList.add("Roku Channel");
            StringList.add("Plex");
            StringList.add("Plex Media Server");
            StringList.add("KODI");
            StringList.add("AMC");
            StringList.add("SlingPlayer Free for Phone");
            StringList.add("HopWatch");
            StringList.add("Movie HD");
            StringList.add("Cartoon HD");
            StringList.add("Cartoon HD Lite");
            StringList.add("SmartTubeNext");
            StringList.add("Smart Youtube TV");
            StringList.add("Bee TV");
            StringList.add("BeeTV");
            StringList.add("Vimeo");
            StringList.add("Airy.TV");
            StringList.add("Cinema");
            StringList.add("BBC iplayer");
            StringList.add("ITV hub");
            StringList.add("All4");
            StringList.add("All 4");
            StringList.add("4OD");
            StringList.add("My5");
            StringList.add("UKTV Play");
            StringList.add("Freeview Play");
            StringList.add("Airy TV");
            StringList.add("Live TV");

            StringList.add("Pluto TV");
            StringList.add("Xumo");
            StringList.add("Red Bull TV");
            StringList.add("TED TV");
            StringList.add("Nick");
            StringList.add("Redbox");
            StringList.add("FXNOW");
            StringList.add("STARZ");
            StringList.add("FXNOW");
            StringList.add("STARZ");
            StringList.add("SHOWTIME");
            StringList.add("MTV");
            StringList.add("FOX NOW");
            StringList.add("VH1");
            StringList.add("Comedy Central");
            StringList.add("ABC");
            StringList.add("DISH Anywhere");
            StringList.add("UFC");
            StringList.add("MLB");
            StringList.add("ESPN");
            StringList.add("NHL");
            StringList.add("Bally Sports");
            StringList.add("NBC Sports");
            StringList.add("Toon Goggles");
            StringList.add("LiveNet TV");
            StringList.add("Dailymotion");
            StringList.add("TeaTV");
            StringList.add("Tea TV");
            StringList.add("Film");
            StringList.add("OneBox");
            StringList.add("Streamio");

            StringList.add("Momix");
            StringList.add("UK Turks");
            StringList.add("Hayu");
            StringList.add("Chili");
            StringList.add("Eurosport");
            StringList.add("TVPlayer");
            StringList.add("ITVX");
            StringList.add("NewPipe");
            StringList.add("New Pipe");



            // getLastRowInDB still points at the video row here, because no other row was inserted
            // after the CreateRow call above.
            addApps((int) sqlDatabase.getLastRowInDB(), StringList, "Movies & Video", context);
        }

        if(addMusics==1) {

            sqlDatabase.CreateRow("Music", "drawableresource", context.getPackageName(), String.valueOf(R.drawable.music_white), "music_white", 0, null,
                    null, null, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), "3,3", rowTitleAlignment, rowLayoutTypeID, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1,-1), "SLC", "", "25", "Hot",1,context);

            ArrayList<String> StringList = new ArrayList<String>();
            StringList.add("Spotify");
            StringList.add("Tune in");
            StringList.add("Amazon Music");
            StringList.add("Tunein Radio");
            StringList.add("Apple Music");
            StringList.add("Pandora");
            StringList.add("Karaoke DXI Professional");
            StringList.add("TIDAL Music");
            StringList.add("YouTube Music");
            StringList.add("Amazon Music");
            StringList.add("Soundcloud");
            StringList.add("Deezer");
            StringList.add("Tuner");
            StringList.add("Karaoke");


            // Apps whose category title is Music & Audio join this row even when no entry below
            // matches their label.
            addApps((int) sqlDatabase.getLastRowInDB(), StringList, "Music & Audio", context);
        }

        if(addGames==1) {

            sqlDatabase.CreateRow("Games", "drawableresource", context.getPackageName(), String.valueOf(R.drawable.games_white), "games_white", 0, null,
                    null, null, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), "3,3", rowTitleAlignment, rowLayoutTypeID, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1,-1), "SLC", "", "25", "Hot",1,context);

            // The entries mix exact titles with broad words, and any label containing a word
            // matches. For example, "Chess" matches a label such as "Chess Club".
            ArrayList<String> StringList = new ArrayList<String>();
            StringList.add("Crossy Road");
            StringList.add("Pinball");
            StringList.add("Morphite");
            StringList.add("Orbia: Tap and Relax");
            StringList.add("Suzy Cube");
            StringList.add("Asphalt");
            StringList.add("Snowboard Party");
            StringList.add("Stickman Battlefields");
            StringList.add("Fast like a Fox");
            StringList.add("Portal \u00ae Pinball");
            StringList.add("Real Racing");
            StringList.add("Riptide");
            StringList.add("PAC-MAN");
            StringList.add("PACMAN");
            StringList.add("Bridge Constructor Portal");
            StringList.add("Crashlands");
            StringList.add("Horizon Chase");
            StringList.add("NBA Jam");
            StringList.add("Machinarium");
            StringList.add("Oddmar");
            StringList.add("Unkilled");
            StringList.add("Dead Trigger");
            StringList.add("Into the Dead");
            StringList.add("Hovercraft: Getaway");
            StringList.add("Badland");
            StringList.add("Games");
            StringList.add("Moonlight Game Streaming");
            StringList.add("NVIDIA GeForce NOW");
            StringList.add("Steam Link");
            StringList.add("Parsec");
            StringList.add("Zombie Age");
            StringList.add("BombSquad");
            StringList.add("Beach Buggy Racing");
            StringList.add("Does Not Commute");
            StringList.add("Leo\u2019s Fortune");
            StringList.add("Sky Force");
            StringList.add("GTA");
            StringList.add("Nitro racing");
            StringList.add("Dan The Man: Action Platformer");
            StringList.add("Star Wars: KOTOR");
            StringList.add("Batman");
            StringList.add("Lego");
            StringList.add("Reaper");
            StringList.add("Hungry Shark");
            StringList.add("The king of fighters");
            StringList.add("double dragon");
            StringList.add("garou");
            StringList.add("dead effect");
            StringList.add("into the dead");
            StringList.add("Bowling");
            StringList.add("NBA Jam");
            StringList.add("Snowboard party");
            StringList.add("Jackbox");
            StringList.add("PewPew");
            StringList.add("Radiant");
            StringList.add("The Walking Dead");
            StringList.add("The Wolf Among Us");
            StringList.add("Oddworld");
            StringList.add("Goat Simulator");
            StringList.add("This war is mine");
            StringList.add("Leo's Fortune");
            StringList.add("Magic Rampage");
            StringList.add("Stickman");
            StringList.add("Gunslugs");
            StringList.add("Chess");
            StringList.add("Parsec");
            StringList.add("Rainway");
            StringList.add("Steam link");
            StringList.add("AMD link");


            addApps((int) sqlDatabase.getLastRowInDB(), StringList, "Games", context);
        }

        if(addTools==1) {

            sqlDatabase.CreateRow("Tools", "drawableresource", context.getPackageName(), String.valueOf(R.drawable.apps_white_n), "apps_white_n", 0, null,
                    null, null, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), "3,3", rowTitleAlignment, rowLayoutTypeID, (int) SQLDatabase.getHighestRowOrderValuePLUS1(1,-1), "SLC", "", "25", "Hot",1,context);

            // The tools list names stores, file managers, downloaders and browsers. Any label
            // containing one of these phrases is added.
            ArrayList<String> StringList = new ArrayList<String>();
            StringList.add("Play Store");
            StringList.add("Google Play");
            StringList.add("App Store");
            StringList.add("AppStore");
            StringList.add("Files");
            StringList.add("File browser");
            StringList.add("File Manager");
            StringList.add("File Tracker");
            StringList.add("Downloader");
            StringList.add("Google Chrome Web Browser");
            StringList.add("Firefox Web Browser");
            StringList.add("Opera Web Browser");
            StringList.add("Amazon Store");
            StringList.add("Amazon App Store");
            StringList.add("Amazon Appstore");
            StringList.add("Google Play App Store");

            // Tools get an empty category title. Matching therefore rests on the names above,
            // unless some category title is itself empty.
            addApps((int) sqlDatabase.getLastRowInDB(), StringList, "", context);
        }
    }

    /**
     * Does its work only on API 26 or newer, where ApplicationInfo.category and getCategoryTitle
     * exist; on older versions it adds no tiles. Each visible installed app becomes a tile in
     * CreatedRow when its category title equals categoryTitle or its label contains a list entry,
     * and the tile then gets an app action naming its package. A failure for one app, such as its
     * package disappearing between listing and lookup, is logged, and the loop moves on to the
     * next app.
     */
    private static void addApps(int CreatedRow, ArrayList StringList, String categoryTitle, Context context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<ArrayAdapter_text_icon_banner> installedApps = getInstalledAppsExcludingHidden(context.getPackageManager(), context);
                for (int c = 0; c < installedApps.size(); c++) {
                    try {
                        String packageName = installedApps.get(c).name.toString();
                        String appName = installedApps.get(c).label.toString();
                        int bannerResourceID = installedApps.get(c).bannerResourceID;
                        String titleShape = "rectangle";

                        // The platform supplies the title for the app's declared category, looked
                        // up through the given context's resources.
                        String thiscat = (String) ApplicationInfo.getCategoryTitle(context,context.getPackageManager().getApplicationInfo(packageName, 0).category);
                        if(thiscat!=null && (thiscat.equals(categoryTitle))||hasMatchingSubstring(appName.toUpperCase(), StringList)){

                            // An app without a TV banner uses its launcher icon instead and is
                            // drawn as a square tile rather than the wide rectangle.
                            if (bannerResourceID == 0) {
                                bannerResourceID = installedApps.get(c).iconResourceID;
                                titleShape = "square";
                            } if (!(categoryTitle.equals("Movies & Video")) || !(appName.toUpperCase().equals("YOUTUBE MUSIC"))){

                            SQLDatabase.CreateTile(CreatedRow, appName, null, "3,3", null, null, null, null, null,
                                    null, "drawableresource", packageName, String.valueOf(bannerResourceID), getImageResourceName(context, packageName, String.valueOf(bannerResourceID), "drawableresource"), 0, titleShape, 0, 1, context, null, null);

                            // getLastInsertedID reads back the tile created just above, so no
                            // other tile insert may happen between these two calls.
                            SQLDatabase.addAppActionToTile__OR__addParamToDB(SQLDatabase.getLastInsertedID("tbltile"), "app", packageName, null);

                        }}
                    } catch (Exception e) {
                        Log.d("DXITag","Auto Add Apps " + e );

                    }


        }
    }
    }

    /**
     * Case-insensitive containment test, checking whether a list entry appears inside the label.
     * For example, the label "CHESS CLUB" contains the upper-cased entry "CHESS", so the method
     * returns true at that entry without checking the rest of the list.
     */
    private static boolean hasMatchingSubstring(String appName, List<String> StringList) {
        for (String string : StringList) {
            if(appName.toUpperCase().contains(string.toUpperCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the custom toast layout without a parent, puts the message into its text view and
     * shows it centered on screen. A length of 0 means a short toast; any other value means a long
     * one.
     */
    public static void showCustomToast(Context context, LayoutInflater layoutInflater, String Mess,int length) {
        View view = layoutInflater.inflate(R.layout.custom_toast, null);
        ((TextView)view.findViewById(R.id.text)).setText(Mess);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 0,0);
        if(length ==0){
            toast.setDuration(Toast.LENGTH_SHORT);
        }else {
            toast.setDuration(Toast.LENGTH_LONG);

        }
        toast.setView(view);
        toast.show();
    }




    /**
     * Splits the pipe-separated string from getValues into a list, so "a|b|c" becomes [a, b, c]. A
     * null string gives an empty list. String.split also drops trailing empty fields, so "a|b|"
     * gives [a, b].
     */
    public static ArrayList<String> GetValues(String TableName, int rowID,SQLDatabase SqlDB, int removeUninstalled){

        String str = SqlDB.getValues(TableName, rowID,removeUninstalled);
        ArrayList<String> myList = new ArrayList<String>();

        if(str !=null) {
            // The pipe is escaped because split takes a regular expression, and an unescaped pipe
            // would match the empty string between every pair of characters.
            myList = new ArrayList<String>(Arrays.asList(str.split("\\|")));
        }
        return myList;

    }



    /**
     * Reads the secure setting that lists the enabled services as colon-separated flattened
     * component names. It returns true as soon as one entry parses to the component built from
     * this context's package and the given class. A missing setting, or no entry that parses and
     * matches, returns false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        ComponentName expectedComponentName = new ComponentName(context, accessibilityService);

        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null)
            return false;

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

            if (enabledService != null && enabledService.equals(expectedComponentName))
                return true;
        }

        return false;
    }

    /**
     * Debounces wallpaper changes while focus moves across tiles. Each call first clears any
     * pending request, then, unless the path equals the wallpaper already applied, posts a new one
     * 600 ms later, so only the last call of a burst runs. A null path or the placeholder path is
     * ignored, leaving the current image on screen. When the delayed run finds a drawable already
     * shown and the path is not a GIF, MyTask cross-fades to the new image over wallpaperFadeTime
     * ms. A GIF, an empty view or any failure takes the direct originalWallpaperMethod path
     * instead.
     */
    public static void setBackgroundImageWallpaperOnLaunchForLeanback(HomeActivity hA, Context c, ImageView activityHomeWallpaper, String wallpaperPath, int wallpaperFadeTime, SQLDatabase sql) {

        if(wallpaperPath!=null && !wallpaperPath.equals(c.getResources().getString(R.string.click_to_set_wallpaper))) {

            try {


                    // The pending request is removed even when the new path matches the applied
                    // one. Returning focus to a tile with the current wallpaper therefore cancels
                    // a change that was still queued.
                    if (setWallpaperHandler != null) {
                        setWallpaperHandler.removeCallbacksAndMessages(null);
                    } else {
                        setWallpaperHandler = new Handler();
                    }

                    if(!currentlySetWallpaper.equals(wallpaperPath)) {
                        setWallpaperHandler.postDelayed(new Runnable() {


                            public void run() {
                                try {
                                    // The path is recorded before loading starts, so even if
                                    // loading fails below, a repeat request for this path is
                                    // skipped.
                                    currentlySetWallpaper = wallpaperPath;
                                    Drawable drawable= activityHomeWallpaper.getDrawable();

                                    // The regex needs the whole upper-cased path to end in .GIF:
                                    // "a.gif" matches, but "a.gif.png" does not.
                                    if(drawable!=null && !wallpaperPath.toUpperCase().matches(".*\\.GIF")){
                                                                        new MyTask(hA, wallpaperPath, c, wallpaperFadeTime, sql).execute();

                                    }else{
                                        originalWallpaperMethod(wallpaperPath,c, activityHomeWallpaper, sql);
                                    }


                                } catch (Exception e) {
                                    originalWallpaperMethod(wallpaperPath,c, activityHomeWallpaper, sql);
                                }

                            }
                        }, 600);
                    }
            } catch (Exception e) {
                originalWallpaperMethod(wallpaperPath, c, activityHomeWallpaper, sql);
            }
        }
    }

    /**
     * Loading the already active profile with leanback 0 only shows a toast; any other leanback
     * value reloads it anyway. An existing profile is switched in the database and then applied
     * either by the live activity or, when no activity is given, by restarting the process. An
     * unknown name, or any exception, ends in a toast.
     */
    public static void loadProfile(Context context, SQLDatabase sqlDatabase, String PName, HomeActivity homeActivity, int leanback) {

                try {

                    if (sqlDatabase.getCurrentlyLoadedProfileName().equals(PName) && leanback==0) {
                        Toast.makeText(context, "Profile already loaded",Toast.LENGTH_SHORT).show();
                    } else {
                        int CheckIfExists = sqlDatabase.CheckIfProfileAlreadyExistsWithSameName(PName);
                        if (CheckIfExists == 1) {

                            sqlDatabase.switchProfile(PName);

                            if(homeActivity!=null) {
                            homeActivity.switchProfileORLoadDefault(0,0);
                            }else{
                                restartApplication(context);
                            }

                        } else {
                            Toast.makeText(context, "Profile not found", Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong, please try again!", Toast.LENGTH_LONG).show();
                }

    }


    /**
     * Builds a cross-fade from the image currently shown to the new wallpaper on a worker thread,
     * then starts it on the UI thread. The activity is held weakly so that a closed activity can
     * be collected. The starting drawable and the fade time are captured in the constructor, which
     * runs on the caller's thread.
     */
    private static class MyTask extends AsyncTask<Void, Void, String> {
        private WeakReference<HomeActivity> activityReference;
        private Context contextRef;
        private Drawable bg;
        private String asyncLocation;
        private int ASTwallpaperFadeTime = 1000;
        private SQLDatabase thisSQL;
        private TransitionDrawable transitionDrawable;

        MyTask(HomeActivity homeActivity, String location, Context context, int wallpaperFadeTime, SQLDatabase sql){
            try {


            contextRef = context;
            asyncLocation = location;
            activityReference = new WeakReference<>(homeActivity);
                // Takes the wallpaper view's current drawable as the fade's first layer. If the
                // activity or the view is gone, the exception marks the task cancelled, and
                // AsyncTask then calls onCancelled instead of onPostExecute.
                bg = ((ImageView) activityReference.get().findViewById(R.id.activity_home_wallpaper)).getDrawable();
                ASTwallpaperFadeTime = wallpaperFadeTime;
                thisSQL = sql;
            }catch(Exception e){
                cancel(true);

            }
        }

        // doInBackground methods runs on a worker thread
        @Override
        protected String doInBackground(Void... objs) {
            // The old image is the first layer and the new one the second, and startTransition
            // moves from the first to the second. The new image is decoded here, off the UI
            // thread.
            transitionDrawable = new TransitionDrawable(new Drawable[]{bg,getBackground(asyncLocation,contextRef, thisSQL)});
            // With cross-fade enabled, the old layer also fades out, so a partly transparent new
            // image does not leave the old one showing underneath.
            transitionDrawable.setCrossFadeEnabled(true);
            return "task finished";
        }

        /**
         * Returns null for the placeholder path. Names with the bundled-asset prefix are opened
         * from the assets wallpapers folder, giving null if that fails. Any other path is decoded
         * from its stored Base64 data through getDrawable.
         */
        private static Drawable getBackground(String path, Context context, SQLDatabase sql) {
            if (path.equals(context.getResources().getString(R.string.click_to_set_wallpaper))) {
                return null;
            } else if(path.startsWith("_-dxi-_")){
                try {
                    return Drawable.createFromStream(context.getAssets().open("wallpapers/"+path), null);
                } catch (Exception e) {
                    return null;

                }

            }else {
                return getDrawable(path, context, sql);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // back on the UI thread
            try{
            HomeActivity homeActivity = activityReference.get();
            // A task that finishes after the activity has closed or started finishing drops its
            // result.
            if (homeActivity == null || homeActivity.isFinishing()) {
                return;
            }
            // fade in animation
            ((ImageView) activityReference.get().findViewById(R.id.activity_home_wallpaper)).setImageDrawable(transitionDrawable);
            // The fade runs from the old layer to the new one over ASTwallpaperFadeTime ms; for
            // example, 1000 gives a one-second fade.
            transitionDrawable.startTransition(ASTwallpaperFadeTime);
        } catch(
        Exception e)
        {
            Log.d("DXITag", "onPostExecute execute error");
        }
    }
    }


    /**
     * Sets the wallpaper at once, with no fade. GIF paths hold raw Base64 without a data: header,
     * as RetrieveImageFromStorage stores them; they are decoded with ImageDecoder into an animated
     * drawable that Glide then delivers to the view. The placeholder text shows black. Names with
     * the bundled-asset prefix are opened from the assets wallpapers folder. Other paths with
     * stored data are decoded through getDrawable. Missing data, and any exception, show black
     * with a toast.
     */
    public static void originalWallpaperMethod(String name, Context context,ImageView activityHomeWallpaper, SQLDatabase sql){

        try {
            if(name.toUpperCase().matches(".*\\.GIF")){
                byte[] byteArray = Base64.decode(sql.getWallpaperBytesForPath(name),Base64.DEFAULT) ;

                ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffer.wrap(byteArray));
                        Drawable drawable = ImageDecoder.decodeDrawable(source);
                        Glide
                                .with(context)
                                .load(drawable)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                        // Setting an animated drawable does not start it, so the
                                        // target starts it here; the cast assumes the decoded GIF
                                        // is animatable.
                                        activityHomeWallpaper.setImageDrawable(drawable);
                                        ((Animatable) drawable).start();
                                    }
                                });

                }else if(name.equals(context.getResources().getString(R.string.click_to_set_wallpaper))) {
                    activityHomeWallpaper.setImageResource(R.drawable.black);
                }else if(name.startsWith("_-dxi-_")){
                	activityHomeWallpaper.setImageDrawable(Drawable.createFromStream(context.getAssets().open("wallpapers/"+name), null));
                }

                    else if (sql.getWallpaperBytesForPath(name) != null && !sql.getWallpaperBytesForPath(name).equals("")) {
                    activityHomeWallpaper.setImageDrawable(getDrawable(name, context, sql));

                } else{
                    activityHomeWallpaper.setImageResource(R.drawable.black);
                    Toast.makeText(context, "Error 2: Wallpaper image not found or storage is not available", Toast.LENGTH_LONG).show();
                }
        }catch (Exception e){
            try {
                // The fallback is itself guarded, so no exception leaves this method.
                Log.d("DXITag", " EROR OG wallpaperMethod "+e);
                activityHomeWallpaper.setImageResource(R.drawable.black);
                Toast.makeText(context, "Oops, something went wrong, try using a smaller sized wallpaper.", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Decodes stored wallpaper data into a mutable bitmap scaled to exactly 1920x1080, whatever
     * its aspect ratio. Everything up to the first comma is dropped, so
     * "data:image/png;base64,..." keeps only the payload. Data without a comma keeps the whole
     * string, because indexOf returns -1 and -1 + 1 is 0. Any failure returns the black drawable.
     */
    private static Drawable getDrawable(String wallpaperFileLocationManual, Context context, SQLDatabase sql) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            String originalData = sql.getWallpaperBytesForPath(wallpaperFileLocationManual);
            if (originalData == null) {
                Log.d("DXITag", "DATA IS NULL");

            }

            String header = originalData.substring(originalData.indexOf(",") + 1);
            byte[] wallpaperPic = Base64.decode(header, Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(wallpaperPic, 0, wallpaperPic.length, options);
            return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap,1920,1080,true));
        } catch (Exception e) {
            Log.d("DXITag", "ERROR j "+e);
            return context.getResources().getDrawable(R.drawable.black);
        }
    }

    /**
     * imageType picks the source. "url" returns imageSrc itself, "drawableresource" needs
     * drawableresourceID to parse as an int, and "image" encodes the tile bitmap. An unknown type
     * returns null, and any exception returns a URI to the "_removed" drawable.
     */
    public static String getUri(Context context, String imageSrc, String imageType, String tileDimensions, String drawableresourceID,int customColor, int rowID) {
        String uriPath = null;

        SharedPreference prefs = new SharedPreference(context);

        try {
            if (imageType.equals("url")) {
                uriPath = imageSrc;
            } else if (imageType.equals("drawableresource")) {
                uriPath = getAppIconURI(context, imageSrc, Integer.parseInt(drawableresourceID), customColor,tileDimensions,rowID);
            } else if (imageType.equals("image")) {
                uriPath = getImageBytesFromPathForTiles(imageSrc,tileDimensions);
            }

        } catch (Exception e) {
            // getIdentifier finds the bundled "_removed" drawable by name at runtime, and the
            // fallback URI string points at it.
            uriPath = String.valueOf(Channels.getUriToResource(context, context.getResources().getIdentifier("_removed", "drawable", context.getPackageName())));

        }
        return uriPath;
    }

    /**
     * rowID -1 returns an android.resource URI. Any other value renders the icon into a
     * PNG data URI, and any failure returns the plain resource URI.
     */
    private static String getAppIconURI(Context context, String name, int id, int customColor, String tileDimensions, int rowID) {

        try {
            if (rowID == -1) {
                // The icon is loaded only to choose between the two URI forms; the icon itself is
                // not returned.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, 0);
                Drawable icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());

                if (icon instanceof AdaptiveIconDrawable) {
                    // Adaptive icons fall back to this app's own drawable
                    return "android.resource://" + context
                            .getPackageName() + "/" + R.drawable.ic_launcher360_round;
                } else {
                    // Use raw resource icon for compatibility
                    return "android.resource://" + name + "/" + id;
                }

            } else {
                // loadAppIcons builds the tile-style icon from customColor and tileDimensions,
                // which is then drawn at its intrinsic size.
                Drawable drawable = ReturnTileButtonStates.loadAppIcons(0,0,"","",name, String.valueOf(id),null, customColor, "drawableresource", tileDimensions, context,0 ,null);
                // createBitmap throws when the width or height is zero or less, as with a drawable
                // that has no intrinsic size. That case ends in the catch below and returns the
                // plain resource URI.
                Bitmap bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888
                );
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                byte[] byteArrayImage = os.toByteArray();
                // Base64.DEFAULT breaks lines every 76 characters, whereas
                // getImageBytesFromPathForTiles uses NO_WRAP.
                return "data:image/png;base64," + Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            }

        } catch (Exception e) {
            return "android.resource://" + name + "/" + id;
        }
    }


    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1. The stream is
     * left open for the caller to close. A very large input can raise OutOfMemoryError, which
     * RetrieveImageFromStorage catches around its call.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }


    /**
     * Produces the same text Base64.encodeToString would give; decoding the bytes as US-ASCII is
     * enough because Base64 output contains only ASCII characters.
     */
    public static String GIF_EncodeToString(byte[] data, int flags) {
        String ret = null;
        try {
            ret = new String(Base64.encode(data, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
        return ret;
    }


    /**
     * ReturnTileButtonStates.getBitmap supplies the bitmap for the tile size. The quality argument
     * of 100 has no effect, because PNG is lossless.
     */
    public static String getImageBytesFromPathForTiles(String imagePath, String tileDimensions) {

        Bitmap src;

        src = ReturnTileButtonStates.getBitmap(imagePath, tileDimensions);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] byteArrayImage = os.toByteArray();
        // NO_WRAP keeps the encoding on a single line.
        return "data:image/png;base64," + Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);

    }

    /**
     * decodeResource returns null for resources it cannot decode as a bitmap, such as vector XML,
     * so the id must name a bitmap resource. The DEFAULT flag wraps the Base64 text every 76
     * characters, unlike the NO_WRAP used for tile images.
     */
    public static String getURIFromResourceID(Context context, int resourceID){

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] byteArrayImage = os.toByteArray();
        return "data:image/png;base64,"+Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * Reads the tile's item list and checks each package. The check itself deletes missing
     * packages from the tile, so its return value is not needed here.
     */
    public static void removeUninstalledAppsFromTile(int tileID, SQLDatabase sqlDatabase, PackageManager packageManager) {

        ArrayList<String> items = GetValues("tbltile_item", tileID, sqlDatabase, 1);
        for (int i1 = 0; i1 < items.size(); i1++) {

            isPackageInstalled(items.get(i1).toString(), tileID, sqlDatabase, packageManager);
        }
    }

    /**
     * Besides answering, removes the package from the tile when it is not installed.
     * open__app_bookmark_action relies on this to prune a tile when one of its apps is launched
     * after being removed.
     */
    public static boolean isPackageInstalled(String packagename, int tileID, SQLDatabase sqlDatabase, PackageManager packageManager) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            sqlDatabase.removeAppFromTile(tileID, "app", packagename);
            return false;
        }
    }

    /**
     * The same installation check, without touching the database.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Falls back to 18 when the value is missing or is not an integer.
     */
    public static int getTextSize(SQLDatabase SqlData) {

        try {
            if (SqlData.getParamValue("textsize") != null) {
                return Integer.parseInt(SqlData.getParamValue("textsize"));
            } else {
                return 18;
            }
        } catch (Exception e) {
        }
        return 18;
    }

    /**
     * Falls back to 8 when the value is missing or is not an integer.
     */
    public static int getChannelNametextsize(SQLDatabase SqlData) {

        try {
            if (SqlData.getParamValue("channelNametextsize") != null) {
                return Integer.parseInt(SqlData.getParamValue("channelNametextsize"));
            } else {
                return 8;
            }
        } catch (Exception e) {
        }
        return 8;
    }

    /**
     * Parses tileNametextsize and falls back to 8 when the channelNametextsize entry is absent or
     * the parse fails.
     */
    public static int getTileNametextsize(SQLDatabase SqlData) {

        try {
            if (SqlData.getParamValue("channelNametextsize") != null) {
                return Integer.parseInt(SqlData.getParamValue("tileNametextsize"));
            } else {
                return 8;
            }
        } catch (Exception e) {
        }
        return 8;
    }

    /**
     * Takes view ids from View.generateViewId until one is at least 1000 above the highest tile
     * id. For example, with a highest tile id of 50, every id below 1050 is discarded.
     * generateViewId counts upward for the whole process, so discarded ids are never handed out
     * again.
     */
    public static int getUniqueViewID(SQLDatabase sqlDB){

        int tilesCount = (int) sqlDB.getHighestTileIDInDB();
        int tempViewID;
        // skip generated ids that could collide with tile ids
        for (tempViewID = View.generateViewId(); tempViewID < tilesCount + 1000; tempViewID = View.generateViewId()) {
        }
        return tempViewID;
    }

    /**
     * Builds a header with the count, using "App:" when there is at most one item, so zero items
     * reads "0 App:". Then comes one bulleted application label per line, with no newline after
     * the last. Packages that are not installed are skipped but still counted in the header.
     */
    public static CharSequence makeBulletList(ArrayList<String> Apps, PackageManager packageManager) {
        // a special character to create bullets
        String bullet = "  \u2022  ";

        // store the spanned string
        CharSequence orderedItems = "";
        String App = "Apps:";

        if(Apps.size()>1){
            App = "Apps:";
        }else{
            App = "App:";
        }

        // SpannableStringBuilder object to store the spanned text
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(new SpannableString(Apps.size() + " "+App+"\n\n"));

        for (int j=0 ; j<Apps.size() ; j++) {
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(Apps.get(j).toString(), PackageManager.GET_META_DATA);
                String item = (String)packageManager.getApplicationLabel(ai);

                // add the bullet
                String unorderedItemsNames =bullet+ item;
                if (j < Apps.size()-1)
                    unorderedItemsNames +="\n";
                CharSequence unorderedItems = new SpannableString(unorderedItemsNames);
                spannableStringBuilder.append(unorderedItems);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        orderedItems = spannableStringBuilder;
        return orderedItems;
    }

    /**
     * Same layout for plain strings: ["Open", "Close"] gives "2 Actions:", a blank line, then two
     * bulleted lines.
     */
    public static CharSequence makeBulletList(ArrayList<String> actions) {
        // a special character to create bullets
        String bullet = "  \u2022  ";

        // store the spanned string
        CharSequence orderedItems = "";
        String Action = "Actions:";

        if(actions.size()>1){
            Action = "Actions:";
        }else{
            Action = "Action:";
        }

        // SpannableStringBuilder object to store the spanned text
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(new SpannableString(actions.size() + " "+Action+"\n\n"));

        for (int j=0 ; j<actions.size() ; j++) {
            String item = actions.get(j).toString();

            // add the bullet
            String unorderedItemsNames =bullet+ item;
            if (j < actions.size()-1)
                unorderedItemsNames +="\n";
            CharSequence unorderedItems = new SpannableString(unorderedItemsNames);
            spannableStringBuilder.append(unorderedItems);
        }

        orderedItems = spannableStringBuilder;
        return orderedItems;
    }

    /**
     * Decides what a tile item means from its stored type: a built-in action, a bookmark, a
     * profile to load, or otherwise a package to launch. With launchViaFuntionType 0, the home
     * activity's fragment manager shows the app drawer. Any other value starts a separate activity
     * for the drawer and makes loadProfile reload even the active profile. Any exception in the
     * main block falls back to the package search in the catch.
     */
    public static void open__app_bookmark_action(int tileID, String itemName, SQLDatabase sqlDB, Context context, SharedPreference prefs, int launchViaFuntionType) {
        try {
            // When auto focus of the first tile is on and the call type is 0, the top fragment is
            // popped first; failures here are ignored.
            if (launchViaFuntionType == 0 && sqlDB.getParamValueInt("auto_focus_first_tile") == 1) {
                HomeActivity.get_mFragmentManager().popBackStack();
            }
        } catch (Exception e) {
        }


                try {
                    // A null database or preferences handle is replaced with a new one, so callers
                    // may pass null for either.
                    if (sqlDB == null) {
                        sqlDB = new SQLDatabase(context);
                    }

                    if (prefs == null) {
                        prefs = new SharedPreference(context);
                    }

                    String TypeOfPackage = sqlDB.getParamType(tileID, itemName);
                if (TypeOfPackage.equals("action")) {
                    // The action names are tested in separate ifs rather than else-if, but since
                    // they are all distinct, at most one branch runs.
                    if(itemName.equals("App Drawer")){
                        if(launchViaFuntionType!=0) {
                            Intent i = new Intent(context, AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }else {
                            if (HomeActivity.get_mFragmentManager() != null) {
                                // The immediate pop closes any open fragment before the drawer
                                // replaces the right-hand placeholder. The back-stack entry name
                                // lets Back close the drawer again.
                                HomeActivity.get_mFragmentManager().popBackStackImmediate();

                                AppDrawer_TileDrawer_ChannelIcon__fragment newFragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
                                FragmentTransaction transaction = HomeActivity.get_mFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                // Value 0 for this argument opens the shared fragment in its app
                                // drawer mode.
                                bundle.putInt("appDrawer_0__channelIcon_1", 0);
                                newFragment.setArguments(bundle);
                                transaction.replace(R.id.right_of_screen_fragment_placeholder_50, newFragment);
                                transaction.addToBackStack("openAppDrawer");
                                transaction.commit();
                            }
                        }
                    }
                    if(itemName.equals("Google App Drawer")){
                        Intent intent  = new Intent(Intent.ACTION_ALL_APPS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    }
                    if(itemName.equals("Notifications")){
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setAction("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL");
                        context.startActivity(intent);
                    }
                    // Targets the TV settings power activity by component. On devices without it,
                    // startActivity throws and the toast is shown instead.
                    if(itemName.equals("Nvidia Power Menu")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ComponentName componentName =
                                    ComponentName.unflattenFromString(
                                            "com.android.tv.settings/"
                                                    + "com.android.tv.settings.system.PowerSettingsActivity");
                            intent.setComponent(componentName);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Option is only compatible on Nvidia Shield TV", Toast.LENGTH_SHORT).show();
                        }
                    }
                        if(itemName.equals("SSSnake")){
                            Intent i = new Intent(context, SnakeMainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                } else if (TypeOfPackage.equals("bookmark")){

                    if (!itemName.startsWith("http://") && !itemName.startsWith("https://")&& !itemName.startsWith("ftp")&& !itemName.startsWith("sftp"))
                        itemName = "http://" + itemName;


                    // Value 1, which first-run setup stores, opens the built-in browser activity
                    // with the address passed in the URL extra.
                    if(prefs.getInt("use_included_browser")==1){

                        Intent i = new Intent(context, WebBrowser.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

                        i.putExtra("URL", itemName);
                        context.startActivity(i);
                    }else{
                        Uri webpage = Uri.parse(itemName);

                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);


                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // A null result from resolveActivity means no installed app handles the
                        // address, and startActivity would otherwise throw.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context,"No external Web Browser found", Toast.LENGTH_LONG).show();
                        }
                    }

                } else if (TypeOfPackage.equals("load profile")) {
                    // Passes null for the activity, so a profile switch from here always restarts
                    // the application.
                    loadProfile(context, sqlDB, itemName,null, launchViaFuntionType);
                } else {
                    // When the package is not installed, it is removed from the tile and nothing
                    // launches.
                    if(isPackageInstalled(itemName, tileID, sqlDB, context.getPackageManager())){

                    // The TV launcher entry is preferred, and the regular launcher entry is the
                    // fallback. If neither exists, the null intent throws and the catch below
                    // searches the package's activities instead.
                    Intent i = context.getPackageManager().getLeanbackLaunchIntentForPackage(itemName);
                    if(i==null) {
                        i = context.getPackageManager().getLaunchIntentForPackage(itemName);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                    }
                }

            } catch (Exception ex) {

                // The settings package gets the generic system settings screen.
                if(itemName.equals("com.android.tv.settings")){
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                }else{
                    // Queries every activity the package exposes, sorts them by label and launches
                    // the first; an empty result only shows a toast. Exceptions thrown in this
                    // fallback are not caught here and reach the caller.
                    Intent resolveIntent = new Intent();
                    resolveIntent.setPackage(itemName);

                    final PackageManager packageManager = context.getPackageManager();
                    List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
                    Collections.sort(resInfoList, new ResolveInfo.DisplayNameComparator(packageManager));
                        if(resInfoList.size()>0) {
                            ResolveInfo resolveInfo = resInfoList.get(0);
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                            Intent i = new Intent(Intent.ACTION_MAIN);

                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            i.setComponent(name);

                            context.startActivity(i);
                        }else{

                            Toast.makeText(context, "Launchable application not found", Toast.LENGTH_SHORT).show();

                        }
                }
            }

    }

    /**
     * Renders at the drawable's intrinsic size, so a drawable without one (width or height of zero
     * or less) makes createBitmap throw.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Every failure is swallowed, so calling this when no keyboard is shown is harmless.
     */
    public static void hideKeyboard(Activity activity){
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch(Exception e){

        }
    }

    /**
     * Starts this app's launcher activity as the root of a new cleared task, then ends the
     * process. All static state here, including the app cache and the handlers, therefore starts
     * fresh, and no code after this call runs.
     */
    public static void restartApplication(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = mStartActivity.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);

        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Left-justifies the string to the given width, so padRight("ab", 5) gives "ab" followed by
     * three spaces. Longer strings are not cut, and a width of 0 returns s unchanged.
     */
    public static String padRight(String s,int totalWidth) {
        if (totalWidth!=0){
        return String.format("%-"+String.valueOf(totalWidth)+"s", s);
        }else{
            return s;
        }
    }

    /**
     * Looks up the entry name of a resource id inside another package's resources, such as the
     * name of an app's banner drawable. Returns null when the type is not drawableresource, the
     * package is missing, or the id does not parse or does not exist.
     */
    public static String getImageResourceName(Context context, String packageName, String rowTileDrawableID, String iconType) {
        String imageName = null;
        if(iconType.equals("drawableresource")) {
            try {
                Resources resourc = context.getPackageManager().getResourcesForApplication(packageName);
                imageName = resourc.getResourceEntryName(Integer.parseInt(rowTileDrawableID));//get drawable name
            } catch (Exception e) {}
        }
        return imageName;
    }

    /**
     * Folder directly under the root of shared external storage.
     */
    public static File getExternalSideloadChannelLauncherDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        return new File(dir, "/Sideload Channel 4");
    }

    /**
     * Adds a trailing slash so that file names can be appended directly.
     */
    public static String getExternalStoragePathString(File dir) {
        return dir.toString() + "/";
    }

    /**
     * Case-sensitive substring tests anywhere in the path. "a.png" and "a.png.bak" pass, "A.PNG"
     * does not, and ".gifv" is kept out of the GIF case. A null path returns false.
     */
    public static boolean isImage(String wallpaperFileLocationManual) {
        if (wallpaperFileLocationManual!=null && (wallpaperFileLocationManual.contains(".jpg") || wallpaperFileLocationManual.contains(".jpeg") || wallpaperFileLocationManual.contains(".png") || wallpaperFileLocationManual.contains(".bmp") ||(wallpaperFileLocationManual.contains(".gif")&& !wallpaperFileLocationManual.contains(".gifv")))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same tests without the GIF case. The path must not be null.
     */
    public static boolean isImageButNotGIF(String wallpaperFileLocationManual) {
        if ((wallpaperFileLocationManual.contains(".jpg") || wallpaperFileLocationManual.contains(".jpeg") || wallpaperFileLocationManual.contains(".png") || wallpaperFileLocationManual.contains(".bmp"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forces the next getInstalledAppsExcludingHidden call to rebuild its list, for example after
     * the hidden-app list has changed.
     */
    public static void clearPreviouslyLoadedApps(){
        appsAlreadyLoaded = null;
        previouslyLoadedAppList = null;
    }

    /**
     * Posts the scroll so that it runs after the work already queued on this thread. It then
     * animates to 150 pixels below the current offset.
     */
    public static void scrollDownABit(final ScrollView mainScrollView){

        try {
            Handler h = new Handler();
            Runnable r = new Runnable() {
                public void run() {

                    mainScrollView.smoothScrollTo(0, mainScrollView.getScrollY() + 150);

                }
            };
            h.post(r);
        } catch (Exception e) {
            Log.d("DXITag", "140: " + e);
        }
    }


    /**
     * Lists every app with a launcher, TV launcher or home activity, one entry per package, with
     * label, icon, banner and logo. Apps that have an empty label, or that appear in the hidden
     * list, are left out. When the installed package names match those seen last time, the
     * previous list is returned without reloading labels or drawables.
     */
    public static List<ArrayAdapter_text_icon_banner> getInstalledAppsExcludingHidden(PackageManager pm, Context context) {

        SQLDatabase sqlDatabase = SQLDatabase.getInstance(context);
        // Hidden apps are the items stored under the special row id -2.
        ArrayList<String> hiddenApps = GetValues("tbltile_item", -2, sqlDatabase, 0);
        List<ArrayAdapter_text_icon_banner> appsTemp = new ArrayList<>();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivitiesOne =  pm.queryIntentActivities(launcherIntent, 0);


        Intent leanbackLauncherIntent = new Intent(Intent.ACTION_MAIN, null);
        leanbackLauncherIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> availableActivitiesTwo =  pm.queryIntentActivities(leanbackLauncherIntent, 0);


        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> availableActivitiesThree =  pm.queryIntentActivities(homeIntent, 0);

        // An app reached by several of the three queries appears once per resolved activity.
        // Repeats of a package are removed further down.
        Set<ResolveInfo> availableActivitiesSet = new HashSet<>();
        availableActivitiesSet.addAll(availableActivitiesOne);
        availableActivitiesSet.addAll(availableActivitiesTwo);
        availableActivitiesSet.addAll(availableActivitiesThree);



        ArrayList<String> installedPackageNames = new ArrayList<String>();

        for(ResolveInfo app : availableActivitiesSet){

            installedPackageNames.add(app.activityInfo.packageName);

        }

        // The cache key is only the package list, which equalLists sorts in place. A change to the
        // hidden list, or to a label or icon, shows only after clearPreviouslyLoadedApps runs or
        // the set of installed packages changes.
        if(appsAlreadyLoaded!=null && previouslyLoadedAppList!=null && equalLists(previouslyLoadedAppList, installedPackageNames)) {

             return appsAlreadyLoaded;

        }else{

        previouslyLoadedAppList = new ArrayList<String>();
        Set<String> duplicateAppsList = new HashSet<>();


        for(ResolveInfo ri:availableActivitiesSet){
            ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
            app.label = ri.loadLabel(pm);
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(pm);
            app.iconResourceID = ri.activityInfo.getIconResource();

            app.bannerResourceID =  ri.activityInfo.getBannerResource();
            // Banner and logo drawables load only when a resource id exists, so apps without one
            // keep null in those fields.
            if(app.bannerResourceID!=0){
                app.banner =  ri.activityInfo.loadBanner(pm);
            }
            app.logoResourceID =  ri.activityInfo.getLogoResource();
            if(app.logoResourceID!=0){
                app.logo =  ri.activityInfo.loadLogo(pm);
            }

            previouslyLoadedAppList.add(ri.activityInfo.packageName);

            if(!duplicateAppsList.contains((ri.activityInfo.packageName)) ) {
                // An app with an empty label is skipped without recording its package. A later
                // activity of the same package that does have a label can therefore still be
                // added.
                if(app.label.length()>0) {

                    duplicateAppsList.add(ri.activityInfo.packageName);

                    if (hiddenApps == null || (hiddenApps != null && !hiddenApps.contains(ri.activityInfo.packageName))) {
                        appsTemp.add(app);

                    }
                }
            }
        }
        // The same list object is cached and returned, so a caller that modifies it also changes
        // the cache.
        appsAlreadyLoaded = appsTemp;

        return appsTemp;
    }}


    /**
     * Order-insensitive comparison. Both lists are sorted in place, so callers see their lists
     * reordered. Two nulls are equal; a single null or a size difference is not. Duplicates count,
     * so [a, a, b] differs from [a, b, b].
     */
    public static boolean equalLists(List<String> a, List<String> b){
        // Check for sizes and nulls

        if (a == null && b == null){
            return true;
        }

        if ((a == null && b != null) || (a != null && b == null) || (a.size() != b.size())){
            return false;
        }

        // Sort and compare the two lists
        Collections.sort(a);
        Collections.sort(b);
        return a.equals(b);
    }




    /**
     * Handles focus changes on a tile or post view. On focus it refreshes the wallpaper state,
     * plays the navigation sound, starts a pulsing border, shows and scrolls the name label,
     * starts an animated image and asks the activity to update the wallpaper for the tile's row.
     * On focus loss it undoes these effects and sets the label's resting visibility. The first
     * child of the view must be the image and the second the label. Any exception stops the rest
     * of that branch silently.
     */
    public static void tileOnFocusMethod(View view, boolean isItFOCUSED, SQLDatabase sqlDB, HomeActivity asyncHomeActivity, int tile_0__redditPost_1, int redditRowID, int tileID, int svClickROWID) {

        if (isItFOCUSED) {

            try {
                asyncHomeActivity.onResumeWallpaperRan0();
                try {
                    HorizontalScrollView HsV;

                    // The horizontal scroller is expected three parents above the tile. In any
                    // other layout, null is passed, which canScrollHorizontal treats as not
                    // scrollable.
                    if (view.getParent().getParent().getParent() instanceof HorizontalScrollView) {
                        HsV = (HorizontalScrollView) view.getParent().getParent().getParent();
                    } else {
                        HsV = null;
                    }
                    playClickSoundMethod(HsV, svClickROWID, view, asyncHomeActivity);

                } catch (Exception ew) {
                    Log.d("DXITag", "E:143");
                }
                // The base width is increaseBorderSize + 8. Rows up to 150 high lower it to +6 and
                // rows up to 200 to +7, while taller rows keep +8. For example, row height 155
                // with increaseBorderSize 0 gives 7.
                int borderWidth = (sqlDB.getParamValueInt("increaseBorderSize") + 8);

                int rowHeight =sqlDB.getRowHeight(svClickROWID);
                if(rowHeight<=150){

                    borderWidth = (sqlDB.getParamValueInt("increaseBorderSize") + 6);
                }else if(rowHeight<=200){

                    borderWidth = (sqlDB.getParamValueInt("increaseBorderSize") + 7);
                }else if(rowHeight<=250){

                    borderWidth = (sqlDB.getParamValueInt("increaseBorderSize") +8);
                }


                int borderColorStartValue = Color.parseColor(sqlDB.getParamValue("TileBorderColor"));
                // The end color is the border color at alpha 0x33, so "#FFFFFF" becomes
                // "#33FFFFFF". A stored value that is not # followed by six hex digits makes
                // parseColor throw, and the rest of the focus handling is skipped.
                int borderColorEndValue = Color.parseColor("#33"+sqlDB.getParamValue("TileBorderColor").replace("#",""));


                // Infinite repeats in reverse mode, 1500 ms each way, make the border pulse
                // between the two colors until focus is lost.
                colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), borderColorStartValue, borderColorEndValue);
                colorAnimation.setDuration(1500); // milliseconds

                int finalBorderWidth = borderWidth;


                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // The shared shape is created once and restyled on every frame, with a
                        // corner radius of roundTileCorners plus one.
                        if(shape==null) {
                             shape = new GradientDrawable();
                        }
                        shape.setShape(GradientDrawable.RECTANGLE);
                        shape.setCornerRadius(sqlDB.getParamValueInt("roundTileCorners")+1);
                        shape.setColor(Color.TRANSPARENT);
                        shape.setStroke(finalBorderWidth, (int) animator.getAnimatedValue());
                        ((ViewGroup) view).getChildAt(0).setForeground(shape);

                    }
                });

                colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

                colorAnimation.start();

                // With disableBorderPulse set, the animator is paused right after it starts, so
                // the border stops pulsing.
                if (sqlDB.getParamValueInt("disableBorderPulse")==1) {
                    colorAnimation.pause();
                }

                // Regular tiles show their name on focus when their show-tile-name setting is 1 or
                // 2, and posts (tile_0__redditPost_1 is 1) when their row's setting is 1. Only
                // regular tiles have their label text refreshed from the database.
                if ((tile_0__redditPost_1==0 && (sqlDB.getShowTileName(tileID) == 1||sqlDB.getShowTileName(tileID) == 2))
                        || (tile_0__redditPost_1==1 && sqlDB.getRedditShowTileName(redditRowID) == 1)) {
                    TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);

                        if(tile_0__redditPost_1==0) {
                            textView.setText(sqlDB.getTileName(tileID));
                        }
                        textView.setTextColor(Color.parseColor(sqlDB.getParamValue("channel_name_color")));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTileNametextsize(sqlDB));
                        configureFont(textView,sqlDB, asyncHomeActivity.getApplicationContext());



                        // After 800 ms the label is selected, which is what starts a marquee
                        // TextView scrolling. Focus loss removes this delayed start if it has not
                        // yet run.
                        myRunnableForScrollingText = new Runnable() {
                            public void run() {
                                try {
                                    ((TextView) ((ViewGroup) view).getChildAt(1)).setSelected(true);
                                } catch (Exception e) {
                                }

                            }
                        };

                        if(myHandlerForScrollingText==null){
                            myHandlerForScrollingText = new Handler();
                        }
                        myHandlerForScrollingText.postDelayed(myRunnableForScrollingText,800);

                    }
                }
                try{
                // With playGifOnFocusOnly set, an animated tile image runs only while its tile has
                // focus; the focus-loss branch stops it again.
                if (tile_0__redditPost_1==0 && sqlDB.getParamValueInt("playGifOnFocusOnly") == 1 && ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof Drawable) {
                    Drawable drawable = ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable();

                    if (drawable != null && drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    }
                }}catch(Exception e){

                }
                if(view.getTag()!=null) {

                    // The view's tag holds the row id as text. It is parsed and passed with the
                    // view id to the activity's wallpaper update.
                    asyncHomeActivity.setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(view.getTag().toString()), view.getId(), 0);

                }

            } catch (Exception e) {

            }
        } else {

            // Focus loss stops the tile's animated image, cancels the pulse, removes the border,
            // drops any pending marquee start and then settles the label's visibility.
            try {

                if (tile_0__redditPost_1==0 && sqlDB.getParamValueInt("playGifOnFocusOnly") == 1 && ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof Drawable) {
                    Drawable drawable = ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable();

                    if (drawable != null && drawable instanceof Animatable) {
                        Animatable animatable = (Animatable) drawable;
                        if (animatable.isRunning()) {
                            animatable.stop();
                        }
                    }
                }
                } catch (Exception e) {

            }

            try {
                if (colorAnimation != null) {
                    colorAnimation.cancel();
                }

                if (((ViewGroup) view).getChildAt(0) != null) {
                    ((ViewGroup) view).getChildAt(0).setForeground(null);
                }

                if (myHandlerForScrollingText != null) {
                    myHandlerForScrollingText.removeCallbacks(myRunnableForScrollingText);
                }


                TextView textView1 = ((TextView) ((ViewGroup) view).getChildAt(1));
                if (textView1 != null) {
                    textView1.setSelected(false);
                }


                // A label becomes INVISIBLE, keeping its space, when the tile's setting is 1 or
                // when any tile in the row shows a name. Setting 2 keeps the label visible, and
                // otherwise it becomes GONE. These checks use the view id as the tile id.
                TextView textView = ((TextView) ((ViewGroup) view).getChildAt(1));
                if (textView != null) {
                    if ((tile_0__redditPost_1==0 && (sqlDB.getShowTileName(view.getId()) == 1
                            ||
                            (view.getTag()!=null && sqlDB.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(view.getTag().toString()))==1)))
                            ||
                            (tile_0__redditPost_1==1&& sqlDB.getRedditShowTileName(redditRowID) == 1)
                    ) {
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.INVISIBLE);
                    } else if (tile_0__redditPost_1==0 && sqlDB.getShowTileName(view.getId()) == 2) {
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.VISIBLE);

                    }else{
                        ((TextView) ((ViewGroup) view).getChildAt(1)).setVisibility(View.GONE);
                    }
                }

                view.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Loads fonts/<name>.ttf from the assets when TileNameFont is set to something other than
     * empty or Default. A missing file throws inside the try, setTypeface is skipped, and the
     * label keeps its current typeface.
     */
    private static void configureFont(TextView textView, SQLDatabase sqlDatabase, Context context){
        try {
            Typeface font = Typeface.DEFAULT;

            if (sqlDatabase.getParamValue("TileNameFont") != null && !sqlDatabase.getParamValue("TileNameFont").equals("") && !sqlDatabase.getParamValue("TileNameFont").equals("Default")) {

                font = Typeface.createFromAsset(context.getAssets(), "fonts/" + sqlDatabase.getParamValue("TileNameFont") + ".ttf");
            }
                textView.setTypeface(font);
        }catch (Exception e){

        }

    }

    /**
     * Plays the navigation sound only when focus moved along the same row and that row can scroll
     * sideways, or moved to another row while the page can scroll vertically. Moves inside an area
     * that cannot scroll stay silent. lastRowID is updated even when the check throws, so the next
     * call compares against this row.
     */
    public static void playClickSoundMethod(HorizontalScrollView HsV, int rowID, View currentView, HomeActivity activity) {

        try {
            if ((canScrollHorizontal(HsV) && rowID==lastRowID)
                    || (canScrollVertical(activity.getNestedScrollview()) && rowID!=lastRowID)

            ) {
                currentView.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
            }
        }catch (Exception e){}

        lastRowID=rowID;

    }

    /**
     * True when the child plus the horizontal padding is wider than the scroller; for example, a
     * 1920-pixel scroller holding a 2400-pixel child can scroll. A null scroller returns false.
     */
    private static boolean canScrollHorizontal(HorizontalScrollView horizontalScrollView) {
        if (horizontalScrollView != null) {
            View child = horizontalScrollView.getChildAt(0);
            if (child != null) {
                int childWidth = child.getWidth();
                return horizontalScrollView.getWidth() < childWidth + horizontalScrollView.getPaddingLeft() + horizontalScrollView.getPaddingRight();
            }
        }
        return false;
    }

    /**
     * The same test for height; the scroll view must not be null.
     */
    private static boolean canScrollVertical(NestedScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        return false;
    }

    /**
     * True when a content provider answers for that authority. The client is closed at once
     * because only its existence matters, and any exception counts as unsupported.
     */
    public static boolean isDeviceRunningAndroidTVandSupportsChannels(Context context) {
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://tvrecs.config/channel"));
            if (client == null) {
                return false;
            } else {
                client.close();
                return true;
            }


        } catch (Exception e) {
            return false;
        }

    }
    /**
     * Maps the fixed interval labels to minutes; for example, "6 hours" gives 360. Any other label
     * gives 30, and a null label throws.
     */
    public static int getMinutesFromStringName(String timeName){
        if(timeName.equals("1 minute")){
            return 1;
        }else if(timeName.equals("5 minutes")){
            return 5;
        }else if(timeName.equals("10 minutes")){
            return 10;
        }else if(timeName.equals("30 minutes")){
            return 30;
        }else if(timeName.equals("1 hour")){
            return 60;
        }else if(timeName.equals("6 hours")){
            return 360;
        }else if(timeName.equals("12 hours")){
            return 720;
        }else if(timeName.equals("1 day")){
            return 1440;
        }else {
            return 30;
        }
    }

    /**
     * Treats transValue as a transparency percentage in steps of 10 and puts the matching alpha in
     * front of the color, so "#FFFFFF" at 50 becomes "#80FFFFFF". Values of zero or less, and
     * values that are not a multiple of 10 from 10 to 100, return the input unchanged. The input
     * is expected in #RRGGBB form, since the alpha is prepended rather than replaced.
     */
    public static String addTransparencyToColor(String singleBackingColor, int transValue) {

        String newSingleBackingColor=singleBackingColor;
        String alphaHex = "#FF";
        if(transValue>0) {
            switch (transValue) {
                case 0:
                    alphaHex = "#FF";
                    break;
                case 10:
                    alphaHex = "#E6";
                    break;
                case 20:
                    alphaHex = "#CC";
                    break;
                case 30:
                    alphaHex = "#B3";
                    break;
                case 40:
                    alphaHex = "#99";
                    break;
                case 50:
                    alphaHex = "#80";
                    break;
                case 60:
                    alphaHex = "#66";
                    break;
                case 70:
                    alphaHex = "#4D";
                    break;
                case 80:
                    alphaHex = "#33";
                    break;
                case 90:
                    alphaHex = "#1A";
                    break;
                case 100:
                    alphaHex = "#00";
                    break;
                default:
                    return singleBackingColor;
            }

            newSingleBackingColor = alphaHex+singleBackingColor.substring(1);
        }
        return newSingleBackingColor;
    }

    /**
     * Sets HomeActivity.PickingImagesFromFileManager to 1 before opening a picker, and back to 0
     * when no picker app exists. A package-targeted copy of each picker intent is collected for
     * every app that handles it, and the system photo-picker action is added only on API 33 and
     * newer. The result comes back to the activity's onActivityResult with requestCode.
     */
    public static void pickImage(int requestCode, Context context, Activity activity, int needToRemoveFragment) {

        HomeActivity.PickingImagesFromFileManager = 1;

        if (needToRemoveFragment == 1) {
            HomeActivity.get_mFragmentManager().popBackStack();
        }

        Intent getIntent = new Intent();
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent INTERNALintent = null;
        INTERNALintent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        INTERNALintent.setType("image/*");

        final Intent myPickImagesIntent = new Intent("android.provider.action.PICK_IMAGES");
                myPickImagesIntent.setType("image/*");


        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("return-data",true);

        List<Intent> intentList = new ArrayList<>();
        intentList = addIntentsToList(context, intentList, getIntent);
        intentList = addIntentsToList(context, intentList, pickIntent);
        intentList = addIntentsToList(context, intentList, INTERNALintent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intentList = addIntentsToList(context, intentList, myPickImagesIntent);
        }

        Intent chooserIntent = null;
        if (intentList.size() > 0) {
            // remove takes the last collected intent as the chooser's main intent, so it does not
            // also appear among the initial intents.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "Pick an image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        } else {
            // No app can pick an image, so none is started.
            HomeActivity.PickingImagesFromFileManager = 0;
            Toast.makeText(context, "No app to pick an image with was found", Toast.LENGTH_LONG).show();
            return;
        }

        activity.startActivityForResult(Intent.createChooser(chooserIntent, "Select Picture"), requestCode);
    }

    /**
     * Adds one copy of the intent for each app that resolves it, each pinned to that app's
     * package. It returns the same list it was given.
     */
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
        }
        return list;
    }


    /**
     * Turns a picked image into Base64 and hands it to the screen chosen by dataCHANGE. Codes 100
     * and 101 go to the tile editor's updateDrawable and updateWallpaperPath, 102 and 103 do the
     * same for the row editor, 104 goes to the profile editor and 105 stores a new wallpaper and
     * refreshes the file picker list. Each screen's spinner is shown before loading and hidden
     * just before its update.
     */
    public static void RetrieveImageFromStorage(Intent intent, int dataCHANGE, Context context) {
        try {
            String imageURI = "";
            if (dataCHANGE == 100 || dataCHANGE == 101) {
                CreateEditTileFragment.getInstance().showProgressBarSpinner();
            }
            if (dataCHANGE == 102 || dataCHANGE == 103) {
                CreateEditRowFragment.getInstance().showProgressBarSpinner();
            }
            if (dataCHANGE == 104) {
                CreateEditProfileFragment.getInstance().showProgressBarSpinner();
            }
            if (dataCHANGE == 105) {
                FilePicker_Fragment.getInstance().showProgressBarSpinner();
            }


            Uri uri = intent.getData();
            String imagePath = uri.getPath();

            ContentResolver cR = context.getContentResolver();

            Cursor returnCursor =
                    cR.query(uri, null, null, null, null);
            // The display name and size come from the provider's openable columns, and the name
            // becomes the image title.
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();

            String mimeType = getMimeType(uri, cR);
            String imageTitle = returnCursor.getString(nameIndex);


            // Only GIFs picked for the wallpaper list keep their original bytes, stored as Base64
            // without a data: header. Their path and title are changed to end in .gif so the
            // wallpaper loaders' GIF check matches; for example, "clip.png" becomes "clip.gif".
            // Every other image is decoded and re-encoded as a PNG data URI, which keeps only a
            // single frame.
            if (mimeType.equals("image/gif") && dataCHANGE == 105) {
                // A file over 40,000,000 bytes only triggers a warning, and loading continues.
                if ((returnCursor.getLong(sizeIndex)) > 40000000) {
                    Toast.makeText(context, "You are using a very large file, it's possible this image will not work.", Toast.LENGTH_SHORT).show();
                }
                imagePath = imagePath.replace(".jpg", "").replace(".png", "") + ".gif";
                imageTitle = imageTitle.replace(".jpg", "").replace(".png", "") + ".gif";

                try {
                    try (InputStream gif = cR.openInputStream(uri)) {
                        imageURI = Base64.encodeToString(getBytes(gif), Base64.NO_WRAP);
                    }
                } catch (OutOfMemoryError e) {
                    // A null result skips every update below and shows the too-large toast
                    // instead.
                    imageURI = null;
                    FilePicker_Fragment.getInstance().hideProgressBarSpinner();
                    Toast.makeText(context, "Something went wrong. It's possible the image is too large", Toast.LENGTH_SHORT).show();


                }
            } else {

                Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(cR, uri);


                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, os);
                byte[] byteArrayImage = os.toByteArray();

                imageURI = "data:image/png;base64," + Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
            }
            returnCursor.close();
            if (imageURI != null) {


                if (dataCHANGE == 100) {
                    CreateEditTileFragment.getInstance().hideProgressBarSpinner();
                    CreateEditTileFragment.getInstance().updateDrawable(imageTitle, null, 0, "image", imageURI, 1);
                }
                if (dataCHANGE == 101) {
                    CreateEditTileFragment.getInstance().hideProgressBarSpinner();
                    CreateEditTileFragment.getInstance().updateWallpaperPath(imagePath, imageTitle, imageURI);
                }

                if (dataCHANGE == 102) {
                    CreateEditRowFragment.getInstance().hideProgressBarSpinner();
                    CreateEditRowFragment.getInstance().updateDrawable(imageTitle, null, 0, "image", imageURI, "square");
                }
                if (dataCHANGE == 103) {
                    CreateEditRowFragment.getInstance().hideProgressBarSpinner();
                    CreateEditRowFragment.getInstance().updateWallpaperPath(imagePath, imageTitle, imageURI);
                }
                if (dataCHANGE == 104) {

                    CreateEditProfileFragment.getInstance().hideProgressBarSpinner();
                    CreateEditProfileFragment.getInstance().updateDrawable(imageURI);
                }
                if (dataCHANGE == 105) {
                    try {
                        FilePicker_Fragment.getInstance().hideProgressBarSpinner();
                        // A fresh database handle stores the wallpaper with flag 1, unlike the
                        // bundled wallpapers seeded with 0, and then the file picker list is
                        // reloaded.
                        new SQLDatabase(context).insertWallpaper(imagePath, imageTitle, imageURI, 1);
                        FilePicker_Fragment.getInstance().refreshList();
                    } catch (OutOfMemoryError e) {

                        FilePicker_Fragment.getInstance().hideProgressBarSpinner();
                        Toast.makeText(context, "Something went wrong. It's possible the image is too large!", Toast.LENGTH_SHORT).show();
                        FilePicker_Fragment.getInstance().refreshList();
                    }
                }
            } else {
                Toast.makeText(context, "Something went wrong. It's possible the image is too large!", Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {
            // Any other failure, such as a missing fragment instance or a cursor without rows, is
            // only logged.
            Log.d("DXITag", "getting the image went wrong!" + e);
        }

    }
        /**
         * Asks the content provider for the declared MIME type of the uri.
         */
        private static String getMimeType(Uri uri,ContentResolver contentResolver) {
            return contentResolver.getType(uri);
        }


}
