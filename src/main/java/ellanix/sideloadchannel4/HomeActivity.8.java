package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private Handler mHandler;
    private static volatile SQLDatabase SQLDatabase_2;
    private SharedPreference prefs;
    private static NestedScrollView NestedScrollViewContainer;
    private static FragmentManager mFragmentManager;
    private static String currentWallpaper = "";
    private int tempDisableFocusFirstTile = 0;
    private static int isWidgetTouched;
    private App_Widget_Host myAppWidgetHost;
    private static int firstTileItem;
    public static int PickingImagesFromFileManager;
    static int onResumeWallpaperRan;

    /**
     * whichFragment codes: 1 OptionsFragment, 2 AppsListWithCheckBoxFragment, 3
     * AddActionsToTileFragment, 4 CreateTileFromApplicationFragment2; any other code returns
     * false.
     */
    public boolean isFragmentAlreadyOpen(int whichFragment){
        try {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                // Takes the fragment at index (back stack count − 1) as the top one; any lookup
                // failure, including a null manager, falls through to false.
                Fragment isSameFragmentAlreadyOpen = mFragmentManager.getFragments().get(mFragmentManager.getBackStackEntryCount() - 1);
                if (isSameFragmentAlreadyOpen instanceof OptionsFragment && whichFragment == 1) return true;
                if (isSameFragmentAlreadyOpen instanceof AppsListWithCheckBoxFragment && whichFragment == 2) return true;
                if (isSameFragmentAlreadyOpen instanceof AddActionsToTileFragment && whichFragment == 3) return true;
                if (isSameFragmentAlreadyOpen instanceof CreateTileFromApplicationFragment2 && whichFragment == 4) return true;
            }
        } catch (Exception e){}
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down event the child views did not consume reaches here, so tapping empty space
        // closes the open fragment.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)  {
                popBackStack(0, 1, 0);
            }
        }return super.onTouchEvent(event);}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag stays set until an ACTION_UP arrives, so the widget keeps the whole gesture;
        // any other event with the flag at 0 clears it and hands scrolling back to the container.
        if (isWidgetTouched == 1 && ev.getAction() != MotionEvent.ACTION_UP) { //widget has just been touched
            ViewGroup viewGroup_4 = findViewById(R.id.MainAppsContainer);
            viewGroup_4.requestDisallowInterceptTouchEvent(true);  //Scrollview will disallow touch interception
        } else {
            setWidgetTouched(0);
            ViewGroup viewGroup_5 = findViewById(R.id.MainAppsContainer);
            viewGroup_5.requestDisallowInterceptTouchEvent(false); //Scrollview will allow touch
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void setWidgetTouched(int widgetTouched) {
        isWidgetTouched = widgetTouched;
    }

    @Override
    public void onDestroy() {
        try {
            // The widget host may never have been created; the null case is ignored so destruction
            // still completes.
            myAppWidgetHost.stopListening();
        } catch (NullPointerException e){}
        super.onDestroy();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything here is skipped while images are being picked from the file manager, so
        // returning from the picker does not refocus tiles or close fragments.
        if (PickingImagesFromFileManager == 0) {
            ENABLE_DESCENDANTS();
            if (mHandler == null)  mHandler = new Handler();
            Runnable mRunnable;
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    checkToSeeIfCurrentWallpaperShouldBeChanged();
                    if (SQLDatabase_2.getNumberOfRedditRows() >= 1)  {checkToSeeIfRedditRowsShouldBeRefreshed();}
                    mHandler.postDelayed(this, 10 * 60 * 1000);
                }
            };
            // The first check runs 3.5 s after resume and then repeats every 10 × 60 × 1000 =
            // 600000 ms (10 minutes); by then line 111 has assigned the database the runnable
            // reads.
            mHandler.postDelayed(mRunnable, 3500);
            // The field is static, so the wallpaper loads on resume once per process, and only
            // once a wallpaper name has been stored.
            if (onResumeWallpaperRan == 0 && !currentWallpaper.equals("")) { //used to load wallpaper when the activity resumes
                onResumeWallpaperRan  = 1;
                ImageView imageView_bg = findViewById(R.id.activity_home_wallpaper);
                HomeActivityHelper.originalWallpaperMethod(currentWallpaper,getApplicationContext(),imageView_bg,SQLDatabase_2);}
            if (SQLDatabase_2 == null) SQLDatabase_2 = SQLDatabase.getInstance(this);
            if (prefs == null) prefs = new SharedPreference(getApplicationContext());
            // 0 pushes the stored key mapping without showing the accessibility toast.
            initiateKeyToLoadLauncher(0);
            requestFirstTileItem();}}

    private void requestFirstTileItem() {
        // Auto-focus needs the stored parameter at 1 and no one-off suppression; line 130 clears
        // the suppression, so it lasts for one call only.
        if (SQLDatabase_2.getParamValueInt("auto_focus_first_tile") == 1 && tempDisableFocusFirstTile == 0) {
            try {
                // The first tile id is cached statically; 0 means none was found, and then nothing
                // is scrolled, focused or popped.
                if (firstTileItem == 0) firstTileItem = SQLDatabase_2.getFirstTileIDinProfile();
                if (firstTileItem != 0) {
                    // Scroll to the top before focusing, so the first tile is on screen when it
                    // takes focus.
                    NestedScrollViewContainer.scrollTo(0, 0);
                    findViewById(firstTileItem).requestFocus();
                    findViewById(firstTileItem).getParent().requestChildFocus(findViewById(firstTileItem), findViewById(firstTileItem));
                    // only close an open fragment once the first tile has taken focus
                    try {
                        if (mFragmentManager != null) mFragmentManager.popBackStackImmediate();
                    } catch (Exception ignored) {}
                }} catch (Exception e) {Log.d("DXITag", "requestFirstTileItem " + e);}
        }
        tempDisableFocusFirstTile = 0;
    }

    private void initiateKeyToLoadLauncher(int informUserIfNotRunning) {
        // A stored key of 0 means no launcher key is mapped, and nothing is sent to the
        // accessibility service.
        if (prefs.getInt("keyToLoadLauncher") != 0) {
            // The toast appears only when the caller asks for it (1) and the service is not
            // enabled; resume passes 0, so it stays silent.
            if (informUserIfNotRunning == 1 && !(HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class))) {
                Toast.makeText(getApplicationContext(), "Please enable Sideload Channel 4 within Android settings > Accessibility", Toast.LENGTH_LONG).show();}
            // Settings are pushed only while the service instance exists; otherwise they wait for
            // a later call.
            if (AccServMapButton.instance != null) {
                AccServMapButton.instance.keyToLoadLauncher(prefs.getInt("keyToLoadLauncher"));
                AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));}}}

    @Override
    protected void onPause() {
        super.onPause();
    }



    public void configure_clock(TextView textView_clock, int layout) {
        Typeface tf = Typeface.DEFAULT;
        if (textView_clock == null) { //look up the clock's TextView from its layout
            // With no TextView given, the clock is the first child of the LinearLayout whose id is
            // layout.
            textView_clock = (TextView) ((LinearLayout) (findViewById(layout))).getChildAt(0);
        }
        // "Default" keeps Typeface.DEFAULT; any other name loads assets/fonts/<name>.ttf, e.g.
        // "Roboto" gives fonts/Roboto.ttf.
        if (!SQLDatabase_2.getFont(layout).equals("Default"))
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getFont(layout) + ".ttf");
        // Stored size is a string such as "24", which becomes 24 in setTextSize's default unit,
        // sp.
        textView_clock.setTextSize(Float.parseFloat(SQLDatabase_2.getFontSize(layout)));
        textView_clock.setTextColor(Color.WHITE);
        try {
            if (SQLDatabase_2.getPaddingLeftRight(layout) != null) {
                // Margins are stored as "left,right", e.g. "10,20" gives a left margin of 10 px
                // and a right margin of 20 px; a malformed value leaves the margins unchanged.
                String[] paddingLandR = SQLDatabase_2.getPaddingLeftRight(layout).split(",");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView_clock.getLayoutParams();
                params.setMargins(Integer.parseInt(paddingLandR[0]), 0, Integer.parseInt(paddingLandR[1]), 0);
                textView_clock.setLayoutParams(params);
            }
        } catch (Exception e) {}
        if (SQLDatabase_2.getTextColor(layout) != null) {
            // White stays the colour unless the stored value parses, e.g. "#FF0000".
            try { textView_clock.setTextColor(Color.parseColor(SQLDatabase_2.getTextColor(layout)));} catch (Exception e) {}}
        textView_clock.setTypeface(tf);
        // A shadow of radius 1 offset 2 px right and down keeps the text readable on light
        // wallpapers.
        textView_clock.setShadowLayer(1, 2, 2, Color.BLACK);
    }


    public FragmentManager getMyFragmentManager() {
        // Cached in a static field, so later calls return the same manager without a lookup.
        if (mFragmentManager == null) mFragmentManager = getFragmentManager();
        return mFragmentManager;
    }

    public void loadNextWallpaperFromWallpaper() {}

    public void createChannelIconFromApplicationIcon() {
        popBackStack(1, 1, 0);
        AppDrawer_TileDrawer_ChannelIcon__fragment fragment1 = new AppDrawer_TileDrawer_ChannelIcon__fragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction;
        // mFragmentManager is only assigned by getMyFragmentManager, so that must run before any
        // of these fragment-opening methods.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putInt("appDrawer_0__channelIcon_1", 1);
        fragment1.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
        mFragmentTransaction.addToBackStack("createChannelIconFromApplicationIcon");
        // Block focus on the home screen's descendants before committing, so D-pad focus stays
        // inside the new fragment rather than on the tiles behind it.
        FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // transaction may then be lost on restore.
        mFragmentTransaction.commitAllowingStateLoss();}

    public void CreateTileFromIconPackFragment(String packageName, String tileID, String rowID, String tileDimension, int isChannelIcon, int createSpecificSizeChannelTile) {
        popBackStack(0, 1, 0);
        CreateTileFromIconPackFragment fragment1 = new CreateTileFromIconPackFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("packageName", String.valueOf(packageName));
        mBundle.putString("tileID", String.valueOf(tileID));
        mBundle.putString("rowID", String.valueOf(rowID));
        mBundle.putString("tileDimension", String.valueOf(tileDimension));
        mBundle.putString("isChannelIcon", String.valueOf(isChannelIcon));
        mBundle.putInt("createSpecificSizeTile", createSpecificSizeChannelTile);
        fragment1.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
        mFragmentTransaction.addToBackStack("CreateTileFromIconPackFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void PickIconPackFragment(String tileID, String rowID, String tileDimension, int isChannelIcon, int createSpecificSizeChannelTile) {
        popBackStack(0, 1, 0);
        OptionsFragment fragment_options = new OptionsFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("rowID", rowID);
        mBundle.putString("tileID", tileID);
        mBundle.putString("whichMenu", "7");
        mBundle.putString("tileDimension", tileDimension);
        mBundle.putString("isChannelIcon", String.valueOf(isChannelIcon));
        mBundle.putInt("createSpecificSizeTile", createSpecificSizeChannelTile);
        fragment_options.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.center_of_screen_fragment_placeholder_40, fragment_options);
        mFragmentTransaction.addToBackStack("PickIconPackFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void ImageURLFragment(String tileID, String rowID, String tileDimension, int isChannelIcon) {
        popBackStack(0, 1, 0);
        CreateTileFromURL_AddWebsiteURL_fragment fragment_option_grid = new CreateTileFromURL_AddWebsiteURL_fragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("rowID", rowID);
        mBundle.putString("tileID", tileID);
        mBundle.putString("tileDimension", tileDimension);
        mBundle.putInt("isChannelIcon", isChannelIcon);
        fragment_option_grid.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment_option_grid);
        mFragmentTransaction.addToBackStack("ImageURLFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void addAppsToTile(String tileID, String rowID) {
        // Opening the same list again is skipped, so the previously loaded apps are cleared only
        // when a new list is created.
        if (!isFragmentAlreadyOpen(2)) {
            HomeActivityHelper.clearPreviouslyLoadedApps();
            popBackStack(1, 2, 0);
            AppsListWithCheckBoxFragment fragment2_addAppsToTile = new AppsListWithCheckBoxFragment();
            Bundle mBundle = new Bundle();
            FragmentTransaction mFragmentTransaction;
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mBundle.putString("rowID", rowID);
            mBundle.putString("tileID", tileID);
            fragment2_addAppsToTile.setArguments(mBundle);
            mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment2_addAppsToTile);
            mFragmentTransaction.addToBackStack("addAppsToTile");
            FOCUS_BLOCK_DESCENDANTS();
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void addActionsToTile(String tileID, String rowID, int showAllOptions, int switchToExisting) {
        // With switchToExisting at 1, everything open is closed first, so the check below no
        // longer finds the actions fragment on top.
        if (switchToExisting == 1) closeAnyOpenFragment();
        if (!isFragmentAlreadyOpen(3)) {
            popBackStack(1, 2, 0);
            AddActionsToTileFragment fragment1 = new AddActionsToTileFragment();
            Bundle mBundle = new Bundle();
            FragmentTransaction mFragmentTransaction;
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mBundle.putString("rowID", rowID);
            mBundle.putString("tileID", tileID);
            mBundle.putInt("listSavedProfiles", showAllOptions);
            fragment1.setArguments(mBundle);
            mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
            mFragmentTransaction.addToBackStack("addActionsToTile");
            FOCUS_BLOCK_DESCENDANTS();
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void addBookMarkToTile(String tileID, String rowID, int downloadProfile) {
        closeAnyOpenFragment();
        CreateTileFromURL_AddWebsiteURL_fragment fragment1 = new CreateTileFromURL_AddWebsiteURL_fragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("tileID", tileID);
        mBundle.putString("rowID", rowID);
        mBundle.putInt("addingBookmarkToTile1__downloadProfile2", downloadProfile);
        fragment1.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
        mFragmentTransaction.addToBackStack("addBookMarkToTile");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void installedOrIncludedWidget(String tileDimension) {
        popBackStack(0, 1, 0);
        OptionsFragment grid_options_fragment_new_profile = new OptionsFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("rowID", tileDimension);
        mBundle.putString("whichMenu", "9");
        grid_options_fragment_new_profile.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, grid_options_fragment_new_profile);
        mFragmentTransaction.addToBackStack("installedOrIncludedWidget");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void loadProfileOptionsFragment() {
        popBackStack(0, 1, 0);
        ProfileSwitcherFragment fragment_skins = new ProfileSwitcherFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = mFragmentManager.beginTransaction();
        fragment_skins.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.full_screen_fragment_placeholder, fragment_skins);
        mFragmentTransaction.addToBackStack("ProfileSwitcherFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void exit_application() {
        try {
            // Checkpoint the database before the process is killed; a failed checkpoint does not
            // block exit.
            SQLDatabase_2.saveDBCheckpoint();
        } catch (Exception e) {}
        finish();
        // Ending the process also resets every static field in this class.
        System.exit(0);
    }

    public void createEditProfileFragment(int newProfile, int existingProfileID) {
        closeAnyOpenFragment();
        CreateEditProfileFragment fragment_save_profiles = new CreateEditProfileFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        fragment_save_profiles.setArguments(mBundle);
        mBundle.putInt("newProfile", newProfile);
        mBundle.putInt("existingProfileID", existingProfileID);
        mFragmentTransaction.replace(R.id.full_screen_fragment_placeholder, fragment_save_profiles);
        mFragmentTransaction.addToBackStack("SaveProfileNameFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void deleteProfile() {
        popBackStack(0, 1, 0);
        OptionsFragment grid_options_fragment_delete_profiles = new OptionsFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("whichMenu", "12");
        grid_options_fragment_delete_profiles.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, grid_options_fragment_delete_profiles);
        mFragmentTransaction.addToBackStack("deleteProfile");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void deleteProfileAreYouSure(String fileToDelete) {
        popBackStack(0, 1, 0);
        OptionsFragment grid_options_fragment_delete_profiles_areYouSure = new OptionsFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("whichMenu", "13");
        mBundle.putString("fileToDelete", fileToDelete);
        grid_options_fragment_delete_profiles_areYouSure.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, grid_options_fragment_delete_profiles_areYouSure);
        mFragmentTransaction.addToBackStack("deleteProfileAreYouSure");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void downloadANYfile(String url) {
        closeAnyOpenFragment();
        Intent intent = new Intent(getApplicationContext(), WebBrowser.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", url);
        intent.putExtra("downloadProfile", 1);
        getApplicationContext().startActivity(intent);
    }

    public void openHelp() {
        final Intent intent = new Intent(HomeActivity.this, Help.class);
        // REORDER_TO_FRONT brings an existing Help instance forward rather than stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        HomeActivity.this.startActivity(intent);
    }

    public NestedScrollView getNestedScrollview() {
        return NestedScrollViewContainer;
    }


    public void onClick(View v) {
    }

    public boolean onLongClick(View v) {
        return false;
    }




}
