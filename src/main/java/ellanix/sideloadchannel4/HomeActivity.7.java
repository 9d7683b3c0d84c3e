package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ellanix.sideloadchannel4.Channels.Channels;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private View profile_icon_container, app_drawer_icon_container, settings_icon_container, root;
    private ImageButton settings_icon, app_drawer_icon, profile_icon, refresh_icon;
    private LinearLayout bottom_bar;
    private SharedPreference prefs;

    private static FragmentManager mFragmentManager;
    private int AddRowButtonID = -1;
    private LinearLayout addRowLinearLayout;
    private static volatile SQLDatabase SQLDatabase_2;
    private int tempDisableChangingWallpaper;
    private static int EditModeEnabled, firstTileItem, p_LastFocusedItem;
    static int onResumeWallpaperRan;
    private int hasMoveRow_1__OR__moveTile_2__happened = 0; //Is either 0, 1 = row, 2 = tile
    private String moveRow_Tag__moveTile_ID = null;
    private GradientDrawable shapeSquare;
    private int clicks;
    private Handler handler2;
    private Runnable r2;

    public void openAppSettings() {
        popBackStack(0, 1, 0);


        Intent intentSettings = new Intent(HomeActivity.this, Settings.class);
        // REORDER_TO_FRONT brings an existing Settings instance forward instead of stacking a new
        // one. The result arrives with request code 1111.
        intentSettings.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intentSettings, 1111);
    }

    public static int PickingImagesFromFileManager = 0;

    public void openAndroidSettings() {
        popBackStack(0, 1, 0);
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
    }

    public void openCloseEditLayout() {
        // Wallpaper changes are suppressed while the layout toggles, and allowed again at the end.
        tempDisableChangingWallpaper = 1;
        popBackStack(0, 1, 0);
        // If addRowLinearLayout is null, neither branch runs and EditModeEnabled keeps its value.
        if (addRowLinearLayout != null && addRowLinearLayout.getVisibility() == View.VISIBLE) {
            addRowLinearLayout.setVisibility(View.GONE);
            EditModeEnabled = 0;
            profile_icon_container.setNextFocusUpId(-1);
            settings_icon_container.setNextFocusUpId(-1);
            app_drawer_icon_container.setNextFocusUpId(-1);
        } else if (addRowLinearLayout != null) {
            addRowLinearLayout.setVisibility(View.VISIBLE);
            EditModeEnabled = 1;
            // In edit mode, Up from the bottom bar goes to the Add Row button. -1 restores default
            // focus search.
            profile_icon_container.setNextFocusUpId(AddRowButtonID);
            settings_icon_container.setNextFocusUpId(AddRowButtonID);
            app_drawer_icon_container.setNextFocusUpId(AddRowButtonID);
        }

        try {
            ArrayList getRowIDs = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
            for (int i = 0; i < getRowIDs.size(); i++) {
                LinearLayout ICONANDROWNAMECONTAINER = root.findViewWithTag(getRowIDs.get(i).toString() + "IconAndRowNameContainer");
                LinearLayout tr = root.findViewWithTag(getRowIDs.get(i).toString() + "RowParent");
                TextView rowSectionTitle = root.findViewWithTag(getRowIDs.get(i).toString() + "rowSectionTitle");

                //Reddit rows have no Add/Save container, so they are skipped here.
                if (!SQLDatabase_2.getRowType(Integer.parseInt(getRowIDs.get(i).toString())).equals("reddit")) {
                    LinearLayout l = root.findViewWithTag(getRowIDs.get(i).toString() + "AddAndSaveContainer");
                    if (l != null) {
                        //Show the container in edit mode; its second child is hidden unless the device supports Android TV channels.
                        if (EditModeEnabled == 1) {
                            l.setVisibility(View.VISIBLE);
                            if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext()))
                                l.getChildAt(1).setVisibility(View.GONE);
                        } else {
                            l.setVisibility(View.GONE);
                        }
                    }
                }

                // An exception for any row stops the loop for the remaining rows and is only
                // logged.
                setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(tr, ICONANDROWNAMECONTAINER, ICONANDROWNAMECONTAINER.getChildAt(0), ICONANDROWNAMECONTAINER.getChildAt(1), rowSectionTitle, Integer.parseInt(getRowIDs.get(i).toString()));
            }
        } catch (Exception EditModeException) {
            Log.d("DXITag", "97: " + EditModeException);
        }
        setNextFocusLeftRightUpDownAllRowsMaster();
        tempDisableChangingWallpaper = 0;
        // This dialog appears on every toggle, opening or closing, until OK is pressed, because
        // the flag is saved only in OK's handler.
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
                    // The flag is stored only here, so dismissing any other way shows the dialog
                    // again next time.
                    prefs.putIntInPreferences(1, "hasShownProfileCreationNotification");
                }
            });
            builder.show();
        }
    }

    public void editTile(String pTileID, String pRowID) {
        closeAnyOpenFragment();
        Fragment fmAddRow = new CreateEditTileFragment();
        Bundle args = new Bundle();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        args.putString("rowID", pRowID);
        args.putString("tileID", pTileID);
        fmAddRow.setArguments(args);
        ft.replace(R.id.left_of_screen_fragment_placeholder_40, fmAddRow);
        ft.addToBackStack("editTile");
        // Blocking descendants keeps D-pad focus inside the editor fragment.
        FOCUS_BLOCK_DESCENDANTS();
        ft.commitAllowingStateLoss();
    }

    /**
     * A first argument of 1 highlights the row or tile and records which kind it was. Any other
     * value clears the highlight using that recorded state. In the recorded state, a row is stored
     * as its tag prefix and a tile as its view id in string form.
     */
    public void setOrClearBackgroundColorForMoveRowOrTile(int setOrClearBackgroundColorForMoveTile, String pTileID, String pRowID, int moveRow_1__moveTile_2) {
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
            // Clearing relies on the recorded kind, not the arguments, which may be null here.
            if (hasMoveRow_1__OR__moveTile_2__happened == 1) {
                root.findViewWithTag(moveRow_Tag__moveTile_ID + "RowParent").setBackgroundColor(0);
            } else {
                findViewById(Integer.parseInt(moveRow_Tag__moveTile_ID)).setBackgroundColor(0);
            }
            hasMoveRow_1__OR__moveTile_2__happened = 0;
        }
    }

    public void moveTileOrRow(String pTileID, String pRowID, int moveRow_1__moveTile_2) {
        firstTileItem = 0;
        // The highlight must be set before the pop. popBackStack(1, ...) leaves descendants
        // blocked while the move fragment is open.
        setOrClearBackgroundColorForMoveRowOrTile(1, pTileID, pRowID, moveRow_1__moveTile_2); //Set White Background Colour to be moved Row/Tile.
        popBackStack(1, 1, 0);
        Fragment fmMoveTileOrRow = new MoveTileOrRowFragment();
        Bundle args = new Bundle();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        args.putString("rowID", pRowID);
        args.putString("tileID", pTileID);
        // The key is spelled exactly as written, and the reading side must use the same string.
        args.putInt("moreRow_1__moveTile_2", moveRow_1__moveTile_2);
        fmMoveTileOrRow.setArguments(args);
        ft.replace(R.id.full_screen_fragment_placeholder, fmMoveTileOrRow);
        ft.addToBackStack("moveTile2OrRow1");
        ft.commitAllowingStateLoss();
    }

    public void moveTileWhere(int pIntTileID, int pIntRowID, String pMoveWhere) {
        if (pMoveWhere.equals("left") || pMoveWhere.equals("right")) {
            ArrayList<String> nTileOV = SQLDatabase_2.getNeighbouringTileValues(pIntTileID, SQLDatabase_2.getRowForTileId(pIntTileID), pMoveWhere);
            if (nTileOV != null && nTileOV.get(0) != null && nTileOV.get(1) != null) {
                String pTileIDToGoBehind = nTileOV.get(0);
                String pNewPosition = nTileOV.get(1);
                View v = findViewById(pIntTileID);
                ViewGroup parent = (ViewGroup) findViewById(pIntTileID).getParent();
                // The view moves one slot from its current index. The database then records the
                // neighbour's position and the tile it now sits behind.
                int pos = getCurrentPositionOfChildView(pIntTileID, parent);
                parent.removeView(findViewById(pIntTileID));
                if (pMoveWhere.equals("left")) {
                    parent.addView(v, pos - 1);
                } else if (pMoveWhere.equals("right")) {
                    parent.addView(v, pos + 1);
                }
                SQLDatabase_2.UpdateTilePosition(pIntTileID, Integer.parseInt(pNewPosition), Integer.parseInt(pTileIDToGoBehind));
            }
        }
        if (pMoveWhere.equals("up") || pMoveWhere.equals("down")) {
            ArrayList<String> nTileOV = SQLDatabase_2.getNeighbouringRowValuesWithoutReddit(SQLDatabase_2.getRowForTileId(pIntTileID), pMoveWhere);
            if (nTileOV != null && nTileOV.get(0) != null && nTileOV.get(1) != null) {
                String pRowToGoBehind = nTileOV.get(0);
                String pRowPosition = nTileOV.get(1);
                // For up and down, element 1 of the neighbour values is used as the target row id.
                if (!SQLDatabase_2.getRowType(Integer.parseInt(pRowPosition)).equals("reddit")) {
                    View v = findViewById(pIntTileID);
                    // Tags are rewritten to the new row id because focus handlers parse the tag as
                    // the tile's row.
                    v.setTag(pRowPosition);
                    ((LinearLayout) v).getChildAt(0).setTag(pRowPosition);
                    ((ViewGroup) findViewById(pIntTileID).getParent()).removeView(findViewById(pIntTileID));
                    // The tile is appended at the end of the target row, which is then resized.
                    LinearLayout moveTileToNewRow = root.findViewWithTag(pRowPosition + "TilesContainer");
                    moveTileToNewRow.addView(v);
                    SQLDatabase_2.UpdateTileRow(pIntTileID, Integer.parseInt(pRowPosition));
                    resizeTiles(Integer.parseInt(pRowPosition), 1);
                }
            }
        }
        // Focus is put back on the moved tile so repeated moves keep working on it. A missing view
        // is ignored.
        try {
            findViewById(pIntTileID).getParent().requestChildFocus(findViewById(pIntTileID), findViewById(pIntTileID));
        } catch (Exception FocusException) {
        }
    }

    public void moveRowWhere(int pIntRowID, String pMoveWhere) {
        //Get details of Neighbouring Row.
        ArrayList<String> nRowOV = SQLDatabase_2.getNeighbouringRowValuesWithReddit(pIntRowID, pMoveWhere);
        if (nRowOV != null) {
            String pRowIDToGoBehind = nRowOV.get(0);
            String pNewPosition = nRowOV.get(1);
            if (pRowIDToGoBehind != null && pNewPosition != null) {
                // The row wrapper is found by tag but positioned by id, so it first gets a fresh
                // unique id.
                root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").setId(HomeActivityHelper.getUniqueViewID(SQLDatabase_2));

                int pIntRowParentID = root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").getId();
                LinearLayout v = root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle");
                ViewGroup parent = (LinearLayout) root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle").getParent();
                int pos = getCurrentPositionOfChildView(pIntRowParentID, parent);
                parent.removeView(root.findViewWithTag(pIntRowID + "RowParentWithSectionTitle"));
                if (pMoveWhere.equals("up")) {
                    parent.addView(v, pos - 1);
                } else if (pMoveWhere.equals("down")) {
                    parent.addView(v, pos + 1);
                }
                SQLDatabase_2.UpdateRowPosition(pIntRowID, Integer.parseInt(pNewPosition));
                try {
                    findViewById(pIntRowParentID).getParent().requestChildFocus(findViewById(pIntRowParentID), findViewById(pIntRowParentID));
                } catch (Exception FocusException) {
                }
            }
            setNextFocusLeftRightUpDownAllRowsMaster();
        }
    }

    /**
     * Returns 0 when no child has the id, so a missing view is treated the same as the first slot.
     */
    public int getCurrentPositionOfChildView(int pIntViewID, ViewGroup pViewParent) {
        for (int i = 0; i < pViewParent.getChildCount(); i++) {
            if (pViewParent.getChildAt(i).getId() == pIntViewID) {
                return i;
            }
        }
        return 0;
    }

    public void removeTile(int pTileID, int pRowID) {
        popBackStack(0, 1, 0);
        ((ViewGroup) findViewById(pTileID).getParent()).removeView(findViewById(pTileID));

        SQLDatabase_2.deleteTile(pTileID);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(pRowID);
    }

    public void deleteChannelRowAsChangesHaveBeenMade(int pRowID) {
        try {
            Channels.DeleteChannelAsChangesHaveBeenMade(getApplicationContext(), String.valueOf(pRowID));
        } catch (Exception Ignored) {
        }
    }

    public void removeRow(int pRowID) {
        popBackStack(0, 1, 0);
        // The wrapper is the parent of RowParent, and it is removed from its own parent.
        View rowParent = (View) ((LinearLayout) root.findViewWithTag(pRowID + "RowParent")).getParent();

        ((ViewGroup) root.findViewWithTag(pRowID + "RowParent").getParent().getParent()).removeView(rowParent);

        SQLDatabase_2.deleteRow(pRowID);
        // Focus chains are rebuilt after the view and the database row are both gone.
        resizeTiles(-1, 0);
        setNextFocusLeftRightUpDownAllRowsMaster();
        deleteChannelRowAsChangesHaveBeenMade(pRowID);

        setNextFocusForBottomBarIcons();
    }

    private void SetOnFocusChangeListener(View setOnFocusChangeForThisView, View optionalView) {
        /*
        Sets the background colour on Focus based on the global TileBorderColor
        */
        setOnFocusChangeForThisView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onResumeWallpaperRan = 0;
                View backgroundColorThisView = optionalView != null ? optionalView : v;
                try {
                    // Losing focus clears the background, optionally hides the system bar icons,
                    // and returns without playing the sound or changing the wallpaper. An
                    // exception on focus loss also returns.
                    if (!hasFocus) {
                        backgroundColorThisView.setBackgroundColor(0);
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

                            // An empty or "Transparent" colour gives a transparent bar. Otherwise
                            // the stored colour is used with the transparency amount added.
                            if (SQLDatabase_2.getParamValue("system_bar_background_color").equals("") || SQLDatabase_2.getParamValue("system_bar_background_color").equals("Transparent") || SQLDatabase_2.getParamValue("system_bar_background_color") == null)
                                bottom_bar.setBackgroundColor(Color.TRANSPARENT);
                            else
                                bottom_bar.setBackgroundColor(Color.parseColor(HomeActivityHelper.addTransparencyToColor(SQLDatabase_2.getParamValue("system_bar_background_color"), SQLDatabase_2.getParamValueInt("systemBarTransparencyAmount"))));
                        }

                    }
                } catch (Exception SystemIconsException) {
                    if (!hasFocus)
                        return;
                }

                try {
                    HomeActivityHelper.playClickSoundMethod(null, -1, backgroundColorThisView, HomeActivity.this);
                } catch (Exception ClickSoundException) {
                }

                try {
                    //Update the Background Image only for views that carry a tag.
                    if (v.getTag() != null)
                        setBackgroundImageWallpaperOnLaunchForLeanback(Integer.parseInt(v.getTag().toString()), v.getId(), 0);

                    // The border drawable is built on first focus and then shared by every view
                    // using this listener. Later changes to TileBorderColor or bottom_bar_height
                    // do not apply while it is cached.
                    if (shapeSquare == null) {
                        shapeSquare = new GradientDrawable();
                        shapeSquare.setShape(GradientDrawable.RECTANGLE);
                        shapeSquare.setColor(Color.TRANSPARENT);

                        //Converts the stroke width from dp to pixels for the screen density.
                        int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SQLDatabase_2.getParamValueInt("bottom_bar_height") > 30 ? 2 : 1, getResources().getDisplayMetrics());

                        // The stroke is 2 dp when bottom_bar_height exceeds 30, else 1 dp. For
                        // example, 2 dp at density 2.0 is 4 px.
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
                onResumeWallpaperRan = 0;

                HomeActivityHelper.tileOnFocusMethod(v, hasFocus, SQLDatabase_2, HomeActivity.this, 0, 0, v.getId(), Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    /**
     * Layer 0 has the tile border colour and layer 1 is red. Both have an 8 px stroke and a corner
     * radius of roundTileCorners + 1, for example 4 gives 5 px. SQLDatabase_2 must be set before
     * this static method is called.
     */
    public static TransitionDrawable getTransitionDrawable() {
        GradientDrawable black = new GradientDrawable();
        black.setShape(GradientDrawable.RECTANGLE);
        black.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        black.setColor(Color.TRANSPARENT);
        black.setStroke(8, Color.parseColor(SQLDatabase_2.getParamValue("TileBorderColor")));


        GradientDrawable redOne = new GradientDrawable();
        redOne.setShape(GradientDrawable.RECTANGLE);
        redOne.setCornerRadius(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1);
        redOne.setColor(Color.TRANSPARENT);
        redOne.setStroke(8, Color.RED);

        GradientDrawable gradientDrawables[] = {black, redOne};
        TransitionDrawable td = new TransitionDrawable(gradientDrawables);
        return td;
    }

    @Override
    public void onBackPressed() {
        PickingImagesFromFileManager = 0;

        // The highlight is cleared before fragments close, so a cancelled move leaves no
        // WhiteSmoke background behind.
        if (hasMoveRow_1__OR__moveTile_2__happened != 0)
            setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);

        closeAnyOpenFragment();

        try {
            // A second back press within 250 ms jumps focus to the app drawer icon. Presses at 0
            // ms and 200 ms count as a double press. Presses at 0 ms and 300 ms do not, because
            // the runnable resets clicks at 250 ms.
            clicks = clicks + 1;
            handler2 = new Handler();
            r2 = new Runnable() {
                public void run() {
                    clicks = 0;
                }
            };

            if (clicks == 1) {
                handler2.postDelayed(r2, 250);
            } else if (clicks == 2) {
                clicks = 0;
                app_drawer_icon_container.requestFocus();
                ENABLE_DESCENDANTS();
            }

        } catch (Exception ignored) {
        }

    }

    public int getNumberOfOpenFragments() {
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0)
            return mFragmentManager.getBackStackEntryCount();
        else
            return 0;
    }

    public void closeAnyOpenFragment() {
        try {
            if (mFragmentManager != null) {
                // With two or more entries, one is popped and descendants stay blocked for the
                // fragment left open. With one or none, descendants are re-enabled and focus
                // returns to the last item, even if nothing was popped.
                if (mFragmentManager.getBackStackEntryCount() > 1) //If we have more than 1 fragment backstack, e.g., Add Tile & Add Row at same time.
                    popBackStack(1, 1, 0);
                else //OR if we just have 1 backstack fragment
                    popBackStack(0, 1, 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes fragments and restores focus. If endCurrentMethod is 1, focus stays blocked from
     * descendants. The second argument picks the mode: 1 pops one entry when the stack is not
     * empty; 2 pops only when more than one entry remains. A third argument of 1 forces a pop in
     * any case, because && binds tighter than ||.
     */
    public void popBackStack(int endCurrentMethod, int popBackStackOnceOption_1__popBackStackImmediateOption_2, int forcePopBackStackImmediateOption) {
        //endCurrentMethod --- if this is 1, descendants are not re-enabled.

        try {
            // A failure here is ignored so the pop logic below always runs.
            RedditFullScreenPreviewFragment.getInstance().requestFocus();
        } catch (Exception e) {
        }

        // Re-enabling descendants before popping keeps the edit icons in Edit Layout mode
        // reachable once the fragment closes.
        try {
            //enable descendants once we close a fragment so that in Edit Layout mode the editing icons are not left blocked.
            if (endCurrentMethod != 1)
                ENABLE_DESCENDANTS(); //unblock
            Fragment fragment;
            if (mFragmentManager != null) {
                // After a single pop, the fragment at index count - 1 of getFragments() is taken
                // as the new top and gets focus back if it is a row or tile editor.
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
            // Any failure above ends in one more immediate pop attempt, with its own failure
            // ignored.
            try {
                mFragmentManager.popBackStackImmediate();
            } catch (Exception PopBackStackException2) {
            }
        }
    }


}
