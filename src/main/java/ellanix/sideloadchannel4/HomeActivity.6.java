package ellanix.sideloadchannel4;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Home screen activity that routes clicks, long clicks and activity results into fragment
 * transactions, wallpaper changes and PIN checks.
 */
public class HomeActivity extends Activity implements View.OnClickListener,View.OnLongClickListener
{
    /**
     * Static fields outlive a single activity instance within the process.
     */
    private static volatile SQLDatabase SQLDatabase_2 = null;
    /**
     * 1 means edit mode is on. Edit mode skips PIN prompts and enables the tile and row menus.
     */
    private static int EditModeEnabled = 0;
    private static FragmentManager mFragmentManager;
    private SharedPreference prefs;

    private static String currentWallpaper = "";//used to not have wallpaper reload in case it is the same
    private App_Widget_Host myAppWidgetHost;
    /**
     * Id of the view last clicked or long-pressed.
     */
    private static int p_LastFocusedItem;

    private int tempDisableChangingWallpaper =0;

    public void openEditOptionsMenuForTiles(final int tileID, final int rowID)
    {
        popBackStack(0,1,0);//clear back stack

        final OptionsFragment f = new OptionsFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("tileID",String.valueOf(tileID));
        bundle.putString("rowID",String.valueOf(rowID));
        // whichMenu selects the options menu variant: 2 for tiles, 4 for rows, 3 for settings.
        bundle.putString("whichMenu", "2");
        f.setArguments(bundle);
        ft.replace(R.id.left_of_screen_fragment_placeholder_33, f);
        ft.addToBackStack("OptionsFragment"+tileID);
        FOCUS_BLOCK_DESCENDANTS();
        // Unlike commit(), this does not throw when called after state is saved. The transaction
        // may then be lost if state is restored.
        ft.commitAllowingStateLoss();
    }

