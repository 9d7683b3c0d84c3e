/*
 * Builds and runs a launcher home screen of stacked rows, each with a channel icon and name and a
 * strip of tiles, app widgets, clocks or a reddit feed, all rebuilt from the shared database on
 * every profile load. switchProfileORLoadDefault drives a load: it resets wallpaper state, sets
 * edit mode, restyles the bottom bar, then loadSavedTileIcons calls addRow per stored row, which
 * calls loadTilesForRow and in turn addTile or addWidget. Views are found again by string tags
 * made of a row id plus a suffix such as TilesContainer or IconAndRowNameContainer, and tile
 * wrappers by using the tile id as the view id. Menus open as fragments through transactions that
 * first call popBackStack and FOCUS_BLOCK_DESCENDANTS, while popBackStack later re-enables focus
 * and refocuses p_LastFocusedItem. Static fields such as EditModeEnabled, currentWallpaper and the
 * fragment manager are shared across instances and read by other classes through static accessors.
 */
package ellanix.sideloadchannel4;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import ellanix.sideloadchannel4.Channels.Channels;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home screen activity that shows app widgets and clocks as tiles in rows, and routes clicks,
 * long clicks and activity results into fragment transactions, wallpaper changes and PIN checks.
 * Tile, row and setting data come from the shared SQLDatabase_2 instance, and each tile's wrapper
 * view id is its tile id.
 */
