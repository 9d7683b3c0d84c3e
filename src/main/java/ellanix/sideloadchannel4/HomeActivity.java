package ellanix.sideloadchannel4;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{

    //database
    private static volatile SQLDatabase SQLDatabase_2;

    private AppWidgetManager myAppWidgetManager;

    private App_Widget_Host myAppWidgetHost;

    /**
     * Widget IDs are allocated under this host ID. Changing it leaves widgets bound under the old
     * host unreachable.
     */
    static final int APPWIDGET_HOST_ID = 2048;
    /**
     * Request codes must stay distinct so onActivityResult can tell picker and configure results
     * apart.
     */
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_PICK_APPWIDGET = 9;
    private static final int MAKE_BROWSABLE_REQUEST_CODE = 9001;

    private SharedPreference prefs;

    private static String currentWallpaper = "";
    private static int tempRowWorkingOnValue_for_widget;

    Button button;
    private int clicks;
    private static int p_LastFocusedItem;
    private static NestedScrollView NestedScrollViewContainer;
    private static int firstTileItem = 0;
    private Handler handler2;
    private Runnable r2;
    private static int EditModeEnabled;
    static int onResumeWallpaperRan =0;
    private static RelativeLayout mSuperMainContainer;

    private LinearLayout mainAppsContainer;

    private static FragmentManager mFragmentManager;

    private View app_drawer_icon_container, settings_icon_container, profile_icon_container, refresh_icon_container;
    private ImageButton app_drawer_icon, settings_icon, profile_icon, refresh_icon;

    private int channelIconSizeReductionAmount = 0;
    private int AddRowButtonID = -1;

    private View root;

    private LinearLayout bottom_bar, addRowLinearLayout;
    private GradientDrawable shape, shapeSquare;
    private int tempDisableChangingWallpaper;
    private int tempDisableFocusFirstTile = 0;

    //SD card permission
    private static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
    //Picking images form file manager
    public static int PickingImagesFromFileManager;

    private int preventRunningMoreThanOnce = 0;
    private Handler mHandler;
    private int hasMoveRow_1__OR__moveTile_2__happened = 0;
    private String moveRow_Tag__moveTile_ID = null;
    private Instrumentation m_Instrumentation;
    private MotionEvent simulationEvent;
    private int LinearLayoutAroundWidgetTouched = 0;
    private static int isWidgetTouched;
    private ValueAnimator colorAnimation;
    private String ListName = "";
    private Handler handlerToLoadAppDrawer;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        // A failed restore is ignored so the activity still starts.
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }catch(Exception e){}
    }

    public static void onResumeWallpaperRan0(){
        onResumeWallpaperRan = 0;
    }

    public static ViewGroup get_mSuperMainContainer(){return mSuperMainContainer;}
    public static void FOCUS_BLOCK_DESCENDANTS(){
        if(mSuperMainContainer != null){
            mSuperMainContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public static void ENABLE_DESCENDANTS(){
        // If the container is null the exception is swallowed, so calling this before onCreate
        // does nothing.
        try{
            get_mSuperMainContainer().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }catch (Exception e){}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        myAppWidgetManager = AppWidgetManager.getInstance(this);
        myAppWidgetHost = new App_Widget_Host(this, APPWIDGET_HOST_ID);

        try{
            // A failure to start listening is ignored so the home screen still loads.
            myAppWidgetHost.startListening();
        }catch (Exception e){
        }

        root = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        setContentView(root);
        mFragmentManager = getFragmentManager();

        prefs = new SharedPreference(getApplicationContext());
        SQLDatabase_2 = SQLDatabase.getInstance(this);
        HomeActivityHelper.initiateListsIfEmpty(prefs, SQLDatabase_2, getApplicationContext());
        mSuperMainContainer = (RelativeLayout) findViewById(R.id.superMainViewContainer);

        NestedScrollViewContainer = (NestedScrollView) findViewById(R.id.scrollView1);
        mainAppsContainer = (LinearLayout) findViewById(R.id.MainAppsContainer);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        app_drawer_icon_container = findViewById(R.id.app_drawer_icon_container);
        settings_icon_container= findViewById(R.id.settings_icon_container);
        profile_icon_container= findViewById(R.id.profile_icon_container);
        refresh_icon_container= findViewById(R.id.refresh_icon_container);

        app_drawer_icon = (ImageButton) findViewById(R.id.app_drawer_icon);
        settings_icon = (ImageButton) findViewById(R.id.settings_icon);
        profile_icon = (ImageButton) findViewById(R.id.profile_icon);
        refresh_icon = (ImageButton) findViewById(R.id.refresh_icon);

        SetOnFocusChangeListener(app_drawer_icon_container,null);
        SetOnFocusChangeListener(settings_icon_container,null);
        SetOnFocusChangeListener(profile_icon_container,null);

        SetOnFocusChangeListener(refresh_icon_container,null);

        int tempDisableFocusTile_OnetimeUse_Use_0 = 0;
        // 1 because the layout was just inflated and has nothing to clear. 0 closes edit mode if
        // it was left open.
        switchProfileORLoadDefault(1, tempDisableFocusTile_OnetimeUse_Use_0);

        //Launch at startup
        if (prefs.getInt("launchValue") == 0) {
            // The flag is set before the help page starts, so the intro shows only on the first
            // launch.
            prefs.putIntInPreferences(1, "launchValue");
            Intent HelpPage_ = new Intent(HomeActivity.this, Help.class);
            HelpPage_.putExtra("launch", 1); //1 = Intro
            HelpPage_.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(HelpPage_);
        }

        //Preload app drawer
        try{
            handlerToLoadAppDrawer = new Handler();
            // The handler uses the main thread's looper, so this runs on the UI thread two seconds
            // after onCreate.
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
     * The first argument is 0 when rows are already on screen. Memory is then cleared, fragments
     * are closed and the rows are removed before reloading. Pass 1 only for a freshly inflated
     * layout. The second argument picks the edit mode: 0 closes it if open, 1 opens it if closed
     * and no settings pin is set.
     */
    public void switchProfileORLoadDefault(int isHomeCurrentlyOnScreenBeforeLoad, int NeverRunInEditMode_RunNormally_must_be_0) {

        if (isHomeCurrentlyOnScreenBeforeLoad == 0){
                Glide.get(getApplicationContext()).clearMemory(); //Decrease memory size
                Runtime.getRuntime().gc();
        }

        // This stays 1 only while tiles load and is set back to 0 just before the single wallpaper
        // call at the end.
        tempDisableChangingWallpaper = 1;

        // This is reset before tiles load so the first-tile lookup starts again from the new
        // content.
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

        apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height();

        if (isHomeCurrentlyOnScreenBeforeLoad == 0){
            closeAnyOpenFragment();
            mainAppsContainer.removeAllViews();
        }

        loadSavedTileIcons();

        tempDisableChangingWallpaper = 0;
        setBackgroundImageWallpaperOnLaunchForLeanback(0, 0, 1);
        requestFirstTileItem();
    }

    private void apply_color_tint_to_app_and_settings_icons_AND_configure_bottom_row_height() {
        shape = null; //reset
        shapeSquare = null; //reset
        try{
            app_drawer_icon.setImageResource(R.drawable.app_drawer_add_application);
            settings_icon.setImageResource(R.drawable.app_settings);
            profile_icon.setImageResource(R.drawable.profile_act_home);
            refresh_icon.setImageResource(R.drawable.refresh_act_home);
            app_drawer_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            settings_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            profile_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);
            refresh_icon.setColorFilter(Color.parseColor(SQLDatabase_2.getParamValue("app_and_settings_icon_color")), PorterDuff.Mode.MULTIPLY);

            // Icons stay visible while the settings button has focus, so the user can still see
            // what is selected.
            if (SQLDatabase_2.getParamValueInt("AutoHideSystemBarIcons") == 1 && ! settings_icon_container.isFocused()){//Auto hide settings is enabled and settings button does not have focus
                //Hide icons
                app_drawer_icon.setImageResource(R.drawable._transparent);
                settings_icon.setImageResource(R.drawable._transparent);
                profile_icon.setImageResource(R.drawable._transparent);
                refresh_icon.setImageResource(R.drawable._transparent);
                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                if (SQLDatabase_2.getParamValueInt("ShowClockInSystemBar") == 1){
                    // INVISIBLE keeps the clock's space in the bar. GONE removes it.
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
                    // Any value other than empty or "Transparent" is parsed as a color, with the
                    // stored transparency amount applied.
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
            // An empty value keeps the layout's own gravity. Any value other than "Left" or
            // "Center" aligns the bar to the right.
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

    public void setNextFocusForBottomBarIcons(){
        // With no reddit rows the refresh button is hidden. Pointing left focus at itself stops
        // the D-pad at the profile button.
        if (SQLDatabase_2.getNumberOfRedditRows() == 0){
            profile_icon_container.setNextFocusLeftId(profile_icon_container.getId());
            refresh_icon_container.setVisibility(View.GONE);
        }else{
            profile_icon_container.setNextFocusLeftId(-1);
            // When refresh is shown, it becomes the left edge and the profile button's left link
            // is cleared.
            refresh_icon_container.setNextFocusLeftId(refresh_icon_container.getId());
            refresh_icon_container.setVisibility(View.VISIBLE);
        }
        // Right focus on the app drawer points at itself, so the D-pad stops there.
        app_drawer_icon_container.setNextFocusRightId(app_drawer_icon_container.getId());
    }


    public static FragmentManager get_mFragmentManager(){
        return mFragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static fields can be null after the process is recreated, so they are rebuilt before
        // use.
        if (SQLDatabase_2 == null) {
            SQLDatabase_2 = new SQLDatabase(getApplicationContext());
        }
        if (prefs == null) {
            prefs = new SharedPreference(getApplicationContext());
        }

        initiateKeyToLoadLauncher(1);
    }

    public void chooseInstalledWidget(int valueToAddWidgetTo) {

        //Load dialog to choose widgets (for leanback launcher, Show list)
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            chooseInstalledWidgetTVList(valueToAddWidgetTo);

        } else { //For normal launcher, startActivityForResult and choose widget
            try {
                int fakeAppWidgetHostDeletedFromMemory;
                // This ID is handed to the system picker, which fills it in with the chosen
                // provider.
                fakeAppWidgetHostDeletedFromMemory = myAppWidgetHost.allocateAppWidgetId();
                Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, fakeAppWidgetHostDeletedFromMemory);
                // The picker result comes back later through onActivityResult, so the target row
                // must be stored before the activity starts. It is static and kept until the next
                // widget request overwrites it.
                tempRowWorkingOnValue_for_widget = valueToAddWidgetTo;
                startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
            } catch (ActivityNotFoundException e) {
                // This is thrown when no activity handles the widget pick action.
                Toast.makeText(this, "Devices with leanback launcher do not support third party widgets.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void chooseInstalledWidgetTVList(int valueToAddWidgetTo) {

        //Get installed widgets
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // With no widget providers installed, only a toast is shown and no fragment opens.
        if (mAppWidgetManager.getInstalledProviders().size() == 0) {
            Toast.makeText(getApplicationContext(), "Please install some applications which includes widgets", Toast.LENGTH_LONG).show();
        }else { //If at least 1 installed widget is found

            //Close edit layout
            popBackStack(0, 1, 0);

            OptionsFragment newFragment = new OptionsFragment();
            Bundle args = new Bundle();

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            args.putString("rowID", String.valueOf(valueToAddWidgetTo));
            args.putString("whichMenu", "14");

            // Put everything together
            newFragment.setArguments(args);
            transaction.replace(R.id.left_of_screen_fragment_placeholder_50, newFragment);
            transaction.addToBackStack("OptionsFragmentchooseInstalledWidgetTVList");
            // Home rows are blocked from focus while the options fragment is open, so the D-pad
            // stays in the fragment. ENABLE_DESCENDANTS restores focus.
            FOCUS_BLOCK_DESCENDANTS();
            // This does not throw if state was already saved, but the transaction can then be lost
            // when the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }


    public void chooseInstalledWidgetTV(String row, String LauncherClass, String hasConfigure) {
        try {
            boolean isBindAllowed;
            int appWidgetId = 0;
            // A non-numeric row throws here and ends in the catch below.
            tempRowWorkingOnValue_for_widget = Integer.parseInt(row);

            //The following lines find the installed widget using its classpath.
            List<AppWidgetProviderInfo> mInstalledProviders = myAppWidgetManager.getInstalledProviders();
            AppWidgetProviderInfo info = null;

            for (AppWidgetProviderInfo p : mInstalledProviders) {
                String curClassPath = p.provider.getClassName();
                // This takes the text after the last "/" and drops "}". For example,
                // "ComponentInfo{a.b/a.b.W}" becomes "a.b.W", which is compared to the provider
                // class name. The result is the same on every pass.
                String widgetLauncherClassPath = LauncherClass.substring(LauncherClass.lastIndexOf("/") + 1).replace("}", "");

                if (curClassPath.equals(widgetLauncherClassPath)) {
                    info = p;
                    break;
                }
            }

            appWidgetId = this.myAppWidgetHost.allocateAppWidgetId();

            // If no provider matched, info is still null here, so this call throws and the catch
            // below shows "Unable to add widget". A false result means the app may not bind
            // widgets, and the else branch handles that.
            isBindAllowed = myAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider);

            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            final AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

            if (isBindAllowed) {
                //If widget configure is enabled
                if (!hasConfigure.equals("")){
                    // Start the intent to configure the widget
                    final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    // ConfigureWidget builds its own configure intent from the widget info. This
                    // intent is only forwarded as data when the fallback result path is taken.
                    intent.setComponent(appWidget.configure);
                    ConfigureWidget(intent, appWidgetId);
                }else{
                    CreateWidgetAndSaveToDB(appWidgetId);
                }

            }
            else {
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

    void ConfigureWidget(Intent data, int appWidgetId) {
        AppWidgetProviderInfo appWidget = myAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidget.configure != null) {
            try { //If the configure activity can't be started, continue as if it returned OK
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            } catch (Exception e) {
                // If the configure activity cannot start, the widget is still created through the
                // normal result path, with RESULT_OK.
                onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
            }
        } else {
            // With no configure activity, the result path runs at once instead of waiting for
            // another activity.
            onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
        }
    }

    private void CreateWidgetAndSaveToDB(int appWidgetId) {
        App_Widget_Info info;
        info = new App_Widget_Info(appWidgetId);

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getBaseContext());
        final AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        int minWidth = appWidget.minResizeWidth;
        int minHeight = appWidget.minResizeHeight;
        int defaultWidth = appWidget.minWidth;
        int defaultHeight = appWidget.minHeight;

        // A resize width of 0 means none was declared. Using the default width makes cellWidth
        // equal the default width.
        if (minWidth == 0) {
            minWidth = defaultWidth;
        }
        int heightBase = defaultHeight;
        if (minHeight == 0) {
            heightBase = defaultWidth; //No resize height given: use the width instead
        }

        // Each cell size is the average of the default size and the resize minimum. For example,
        // minWidth 180 and minResizeWidth 40 give cellWidth (180 + 40) / 2 = 110. With no resize
        // height, heightBase is the default width, so a widget 180 wide gets cellHeight (180 + 0)
        // / 2 = 90.
        int cellHeight = (heightBase + minHeight) / 2;
        int cellWidth = (defaultWidth + minWidth) / 2;

        Resources res = getResources();
        int ws = res.getDimensionPixelSize(R.dimen.workspace_cell_width);
        int ls = res.getDimensionPixelSize(R.dimen.workspace_cell_height);
        int pL = res.getDimensionPixelSize(R.dimen.workspace_width_gap);
        int pT = res.getDimensionPixelSize(R.dimen.workspace_height_gap);
        int ps = res.getDimensionPixelSize(R.dimen.preview_cell_size);
        int[] minSpan = info.getLauncherCellDimensions(cellWidth, cellHeight, ws, ls, pL, pT, ps);

        String cellSpan = String.valueOf(minSpan[0]) + "," + String.valueOf(minSpan[1]);
        // minWidth here is already the fallback value, but minHeight is still the raw resize
        // height, so the stored string can end in ",0".
        String sizeSpan = String.valueOf(minWidth) + "," + String.valueOf(minHeight);
        String widgetName = appWidget.loadLabel(getPackageManager());
        addWidget(String.valueOf(tempRowWorkingOnValue_for_widget), widgetName, "widget", appWidgetId, cellSpan, 0, null, sizeSpan, null, null, null); //extras must be null for widget
    }


}
