package ellanix.sideloadchannel4;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Home screen activity that shows app widgets and clocks as tiles in rows. Tile, row and setting
 * data come from the shared SQLDatabase_2 instance, and each tile's wrapper view id is its tile
 * id.
 */
public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private static volatile SQLDatabase SQLDatabase_2;
    private static int EditModeEnabled =0;
    private AppWidgetManager myAppWidgetManager;
    private App_Widget_Host myAppWidgetHost;
    private static int p_LastFocusedItem;
    private int preventRunningMoreThanOnce = 0;
    private static FragmentManager mFragmentManager;
    private ValueAnimator colorAnimation;
    private GradientDrawable shape;
    private SharedPreference prefs;
    private View root;
    private int AddRowButtonID = -1;

    /**
     * Wraps a widget view in a focusable LinearLayout whose id is the tile id. Listeners on the
     * child pass 1 to WidgetClickListener and listeners on the wrapper pass 2, so it can tell
     * which view was pressed. A width of 0 means wrap content.
     */
    public LinearLayout SetClickListenerANDCreateLinearLayoutSurroundingWidget(View child, int width, int height,
                                                                               final int tileViewId, boolean wrapHeight){
        // When wrapHeight is true, the height passed in is ignored and the child fills the row
        // height.
        if (wrapHeight){
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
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
        // resizeWidget, removeWidget and setNextFocusLeftRight find this wrapper with
        // findViewById(tileId), so the id must stay the tile id.
        linearLayoutWidget.setId(tileViewId);
        linearLayoutWidget.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutWidget.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutWidget.setLayoutParams(linearLayoutParams);
        linearLayoutWidget.setFocusable(true);
        linearLayoutWidget.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (((ViewGroup) v).getChildAt(0) != null) {
                            try {
                                // A failure in the click sound is ignored so that the border is
                                // still drawn.
                                HomeActivityHelper.playClickSoundMethod(null, SQLDatabase_2.getRowForTileId(tileViewId), v, HomeActivity.this);
                            }
                            catch (Exception e) {
                            }
                            // border width depends on the height of the row the widget sits in
                            int borderWidth = (8 + SQLDatabase_2.getParamValueInt("increaseBorderSize"));
                            // The child's tag holds the row id, set in addWidget. Rows up to 150
                            // get 6, up to 200 get 7, and anything taller gets 8, each plus
                            // increaseBorderSize. For example, a row height of 180 with
                            // increaseBorderSize 2 gives a 9 px stroke.
                            int rowHeight = SQLDatabase_2.getRowHeight(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()));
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
                            // Puts alpha 0x33 in front of the stored color, so "#FF0000" becomes
                            // "#33FF0000", about 20% opacity. This expects six hex digits after
                            // '#'; a value parseColor rejects throws, and the outer catch logs it.
                            int colorTo = Color.parseColor("#33" + SQLDatabase_2.getParamValue("TileBorderColor").replace("#", ""));//grey out
                            // colorAnimation is a single field shared by all tiles. Each focus
                            // gain replaces it, and focus loss cancels whichever one is current.
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1500);
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    // A single drawable is shared by every tile, so the stroke
                                    // width and color are reset on every frame.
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
                            // The border fades from full to faded color and back, 1.5 s each way,
                            // until focus is lost.
                            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                            colorAnimation.start();
                            // The animation is started and then paused, so the border stays at the
                            // first animated value instead of pulsing.
                            if (SQLDatabase_2.getParamValueInt("disableBorderPulseWidgets") == 1){
                                colorAnimation.pause();
                            }
                            if (((ViewGroup) v).getChildAt(0).getTag() != null) {
                                setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(((ViewGroup) v).getChildAt(0).getTag().toString()), 0, 0);
                            }
                        }
                    } else {
                        if (((ViewGroup) v).getChildAt(0) != null) {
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
        // The padding is stored as "left,right", so "10,20" gives a left margin of 10 and a right
        // margin of 20. Null leaves both margins at 0.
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
        // OR-ing these flags gives the FOCUS_BLOCK_DESCENDANTS value, so the hosted widget never
        // takes D-pad focus; the wrapper takes it instead.
        linearLayoutWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS | ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return linearLayoutWidget;
    }
    private int LinearLayoutAroundWidgetTouched = 0;
    /**
     * A value of 1 in isLinearLayoutPressed means v is the widget and its parent is the wrapper;
     * any other value means v is the wrapper.
     */
    public void WidgetClickListener(View v, int isLinearLayoutPressed, int isLongClick){
        View realWidgetTag = null;
        View linearLayoutTag = null;
        if (isLinearLayoutPressed == 1) { // real widget clicked
            realWidgetTag = v;
            linearLayoutTag = (ViewGroup) v.getParent();
        } else { // linear layout clicked
            realWidgetTag = ((ViewGroup) v).getChildAt(0);
            linearLayoutTag = v;
        }
        // && binds tighter than ||. Edit options open in edit mode, or on a long click when the
        // disable_long_click_on_tiles preference is 0; both cases require no edit open already in
        // progress.
        if (EditModeEnabled == 1 && preventRunningMoreThanOnce == 0 || isLongClick == 1 && preventRunningMoreThanOnce == 0 && prefs.getInt("disable_long_click_on_tiles") == 0){
            // The widget's tag is the row id, and it is passed on as rowID.
            openEditOptionsForWidget(v, linearLayoutTag.getId(),realWidgetTag.getTag().toString());
        } else {
            // The hint toast is shown at most 5 times in total, because its count is kept in
            // preferences.
            if (prefs.getInt("hasShownOpenAdminToast") < 5) {
                Toast.makeText(getApplicationContext(), "Open admin mode to configure", Toast.LENGTH_SHORT).show();
                prefs.putIntInPreferences(prefs.getInt("hasShownOpenAdminToast") + 1, "hasShownOpenAdminToast");
            }
        }
    }

    /**
     * The guard is set and then cleared within this one call.
     */
    private void openEditOptionsForWidget(View v, int viewId, String rowID){
        preventRunningMoreThanOnce = 1;
        p_LastFocusedItem = v.getId();
        String tileID = String.valueOf(viewId);
        popBackStack(0,1,0);
        OptionsFragment mFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tileID",tileID);
        bundle.putString("rowID",rowID);
        bundle.putString("whichMenu","8");
        FragmentTransaction Transaction = mFragmentManager.beginTransaction();
        mFragment.setArguments(bundle);
        Transaction.replace(R.id.left_of_screen_fragment_placeholder_33, mFragment);
        Transaction.addToBackStack("openSettingsMenu");
        FOCUS_BLOCK_DESCENDANTS();
        Transaction.commitAllowingStateLoss();
        preventRunningMoreThanOnce = 0;
    }

    /**
     * A tileID of 0 means a new tile: the tbltile row is created first, and its id is then read
     * back as the last inserted id.
     */
    public void addWidget(String rowID, final String tileName, String widgetType, int regainWidgetID, final String whichMenuAddChange, int tileID,
                          LinearLayout fragmentLinearLayout, String tileNameTitle, String colorAccentTile, String tileLayoutStyle, String whichAdditionalFeatureDLS) {
        popBackStack(0, 1, 0);
        if (tileID == 0){
            SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, tileNameTitle, null, colorAccentTile, tileLayoutStyle, whichAdditionalFeatureDLS, null, null, null, widgetType,
                    String.valueOf(regainWidgetID), null, null, 0, whichMenuAddChange, 0, 0,  getApplicationContext(), null, null);
            tileID = SQLDatabase.getLastInsertedID("tbltile");
        }
        try{
            String string = SQLDatabase_2.getImageOrWidgetSrc(tileID);
            // The source is parsed as an integer before the type is checked. A tile of any type
            // whose source is not numeric therefore lands in the catch block and is removed.
            final int widgetID = Integer.parseInt(string);
            if (widgetType.equals("widget")){
                AppWidgetProviderInfo appWidgetInfo = myAppWidgetManager.getAppWidgetInfo(widgetID);
                // Null provider info makes the tile get deleted, not displayed.
                if (appWidgetInfo != null) {
                    App_Widget_Info mAppWidgetHostView = new App_Widget_Info(widgetID);
                    mAppWidgetHostView.hostView = myAppWidgetHost.createView(this, widgetID, appWidgetInfo);
                    // The row id is kept as the tag because the focus and click handlers parse it
                    // back.
                    mAppWidgetHostView.hostView.setTag(String.valueOf(rowID));
                    mAppWidgetHostView.hostView.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));
                    mAppWidgetHostView.hostView.setAppWidget(widgetID, appWidgetInfo);
                    String dimensions = SQLDatabase_2.getTileDimensions(tileID);
                    // Dimensions are stored as "width,height", for example "400,200".
                    String[] split = dimensions.split(",");
                    int width = Integer.parseInt(split[0]);
                    int height = Integer.parseInt(split[1]);
                    if (fragmentLinearLayout != null) {
                        fragmentLinearLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mAppWidgetHostView.hostView, width, height, tileID, false));
                    } else {
                        // no layout given: add it to the row's tiles container
                        LinearLayout tiles_llLayout = root.findViewWithTag(rowID + "TilesContainer");
                        // The row's container is found by the tag rowID + "TilesContainer".
                        tiles_llLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(mAppWidgetHostView.hostView, width, height, tileID, false));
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
                digitalClock.setPadding(30, 0, 30, 0);

                if (fragmentLinearLayout != null){
                    // Width 0 and wrapHeight true make the clock wrap its width and fill the row
                    // height.
                    fragmentLinearLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(digitalClock, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                } else {
                    LinearLayout tiles_llLayout = root.findViewWithTag(rowID + "TilesContainer");
                    tiles_llLayout.addView(SetClickListenerANDCreateLinearLayoutSurroundingWidget(digitalClock, 0, SQLDatabase_2.getRowHeight(Integer.parseInt(rowID)), tileID, true));
                }
                configure_clock((TextView) digitalClock, tileID);

            }
            else if (widgetType.startsWith("Analogclockwidget-")) {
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
            Toast.makeText(this,"Unable to load widget. Widget has been removed.",Toast.LENGTH_SHORT).show();
            removeWidget(tileID, Integer.parseInt(rowID));
        }
        // The focus links for the row are rebuilt even when loading failed and the tile was
        // removed.
        setNextFocusLeftRight(Integer.parseInt(rowID));
    }



    /**
     * Applies the new size and margins to the hosted view inside the wrapper, then saves them.
     * lrPaddingString uses the same "left,right" format as the stored padding.
     */
    public void resizeWidget(int tileViewIdOfLinearLayout, String newWidth, String newHeight, String lrPaddingString){
        LinearLayout LL = (LinearLayout) findViewById(tileViewIdOfLinearLayout);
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

    /**
     * Removes a tile from the database, the view tree and the widget host. Any exception is logged
     * and not rethrown.
     */
    public void removeWidget(int tileViewId, int rowID){
        popBackStack(0, 1, 0);
        try {
            SQLDatabase_2.deleteTile(tileViewId);
            // Looks up the wrapper by tile id; if it is not found, only the database row is
            // deleted.
            ViewGroup viewToFind = (ViewGroup) findViewById(tileViewId);
            if (viewToFind != null) {
                viewToFind.removeAllViews();
                ((ViewGroup) viewToFind.getParent()).removeView(viewToFind);
            }
            if (myAppWidgetHost != null) {
                if (!SQLDatabase_2.getImageOrWidgetSrc(tileViewId).equals("")) {
                    myAppWidgetHost.deleteAppWidgetId(Integer.parseInt(SQLDatabase_2.getImageOrWidgetSrc(tileViewId)));
                }
            }
        } catch (Exception e){
            Log.d("DXITag","91: " + e);
        }
    }

    /**
     * Links the first child of each row's IconAndRowNameContainer up and down to its neighbor
     * rows. The last row links down to the add-row button, and that button links back up to the
     * last row. With a single row, no up or down links are set.
     */
    public void setNextFocusLeftRightUpDownAllRowsMaster(){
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
                // A failing row is logged and skipped, and the loop goes on to the next row.
                Log.d("DXITag", "setNextFocusLeftRightUpDownAllRowsMaster " + e);}
        }
    }

    /**
     * Chains the tiles of a row left to right in the order GetValues returns them. Rows of type
     * "reddit" are left alone.
     */
    public void setNextFocusLeftRight(int rowID){
        if (!SQLDatabase_2.getRowType(rowID).equals("reddit")) {
            ArrayList tiles = HomeActivityHelper.GetValues("tbltile", rowID, SQLDatabase_2, 0);
            for (int i = 0; i < tiles.size(); i++) {
                try {
                    View tile = findViewById(Integer.parseInt(tiles.get(i).toString()));
                    if (tile != null) {
                        View previousSibling = null;
                        View nextSibling = null;
                        // Set focus to the previous sibling
                        if (i > 0) {
                            previousSibling = findViewById(Integer.parseInt(tiles.get(i - 1).toString()));
                        } else if (EditModeEnabled == 1 && i == 0) {
                            // In edit mode, pressing left on the first tile moves to the row's
                            // name container.
                            previousSibling = (View) ((ViewGroup) root.findViewWithTag(rowID + "IconAndRowNameContainer")).getChildAt(0);
                        }

                        // Set focus to the next sibling
                        if (i < tiles.size() - 1) {
                            nextSibling = findViewById(Integer.parseInt(tiles.get(i + 1).toString()));
                        } else if (EditModeEnabled == 1 && i == tiles.size() - 1) {
                            // In edit mode, pressing right on the last tile moves to the row's
                            // add-and-save container.
                            nextSibling = (View) ((ViewGroup) root.findViewWithTag(rowID + "AddAndSaveContainer")).getChildAt(0);
                        }

                        if (nextSibling != null) {
                            tile.setNextFocusRightId(nextSibling.getId());
                        } else if (EditModeEnabled == 0) {
                            // Outside edit mode, an end tile points at itself, so horizontal D-pad
                            // presses cannot leave the row.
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

}