public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{

    //database
    /**
     * Shared database instance, shared by all instances. Every row and tile setting here is read
     * through it; it must be set before any tile or row is built.
     * Static fields outlive a single activity instance within the process.
     */
    private static volatile SQLDatabase SQLDatabase_2 = null;

    /**
     * Used for provider lookups, binding checks and reading AppWidgetProviderInfo for widget ids
     * allocated by myAppWidgetHost.
     */
    private AppWidgetManager myAppWidgetManager;

    /**
     * Created in onCreate with APPWIDGET_HOST_ID. It allocates and deletes widget ids and creates
     * the host views placed in tiles. startListening runs in onCreate and stopListening in
     * onDestroy.
     */
    private App_Widget_Host myAppWidgetHost;

    /**
     * Host id given to App_Widget_Host in onCreate. Widget ids stored in tiles were allocated
     * under this host, so they are only reachable through a host built with the same id.
     */
    static final int APPWIDGET_HOST_ID = 2048;
    /**
     * Request code for the widget configure activity. onActivityResult maps it to
     * CreateWidgetAndSaveToDB, and ConfigureWidget also passes it straight to onActivityResult
     * when no configure activity can run.
     */
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    /**
     * Request code for the system widget picker started by chooseInstalledWidget. On RESULT_OK it
     * leads to ConfigureWidget; on RESULT_CANCELED the allocated id is deleted.
     */
    private static final int REQUEST_PICK_APPWIDGET = 9;
    /**
     * Request code used when asking the system to make a saved channel browsable from the save
     * button of a row; onActivityResult takes no action on it.
     */
    private static final int MAKE_BROWSABLE_REQUEST_CODE = 9001;

    /**
     * Wraps the app's preferences, such as PIN flags, launchValue and keyToLoadLauncher. onStart
     * and onResume recreate it if it is null.
     */
    private SharedPreference prefs;

    /**
     * An empty value means no wallpaper is shown yet;
     * setBackgroundImageWallpaperOnLaunchForLeanback then loads without a fade.
     */
    private static String currentWallpaper = "";//used to not have wallpaper reload in case it is the same
    /**
     * Row id that receives the next widget. It is stored before the picker or configure activity
     * starts, because the result only arrives later in onActivityResult, where
     * CreateWidgetAndSaveToDB reads it. Being static, it is kept if the activity is recreated
     * within the same process.
     */
    private static int tempRowWorkingOnValue_for_widget;

    Button button;
    /**
     * Back presses counted inside a 250 ms window by onBackPressed; a second press in the window
     * acts as a double press.
     */
    private int clicks;
    /**
     * View ID of the view last clicked or long-pressed, such as a tile or add button, also
     * settable through updatep_LastFocusedItem.
     */
    private static int p_LastFocusedItem;
    /**
     * Scroll view of the home screen. requestFirstTileItem scrolls it to the top before focusing
     * the first tile, and getNestedScrollview exposes it.
     */
    private static NestedScrollView NestedScrollViewContainer;
    /**
     * Cached view id of the first tile in the profile. 0 means not looked up yet;
     * switchProfileORLoadDefault and moveTileOrRow reset it so the next lookup sees the current
     * layout.
     */
    private static int firstTileItem = 0;
    /**
     * A new Handler and reset Runnable are made on each back press.
     */
    private Handler doubleBackPressHandler;
    private Runnable resetClicksRunnable;
    /**
     * 0 is normal mode and 1 is edit mode. Being static, it is shared across instances.
     * Edit mode skips PIN prompts and enables the tile and row menus.
     */
    private static int EditModeEnabled = 0;
    /**
     * 0 lets the next onResume reload the current wallpaper once, after which it is 1. Every focus
     * listener and onResumeWallpaperRan0 set it back to 0.
     */
    static int onResumeWallpaperRan =0;
    /**
     * Root container whose descendant focusability is switched by FOCUS_BLOCK_DESCENDANTS and
     * ENABLE_DESCENDANTS, so home views cannot take D-pad focus while a fragment is open.
     */
    private static RelativeLayout mSuperMainContainer;

    /**
     * Holds one RowParentWithSectionTitle per row. addRow inserts each row before the container's
     * last child, so that child stays at the end.
     */
    private LinearLayout mainAppsContainer;

    /**
     * Set in onCreate and read by static callers through get_mFragmentManager.
     */
    private static FragmentManager mFragmentManager;

    private View app_drawer_icon_container, settings_icon_container, profile_icon_container, refresh_icon_container;
    private ImageButton app_drawer_icon, settings_icon, profile_icon, refresh_icon;

    /**
     * Subtracted from the row height to size the channel button. Nothing in this class changes it
     * from 0.
     */
    private int channelIconSizeReductionAmount = 0;
    /**
     * Id of the add-row button, -1 until addRow builds it. In edit mode the bottom bar icons point
     * up to it, and the last row's channel button points down to it.
     */
    private int AddRowButtonID = -1;

    /**
     * Inflated layout; every findViewWithTag lookup for row parts searches from here.
     */
    private View root;

    /**
     * addRowLinearLayout is the RowParent built for row id -1. Its visibility is what
     * openCloseEditLayout reads to decide whether edit mode is on.
     */
    private LinearLayout bottom_bar, addRowLinearLayout;
    /**
     * Cached border drawables, built lazily in the focus listeners.
     * apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height nulls them so the
     * next focus rebuilds them with the current colours.
     */
    private GradientDrawable shape, shapeSquare;
    /**
     * While 1, setBackgroundImageWallpaperOnLaunchForLeanback does nothing, so focus changes fired
     * while rows are rebuilt or edit mode toggles do not swap the wallpaper.
     */
    private int tempDisableChangingWallpaper =0;
    /**
     * One-off flag: when 1, the next requestFirstTileItem does not move focus, and that call
     * clears it.
     */
    private int tempDisableFocusFirstTile = 0;

    //SD card permission
    private static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    //Picking images form file manager
    public static int PickingImagesFromFileManager = 0;

    /**
     * Set while openEditOptionsForWidget builds its transaction; WidgetClickListener only opens
     * the widget menu while it is 0.
     */
    private int preventRunningMoreThanOnce = 0;
    /**
     * Runs the repeating wallpaper and reddit check scheduled in onResume; onDestroy clears its
     * queue.
     */
    private Handler mHandler;
    /**
     * A non-zero value makes onBackPressed clear the highlight of the row or tile being moved.
     */
    private int hasMoveRow_1__OR__moveTile_2__happened = 0; //Is either 0, 1 = row, 2 = tile
    /**
     * Row id (used as a tag prefix) or tile view id, as text, of the item currently highlighted
     * for moving.
     */
    private String moveRow_Tag__moveTile_ID = null;
    private Instrumentation m_Instrumentation;
    private MotionEvent simulationEvent;
    private int LinearLayoutAroundWidgetTouched = 0;
    /**
     * Set through setWidgetTouched; dispatchTouchEvent reads it to keep the scroll view from
     * intercepting a widget drag.
     */
    private static int isWidgetTouched;
    /**
     * One animator is shared by all widget wrappers; a focus loss cancels whichever pulse is
     * running.
     */
    private ValueAnimator colorAnimation;
    private String ListName = "";
    /**
     * Posts the delayed preload of the installed apps list from onCreate.
     */
    private Handler handlerToLoadAppDrawer;

    /**
     * Restoring saved view state may throw; the exception is dropped, since onCreate has already
     * built every row from the database.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }catch(Exception e){}
    }

    /**
     * Clearing the flag makes the next onResume reload the current wallpaper.
     */
    public static void onResumeWallpaperRan0(){
        onResumeWallpaperRan = 0;
    }

    public static ViewGroup get_mSuperMainContainer(){return mSuperMainContainer;}
    /**
     * No-op until onCreate has set the container, so it can be called from static code at any
     * time.
     */
    public static void FOCUS_BLOCK_DESCENDANTS(){
        if(mSuperMainContainer != null){
            mSuperMainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * FOCUS_AFTER_DESCENDANTS gives focus back to child views. The exception from a null container
     * is swallowed.
     */
    public static void ENABLE_DESCENDANTS(){
        try{
            get_mSuperMainContainer().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }catch (Exception e){}
    }


    /**
     * Order matters: the database instance and preferences must exist before
     * switchProfileORLoadDefault, because every row, tile and style read goes through them, and
     * initiateListsIfEmpty seeds the lists before the first build.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        myAppWidgetManager = AppWidgetManager.getInstance(this);
        myAppWidgetHost = new App_Widget_Host(this, APPWIDGET_HOST_ID);

        // Listening lets the host receive widget updates. A failure is ignored so the home screen
        // still builds, only without live widget updates.
        try{
            myAppWidgetHost.startListening();
        }catch (Exception e){
        }

        // Inflated with no parent and kept in root, because all tag lookups for row parts search
        // this tree.
        root = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        setContentView(root);
        mFragmentManager = getFragmentManager();

        prefs = new SharedPreference(getApplicationContext());
        SQLDatabase_2 = SQLDatabase.getInstance(this);
        HomeActivityHelper.initiateListsIfEmpty(prefs, SQLDatabase_2, getApplicationContext());
        mSuperMainContainer = findViewById(R.id.superMainViewContainer);

        NestedScrollViewContainer = findViewById(R.id.scrollView1);
        mainAppsContainer = findViewById(R.id.MainAppsContainer);
        bottom_bar = findViewById(R.id.bottom_bar);
        app_drawer_icon_container = findViewById(R.id.app_drawer_icon_container);
        settings_icon_container= findViewById(R.id.settings_icon_container);
        profile_icon_container= findViewById(R.id.profile_icon_container);
        refresh_icon_container= findViewById(R.id.refresh_icon_container);

        app_drawer_icon = findViewById(R.id.app_drawer_icon);
        settings_icon = findViewById(R.id.settings_icon);
        profile_icon = findViewById(R.id.profile_icon);
        refresh_icon = findViewById(R.id.refresh_icon);

        // Passing null as the optional view means each container draws the focus border on itself.
        SetOnFocusChangeListener(app_drawer_icon_container,null);
        SetOnFocusChangeListener(settings_icon_container,null);
        SetOnFocusChangeListener(profile_icon_container,null);

        SetOnFocusChangeListener(refresh_icon_container,null);

        // A first argument of 1 skips clearing memory and removing rows, since nothing is built
        // yet. A second argument of 0 turns edit mode off if the static flag is still 1 from an
        // earlier instance in the same process.
        int tempDisableFocusTile_OnetimeUse_Use_0 = 0;
        switchProfileORLoadDefault(1, tempDisableFocusTile_OnetimeUse_Use_0);

        //Launch at startup
        if (prefs.getInt("launchValue") == 0) {
            // Writing 1 before opening Help means the intro is shown on the first launch only.
            // Extra launch 1 selects the intro page.
            prefs.putIntInPreferences(1, "launchValue");
            Intent HelpPage_ = new Intent(HomeActivity.this, Help.class);
            HelpPage_.putExtra("launch", 1); //1 = Intro
            HelpPage_.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(HelpPage_);
        }

        //Preload app drawer
        try{
            // Posted on the main thread's handler 2000 ms after onCreate, so the first open of the
            // app drawer finds the app list already loaded.
            handlerToLoadAppDrawer = new Handler();
            handlerToLoadAppDrawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Load installed app icon names before app drawer, so there is no delay
                    HomeActivityHelper.getInstalledAppsExcludingHidden(getPackageManager(), getApplicationContext());

                }
            }, 2000);
        }catch (Exception e){}
    }

    /**
     * Rebuilds the whole home screen for the current profile. A first argument of 0 means the home
     * screen is already built: Glide memory is cleared, open fragments close and all rows are
     * removed before the rebuild. A second argument of 0 turns edit mode off if it is on; 1 turns
     * it on if it is off, unless the settings PIN is enabled; other combinations leave it. For
     * example onActivityResult calls (0, 0) after tile round edges change, which rebuilds every
     * row in normal mode.
     */
    public void switchProfileORLoadDefault(int isHomeCurrentlyOnScreenBeforeLoad, int NeverRunInEditMode_RunNormally_must_be_0) {

        if (isHomeCurrentlyOnScreenBeforeLoad == 0){
                Glide.get(getApplicationContext()).clearMemory(); //Decrease memory size
                Runtime.getRuntime().gc();
        }

        // Blocks wallpaper changes while rows are added, so focus events fired during the rebuild
        // do not load tile or row wallpapers; it is cleared again just before the final wallpaper
        // call.
        tempDisableChangingWallpaper = 1;

        // The new profile has a different first tile, so the cache is cleared for
        // requestFirstTileItem.
        firstTileItem = 0;

        ((ImageView) findViewById(R.id.activity_home_wallpaper)).setImageResource(R.drawable.black);
        currentWallpaper = ""; //Force wallpaper code to run again

        //Turn edit mode on or off
        if (EditModeEnabled == 1 && NeverRunInEditMode_RunNormally_must_be_0 == 0) {
            openCloseEditLayout();
        } else if (EditModeEnabled == 0 && NeverRunInEditMode_RunNormally_must_be_0 == 1) {
            if (prefs.getInt("settings_pin") == 0) { //Settings pin is not enabled
                openCloseEditLayout();
            }
        }

        // Styles the bottom bar before rows are built; the tint and focus links do not depend on
        // the rows.
        apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();

        if (isHomeCurrentlyOnScreenBeforeLoad == 0){
            closeAnyOpenFragment();
            mainAppsContainer.removeAllViews();
        }

        // Adds the add-row row and every stored row, then wires D-pad focus between them.
        loadSavedTileIcons();

        tempDisableChangingWallpaper = 0;
        // Arguments (0, 0, 1) ask for the profile's default wallpaper rather than a row or tile
        // wallpaper.
        setBackgroundImageWallpaperOnLaunchForLeanback(0, 0, 1);
        requestFirstTileItem();
    }

    /**
     * Tints the four bottom bar icons with app_and_settings_icon_color using MULTIPLY, hides them
     * when AutoHideSystemBarIcons is 1 and the settings icon lacks focus, shows or hides the bar
     * clock, then sizes and aligns the bar. The two try blocks are separate, so a bad colour value
     * does not stop the height and gravity from being applied.
     */
    private void apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height() {
        // Nulling the cached borders makes the next focus rebuild them with a possibly changed
        // TileBorderColor.
        shape = null; //reset
        shapeSquare = null; //reset
        try{
            app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
            settings_icon.setImageResource(R.drawable.app_settings);
            profile_icon.setImageResource(R.drawable.profile_act_home);
            refresh_icon.setImageResource(R.drawable.refresh_act_home);
            // Color.parseColor throws on an unparsable value; the catch below logs it and skips
            // the rest of this block, including setNextFocusForBottomBarIcons.
            app_drawer_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            settings_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            profile_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            refresh_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);

            // Auto-hide only applies while settings_icon_container is not focused; with it
            // focused, the icons stay visible so the user can see what is selected.
            if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1 && ! settings_icon_container.isFocused()){//Auto hide settings is enabled and settings button does not have focus
                //Hide icons
                app_drawer_icon.setImageResource(R.drawable._transparent);
                settings_icon.setImageResource(R.drawable._transparent);
                profile_icon.setImageResource(R.drawable._transparent);
                refresh_icon.setImageResource(R.drawable._transparent);
                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1){
                    // INVISIBLE keeps the clock's layout space, unlike GONE, so it can reappear on
                    // focus without the bar changing size.
                    findViewById(R.id.system_bar_clock).setVisibility(View.INVISIBLE);
                    ((TextView)findViewById(R.id.system_bar_clock)).setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color"))); //Set the color even while the clock is invisible
                }else{
                    findViewById(R.id.system_bar_clock).setVisibility(View.GONE);
                }
            }else{
                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1){
                    findViewById(R.id.system_bar_clock).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.system_bar_clock)).setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")));
                }else{
                    findViewById(R.id.system_bar_clock).setVisibility(View.GONE);
                }

                //Show icons
                app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
                settings_icon.setImageResource(R.drawable.app_settings);
                profile_icon.setImageResource(R.drawable.profile_act_home);
                refresh_icon.setImageResource(R.drawable.refresh_act_home);
                //Show bottom bar as normal
                if(SQLDatabase_2.getParamValue("system_bar_background_color").equals("") || SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent") || SQLDatabase_2.getParamValue("system_bar_background_color") == null){
                    bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                }else{
                    bottom_bar.setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(SQLDatabase_2.getParamValue("system_bar_background_color"), SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
                }
            }
            setNextFocusForBottomBarIcons();
        }catch (Exception e){
            Log.d("DXITag","color tint: "+e);
        }

        //Configure bottom bar height and gravity
        try {
            //The code below takes the DP value set by user and converts it to pixels so we can apply it to the bottom bar.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(SQLDatabase_2.getParamValue("bottom_bar_height")), getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom_bar.getLayoutParams();
            params.height = ((int) pixels);
            bottom_bar.setLayoutParams(params);
            // An empty gravity keeps the layout's own gravity; "Left" and "Center" are matched
            // exactly and any other value means right.
            if (!SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("")) {
                if (SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("Left")) {
                    bottom_bar.setGravity(Gravity.LEFT);
                } else if (SQLDatabase_2.getParamValue("App_Settings_Icons_Gravity").equals("Center")) {
                    bottom_bar.setGravity(Gravity.CENTER);
                } else {
                    bottom_bar.setGravity(Gravity.RIGHT);
                }
            }
        } catch (Exception e) {
            Log.d("DXITag","bottom bar height: "+e);
        }
    }

    /**
     * Pointing a view's next-focus id at itself stops D-pad movement there. With no reddit rows
     * the refresh icon is hidden and the profile icon becomes the left end; otherwise the refresh
     * icon is shown and becomes the left end. The app drawer icon always stops rightward movement.
     */
    public void setNextFocusForBottomBarIcons(){
        if (SQLDatabase_2.getNumberOfRedditRows() == 0){
            profile_icon_container.setNextFocusLeftId(profile_icon_container.getId());
            refresh_icon_container.setVisibility(View.GONE);
        }else{
            profile_icon_container.setNextFocusLeftId(View.NO_ID);
            refresh_icon_container.setNextFocusLeftId(refresh_icon_container.getId());
            refresh_icon_container.setVisibility(View.VISIBLE);
        }
        app_drawer_icon_container.setNextFocusRightId(app_drawer_icon_container.getId());
    }


    /**
     * Static access for fragments and helpers that have no activity reference.
     */
    public static FragmentManager get_mFragmentManager(){
        return mFragmentManager;
    }

    /**
     * onCreate usually sets both objects already; these fallbacks cover a start without them.
     * Passing 1 to initiateKeyToLoadLauncher shows the accessibility reminder, which onResume does
     * not.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (SQLDatabase_2 == null) {
            SQLDatabase_2 = new SQLDatabase(getApplicationContext());
        }
        if (prefs == null) {
            prefs = new SharedPreference(getApplicationContext());
        }

        initiateKeyToLoadLauncher(1);
    }

    /**
     * On a leanback device the widget list is shown inside the app; elsewhere the system picker
     * runs. The picker receives a freshly allocated widget id, which onActivityResult deletes if
     * the user cancels, and the target row is saved in tempRowWorkingOnValue_for_widget because
     * the result arrives asynchronously.
     */
    public void chooseInstalledWidget(int valueToAddWidgetTo) {

        //Load dialog to choose widgets (for leanback launcher, Show list)
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            chooseInstalledWidgetTVList(valueToAddWidgetTo);

        } else { //For normal launcher, startActivityForResult and choose widget
            try {
                int fakeAppWidgetHostDeletedFromMemory;
                fakeAppWidgetHostDeletedFromMemory = myAppWidgetHost.allocateAppWidgetId();
                Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, fakeAppWidgetHostDeletedFromMemory);
                tempRowWorkingOnValue_for_widget = valueToAddWidgetTo;
                startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
            } catch (ActivityNotFoundException e) {
                // The picker intent can be missing on some devices; the user gets a toast instead
                // of a crash.
                Toast.makeText(this, "Devices with leanback launcher do not support third party widgets.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void chooseInstalledWidgetTVList(int valueToAddWidgetTo) {

        //Get installed widgets
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // With no providers installed there is nothing to list, so only a toast is shown.
        if (mAppWidgetManager.getInstalledProviders().size() == 0) {
            Toast.makeText(getApplicationContext(), "Please install some applications which includes widgets", Toast.LENGTH_LONG).show();
        }else { //If at least 1 installed widget is found

            //Close edit layout
            popBackStack(0, 1, 0);

            // Menu "14" with the row id opens the list of installed widgets in the placeholder_50
            // area; choosing one leads to chooseInstalledWidgetTV.
            OptionsFragment newFragment = new OptionsFragment();
            Bundle args = new Bundle();

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            args.putString("rowID", String.valueOf(valueToAddWidgetTo));
            args.putString("whichMenu", "14");

            // Put everything together
            newFragment.setArguments(args);
            transaction.replace(R.id.left_of_screen_fragment_placeholder_50, newFragment);
            transaction.addToBackStack("OptionsFragmentchooseInstalledWidgetTVList");
            FOCUS_BLOCK_DESCENDANTS();
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Binds the widget whose provider class matches LauncherClass into row, then either runs its
     * configure activity or saves it at once. An empty hasConfigure skips configuration. Any
     * exception, such as no provider matching, shows the "Unable to add widget" toast.
     */
    public void chooseInstalledWidgetTV(String row, String LauncherClass, String hasConfigure) {
        try {
            boolean isBindAllowed;
            int appWidgetId = 0;
            // Saved first, because CreateWidgetAndSaveToDB reads the row from this static field,
            // possibly after a configure activity returns.
            tempRowWorkingOnValue_for_widget = Integer.parseInt(row);

            //The following lines find the installed widget using its classpath.
            List<AppWidgetProviderInfo> mInstalledProviders = myAppWidgetManager.getInstalledProviders();
            AppWidgetProviderInfo info = null;

            // The first provider whose class name matches wins. If none matches, info stays null
            // and the bind line throws, which ends in the catch below.
            for (AppWidgetProviderInfo p : mInstalledProviders) {
                String curClassPath = p.provider.getClassName();
                // Reduces a component string to its class name. For example
                // "ComponentInfo{pkg/pkg.WidgetProvider}" keeps the part after the last "/" and
                // drops "}", giving "pkg.WidgetProvider".
                String widgetLauncherClassPath = LauncherClass.substring(LauncherClass.lastIndexOf("/") + 1).replace("}", "");

                if (curClassPath.equals(widgetLauncherClassPath)) {
                    info = p;
                    break;
                }
            }

            appWidgetId = this.myAppWidgetHost.allocateAppWidgetId();

            // bindAppWidgetIdIfAllowed returns false when this app lacks permission to bind
            // widgets, which leads to the help branch below.
            isBindAllowed = myAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider);

            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            final AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

            if (isBindAllowed) {
                //If widget configure is enabled
                if (!hasConfigure.equals("")){
                    // Start the intent to configure the widget
                    final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    // This intent is handed to ConfigureWidget as its data, so if the configure
                    // activity cannot start, onActivityResult still finds EXTRA_APPWIDGET_ID in
                    // it.
                    intent.setComponent(appWidget.configure);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    ConfigureWidget(intent, appWidgetId);
                }else{
                    CreateWidgetAndSaveToDB(appWidgetId);
                }

            }
            else {
                // Without a binding the id is useless, so it is freed, fragments close, and Help
                // opens on the widgets tab (launch 2).
                myAppWidgetHost.deleteAppWidgetId(appWidgetId); // not bound, so not kept
                //Close edit layout
                closeAnyOpenFragment();
                Intent HelpPage_ = new Intent(HomeActivity.this, Help.class);
                HelpPage_.putExtra("launch", 2); //2 = Widgets tab
                HelpPage_.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                HomeActivity.this.startActivity(HelpPage_);
                Toast.makeText(getApplicationContext(), "Unable to add widget, have you ran the ADB command?", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.d("DXITag WidgetTV", "Unable to add widgets");
            Toast.makeText(getApplicationContext(), "Unable to add widget", Toast.LENGTH_SHORT).show();
        }
    }

    public static int IsEditModeEnabled(){return EditModeEnabled;}

    /**
     * Runs the provider's configure activity for REQUEST_CREATE_APPWIDGET. When the provider has
     * none, or starting it throws, onActivityResult is called directly with RESULT_OK and the
     * given intent, so CreateWidgetAndSaveToDB runs now. The intent must carry EXTRA_APPWIDGET_ID,
     * and a null intent makes onActivityResult return early.
     */
    void ConfigureWidget(Intent data, int appWidgetId) {
        AppWidgetProviderInfo appWidget = myAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidget.configure != null) {
            try { //If the configure activity can't be started, continue as if it returned OK
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            } catch (Exception e) {
                onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
            }
        } else {
            onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
        }
    }

    /**
     * Turns a bound widget id into a tile: it derives a cell span and minimum size from the
     * provider, then addWidget with tile id 0 creates the database tile and adds the view to the
     * row saved in tempRowWorkingOnValue_for_widget.
     */
    private void CreateWidgetAndSaveToDB(int appWidgetId) {
        App_Widget_Info info;
        info = new App_Widget_Info(appWidgetId);

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getBaseContext());
        final AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        // minResizeWidth and minResizeHeight are 0 when the provider does not declare them, which
        // the fallbacks below handle.
        int minWidth = appWidget.minResizeWidth;
        int minHeight = appWidget.minResizeHeight;
        int defaultWidth = appWidget.minWidth;
        int defaultHeight = appWidget.minHeight;

        if (minWidth == 0) {
            minWidth = defaultWidth;
        }
        int heightBase = defaultHeight;
        if (minHeight == 0) {
            minHeight = defaultHeight; //No resize height given: use the default height, as for the width
        }

        // Each cell size is the average of the default size and the resize minimum. For example,
        // minWidth 180 and minResizeWidth 40 give cellWidth (180 + 40) / 2 = 110. With no resize
        // height, cellHeight is the default height.
        int cellHeight = (heightBase + minHeight) / 2;
        int cellWidth = (defaultWidth + minWidth) / 2;

        Resources res = getResources();
        int ws = res.getDimensionPixelSize(R.dimen.workspace_cell_width);
        int ls = res.getDimensionPixelSize(R.dimen.workspace_cell_height);
        int pL = res.getDimensionPixelSize(R.dimen.workspace_width_gap);
        int pT = res.getDimensionPixelSize(R.dimen.workspace_height_gap);
        int ps = res.getDimensionPixelSize(R.dimen.preview_cell_size);
        // The first two entries of the returned array become the cell span. For example an array
        // starting {2, 1} gives the cellSpan "2,1".
        int[] minSpan = info.getLauncherCellDimensions(cellWidth, cellHeight, ws, ls, pL, pT, ps);

        String cellSpan = String.valueOf(minSpan[0]) + "," + String.valueOf(minSpan[1]);
        // minWidth and minHeight here are already the fallback values.
        String sizeSpan = String.valueOf(minWidth) + "," + String.valueOf(minHeight);
        String widgetName = appWidget.loadLabel(getPackageManager());
        // Tile id 0 makes addWidget create the database row; the widget id is stored as the tile's
        // source.
        addWidget(String.valueOf(tempRowWorkingOnValue_for_widget), widgetName, "widget", appWidgetId, cellSpan, 0, null, sizeSpan, null, null, null); //extras must be null for widget
    }

    /**
     * Wraps a widget or clock view in a focusable LinearLayout whose id is the tile id, so
     * findViewById(tileID) reaches the wrapper in resizeWidget, removeWidget and the focus wiring.
     * Clicks on the child go to WidgetClickListener with 1, clicks on the wrapper with 2. A width
     * of 0 means WRAP_CONTENT, and wrapHeight replaces the given height with MATCH_PARENT.
     */
    public LinearLayout SetClickListenerANDCreateLinearLayoutSurroundingWidget(View child, int width, int height,
                                                                               final int tileViewId, boolean wrapHeight){
        if (wrapHeight){
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Listeners on the child catch touches that land on the widget itself, not only on the
        // wrapper.
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WidgetClickListener(v, 1, 1);
                return true;
            }
        });
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               WidgetClickListener(v, 1, 0);
            }
        });
        LinearLayout linearLayoutWidget = new LinearLayout(this);
        linearLayoutWidget.setId(tileViewId);
        linearLayoutWidget.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutWidget.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutWidget.setLayoutParams(linearLayoutParams);
        // The wrapper, not the widget, takes D-pad focus; see the descendant focusability set at
        // the end.
        linearLayoutWidget.setFocusable(true);
        linearLayoutWidget.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                try {
                    // The child's tag holds the row id, used to pick the border width and the row
                    // wallpaper.
                    if (hasFocus) {
                        if (((ViewGroup) v).getChildAt(0) != null) {
                            try {
                                HomeActivityHelper.playClickSoundMethod(null, SQLDatabase_2.getRowForTileId(tileViewId), v, HomeActivity.this);
                            }
                            catch (Exception e) {
                            }
                            // border width depends on the height of the row the widget sits in
                            int borderWidth = (8 + SQLDatabase_2.getParamValueInt("increaseBorderSize"));
                            int rowHeight = SQLDatabase_2.getRowHeight(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()));
                            // Thinner borders for shorter rows. For example a row height of 180
                            // gives 7 + increaseBorderSize, and any height above 250 keeps 8 +
                            // increaseBorderSize.
                            if (rowHeight <= 150) {
                                borderWidth = (6 + SQLDatabase_2.getParamValueInt("increaseBorderSize"));
                            }
                            else if (rowHeight <= 200) {
                                borderWidth = (7 + SQLDatabase_2.getParamValueInt("increaseBorderSize"));
                            }
                            else if (rowHeight <= 250) {
                                borderWidth = (8 + SQLDatabase_2.getParamValueInt("increaseBorderSize"));
                            }
                            final int strokeWidth = borderWidth;
                            int colorFrom = Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor"));
                            // Builds the faded end colour by adding alpha 0x33 in front of the hex
                            // digits. For example "#FF0000" becomes "#33FF0000", the same red at
                            // low opacity.
                            int colorTo = Color.parseColor("#33" + SQLDatabase_2.getParamValue("TileBorderColor").replace("#", ""));//grey out
                            // The border pulses between the two colours over 1500 ms each way,
                            // forever, reversing at each end.
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1500);
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    // Each frame reuses the shared shape, sets the animated stroke
                                    // colour and puts it in the child's foreground.
                                    if (shape == null) {
                                        shape = new GradientDrawable();
                                    }
                                    shape.setShape(GradientDrawable.RECTANGLE);
                                    shape.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners")+1);
                                    shape.setColor(Color.TRANSPARENT);
                                    shape.setStroke(strokeWidth, (Integer) animator.getAnimatedValue());
                                    if (((ViewGroup) v).getChildAt(0) != null) {
                                        ((ViewGroup) v).getChildAt(0).setForeground(shape);
                                    }
                                }
                            });
                            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                            colorAnimation.start();
                            // With disableBorderPulseWidgets at 1 the animator is paused right
                            // after starting, so the pulse stops.
                            if (SQLDatabase_2.getParamValueInt("disableBorderPulseWidgets") == 1){
                                colorAnimation.pause();
                            }
                            // Focusing a widget asks for its row's wallpaper; a tile id of 0 skips
                            // tile wallpapers.
                            if (((ViewGroup) v).getChildAt(0).getTag() != null) {
                                setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()), 0, 0);
                            }
                        }
                    } else {
                        if (((ViewGroup) v).getChildAt(0) != null) {
                            // Cancelling the shared animator stops the pulse before the border is
                            // removed.
                            colorAnimation.cancel();
                            ((ViewGroup) v).getChildAt(0).setForeground(null);
                            ((ViewGroup) v).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
                catch (Exception e){
                    Log.d("DXITag","Widget focus issues ahh");
                }
            }
        });



        linearLayoutWidget.setClickable(true);
        // Define custom layout parameters
        LinearLayout.LayoutParams customLayoutParams = new LinearLayout.LayoutParams(width, height);
        if (width == 0){
            customLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        }
        // The padding string is "left,right" in pixels. For example "12,8" gives a left margin of
        // 12 and a right margin of 8; null leaves no margins.
        String stringPadding = SQLDatabase_2.getPaddingLeftRight(tileViewId);
        if (stringPadding != null){
            String[] split = stringPadding.split(",");
            customLayoutParams.setMargins(Integer.parseInt(split[0]),0,Integer.parseInt(split[1]),0);
        }


        linearLayoutWidget.addView(child, customLayoutParams);
        linearLayoutWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_LastFocusedItem = v.getId();
                // The wrapper's listeners also record p_LastFocusedItem, so popBackStack can
                // return focus to this tile.
                LinearLayoutAroundWidgetTouched = 1;
                WidgetClickListener(v, 2, 0);
            }
        });
        linearLayoutWidget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                p_LastFocusedItem = v.getId();
                WidgetClickListener(v, 2, 1);
                return true;
            }
        });
        // FOCUS_AFTER_DESCENDANTS's bit is contained in FOCUS_BLOCK_DESCENDANTS, so the combined
        // value blocks descendants and focus stays on the wrapper.
        linearLayoutWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS | ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return linearLayoutWidget;
    }
    /**
     * A value of 1 in isWidgetPressed means v is the widget and its parent is the wrapper;
     * any other value means v is the wrapper.
     */
    public void WidgetClickListener(View v, int isWidgetPressed, int isLongClick){
        // With 1 the clicked view is the widget and its parent is the wrapper; otherwise the
        // clicked view is the wrapper and its first child is the widget.
        View realWidget = null;
        View linearLayout = null;
        if (isWidgetPressed == 1) { // real widget clicked
            realWidget = v;
            linearLayout = (ViewGroup) v.getParent();
        } else { // linear layout clicked
            realWidget = ((ViewGroup) v).getChildAt(0);
            linearLayout = v;
        }
        // && binds tighter than ||: the menu opens in edit mode, or on a long click when long
        // clicks are not disabled, and in both cases only while no menu is being opened. Otherwise
        // the admin hint shows, at most five times, counted in preferences.
        if (EditModeEnabled == 1 && preventRunningMoreThanOnce == 0 || isLongClick == 1 && preventRunningMoreThanOnce == 0 && prefs.getInt("disable_long_click_on_tiles") == 0){
            openEditOptionsForWidget(v, linearLayout.getId(),realWidget.getTag().toString());
        } else {
            if (prefs.getInt("hasShownOpenAdminToast") < 5) {
                Toast.makeText(getApplicationContext(), "Open admin mode to configure", Toast.LENGTH_SHORT).show();
                prefs.putIntInPreferences(prefs.getInt("hasShownOpenAdminToast") + 1, "hasShownOpenAdminToast");
            }
        }
    }

    private void openEditOptionsForWidget(View v, int viewId, String rowID){
        // The guard is set and cleared around this call only; the commit below runs later on the
        // main thread.
        preventRunningMoreThanOnce = 1;
        p_LastFocusedItem = v.getId();
        String tileID = String.valueOf(viewId);
        // Arguments (0, 1, 0) pop the top fragment and re-enable focus before the new one opens.
        popBackStack(0,1,0);
        OptionsFragment mFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tileID",tileID);
        bundle.putString("rowID",rowID);
        bundle.putString("whichMenu","8");
        FragmentTransaction Transaction = mFragmentManager.beginTransaction();
        mFragment.setArguments(bundle);
        // Menu "8" is the widget options menu, opened with the wrapper's id as tileID and the
        // widget's tag as rowID.
        Transaction.replace(R.id.left_of_screen_fragment_placeholder_33, mFragment);
        Transaction.addToBackStack("openSettingsMenu");
        FOCUS_BLOCK_DESCENDANTS();
        Transaction.commitAllowingStateLoss();
        preventRunningMoreThanOnce = 0;
    }

    public void addWidget(String rowID, final String tileName, String widgetType, int regainWidgetID, final String tileDimensions, int tileID,
                          LinearLayout fragmentLinearLayout, String widgetMinimumDimensions, String fontType, String fontColor, String fontSize) {
        // Builds a widget, digital clock or analog clock tile. A tile id of 0 means a new tile: it
        // is created in the database first and its id read back. The stored source is parsed as
        // the widget id for every type, and any exception removes the tile from the database and
        // the screen. D-pad focus for the row is rewired at the end in every case.
        popBackStack(0, 1, 0);
        if (tileID == 0){
            SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, widgetMinimumDimensions, null, fontType, fontColor, fontSize, null, null, null, widgetType,
                    String.valueOf(regainWidgetID), null, null, 0, tileDimensions, 0, 0,  getApplicationContext(), null, null);
            // The id of the row just inserted into tbltile; this relies on no other tile being
            // inserted in between.
            tileID = SQLDatabase.getLastInsertedID("tbltile");
        }
        try{
            final int widgetID = Integer.parseInt(SQLDatabase_2.getImageOrWidgetSrc(tileID));
            if (widgetType.equals("widget")){
                // Null when the id is no longer bound, for example after the widget's provider was
                // uninstalled.
                AppWidgetProviderInfo appWidgetInfo = myAppWidgetManager.getAppWidgetInfo(widgetID);
                if (appWidgetInfo != null) {
                    App_Widget_Info widgetInfo = new App_Widget_Info(widgetID);
                    widgetInfo.hostView = myAppWidgetHost.createView(this, widgetID, appWidgetInfo);
                    // The row id in the tag is read by the wrapper's focus listener and by
                    // WidgetClickListener.
                    widgetInfo.hostView.setTag(String.valueOf(rowID));
                    widgetInfo.hostView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                    widgetInfo.hostView.setAppWidget(widgetID, appWidgetInfo);
                    // The stored dimensions must be "width,height" in pixels, as written by
                    // resizeWidget; a malformed value throws into the catch below.
                    String dimensions = SQLDatabase_2.getTileDimensions(tileID);
                    String[] split = dimensions.split(",");
                    int width = Integer.parseInt(split[0]);
                    int height = Integer.parseInt(split[1]);
                    // loadTilesForRow passes its container; interactive adds pass null and the
                    // row's container is looked up by tag.
                    if (fragmentLinearLayout != null) {
                        fragmentLinearLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(widgetInfo.hostView, width, height, tileID, false));
                    } else {
                        // no layout given: add it to the row's tiles container
                        LinearLayout tiles_llLayout = root.findViewWithTag(rowID + "TilesContainer");
                        tiles_llLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(widgetInfo.hostView, width, height, tileID, false));
                    }
                } else{
                    Toast.makeText(this,"Unable to load widget. Widget has been removed.",Toast.LENGTH_SHORT).show();
                    removeWidget(tileID, Integer.parseInt(rowID));
                }

            }
            else if (widgetType.equals("clockwidget") || widgetType.equals("clockwidgetwithdate")) {
                TextView digitalClock;
                if (widgetType.equals("clockwidget")) {
                    digitalClock = new CustomDigitalClock(this, 0);
                } else {
                    digitalClock = new CustomDigitalClock(this, 1);
                }
                digitalClock.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                digitalClock.setTag(rowID);
                digitalClock.setGravity(Gravity.CENTER);
                // The clocks pass true for wrapHeight, so the row height given here is replaced by
                // MATCH_PARENT in the wrapper.
                digitalClock.setPadding(30, 0, 30, 0);

                if (fragmentLinearLayout != null){
                    fragmentLinearLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(digitalClock, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                } else {
                    LinearLayout tiles_llLayout = root.findViewWithTag(rowID + "TilesContainer");
                    tiles_llLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(digitalClock, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                }
                // Runs after the clock is added, because configure_clock casts its layout params
                // to LinearLayout.LayoutParams, which the wrapper only assigns when adding it.
                configure_clock(digitalClock, tileID);

            }
            else if (widgetType.startsWith("Analogclockwidget-")) {
                // The analog clock receives the tile id, so it can read its settings itself.
                AnalogClockView ClockView = new AnalogClockView(this, tileID);
                ClockView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                ClockView.setTag(rowID);

                if (fragmentLinearLayout != null){
                    fragmentLinearLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(ClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                } else {
                    LinearLayout tiles_llLayout = root.findViewWithTag(rowID + "TilesContainer");
                    tiles_llLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(ClockView, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                }
            }
        }
        catch (Exception e) { // widget could not be loaded, delete it
            // Any failure while building removes the tile, so a broken widget does not come back
            // on the next load.
            Toast.makeText(this,"Unable to load widget. Widget has been removed.",Toast.LENGTH_SHORT).show();
            removeWidget(tileID, Integer.parseInt(rowID));
        }
        setNextFocusLeftRight(Integer.parseInt(rowID));
    }



    public void resizeWidget(int tileViewIdOfLinearLayout, String newWidth, String newHeight, String lrPaddingString){
        // Looks up the wrapper by tile id and resizes its first child, the widget itself. Width
        // and height are pixel strings and lrPaddingString is "left,right". For example ("400",
        // "200", "10,10") stores "400,200" and "10,10" for the next load.
        LinearLayout LL = findViewById(tileViewIdOfLinearLayout);
        View ActualHostView = LL.getChildAt(0);
        LinearLayout.LayoutParams customLayoutParams = (LinearLayout.LayoutParams) ActualHostView.getLayoutParams();
        customLayoutParams.height = Integer.parseInt(newHeight);
        customLayoutParams.width = Integer.parseInt(newWidth);
        String[] split = lrPaddingString.split(",");
        customLayoutParams.setMargins(Integer.parseInt(split[0]),0,Integer.parseInt(split[1]),0);
        ActualHostView.setLayoutParams(customLayoutParams);
        String widgetDimensions = newWidth + "," + newHeight;
        SQLDatabase_2.UpdateTileDimensions(tileViewIdOfLinearLayout, widgetDimensions);
        SQLDatabase_2.UpdatePaddingLeftRight(tileViewIdOfLinearLayout,lrPaddingString);
    }

    public void removeWidget(int tileViewId, int rowID){
        // The widget id is read before deleteTile, since the tile row holds it. The view is
        // emptied and detached, and the id is released from the host so the widget stops updating;
        // an empty source skips that last step.
        popBackStack(0, 1, 0);
        try {
            String widgetId = SQLDatabase_2.getImageOrWidgetSrc(tileViewId);
            SQLDatabase_2.deleteTile(tileViewId);
            ViewGroup viewToFind = findViewById(tileViewId);
            if (viewToFind != null) {
                viewToFind.removeAllViews();
                ((ViewGroup) viewToFind.getParent()).removeView(viewToFind);
            }
            if (myAppWidgetHost != null) {
                if (!widgetId.equals("")) {
                    myAppWidgetHost.deleteAppWidgetId(Integer.parseInt(widgetId));
                }
            }
        } catch (Exception e){
            Log.d("DXITag","91: " + e);
        }
    }

    public void setNextFocusLeftRightUpDownAllRowsMaster(){
        // Runs left and right focus for each row, then links the channel buttons (child 0 of each
        // IconAndRowNameContainer) vertically. For rows A, B, C: A points down to B; B points up
        // to A and down to C; C points up to B and down to the add-row button, which points back
        // up to C. With a single row none of the vertical links are set.
        ArrayList rows = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
        for(int i = 0; i < rows.size(); i++){
            setNextFocusLeftRight(Integer.parseInt(rows.get(i).toString()));
            try {
                if (i == 0 && rows.size() > 1) {
                    ((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).setNextFocusDownId(((ViewGroup) root.findViewWithTag(rows.get(i + 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                } else if (i == rows.size() - 1 && rows.size() > 1) {
                    ((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).setNextFocusUpId(((ViewGroup) root.findViewWithTag(rows.get(i - 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                    ((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).setNextFocusDownId(AddRowButtonID);
                    findViewById(AddRowButtonID).setNextFocusUpId(((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                } else if (rows.size() > 1) { // Handle the case when it's not the first or last row
                    ((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).setNextFocusDownId(((ViewGroup) root.findViewWithTag(rows.get(i + 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                    ((ViewGroup) root.findViewWithTag(rows.get(i).toString() + "IconAndRowNameContainer")).getChildAt(0).setNextFocusUpId(((ViewGroup) root.findViewWithTag(rows.get(i - 1).toString() + "IconAndRowNameContainer")).getChildAt(0).getId());
                }
            } catch (Exception e){
                Log.d("DXITag", "setNextFocusLeftRightUpDownAllRowsMaster " + e);}
        }
    }

    public void setNextFocusLeftRight(int rowID){
        // Reddit rows are skipped; their tiles live in a feed view.
        if (!SQLDatabase_2.getRowType(rowID).equals("reddit")) {
            ArrayList tiles = HomeActivityHelper.GetValues("tbltile", rowID, SQLDatabase_2, 0);
            for (int i = 0; i < tiles.size(); i++) {
                try {
                    // Tile ids double as wrapper view ids for both image tiles and widgets; a tile
                    // without a view is skipped.
                    View tile = findViewById(Integer.parseInt(tiles.get(i).toString()));
                    if (tile != null) {
                        View previousSibling = null;
                        View nextSibling = null;
                        // Set focus to the previous sibling
                        if (i > 0) {
                            // In edit mode, left from the first tile goes to the channel button
                            // and right from the last tile goes to the row's add button (child 0
                            // of AddAndSaveContainer).
                            previousSibling = findViewById(Integer.parseInt(tiles.get(i - 1).toString()));
                        } else if (EditModeEnabled == 1 && i == 0) {
                            previousSibling = ((ViewGroup) root.findViewWithTag(rowID + "IconAndRowNameContainer")).getChildAt(0);
                        }

                        // Set focus to the next sibling
                        if (i < tiles.size() - 1) {
                            nextSibling = findViewById(Integer.parseInt(tiles.get(i + 1).toString()));
                        } else if (EditModeEnabled == 1 && i == tiles.size() - 1) {
                            nextSibling = ((ViewGroup) root.findViewWithTag(rowID + "AddAndSaveContainer")).getChildAt(0);
                        }

                        // In normal mode a missing neighbour makes the tile point at itself, so
                        // D-pad movement stops at the row ends instead of jumping rows.
                        if (nextSibling != null) {
                            tile.setNextFocusRightId(nextSibling.getId());
                        } else if (EditModeEnabled == 0) {
                            tile.setNextFocusRightId(tile.getId());
                        }
                        if (previousSibling != null) {
                            tile.setNextFocusLeftId(previousSibling.getId());
                        } else if (EditModeEnabled == 0) {
                            tile.setNextFocusLeftId(tile.getId());
                        }
                        HomeActivityHelper.tileOnFocusMethod(tile, false, SQLDatabase_2, this, 0, 0, Integer.parseInt(tiles.get(i).toString()), rowID);
                    }
                } catch (Exception e) {
                    Log.d("DXITag92", "92: " + e);
                }
            }
        }
    }

    /**
     * Change the tile size for the current row (height and width), as well as adjust
     * the add and save button height for that row.
     * When fromOnDestroy is 0, also re-layout the channel icon and name of every row.
     */
    public void resizeTiles(int rowId, int fromOnDestroy)
    {
        try
        {
            // rowId -1 skips the per-row resize, and only the channel icons and names of every row
            // are laid out again.
            if (rowId != -1)
            {
            	if (!SQLDatabase_2.getRowType(rowId).equals("reddit"))
				{
	                ArrayList<String> update_arr = HomeActivityHelper.GetValues("tbltile", rowId, SQLDatabase_2, 0);
	
	                // Change height and width for all tiles on the changed row
	                for (int i = 0; i < update_arr.size(); i++)
	                {
	                	// Image tiles hold an ImageButton as first child; widget wrappers hold a
	                	// host view and fail the instanceof check, so they keep their size.
	                	if (SQLDatabase_2.getImageType(Integer.parseInt(update_arr.get(i).toString())).equals("clockwidget") == false)
	                	{	                		
	                		LinearLayout ll = findViewById(Integer.parseInt(update_arr.get(i).toString()));
	                		
	                		View v = ll.getChildAt(0);
	                		
	                		if (v instanceof ImageButton)
	                		{
	                			if (v.getTag().toString().equals(Integer.toString(rowId)))
		                		{       			
	                				// The wrapper gets width and height first, then
	                				// TileMarginParams reads back those same params and adds the
	                				// margins, so this order is needed.
	                				ll.setLayoutParams(getTileLinearLayoutParams(Integer.parseInt(update_arr.get(i).toString()), rowId));
		                			
		                			ImageButton imagebtn = (ImageButton)v;
	        						imagebtn.setLayoutParams(getTileBtnParams(Integer.parseInt(update_arr.get(i).toString()), rowId));
	        						
	        						ll.setLayoutParams(TileMarginParams(Integer.parseInt(update_arr.get(i).toString())));
	        						
	        						// The image is reloaded at the new size, since Glide overrides
	        						// the load to the row height.
	        						loadImageforTile(Integer.parseInt(update_arr.get(i).toString()), rowId, imagebtn);	   
		                		}
	                			
	                		}										
	                	}
	                	else if (SQLDatabase_2.getImageType(Integer.parseInt(update_arr.get(i).toString())).equals("clockwidget"))
	                	{
	                		View v = findViewById(Integer.parseInt(update_arr.get(i).toString()));
	                		
	                		// The tile id is the wrapper's id, so both the wrapper and the clock
	                		// inside are set to the new row height.
	                		if (v instanceof LinearLayout)
	                		{
	                			try
	                			{
	                				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams)v.getLayoutParams();
	                				lp.height = SQLDatabase_2.getRowHeight(rowId);
	                				v.setLayoutParams(lp);
	                			}
	                			catch (Exception e)
	                			{
	                				Log.d("DXITag", "94a: " + e);
	                			}
		                		
	                			try
	                			{
	                				LinearLayout ll = (LinearLayout)v;
	                				
	                				View clockView = ll.getChildAt(0);	                					
	                				
	                				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams)clockView.getLayoutParams();
	                				lp.height = SQLDatabase_2.getRowHeight(rowId);
	                				clockView.setLayoutParams(lp);
								}
	                			catch (Exception e)
	                			{
	                				Log.d("DXITag", "94b: " + e);
								}
	                		}
	                	}
	                }
	                
	                // Also change height of save and add button per row
	        		LinearLayout ll_AddAndSaveContainer = root.findViewWithTag(rowId + "AddAndSaveContainer");
	        		
        			// Add button
	        		ImageButton add = (ImageButton)ll_AddAndSaveContainer.getChildAt(0);
					// Child 0 is the add button and child 1 the save button, both built in addRow
					// with the row id as tag.
					if (add != null)
					{
	    				if (add.getTag().toString().equals(Integer.toString(rowId)))
	    				{
	    	                LinearLayout.LayoutParams update_params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowId)); //this is in pixels
	    	                add.setLayoutParams(update_params);
	    				}
					}
					
					// Save button
	        		ImageButton save = (ImageButton)ll_AddAndSaveContainer.getChildAt(1);
					if (save != null)
					{
	    				if (save.getTag().toString().equals(Integer.toString(rowId)))
	    				{   					
	    					LinearLayout.LayoutParams update_params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowId)); //this is in pixels
	    					save.setLayoutParams(update_params);
	    				}
					}
				}
            }

            // Re-layout the channel icon and channel name of every row
            ArrayList<String> update_arr2 = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
            
            // The biggest icon height and the longest name are read once, so every row is laid out
            // against the same values.
            int BiggestChannelIconHeight = SQLDatabase_2.getBiggestChannelIconSizeHeight();
            int LongestChannelName = SQLDatabase_2.getLongestChannelName();

            // A fromOnDestroy of 1 skips the all-rows layout; moveTileWhere uses this when only
            // one row's tiles change.
            if (fromOnDestroy == 0)
            {
	            for (int i = 0; i < update_arr2.size(); i++)
	            {
					LinearLayout IconAndNameContainer = root.findViewWithTag(update_arr2.get(i).toString()+"IconAndRowNameContainer");	
					int RowId = Integer.parseInt(update_arr2.get(i).toString()); 
					// Horizontal padding grows for rows shorter than the biggest icon, so the icon
					// column has one width across rows.
					int margin = BiggestChannelIconHeight - SQLDatabase_2.getRowHeight(RowId);
					ImageButton channelIcon = (ImageButton)IconAndNameContainer.getChildAt(0);
					
					if (channelIcon != null)
					{
						// Only the row passed in gets its channel button height reset to its row
						// height.
						if (channelIcon.getTag().toString().equals(Integer.toString(rowId)))
						{
							channelIcon.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowId)));	// if current row, also set channel icon height
				    	}

		                int ChannelIconHeight = SQLDatabase_2.getChannelIconHeight(RowId);
		                int RowHeight = SQLDatabase_2.getRowHeight(RowId);
		                // Worked numbers: with biggest icon height 200, row height 150 and icon
		                // height 100, margin is 50 and padding is (150 − 100) / 2 + 7 = 32, so
		                // left and right are 25 + 10 + 32 = 67 and top and bottom are 32. addRow
		                // uses the same formula.
		                int padding = (RowHeight - ChannelIconHeight)/2;
		                padding = padding + 7;
		                channelIcon.setPadding(margin/2 + 10 + padding, padding, margin/2 + 10 + padding, padding);

		                loadImageforRow(channelIcon.getId(), RowId, channelIcon);
					}
	            
		            // Next update channel name text size, text and color
					TextView channelnametv = (TextView)IconAndNameContainer.getChildAt(1);	
	                channelnametv.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
	                
	                String channelName = SQLDatabase_2.getRowName(RowId);
	                // The name is padded by HomeActivityHelper.padRight to the length of the
	                // longest channel name.
	                channelName = HomeActivityHelper.padRight(channelName, LongestChannelName);
					channelnametv.setText(channelName);
					channelnametv.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
					configureChannelNameFont(channelnametv);
					
	                // The section title is shown above the row when the hide code is 5; its text
	                // and style are kept in step with the name.
	                TextView rowSectionTitleTv = root.findViewWithTag(update_arr2.get(i).toString()+"rowSectionTitle");
	                rowSectionTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
					rowSectionTitleTv.setText(SQLDatabase_2.getRowName(RowId));
					rowSectionTitleTv.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
					configureChannelNameFont(rowSectionTitleTv);
	            }
            
				// These parts apply only to rowId. With -1 they are the add row's parts, and
				// getRowSpacing is not reached because the add row has no "-1RowParent"?… tag
				// lookups for missing tags return null.
				LinearLayout RowParent = root.findViewWithTag(rowId+"RowParent");
				LinearLayout RowParentWithSectionTitle = root.findViewWithTag(rowId+"RowParentWithSectionTitle");
	    		
				// Set row title
    			LinearLayout IconAndNameContainer = root.findViewWithTag(rowId+"IconAndRowNameContainer");
				TextView rowName = root.findViewWithTag(rowId + "rowSectionTitle");	
        		// Reapplies the hide code and edit-mode tint for this row after a change.
        		if (IconAndNameContainer != null)
        			setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(RowParent, IconAndNameContainer, IconAndNameContainer.getChildAt(0), IconAndNameContainer.getChildAt(1), rowName, rowId);
       		
	            if (RowParent != null)
	            {
	            	// Handle row alignment here
					centerRow(RowParent, rowName, rowId);
	            	
	            	// Adjust space between rows here
					String Spacing = SQLDatabase_2.getRowSpacing(rowId);
					// Spacing is "top,bottom" in pixels. For example "10,20" puts 10 px above and
					// 20 px below the row.
					String[] arr = Spacing.split(",");
					RowParentWithSectionTitle.setPadding(0, Integer.parseInt(arr[0]), 0, Integer.parseInt(arr[1]));
		    	}	
            }
        }
        catch (Exception e)
        {
            Log.d("DXITag", "94: " + e);
        }
        
    }

    public void setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(LinearLayout RowParent, LinearLayout IconAndNameContainer, View ImageButtonView, View name, View RowTitleView, int rowId)
    {
    	// Add focus color
    	try
    	{
	    	// In normal mode the tint is cleared and the hide code decides what is shown. In edit
	    	// mode everything is shown and the container is tinted by code: purple for 1 and 5,
	    	// red for 2, yellow for 3, blue for 4, none otherwise. Codes from the code below: 0
	    	// show all, 1 hide the icon and name, 2 hide the whole row, 3 hide the icon only, 4
	    	// hide the name only, 5 show the section title instead.
	    	if (EditModeEnabled == 0)
	    	{
	        	// Clear all color
	        	IconAndNameContainer.setForeground((Drawable)null);
	    	}
	    	else
	    	{
	    		if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 1 || SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 5)
	        	{
	        		Drawable color = new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentPurple));	    		
	            	IconAndNameContainer.setForeground(color);
	        	}
	        	else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 2)
	        	{
	        		Drawable color = new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentRed));	    		
	            	IconAndNameContainer.setForeground(color);
	        	}
	        	else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 3)
	        	{
	        		Drawable color = new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentYellow));	    		
	            	IconAndNameContainer.setForeground(color);
	        	}
	        	else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 4)
	        	{
	        		Drawable color = new ColorDrawable(getApplicationContext().getResources().getColor(R.color.TransparentBlue));	    		
	            	IconAndNameContainer.setForeground(color);
	        	}
	        	else
	        	{
	            	// Clear all color
	            	IconAndNameContainer.setForeground((Drawable)null);
	        	}
	    	}
        	
	        // Hide channel logo and name according to users choice	        
	        if (EditModeEnabled == 1 || ((EditModeEnabled == 0) && (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 0 && rowId != -1)))
	        {
	            // Reached in edit mode, or in normal mode for code 0 on a stored row; every part
	            // is visible and the section title shows only for code 5.
	            ImageButtonView.setFocusable(true);           
	            IconAndNameContainer.setVisibility(View.VISIBLE);	    	
	            
	            ImageButtonView.setVisibility(View.VISIBLE);
       	        name.setVisibility(View.VISIBLE);
       	        RowParent.setVisibility(View.VISIBLE);           
       	        
       	        if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 5)
           	        RowTitleView.setVisibility(View.VISIBLE);
       	        else
           	        RowTitleView.setVisibility(View.GONE);
	        }
	        else
	        {
		        // Normal-mode hiding. Code 2 hides RowParent too, which removes the row's tiles
		        // from view.
		        if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 1)	        
		            {            	
		            IconAndNameContainer.setVisibility(View.GONE);       	        
			        }
			    else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 2)	        
			    {	            	
			        IconAndNameContainer.setVisibility(View.GONE);       	        
			        RowParent.setVisibility(View.GONE);            	        
			    }
			    else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 3)
			    {            	
			        ImageButtonView.setVisibility(View.GONE);       	        
			        name.setVisibility(View.VISIBLE);
			        RowParent.setVisibility(View.VISIBLE);
			        IconAndNameContainer.setVisibility(View.VISIBLE);	
			            	
			    }
			    else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 4)
			    {
			        ImageButtonView.setVisibility(View.VISIBLE);            	        
			        name.setVisibility(View.GONE);
			        RowParent.setVisibility(View.VISIBLE);
			        IconAndNameContainer.setVisibility(View.VISIBLE);	
			            	
			    }
			    // Row title
			    else if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId) == 5)
			    {
			    	IconAndNameContainer.setVisibility(View.GONE);
			    	RowTitleView.setVisibility(View.VISIBLE);
			    }
	        }	        

	        // Just clear focus 
	        if (EditModeEnabled == 0)
	        {	        	
			    // In normal mode the channel button of a stored row cannot take focus; the add row
			    // (-1) keeps its focus.
			    if (rowId != -1)
			    {	        	
			        ImageButtonView.setFocusable(false);
			    }
	        }	        
    	}
		catch (Exception e)
		{
			Log.d("DXITag", "95: " + e);
		}
    }
    
    public void centerRow(LinearLayout RowParent, TextView RowName, int RowID)
    {
		// 23 px sides and 15 px top and bottom for the section title.
		RowName.setPadding(23, 15, 23, 15);

		// "Center" and "Right" are matched exactly; any other value, including the "Left" used for
		// the add row, aligns left.
		if (SQLDatabase_2.getIsRowCentered(RowID).equals("Center"))
		{
			RowParent.setGravity(Gravity.CENTER);
			RowName.setGravity(Gravity.CENTER);
		}
		else if (SQLDatabase_2.getIsRowCentered(RowID).equals("Right"))
		{
			RowName.setPadding(23, 15, 23, 15);			
			RowParent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			RowName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		else
		{
			RowParent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			RowName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
    }

    /**
     * Loads saved changes for each row/tile
     * Also encapsulates adding the first (empty) tile row
     */
    public void loadSavedTileIcons()
    {
        // Builds the add-row row with id -1 and no tiles. The size arguments only matter when
        // addRow creates a row (id 0); for -1 it reads sizes through the database getters.
        addRow(-1, -1, 0, null, null, null, null, 0, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), null, "Left", 0, null, null, null, null, null, null, null, 0);        
        
        try
        {                  
            // Rows are built in the order GetValues returns; each is inserted before
            // mainAppsContainer's last child.
            ArrayList<String> update_arr2 = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
            int RowCount = update_arr2.size(); 	        
            
            int rowId;

            for (int i=0;i<RowCount;i++)
            {	            	
            	rowId = Integer.parseInt(update_arr2.get(i).toString());
            	
            	String rowType =  SQLDatabase_2.getRowType(rowId);

            	// Only rowID, the tile id, isItLoadTile and rowType change what addRow builds
            	// here; the other stored values are re-read inside addRow and only used by
            	// CreateRow for a new row.
            	addRow(rowId, 
            		   SQLDatabase_2.getTileIdForRow(rowId), 
            		   1, 
            		   null, null, null, null, 
            		   0, null, 
            		   SQLDatabase_2.getRowHeight(rowId), 
            		   SQLDatabase_2.getChannelIconHeight(rowId), 
            		   SQLDatabase_2.getRowSpacing(rowId), 
            		   SQLDatabase_2.getIsRowCentered(rowId),
            		   SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowId), 
            		   null, null, null, rowType, 
            		   SQLDatabase_2.getSubredditname(rowId), 
            		   SQLDatabase_2.getRedditNoOfResults(rowId), 
            		   SQLDatabase_2.getRedditOrderBy(rowId), 
            		   SQLDatabase_2.getRedditShowTileName(rowId));

            }
        }
        catch (Exception e)
        {
            Log.d("DXITag", "96: " + e);
        }
        
        setNextFocusLeftRightUpDownAllRowsMaster();
    }

    public void addRow(int rowID, int tileID, int isItLoadTile, String rowName, String imageType, String imageSrc
            , String imageResourceID, int color, String onClickAction,int rowHeight, int channelIconHeight
            , String rowSpacing, String centerRow,int isChannelLogeHidden,String wallPaper,String wallPaperName, String wallPaperBytes,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName){
        // rowID 0 means a new row: it is created in the database, its new id and channel tile id
        // are read back, and the flag triggers a layout and focus refresh at the end.
        int actioneIsAddRow=0;
        if (rowID==0){
            actioneIsAddRow=1;
            String imageResourcename = HomeActivityHelper.getImageResourceName(getApplicationContext(),imageSrc,imageResourceID,imageType);
            // The new row's order is one past the highest, so it is placed after existing rows.
            SQLDatabase_2.CreateRow(rowName,imageType,imageSrc,imageResourceID,imageResourcename,color,wallPaper,wallPaperName,wallPaperBytes,onClickAction,rowHeight,channelIconHeight,rowSpacing,centerRow,isChannelLogeHidden,(int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1),rowType,subredditname,RedditNoOfResults_str,RedditOrderBy_str,showTileName,getApplicationContext());
            rowID = SQLDatabase.getLastInsertedID("tblrow");
            tileID = SQLDatabase_2.getTileIdForRow(rowID) ;
        }

        // Hierarchy built here: RowParentWithSectionTitle (vertical) holds the section title and
        // RowParent (horizontal); RowParent holds IconAndRowNameContainer and either the reddit
        // TilesContainer or a HorizontalScrollView holding TileAndAddSaveButtonContainer, which
        // holds TilesContainer and AddAndSaveContainer. Each carries a tag of the row id plus its
        // name.
        LinearLayout RowParentWithSectionTitle= new LinearLayout(this);
        RowParentWithSectionTitle.setOrientation(LinearLayout.VERTICAL);
        RowParentWithSectionTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        RowParentWithSectionTitle.setTag(Integer.toString(rowID)+"RowParentWithSectionTitle");

        LinearLayout RowParent= new LinearLayout(this);

        RowParent.setOrientation(LinearLayout.HORIZONTAL);
        RowParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        RowParent.setTag(Integer.toString(rowID)+"RowParent");
        if (rowID!=-1) {
            RowParent.setFocusable(false);
            // Spacing is "top,bottom"; the add row (-1) gets no spacing.
            String values[] = SQLDatabase_2.getRowSpacing(rowID).split(",");
            RowParentWithSectionTitle.setPadding(0,Integer.parseInt(values[0]),0,Integer.parseInt(values[1]));
        }

        RowParent.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));

        // The add row is kept in addRowLinearLayout and shown only in edit mode;
        // openCloseEditLayout toggles it.
        if (rowID==-1){
            addRowLinearLayout=RowParent;
            if (EditModeEnabled==0){
                RowParent.setVisibility(View.GONE);
            }else{
                RowParent.setVisibility(View.VISIBLE);
            }
        }

        TextView channelName = new TextView(this);
        channelName.setLines(1);                                         //single line, truncated with an ellipsis
        channelName.setEllipsize(TextUtils.TruncateAt.END);
        channelName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        channelName.setGravity(Gravity.LEFT);

        configureChannelNameFont(channelName);
        channelName.setText(SQLDatabase_2.getRowName(rowID));
        channelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
        channelName.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
        channelName.setTag(Integer.toString(rowID)+"rowSectionTitle");
        channelName.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));

        // The section title only shows for hide code 5.
        if (SQLDatabase_2.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowID)==5){
            channelName.setVisibility(View.VISIBLE);
        }else{
            channelName.setVisibility(View.GONE);
        }

        centerRow(RowParent,channelName,rowID);

        RowParentWithSectionTitle.addView(channelName);


        //        <ImageButton~~~~~~~~~~
        LinearLayout IconAndRowNameContainer = new LinearLayout(this);

        // ShowChannelNameUnderneathImage 1 stacks the name under the icon; otherwise they sit side
        // by side.
        if (prefs.getInt("ShowChannelNameUnderneathImage")==1){
            IconAndRowNameContainer.setOrientation(LinearLayout.VERTICAL);
        }else{
            IconAndRowNameContainer.setOrientation(LinearLayout.HORIZONTAL);

        }
        IconAndRowNameContainer.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels for this display.
        int endPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        IconAndRowNameContainer.setPadding(0,0,endPadding,0);
        LinearLayout.LayoutParams RowAndImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RowAndImageParams.gravity = Gravity.CENTER;
        IconAndRowNameContainer.setLayoutParams(RowAndImageParams);
        IconAndRowNameContainer.setTag(Integer.toString(rowID)+"IconAndRowNameContainer");
        IconAndRowNameContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
        RowParent.addView(IconAndRowNameContainer);


        ImageButton btn = new ImageButton(getApplicationContext());
        btn.setFocusable(true);

        btn.setAdjustViewBounds(true);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);

        // The channel button's id is the row's channel tile id, which setImageForTileID and
        // editRow rely on. The add row replaces it with a unique id below.
        btn.setId(tileID);
        btn.setTag(Integer.toString(rowID));

        // A view holds one focus listener, so the second call replaces the first and the border is
        // drawn on IconAndRowNameContainer.
        SetOnFocusChangeListener(btn,null);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,SQLDatabase_2.getRowHeight(rowID)-channelIconSizeReductionAmount));


        SetOnFocusChangeListener(btn,IconAndRowNameContainer);


        // The add-row button opens the add row or reddit menu; its id is saved for the focus links
        // of the bottom bar and last row.
        if (rowID==-1){
            btn.setImageResource(R.drawable.addtile);
            btn.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            int leftrightSpace=10;
            int updownspace=7;
            btn.setPadding(leftrightSpace,updownspace,leftrightSpace,updownspace);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addRowOrReddit();
                }
            });
            AddRowButtonID=btn.getId();
        }else{
            setOnclickListnerRowIconClicked(btn);
            setOnLongClickListenerRowIconClicked(btn);
            loadImageforRow(tileID, rowID, btn);
            // Same padding formula as resizeTiles. Example: biggest icon 200, row 150, icon 100
            // give extra 50 and updown 50, so the sides are 25 + 10 + 25 + 7 = 67 and the top and
            // bottom 32.
            int leftrightExtraSpace = SQLDatabase_2.getBiggestChannelIconSizeHeight() - SQLDatabase_2.getRowHeight(rowID);
            int upDownBiggerSpace = SQLDatabase_2.getRowHeight(rowID)-SQLDatabase_2.getChannelIconHeight(rowID);

            btn.setPadding((leftrightExtraSpace/2)+10+(upDownBiggerSpace/2)+7,(upDownBiggerSpace/2)+7,(leftrightExtraSpace/2)+10+(upDownBiggerSpace/2)+7,(upDownBiggerSpace/2)+7);
        }
        btn.setBackgroundResource(0);
        IconAndRowNameContainer.addView(btn);

        TextView iconText = new TextView(this);
        iconText.setLines(1);                                         //single line, truncated with an ellipsis
        iconText.setEllipsize(TextUtils.TruncateAt.END);
        iconText.setPadding(30,0,20,0);
        iconText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (prefs.getInt("ShowChannelNameUnderneathImage")==1){
            iconText.setGravity(Gravity.CENTER);
        }else{
            iconText.setGravity(Gravity.LEFT);
        }


