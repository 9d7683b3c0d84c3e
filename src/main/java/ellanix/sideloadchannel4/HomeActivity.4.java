package ellanix.sideloadchannel4;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The field has the same name as its type, and Java resolves a simple name to the variable
     * before the type, so every SQLDatabase.x call in this class goes through this static field.
     */
    private static volatile SQLDatabase SQLDatabase;
    private LinearLayout mainAppsContainer,addRowLinearLayout;
    private static int EditModeEnabled;
    private int AddRowButtonID=-1;
    private View root;
    private static FragmentManager mFragmentManager;
    private SharedPreference prefs ;
    private int channelIconSizeReductionAmount=0;

    /**
     * rowID 0 inserts a new row into the database first; rowID -1 builds the "Add row"
     * placeholder; any other id rebuilds an existing row.
     */
    public void addRow(int rowID, int tileID, int isItLoadTile, String rowName, String imageType, String imageSrc
            , String imageResourceID, int color, String isIcon_or_ProfileImage,int channelIconSize, int rowHeight
            , String onClickAction, String rowSpacing,int isChannelLogeHidden,String tileName,String wallPaper, String centerRow,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName){
        int actioneIsAddRow=0;
        if (rowID==0){
            actioneIsAddRow=1;
            String imageResourcename = HomeActivityHelper.getImageResourceName(getApplicationContext(),imageSrc,imageResourceID,imageType);
            SQLDatabase.CreateRow(rowName,imageType,imageSrc,imageResourceID,imageResourcename,color,tileName,wallPaper,centerRow,isIcon_or_ProfileImage,channelIconSize,rowHeight,onClickAction,rowSpacing,isChannelLogeHidden,(int) SQLDatabase.getHighestRowOrderValuePLUS1(1, -1),rowType,subredditname,RedditNoOfResults_str,RedditOrderBy_str,showTileName,getApplicationContext());
            // The ids must be read back before any view is built, since every tag and the icon's
            // view id below use them.
            rowID = SQLDatabase.getLastInsertedID("tblrow");
            tileID = SQLDatabase.getTileIdForRow(rowID) ;
        }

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
            // Spacing is stored as "top,bottom"; "10,20" gives 10 px above and 20 below. Fewer
            // than two parts or a non-numeric part throws here.
            String values[] = SQLDatabase.getRowSpacing(rowID).split(",");
            RowParentWithSectionTitle.setPadding(0,Integer.parseInt(values[0]),0,Integer.parseInt(values[1]));
        }

        RowParent.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));

        // The placeholder row is remembered in addRowLinearLayout and shown only while edit mode
        // is on.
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
        channelName.setText(SQLDatabase.getRowName(rowID));
        channelName.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase));
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        channelName.setTextColor(Color.parseColor(SQLDatabase.getParamValue("channel_name_color")));
        channelName.setTag(Integer.toString(rowID)+"rowSectionTitle");
        channelName.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));

        // The section title is shown only when this value is 5; every other value hides it.
        if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(rowID)==5){
            channelName.setVisibility(View.VISIBLE);
        }else{
            channelName.setVisibility(View.GONE);
        }

        centerRow(RowParent,channelName,rowID);

        RowParentWithSectionTitle.addView(channelName);


        //        <ImageButton~~~~~~~~~~
        LinearLayout IconAndRowNameContainer = new LinearLayout(this);

        // A value of 1 stacks the name under the icon; anything else puts it beside the icon.
        if (prefs.getInt("ShowChannelNameUnderneathImage")==1){
            IconAndRowNameContainer.setOrientation(LinearLayout.VERTICAL);
        }else{
            IconAndRowNameContainer.setOrientation(LinearLayout.HORIZONTAL);

        }
        IconAndRowNameContainer.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels; at density 2.0 this is 20 px.
        int endPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        IconAndRowNameContainer.setPadding(0,0,endPadding,0);
        LinearLayout.LayoutParams RowAndImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RowAndImageParams.gravity = Gravity.CENTER;
        IconAndRowNameContainer.setLayoutParams(RowAndImageParams);
        IconAndRowNameContainer.setTag(Integer.toString(rowID)+"IconAndRowNameContainer");
        IconAndRowNameContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
        RowParent.addView(IconAndRowNameContainer);


        ImageButton btn = new ImageButton(getApplicationContext());
        btn.setFocusable(true);

        btn.setAdjustViewBounds(true);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);

        // The row icon's view id is the tile id; setImageForTileID finds it again with
        // findViewById(tileID). The placeholder row replaces this id below.
        btn.setId(tileID);
        btn.setTag(Integer.toString(rowID));

        SetOnFocusChangeListener(btn,null);
        // Height is the row height less the reduction amount; with 0 a row of 120 gives 120.
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,SQLDatabase.getRowHeight(rowID)-channelIconSizeReductionAmount));


        SetOnFocusChangeListener(btn,IconAndRowNameContainer);


        if (rowID==-1){
            btn.setImageResource(R.drawable.addtile);
            btn.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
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
            int leftrightExtraSpace = SQLDatabase.getBiggestChannelIconSizeHeight() - SQLDatabase.getRowHeight(rowID);
            int upDownBiggerSpace = SQLDatabase.getRowHeight(rowID)-SQLDatabase.getChannelIconHeight(rowID);

            // Half of each gap goes to either side, plus fixed margins of 10 and 7. For example,
            // biggest icon 200, row 160 and icon 120 give gaps of 40 and 40, so horizontal padding
            // is 20+10+20+7=57 and vertical is 20+7=27. Integer division drops the odd pixel.
            btn.setPadding((leftrightExtraSpace/2)+10+(upDownBiggerSpace/2)+7,(upDownBiggerSpace/2)+7,(leftrightExtraSpace/2)+10+(upDownBiggerSpace/2)+7,(upDownBiggerSpace/2)+7);
        }
        // Clears the default button background so only the image shows.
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