    public void setOnLongClickListner(View v)
    {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                p_LastFocusedItem = v.getId();
                // Long press opens the tile menu only when long-click is enabled or edit mode is
                // on. The focused id is recorded even when the event passes through.
                if(prefs.getInt("disable_long_click_on_tiles") != 0 && EditModeEnabled != 1)
                {
                    return false;//allow click to pass through
                }
                openEditOptionsMenuForTiles_MaybeShowPopup(v);
                return true;
            }

        });
    }

    public void setOnclickListnerRowIconClicked(final android.widget.ImageButton v)
    {
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                p_LastFocusedItem = v.getId();
                // With long-click disabled and edit mode off, a tap does nothing.
                if(prefs.getInt("disable_long_click_on_tiles") == 0 || EditModeEnabled ==1)
                {
                    editRow(String.valueOf(v.getTag()),String.valueOf(v.getId()));
                }



            }
        });
    }
    public void setOnLongClickListenerRowIconClicked(final android.widget.ImageButton v)
    {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(prefs.getInt("disable_long_click_on_tiles") == 0 || EditModeEnabled ==1)
                {
                    editRow(String.valueOf(v.getTag()),String.valueOf(v.getId()));
                }
                // Always consumed, so a long press never falls through to a click, even when no
                // menu opens.
                return true;
            }

        });
    }

    /**
     * Row id comes from the view tag and tile id from the view id. The same gate as the listeners
     * is applied again here.
     */
    public void editRow(String p_rowID, String tileID)
    {
        if(prefs.getInt("disable_long_click_on_tiles") == 0 || EditModeEnabled ==1)
        {
            popBackStack(0, 1, 0);//clear back stack

            final OptionsFragment f = new OptionsFragment();
            final Bundle bundle = new Bundle();
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            bundle.putString("rowID", p_rowID);
            bundle.putString("tileID", tileID);
            bundle.putString("whichMenu", "4");
            f.setArguments(bundle);
            ft.replace(R.id.left_of_screen_fragment_placeholder_33, f);
            ft.addToBackStack("setOnclickListnerRowIconClicked" + tileID);
            FOCUS_BLOCK_DESCENDANTS();
            ft.commitAllowingStateLoss();
        }

    }

    private void checkToSeeIfCurrentWallpaperShouldBeChanged()
    {
        // Parse and format must use this same pattern, since line 137 writes the value this line
        // reads back. hh with aa is 12-hour time plus the AM/PM marker. A missing or unparsable
        // stored value leaves dateLastChanged null, which counts as due.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date dateLastChanged = null;
        Date dateToday = new Date();

        try{dateLastChanged = dateFormat.parse(prefs.getString("dateTimeLastWallpaperChanged"));}
        catch (Exception e){}

        int minutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("WallpaperCycleTime"));

        // A cycle time of 0 minutes makes the wallpaper advance on every call.
        if (dateLastChanged == null || minutesDifference(dateToday, dateLastChanged) >= minutes)
        {
            SQLDatabase_2.getSetNextWallpaperID();
            prefs.putStringInPreferences(dateFormat.format(dateToday), "dateTimeLastWallpaperChanged");
        }

    }

    private void checkToSeeIfRedditRowsShouldBeRefreshed()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date dateLastChanged = null;
        Date dateToday = new Date();

        try{dateLastChanged = dateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));}
        catch (Exception e){}

        int minutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("RedditRefreshCycleTime"));

        if (dateLastChanged == null || minutesDifference(dateToday, dateLastChanged) >= minutes)
        {
            refreshAllRedditRows(null);
        }

    }

    private int minutesDifference(Date currentDate, Date oldDate)
    {
        if(oldDate == null)
        {
            return 100000;//no previous date, treat as long ago
        }

        // Whole minutes, truncated. For example, 150000 ms divided by 60000 gives 2. The absolute
        // value makes a clock set backwards count as elapsed time rather than a negative gap.
        return (int) Math.abs((currentDate.getTime() - oldDate.getTime()) / (1000 * 60));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every branch below reads extras from data, so a null Intent returns before any of them,
        // including the cancel branch.
        if (data == null){return;}

        if(resultCode == RESULT_OK)
        {
            if (requestCode == 5)
            {
                // -1 is passed on when the extra is absent.
                CreateWidgetAndSaveToDB(data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            }
            if (requestCode == 1111)
            {
                //wallpaper
                if(data.getIntExtra("int_wallpaperChanged",0) == 1)
                {
                    HomeActivity.currentWallpaper = "";//reset current wallpaper to force it to be refreshed
                    SQLDatabase_2.getSetNextWallpaperID();
                    setBackgroundImageWallpaperOnLaunchForLeanback(0, 0, 0);
                }


                //tile round edge
                if(data.getIntExtra("int_tileRoundEdgesChanged",0) == 1) {switchProfileORLoadDefault(0,0);}

                //hidden apps
                if(data.getIntExtra("hide_apps",0) == 1) {addAppsToTile("-2", "-2");}

                if(data.getIntExtra("export_icon_to_image",0) == 1) {createTileFromApplicationIconFragment(null,0,1,0,2);}

                if(data.getIntExtra("reset_default_launcher",0) == 1) {resetPreferedLauncher();}

                // These two calls run after every result for 1111, whichever flags were set.
                apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();
                resizeTiles(-1, 0);

            }
            if (requestCode == 9)
            {
                ConfigureWidget(data,data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1));
            }//end widget

            // The request code is passed through so the helper receives which of 100 to 105
            // returned the image.
            if(requestCode == 100){HomeActivityHelper.RetrieveImageFromStorage(data,100,getApplicationContext());}
            if(requestCode == 101){HomeActivityHelper.RetrieveImageFromStorage(data,101,getApplicationContext());}
            if(requestCode == 102){HomeActivityHelper.RetrieveImageFromStorage(data,102,getApplicationContext());}
            if(requestCode == 103){HomeActivityHelper.RetrieveImageFromStorage(data,103,getApplicationContext());}
            if(requestCode == 104){HomeActivityHelper.RetrieveImageFromStorage(data,104,getApplicationContext());}
            if(requestCode == 105){HomeActivityHelper.RetrieveImageFromStorage(data,105,getApplicationContext());}
        }
        else if (resultCode == RESULT_CANCELED)
        {
            // A cancelled widget configuration (request 9) releases its allocated widget id. -1 is
            // the default when the extra is absent, and it is never passed on.
            if(requestCode == 9)
            {
                int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
                if(widgetId != -1 && myAppWidgetHost != null){myAppWidgetHost.deleteAppWidgetId(widgetId);}
            }
        }
    }



    /**
     * A non-zero tempDisableChangingWallpaper suppresses every wallpaper update. An id of 0 means
     * no tile or row override. The precedence is tile wallpaper, then row wallpaper, then the
     * global one.
     */
    public void setBackgroundImageWallpaperOnLaunchForLeanback(final int rowID, final int tileID, final int default_wallpaper)
    {
        if(tempDisableChangingWallpaper == 0)
        {
            checkToSeeIfCurrentWallpaperShouldBeChanged();
            String wallpaperPath = SQLDatabase_2.getIsLoadedWallpaperForBackground();

            // With default_wallpaper set to 1, the overrides and the currentWallpaper comparison
            // are both bypassed.
            if (default_wallpaper == 1 && wallpaperPath.equals("") == false)
            {

                HomeActivityHelper.originalWallpaperMethod(wallpaperPath, getApplicationContext(), (ImageView) findViewById(R.id.activity_home_wallpaper), SQLDatabase_2);

            }
            else
            {

                if (tileID != 0 && SQLDatabase_2.getCustomWallpaperForTilePath(tileID) != null && SQLDatabase_2.getCustomWallpaperForTilePath(tileID).equals("") == false)
                {
                    wallpaperPath = SQLDatabase_2.getCustomWallpaperForTilePath(tileID);
                }
                else if (rowID != 0 && SQLDatabase_2.getCustomWallpaperForRowPath(rowID) != null && SQLDatabase_2.getCustomWallpaperForRowPath(rowID).equals("") == false)
                {
                    wallpaperPath = SQLDatabase_2.getCustomWallpaperForRowPath(rowID);
                }


                // The image only reloads when the path differs from the one last shown. A static
                // field keeps that across activity instances in the same process.
                if (wallpaperPath.equals("") == false && HomeActivity.currentWallpaper.equals(wallpaperPath) == false)
                {
                    int fadeTime = SQLDatabase_2.getParamValueInt("wallpaperFadeTime");
                    if (HomeActivity.currentWallpaper.equals("") == true)
                    {
                        fadeTime = 0;//no need to do a fade if there is no wallpaper to fade from
                    }
                    // currentWallpaper is updated before the load, so repeated calls with the same
                    // path do nothing.
                    HomeActivity.currentWallpaper = wallpaperPath;

                    HomeActivityHelper.setBackgroundImageWallpaperOnLaunchForLeanback(this, getApplicationContext(), (ImageView) findViewById(R.id.activity_home_wallpaper), wallpaperPath, fadeTime, SQLDatabase_2);
                }
                else if (HomeActivity.currentWallpaper.equals("") == true && wallpaperPath.equals("") == true)
                {
                    ImageView my_Wallpaper = (ImageView) findViewById(R.id.activity_home_wallpaper);
                    my_Wallpaper.setImageResource(R.drawable.black);
                }

            }
        }

    }

    /**
     * p_rowID goes through String.valueOf(Object), so a null row id, as sent from line 198,
     * reaches the fragment as the text "null".
     */
    public void createTileFromApplicationIconFragment(final String p_rowID, final int quickAddApplication,final int exportingIconToImage,final int createSpecificSizeTile,final int leftOfScreen)
    {
        popBackStack(0,1,0);//reset

        final CreateTileFromApplicationFragment f = new CreateTileFromApplicationFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", String.valueOf(p_rowID));
        bundle.putString("quickAddApplication",String.valueOf(quickAddApplication));
        bundle.putInt("exportingIconToImage",exportingIconToImage);
        bundle.putInt("createSpecificSizeTile",createSpecificSizeTile);
        f.setArguments(bundle);
        int placeholder = R.id.right_of_screen_fragment_placeholder_60;
        // Only 1 selects the left placeholder. Any other value, such as the 2 used at line 198,
        // stays on the right.
        if(leftOfScreen == 1){placeholder = R.id.left_of_screen_fragment_placeholder_66a;}
        ft.replace(placeholder, f);
        ft.addToBackStack("createTileFromApplicationIconFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void createTileFromApplicationResource_Icon_Banner_Logo2(final String p_rowID, final String appName, final String packageName, final int iconResourceID,final int bannerORlogoResourceID,final int logoResourceID,final int quickAddApplication,final int exportingIconToImage,final int createSpecificSizeTile,final int DO_INCLUDE_RIGHT_OF_SCREEN_RESET)
    {
        // The back stack is kept only for a quick add with the reset flag at 0 while
        // isFragmentAlreadyOpen(4) is false. In that case the new fragment stacks on top.
        if(isFragmentAlreadyOpen(4) ||quickAddApplication == 0 || DO_INCLUDE_RIGHT_OF_SCREEN_RESET == 1)
        {
            popBackStack(0, 1, 0);//reset
        }
        final CreateTileFromApplicationFragment2 f = new CreateTileFromApplicationFragment2();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", p_rowID);
        bundle.putString("iconResourceID", String.valueOf(iconResourceID));
        bundle.putString("bannerORlogoResourceID",String.valueOf(bannerORlogoResourceID));
        bundle.putString("logoResourceID",String.valueOf(logoResourceID));
        bundle.putString("packageName", packageName);
        bundle.putString("appName", appName);
        bundle.putString("quickAddApplication", String.valueOf(quickAddApplication));

        bundle.putInt("exportingIconToImage",exportingIconToImage);
        bundle.putInt("createSpecificSizeTile",createSpecificSizeTile);
        f.setArguments(bundle);

        int placeholder = R.id.right_of_screen_fragment_placeholder_60;
        // Quick add uses its own right-side placeholder.
        if(quickAddApplication ==1)
        { placeholder = R.id.right_of_screen_fragment_placeholder_33a; }
        ft.replace(placeholder, f);
        ft.addToBackStack("createTileFromApplicationResource_Icon_Banner_Logo2");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void createTile_or_ChannelLogo_FromIncludedTile(final String tileID, final String newTileDimension, final String rowID,final int IsChannelIcon)
    {
        popBackStack(0,1,0);//clear back stack

        final CreateTileFromIncludedTileFragment f = new CreateTileFromIncludedTileFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("tileID", String.valueOf(tileID));
        bundle.putString("rowID", String.valueOf(rowID));
        bundle.putString("tileDimension", String.valueOf(newTileDimension));
        bundle.putString("IsChannelIcon",String.valueOf(IsChannelIcon));
        f.setArguments(bundle);
        ft.replace(R.id.right_of_screen_fragment_placeholder_60, f);
        ft.addToBackStack("createTile_or_ChannelLogo_FromIncludedTile");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();


    }

    public void CreateEditTileFragment(final String rowID, final String tileID)
    {
        popBackStack(0, 1, 0);//clear back stack

        final CreateEditTileFragment f = new CreateEditTileFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", rowID);
        bundle.putString("tileID", tileID);
        f.setArguments(bundle);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, f);
        ft.addToBackStack("CreateEditTileFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void EditWidgetFragment(final String tileID, final String WidgetName)
    {
        popBackStack(0,1,0);//clear back stack

        final CreateEditWidgetFragment f = new CreateEditWidgetFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", tileID);
        bundle.putString("tileID", WidgetName);
        f.setArguments(bundle);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, f);
        ft.addToBackStack("EditWidgetFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }


    public void openAppDrawer(View v)
    {
        p_LastFocusedItem = v.getId();

        checkIfPINRequiredOpenAction(1,0,0);
    }

    public void openSettingsMenu(final View v)
    {
        p_LastFocusedItem = v.getId();
        checkIfPINRequiredOpenAction(2, 0, 0);


    }

    public void openProfileMenu(View v)
    {
        p_LastFocusedItem = v.getId();

        checkIfPINRequiredOpenAction(3, 0, 0);

    }


    /**
     * Action codes are 1 app drawer, 2 settings, 3 profiles and 4 tile. The PIN prompt appears
     * only when edit mode is off, bypassPIN is 0, an admin PIN is set and the flag for that action
     * is 1.
     */
    public void checkIfPINRequiredOpenAction(final int action,final int bypassPIN,final int tileID)
    {
        closeAnyOpenFragment();

        if (EditModeEnabled ==0 && bypassPIN == 0 && prefs.getString("admin_pin").length() > 0 && ( (action == 1 && prefs.getInt("app_drawer_pin") == 1) || ( action == 2  && prefs.getInt("settings_pin") == 1) || (action ==3 && prefs.getInt("profiles_pin") ==1) || (action == 4 && SQLDatabase_2.getRequirePIN(tileID)==1) ) )
        {
            final EnterPINFragment f = new EnterPINFragment();
            final Bundle bundle = new Bundle();
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            // The PIN fragment receives the action and tile id.
            bundle.putInt("action", action);
            bundle.putInt("tileID", tileID);

            f.setArguments(bundle);
            int placeholder = R.id.right_of_screen_fragment_placeholder_50;

            ft.replace(placeholder, f);
            ft.addToBackStack("EnterPINFragment");
            FOCUS_BLOCK_DESCENDANTS();
            ft.commitAllowingStateLoss();
            return;
        }

        if (action == 1)
        {

            popBackStack(1,1,0);//not always need to clear everytime

            final AppDrawer_TileDrawer_ChannelIcon__fragment f = new AppDrawer_TileDrawer_ChannelIcon__fragment();
            final Bundle bundle = new Bundle();
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            bundle.putInt("appDrawer_0__channelIcon_1", 0);
            f.setArguments(bundle);

            // The comparison is case-insensitive. Any value other than one or two columns falls
            // back to the widest placeholder.
            if(SQLDatabase_2.getParamValue("columns_in_app_drawer").toUpperCase().equals( "1 COLUMN") )
            {ft.replace(R.id.right_of_screen_fragment_placeholder_20, f); }
            else if(SQLDatabase_2.getParamValue("columns_in_app_drawer").toUpperCase().equals( "2 COLUMNS"))
            {ft.replace(R.id.right_of_screen_fragment_placeholder_40, f); }
            else{ft.replace(R.id.right_of_screen_fragment_placeholder_60, f); }

            ft.addToBackStack("openAppDrawer");
            FOCUS_BLOCK_DESCENDANTS();
            ft.commitAllowingStateLoss();
            // Runs the commit synchronously, so the fragment is attached before this method
            // returns.
            mFragmentManager.executePendingTransactions();

        }
        else if (action == 2)
        {
            popBackStack(0,1,0);//clear back stack

            final OptionsFragment f = new OptionsFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("EditModeEnabled", String.valueOf(EditModeEnabled));
            bundle.putString("whichMenu","3");
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            f.setArguments(bundle);
            ft.replace(R.id.left_of_screen_fragment_placeholder_33, f);
            ft.addToBackStack("openSettingsMenu");
            FOCUS_BLOCK_DESCENDANTS();
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        else if (action == 3)
        {
            loadProfileOptionsFragment();

        }
        else if (action == 4)
        {
            // Uninstalled apps are removed before counting. Exactly one remaining app opens
            // directly, and zero or several show the drawer.
            HomeActivityHelper.removeUninstalledAppsFromTile(tileID, SQLDatabase_2, getPackageManager());
            final ArrayList<String> apps = HomeActivityHelper.GetValues("tbltile_item", tileID, SQLDatabase_2,0);

            if (apps.size() == 1)//open the app
            {
                HomeActivityHelper.open__app_bookmark_action(tileID, apps.get(0), SQLDatabase_2, getApplicationContext(), prefs,0);
            }
            else//show a popup of all apps
            {
                popBackStack(0,1,0);//clear back stack

                final AppDrawer_TileDrawer_ChannelIcon__fragment f = new AppDrawer_TileDrawer_ChannelIcon__fragment();
                final Bundle bundle = new Bundle();
                final FragmentTransaction ft = mFragmentManager.beginTransaction();

                bundle.putInt("tileID",tileID);
                bundle.putInt("openingFromGoogleLeanback",0);
                f.setArguments(bundle);
                // "ROWS" always uses the bottom area. Otherwise display_tile_drawer_on_left picks
                // the side and the column setting picks the width.
                if(SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("ROWS")){ft.replace(R.id.bottom_of_screen, f);}
                else if(SQLDatabase_2.getParamValueInt("display_tile_drawer_on_left")==0)
                {
                    if(SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("1 COLUMN"))
                    {ft.replace(R.id.right_of_screen_fragment_placeholder_20, f); }//1
                    else if(SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS"))
                    {ft.replace(R.id.right_of_screen_fragment_placeholder_40, f); }//2
                    else{ft.replace(R.id.right_of_screen_fragment_placeholder_60, f); }//3

                }
                else
                {    if(SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("1 COLUMN"))
                {ft.replace(R.id.left_of_screen_fragment_placeholder_20, f); }//1
                else if(SQLDatabase_2.getParamValue("columns_in_tile_drawer").toUpperCase().equals("2 COLUMNS"))
                {ft.replace(R.id.left_of_screen_fragment_placeholder_40, f); }//2
                else{ft.replace(R.id.left_of_screen_fragment_placeholder_60, f); }//3
                }
                // The tag includes the tile id, so each tile's drawer has a distinct back stack
                // name.
                ft.addToBackStack("AppsListWithIconOnlyFragment__AppDrawer_AND_ChannelIcon"+tileID);

                FOCUS_BLOCK_DESCENDANTS();
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();

            }

        }

    }

    public void forgotten_pin()
    {
        closeAnyOpenFragment();

        final ForgottenPINFragment f = new ForgottenPINFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        f.setArguments(bundle);
        int placeholder = R.id.right_of_screen_fragment_placeholder_50;
        ft.replace(placeholder, f);
        ft.addToBackStack("ForgottenPINFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    /**
     * Enabling an extra HOME component changes the set of home candidates, so the HOME intent that
     * follows can prompt for a launcher choice. The component is disabled again right after,
     * DONT_KILL_APP keeps this process running through both changes, and any failure is swallowed.
     */
    private void resetPreferedLauncher()
    {
        try
        {
            PackageManager p = getPackageManager();
            ComponentName cN = new ComponentName(this, ResetLauncherPref.class);
            p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            startActivity(selector);

            p.setComponentEnabledSetting(cN,   PackageManager.COMPONENT_ENABLED_STATE_DISABLED,   PackageManager.DONT_KILL_APP);
        }
        catch (Exception e)
        {
        }
    }




}
