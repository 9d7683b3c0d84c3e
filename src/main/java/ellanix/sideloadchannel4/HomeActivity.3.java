package ellanix.sideloadchannel4;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener
{
    private SharedPreference prefs;
    private View root;
    /**
     * Shared by all instances. Every row and tile setting here is read through it.
     */
    private static volatile SQLDatabase SQLDatabase_2;
    /**
     * 0 is normal mode and 1 is edit mode. Being static, it is shared across instances.
     */
    private static int EditModeEnabled = 0;
 
    /**
     * Change the tile size for the current row (height and width), as well as adjust
     * the add and save button height for that row.
     * When fromOnDestroy is 0, also re-layout the channel icon and name of every row.
     */
    public void resizeTiles(int rowId, int fromOnDestroy)
    {
        // Any exception aborts every remaining step, including the all-rows relayout below, and is
        // only logged.
        try
        {
            // rowId -1 is the empty first row added by loadSavedTileIcons. It skips tile and
            // button sizing but still gets the shared relayout below.
            if (rowId != -1)
            {
            	// Reddit rows get no tile or add/save resizing, only the shared relayout.
            	if (!SQLDatabase_2.getRowType(rowId).equals("reddit"))
				{
	                ArrayList<Object> update_arr = HomeActivityHelper.GetValues("tbltile", rowId, SQLDatabase_2, 0);
	
	                // Change height and width for all tiles on the changed row
	                for (int i = 0; i < update_arr.size(); i++)
	                {
	                	// Tile ids double as view ids. Clock widget tiles only have their height
	                	// changed, not their width or image.
	                	if (SQLDatabase_2.getImageType(Integer.parseInt(update_arr.get(i).toString())).equals("clockwidget") == false)
	                	{	                		
	                		LinearLayout ll = (LinearLayout)findViewById(Integer.parseInt(update_arr.get(i).toString()));
	                		
	                		View v = ll.getChildAt(0);
	                		
	                		if (v instanceof ImageButton)
	                		{
	                			// The tag must hold the row id, so buttons that belong to other
	                			// rows are left alone.
	                			if (v.getTag().toString().equals(Integer.toString(rowId)))
		                		{       			
	                				ll.setLayoutParams(getTileLinearLayoutParams(Integer.parseInt(update_arr.get(i).toString()), rowId));
		                			
		                			ImageButton imagebtn = (ImageButton)v;
	        						imagebtn.setLayoutParams(getTileBtnParams(Integer.parseInt(update_arr.get(i).toString()), rowId));
	        						
	        						ll.setLayoutParams(TileMarginParams(Integer.parseInt(update_arr.get(i).toString())));
	        						
	        						loadImageforTile(Integer.parseInt(update_arr.get(i).toString()), rowId, imagebtn);	   
		                		}
	                			
	                		}										
	                	}
	                	else if (SQLDatabase_2.getImageType(Integer.parseInt(update_arr.get(i).toString())).equals("clockwidget"))
	                	{
	                		View v = findViewById(Integer.parseInt(update_arr.get(i).toString()));
	                		
	                		if (v instanceof LinearLayout)
	                		{
	                			// These are separate try blocks so that a failure on the outer
	                			// layout still lets the inner child be resized.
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
	                				
	                				View v1 = ll.getChildAt(0);	                					
	                				
	                				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams)v1.getLayoutParams();
	                				lp.height = SQLDatabase_2.getRowHeight(rowId);
	                				v1.setLayoutParams(lp);
								}
	                			catch (Exception e)
	                			{
	                				Log.d("DXITag", "94b: " + e);
								}
	                		}
	                	}
	                }
	                
	                // Also change height of save and add button per row
	        		LinearLayout ll_AddAndSaveContainer = (LinearLayout)root.findViewWithTag(rowId + "AddAndSaveContainer");
	        		
        			// Add button
	        		ImageButton add = (ImageButton)ll_AddAndSaveContainer.getChildAt(0);
					// getChildAt returns null when the index is out of range, so a container
					// missing a button is skipped.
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
            ArrayList<Object> update_arr2 = HomeActivityHelper.GetValues("tblrow", 0, SQLDatabase_2, 0);
            
            int BiggestChannelIconHeight = SQLDatabase_2.getBiggestChannelIconSizeHeight();
            int LongestChannelName = SQLDatabase_2.getLongestChannelName();

            // A non-zero fromOnDestroy skips all relayout, although the row list and sizes above
            // are still queried.
            if (fromOnDestroy == 0)
            {
	            for (int i = 0; i < update_arr2.size(); i++)
	            {
					LinearLayout IconAndNameContainer = (LinearLayout)root.findViewWithTag(update_arr2.get(i).toString()+"IconAndRowNameContainer");	
					int RowId = Integer.parseInt(update_arr2.get(i).toString()); 
					// Each row's icon gets extra horizontal padding so that names line up across
					// rows. For example, with a biggest icon height of 120, a row height of 100
					// and an icon height of 80, margin is 20 and padding is (100-80)/2+7 = 17,
					// giving 37 px left and right and 17 px top and bottom.
					int margin = BiggestChannelIconHeight - SQLDatabase_2.getRowHeight(RowId);
					ImageButton channelIcon = (ImageButton)IconAndNameContainer.getChildAt(0);
					
					if (channelIcon != null)
					{
						// Only the current row's icon gets its height reset. The other rows only
						// get new padding and image.
						if (channelIcon.getTag().toString().equals(Integer.toString(rowId)))
						{
							channelIcon.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, SQLDatabase_2.getRowHeight(rowId)));	// if current row, also set channel icon height
				    	}

		                int ChannelIconHeight = SQLDatabase_2.getChannelIconHeight(RowId);
		                int RowHeight = SQLDatabase_2.getRowHeight(RowId);
		                int padding = (RowHeight - ChannelIconHeight)/2;
		                padding = padding + 7;
		                channelIcon.setPadding(margin/2 + 10 + padding, padding, margin/2 + 10 + padding, padding);

		                loadImageforRow(channelIcon.getId(), RowId, channelIcon);
					}
	            
		            // Next update channel name text size, text and color
					TextView channelnametv = (TextView)IconAndNameContainer.getChildAt(1);	
	                channelnametv.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
	                
	                String channelname2 = SQLDatabase_2.getRowName(RowId);
	                // Padding to the longest name length gives every name view the same text
	                // length.
	                channelname2 = HomeActivityHelper.padRight(channelname2, LongestChannelName);
					channelnametv.setText(channelname2);
					// Color.parseColor throws on an unparseable value, which ends the loop through
					// the outer catch.
					channelnametv.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
					configureChannelNameFont(channelnametv);
					
	                TextView channelnametv2 = (TextView)root.findViewWithTag(update_arr2.get(i).toString()+"rowSectionTitle");
	                channelnametv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getChannelNametextsize(SQLDatabase_2));
					channelnametv2.setText(SQLDatabase_2.getRowName(RowId));
					channelnametv2.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
					configureChannelNameFont(channelnametv2);
	            }
            
				// With rowId -1 these tags become "-1RowParent" and similar, which refer to the
				// empty first row.
				LinearLayout RowParent = (LinearLayout)root.findViewWithTag(rowId+"RowParent");
				LinearLayout RowParentWithSectionTitle = (LinearLayout)root.findViewWithTag(rowId+"RowParentWithSectionTitle");
	    		
				// Set row title
    			LinearLayout IconAndNameContainer = (LinearLayout)root.findViewWithTag(rowId+"IconAndRowNameContainer");
				TextView rowName = (TextView)root.findViewWithTag(rowId + "rowSectionTitle");	
        		if (IconAndNameContainer != null)
        			setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(RowParent, IconAndNameContainer, IconAndNameContainer.getChildAt(0), IconAndNameContainer.getChildAt(1), rowName, rowId);
       		
	            if (RowParent != null)
	            {
	            	// Handle row alignment here
					centerRow(RowParent, rowName, rowId);
	            	
	            	// Adjust space between rows here
					String Spacing = SQLDatabase_2.getRowSpacing(rowId);
					// Spacing must be "top,bottom" in pixels. A missing part or a non-number
					// throws and is caught below.
					String[] arr = Spacing.split(",");
					// Only RowParent is null-checked, not RowParentWithSectionTitle.
					RowParentWithSectionTitle.setPadding(0, Integer.parseInt(arr[0]), 0, Integer.parseInt(arr[1]));
		    	}	
            }
        }
        catch (Exception e)
        {
            Log.d("DXITag", "94: " + e);
        }
        
    }

    /**
     * Drives tint and visibility from the row's hide mode: 0 shows all, 1 hides the logo and name
     * container, 2 hides the whole row, 3 hides the logo only, 4 hides the name only, and 5 shows
     * the section title instead. A value outside 0 to 5 in normal mode leaves visibility
     * unchanged.
     */
    public void setRowChannelLogoNameForegroundColorIfRowChannelLogoInvisible(LinearLayout RowParent, LinearLayout IconAndNameContainer, View ImageButtonView, View name, View RowTitleView, int rowId)
    {
    	// Add focus color
    	try
    	{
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
    
    /**
     * Unknown or other values fall through to left alignment. A null from getIsRowCentered throws
     * here.
     */
    public void centerRow(LinearLayout RowParent, TextView RowName, int RowID)
    {
		RowName.setPadding(23, 15, 23, 15);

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
        // The empty first row is added outside the try, so it appears even if loading the saved
        // rows fails.
        addRow(-1, -1, 0, null, null, null, null, 0, null, prefs.getInt("DefaultRowHeight"), prefs.getInt("DefaultChannelIconHeight"), null, "Left", 0, null, null, null, null, null, null, null, 0);        
        
        try
        {                  
            ArrayList<Object> update_arr2 = HomeActivityHelper.GetValues("tblrow", -1, SQLDatabase_2, 0);
            int RowCount = update_arr2.size(); 	        
            
            int rowId;

            for (int i=0;i<RowCount;i++)
            {	            	
            	rowId = Integer.parseInt(update_arr2.get(i).toString());
            	
            	String rowType =  SQLDatabase_2.getRowType(rowId);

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
            // A failure stops the loop, and rows added before it stay on screen.
            Log.d("DXITag", "96: " + e);
        }
        
        // This runs after every row is added, so focus links cover all rows. It runs even when
        // loading failed.
        setNextFocusLeftRightUpDownAllRowsMaster();
    }
}