try{
    iconText.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
}catch (Exception e){
    Log.d("DXITag","Exception "+e);
}

        if (rowID==-1){
            iconText.setText("Add row");
            // The "Add row" label shrinks between 8 and 20 sp to fit.
            iconText.setAutoSizeTextTypeUniformWithConfiguration(8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }else{
            int longestChannelName = SQLDatabase_2.getLongestChannelName();
            configureChannelNameFont(iconText);
            iconText.setText(HomeActivityHelper.padRight(SQLDatabase_2.getRowName(rowID), longestChannelName));
            iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
            iconText.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
        }
        // The "rowName" tag lets updateExistingRow find and change this label.
        iconText.setTag(Integer.toString(rowID)+"rowName");
        iconText.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));

        IconAndRowNameContainer.addView(iconText);
//        </ImageButton~~~~~~~~~~

        setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(RowParent, IconAndRowNameContainer, btn, iconText, channelName, rowID);



       // <HorizontalScrollView>

        if (rowType!=null&&rowType.equals("reddit")){
            // Reddit rows get a bare TilesContainer without a scroller or add and save buttons;
            // loadRedditForRow fills it with the feed.
            LinearLayout TilesContainer = new LinearLayout(this);
            TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TilesContainer.setTag(Integer.toString(rowID) + "TilesContainer");
            TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            TilesContainer.setFocusable(false);
            RowParent.addView(TilesContainer);
            loadRedditForRow(rowID,TilesContainer);
        }else {
            // Ordinary rows scroll sideways through their tiles and the add and save buttons.
            HorizontalScrollView tileHorizontalScroller = new HorizontalScrollView(this);
            tileHorizontalScroller.setHorizontalScrollBarEnabled(false);
            tileHorizontalScroller.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            scrollerParams.gravity = Gravity.CENTER;
            RowParent.setLayoutParams(scrollerParams);

            tileHorizontalScroller.setTag(Integer.toString(rowID) + "ScrollViewContainer");
            tileHorizontalScroller.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            tileHorizontalScroller.setFocusable(false);

            RowParent.addView(tileHorizontalScroller);

            LinearLayout horizontalContainerWithAddAndSave = new LinearLayout(this);
            horizontalContainerWithAddAndSave.setOrientation(LinearLayout.HORIZONTAL);
            horizontalContainerWithAddAndSave.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            horizontalContainerWithAddAndSave.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            horizontalContainerWithAddAndSave.setTag(Integer.toString(rowID) + "TileAndAddSaveButtonContainer");
            horizontalContainerWithAddAndSave.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            horizontalContainerWithAddAndSave.setFocusable(false);


            LinearLayout TilesContainer = new LinearLayout(this);
            TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TilesContainer.setTag(Integer.toString(rowID) + "TilesContainer");
            TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
            TilesContainer.setFocusable(false);


            horizontalContainerWithAddAndSave.addView(TilesContainer);



            tileHorizontalScroller.addView(horizontalContainerWithAddAndSave);

            // Only stored rows load tiles; a new row and the add row start empty.
            if (isItLoadTile == 1)
                loadTilesForRow(Integer.toString(rowID), TilesContainer, 0);

            // The add row (-1) gets no add and save buttons.
            if (rowID != -1) {

                LinearLayout AddAndSaveContainer = new LinearLayout(this);
                AddAndSaveContainer.setOrientation(LinearLayout.HORIZONTAL);
                AddAndSaveContainer.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams RowAndImageParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RowAndImageParams2.gravity = Gravity.CENTER;
                AddAndSaveContainer.setLayoutParams(RowAndImageParams2);
                AddAndSaveContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                AddAndSaveContainer.setTag(Integer.toString(rowID) + "AddAndSaveContainer");
                // The add and save buttons show only in edit mode; openCloseEditLayout updates
                // them later.
                if (EditModeEnabled == 0) {
                    AddAndSaveContainer.setVisibility(View.GONE);
                } else {
                    AddAndSaveContainer.setVisibility(View.VISIBLE);
                }


                //Add button
                ImageButton btn1 = new ImageButton(getApplicationContext());
                btn1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowID)));
                btn1.setImageResource(R.drawable.addtile);
                btn1.setBackgroundResource(0);
                btn1.setPadding(5,0,5,0);
                btn1.setFocusable(true);
                btn1.setAdjustViewBounds(true);
                btn1.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(btn1, null);
                btn1.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                btn1.setTag(Integer.toString(rowID));
                // The add button opens the add-item menu for the row in its tag.
                OnClickListener_AddTileOrCustomAction(btn1);
                AddAndSaveContainer.addView(btn1);
                btn1.requestFocus();

                //save button
                ImageButton btn2 = new ImageButton(getApplicationContext());
                btn2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowID)));
                btn2.setImageResource(R.drawable.savelayout);
                btn2.setBackgroundResource(0);
                btn2.setFocusable(true);
                // The save button starts hidden, is shown on leanback devices and is hidden again
                // when the device does not support TV channels.
                btn2.setVisibility(View.GONE);
                btn2.setAdjustViewBounds(true);
                btn2.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(btn2, null);
                btn2.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                btn2.setTag(Integer.toString(rowID));
                OnClickListener_SaveRow(btn2);
                AddAndSaveContainer.addView(btn2);


                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                    btn2.setVisibility(View.VISIBLE);
                }


                if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())){
                    AddAndSaveContainer.getChildAt(1).setVisibility(View.GONE);

                }

                horizontalContainerWithAddAndSave.addView(AddAndSaveContainer);
            }

        }
        RowParentWithSectionTitle.addView(RowParent);
        // Inserted before the container's last child, so that child stays at the bottom.
        mainAppsContainer.addView(RowParentWithSectionTitle, mainAppsContainer.getChildCount() - 1);


        //START IT IS AN ADD ROW TRIGGERED - RESIZE TILES/setNextFocusLeftRightUpDownAllRowsMaster/setNextFocusForBottomBarIcons

        if (actioneIsAddRow==1){


            // Only after creating a row: the refresh icon may need to appear, every row is laid
            // out again because the biggest icon and longest name may have changed, and D-pad
            // focus is rewired.
            setNextFocusForBottomBarIcons();
            resizeTiles(-1, 0);
            setNextFocusLeftRightUpDownAllRowsMaster();
        }

        //END IT IS AN ADD ROW TRIGGERED - RESIZE TILES/setNextFocusLeftRightUpDownAllRowsMaster/setNextFocusForBottomBarIcons

    }

    // Applies the chosen channel name font from assets (monospace by default) and a dark drop shadow
    private void configureChannelNameFont(TextView textView) {
        try {
            Typeface channelNameTypeface = Typeface.MONOSPACE;
            // A font name other than empty or "Default" is loaded from "fonts/<name>.ttf" in
            // assets. If the file is missing the catch leaves the TextView's typeface and shadow
            // as they were.
            if (SQLDatabase_2.getParamValue("ChannelNameFont") != null
                    && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("")
                    && !SQLDatabase_2.getParamValue("ChannelNameFont").equals("Default")) {
                channelNameTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getParamValue("ChannelNameFont") + ".ttf");
            }
            textView.setTypeface(channelNameTypeface);
            textView.setShadowLayer(1.2f, -1f, 1f, Color.BLACK);
        } catch (Exception e) {
        }
    }

    public void refreshAllRedditRows(View view) {
        // Within two minutes of the last refresh nothing happens. For example a last refresh at
        // 10:00:30 and a call at 10:02:10 differ by 100 s, which rounds down to 1 minute, so no
        // reload runs.
        int refreshIntervalMinutes=2;//reddit rows are refreshed at most once every 2 minutes
        DateFormat formatterDateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date rightNow = new Date();
        Date dateTimeLastRedditRefreshed=null;
        // A missing or unparsable stored time leaves the date null, which counts as due.
        try{
            dateTimeLastRedditRefreshed=formatterDateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
        }catch (Exception e){
        }
        try {
            if (dateTimeLastRedditRefreshed == null || (minutesDifference(rightNow, dateTimeLastRedditRefreshed) >= refreshIntervalMinutes)) {
                // The time is stored before reloading, so a failing reload does not cause a retry
                // on every call within the interval.
                prefs.putStringInPreferences(formatterDateFormat.format(rightNow), "dateTimeLastRedditRefreshed");
                ArrayList RowValues_AL = HomeActivityHelper.GetValues("redditRows", -1, SQLDatabase_2, 0);
                int RowValues_AL_Size = RowValues_AL.size();
                for (int x = 0; x < RowValues_AL_Size; x++) {
                    int rowid = Integer.parseInt(RowValues_AL.get(x).toString());
                    loadRedditForRow(rowid, null);
                }
            }
        }catch (Exception e){

        }
    }


    private void loadRedditForRow(int rowID,LinearLayout Tiles) {
        // A null container is looked up by tag; the old feed is removed and a new feed view is
        // built from the row's subreddit, result count and order settings.
        if (Tiles==null)
            Tiles = root.findViewWithTag(rowID+"TilesContainer");

        Tiles.removeAllViews();
        GetReddit getReddit=new GetReddit(getApplicationContext(),HomeActivity.this,Integer.toString(rowID),SQLDatabase_2.getSubredditname(rowID),SQLDatabase_2.getRedditNoOfResults(rowID),SQLDatabase_2.getRedditOrderBy(rowID));
        Tiles.addView(getReddit.getRecyclerView());
    }

    public void loadTilesForRow(String rowID, LinearLayout Tiles, int doILoadUrl) {


        // Builds every stored tile of a row. Because tile ids are passed, addWidget and addTile
        // skip creation and the placeholder "null" arguments are not read. doILoadUrl is not read
        // here.
        ArrayList RowValues_AL = HomeActivityHelper.GetValues("tbltile", Integer.parseInt(rowID), SQLDatabase_2,0);
        int RowValues_AL_Size = RowValues_AL.size();

        if (Tiles==null)
            Tiles = root.findViewWithTag(rowID+"TilesContainer");

        for (int x = 0; x < RowValues_AL_Size;x++) {
            int TileID=Integer.parseInt(RowValues_AL.get(x).toString());
            SQLDatabase_2.setTileLoaded(TileID);
            // Any image type containing "widget" goes to addWidget, which covers "widget",
            // "clockwidget", "clockwidgetwithdate" and types starting with "Analogclockwidget-".
            if(SQLDatabase_2.getImageType(TileID)!=null&&SQLDatabase_2.getImageType(TileID).contains("widget"))
                addWidget(rowID,"null",SQLDatabase_2.getImageType(TileID),0,null,TileID,Tiles,null,null,null,null);
            else
                addTile(rowID,"null","null","null",null,0,"null",TileID,Tiles,0,0,0,null,null,null,null,null,null,1,null,null);

        }

    }


    public void addRowOrReddit() {

        // Menu "15" asks whether to add an ordinary row or a reddit row.
        int layoutId = R.id.left_of_screen_fragment_placeholder_33;
        popBackStack(0, 1, 0);
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        bundle.putString("whichMenu", "15");
        optionsFragment.setArguments(bundle);
        fragmentTransaction.replace(layoutId, optionsFragment);
        fragmentTransaction.addToBackStack("OptionsFragment");
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void add_or_editRowFragment(String rowId, String tileId, String rowType) {
        // The row editor opens in the left placeholder_40 area with the row id, tile id and row
        // type.
        int layoutId = R.id.left_of_screen_fragment_placeholder_40;
        popBackStack(0, 1, 0);
        CreateEditRowFragment createEditRowFragment = new CreateEditRowFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        bundle.putString("rowID", rowId);
        bundle.putString("tileID", tileId);
        bundle.putString("rowType", rowType);
        createEditRowFragment.setArguments(bundle);
        fragmentTransaction.replace(layoutId, createEditRowFragment);
        fragmentTransaction.addToBackStack("add_or_editRowFragment");
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }



    public void CreateIconOrTileFromWhat_Fragment(int IsTile_0__IsChannelIcon_1__IsProfileImage_2, String rowID, String tileID,String tileDimension,int createSpecificSize) {
        int layoutId = R.id.center_of_screen_fragment_placeholder_40;
        // Skipped when an OptionsFragment is already on top. popBackStack(1, 2, 0) only pops when
        // more than one fragment is open and leaves focus blocked.
        if (isFragmentAlreadyOpen(1) == false) {
            popBackStack(1, 2, 0);
            OptionsFragment makeNewTileSelection = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            bundle.putString("rowID", rowID);
            bundle.putString("tileID", tileID);
            bundle.putString("tileDimension", tileDimension);
            bundle.putInt("IsTile_0__IsChannelIcon_1__IsProfileImage_2",IsTile_0__IsChannelIcon_1__IsProfileImage_2);
            // Menu "5" serves channel icons, "20" profile images and "6" tiles.
            if (IsTile_0__IsChannelIcon_1__IsProfileImage_2==1){
                bundle.putString("whichMenu", "5");
            }else if (IsTile_0__IsChannelIcon_1__IsProfileImage_2==2){
                bundle.putString("whichMenu", "20");

            }else{
                bundle.putString("whichMenu", "6");
            }
            bundle.putInt("createSpecificSizeTile",createSpecificSize);
            makeNewTileSelection.setArguments(bundle);
            fragmentTransaction.replace(layoutId, makeNewTileSelection);
            fragmentTransaction.addToBackStack("CreateIconOrTileFromWhat_Fragment");
            FOCUS_BLOCK_DESCENDANTS();
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    public void showRedditFullScreenPreviewFragmentOptions_fragment(String whichMenu) {
        int layoutId = R.id.left_of_screen_fragment_placeholder_33;
        // Skipped when an OptionsFragment is already on top; the menu number comes from the
        // caller.
        if (isFragmentAlreadyOpen(1) == false) {
            popBackStack(1, 2, 0);
            OptionsFragment optionsFragment = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            bundle.putString("whichMenu", whichMenu);

            optionsFragment.setArguments(bundle);
            fragmentTransaction.replace(layoutId, optionsFragment);
            fragmentTransaction.addToBackStack("showRedditFullScreenPreviewFragmentOptions_fragment");
            FOCUS_BLOCK_DESCENDANTS();
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void saveNewRow(String rowName, String imageType, String imageSrc, String imageResourceID, String imageSrcDetail, String settings_FromRow11_RowSelector, int rowHeight, int channelIconHeight, String rowSpacing, String centreRow,int hidechannelicon,String wallPaper,String wallPaperName,String wallPaperBytes,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName) {
        // addRow with id 0 creates the row in the database and on screen, and the new row's
        // channel tile then gets its image.
        popBackStack(0, 1, 0);
        addRow(0, 0, 0, rowName, imageType, imageSrc, imageResourceID,0, settings_FromRow11_RowSelector, rowHeight, channelIconHeight, rowSpacing, centreRow,hidechannelicon,wallPaper,wallPaperName,wallPaperBytes,rowType,subredditname,RedditNoOfResults_str,RedditOrderBy_str,showTileName);
        // addRow stores no icon bytes, so a picked image's bytes are written to the new row's icon here.
        int newRowTileID = SQLDatabase_2.getTileIdForRow(SQLDatabase.getLastInsertedID("tblrow"));
        // getLastInsertedID("tblrow") must still be the row just created, so no other row may be
        // inserted between addRow and these calls.
        SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(newRowTileID, imageSrc, imageSrcDetail, getApplicationContext());
        setImageForTileID(newRowTileID, SQLDatabase.getLastInsertedID("tblrow"), 1);
    }

    public void updateExistingRow(String tileName, int userChosenoptionId, String imageType, String imageSrc, String imageResourceID, String imageSrcDetail, int color
            , String userSelectedChoice, int rowHeight, int channelIconHeight, String rowSpacing, String tileIdTextValue, String rowIdTextValue,String centreRow,int hidechannelicon, String wallPaper, String wallPaperName, String wallPaperBytes,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName) {

        // Writes the edited row and its channel tile in one transaction, then updates the screen.
        // tileIdTextValue is the channel tile's id and rowIdTextValue the row's id, both as text.
        popBackStack(0, 1, 0);

        try {
            SQLDatabase.StartTransaction();
            SQLDatabase_2.UpdateTileName(Integer.parseInt(tileIdTextValue),tileName);
            SQLDatabase_2.UpdateSubredditName(Integer.parseInt(rowIdTextValue),subredditname);
            SQLDatabase_2.UpdateRedditNoOfResults(Integer.parseInt(rowIdTextValue),RedditNoOfResults_str);
            SQLDatabase_2.UpdateRedditOrderBy(Integer.parseInt(rowIdTextValue),RedditOrderBy_str);
            SQLDatabase_2.UpdateRedditShowTileName(Integer.parseInt(rowIdTextValue),showTileName);

            SQLDatabase_2.UpdateRowOnClickAction(Integer.parseInt(tileIdTextValue), userSelectedChoice);
            SQLDatabase_2.UpdateRowHeight(Integer.parseInt(rowIdTextValue), rowHeight);
            SQLDatabase_2.UpdateChannelIconHeight(Integer.parseInt(rowIdTextValue), channelIconHeight);
            SQLDatabase_2.UpdateRowSpacing(Integer.parseInt(rowIdTextValue), rowSpacing);
            SQLDatabase_2.UpdateCenterRow(Integer.parseInt(rowIdTextValue), centreRow);
            SQLDatabase_2.UpdateHideChannelLogo(Integer.parseInt(rowIdTextValue), hidechannelicon);


            // The wallpaper is written only when both wallpaper and its bytes are non-empty.
            if (wallPaperBytes != null && !wallPaperBytes.equals("") && (wallPaper != null) && (wallPaper.length() > 0)) {
                SQLDatabase_2.UpdateWallpaperRow(Integer.parseInt(rowIdTextValue), wallPaper, wallPaperName, wallPaperBytes);
            }


            // userChosenoptionId 1 means a new image was chosen; the image source is written last,
            // as its method name requires.
            if (userChosenoptionId == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileIdTextValue), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileIdTextValue), imageResourceID);
                String imageResourcename = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc,imageResourceID,imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileIdTextValue), imageResourcename);
                SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileIdTextValue), color);
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileIdTextValue), imageSrc,imageSrcDetail,getApplicationContext());
            }

            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingRow " + e);
        }



        // Reloads the channel icon, the feed for reddit rows, the label found by its "rowName" tag
        // and the row's layout.
        setImageForTileID(Integer.parseInt(tileIdTextValue), Integer.parseInt(rowIdTextValue), 1);

        if (rowType.equals("reddit")){
            loadRedditForRow(Integer.parseInt(rowIdTextValue),null);

        }


        TextView channelName = root.findViewWithTag(rowIdTextValue+"rowName");
        channelName.setText(tileName);

        resizeTiles(Integer.parseInt(rowIdTextValue), 0);


    }



    public void setImageForTileID(int id, int rowId, int IsRowOrTileChannelButton_IsRowIsTileIs0) {
        // 1 means id is the channel button's own id; otherwise id is a tile wrapper, whose button,
        // size, name and focus links are refreshed.
        if (IsRowOrTileChannelButton_IsRowIsTileIs0 == 1) {
            loadImageforRow(id, rowId, (ImageButton) findViewById(id));
        } else {

            loadImageforTile(id, rowId, (ImageButton) ((LinearLayout) findViewById(id)).getChildAt(0));
            LinearLayout currTileView = findViewById(id);

            currTileView.setLayoutParams(getTileLinearLayoutParams(id, rowId));
            ((ImageButton) currTileView.getChildAt(0)).setLayoutParams(getTileBtnParams(id, rowId));
            ((TextView) currTileView.getChildAt(1)).setText(SQLDatabase_2.getTileName(id));
            setNextFocusLeftRight(rowId);
        }
    }

    //    quickAdd: 1 = quick add, 2 = quick add then move the tile, 3 = quick add and close the application dialog.
    public void addTile(final String rowID, String tileName, String imageType, String imageSrc, String imageResourceID, int customColor, String tileDimensions, int tileID, final LinearLayout tileLinearLayout, final int quickAdd, int requirePIN, int showTileName, String wallpaperPath, String wallpaperName, String wallpaperBytes, String paddingLeftRight, String contentUri, String imageBytes, int optionFlag, String optionValue1, String optionValue2) {
        // A tile id of 0 creates the tile in the database first. Quick-add modes also add imageSrc
        // as the tile's "app" action and delete the row's TV channel, since the row changed. The
        // built wrapper is vertical, holds the image button and the name, has the tile id as view
        // id and the row id as tag, and is added to the row on the UI thread.
        try {
//            Close the open fragment; mode 3 also closes the application dialog.
            if (quickAdd == 1 || quickAdd == 3) {
                popBackStack(0, 1, 0);
                if (quickAdd == 3) {
                    // The forced second pop closes the application dialog under the first
                    // fragment.
                    popBackStack(0, 1, 1);
                }
            } else {
                popBackStack(0, 1, 0);
            }
//            A tileID of 0 means the tile still has to be created in the database.
            if (tileID == 0) {
                String imageResourceName = null;
                if (imageType != null) {
                    imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc, imageResourceID, imageType);
                }

                SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, null, paddingLeftRight, null, null, null, wallpaperPath, wallpaperName, wallpaperBytes, imageType, imageSrc, imageResourceID, imageResourceName, customColor, tileDimensions, requirePIN, showTileName, getApplicationContext(), contentUri, imageBytes);
//                Fetch the ID of the tile that was just inserted.
                 tileID = SQLDatabase.getLastInsertedID("tbltile");
//                Point the temporary tile entries at the new tile ID.
                 SQLDatabase_2.updateTempTilesToNewTileID(tileID);
//                In the quick add modes the app is added as the tile's action straight away.
                if (quickAdd == 1 || quickAdd == 2 || quickAdd == 3) {
                    // imageSrc is passed as the app value of the new tile's action.
                    SQLDatabase.addAppActionToTile__OR__addParamToDB(tileID, "app", imageSrc, null);
                    deleteChannelRowAsChangesHaveBeenMade(Integer.parseInt(rowID));
                }
            }