// A bad colour is only logged here; the real-row branch below parses it again without this guard.
try{
    iconText.setTextColor(Color.parseColor(SQLDatabase.getParamValue("channel_name_color")));
}catch (Exception e){
    Log.d("DXITag","Exception "+e);
}

        if (rowID==-1){
            iconText.setText("Add row");
            // Placeholder text auto-sizes from 8 to 20 in steps of 1; unit 2 is
            // TypedValue.COMPLEX_UNIT_SP.
            iconText.setAutoSizeTextTypeUniformWithConfiguration(8, 20, 1, 2);
        }else{
            int longestChannelName = SQLDatabase.getLongestChannelName();
            configureChannelNameFont(iconText);
            // Padded using the longest channel name length, so with the default monospace font
            // every name takes the same width.
            iconText.setText(HomeActivityHelper.padRight(SQLDatabase.getRowName(rowID), longestChannelName));
            iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase));
            iconText.setTextColor(Color.parseColor(SQLDatabase.getParamValue("channel_name_color")));
        }
        iconText.setTag(Integer.toString(rowID)+"rowName");
        iconText.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));

        IconAndRowNameContainer.addView(iconText);
//        </ImageButton~~~~~~~~~~

        setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(RowParent, IconAndRowNameContainer, btn, iconText, channelName, rowID);



       // <HorizontalScrollView>

        if (rowType!=null&&rowType.equals("reddit")){
            LinearLayout TilesContainer = new LinearLayout(this);
            TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TilesContainer.setTag(Integer.toString(rowID) + "TilesContainer");
            TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            TilesContainer.setFocusable(false);
            RowParent.addView(TilesContainer);
            loadRedditForRow(rowID,TilesContainer);
        }else {
            HorizontalScrollView tileHorizontalScroller = new HorizontalScrollView(this);
            tileHorizontalScroller.setHorizontalScrollBarEnabled(false);
            tileHorizontalScroller.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            scrollerParams.gravity = Gravity.CENTER;
            RowParent.setLayoutParams(scrollerParams);

            tileHorizontalScroller.setTag(Integer.toString(rowID) + "ScrollViewContainer");
            tileHorizontalScroller.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            tileHorizontalScroller.setFocusable(false);

            RowParent.addView(tileHorizontalScroller);

            LinearLayout horizontalContainerWithAddAndSave = new LinearLayout(this);
            horizontalContainerWithAddAndSave.setOrientation(LinearLayout.HORIZONTAL);
            horizontalContainerWithAddAndSave.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            horizontalContainerWithAddAndSave.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            horizontalContainerWithAddAndSave.setTag(Integer.toString(rowID) + "TileAndAddSaveButtonContainer");
            horizontalContainerWithAddAndSave.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            horizontalContainerWithAddAndSave.setFocusable(false);


            LinearLayout TilesContainer = new LinearLayout(this);
            TilesContainer.setOrientation(LinearLayout.HORIZONTAL);
            TilesContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TilesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TilesContainer.setTag(Integer.toString(rowID) + "TilesContainer");
            TilesContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            TilesContainer.setFocusable(false);


            // Tiles and the add/save buttons share one container inside the scroller, so the
            // buttons sit after the last tile and scroll with it.
            horizontalContainerWithAddAndSave.addView(TilesContainer);



            tileHorizontalScroller.addView(horizontalContainerWithAddAndSave);

            // Tiles load only when this flag is 1; saveNewRow passes 0, so a newly created row
            // starts empty.
            if (isItLoadTile == 1)
                loadTilesForRow(Integer.toString(rowID), TilesContainer, 0);

            if (rowID != -1) {

                LinearLayout AddAndSaveContainer = new LinearLayout(this);
                AddAndSaveContainer.setOrientation(LinearLayout.HORIZONTAL);
                AddAndSaveContainer.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams RowAndImageParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RowAndImageParams2.gravity = Gravity.CENTER;
                AddAndSaveContainer.setLayoutParams(RowAndImageParams2);
                AddAndSaveContainer.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
                AddAndSaveContainer.setTag(Integer.toString(rowID) + "AddAndSaveContainer");
                // Add/save buttons exist only for real rows and are visible only in edit mode.
                if (EditModeEnabled == 0) {
                    AddAndSaveContainer.setVisibility(View.GONE);
                } else {
                    AddAndSaveContainer.setVisibility(View.VISIBLE);
                }


                //Add button
                ImageButton btn1 = new ImageButton(getApplicationContext());
                btn1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase.getRowHeight(rowID)));
                btn1.setImageResource(R.drawable.addtile);
                btn1.setBackgroundResource(0);
                btn1.setPadding(5,0,5,0);
                btn1.setFocusable(true);
                btn1.setAdjustViewBounds(true);
                btn1.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(btn1, null);
                btn1.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
                btn1.setTag(Integer.toString(rowID));
                OnClickListener_AddTileOrCustomAction(btn1);
                AddAndSaveContainer.addView(btn1);
                btn1.requestFocus();

                //save button
                ImageButton btn2 = new ImageButton(getApplicationContext());
                btn2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase.getRowHeight(rowID)));
                btn2.setImageResource(R.drawable.savelayout);
                btn2.setBackgroundResource(0);
                btn2.setFocusable(true);
                btn2.setVisibility(View.GONE);
                btn2.setAdjustViewBounds(true);
                btn2.setScaleType(ImageView.ScaleType.FIT_XY);
                SetOnFocusChangeListener(btn2, null);
                btn2.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
                btn2.setTag(Integer.toString(rowID));
                OnClickListener_SaveRow(btn2);
                AddAndSaveContainer.addView(btn2);


                // The save button starts hidden and is shown only on leanback devices.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                    btn2.setVisibility(View.VISIBLE);
                }


                // Runs after the leanback check, so on devices failing this test the save button
                // ends up hidden even on leanback. Child 1 is btn2 only because it was added
                // second.
                if (!HomeActivityHelper.isDeviceRunningAndroidTVandSupportsChannels(getApplicationContext())){
                    AddAndSaveContainer.getChildAt(1).setVisibility(View.GONE);

                }

                horizontalContainerWithAddAndSave.addView(AddAndSaveContainer);
            }

        }
        RowParentWithSectionTitle.addView(RowParent);
        // Inserts before the current last child, so that child stays at the end. On an empty
        // container the index is -1, which addView treats as append.
        mainAppsContainer.addView(RowParentWithSectionTitle, mainAppsContainer.getChildCount() - 1);


        //START IT IS AN ADD ROW TRIGGERED - RESIZE TILES/setNextFocusLeftRightUpDownAllRowsMaster/setNextFocusForBottomBarIcons

        if (actioneIsAddRow==1){


            // Only for a row created by this call: focus links and tile sizes are recalculated
            // once the row is in the layout.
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
            if (SQLDatabase.getParamValue("ChannelNameFont") != null
                    && !SQLDatabase.getParamValue("ChannelNameFont").equals("")
                    && !SQLDatabase.getParamValue("ChannelNameFont").equals("Default")) {
                channelNameTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + SQLDatabase.getParamValue("ChannelNameFont") + ".ttf");
            }
            textView.setTypeface(channelNameTypeface);
            textView.setShadowLayer(1.2f, -1f, 1f, Color.BLACK);
        } catch (Exception e) {
        }
    }

    public void refreshAllRedditRows(View view) {
        int refreshIntervalMinutes=2;//reddit rows are refreshed at most once every 2 minutes
        // hh is 12-hour, so the aa marker is needed for the stored value to parse back to the same
        // time. The same formatter writes and reads it.
        DateFormat formatterDateFormat = new SimpleDateFormat("yyyyMMddhhmmssaa");
        Date rightNow = new Date();
        Date dateTimeLastRedditRefreshed=null;
        try{
            dateTimeLastRedditRefreshed=formatterDateFormat.parse(prefs.getString("dateTimeLastRedditRefreshed"));
        }catch (Exception e){
        }
        try {
            // A missing or unparsable timestamp leaves the date null and forces a refresh. The new
            // time is stored before reloading, so a failure part-way still counts as a refresh.
            if (dateTimeLastRedditRefreshed == null || (minutesDifference(rightNow, dateTimeLastRedditRefreshed) >= refreshIntervalMinutes)) {
                prefs.putStringInPreferences(formatterDateFormat.format(rightNow), "dateTimeLastRedditRefreshed");
                ArrayList RowValues_AL = HomeActivityHelper.GetValues("redditRows", -1, SQLDatabase, 0);
                int RowValues_AL_Size = RowValues_AL.size();
                for (int x = 0; x < RowValues_AL_Size; x++) {
                    int rowid = Integer.parseInt(RowValues_AL.get(x).toString());
                    loadRedditForRow(rowid, null);
                }
            }
        }catch (Exception e){

        }
    }


    /**
     * With a null container the row's view is looked up by the tag "<rowID>TilesContainer". Old
     * views are removed before the new RecyclerView is added.
     */
    private void loadRedditForRow(int rowID,LinearLayout Tiles) {
        if (Tiles==null)
            Tiles = (LinearLayout)root.findViewWithTag(rowID+"TilesContainer");

        Tiles.removeAllViews();
        GetReddit getReddit=new GetReddit(getApplicationContext(),HomeActivity.this,Integer.toString(rowID),SQLDatabase.getSubredditname(rowID),SQLDatabase.getRedditNoOfResults(rowID),SQLDatabase.getRedditOrderBy(rowID));
        Tiles.addView(getReddit.getRecyclerView());
    }

    public void loadTilesForRow(String rowID, LinearLayout Tiles, int doILoadUrl) {


        ArrayList RowValues_AL = HomeActivityHelper.GetValues("tbltile", Integer.parseInt(rowID), SQLDatabase,0);
        int RowValues_AL_Size = RowValues_AL.size();

        if (Tiles==null)
            Tiles = (LinearLayout)root.findViewWithTag(rowID+"TilesContainer");

        for (int x = 0; x < RowValues_AL_Size;x++) {
            int TileID=Integer.parseInt(RowValues_AL.get(x).toString());
            SQLDatabase.setTileLoaded(TileID);
            // Tiles whose image type contains "widget" are added as widgets, all others as normal
            // tiles. Each is marked loaded before it is added.
            if(SQLDatabase.getImageType(TileID)!=null&&SQLDatabase.getImageType(TileID).contains("widget"))
                addWidget(rowID,"null",SQLDatabase.getImageType(TileID),0,null,TileID,Tiles,null,null,null,null);
            else
                addTile(rowID,"null","null","null",null,0,"null",TileID,Tiles,0,0,0,null,null,null,null,null,null,1,null,null);

        }

    }


    public void addRowOrReddit() {

        int layoutId = R.id.left_of_screen_fragment_placeholder_33;
        popBackStack(0, 1, 0);
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        bundle.putString("whichMenu", "15");
        optionsFragment.setArguments(bundle);
        fragmentTransaction.replace(layoutId, optionsFragment);
        fragmentTransaction.addToBackStack("OptionsFragment");
        // Focus is blocked before the commit, so the rows cannot take focus while the fragment
        // opens.
        FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss lets this commit run after onSaveInstanceState, at the cost of
        // losing the transaction if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void add_or_editRowFragment(String rowId, String tileId, String TypeOfFragment_1RowElseTile) {
        int layoutId = R.id.left_of_screen_fragment_placeholder_40;
        popBackStack(0, 1, 0);
        CreateEditRowFragment createEditRowFragment = new CreateEditRowFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        bundle.putString("rowID", rowId);
        bundle.putString("tileID", tileId);
        bundle.putString("rowType", TypeOfFragment_1RowElseTile);
        createEditRowFragment.setArguments(bundle);
        fragmentTransaction.replace(layoutId, createEditRowFragment);
        fragmentTransaction.addToBackStack("add_or_editRowFragment");
        FOCUS_BLOCK_DESCENDANTS();
        fragmentTransaction.commitAllowingStateLoss();
    }



    public void CreateIconOrTileFromWhat_Fragment(int IsTile_0__IsChannelIcon_1__IsProfileImage_2, String rowID, String tileID,String tileDimension,int createSpecificSize) {
        int layoutId = R.id.center_of_screen_fragment_placeholder_40;
        // Skips opening when one is already open, so the same options fragment is never stacked
        // twice.
        if (isFragmentAlreadyOpen(1) == false) {
            popBackStack(1, 2, 0);
            OptionsFragment makeNewTileSelection = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            bundle.putString("rowID", rowID);
            bundle.putString("tileID", tileID);
            bundle.putString("tileDimension", tileDimension);
            bundle.putInt("IsTile_0__IsChannelIcon_1__IsProfileImage_2",IsTile_0__IsChannelIcon_1__IsProfileImage_2);
            // Menu mapping: 1 gives "5", 2 gives "20", any other value "6".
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
        if (isFragmentAlreadyOpen(1) == false) {
            popBackStack(1, 2, 0);
            OptionsFragment makeNewTileSelection = new OptionsFragment();
            Bundle bundle = new Bundle();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            bundle.putString("whichMenu", whichMenu);

            makeNewTileSelection.setArguments(bundle);
            fragmentTransaction.replace(layoutId, makeNewTileSelection);
            fragmentTransaction.addToBackStack("showRedditFullScreenPreviewFragmentOptions_fragment");
            FOCUS_BLOCK_DESCENDANTS();
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void saveNewRow(String rowName, String imageType, String imageSrc, String imageResourceID, String imageSrcDetail, String settings_FromRow11_RowSelector, int rowHeight, int channelIconHeight, String userInputtedSrcForRow, String rowspacing,int hidechannelicon,String TileName,String wallPaperURL,String centreRow,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName) {
        popBackStack(0, 1, 0);
        // rowID 0 makes addRow insert the row, and load flag 0 skips tile loading.
        addRow(0, 0, 0, rowName, imageType, imageSrc, imageResourceID,0, settings_FromRow11_RowSelector, rowHeight, channelIconHeight, userInputtedSrcForRow, rowspacing,hidechannelicon,TileName,wallPaperURL,centreRow,rowType,subredditname,RedditNoOfResults_str,RedditOrderBy_str,showTileName);
    }

    public void updateExistingRow(String tileName, int userChosenoptionId, String imageType, String imageSrc, String imageResourceID, String imageSrcDetail, int color
            , String userSelectedChoice, int rowHeight, int channelIconHeight, String rowSpacing, String tileIdTextValue, String rowIdTextValue,String centreRow,int hidechannelicon, String wallPaper, String wallPaperStyle, String wallpaperTint,String rowType,String subredditname,String RedditNoOfResults_str,String RedditOrderBy_str,int showTileName) {

        popBackStack(0, 1, 0);

        // All database updates share one transaction. An exception is only logged, and the view
        // refresh below still runs.
        try {
            SQLDatabase.StartTransaction();
            // Tile name, on-click action and image fields are keyed by the tile id; everything
            // else by the row id.
            SQLDatabase.UpdateTileName(Integer.parseInt(tileIdTextValue),tileName);
            SQLDatabase.UpdateSubredditName(Integer.parseInt(rowIdTextValue),subredditname);
            SQLDatabase.UpdateRedditNoOfResults(Integer.parseInt(rowIdTextValue),RedditNoOfResults_str);
            SQLDatabase.UpdateRedditOrderBy(Integer.parseInt(rowIdTextValue),RedditOrderBy_str);
            SQLDatabase.UpdateRedditShowTileName(Integer.parseInt(rowIdTextValue),showTileName);

            SQLDatabase.UpdateRowOnClickAction(Integer.parseInt(tileIdTextValue), userSelectedChoice);
            SQLDatabase.UpdateRowHeight(Integer.parseInt(rowIdTextValue), rowHeight);
            SQLDatabase.UpdateChannelIconHeight(Integer.parseInt(rowIdTextValue), channelIconHeight);
            SQLDatabase.UpdateRowSpacing(Integer.parseInt(rowIdTextValue), rowSpacing);
            SQLDatabase.UpdateCenterRow(Integer.parseInt(rowIdTextValue), centreRow);
            SQLDatabase.UpdateHideChannelLogo(Integer.parseInt(rowIdTextValue), hidechannelicon);


            // The wallpaper is written only when both wallpaper and tint are non-empty.
            if (wallpaperTint != null && !wallpaperTint.equals("") && (wallPaper != null) && (wallPaper.length() > 0)) {
                SQLDatabase.UpdateWallpaperRow(Integer.parseInt(rowIdTextValue), wallPaper, wallPaperStyle, wallpaperTint);
            }


            // Image fields change only when option 1 was chosen.
            if (userChosenoptionId == 1) {
                SQLDatabase.UpdateTileImageType(Integer.parseInt(tileIdTextValue), imageType);
                SQLDatabase.UpdateTileImageResourceID(Integer.parseInt(tileIdTextValue), imageResourceID);
                String imageResourcename = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc,imageResourceID,imageType);
                SQLDatabase.UpdateTileImageResourceName(Integer.parseInt(tileIdTextValue), imageResourcename);
                SQLDatabase.UpdateTileCustomColor(Integer.parseInt(tileIdTextValue), color);
                // Must stay the last image update in this block, after type, resource and colour
                // are written.
                SQLDatabase.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileIdTextValue), imageSrc,imageSrcDetail,getApplicationContext());
            }

            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingRow " + e);
        }



        setImageForTileID(Integer.parseInt(tileIdTextValue), Integer.parseInt(rowIdTextValue), 1);

        // rowType must be non-null here.
        if (rowType.equals("reddit")){
            loadRedditForRow(Integer.parseInt(rowIdTextValue),null);

        }


        // The "rowName" tag is the text beside the row icon, not the section title. The lookup
        // returns null when the row is not in the view tree.
        TextView channelName = (TextView) root.findViewWithTag(rowIdTextValue+"rowName");
        channelName.setText(tileName);

        resizeTiles(Integer.parseInt(rowIdTextValue), 0);


    }



    public void setImageForTileID(int id, int rowId, int IsRowOrTileChannelButton_IsRowIsTileIs0) {
        // 1 means the row's icon button. Otherwise the id belongs to a tile LinearLayout whose
        // child 0 is the ImageButton and child 1 the name TextView.
        if (IsRowOrTileChannelButton_IsRowIsTileIs0 == 1) {
            loadImageforRow(id, rowId, (ImageButton) findViewById(id));
        } else {

            loadImageforTile(id, rowId, (ImageButton) ((LinearLayout) findViewById(id)).getChildAt(0));
            LinearLayout currTileView = ((LinearLayout) findViewById(id));

            currTileView.setLayoutParams(getTileLinearLayoutParams(id, rowId));
            ((ImageButton) currTileView.getChildAt(0)).setLayoutParams(getTileBtnParams(id, rowId));
            ((TextView) currTileView.getChildAt(1)).setText(SQLDatabase.getTileName(id));
            setNextFocusLeftRight(rowId);
        }
    }

}