//            Set the tile attributes
            final LinearLayout tile = new LinearLayout(this);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            tile.setLayoutParams(getTileLinearLayoutParams(tileID, Integer.parseInt(rowID)));
            tile.setFocusable(true);
            tile.setClickable(true);
            // The view id equals the tile id and the tag holds the row id; resizeTiles, the focus
            // wiring and the click listeners read both.
            tile.setId(tileID);
            tile.setTag(rowID);
            SetOnFocusChangeListenerForTilesLinearLayout(tile);
            setOnclickListner(tile);
            setOnLongClickListner(tile);

//            Creating the image button
            ImageButton tileBtn = new ImageButton(getApplicationContext());
            tileBtn.setFocusable(true);
            tileBtn.setLayoutParams(getTileBtnParams(tileID, Integer.parseInt(rowID)));
            tileBtn.setAdjustViewBounds(true);
            tileBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            tileBtn.setPadding(5, 5, 5, 5);
            // The button does not take clicks, so clicks reach the wrapper's listeners.
            tileBtn.setClickable(false);
//            The tag records which row the tile belongs to.
            tileBtn.setTag(rowID);
            loadImageforTile(tileID, Integer.parseInt(rowID), tileBtn);
//        Setting the button background to transparent
            tileBtn.setBackgroundColor(Color.TRANSPARENT);

//        Adding the button to the linear layout
            tile.addView(tileBtn);
//      Creating the TextView, setting the attributes
            TextView tileTextView = new TextView(this);
            tileTextView.setLines(1);
            tileTextView.setPadding(5, 5, 5, 0);
            tileTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tileTextView.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
            tileTextView.setGravity(Gravity.CENTER);
            tileTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(SQLDatabase_2));
            tileTextView.setShadowLayer(1.2f, -1f, 1f, Color.BLACK);
            tileTextView.setText(SQLDatabase_2.getTileName(tileID));
            tileTextView.setClickable(false);
            // INVISIBLE keeps the name's space. It becomes GONE when this tile's flag is 0 and no
            // tile in the row shows a name, and VISIBLE when the flag is 2.
            tileTextView.setVisibility(View.INVISIBLE);
            // A repeat limit of -1 scrolls the marquee without end.
            tileTextView.setMarqueeRepeatLimit(-1);
            tileTextView.setHorizontallyScrolling(true);
            tileTextView.setSingleLine();
            tileTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            if (SQLDatabase_2.getShowTileName(tileID) == 0 && SQLDatabase_2.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(rowID)) == 0) {
                tileTextView.setVisibility(View.GONE);
            } else if (SQLDatabase_2.getShowTileName(tileID) == 2) {
                tileTextView.setVisibility(View.VISIBLE);
            }
            tile.addView(tileTextView);
            final int finalTileID = tileID;
//  Add the tile to its row on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loadTilesForRow passes its container; otherwise the row's container is found
                    // by tag.
                    if (tileLinearLayout != null) {
                        tileLinearLayout.addView(tile);
                    } else {
                        LinearLayout tilesLayout;
                        tilesLayout = root.findViewWithTag(rowID + "TilesContainer");
                        tilesLayout.addView(tile);
                    }
                    setNextFocusLeftRight(Integer.parseInt(rowID));
                    // Quick adds move focus to the new tile, and mode 2 opens the move screen for
                    // it.
                    if (quickAdd == 1 || quickAdd == 2 || quickAdd == 3) {
                        ViewParent parent = tile.getParent();
                        parent.requestChildFocus(tile, tile);
                    }
                    if (quickAdd == 2) {
                        moveTileOrRow(String.valueOf(finalTileID), rowID, 2);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("DXITag", "WENT WRONG " + e);
        }
    }


    private ViewGroup.LayoutParams getTileBtnParams(int tileID, int rowID) {
        // "rectangle" tiles are 1.76 times as wide as tall; others are square. For example a row
        // height of 150 gives 264 × 150 or 150 × 150.
        if (SQLDatabase_2.getTileDimensions(tileID) != null && SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            return new LinearLayout.LayoutParams(
                    (int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), SQLDatabase_2.getRowHeight(rowID));
        } else {
            return new LinearLayout.LayoutParams(
                    SQLDatabase_2.getRowHeight(rowID), SQLDatabase_2.getRowHeight(rowID));
        }
    }

    private ViewGroup.LayoutParams getTileLinearLayoutParams(int tileID, int rowID) {
        LinearLayout.LayoutParams params;
        // Same widths as the button, with the height left to the content so the name fits under
        // the image.
        if (SQLDatabase_2.getTileDimensions(tileID) != null && SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            params = new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(
                    SQLDatabase_2.getRowHeight(rowID), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The stored "left,right" padding becomes the tile's margins.
        if (SQLDatabase_2.getPaddingLeftRight(tileID) != null) {
            String padding = SQLDatabase_2.getPaddingLeftRight(tileID);
            String[] paddingArray = padding.split(",");
            params.setMargins(Integer.parseInt(paddingArray[0]), 0, Integer.parseInt(paddingArray[1]), 0);
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void loadImageforRow(int tileID, int rowID, final ImageButton tileBtn) {

        String imageSource;
        // Channel icons load square, sized to the row's icon height.
        int width = SQLDatabase_2.getChannelIconHeight(rowID);
        int height = SQLDatabase_2.getChannelIconHeight(rowID);

        // A stored ".gif" path that is not a URL loads from its path so it can animate; other URLs
        // load from the URL; everything else loads from the stored image bytes. Uppercasing makes
        // the match case-insensitive, so "Cat.gif" matches.
        if (!SQLDatabase_2.getImageType(tileID).equals("url") && !SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF")) {
            imageSource = SQLDatabase_2.getImageBytes(tileID);
        } else {
            imageSource = SQLDatabase_2.getImageOrWidgetSrc(tileID);
        }

//        Local GIFs are loaded as animated GIFs, everything else is loaded normally with Glide.
        if (SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF") && (!SQLDatabase_2.getImageType(tileID).equals("url"))) {
            // The current time as signature gives every load a new cache key, so a changed image
            // is not served from an older cache entry.
            Glide.with(getApplicationContext()).asGif().load(imageSource)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).apply(new RequestOptions()
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .skipMemoryCache(true)
                            .override(width, height)
                            .placeholder(R.drawable.ic_launcher360_round)
                            .error(R.drawable.ic_launcher360_round).centerCrop())
                    .into(new CustomTarget<GifDrawable>() {


                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            // The GIF is started by hand, because a custom target does not start
                            // it.
                            tileBtn.setImageDrawable(resource);
                            resource.start();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Toast.makeText(HomeActivity.this, "Unable to load row GIF image", Toast.LENGTH_SHORT).show();
                            tileBtn.setImageResource(R.drawable.ic_launcher360_round);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            // The listener returns false in both callbacks, so Glide handles the placeholder,
            // error image and display itself.
            Glide.with(getApplicationContext()).load(imageSource).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions()
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .skipMemoryCache(true)
                    .override(width, height)
                    .placeholder(R.drawable.ic_launcher360_round)
                    .error(R.drawable.ic_launcher360_round).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(tileBtn);

        }
    }

    private void loadImageforTile(int tileID, int rowID, final ImageButton tileBtn) {
        // Tiles load from their stored bytes at the tile's size: the row height, times 1.76 in
        // width for rectangles.
        int heightForTile = SQLDatabase_2.getRowHeight(rowID);
        int widthForTile = SQLDatabase_2.getRowHeight(rowID);
//            Rectangle tiles are wider than square tiles
        if ("rectangle".equals(SQLDatabase_2.getTileDimensions(tileID))) {
            widthForTile = (int) (SQLDatabase_2.getRowHeight(rowID) * 1.76);
        }
        final String imageSource = SQLDatabase_2.getImageBytes(tileID);
        // A thumbnail at a tenth of the size shows first; corners are rounded by roundTileCorners
        // + 1.
        Glide.with(getApplicationContext()).load(imageSource).thumbnail(.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .override(widthForTile, heightForTile)
                        .placeholder(R.drawable.ic_launcher360_transparrent)
                        .centerCrop().transform(new RoundedCorners(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1))).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), "Glide was unable to load image: " + e, Toast.LENGTH_SHORT).show();
                Log.d("DXITag", "Glide unable " + e);
                // On failure the tile shows the drawable built by
                // ReturnTileButtonStates.loadAppIcons from the tile's settings. Returning true
                // tells Glide the failure is handled, so it does not set its own error image.
                tileBtn.setImageDrawable(ReturnTileButtonStates.loadAppIcons(SQLDatabase_2.getShowTileName(tileID), SQLDatabase_2.getParamValueInt("roundTileCorners"),
                        SQLDatabase_2.getTileName(tileID), SQLDatabase_2.getParamValue("TileBorderColor"), SQLDatabase_2.getImageOrWidgetSrc(tileID), SQLDatabase_2.getImageResourceID(tileID), SQLDatabase_2.getImageResourceName(tileID), SQLDatabase_2.getCustomColor(tileID), SQLDatabase_2.getImageType(tileID),
                        SQLDatabase_2.getTileDimensions(tileID), getApplicationContext(), SQLDatabase_2.getRowForTileId(tileID), SQLDatabase_2.getImageBytes(tileID)));
                return true;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Applies only when playGifOnFocusOnly is 1, the result is animatable and the
                // source is a ".gif".
                if (SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 1 && (resource instanceof Animatable) && SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

// Wait briefly, then stop the GIF as soon as it starts so it only plays when the tile is focused.
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            try {
                                while (!((Animatable) resource).isRunning()) {
                                }
                                ((Animatable) resource).stop();
                            } catch (Exception e) {
                            }


                        }
                    }).start();
                }

                // Returning false lets Glide put the drawable into the button.
                return false;
            }
        }).into(tileBtn);
    }

    public LinearLayout.LayoutParams TileMarginParams(int tileID) {
//          Returns the layout parameters of a tile with its left and right margins applied.
        View tile = findViewById(tileID);
        // Reuses the tile's current params object, so width and height set before this call are
        // kept. Null padding resets both margins to 0. The tile view must already exist.
        LinearLayout.LayoutParams tileLinearLayout = (LinearLayout.LayoutParams) tile.getLayoutParams();
//         Getting values from Database
        if (SQLDatabase_2.getPaddingLeftRight(tileID) != null) {
            String padding = SQLDatabase_2.getPaddingLeftRight(tileID);
            String[] paddingArray = padding.split(",");
            tileLinearLayout.setMargins(Integer.parseInt(paddingArray[0]), 0, Integer.parseInt(paddingArray[1]), 0);
        } else {
            tileLinearLayout.setMargins(0, 0, 0, 0);
        }
        return tileLinearLayout;
    }



//    Saves the edited tile settings to the database and reloads the tile image.
    public void updateExistingTile(String rowID, String tileName, int changedImage, String imageType, String imageSrc, String imageResourceID, String imageBytes, int customColor, String tileDimensions, String tileID, int requirePIN, int showTileName, String paddingLeftRightStartEndOfTile, String wallpaperPath, String wallpaperName, String wallpaperBytes) {
        // Writes all tile fields in one transaction, then reloads the tile's image, size, name and
        // focus links.
        popBackStack(0, 1, 0);
        try {
            SQLDatabase.StartTransaction();
                SQLDatabase_2.UpdateTileName(Integer.parseInt(tileID), tileName);
            // changedImage 1 means a new image was chosen; the image source is written last, as
            // its method name requires.
            if (changedImage == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileID), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileID), imageResourceID);
                String imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc, imageResourceID, imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileID), imageResourceName);
                SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
                SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID), tileDimensions);
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileID), imageSrc, imageBytes, getApplicationContext());

            }
            // Colour and dimensions are written again so they are saved even when the image did
            // not change.
            SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
            SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID), tileDimensions);
            SQLDatabase_2.UpdateRequirePIN(Integer.parseInt(tileID), requirePIN);
            SQLDatabase_2.UpdateShowTileName(Integer.parseInt(tileID), showTileName);
            SQLDatabase_2.UpdatePaddingLeftRight(Integer.parseInt(tileID), paddingLeftRightStartEndOfTile);
//                The wallpaper is only updated when both wallpaper bytes and a wallpaper path are given.
            if (wallpaperBytes != null && !wallpaperBytes.equals("") && wallpaperPath != null && wallpaperPath.length() > 0) {
                SQLDatabase_2.UpdateWallpaperTile(Integer.parseInt(tileID), wallpaperPath, wallpaperName, wallpaperBytes);
            }
            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingTile " + e);
        }

        setImageForTileID(Integer.parseInt(tileID), Integer.parseInt(rowID), 0);
    }



    public void OnClickListener_AddTileOrCustomAction(final ImageButton addTileBtn) {
        // The row id comes from the button's tag, set in addRow.
        addTileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_LastFocusedItem = v.getId();
                String rowID = v.getTag().toString();
                addItemToRow(rowID);
            }
        });
    }

    public void addItemToRow(String rowID) {
        // Menu "1" lists what can be added to the row.
        popBackStack(0, 1, 0);
//Open the options fragment for adding an item to the row.
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle args = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        args.putString("rowID", rowID);
        args.putString("whichMenu", "1");
        optionsFragment.setArguments(args);
        fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, optionsFragment);
        fragmentTransaction.addToBackStack("OptionsFragment");

        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }


    public static void updatep_LastFocusedItem(int lastItem) {
        p_LastFocusedItem = lastItem;
    }


    public void OnClickListener_SaveRow(ImageButton btn) {
        // Requires at least one non-widget tile. It creates the row's TV channel, then asks the
        // system to make it browsable using the channel id saved for the row. A missing handler
        // activity is ignored; any other failure shows the compatibility toast.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rowID = v.getTag().toString();
                Long numberOfTiles = SQLDatabase_2.getNumberOfTilesOnRowWithoutWidgets(Integer.parseInt(rowID));
                if (numberOfTiles == 0) {
                    Toast.makeText(getApplicationContext(), "You need to add some tiles", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        Channels.CreateChannel(getApplicationContext(), v.getTag().toString());
                        Intent intent = new Intent(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE);
                        intent.putExtra(TvContract.EXTRA_CHANNEL_ID, Long.parseLong(SQLDatabase_2.getChannelID(Integer.parseInt(rowID))));
                        try {
                            startActivityForResult(intent, MAKE_BROWSABLE_REQUEST_CODE);
                        } catch (ActivityNotFoundException e) {
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "This function is only compatible with devices running Google's TV Launcher (AKA Leanback Launcher)\n" +
                                "Some images are also known to cause this error.", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });
    }


    public void setOnclickListner(final View tile) {
        // A click on a tile records it for focus return.
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_LastFocusedItem = v.getId();
                // Gives focus to the tile in touch mode too, so a touch behaves like a D-pad
                // select.
                v.requestFocusFromTouch();
                // Edit mode opens the tile menu; otherwise the tile's action runs, behind a PIN
                // prompt when the tile needs one.
                if (EditModeEnabled == 1) {
                    openEditOptionsMenuForTiles_MaybeShowPopup(v);
                } else {
                    checkIfPINRequiredOpenAction(4, 0, v.getId());
                }
            }
        });

    }


    private void openEditOptionsMenuForTiles_MaybeShowPopup(final View v) {
        final int tileID = v.getId();
        final int rowID = Integer.parseInt(v.getTag().toString());
        // A tile with exactly one item that is an installed package gets a popup with App info and
        // Edit; any other tile goes straight to the edit menu.
        final ArrayList TileItems = HomeActivityHelper.GetValues("tbltile_item", tileID, SQLDatabase_2, 0);
        if (TileItems.size() == 1 && HomeActivityHelper.isPackageInstalled((String) TileItems.get(0), getPackageManager())) {
            // For name flags 1 and 2 the name is shown while the popup is open.
            if (SQLDatabase_2.getShowTileName(tileID) == 1 || SQLDatabase_2.getShowTileName(tileID) == 2) {
                TextView TileName = (TextView) ((ViewGroup) v).getChildAt(1);
                TileName.setVisibility(View.VISIBLE);
            }
            ContextThemeWrapper wrapper1 = new ContextThemeWrapper(getApplicationContext(), R.style.CustomPopupTheme);
            PopupMenu popup = new PopupMenu(wrapper1, v, Gravity.LEFT);
            {
                // Dismissing the popup returns focus to the tile.
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        v.requestFocus();
                    }
                });
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_popup_edit_tile_widget, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int itemId = item.getItemId();
                        // The one-off focus flag stops the onResume after App info from moving
                        // focus to the first tile.
                        if (itemId == R.id.app_info) {
//                                Temporarily stop the first tile from taking focus.
                            tempDisableFocusFirstTile = 1;
                            try {
                                //Open the specific App Info page:
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + (String) TileItems.get(0)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
//                            Fall back to the list of applications when the App Info page is not available
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        } else if (itemId == R.id.edit) {
                            openEditOptionsMenuForTiles(tileID, rowID);
                        }
                        return true;
                    }
                });
            }
        } else {
            // No popup for this tile, so the tile options menu opens directly.
            openEditOptionsMenuForTiles(tileID, rowID);
        }

    }

    public void openEditOptionsMenuForTiles(final int tileID, final int rowID)
    {
        popBackStack(0,1,0);//clear back stack

        final OptionsFragment f = new OptionsFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("tileID",String.valueOf(tileID));
        bundle.putString("rowID",String.valueOf(rowID));
        // Menu "2" is the tile options menu; the back stack name includes the tile id.
        bundle.putString("whichMenu", "2");
        f.setArguments(bundle);
        ft.replace(R.id.left_of_screen_fragment_placeholder_33, f);
        ft.addToBackStack("OptionsFragment"+tileID);
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void setOnLongClickListner(View v)
    {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                // Recorded before the check, so focus returns here after a menu closes.
                p_LastFocusedItem = v.getId();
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
                // The same check as in editRow: row menus open when long clicks are allowed or in
                // edit mode.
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
                // Returning true consumes the long click even when the menu does not open.
                if(prefs.getInt("disable_long_click_on_tiles") == 0 || EditModeEnabled ==1)
                {
                    editRow(String.valueOf(v.getTag()),String.valueOf(v.getId()));
                }
                return true;
            }

        });
    }

    public void editRow(String p_rowID, String tileID)
    {
        // Menu "4" is the row options menu, opened with the row id from the button's tag and the
        // channel tile id.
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
        // Parse and format must use this same pattern, since the put below writes what the parse
        // reads back. hh with aa is 12-hour time plus the AM/PM marker. A missing or unparsable
        // stored value leaves dateLastChanged null, which counts as due.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date dateLastChanged = null;
        Date dateToday = new Date();

        try{dateLastChanged = dateFormat.parse(prefs.getString("dateTimeLastWallpaperChanged"));}
        catch (Exception e){}

        // The cycle length comes from the WallpaperCycleTime name. For example with 30 minutes and
        // the last change 40 minutes ago, the next wallpaper is selected and the time is stored.
        int minutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("WallpaperCycleTime"));

        if (dateLastChanged == null || minutesDifference(dateToday, dateLastChanged) >= minutes)
        {
            // Advances the profile's selected wallpaper in the database; the caller then reads it
            // through getIsLoadedWallpaperForBackground.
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

        // Reads the same stored time as refreshAllRedditRows, which also applies its own
        // two-minute minimum. For example a one-minute cycle still refreshes at most every two
        // minutes.
        int minutes = HomeActivityHelper.getMinutesFromStringName(SQLDatabase_2.getParamValue("RedditRefreshCycleTime"));

        if (dateLastChanged == null || minutesDifference(dateToday, dateLastChanged) >= minutes)
        {
            refreshAllRedditRows(null);
        }

    }

    private int minutesDifference(Date currentDate, Date oldDate)
    {
        // Returns whole minutes between the two times, rounded down and without sign. For example
        // 90 s gives 1, and a stored time in the future also counts as elapsed.
        if(oldDate == null)
        {
            return 100000;//no previous date, treat as long ago
        }

        return (int) Math.abs((currentDate.getTime() - oldDate.getTime()) / (1000 * 60));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without an intent are ignored entirely, including the cancel cleanup below.
        if (data == null){return;}

        if(resultCode == RESULT_OK)
        {
            // The configure activity finished; the widget id in the result is saved as a tile.
            if (requestCode == REQUEST_CREATE_APPWIDGET)
            {
                CreateWidgetAndSaveToDB(data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            }
            // 1111 is the request code of openAppSettings. Each int extra set to 1 by the settings
            // screen triggers its own update, then the bottom bar is restyled and all rows are
            // laid out again.
            if (requestCode == 1111)
            {
                //wallpaper
                if(data.getIntExtra("int_wallpaperChanged",0) == 1)
                {
                    // Clearing the current path makes the next wallpaper load even if its path
                    // matches.
                    HomeActivity.currentWallpaper = "";//reset current wallpaper to force it to be refreshed
                    SQLDatabase_2.getSetNextWallpaperID();
                    setBackgroundImageWallpaperOnLaunchForLeanback(0, 0, 0);
                }


                //tile round edge
                if(data.getIntExtra("int_tileRoundEdgesChanged",0) == 1) {switchProfileORLoadDefault(0,0);}

                //hidden apps
                if(data.getIntExtra("hide_apps",0) == 1) {addAppsToTile("-2", "-2");}

                // Opens the app-icon picker in export mode with no row.
                if(data.getIntExtra("export_icon_to_image",0) == 1) {createTileFromApplicationIconFragment(null,0,1,0,2);}

                if(data.getIntExtra("reset_default_launcher",0) == 1) {resetPreferedLauncher();}

                apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();
                resizeTiles(-1, 0);

            }
            if (requestCode == REQUEST_PICK_APPWIDGET)
            {
                // The picker returned a chosen widget id; it goes through configuration before
                // saving.
                ConfigureWidget(data,data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1));
            }//end widget

            // Codes 100 to 105 all hand the picked image to RetrieveImageFromStorage with their
            // own code.
            if(requestCode == 100){HomeActivityHelper.RetrieveImageFromStorage(data,100,getApplicationContext());}
            if(requestCode == 101){HomeActivityHelper.RetrieveImageFromStorage(data,101,getApplicationContext());}
            if(requestCode == 102){HomeActivityHelper.RetrieveImageFromStorage(data,102,getApplicationContext());}
            if(requestCode == 103){HomeActivityHelper.RetrieveImageFromStorage(data,103,getApplicationContext());}
            if(requestCode == 104){HomeActivityHelper.RetrieveImageFromStorage(data,104,getApplicationContext());}
            if(requestCode == 105){HomeActivityHelper.RetrieveImageFromStorage(data,105,getApplicationContext());}
        }
        else if (resultCode == RESULT_CANCELED)
        {
            if(requestCode == REQUEST_PICK_APPWIDGET)
            {
                // The picker was cancelled; its allocated id is released from the host.
                int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
                if(widgetId != -1 && myAppWidgetHost != null){myAppWidgetHost.deleteAppWidgetId(widgetId);}
            }
        }
    }



    public void setBackgroundImageWallpaperOnLaunchForLeanback(final int rowID, final int tileID, final int default_wallpaper)
    {
        // Chooses the wallpaper for the given context. With default_wallpaper 1 and a loaded
        // wallpaper, it is applied directly without changing currentWallpaper. Otherwise a tile
        // wallpaper beats a row wallpaper, which beats the loaded one. For example focusing tile
        // 12 with a tile wallpaper "/a.jpg" loads it unless currentWallpaper is already "/a.jpg".
        if(tempDisableChangingWallpaper == 0)
        {
            // Runs the cycle check first, so the loaded wallpaper read next is the current one.
            checkToSeeIfCurrentWallpaperShouldBeChanged();
            String wallpaperPath = SQLDatabase_2.getIsLoadedWallpaperForBackground();

            if (default_wallpaper == 1 && wallpaperPath.equals("") == false)
            {

                HomeActivityHelper.originalWallpaperMethod(wallpaperPath, getApplicationContext(), (ImageView) findViewById(R.id.activity_home_wallpaper), SQLDatabase_2);

            }
            else
            {

                // 0 for tileID or rowID means that level is not checked.
                if (tileID != 0 && SQLDatabase_2.getCustomWallpaperForTilePath(tileID) != null && SQLDatabase_2.getCustomWallpaperForTilePath(tileID).equals("") == false)
                {
                    wallpaperPath = SQLDatabase_2.getCustomWallpaperForTilePath(tileID);
                }
                else if (rowID != 0 && SQLDatabase_2.getCustomWallpaperForRowPath(rowID) != null && SQLDatabase_2.getCustomWallpaperForRowPath(rowID).equals("") == false)
                {
                    wallpaperPath = SQLDatabase_2.getCustomWallpaperForRowPath(rowID);
                }


                if (wallpaperPath.equals("") == false && HomeActivity.currentWallpaper.equals(wallpaperPath) == false)
                {
                    // Fades from the current wallpaper, but with nothing shown yet it loads at
                    // once.
                    int fadeTime = SQLDatabase_2.getParamValueInt("wallpaperFadeTime");
                    if (HomeActivity.currentWallpaper.equals("") == true)
                    {
                        fadeTime = 0;//no need to do a fade if there is no wallpaper to fade from
                    }
                    HomeActivity.currentWallpaper = wallpaperPath;

                    HomeActivityHelper.setBackgroundImageWallpaperOnLaunchForLeanback(this, getApplicationContext(), (ImageView) findViewById(R.id.activity_home_wallpaper), wallpaperPath, fadeTime, SQLDatabase_2);
                }
                else if (HomeActivity.currentWallpaper.equals("") == true && wallpaperPath.equals("") == true)
                {
                    // No wallpaper at any level and none shown: the view shows the plain black
                    // image.
                    ImageView my_Wallpaper = findViewById(R.id.activity_home_wallpaper);
                    my_Wallpaper.setImageResource(R.drawable.black);
                }

            }
        }

    }

    /**
     * p_rowID goes through String.valueOf(Object), so a null row id, as sent from onActivityResult,
     * reaches the fragment as the text "null".
     */
    public void createTileFromApplicationIconFragment(final String p_rowID, final int quickAddApplication,final int exportingIconToImage,final int createSpecificSizeTile,final int leftOfScreen)
    {
        // Pops the top fragment and re-enables focus before opening the app-icon picker.
        popBackStack(0,1,0);//reset

        final CreateTileFromApplicationFragment f = new CreateTileFromApplicationFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", String.valueOf(p_rowID));
        // The quick-add flag and the row id are passed as text; the two other flags as ints.
        bundle.putString("quickAddApplication",String.valueOf(quickAddApplication));
        bundle.putInt("exportingIconToImage",exportingIconToImage);
        bundle.putInt("createSpecificSizeTile",createSpecificSizeTile);
        f.setArguments(bundle);
        int placeholder = R.id.right_of_screen_fragment_placeholder_60;
        // Only 1 selects the left placeholder. Any other value, such as the 2 from onActivityResult,
        // stays on the right.
        if(leftOfScreen == 1){placeholder = R.id.left_of_screen_fragment_placeholder_66a;}
        ft.replace(placeholder, f);
        ft.addToBackStack("createTileFromApplicationIconFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void createTileFromApplicationResource_Icon_Banner_Logo2(final String p_rowID, final String appName, final String packageName, final int iconResourceID,final int bannerORlogoResourceID,final int logoResourceID,final int quickAddApplication,final int exportingIconToImage,final int createSpecificSizeTile,final int DO_INCLUDE_RIGHT_OF_SCREEN_RESET)
    {
        // Pops first when the same fragment is already on top, when it is not a quick add, or when
        // the caller asks for a reset; otherwise it opens on top of the current fragment.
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
        // Quick adds use the right placeholder_33a area; others use placeholder_60.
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

        // Every argument is passed as text, including IsChannelIcon.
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
        // The tile editor opens in the left placeholder_40 area with the row id and tile id.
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

    public void EditWidgetFragment(final String rowID, final String tileID)
    {
        // Widget tiles open their own editor in the same area as the tile editor.
        popBackStack(0,1,0);//clear back stack

        final CreateEditWidgetFragment f = new CreateEditWidgetFragment();
        final Bundle bundle = new Bundle();
        final FragmentTransaction ft = mFragmentManager.beginTransaction();

        bundle.putString("rowID", rowID);
        bundle.putString("tileID", tileID);
        f.setArguments(bundle);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, f);
        ft.addToBackStack("EditWidgetFragment");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }


    public void openAppDrawer(View v)
    {
        // Recording the icon lets popBackStack return focus here after the drawer closes.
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


    public void checkIfPINRequiredOpenAction(final int action,final int bypassPIN,final int tileID)
    {
        closeAnyOpenFragment();

        // Prompts for the PIN only outside edit mode, when not bypassed, when an admin PIN is set
        // and when the action needs it: app drawer (1), settings (2) and profiles (3) by
        // preference flags, a tile (4) by its own RequirePIN value.
        if (EditModeEnabled ==0 && bypassPIN == 0 && prefs.getString("admin_pin").length() > 0 && ( (action == 1 && prefs.getInt("app_drawer_pin") == 1) || ( action == 2  && prefs.getInt("settings_pin") == 1) || (action ==3 && prefs.getInt("profiles_pin") ==1) || (action == 4 && SQLDatabase_2.getRequirePIN(tileID)==1) ) )
        {
            final EnterPINFragment f = new EnterPINFragment();
            final Bundle bundle = new Bundle();
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            // The PIN fragment receives the action and tile id it guards.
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

            // Pops the top fragment but keeps focus blocked, since the drawer opens right away.
            popBackStack(1,1,0);//not always need to clear everytime

            final AppDrawer_TileDrawer_ChannelIcon__fragment f = new AppDrawer_TileDrawer_ChannelIcon__fragment();
            final Bundle bundle = new Bundle();
            final FragmentTransaction ft = mFragmentManager.beginTransaction();

            bundle.putInt("appDrawer_0__channelIcon_1", 0);
            f.setArguments(bundle);

            // The column setting decides the drawer width: "1 COLUMN" uses placeholder_20, "2
            // COLUMNS" placeholder_40, anything else placeholder_60. Uppercasing makes the match
            // case-insensitive.
            if(SQLDatabase_2.getParamValue("columns_in_app_drawer").toUpperCase().equals( "1 COLUMN") )
            {ft.replace(R.id.right_of_screen_fragment_placeholder_20, f); }
            else if(SQLDatabase_2.getParamValue("columns_in_app_drawer").toUpperCase().equals( "2 COLUMNS"))
            {ft.replace(R.id.right_of_screen_fragment_placeholder_40, f); }
            else{ft.replace(R.id.right_of_screen_fragment_placeholder_60, f); }

            ft.addToBackStack("openAppDrawer");
            FOCUS_BLOCK_DESCENDANTS();
            ft.commitAllowingStateLoss();
            // Runs the commit now, so the drawer fragment exists when this method returns.
            mFragmentManager.executePendingTransactions();

        }
        else if (action == 2)
        {
            popBackStack(0,1,0);//clear back stack

            final OptionsFragment f = new OptionsFragment();
            final Bundle bundle = new Bundle();
            // The settings menu receives the edit mode state as text.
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
            // Items of uninstalled apps are removed first, so the count below only covers apps
            // that can still open.
            HomeActivityHelper.removeUninstalledAppsFromTile(tileID, SQLDatabase_2, getPackageManager());
            final ArrayList<String> apps = HomeActivityHelper.GetValues("tbltile_item", tileID, SQLDatabase_2,0);

            // Exactly one item opens directly; zero or several show the tile drawer.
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
                // "ROWS" puts the drawer at the bottom; otherwise display_tile_drawer_on_left
                // picks the side and the column setting picks the width, as for the app drawer.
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
                ft.addToBackStack("AppsListWithIconOnlyFragment__AppDrawer_AND_ChannelIcon"+tileID);

                FOCUS_BLOCK_DESCENDANTS();
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();

            }

        }

    }

    public void forgotten_pin()
    {
        // Closes the PIN prompt and opens the recovery fragment in the same area.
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

    private void resetPreferedLauncher()
    {
        try
        {
            // ResetLauncherPref is enabled only while the HOME intent is launched, then disabled
            // again; the app's process is not killed by either change.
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

    public void openAppSettings() {
        popBackStack(0, 1, 0);


        Intent intentSettings = new Intent(HomeActivity.this, Settings.class);
        intentSettings.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // 1111 marks this result for onActivityResult, which applies the changed settings.
        startActivityForResult(intentSettings, 1111);
    }

    public void openAndroidSettings() {
        popBackStack(0, 1, 0);
        // Request code 0 has no branch in onActivityResult.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
    }

    public void openCloseEditLayout() {
        // Blocks wallpaper changes while views toggle, since focus moves during the switch.
        tempDisableChangingWallpaper = 1;
        popBackStack(0, 1, 0);
        // The add row's visibility is the edit mode state. When it is null nothing toggles, but
        // the rest still runs.
        if (addRowLinearLayout != null && addRowLinearLayout.getVisibility() == View.VISIBLE) {
            addRowLinearLayout.setVisibility(View.GONE);
            EditModeEnabled = 0;
            profile_icon_container.setNextFocusUpId(View.NO_ID);
            settings_icon_container.setNextFocusUpId(View.NO_ID);
            app_drawer_icon_container.setNextFocusUpId(View.NO_ID);
        } else if (addRowLinearLayout != null) {
            addRowLinearLayout.setVisibility(View.VISIBLE);
            EditModeEnabled = 1;
            // In edit mode, up from any bottom bar icon goes to the add-row button.
            profile_icon_container.setNextFocusUpId(AddRowButtonID);
            settings_icon_container.setNextFocusUpId(AddRowButtonID);
            app_drawer_icon_container.setNextFocusUpId(AddRowButtonID);
        }

        try {
            // Each row's add and save buttons and its channel icon state are updated for the new
            // mode.
            ArrayList getRowIDs = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
            for (int i = 0; i < getRowIDs.size(); i++) {
                LinearLayout ICONANDROWNAMECONTAINER = root.findViewWithTag(getRowIDs.get(i).toString() + "IconAndRowNameContainer");
                LinearLayout rowParent = root.findViewWithTag(getRowIDs.get(i).toString() + "RowParent");
                TextView rowSectionTitle = root.findViewWithTag(getRowIDs.get(i).toString() + "rowSectionTitle");

                //Reddit rows have no Add/Save container, so they are skipped here.
                if (!SQLDatabase_2.getRowType(Integer.parseInt(getRowIDs.get(i).toString())).equals("reddit")) {
                    LinearLayout addAndSaveContainer = root.findViewWithTag(getRowIDs.get(i).toString() + "AddAndSaveContainer");
                    if (addAndSaveContainer != null) {
                        //Show the container in edit mode; its second child is hidden unless the device supports Android TV channels.
                        if (EditModeEnabled == 1) {
                            addAndSaveContainer.setVisibility(View.VISIBLE);
                            if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext()))
                                addAndSaveContainer.getChildAt(1).setVisibility(View.GONE);
                        } else {
                            addAndSaveContainer.setVisibility(View.GONE);
                        }
                    }
                }

                // Applies the hide code and tint for the new mode to every row, reddit rows
                // included.
                setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(rowParent, ICONANDROWNAMECONTAINER, ICONANDROWNAMECONTAINER.getChildAt(0), ICONANDROWNAMECONTAINER.getChildAt(1), rowSectionTitle, Integer.parseInt(getRowIDs.get(i).toString()));
            }
        } catch (Exception EditModeException) {
            Log.d("DXITag", "97: " + EditModeException);
        }
        setNextFocusLeftRightUpDownAllRowsMaster();
        tempDisableChangingWallpaper = 0;
        // The profiles hint shows each time edit mode toggles until the user presses OK, which
        // stores the flag.
        if (prefs.getInt("hasShownProfileCreationNotification") == 0) {

            android.app.AlertDialog.Builder builder;
            builder = new android.app.AlertDialog.Builder(HomeActivity.this, android.app.AlertDialog.THEME_HOLO_DARK);

            builder.setTitle("Profiles");
            builder.setMessage(getResources().getString(R.string.profile_information));

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertGraphic = inflater.inflate(R.layout.alertdiag_layout, null);
            builder.setView(alertGraphic);

            builder.setPositiveButton("OK, got it!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    prefs.putIntInPreferences(1, "hasShownProfileCreationNotification");
                }
            });
            builder.show();
        }
    }

    public void editTile(String pTileID, String pRowID) {
        // Closes the open fragment and opens the tile editor for the given ids.
        closeAnyOpenFragment();
        Fragment fmEditTile = new CreateEditTileFragment();
        Bundle args = new Bundle();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        args.putString("rowID", pRowID);
        args.putString("tileID", pTileID);
        fmEditTile.setArguments(args);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, fmEditTile);
        ft.addToBackStack("editTile");
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    public void setOrClearBackgroundColorForMoveRowOrTile(int setOrClearBackgroundColorForMoveTile, String pTileID, String pRowID, int moveRow_1__moveTile_2) {
        // A first argument of 1 highlights the row or tile and records it. Any other value clears
        // the recorded item, ignoring the other arguments, and rewires focus first.
        if (setOrClearBackgroundColorForMoveTile == 1) {
            if (moveRow_1__moveTile_2 == 1) {
                root.findViewWithTag(pRowID + "RowParent").setBackgroundColor(getResources().getColor(R.color.WhiteSmoke));
                hasMoveRow_1__OR__moveTile_2__happened = 1;
                moveRow_Tag__moveTile_ID = pRowID;
            } else {
                findViewById(Integer.parseInt(pTileID)).setBackgroundColor(getResources().getColor(R.color.WhiteSmoke));
                hasMoveRow_1__OR__moveTile_2__happened = 2;
                moveRow_Tag__moveTile_ID = pTileID;
            }
        } else {
            setNextFocusLeftRightUpDownAllRowsMaster();
            if (hasMoveRow_1__OR__moveTile_2__happened == 1) {
                root.findViewWithTag(moveRow_Tag__moveTile_ID + "RowParent").setBackgroundColor(Color.TRANSPARENT);
            } else {
                findViewById(Integer.parseInt(moveRow_Tag__moveTile_ID)).setBackgroundColor(Color.TRANSPARENT);
            }
            hasMoveRow_1__OR__moveTile_2__happened = 0;
        }
    }

    public void moveTileOrRow(String pTileID, String pRowID, int moveRow_1__moveTile_2) {
        // Clearing the cache makes focus look up the first tile again after the move.
        firstTileItem = 0;
        setOrClearBackgroundColorForMoveRowOrTile(1, pTileID, pRowID, moveRow_1__moveTile_2); //Set White Background Colour to be moved Row/Tile.
        // Pops the top fragment but keeps focus blocked while the full screen move view opens.
        popBackStack(1, 1, 0);
        Fragment fmMoveTileOrRow = new MoveTileOrRowFragment();
        Bundle args = new Bundle();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        args.putString("rowID", pRowID);
        args.putString("tileID", pTileID);
        args.putInt("moreRow_1__moveTile_2", moveRow_1__moveTile_2);
        fmMoveTileOrRow.setArguments(args);
        ft.replace(R.id.full_screen_fragment_placeholder, fmMoveTileOrRow);
        ft.addToBackStack("moveTile2OrRow1");
        ft.commitAllowingStateLoss();
    }

    public void moveTileWhere(int pIntTileID, int pIntRowID, String pMoveWhere) {
        // The neighbour values hold the new position at index 0 and the tile to go behind at index
        // 1; a missing entry means there is nowhere to move. The view moves one place in its
        // container; for example a tile at index 2 moving left ends at index 1.
        if (pMoveWhere.equals("left") || pMoveWhere.equals("right")) {
            ArrayList<String> nTileOV = SQLDatabase_2.getNeighbouringTileValues(pIntTileID, SQLDatabase_2.getRowForTileId(pIntTileID), pMoveWhere);
            if (nTileOV != null && nTileOV.get(0) != null && nTileOV.get(1) != null) {
                String pNewPosition = nTileOV.get(0);
                String pTileIDToGoBehind = nTileOV.get(1);
                View v = findViewById(pIntTileID);
                ViewGroup parent = (ViewGroup) findViewById(pIntTileID).getParent();
                int pos = getCurrentPositionOfChildView(pIntTileID, parent);
                parent.removeView(findViewById(pIntTileID));
                if (pMoveWhere.equals("left")) {
                    parent.addView(v, pos - 1);
                } else if (pMoveWhere.equals("right")) {
                    parent.addView(v, pos + 1);
                }
                SQLDatabase_2.UpdateTilePosition(pIntTileID, Integer.parseInt(pTileIDToGoBehind), Integer.parseInt(pNewPosition));
            }
        }
        // Moving up or down carries the tile to the neighbouring non-reddit row.
        if (pMoveWhere.equals("up") || pMoveWhere.equals("down")) {
            ArrayList<String> nRowOV = SQLDatabase_2.getNeighbouringRowValuesWithoutReddit(SQLDatabase_2.getRowForTileId(pIntTileID), pMoveWhere);
            if (nRowOV != null && nRowOV.get(0) != null && nRowOV.get(1) != null) {
                String pRowPosition = nRowOV.get(0);
                String pNewRowID = nRowOV.get(1);
                if (!SQLDatabase_2.getRowType(Integer.parseInt(pNewRowID)).equals("reddit")) {
                    View v = findViewById(pIntTileID);
                    // Both the wrapper and its button get the new row id in their tags, since
                    // resizeTiles and the listeners read the row from there.
                    v.setTag(pNewRowID);
                    ((LinearLayout) v).getChildAt(0).setTag(pNewRowID);
                    ((ViewGroup) findViewById(pIntTileID).getParent()).removeView(findViewById(pIntTileID));
                    LinearLayout moveTileToNewRow = root.findViewWithTag(pNewRowID + "TilesContainer");
                    moveTileToNewRow.addView(v);
                    SQLDatabase_2.UpdateTileRow(pIntTileID, Integer.parseInt(pNewRowID));
                    // The moved tile takes the new row's height; 1 skips laying out every row.
                    resizeTiles(Integer.parseInt(pNewRowID), 1);
                }
            }
        }
        // Asks the parents to bring the moved tile into view and focus; failures are ignored.
        try {
            findViewById(pIntTileID).getParent().requestChildFocus(findViewById(pIntTileID), findViewById(pIntTileID));
        } catch (Exception FocusException) {
        }
    }

    public void moveRowWhere(int pIntRowID, String pMoveWhere) {
        //Get details of Neighbouring Row.
        ArrayList<String> nRowOV = SQLDatabase_2.getNeighbouringRowValuesWithReddit(pIntRowID, pMoveWhere);
        if (nRowOV != null) {
            String pNewPosition = nRowOV.get(0);
            String pRowIDToGoBehind = nRowOV.get(1);
            if (pNewPosition != null && pRowIDToGoBehind != null) {
                // The section wrapper gets a fresh unique id so getCurrentPositionOfChildView can
                // find it by id.
                root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));

                int pIntRowParentID = root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").getId();
                LinearLayout v = root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle");
                ViewGroup parent = (LinearLayout) root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").getParent();
                int pos = getCurrentPositionOfChildView(pIntRowParentID, parent);
                parent.removeView(root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle"));
                if (pMoveWhere.equals("up")) {
                    // The row moves one place in the container; for example a row at index 3
                    // moving up ends at index 2.
                    parent.addView(v, pos - 1);
                } else if (pMoveWhere.equals("down")) {
                    parent.addView(v, pos + 1);
                }
                SQLDatabase_2.UpdateRowPosition(pIntRowID, Integer.parseInt(pRowIDToGoBehind));
                try {
                    findViewById(pIntRowParentID).getParent().requestChildFocus(findViewById(pIntRowParentID), findViewById(pIntRowParentID));
                } catch (Exception FocusException) {
                }
            }
            // Focus links are rebuilt even when the move did not happen.
            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    public int getCurrentPositionOfChildView(int pIntViewID, ViewGroup pViewParent) {
        // Returns the child's index by view id, or 0 when no child matches.
        for (int i = 0; i < pViewParent.getChildCount(); i++) {
            if (pViewParent.getChildAt(i).getId() == pIntViewID) {
                return i;
            }
        }
        return 0;
    }

    public void removeTile(int pTileID, int pRowID) {
        // Closes the open fragment, then removes the tile's view from its row.
        popBackStack(0, 1, 0);
        ((ViewGroup) findViewById(pTileID).getParent()).removeView(findViewById(pTileID));

        // The database tile goes after the view; focus links are rebuilt and the row's TV channel
        // is deleted because its content changed.
        SQLDatabase_2.deleteTile(pTileID);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(pRowID);
    }

    public void deleteChannelRowAsChangesHaveBeenMade(int pRowID) {
        try {
            // A row without a channel, or any failure, is ignored.
            Channels.DeleteChannelAsChangesHaveBeenMade(getApplicationContext(), String.valueOf(pRowID));
        } catch (Exception Ignored) {
        }
    }

    public void removeRow(int pRowID) {
        popBackStack(0, 1, 0);
        // RowParent sits inside its section wrapper, which sits in mainAppsContainer, so the
        // wrapper is removed from its parent.
        View rowParentWithSectionTitle = (View) ((LinearLayout) root.findViewWithTag(pRowID + "RowParent")).getParent();

        ((ViewGroup) root.findViewWithTag(pRowID + "RowParent").getParent().getParent()).removeView(rowParentWithSectionTitle);

        SQLDatabase_2.deleteRow(pRowID);
        // The biggest icon and longest name may change without this row, so every row is laid out
        // again.
        resizeTiles(-1, 0);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(pRowID);

        // Removing the last reddit row hides the refresh icon.
        setNextFocusForBottomBarIcons();
    }

    private void SetOnFocusChangeListener(View setOnFocusChangeForThisView, View optionalView) {
        /*
        Sets the background colour on Focus based on the global TileBorderColor
        */
        setOnFocusChangeForThisView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focus loss clears the view's background and, with auto-hide on, hides the bottom bar
            // icons and clock. Focus gain shows them again, plays the click sound, loads the
            // wallpaper for tagged views and draws the square border. The border goes on
            // optionalView when one is given, otherwise on the view itself.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change lets the next onResume reload the wallpaper.
                onResumeWallpaperRan = 0;
                View backgroundColorThisView = optionalView != null ? optionalView : v;
                try {
                    if (!hasFocus) {
                        backgroundColorThisView.setBackgroundColor(Color.TRANSPARENT);
                        if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1) {
                            app_drawer_icon.setImageResource(R.drawable._transparent);
                            settings_icon.setImageResource(R.drawable._transparent);
                            profile_icon.setImageResource(R.drawable._transparent);
                            refresh_icon.setImageResource(R.drawable._transparent);

                            if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1)
                                findViewById(R.id.system_bar_clock).setVisibility(View.INVISIBLE);
                            bottom_bar.setBackgroundColor(Color.TRANSPARENT);


                        }
                        return;
                    } else {
                        if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1) {
                            app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
                            settings_icon.setImageResource(R.drawable.app_settings);
                            profile_icon.setImageResource(R.drawable.profile_act_home);
                            refresh_icon.setImageResource(R.drawable.refresh_act_home);

                            if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1)
                                findViewById(R.id.system_bar_clock).setVisibility(View.VISIBLE);

                            if (SQLDatabase_2.getParamValue("system_bar_background_color").equals("") || SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent") || SQLDatabase_2.getParamValue("system_bar_background_color") == null)
                                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                            else
                                bottom_bar.setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(SQLDatabase_2.getParamValue("system_bar_background_color"), SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
                        }

                    }
                } catch (Exception SystemIconsException) {
                    // On a focus loss that fails, the listener still stops here; on a focus gain
                    // it carries on.
                    if (!hasFocus)
                        return;
                }

                try {
                    HomeActivityHelper.playClickSoundMethod(null, -1, backgroundColorThisView, HomeActivity.this);
                } catch (Exception ClickSoundException) {
                }

                // For a channel button the tag is the row id and the view id is the channel tile
                // id, so its tile and row wallpapers are both checked.
                try {
                    //Update the Background Image only for views that carry a tag.
                    if (v.getTag() != null)
                        setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(v.getTag().toString()), v.getId(), 0);

                    // One shared drawable serves every view. It is 2 dp wide when
                    // bottom_bar_height is above 30, else 1 dp, and is rebuilt only after
                    // apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height
                    // nulls it.
                    if (shapeSquare == null) {
                        shapeSquare = new GradientDrawable();
                        shapeSquare.setShape(GradientDrawable.RECTANGLE);
                        shapeSquare.setColor(Color.TRANSPARENT);

                        //Converts the stroke width from dp to pixels for the screen density.
                        int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SQLDatabase_2.getParamValueInt("bottom_bar_height") > 30 ? 2 : 1, getResources().getDisplayMetrics());

                        shapeSquare.setStroke(pixelSize, Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor")));
                    }
                    backgroundColorThisView.setBackground(shapeSquare);
                } catch (Exception e) {
                }


            }
        });
    }

    public void SetOnFocusChangeListenerForTilesLinearLayout(View setOnFocusChangeForThisView) {
        setOnFocusChangeForThisView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tile wrappers hand every focus change to tileOnFocusMethod with the tile id and
                // the row id from the tag.
                onResumeWallpaperRan = 0;

                HomeActivityHelper.tileOnFocusMethod(v, hasFocus, SQLDatabase_2, HomeActivity.this, 0, 0, v.getId(), Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    public static TransitionDrawable getTransitionDrawable() {
        // Two 8 px rounded borders, TileBorderColor then red, with the corner radius
        // roundTileCorners + 1; the TransitionDrawable fades between them when a caller starts the
        // transition.
        GradientDrawable borderColorOne = new GradientDrawable();
        borderColorOne.setShape(GradientDrawable.RECTANGLE);
        borderColorOne.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        borderColorOne.setColor(Color.TRANSPARENT);
        borderColorOne.setStroke(8, Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor")));


        GradientDrawable redOne = new GradientDrawable();
        redOne.setShape(GradientDrawable.RECTANGLE);
        redOne.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        redOne.setColor(Color.TRANSPARENT);
        redOne.setStroke(8, Color.RED);

        GradientDrawable gradientDrawables[] = {borderColorOne, redOne};
        return new TransitionDrawable(gradientDrawables);
    }

    @Override
    public void onBackPressed() {
        // Back also ends image picking, so the next onResume runs fully.
        PickingImagesFromFileManager = 0;

        // Clears the highlight of an item being moved before the move screen closes.
        if (hasMoveRow_1__OR__moveTile_2__happened != 0)
            setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);

        closeAnyOpenFragment();

        try {
            // The activity is never finished by back. A first press schedules a reset after 250
            // ms; a second press inside that window focuses the app drawer icon and re-enables
            // focus. For example presses at 0 ms and 200 ms count as a double press.
            clicks = clicks + 1;
            doubleBackPressHandler = new Handler();
            resetClicksRunnable = new Runnable() {
                public void run() {
                    clicks = 0;
                }
            };

            if (clicks == 1) {
                doubleBackPressHandler.postDelayed(resetClicksRunnable, 250);
            } else if (clicks == 2) {
                clicks = 0;
                app_drawer_icon_container.requestFocus();
                ENABLE_DESCENDANTS();
            }

        } catch (Exception ignored) {
        }

    }

    public int getNumberOfOpenFragments() {
        // Returns the back stack size, or 0 before the manager exists.
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)
            return mFragmentManager.getBackStackEntryCount();
        else
            return 0;
    }

    public void closeAnyOpenFragment() {
        try {
            if (mFragmentManager != null) {
                // With more than one entry only the top closes and focus stays blocked for the one
                // below; with one or none the top closes and focus is re-enabled.
                if (mFragmentManager.getBackStackEntryCount() > 1) //If we have more than 1 fragment backstack, e.g., Add Tile & Add Row at same time.
                    popBackStack(1, 1, 0);
                else //OR if we just have 1 backstack fragment
                    popBackStack(0, 1, 0);
            }
        } catch (Exception ignored) {
        }
    }

    public void popBackStack(int endCurrentMethod, int popBackStackOnceOption_1__popBackStackImmediateOption_2, int forcePopBackStackImmediateOption) {
        //endCurrentMethod --- if this is 1, descendants are not re-enabled.

        try {
            // Gives focus to the full screen preview when one exists; otherwise the exception is
            // ignored.
            RedditFullScreenPreviewFragment.getInstance().requestFocus();
        } catch (Exception e) {
        }

        // endCurrentMethod 1 keeps focus blocked. Option 1 with force 0 pops once when anything is
        // open, then refocuses a row or tile editor left on top. Force 1, or option 2 with more
        // than one entry, pops once. For example (1, 2, 0) with one entry pops nothing, and (0, 1,
        // 1) pops through the second branch.
        try {
            //enable descendants once we close a fragment so that in Edit Layout mode the editing icons are not left blocked.
            if (endCurrentMethod != 1)
                ENABLE_DESCENDANTS(); //unblock
            Fragment fragment;
            if (mFragmentManager != null) {
                if ((mFragmentManager.getBackStackEntryCount() > 0) && (popBackStackOnceOption_1__popBackStackImmediateOption_2 == 1) && (forcePopBackStackImmediateOption == 0)) {
                    mFragmentManager.popBackStackImmediate();

                    if (mFragmentManager.getBackStackEntryCount() > 0) {
                        fragment = mFragmentManager.getFragments().get(mFragmentManager.getBackStackEntryCount() - 1);
                        if (fragment instanceof CreateEditRowFragment)
                            //Return focus to the row fragment that is now on top.
                            ((CreateEditRowFragment) fragment).requestFocus();
                        if (fragment instanceof CreateEditTileFragment)
                            //Return focus to the tile fragment that is now on top.
                            ((CreateEditTileFragment) fragment).requestFocus();
                    }
                } else if ((forcePopBackStackImmediateOption == 1) || (mFragmentManager.getBackStackEntryCount() > 1) && (popBackStackOnceOption_1__popBackStackImmediateOption_2 == 2)) {
                    mFragmentManager.popBackStackImmediate();
                }
            }
            //Restore focus to the last focused item.
            if (findViewById(p_LastFocusedItem) != null)
                findViewById(p_LastFocusedItem).requestFocus();
        } catch (Exception PopBackStackException) {
            // After any failure one more immediate pop is tried.
            try {
                mFragmentManager.popBackStackImmediate();
            } catch (Exception PopBackStackException2) {
            }
        }
    }

    public boolean isFragmentAlreadyOpen(int whichFragment){
        try {
            // Codes: 1 OptionsFragment, 2 AppsListWithCheckBoxFragment, 3
            // AddActionsToTileFragment, 4 CreateTileFromApplicationFragment2. Any failure counts
            // as not open.
            if (mFragmentManager.getBackStackEntryCount() > 0) {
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
        // A touch that no view consumed closes the top fragment.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)  {
                popBackStack(0, 1, 0);
            }
        }return super.onTouchEvent(event);}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // requestDisallowInterceptTouchEvent passes up the parent chain, so while a widget is
        // being touched the scroll view does not take over the drag; ACTION_UP clears the flag and
        // restores scrolling.
        if (isWidgetTouched == 1 && ev.getAction() != MotionEvent.ACTION_UP) { //widget has just been touched
            ViewGroup appsContainer = findViewById(R.id.MainAppsContainer);
            appsContainer.requestDisallowInterceptTouchEvent(true);  //Scrollview will disallow touch interception
        } else {
            setWidgetTouched(0);
            ViewGroup appsContainer = findViewById(R.id.MainAppsContainer);
            appsContainer.requestDisallowInterceptTouchEvent(false); //Scrollview will allow touch
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void setWidgetTouched(int widgetTouched) {
        isWidgetTouched = widgetTouched;
    }

    @Override
    public void onDestroy() {
        // A null host is tolerated; the repeating check is removed so it cannot run after
        // destruction.
        try {
            myAppWidgetHost.stopListening();
        } catch (NullPointerException e){}
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null); // the refresh loop
        super.onDestroy();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While an image is being picked, returning here skips focus, wallpaper and the repeating
        // check, so the picker flow is not interrupted.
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
            // 600000 ms (10 minutes); by then the check below has assigned the database the runnable
            // reads. The loop of an earlier resume is dropped first, so one loop runs.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 3500);
            // The current wallpaper is reapplied once; focus listeners reset the flag so a later
            // resume applies it again.
            if (onResumeWallpaperRan == 0 && !currentWallpaper.equals("")) { //used to load wallpaper when the activity resumes
                onResumeWallpaperRan  = 1;
                ImageView imageView_bg = findViewById(R.id.activity_home_wallpaper);
                HomeActivityHelper.originalWallpaperMethod(currentWallpaper,getApplicationContext(),imageView_bg,SQLDatabase_2);}
            if (SQLDatabase_2 == null) SQLDatabase_2 = SQLDatabase.getInstance(this);
            if (prefs == null) prefs = new SharedPreference(getApplicationContext());
            // Passing 0 pushes the key settings without the accessibility reminder.
            initiateKeyToLoadLauncher(0);
            requestFirstTileItem();}}

    private void requestFirstTileItem() {
        // Auto-focus needs the stored parameter at 1 and no one-off suppression; its last line clears
        // the suppression, so it lasts for one call only.
        if (SQLDatabase_2.getParamValueInt("auto_focus_first_tile") == 1 && tempDisableFocusFirstTile == 0) {
            try {
                // Looks up the first tile only when not cached; 0 means the profile has no tile
                // and nothing happens.
                if (firstTileItem == 0) firstTileItem = SQLDatabase_2.getFirstTileIDinProfile();
                if (firstTileItem != 0) {
                    NestedScrollViewContainer.scrollTo(0, 0);
                    findViewById(firstTileItem).requestFocus();
                    // requestChildFocus asks the parents, including the horizontal scroller, to
                    // bring the tile into view.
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
        // Only acts when a launcher key is set. With 1 it reminds the user when the accessibility
        // service is off; a running service instance receives the key and the
        // disable_button_primary_function flag.
        if (prefs.getInt("keyToLoadLauncher") != 0) {
            if (informUserIfNotRunning == 1 && !(HomeActivityHelper.isAccessibilityServiceEnabled(getApplicationContext(), AccServMapButton.class))) {
                Toast.makeText(getApplicationContext(), "Please enable Sideload Channel 4 within Android settings > Accessibility", Toast.LENGTH_LONG).show();}
            if (AccServMapButton.instance != null) {
                AccServMapButton.instance.keyToLoadLauncher(prefs.getInt("keyToLoadLauncher"));
                AccServMapButton.instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));}}}

    @Override
    protected void onPause() {
        super.onPause();
    }



    public void configure_clock(TextView textView_clock, int tileID) {
        Typeface tf = Typeface.DEFAULT;
        // The clock's font, size, colour and margins come from its tile settings. The font name
        // other than "Default" loads "fonts/<name>.ttf".
        if (textView_clock == null) { //look up the clock's TextView from its layout
            // With no TextView given, the clock is the first child of the LinearLayout whose id is
            // tileID.
            textView_clock = (TextView) ((LinearLayout) (findViewById(tileID))).getChildAt(0);
        }
        if (!SQLDatabase_2.getFont(tileID).equals("Default"))
            tf = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase_2.getFont(tileID) + ".ttf");
        // The size string is parsed as a float in sp. For example "24" gives 24 sp.
        textView_clock.setTextSize(Float.parseFloat(SQLDatabase_2.getFontSize(tileID)));
        // White is the default; a stored colour that parses replaces it.
        textView_clock.setTextColor(Color.WHITE);
        try {
            // The "left,right" padding becomes margins; a missing or malformed value leaves them
            // unchanged.
            if (SQLDatabase_2.getPaddingLeftRight(tileID) != null) {
                String[] paddingLandR = SQLDatabase_2.getPaddingLeftRight(tileID).split(",");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView_clock.getLayoutParams();
                params.setMargins(Integer.parseInt(paddingLandR[0]), 0, Integer.parseInt(paddingLandR[1]), 0);
                textView_clock.setLayoutParams(params);
            }
        } catch (Exception e) {}
        if (SQLDatabase_2.getTextColor(tileID) != null) {
            try { textView_clock.setTextColor(Color.parseColor(SQLDatabase_2.getTextColor(tileID)));} catch (Exception e) {}}
        textView_clock.setTypeface(tf);
        textView_clock.setShadowLayer(1, 2, 2, Color.BLACK);
    }


    public FragmentManager getMyFragmentManager() {
        // Returns the manager, fetching it first if it is still null.
        if (mFragmentManager == null) mFragmentManager = getFragmentManager();
        return mFragmentManager;
    }

    public void loadNextWallpaperFromWallpaper() {}

    public void createChannelIconFromApplicationIcon() {
        // Pops the top fragment but keeps focus blocked, then opens the drawer in channel icon
        // mode (flag 1).
        popBackStack(1, 1, 0);
        AppDrawer_TileDrawer_ChannelIcon__fragment fragment1 = new AppDrawer_TileDrawer_ChannelIcon__fragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction;
        // mFragmentManager is assigned in onCreate, before any of these fragment-opening methods
        // can run.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putInt("appDrawer_0__channelIcon_1", 1);
        fragment1.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
        mFragmentTransaction.addToBackStack("createChannelIconFromApplicationIcon");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void CreateTileFromIconPackFragment(String packageName, String tileID, String rowID, String tileDimension, int isChannelIcon, int createSpecificSizeChannelTile) {
        // Every argument is passed as text except the size flag.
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
        // Menu "7" lists icon packs in the centre placeholder_40 area.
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
        // The URL image fragment receives the ids, the dimension and the channel icon flag.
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
        // Skipped when the app list is already on top. Previously loaded apps are cleared first so
        // the list is built fresh; onActivityResult passes "-2" for both ids when hiding apps.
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
        // switchToExisting 1 closes the open fragment first, so an actions list already on top can
        // be replaced.
        if (switchToExisting == 1) closeAnyOpenFragment();
        if (!isFragmentAlreadyOpen(3)) {
            popBackStack(1, 2, 0);
            AddActionsToTileFragment fragment1 = new AddActionsToTileFragment();
            Bundle mBundle = new Bundle();
            FragmentTransaction mFragmentTransaction;
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mBundle.putString("rowID", rowID);
            mBundle.putString("tileID", tileID);
            // showAllOptions is passed under the "listSavedProfiles" key.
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
        // The flag tells the fragment whether it adds a bookmark (1) or downloads a profile (2).
        mBundle.putInt("addingBookmarkToTile1__downloadProfile2", downloadProfile);
        fragment1.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_60, fragment1);
        mFragmentTransaction.addToBackStack("addBookMarkToTile");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void installedOrIncludedWidget(String rowID) {
        popBackStack(0, 1, 0);
        OptionsFragment grid_options_fragment_widget = new OptionsFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mBundle.putString("rowID", rowID);
        // Menu "9" offers installed or included widgets for the row.
        mBundle.putString("whichMenu", "9");
        grid_options_fragment_widget.setArguments(mBundle);
        mFragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, grid_options_fragment_widget);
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
        // The profile switcher takes the full screen.
        mFragmentTransaction.replace(R.id.full_screen_fragment_placeholder, fragment_skins);
        mFragmentTransaction.addToBackStack("ProfileSwitcherFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();}

    public void exit_application() {
        try {
            SQLDatabase_2.saveDBCheckpoint();
        } catch (Exception e) {}
        // The checkpoint is written before exiting; System.exit ends the process, so all static
        // state is lost.
        finish();
        System.exit(0);
    }

    public void createEditProfileFragment(int newProfile, int existingProfileID) {
        closeAnyOpenFragment();
        CreateEditProfileFragment fragment_save_profiles = new CreateEditProfileFragment();
        Bundle mBundle = new Bundle();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        fragment_save_profiles.setArguments(mBundle);
        // These ints are read from the same Bundle given to setArguments above.
        mBundle.putInt("newProfile", newProfile);
        mBundle.putInt("existingProfileID", existingProfileID);
        mFragmentTransaction.replace(R.id.full_screen_fragment_placeholder, fragment_save_profiles);
        mFragmentTransaction.addToBackStack("SaveProfileNameFragment");
        FOCUS_BLOCK_DESCENDANTS();
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void deleteProfile() {
        // Menu "12" lists profiles to delete.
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
        // Menu "13" asks to confirm deleting fileToDelete.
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
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; the browser is told
        // to download the profile.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", url);
        intent.putExtra("downloadProfile", 1);
        getApplicationContext().startActivity(intent);
    }

    public void openHelp() {
        // Reorders an existing Help activity to the front rather than stacking a new one.
        final Intent intent = new Intent(HomeActivity.this, Help.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        HomeActivity.this.startActivity(intent);
    }

    public NestedScrollView getNestedScrollview() {
        return NestedScrollViewContainer;
    }


    /**
     * The activity is declared as both listeners, but these two methods do nothing; the real
     * listeners are set per view.
     */
    public void onClick(View v) {
    }

    public boolean onLongClick(View v) {
        return false;
    }
}
