/*
 * Stores a TV launcher's rows, tiles, tile items, profiles, per-profile settings and wallpapers in
 * one SQLite database, and exposes them as many small query and update methods. A constructor
 * opens one static SQLiteDatabase handle through the nested open helper, and the data methods
 * share it, so an instance must exist, usually from getInstance, before any static method is used.
 * Most readers compile a single statement and turn the exception for a missing row into a default
 * value. Rows, wallpapers and settings are mostly scoped by the id of the profile whose loaded
 * flag is 1. Multi-step writes are grouped with StartTransaction and EndTransaction.
 */
package ellanix.sideloadchannel4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SQLDatabase {

    //Database version and Name
    private static final String DATABASE_NAME = "ellanix_sideload_channel4.slc4";
    /**
     * Passed to SQLiteOpenHelper; a higher value makes the helper call onUpgrade, which here
     * simply runs onCreate again.
     */
    private static final int DATABASE_VERSION = 1;

    //Table names
    private static final String TABLE1 = "tblrow",
            TABLE2 = "tbltile",
            TABLE3 = "tbltile_item",
            TABLE4 = "tblprofiles",
            TABLE5 = "tblsys_params",
            TABLE6 = "tbl_wallpapers",
            TABLE7 = "tbl_other";

    /**
     * _id is the INTEGER PRIMARY KEY of each of the seven tables, so SQLite assigns it on insert.
     * TileOrder is the position of a tile within its row and exists only in tbltile.
     */
    private static final String ID = "_id",
            TILEORDER = "TileOrder";

    /**
     * Generic TEXT and INTEGER columns that onCreate appends to all seven tables.
     */
    private static final String OTHER = "Other",
            OTHER2 = "Other2",
            OTHER3 = "Other3",
            OTHERINT = "OtherInt",
            OTHERINT2 = "OtherInt2",
            OTHERINT3 = "OtherInt3";

    //Table 1 (ROW) columns
    private static final String TBLTILE = "tbltile",
            WALLPAPERPATH = "WallpaperPath",
            ONCLICKACTION = "OnClickAction",
            CHANNELID = "ChannelID",
            ROWHEIGHT = "RowHeight",
            CHANNELICONHEIGHT = "ChannelIconHeight",
            PADDINGTOPBOTTOM = "PaddingTopBottom",
            CENTERROW = "CenterRow",
            HIDECHANNELLOGO = "HideChannelLogo",
            ROWORDER = "RowOrder",
            ROWTYPE = "RowType",
            SUBREDDITNAME = "Subreddit",
            REDDITNOOFRESULTS = "Reddit_Number_Of_Results",
            REDDITORDERBY = "Reddit_Order_By",
            REDDITNEXTKEY = "Reddit_Next_Key",
            REDDITSHOWTILENAME = "Reddit_Show_Tile_Name",
            PROFILEID = "ProfileID";

    //Table 2 (TILES) columns
    private static final String NAME = "Name",
    PADDINGLEFTRIGHT = "PaddingLeftRight",
    WIDGETMINIMUMDIMENSIONS = "WidgetMinimumDimensions",
    FONT = "Font",
    FONTSIZE = "FontSize",
    FONTCOLOR = "TextColor",
    SHOWTILENAME = "ShowTileName",
    IMAGETYPE = "ImageType",
    IMAGESRC = "ImageSource",
    IMAGERESOURCEID = "ImageResourceID",
    IMAGERESOURCENAME = "ImageResourceName",
    CUSTOMCOLOR = "CustomColor",
    CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES = "ContentUri",
    IMAGEBYTEARRAY = "byteArrayOutputStream",
    DIMENSIONS = "dimensions",
    TBLROW = "tblrow",
    REQUIREPIN = "RequirePIN",
    INT_OTHER = "INT_OTHER",
            ISTILELOADED = "ISTILELOADED";

    //Table 3 (TILE ITEMS) columns
    private static final String
            PARAM = "param",
            VALUE = "value",
            VALUE2 = "value2";

    //Table 4 (PROFILE) columns
    private static final String
            PROFILENAME =  "ProfileName",
            ISLOADED = "IsProfileCurrentlyLoaded";

    //Table 6 (WALLPAPERS) columns
    private static final String
            CUSTOMWALLPAPERNAME = "WallpaperName",
            CUSTOMWALLPAPERBYTES = "WallpaperBytes";

    /**
     * The single database handle, static so that static helpers such as CreateTile and
     * getCurrentLoadedProfileID can reach it. It stays null until a constructor opens it, and
     * until then the methods either throw or fall back to their catch defaults.
     */
    private static volatile SQLiteDatabase SQL;
    /**
     * Instance created lazily by getInstance and returned on every later call.
     */
    private static volatile SQLDatabase single_db_instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * context passed on later calls is not used.
     */
    public static SQLDatabase getInstance(Context context) {
        if (single_db_instance == null) {
            single_db_instance = new SQLDatabase(context);
        }
        return single_db_instance;
    }

    /**
     * Returns the file name the open helper is built with; getDBPath resolves the same name to a
     * full path.
     */
    public String getDatabaseName(){
        return DATABASE_NAME;
    }
    /**
     * Builds a helper but opens the database only while no handle exists, so later constructions
     * reuse the first handle. On first use getWritableDatabase creates the tables through
     * onCreate. On SQLException it logs and shows a short toast, and SQL remains null.
     */
    public SQLDatabase(Context activity) {
        try {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(activity);
            if(SQL == null){
                SQL = helper.getWritableDatabase();
            }
        } catch (SQLException e) {
            Log.d("DXITag", "200: " + e);
            Toast.makeText(activity, "Something went wrong with the database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Begins an exclusive transaction on the shared handle. Android nests these, and the outermost
     * one commits only if every inner level was marked successful, so each call must be matched by
     * EndTransaction on the same thread.
     */
    public static void StartTransaction() {
        SQL.beginTransaction();
    }

    /**
     * Marks the innermost transaction successful and then ends it; both steps run on every call,
     * including the calls made from catch blocks.
     */
    public static void EndTransaction() {
        SQL.setTransactionSuccessful();
        SQL.endTransaction();
    }
    //WALLPAPERS

    public void insertWallpaper(String image_path, String wallpaperName, String wallpaperBytes, int skip_sync) {
        // Adds a wallpaper for the current profile and makes it the loaded one. The update first
        // clears the loaded flag on the profile's other wallpapers, and the insert then sets it on
        // the new row, so afterwards the new row is the profile's only loaded wallpaper.
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE6 +
                    " SET " + ISLOADED + " = 0 WHERE " + PROFILEID + " = '" + getCurrentLoadedProfileID() + "';");
            ContentValues values = new ContentValues();
            values.put(WALLPAPERPATH, image_path);
            values.put(CUSTOMWALLPAPERNAME, wallpaperName);
            values.put(CUSTOMWALLPAPERBYTES, wallpaperBytes);
            values.put(PROFILEID, getCurrentLoadedProfileID());
            values.put(ISLOADED, 1);
            SQL.insert(TABLE6, null, values);
            EndTransaction();

            // With skip_sync equal to 0, the bytes string is copied to every row, tile and
            // wallpaper entry that uses the same path; any other value skips that pass.
            if(skip_sync == 0 ) {
                // sync all wallpaper with same path
                syncAllWallpaperBytes(image_path, wallpaperBytes);
            }
        } catch (Exception e) {
            Log.d("DXITag", "OUT OF MEMORY SQL INSERT");
            EndTransaction();
        }
    }

    /**
     * Deletes the current profile's wallpaper rows with this path. The path is bound as a
     * parameter while the profile id is concatenated. Failures are logged and not thrown.
     */
    public void removeWallpaper(String image_path) {
        try {
            SQL.execSQL("DELETE FROM " + TABLE6 + " WHERE " + WALLPAPERPATH + " = ? AND " + PROFILEID + " = " + getCurrentLoadedProfileID(), new Object[]{image_path});
        } catch (Exception e) {
            Log.d("DXITagWall", "deleteAllWallpaperForProfile: " + e);
        }
    }

    /**
     * Removes every wallpaper row of the given profile, loaded or not; deleteProfile relies on it
     * for the wallpaper part of its cleanup.
     */
    public void deleteAllWallpapersForProfile(int id){
        try {
            SQL.execSQL("DELETE FROM " + TABLE6 + " WHERE " + PROFILEID + " = " + id);
        } catch (Exception e) {
            Log.d("DXITagWall", "deleteAllWallpapersForProfile: " + e);
        }
    }

    /**
     * Finds the first tile to show in the current profile. The inner query picks the non-reddit
     * row with the lowest RowOrder that holds at least one tile whose ImageType is neither widget
     * nor clockwidget. The outer query takes that row's lowest-TileOrder tile of those types.
     * Example: a row at RowOrder 1 holding only widgets, and a row at RowOrder 2 with tiles 8 and
     * 5 at TileOrder 2 and 1, give tile 5. With no match or any error the result is 0.
     */
    public int getFirstTileIDinProfile(){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE2 + " WHERE " + IMAGETYPE + " != 'widget' AND " + IMAGETYPE + " != 'clockwidget'" + " AND " + TBLROW + " IN (SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND  " + PROFILEID + "  = " + getCurrentLoadedProfileID() +
                            " AND " + ID + " IN (SELECT " + TBLROW + " FROM " + TABLE2 + " WHERE " + IMAGETYPE + " != 'widget' AND " + IMAGETYPE + " != 'clockwidget') ORDER BY " + ROWORDER + " LIMIT 1) " +
                            " ORDER BY " + TILEORDER + " LIMIT 1");
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
        }
        return (int) count;
    }

    /**
     * Id of the current profile's wallpaper whose loaded flag is 1, or 0 when none is loaded or
     * the query fails; getSetNextWallpaperID uses it as the point to move on from.
     */
    public int getCurrentlyLoadedWallpaperID(){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE6 + " WHERE " +
                            ISLOADED + " = 1 AND " + PROFILEID + " = " + getCurrentLoadedProfileID());
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
        }
        return (int) count;
    }

    /**
     * Runs the same query as getCurrentlyLoadedWallpaperID and also gives 0 when nothing is
     * loaded.
     */
    public int getIDofIsLoadedWallpaperForBackground(){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE6 + " WHERE " +
                            ISLOADED + " = 1 AND " + PROFILEID + " = " + getCurrentLoadedProfileID());
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
        }
        return (int) count;
    }

    /**
     * Path of the current profile's loaded wallpaper, or an empty string when no wallpaper row
     * carries the loaded flag.
     */
    public String getIsLoadedWallpaperForBackground(){
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + WALLPAPERPATH + " FROM " + TABLE6 + " WHERE " +
                            ISLOADED + " = 1 AND " + PROFILEID + " = " + getCurrentLoadedProfileID());
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the wallpaper name stored on a tile row; an unknown tile id gives an empty string.
     */
    public String getCustomWallpaperForTileName(int tileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMWALLPAPERNAME + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same name lookup against tblrow, keyed by the row id.
     */
    public String getCustomWallpaperForRowName(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMWALLPAPERNAME + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wallpaper path stored on a tile, or an empty string when the tile does not exist.
     */
    public String getCustomWallpaperForTilePath(int tileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + WALLPAPERPATH + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks up a wallpaper name by path in tbl_wallpapers across all profiles; when several rows
     * share the path, the first row SQLite returns supplies the name.
     */
    public String getBackGroundWallpaperName(String wallPath) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMWALLPAPERNAME + " FROM " + TABLE6 + " WHERE " + WALLPAPERPATH + " = ?;");
            statement.bindString(1, wallPath);
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wallpaper path stored on a row, or an empty string when the row cannot be read.
     */
    public String getCustomWallpaperForRowPath(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + WALLPAPERPATH + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Searches rows, tiles and wallpapers for bytes saved under this path; the three bound copies
     * of the path fill the three placeholders in order. UNION drops duplicate byte strings and
     * LIMIT 1 applies to the whole compound, so one value comes back. After syncAllWallpaperBytes
     * has run for a path the three copies match, so a hit in any table gives the same value. The
     * result is null when no table holds the path.
     */
    public String getWallpaperBytesForPath(String wallpaperPath) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMWALLPAPERBYTES + " FROM " + TABLE1 + " WHERE " + WALLPAPERPATH + " = ? " +
                            "UNION " +
                            "SELECT " + CUSTOMWALLPAPERBYTES + " FROM " + TABLE2 + " WHERE " + WALLPAPERPATH + " = ? " +
                            "UNION " +
                            "SELECT " + CUSTOMWALLPAPERBYTES + " FROM " + TABLE6 + " WHERE " + WALLPAPERPATH + " = ?" +
                            " LIMIT 1;");
            statement.bindString(1, wallpaperPath);
            statement.bindString(2, wallpaperPath);
            statement.bindString(3, wallpaperPath);
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the row's wallpaper name with the same query as getCustomWallpaperForRowName.
     */
    public String getWallpaper(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMWALLPAPERNAME + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Moves the current profile's loaded wallpaper to the next higher id and returns that id. When
     * no higher id exists, simpleQueryForLong throws and the catch wraps around to the lowest id.
     * Example: with ids 3, 7 and 9, a loaded 7 gives 9 and a loaded 9 gives 3; with none loaded
     * the current id is 0, so 3 is chosen. A profile without wallpapers returns 0 and changes
     * nothing.
     */
    public int getSetNextWallpaperID(){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE6 + " WHERE " + PROFILEID + " = " + getCurrentLoadedProfileID() + " AND " + ID + " > " + getCurrentlyLoadedWallpaperID() + " ORDER BY " + ID + " ASC LIMIT 1;");
            count = statement.simpleQueryForLong();
            // The profile's flags are cleared before the chosen row is flagged, so exactly one
            // wallpaper of the profile ends up loaded.
            SQL.execSQL("UPDATE " + TABLE6 + " SET " + ISLOADED + " = 0 WHERE " + PROFILEID + " = '" + getCurrentLoadedProfileID() + "';");
            SQL.execSQL("UPDATE " + TABLE6 + " SET " + ISLOADED + " = 1 WHERE " + ID + " = '" + count + "';");
        } catch (Exception e) {
            // no later wallpaper, wrap around to the first one
            try {
                SQLiteStatement statement2 = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE6 + " WHERE " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ID + " ASC LIMIT 1;");
                count = statement2.simpleQueryForLong();
                SQL.execSQL("UPDATE " + TABLE6 + " SET " + ISLOADED + " = 0 WHERE " + PROFILEID + " = '" + getCurrentLoadedProfileID() + "';");
                SQL.execSQL("UPDATE " + TABLE6 + " SET " + ISLOADED + " = 1 WHERE " + ID + " = '" + count + "';");
            } catch (Exception ee) {
                count = 0;
            }
        }
        return (int) count;
    }

    /**
     * Deletes a profile and everything keyed to it. There is no transaction or catch, so a failing
     * statement stops the remaining deletes and the exception reaches the caller. Tile items go
     * first and rows go last, because the later subqueries find tiles through the profile's tblrow
     * entries. The first tbltile delete removes each row's header tile, named in tblrow.tbltile;
     * the second removes the tiles whose TblRow points at those rows.
     */
    public void deleteProfile(int profileID){
        SQL.execSQL("DELETE FROM " + TABLE4 + " WHERE " + ID + " = " + profileID);
        SQL.execSQL("DELETE FROM " + TABLE5 + " WHERE " + PROFILEID + " = " + profileID);
        deleteAllWallpapersForProfile(profileID);
        SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " IN (SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " IN (SELECT " + ID + " FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + profileID +"))");
        SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + ID + " IN (SELECT " + TBLTILE + " FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + profileID +")");
        SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + TBLROW + " IN (SELECT " + ID + " FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + profileID  +")");
        SQL.execSQL("DELETE FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + profileID);

    }
    /**
     * Empties a row. Items of its tiles are deleted before the tiles themselves, because the
     * subquery finds them through tbltile. The row's header tile has TblRow -1, so it and the row
     * itself remain.
     */
    public void deleteAllTilesFromRow(int rowID) {
        try {
            StartTransaction();
            SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " IN (SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ")");
            SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "203: " + e);
            EndTransaction();
        }
    }

    /**
     * Creates a row together with its header tile. The header tile gets TblRow -1, square
     * dimensions, no PIN and a hidden name. Because both are passed as null, its content URI and
     * image bytes are computed by HomeActivityHelper.getUri. After the first transaction ends, the
     * new tile's id is read back and stored in the row's tbltile column. The row is tagged with
     * the loaded profile and starts with an empty channel id.
     */
    public void CreateRow(String tileName, String imageType, String imageSrc, String imageResourceID, String imageResourceName, int customColor,
                          String wallpaper, String wallName, String wallImage, String OCAction, int rowHeight, int channelIconHeight, String paddingTopBottom,
                          String center, int hideChannelLogo, int rowOrder, String rowType, String subReddit, String NoOfResults, String OrderBy,
                          int showTileNameCheckbox, Context activity) {
        try {
            StartTransaction();
            //do CreateTile
            CreateTile( -1,  tileName,  null,  null,  null,  null,  null,  null, null, null, imageType,  imageSrc,  imageResourceID, imageResourceName,  customColor, "square", 0, 0, activity, null, null);
            EndTransaction();
            StartTransaction();
            //get the id for the tile you just inserted to assign to the row
            SQLiteStatement sql = SQL.compileStatement("SELECT MAX(" + ID + ") FROM " + TABLE2 + " WHERE " + TBLROW + " = -1;");
            // Every row's header tile shares TblRow -1. Because a new INTEGER PRIMARY KEY takes a
            // value above the current maximum, the highest id among them is the tile CreateTile
            // just inserted.
            long tileID = sql.simpleQueryForLong();
            ContentValues values = new ContentValues();
            values.put(TBLTILE, (int) tileID);
            values.put(WALLPAPERPATH, wallpaper);
            values.put(CUSTOMWALLPAPERNAME, wallName);
            values.put(CUSTOMWALLPAPERBYTES, wallImage);
            values.put(ONCLICKACTION, OCAction);
            values.put(CHANNELID, "");
            values.put(ROWHEIGHT, rowHeight);
            values.put(CHANNELICONHEIGHT, channelIconHeight);
            values.put(PADDINGTOPBOTTOM, paddingTopBottom);
            values.put(CENTERROW, center);
            values.put(HIDECHANNELLOGO, hideChannelLogo);
            values.put(ROWORDER, rowOrder);
            values.put(ROWTYPE, rowType);
            values.put(SUBREDDITNAME, subReddit);
            values.put(REDDITNOOFRESULTS, NoOfResults);
            values.put(REDDITORDERBY, OrderBy);
            values.put(REDDITSHOWTILENAME, showTileNameCheckbox);
            values.put(PROFILEID, getCurrentLoadedProfileID());
            SQL.insert(TABLE1, null, values);
            EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "201: " + e);
            EndTransaction();
        }
    }


    /**
     * Removes a row and its contents in one transaction: first the items of its tiles, then its
     * tiles, then its header tile, then the row itself. The header tile id is read from the row,
     * so the row must still exist when getTileIdForRow runs; deleting the row last keeps that
     * lookup working.
     */
    public void deleteRow(int rowID){
        try {
            StartTransaction();
            SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " IN (SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ");");
            SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ";");
            SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + ID + " = " + getTileIdForRow(rowID));
            SQL.execSQL("DELETE FROM " + TABLE1 + " WHERE " + ID + " = " + rowID);
            EndTransaction();
        } catch(Exception e) {
            Log.d("DXITag", "202: " + e);
            EndTransaction();
        }
    }

    /**
     * Deletes one tile and then its items; both statements match the tile id directly, so neither
     * depends on the other having run.
     */
    public void deleteTile(int tileID){
        try {
            StartTransaction();
            SQL.execSQL("DELETE FROM " + TABLE2 + " WHERE " + ID + " = " + tileID);
            SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + tileID);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "203: " + e);
            EndTransaction();
        }
    }

    /**
     * Counts every tile whose TblRow is this row, widgets included, inside an IMMEDIATE
     * transaction started by beginTransactionNonExclusive; the result is 0 if the query fails.
     */
    public Long getNumberOfTilesOnRow(int rowID){
        long count = 0;
        try {
            SQL.beginTransactionNonExclusive();
            SQLiteStatement statement = SQL.compileStatement("SELECT count(*) FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ";");
            count = statement.simpleQueryForLong();
            SQL.setTransactionSuccessful();
            SQL.endTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "204: " + e);
        }
        return count;
    }

    /**
     * Like getNumberOfTilesOnRow but counts only tiles whose ContentUri is not NULL; the
     * tbltile_withoutWidgets key of getValues lists the same set of tiles.
     */
    public Long getNumberOfTilesOnRowWithoutWidgets(int rowID){
        long count = 0;
        try {
            SQL.beginTransactionNonExclusive();
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT count(*) FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + " AND " + CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " IS NOT NULL;");
            count = statement.simpleQueryForLong();
            SQL.setTransactionSuccessful();
            SQL.endTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "205: " + e);
        }
        return count;
    }
    //PROFILES
    
    public int CheckIfProfileAlreadyExistsWithSameName(String name){
        // Counts profiles whose name equals the argument under SQLite's default case-sensitive
        // comparison. It gives 0 for no match or on error, and can exceed 1 because the schema
        // does not make names unique.
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT count(*) FROM " + TABLE4 + " WHERE " + PROFILENAME + " = ?;");
            statement.bindString(1, name);
            count =  statement.simpleQueryForLong();
        } catch (Exception e){
        }
        return (int)count;
    }

    /**
     * Static form of the current profile name lookup, usable once the handle is open; gives an
     * empty string when no profile is loaded.
     */
    public static String getCurrentlyLoadedProfileName() {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PROFILENAME + " FROM " + TABLE4 + " WHERE " + ISLOADED + " = 1;");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Renames a profile and replaces its image in one transaction. The image string goes into the
     * byteArrayOutputStream column, which getProfileImage and getCurrentLoadedProfileImage read
     * back.
     */
    public void updateProfileDetails(int profileID, String profileName, String profileImageUri) {
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE4 + " SET " + PROFILENAME + " = ? WHERE " + ID + " = " + profileID + ";", new Object[]{profileName});
            SQL.execSQL("UPDATE " + TABLE4 + " SET " + IMAGEBYTEARRAY + " = ? WHERE " + ID + " = " + profileID + ";", new Object[]{profileImageUri});
            EndTransaction();
        } catch(Exception e) {
            Log.d("DXITag", " updateProfileDetails " + e);
            EndTransaction();
        }
    }

    /**
     * Returns the next free position. With type 1 it takes the maximum RowOrder over all rows of
     * every profile; with any other type it takes the maximum TileOrder among the tiles of rowID.
     * Either value is then increased by one. Example: tiles in row 4 at TileOrder 1, 2 and 5 give
     * 6. If the query throws, count stays 0 and the result is 1. Its own transaction nests inside
     * the caller's when one is open, as in CreateTile.
     */
    public static long getHighestRowOrderValuePLUS1(int type, int rowID) {
        long count = 0;
        try {
            SQL.beginTransaction();
            SQLiteStatement statement = null;
            if (type == 1) { // ROW
                statement = SQL.compileStatement("SELECT MAX(" + ROWORDER + ") FROM " + TABLE1 + ";");
            } else { // TILE
                statement = SQL.compileStatement("SELECT MAX(" + TILEORDER + ") FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ";");
            }
            count = statement.simpleQueryForLong();
            SQL.setTransactionSuccessful();
            SQL.endTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "206: " + e);
        }
        return (count + 1);
    }

    /**
     * Id of the current profile's non-reddit row with the highest RowOrder, or 0 when there is
     * none.
     */
    public static long getLastRowInDB() {
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " DESC LIMIT 1"

            );
            count = statement.simpleQueryForLong();
        } catch (Exception e){
            Log.d("DXITag", "207ab: " + e);
            count = 0;
        }
        return count;
    }

    /**
     * Highest tile id across all profiles and rows, header tiles included, or 0 when the query
     * fails.
     */
    public long getHighestTileIDInDB(){
        long count = 0;
        try {
            StartTransaction();
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT MAX(" + ID + ") FROM " + TABLE2 + ";"

            );
            count = statement.simpleQueryForLong();
            EndTransaction();
        } catch (Exception e){
            Log.d("DXITag", "207: " + e);
            EndTransaction();
        }
        return count;
    }

    /**
     * MAX returns the largest ShowTileName value in the row, so flags 0, 0 and 1 give 1; a failing
     * query gives 0.
     */
    public int getIsTileNameVisibleOnAnyTileForRow(int rowID){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT MAX(" + SHOWTILENAME + ") FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + ";");
            count = statement.simpleQueryForLong();
        } catch (Exception e){
            count = 0;
        }
        return (int)count;
    }

    /**
     * Counts reddit-type rows of the current profile inside an IMMEDIATE transaction.
     */
    public int getNumberOfRedditRows() {
        long count = 0;
        try {
            SQL.beginTransactionNonExclusive();
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT  count(*)  FROM " + TABLE1 + " WHERE " + ROWTYPE + " = 'reddit' AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + ";");
            count = statement.simpleQueryForLong();
            SQL.setTransactionSuccessful();
            SQL.endTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "204: " + e);
        }
        return (int)count;
    }

    /**
     * Reads the row's Reddit_Show_Tile_Name flag, or 0 when it cannot be read.
     */
    public int getRedditShowTileName(int rowID){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + REDDITSHOWTILENAME + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            count =  statement.simpleQueryForLong();
        } catch (Exception e){
            count = 0;
        }
        return (int)count;
    }


    /**
     * Inserts one tile into rowid, which is -1 for a row header, and appends it after the row's
     * current last tile. When contentUri is null, the URI comes from HomeActivityHelper.getUri
     * using the image fields and rowid. When Bytes is null, the byte column gets the result of the
     * same call with 1 in place of rowid. Supplied values are stored as given. As a static method
     * it relies on SQL having been opened by an instance.
     */
    public static void CreateTile(int rowid, String name, String widgetMinimumDimensions, String leftRightPadding, String fontType, String fontColor, String fontSize,
                                  String wallpaper, String wallName, String wallImage, String imageType, String imageSrc, String imageResourceID, String imageResourceName,
                                  int customColor, String tileDimensions, int requirepin, int showTileName, Context MyActivity, String contentUri, String Bytes) {
        try {
            StartTransaction();
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            values.put(WIDGETMINIMUMDIMENSIONS, widgetMinimumDimensions);
            values.put(PADDINGLEFTRIGHT, leftRightPadding);
            values.put(FONT, fontType);
            values.put(FONTSIZE, fontSize);
            values.put(FONTCOLOR, fontColor);
            values.put(WALLPAPERPATH, wallpaper);
            values.put(CUSTOMWALLPAPERNAME, wallName);
            values.put(CUSTOMWALLPAPERBYTES, wallImage);
            values.put(IMAGETYPE, imageType);
            values.put(IMAGESRC, imageSrc);
            values.put(IMAGERESOURCEID, imageResourceID);
            values.put(IMAGERESOURCENAME, imageResourceName);
            values.put(CUSTOMCOLOR, customColor);
            if(contentUri == null){
                values.put(CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES, HomeActivityHelper.getUri(MyActivity, imageSrc, imageType, tileDimensions, imageResourceID,customColor,rowid));
            } else {
                values.put(CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES, contentUri);
            }

            if(Bytes == null){
                values.put(IMAGEBYTEARRAY, HomeActivityHelper.getUri(MyActivity, imageSrc, imageType, tileDimensions, imageResourceID,customColor,1));
            } else {
                values.put(IMAGEBYTEARRAY, Bytes);
            }
            values.put(DIMENSIONS, tileDimensions);
            values.put(TBLROW, rowid);
            // Computed from the tiles already in rowid, so a row holding orders 1 and 2 gives the
            // new tile 3, and an empty row gives 1.
            values.put(TILEORDER, getHighestRowOrderValuePLUS1(2, rowid));
            values.put(REQUIREPIN, requirepin);
            values.put(SHOWTILENAME, showTileName);
            SQL.insert(TABLE2, null, values);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "208: " + e);
            EndTransaction();
        }
    }

    /**
     * Adds a profile and makes it the only loaded one. The first transaction clears the flag on
     * all profiles and the second inserts the new profile with the flag set, so
     * getCurrentLoadedProfileID returns the new id afterwards.
     */
    public void saveProfile(String proflilename, String imgbit, int requirePIN) {
        try {
            StartTransaction();
            //make all profiles not loaded
            SQL.execSQL("UPDATE " + TABLE4 + " SET " + ISLOADED + " = 0;");
            EndTransaction();
            StartTransaction();
            //save new profile
            ContentValues values = new ContentValues();
            values.put(PROFILENAME, proflilename);
            values.put(IMAGEBYTEARRAY, imgbit);
            values.put(REQUIREPIN, requirePIN);
            values.put(ISLOADED, 1);
            SQL.insert(TABLE4, null, values);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "208: " + e);
            EndTransaction();
        }

    }

    /**
     * Clears the loaded flag everywhere and sets it on the profile with this name, both within one
     * transaction. With an unknown name no profile stays loaded and getCurrentLoadedProfileID
     * falls back to 0. With duplicate names all matching profiles are flagged.
     */
    public void switchProfile(String proflilename) {
        try {
            StartTransaction();
            //make all profiles not loaded
            SQL.execSQL("UPDATE " + TABLE4 + " SET " + ISLOADED + " = 0;");
            //load selected profile
            SQL.execSQL("UPDATE " + TABLE4 + " SET " + ISLOADED + " = 1 WHERE " + PROFILENAME + " = ?;", new Object[]{proflilename});
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "208: " + e);
            EndTransaction();
        }
    }

    //TILE
    public String getImageURI(int tileID) {
        // Content URI stored for a tile when it was created or when its image source was last
        // changed; null for an unknown tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the image string saved in the tile's byteArrayOutputStream column, or null when the
     * tile does not exist.
     */
    public String getImageBytes(int tileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGEBYTEARRAY + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Highest _id in tbltile when the argument is tbltile, otherwise in tblrow, so any other name
     * also reads tblrow; the result is 0 when the query fails.
     */
    public static int getLastInsertedID(String table) {
        long count = 0;

        try {
            SQLiteStatement statement = null;
            if(table.equals(TABLE2)) {
                statement = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE2 + " ORDER BY " + ID + " DESC LIMIT 1;");
            }else{
                statement = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE1 + " ORDER BY " + ID + " DESC LIMIT 1;");
            }
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
            return 0;
        }
        return (int) count;
    }

    /**
     * Compares upper-case on the stored side only. Each stored name is upper-cased and stripped of
     * {BTM} before the comparison, so the argument must already be upper-case. Example: a tile
     * named News{btm} becomes NEWS{BTM} and then NEWS, so it matches NEWS but not News. The first
     * match wins, and no match gives 0.
     */
    public int getTileIDFromTileName(String tileName){
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE2 + " WHERE replace(upper("+ NAME +"),'{BTM}','') = ? LIMIT 1;");
            statement.bindString(1, tileName);
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
            count = 0;
        }
        return (int)count;

    }

    /**
     * Renames a tile, binding the name and concatenating the id. The single-column setters below
     * share this form and have no catch, so SQL errors reach the caller.
     */
    public void UpdateTileName(int tileID, String name) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + NAME + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{name});
    }

    /**
     * Changes only ImageType; the stored URI is not recomputed until
     * UpdateTileImageSRC__MUST_BE_CALLED_LAST runs.
     */
    public void UpdateTileImageType(int tileID, String imagetype) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGETYPE + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imagetype});
    }

    /**
     * Changes only ImageSource, leaving the stored URI and image bytes as they were, unlike
     * UpdateTileImageSRC__MUST_BE_CALLED_LAST.
     */
    public void UpdateTileImageSourceForReddit(int tileID, String imageSRC) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGESRC + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imageSRC});
    }

    /**
     * Sets a new image source and then recomputes the content URI from the type, dimensions,
     * resource id, colour and row currently stored for the tile. Changes to those fields must
     * therefore be saved before this call. If imageBytes is null or empty, the byte column is
     * rebuilt by the same getUri call with 1 instead of the row; otherwise the given bytes are
     * stored.
     */
    public void UpdateTileImageSRC__MUST_BE_CALLED_LAST(int tileID, String imageSRC, String imageBytes, Context context) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGESRC + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imageSRC});
        // String.valueOf turns a null getUri result into the text null rather than SQL NULL, so
        // the IS NOT NULL filters of getNumberOfTilesOnRowWithoutWidgets and getValues count this
        // tile.
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " = ?  WHERE " + ID + " = " + tileID + ";",
                new Object[]{String.valueOf(HomeActivityHelper.getUri(context, imageSRC, getImageType(tileID), getTileDimensions(tileID), getImageResourceID(tileID),getCustomColor(tileID), getRowForTileId(tileID)))});
        if(imageBytes != null && imageBytes.length() > 0) {
            UpdateImageBytes(tileID, imageBytes);
        }else{
            SQL.execSQL("UPDATE " + TABLE2 +
                    " SET " + IMAGEBYTEARRAY + " = ?  WHERE " + ID + " = " + tileID + ";",
                    new Object[]{String.valueOf(HomeActivityHelper.getUri(context, imageSRC, getImageType(tileID), getTileDimensions(tileID), getImageResourceID(tileID),getCustomColor(tileID), 1))});
        }
    }

    /**
     * Overwrites the stored image string for a tile; UpdateTileImageSRC__MUST_BE_CALLED_LAST also
     * uses it when bytes are supplied.
     */
    public void UpdateImageBytes(int tileID, String imageBytes) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGEBYTEARRAY + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imageBytes});
    }

    /**
     * Stores the resource id text that getUri reads when the URI is next rebuilt.
     */
    public void UpdateTileImageResourceID(int tileID, String imageResourceID) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGERESOURCEID + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imageResourceID});
    }

    /**
     * Stores the left and right padding as text in the form the caller supplies;
     * getPaddingLeftRight returns it unchanged.
     */
    public void UpdatePaddingLeftRight(int tileID, String pad) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + PADDINGLEFTRIGHT + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{pad});
    }

    /**
     * Stores the resource name only; it does not take part in the URI rebuild.
     */
    public void UpdateTileImageResourceName(int tileID, String imageResourceName) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + IMAGERESOURCENAME + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{imageResourceName});
    }

    /**
     * The int is quoted into the SQL text, and the column's INTEGER affinity makes SQLite store
     * '1' as the integer 1, so getRequirePIN reads it back as a number.
     */
    public void UpdateRequirePIN(int tileID, int RequirePIN) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + REQUIREPIN + " = '" + RequirePIN + "'  WHERE " + ID + " = " + tileID + ";");
    }

    /**
     * Same quoted-int form as UpdateRequirePIN; getShowTileName and
     * getIsTileNameVisibleOnAnyTileForRow read the stored value.
     */
    public void UpdateShowTileName(int tileID, int ShowTileName) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + SHOWTILENAME + " = '" + ShowTileName + "'  WHERE " + ID + " = " + tileID + ";");
    }

    /**
     * Same quoted-int form; the colour is also an input to getUri when the URI is next rebuilt.
     */
    public void UpdateTileCustomColor(int tileID, int color) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + CUSTOMCOLOR + " = '" + color + "'  WHERE " + ID + " = " + tileID + ";");
    }

    /**
     * Matches the tile's _id.
     */
    public void UpdateTileDimensions(int tileID, String dimension) {
        // Dimensions are one of the stored fields that UpdateTileImageSRC__MUST_BE_CALLED_LAST
        // reads when it recomputes the URI.
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + DIMENSIONS + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{dimension});
    }
    //ROW
    public void UpdateSubredditName(int rowID, String subredditName) {
        // The reddit settings below are keyed by the row's _id and write only tblrow columns.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + SUBREDDITNAME + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{subredditName});
    }

    public void UpdateRedditNoOfResults(int rowID, String noOfResults) {
        // The result count is stored as text; getRedditNoOfResults returns 10 only when the row
        // cannot be read.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + REDDITNOOFRESULTS + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{noOfResults});
    }

    public void UpdateRedditShowTileName(int rowID, int showTileName) {
        // Same quoted-int form as the tile flag setters.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + REDDITSHOWTILENAME + " = '" + showTileName + "'  WHERE " + ID + " = " + rowID + ";");
    }

    public void UpdateRedditOrderBy(int rowID, String orderBy) {
        // The order text is stored as given; getRedditOrderBy falls back to HOT only when the row
        // cannot be read.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + REDDITORDERBY + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{orderBy});
    }

    /**
     * Stores path, bytes and name on one tile in three statements outside any transaction, then
     * copies the bytes to every row, tile and wallpaper entry with the same path.
     */
    public void UpdateWallpaperTile(int tileID, String paper, String name, String bytes) {
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + WALLPAPERPATH + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{paper});
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + CUSTOMWALLPAPERBYTES + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{bytes});
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + CUSTOMWALLPAPERNAME + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{name});
        // sync all wallpaper with same path
        syncAllWallpaperBytes(paper, bytes);
    }
    /**
     * Row counterpart of UpdateWallpaperTile, with the same three updates followed by the same
     * sync.
     */
    public void UpdateWallpaperRow(int rowID, String paper, String name, String bytes) {
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + WALLPAPERPATH + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{paper});
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + CUSTOMWALLPAPERBYTES + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{bytes});
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + CUSTOMWALLPAPERNAME + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{name});
        // sync all wallpaper with same path
        syncAllWallpaperBytes(paper, bytes);
    }
    /**
     * Writes the bytes string onto every tblrow, tbltile and tbl_wallpapers entry whose
     * WallpaperPath equals the path, across all profiles, so getWallpaperBytesForPath finds the
     * same value whichever table it reads first. Example: a path used by row 2 and wallpaper 5
     * gets both entries updated by one call.
     */
    public void syncAllWallpaperBytes(String wallpaper, String byte64){
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + CUSTOMWALLPAPERBYTES + " = ?  WHERE " + WALLPAPERPATH + " = ?;", new Object[]{byte64, wallpaper});
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + CUSTOMWALLPAPERBYTES + " = ?  WHERE " + WALLPAPERPATH + " = ?;", new Object[]{byte64, wallpaper});
        SQL.execSQL("UPDATE " + TABLE6 +
                " SET " + CUSTOMWALLPAPERBYTES + " = ?  WHERE " + WALLPAPERPATH + " = ?;", new Object[]{byte64, wallpaper});
    }

    //FONT
    public void updateFont(int tileID, String font) {
        // Font name for the tile, stored as given; getFont returns an empty string for a missing
        // tile.
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + FONT + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{font});
    }

    public void updateFontSize(int tileID, String fontSize) {
        // The size is kept as text, not a number, and getFontSize returns it unchanged.
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + FONTSIZE + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{fontSize});
    }

    /**
     * Unlike the other font setters, this one wraps its update in a transaction and logs failures
     * instead of throwing them.
     */
    public void updateFontColor(int tileID, String fontColor) {
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE2 +
                    " SET " + FONTCOLOR + " = ?  WHERE " + ID + " = " + tileID + ";", new Object[]{fontColor});
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "216a: " + e); EndTransaction();
        }
    }

    /**
     * Sets ISTILELOADED to 1; onCreate defaults the column to 0, and no method in this class sets
     * it back.
     */
    public void setTileLoaded(int tileID) {
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE2 +
                    " SET " + ISTILELOADED + " = 1 WHERE " + ID + " = " + tileID + ";");
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "216a: " + e); EndTransaction();
        }
    }

    //ROW OTHER
    public void UpdateRowOnClickAction(int tileID, String optionSelected) {
        // Matches rows by their tbltile column, which holds the header tile id, so the argument
        // must be a row's header tile id and not the row id.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + ONCLICKACTION + " = ?  WHERE " + TBLTILE + " = " + tileID + ";", new Object[]{optionSelected});
    }
    public void UpdateRowHeight(int rowID, int selectedRowHeight) {
        // Quoted int stored in the INTEGER RowHeight column; getRowHeight falls back to 250 only
        // when its query throws.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + ROWHEIGHT + " = '" + selectedRowHeight + "'  WHERE " + ID + " = " + rowID + ";");
    }

    public void UpdateChannelIconHeight(int rowID, int selectedChannelLogoHeight) {
        // getChannelIconHeight reads this value and falls back to the row height when it cannot.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + CHANNELICONHEIGHT + " = '" + selectedChannelLogoHeight + "'  WHERE " + ID + " = " + rowID + ";");
    }

    /**
     * Stores the Reddit_Next_Key string inside its own transaction; getRedditNextKey returns null
     * when the row cannot be read.
     */
    public void UpdateRedditNextKey(int rowID, String nextKey) {
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE1 +
                    " SET " + REDDITNEXTKEY + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{nextKey});
            EndTransaction();
        } catch(Exception e) { Log.d("DXITag", "218: " + e); EndTransaction(); }
    }

    public void UpdateRowSpacing(int rowID, String selectedSpacing) {
        // Stores the top and bottom padding text; getRowSpacing returns 0,0 when the row is
        // missing.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + PADDINGTOPBOTTOM + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{selectedSpacing});
    }
    public void UpdateCenterRow(int rowID, String CenterRow) {
        // Stores the alignment text; getIsRowCentered returns Left when the row is missing.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + CENTERROW + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{CenterRow});
    }

    public void UpdateHideChannelLogo(int rowID, int selectedLogo) {
        // Stores the HideChannelLogo code; getLongestChannelName skips rows whose code is 5.
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + HIDECHANNELLOGO + " = '" + selectedLogo + "'  WHERE " + ID + " = " + rowID + ";");
    }
    //PROFILE
    public static int getCurrentLoadedProfileID() {
        // Id of the profile flagged as loaded, which scopes most row, wallpaper and parameter
        // queries. When several profiles are flagged the first returned row wins. When none is
        // flagged the catch returns 0, which matches no profile inserted by saveProfile, since
        // SQLite assigns those ids from 1 upward.
        long count = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ID + " FROM " + TABLE4 + " WHERE " + ISLOADED + " = 1;");
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
            return 0;
        }
        return (int) count;
    }

    /**
     * Instance form of getCurrentlyLoadedProfileName, with the same query and the same
     * empty-string default.
     */
    public String getCurrentLoadedProfileName() {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PROFILENAME + " FROM " + TABLE4 + " WHERE " + ISLOADED + " = 1;");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Profile name by id, or an empty string for an unknown id.
     */
    public String getProfileName(int profileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PROFILENAME + " FROM " + TABLE4 + " WHERE " + ID + " = " + profileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Image string of the loaded profile, read from its byteArrayOutputStream column, or an empty
     * string when none is loaded.
     */
    public String getCurrentLoadedProfileImage() {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGEBYTEARRAY + " FROM " + TABLE4 + " WHERE " + ISLOADED + " = 1;");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Image string of any profile by id, or an empty string for an unknown id.
     */
    public String getProfileImage(int profileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGEBYTEARRAY + " FROM " + TABLE4 + " WHERE " + ID + " = " + profileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e) {
            return "";
        }
    }

    //GET GENERIC VALUES
    public String getValues(String table, int param, int filter) {
        // Returns ids or values joined by a vertical bar via group_concat, chosen by the table
        // key. The keys cover profile names, profile ids sorted by upper-cased name, wallpaper
        // paths for the current or all profiles, and reddit or all row ids of the current profile
        // in RowOrder. They also cover tile ids of row param in TileOrder, with or without a NULL
        // ContentUri, every saved channel id, and the items of tile param. Example: rows 4, 2 and
        // 9 at RowOrder 1, 2 and 3 give 4|2|9.
        try {
            SQLiteStatement statement = null;
            if (table.equals("profiles")) {
                statement = SQL.compileStatement("SELECT group_concat(" + PROFILENAME + ",'|') FROM " + TABLE4);
            } else if (table.equals("profilesIDs")) {
                statement = SQL.compileStatement("SELECT group_concat(" + ID + ",'|') FROM (SELECT " + ID + " FROM " + TABLE4 + " ORDER BY upper(" + PROFILENAME + ") ASC)");
            } else if (table.equals("wallpapersAddedForProfile")) {
                statement = SQL.compileStatement("SELECT group_concat(" + WALLPAPERPATH + ",'|') FROM " + TABLE6 + " WHERE " + PROFILEID + " = " + getCurrentLoadedProfileID());
            } else if (table.equals("wallpapersAddedForAllProfiles")) {
                statement = SQL.compileStatement("SELECT group_concat(" + WALLPAPERPATH + ",'|') FROM " + TABLE6);
            } else if (table.equals("redditRows")) {
                statement = SQL.compileStatement("SELECT group_concat(" + ID + ",'|') FROM (SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " = 'reddit' AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC)");
            } else if (table.equals(TABLE1)) {
                statement = SQL.compileStatement("SELECT group_concat(" + ID + ",'|') FROM (SELECT " + ID + " FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC)");
            } else if (table.equals(TABLE2)) {
                statement = SQL.compileStatement("SELECT group_concat(" + ID + ",'|') FROM (SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + param + " ORDER BY " + TILEORDER + " ASC)");
            }  else if (table.equals("tbltile_withoutWidgets")) {
                statement = SQL.compileStatement("SELECT group_concat(" + ID + ",'|') FROM (SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + param +" AND " +  CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " IS NOT NULL ORDER BY " + TILEORDER + " ASC)");
            } else if (table.equals("savedChannelIDs")) {
                // Channel ids of every row in the database, not limited to the loaded profile.
                statement = SQL.compileStatement("SELECT group_concat(" + CHANNELID + ",'|') FROM " + TABLE1);
            } else if (table.equals(TABLE3)) {
                // For tbltile_item the filter chooses the items: 1 gives app entries, 2 everything
                // except app, 3 bookmark entries, 4 load profile entries, and any other value all
                // items of the tile.
                if (filter == 1) {
                    statement = SQL.compileStatement("SELECT group_concat(" + VALUE + ",'|') FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + param + " AND " + PARAM + " = " + "'app'");
                } else if (filter == 2) {
                    statement = SQL.compileStatement("SELECT group_concat(" + VALUE + ",'|') FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + param + " AND " + PARAM + " != " + "'app'");
                } else if (filter == 3) {
                    statement = SQL.compileStatement("SELECT group_concat(" + VALUE + ",'|') FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + param + " AND " + PARAM + " = " + "'bookmark'");
                } else if (filter == 4) {
                    statement = SQL.compileStatement("SELECT group_concat(" + VALUE + ",'|') FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + param + " AND " + PARAM + " = " + "'load profile'");
                } else {
                    statement = SQL.compileStatement("SELECT group_concat(" + VALUE + ",'|') FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + param);
                }
            }
            // An unrecognised key leaves statement null, so the method returns null without
            // running a query.
            return statement != null ? statement.simpleQueryForString() : null;
        } catch (Exception e){
            Log.d("DXITag", "getValues EXCEPTION E " + e); return null;
        }
    }

    //GET EXTRAS
    public int getTileIdForRow(int rowID) {
        // Header tile id stored on the row. Without a catch, a missing row makes
        // simpleQueryForLong throw SQLiteDoneException to the caller.
        return (int) SQL.compileStatement("SELECT " + TBLTILE + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";").simpleQueryForLong();
    }

    /**
     * Row that owns the tile, or -1 for a row's header tile; a missing tile throws.
     */
    public int getRowForTileId(int tileID) {
        return (int) SQL.compileStatement("SELECT " + TBLROW + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";").simpleQueryForLong();
    }

    /**
     * Same query as getCurrentTileOrderValueForTile; UpdateTilePosition uses it to read the order
     * it hands to the other tile.
     */
    public int getTileOrder(int tileID) {
        return (int) SQL.compileStatement("SELECT " + TILEORDER + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";").simpleQueryForLong();
    }

    /**
     * Reads the PIN flag and throws for an unknown tile, since there is no catch.
     */
    public int getRequirePIN(int tileID) {
        return (int) SQL.compileStatement("SELECT " + REQUIREPIN + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";").simpleQueryForLong();
    }
    /**
     * A row's name is the Name of its header tile, so this chains getTileIdForRow. A missing row
     * throws inside the try and yields an empty string.
     */
    public String getRowName(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + NAME + " FROM " + TABLE2 + " WHERE " + ID + " = " + getTileIdForRow(rowID) + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Row height from RowHeight, or 250 when the query throws.
     */
    public int getRowHeight(int rowID) {
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ROWHEIGHT + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
             count = statement.simpleQueryForLong();
        } catch (Exception e){
            return 250;
        }
        return (int)count;
    }

    /**
     * Falls back to the row's own height, and through getRowHeight to 250, when the icon height
     * cannot be read.
     */
    public int getChannelIconHeight(int rowID) {
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CHANNELICONHEIGHT + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            count = statement.simpleQueryForLong();
        } catch (Exception e){
            return getRowHeight(rowID);
        }
        return (int)count;
    }

    /**
     * Top and bottom padding as stored text, or 0,0 when the row is missing.
     */
    public String getRowSpacing(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PADDINGTOPBOTTOM + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "0,0";
        }
    }

    /**
     * Stored alignment text, or Left when the row is missing.
     */
    public String getIsRowCentered(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CENTERROW + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "Left";
        }
    }

    /**
     * Row type text; an empty string for a missing row, which the reddit checks elsewhere treat as
     * a non-reddit row.
     */
    public String getRowType(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + ROWTYPE + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Subreddit name stored on the row, or an empty string when it cannot be read.
     */
    public String getSubredditname(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + SUBREDDITNAME + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * The result count is stored as text; 10 is returned when the row cannot be read.
     */
    public String getRedditNoOfResults(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + REDDITNOOFRESULTS + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "10";
        }
    }

    /**
     * Stored order text, or HOT when the row cannot be read.
     */
    public String getRedditOrderBy(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                "SELECT " + REDDITORDERBY + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "HOT";
        }
    }

    /**
     * Stored next key, or null when the row cannot be read.
     */
    public String getRedditNextKey(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + REDDITNEXTKEY + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");

            return statement.simpleQueryForString();
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the stored HideChannelLogo integer for the row, or 0 when it cannot be read.
     */
    public int getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(int rowID) {
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + HIDECHANNELLOGO + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            count =  statement.simpleQueryForLong();
        } catch (Exception e){
            return 0;
        }
        return (int)count;
    }

    /**
     * Length of the longest header-tile name among the current profile's rows whose
     * HideChannelLogo is not 5. The subquery collects those rows' header tile ids, and the outer
     * query orders their names by LENGTH. Example: names TV and Movies give 6. No such row gives
     * 0.
     */
    public int getLongestChannelName() {
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT LENGTH(" + NAME + ") FROM tbltile WHERE " + TBLROW + " = -1 " +
                            " AND " + ID + " IN (SELECT " + TBLTILE + " FROM " + TABLE1 + " WHERE " + HIDECHANNELLOGO + " != 5 AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + ") ORDER BY LENGTH(" + NAME + ") DESC LIMIT 1;");
            count = statement.simpleQueryForLong();
        } catch (Exception e){
            return 0;
        }
        return (int)count;
    }

    /**
     * Largest channel icon height among the current profile's rows, or 220 when the query throws.
     */
    public int getBiggestChannelIconSizeHeight() {
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT MAX(" + CHANNELICONHEIGHT + ") FROM " + TABLE1 + " WHERE " + PROFILEID + " = " + getCurrentLoadedProfileID() + ";");
            count = statement.simpleQueryForLong();
        } catch (Exception e){
            return 220;
        }
        return (int)count;
    }

    /**
     * Channel id text stored on the row; CreateRow starts it empty, and UpdateChannelID sets it.
     */
    public String getChannelID(int rowID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CHANNELID + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Tile name as stored, including any {BTM} marker that getTileIDFromTileName strips.
     */
    public String getTileName(int tileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + NAME + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Image type text of the tile, or an empty string when the tile is missing.
     */
    public String getImageType(int tileID) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGETYPE + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    //TILE_ITEM

    public String getParamType(int tileID, String value) {
        // Returns the param of the first item on this tile whose value equals the argument, such
        // as app or bookmark as used by the getValues filters; an empty string when none matches.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PARAM + " FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + tileID + " AND " + VALUE + " = ?;");
            statement.bindString(1, value);
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    //PARAMS
    public String getParamValue(String param) {
        // Reads a per-profile setting from tblsys_params; an empty string when the current profile
        // has no row for it.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + VALUE + " FROM " + TABLE5 + " WHERE " + PARAM + " = ? AND " + PROFILEID + " = " + getCurrentLoadedProfileID()+ ";");
            statement.bindString(1, param);
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Reads the setting without a profile filter, so the first stored row for that name from any
     * profile is returned.
     */
    public String getSharedParamValue(String param) {
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + VALUE + " FROM " + TABLE5 + " WHERE " + PARAM + " = ? LIMIT 1;");
            statement.bindString(1, param);
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Integer form of getParamValue. Values are TEXT in the schema and are read through
     * simpleQueryForLong; a missing parameter gives 0.
     */
    public int getParamValueInt(String param) {
        long value = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + VALUE + " FROM " + TABLE5 + " WHERE " + PARAM + " = ? AND " + PROFILEID + " = " + getCurrentLoadedProfileID()+ ";");
            statement.bindString(1, param);
            value = statement.simpleQueryForLong();
        } catch (Exception e){
            value = 0;
        }
        return (int)value;
    }

    /**
     * Sets a per-profile setting, creating it when absent. If no row exists for the name under the
     * loaded profile, addParamToDB first inserts one with an empty value inside this transaction,
     * and the same UPDATE then serves both paths. Example: setting theme to dark on a fresh
     * profile inserts theme with an empty value and then sets it to dark.
     */
    public void updateParamValue(String param, String value) {
        try {
            StartTransaction();
            String query = "SELECT * FROM  " + TABLE5  + " WHERE " + PARAM + " = ?  AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + ";";
            // The cursor only tells whether a row exists; none of its columns are read.
            Cursor cursor = SQL.rawQuery(query, new String[]{param});
            if (cursor.moveToFirst()) {
                SQL.execSQL("UPDATE " + TABLE5 +
                        " SET " + VALUE + " = ?  WHERE " + PARAM + " = ?  AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + ";", new Object[]{value, param});
            } else {
                // Inserts an empty placeholder so that the UPDATE below has a row to change.
                addParamToDB(param, "");
                SQL.execSQL("UPDATE " + TABLE5 +
                        " SET " + VALUE + " = ?  WHERE " + PARAM + " = ?  AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + ";", new Object[]{value, param});
            }
            cursor.close();
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "230: " + e); EndTransaction();
        }
    }

    //NORMAL GET
    public String getImageOrWidgetSrc(int tileID) {
        // Image source text of the tile, or an empty string when the tile is missing.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGESRC + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }
    public String getImageResourceID(int tileID) {
        // Resource id text that getUri reads during URI rebuilds, or an empty string for a missing
        // tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGERESOURCEID + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getImageResourceName(int tileID) {
        // Resource name text, or an empty string for a missing tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + IMAGERESOURCENAME + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getPaddingLeftRight(int tileID) {
        // Unlike most tile getters, this one returns null rather than an empty string when the
        // tile cannot be read.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + PADDINGLEFTRIGHT + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return null;
        }
    }

    public int getCustomColor(int tileID) {
        // Colour as an int, or 0 when the tile cannot be read.
        long color = 0;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + CUSTOMCOLOR + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            color = statement.simpleQueryForLong();
        } catch (Exception e){
            color = 0;
        }
        return (int)color;
    }

    public int getShowTileName(int tileID){
        // Per-tile name flag, or 0 when the tile cannot be read.
        long count;
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + SHOWTILENAME + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            count =  statement.simpleQueryForLong();
        } catch (Exception e){
            return 0;
        }
        return (int)count;
    }

    public String getTileDimensions(int tileID) {
        // Dimensions text such as the square value CreateRow gives header tiles; an empty string
        // for a missing tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + DIMENSIONS + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getFont(int tileID) {
        // Font name text, or an empty string for a missing tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + FONT + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getFontSize(int tileID) {
        // Font size text, or an empty string for a missing tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + FONTSIZE + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getWidgetMinimumDimensions(int tileID) {
        // Widget minimum dimensions text, which CreateRow leaves null for header tiles.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + WIDGETMINIMUMDIMENSIONS + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    public String getTextColor(int tileID) {
        // Reads the TextColor column written by updateFontColor, or an empty string for a missing
        // tile.
        try {
            SQLiteStatement statement = SQL.compileStatement(
                    "SELECT " + FONTCOLOR + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";");
            return statement.simpleQueryForString();
        } catch (Exception e){
            return "";
        }
    }

    //SIMPLE UPDATES
    public void updateTempTilesToNewTileID(int newTileID){
        // Moves tile items stored under tile id -1 to newTileID, so items collected before a tile
        // has an id can be attached once it does. The quoted ids compare equal to the INTEGER
        // column through SQLite affinity.
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE3 +
                    " SET " + TBLTILE + " = '" + newTileID + "'  WHERE " + TBLTILE + " = '-1';");
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "230: " + e); EndTransaction(); }
    }

    /**
     * Deletes the items still stored under tile id -1, the companion of
     * updateTempTilesToNewTileID.
     */
    public void clearAnyTempTiles(){
        try {
            StartTransaction();
            SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " = '-1'");
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "231: " + e); EndTransaction();
        }
    }
    //TILE
    public ArrayList<String>getNeighbouringTileValues(int tileID, int rowID, String direction){
        // Returns the TileOrder and then the id of the adjacent tile in the row. For left it takes
        // the tile with the largest TileOrder below this tile's; for any other direction it takes
        // the smallest above. Example: orders 1, 3 and 6, with the tile at 3, give the order-1
        // tile for left and the order-6 tile for right. At either end the query finds no row and
        // the method returns null.
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (direction.equals("left")) {
                SQLiteStatement statement1 = SQL.compileStatement(
                        "SELECT " + TILEORDER + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + " AND " + TILEORDER + "< " + getCurrentTileOrderValueForTile(tileID) + " ORDER BY TileOrder DESC LIMIT 1;");
                // simpleQueryForString returns the integer TileOrder as its decimal text, and the
                // caller receives that text.
                String tileOrder = statement1.simpleQueryForString();

                SQLiteStatement statement2 = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + " AND " + TILEORDER + " < " + getCurrentTileOrderValueForTile(tileID) + " ORDER BY TileOrder DESC LIMIT 1;");
                String neighbourTileID =  statement2.simpleQueryForString();

                list.add(tileOrder);
                list.add(neighbourTileID);

            } else {
                SQLiteStatement statement1 = SQL.compileStatement(
                        "SELECT " + TILEORDER + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + " AND " + TILEORDER + " > " + getCurrentTileOrderValueForTile(tileID) + " ORDER BY TileOrder ASC LIMIT 1;");
                String tileOrder =  statement1.simpleQueryForString();

                SQLiteStatement statement2 = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE2 + " WHERE " + TBLROW + " = " + rowID + " AND " + TILEORDER + " > " + getCurrentTileOrderValueForTile(tileID) + " ORDER BY TileOrder ASC LIMIT 1;");
                String neighbourTileID = statement2.simpleQueryForString();

                list.add(tileOrder);
                list.add(neighbourTileID);
            }
            return list;
        } catch (Exception e){
            return null;
        }
    }


    /**
     * Throws SQLiteDoneException for an unknown tile; getNeighbouringTileValues catches it and
     * returns null.
     */
    public int getCurrentTileOrderValueForTile(int tileID){
        return (int) SQL.compileStatement("SELECT " + TILEORDER + " FROM " + TABLE2 + " WHERE " + ID + " = " + tileID + ";").simpleQueryForLong();
    }

    /**
     * Exchanges positions with another tile. The other tile first takes this tile's current
     * TileOrder, and then this tile takes newPos, which must be the other tile's old order for a
     * pure swap. Example: tile A at 3, tile B at 2 and newPos 2 leave B at 3 and A at 2.
     */
    public void UpdateTilePosition(int tileID, int tileID_to_be_OverWritten, int newPos) {
        StartTransaction();
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + TILEORDER + " = '" + getTileOrder(tileID)  + "'  WHERE " + ID + " = " + tileID_to_be_OverWritten + ";");
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + TILEORDER + " = '" + newPos  + "'  WHERE " + ID + " = " + tileID + ";");
        EndTransaction();
    }

    //ROW
    public ArrayList<String> getNeighbouringRowValuesWithoutReddit(int rowID, String direction){
        // Neighbour search over the current profile's non-reddit rows by RowOrder. Up gives the
        // nearest lower RowOrder and any other direction the nearest higher. The result holds the
        // RowOrder and then the id, or is null when the row is first or last among them.
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (direction.equals("up")) {
                SQLiteStatement first = null;
                first = SQL.compileStatement(
                        "SELECT " + ROWORDER + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND " + ROWORDER + " < " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " DESC LIMIT 1;");
                String rowOrder = first.simpleQueryForString();

                SQLiteStatement second = null;
                second = SQL.compileStatement("SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND " + ROWORDER + " < " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " DESC LIMIT 1;");
                String neighbourRowID =  second.simpleQueryForString();

                list.add(rowOrder);
                list.add(neighbourRowID);

            } else {
                SQLiteStatement first = null;
                first = SQL.compileStatement(
                        "SELECT " + ROWORDER + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND " + ROWORDER + " > " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC LIMIT 1;");
                String  rowOrder =  first.simpleQueryForString();

                SQLiteStatement second = null;
                second = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWTYPE + " != 'reddit' AND " + ROWORDER + " > " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC LIMIT 1;");
                String neighbourRowID =  second.simpleQueryForString();

                list.add(rowOrder);
                list.add(neighbourRowID);
            }
            return list;
        } catch (Exception e){
            Log.d("DXITag", " getNeighbouringRowValuesWithoutReddit " + e); return null;
        }
    }


    /**
     * Same neighbour search over all row types of the current profile, so a reddit row can be the
     * neighbour; its log message reuses the name of the non-reddit variant.
     */
    public ArrayList<String> getNeighbouringRowValuesWithReddit(int rowID, String direction){
        ArrayList<String> list = new ArrayList<String>();
        try {
            if (direction.equals("up")) {
                SQLiteStatement first = SQL.compileStatement(
                        "SELECT " + ROWORDER + " FROM " + TABLE1 + " WHERE " + ROWORDER + " < " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " DESC LIMIT 1;"
                );
                String rowOrder = first.simpleQueryForString();


                SQLiteStatement second = SQL.compileStatement("SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWORDER + " < " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " DESC LIMIT 1;");
                String neighbourRowID =  second.simpleQueryForString();

                list.add(rowOrder);
                list.add(neighbourRowID);

            } else {
                SQLiteStatement first = SQL.compileStatement(
                        "SELECT " + ROWORDER + " FROM " + TABLE1 + " WHERE " + ROWORDER + " > " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC LIMIT 1;"

                );
                String rowOrder =  first.simpleQueryForString();

                SQLiteStatement second = SQL.compileStatement(
                        "SELECT " + ID + " FROM " + TABLE1 + " WHERE " + ROWORDER + " > " + getCurrentRowOrderValueForRow(rowID) + " AND " + PROFILEID + " = " + getCurrentLoadedProfileID() + " ORDER BY " + ROWORDER + " ASC LIMIT 1;");
                String neighbourRowID =  second.simpleQueryForString();

                list.add(rowOrder);
                list.add(neighbourRowID);

            }
            return list;
        } catch (Exception e){
            Log.d("DXITag", " getNeighbouringRowValuesWithoutReddit " + e); return null;
        }
    }
    /**
     * Throws for an unknown row; the neighbour methods catch it, but UpdateRowPosition does not.
     */
    public int getCurrentRowOrderValueForRow(int rowID){
        return (int) SQL.compileStatement("SELECT " + ROWORDER + " FROM " + TABLE1 + " WHERE " + ID + " = " + rowID + ";").simpleQueryForLong();
    }

    // MOVE TILE TO DIFFERENT ROW
    public void UpdateTileRow(int tileID, int rowID) {
        // Moves a tile to another row and appends it there. The TileOrder query runs after TblRow
        // has changed, so the moved tile's old order counts in the maximum. Example: a tile at
        // order 5 joining a row that holds orders 1 and 2 gets 6.
        StartTransaction();
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + TBLROW + " = '" + rowID  + "'  WHERE " + ID + " = " + tileID + ";");
        SQL.execSQL("UPDATE " + TABLE2 +
                " SET " + TILEORDER + " = '" + getHighestRowOrderValuePLUS1(2, rowID)  + "'  WHERE " + ID + " = " + tileID + ";");
        EndTransaction();
    }

    //ORDER
    public void UpdateRowPosition(int rowID_to_be_OverWritten, int rowID) {
        // Exchanges the RowOrder values of two rows. Example: row 10 at order 2 and row 12 at
        // order 3 end with row 10 at 3 and row 12 at 2.
        StartTransaction();
        // Both orders are read before either write, so the second update does not see the first
        // one's value.
        int rowOrder_to_be_OverWritten = getCurrentRowOrderValueForRow(rowID_to_be_OverWritten);
        int rowOrder = getCurrentRowOrderValueForRow(rowID);
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + ROWORDER + " = '" + rowOrder_to_be_OverWritten + "'  WHERE " + ID + " = " + rowID + ";");
        SQL.execSQL("UPDATE " + TABLE1 +
                " SET " + ROWORDER + " = '" + rowOrder + "'  WHERE " + ID + " = " + rowID_to_be_OverWritten + ";");
        EndTransaction();
    }

    /**
     * Stores the channel id text inside its own transaction and logs failures; savedChannelIDs in
     * getValues lists these across all rows.
     */
    public void UpdateChannelID(int rowID, String channelString) {
        try {
            StartTransaction();
            SQL.execSQL("UPDATE " + TABLE1 +
                    " SET " + CHANNELID + " = ?  WHERE " + ID + " = " + rowID + ";", new Object[]{channelString});
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "232: " + e);
            EndTransaction();
        }
    }

    //APPS
    public static void addAppActionToTile__OR__addParamToDB(int tilieID, String param, String value, String value2) {
        // Inserts one tile item with param, value and value2. Existing items are not checked, so
        // adding the same app twice stores two rows, and removeAppFromTile later deletes both
        // together.
        try {
            StartTransaction();
            ContentValues values = new ContentValues();
            values.put(TBLTILE, tilieID);
            values.put(PARAM, param);
            values.put(VALUE, value);
            values.put(VALUE2, value2);
            SQL.insert(TABLE3, null, values);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "233: " + e); EndTransaction();
        }
    }

    /**
     * Inserts a setting row for the loaded profile without checking for an existing one;
     * updateParamValue performs that check and calls this inside its own transaction, so the
     * transactions nest.
     */
    public void addParamToDB(String param, String value) {
        try {
            StartTransaction();
            ContentValues values = new ContentValues();
            values.put(PARAM, param);
            values.put(VALUE, value);
            values.put(PROFILEID, getCurrentLoadedProfileID());
            SQL.insert(TABLE5, null, values);
            EndTransaction();
        } catch (Exception e) { Log.d("DXITag", "233: " + e); EndTransaction();
        }
    }

    /**
     * Deletes all items of the tile that match both param and value, so duplicates added earlier
     * go in one call.
     */
    public void removeAppFromTile(int tileID, String param, String appInfo) {
        try {
            StartTransaction();
            SQL.execSQL("DELETE FROM " + TABLE3 + " WHERE " + TBLTILE + " = " + tileID + " AND " + PARAM + " = ? AND " + VALUE + " = ?;", new Object[]{param, appInfo});
            EndTransaction();
        } catch(Exception e) { Log.d("DXITag", "234: " + e); EndTransaction(); }
    }
    /**
     * Full path of the database file as resolved by Context.getDatabasePath from the same name the
     * helper uses.
     */
    public String getDBPath(Context MyActivity) {
        File database = MyActivity.getDatabasePath(DATABASE_NAME);
        return database.toString();
    }

    public void saveDBCheckpoint() {
        try {
            String query = "pragma wal_checkpoint(truncate)";
            try (Cursor c = SQL.rawQuery(query, null)) {
                if (c.moveToFirst()) {
                    if (c.getInt(0) == 1) throw new RuntimeException("Checkpoint was blocked from completing");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes all rows, tiles, tile items, profiles and parameters in one transaction.
     * tbl_wallpapers and tbl_other are not touched. Afterwards no profile is loaded, so
     * getCurrentLoadedProfileID returns 0.
     */
    public void clearDatabseCompletely() {
        StartTransaction();
        SQL.execSQL("DELETE FROM " + TABLE1 );
        SQL.execSQL("DELETE FROM " + TABLE2 );
        SQL.execSQL("DELETE FROM " + TABLE3 );
        SQL.execSQL("DELETE FROM " + TABLE4 );
        SQL.execSQL("DELETE FROM " + TABLE5 );
        EndTransaction();
    }

    /**
     * Opens or creates the database file for SQLDatabase; the outer constructor calls
     * getWritableDatabase on it only while no handle is open.
     */
    private class DatabaseOpenHelper extends SQLiteOpenHelper {
        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * Creates all seven tables on first open. The table names are written out rather than
         * taken from the TABLE constants, so renaming a table means changing both places. Each
         * table gets an INTEGER PRIMARY KEY _id and the six generic Other columns, and tbltile's
         * ISTILELOADED defaults to 0.
         */
        @Override
        public void onCreate(SQLiteDatabase SQL) {
            // tblrow.tbltile holds the id of the row's header tile, and tbltile.tblrow holds the
            // owning row id, or -1 for a header tile; the delete and lookup methods follow these
            // two links in both directions.
            SQL.execSQL("CREATE TABLE tblrow( " + ID + " INTEGER PRIMARY KEY, " + TBLTILE  + " INTEGER, " + WALLPAPERPATH + " TEXT, "
                    + CUSTOMWALLPAPERBYTES + " TEXT, " + CUSTOMWALLPAPERNAME + " TEXT, " + ONCLICKACTION + " TEXT, " + CHANNELID + " TEXT, "
                    + ROWHEIGHT + " INTEGER, " + CHANNELICONHEIGHT + " INTEGER, " + PADDINGTOPBOTTOM + " TEXT, " + CENTERROW
                    + " TEXT, " + HIDECHANNELLOGO + " INTEGER, " + ROWORDER + " INTEGER, " + ROWTYPE + " TEXT, " + SUBREDDITNAME
                    + " TEXT, " + REDDITNOOFRESULTS + " TEXT, " + REDDITORDERBY + " TEXT, " + REDDITNEXTKEY + " TEXT, "
                    + REDDITSHOWTILENAME + " INTEGER, " + PROFILEID + " INTEGER, " +
                    OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //Create Table 2 Tiles
            SQL.execSQL("CREATE TABLE tbltile( " + ID + " INTEGER PRIMARY KEY, " + NAME
                    + " TEXT, " + PADDINGLEFTRIGHT + " TEXT, " + WIDGETMINIMUMDIMENSIONS + " TEXT, "
                    + FONT + " TEXT, " + FONTSIZE + " TEXT, " +  WALLPAPERPATH + " TEXT, "
                    + CUSTOMWALLPAPERBYTES + " TEXT, " + CUSTOMWALLPAPERNAME + " TEXT, " +  FONTCOLOR + " TEXT, "
                    + SHOWTILENAME + " INTEGER, " + IMAGETYPE + " TEXT, " + IMAGESRC + " TEXT, "
                    + IMAGERESOURCEID + " TEXT, " + IMAGERESOURCENAME + " TEXT, " + CUSTOMCOLOR + " INTEGER, "
                    + CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " TEXT, " + IMAGEBYTEARRAY + " TEXT, " + DIMENSIONS + " TEXT, "
                    + TBLROW + " INTEGER, " + TILEORDER + " INTEGER, " + REQUIREPIN + " INTEGER, " + INT_OTHER + " INTEGER, "
                    + ISTILELOADED + " INTEGER DEFAULT 0, "
                    + OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //Create Table 3 Tile Items
            SQL.execSQL("CREATE TABLE tbltile_item( " + ID + " INTEGER PRIMARY KEY, "
                    + TBLTILE + " INTEGER, " + PARAM + " TEXT, " + VALUE + " TEXT, " +
                    VALUE2 + " TEXT, " +
                    OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //Create Table 4 Profiles
            SQL.execSQL("CREATE TABLE tblprofiles( " + ID + " INTEGER PRIMARY KEY, " +
                    PROFILENAME + " TEXT, " +
                    IMAGEBYTEARRAY + " TEXT, " +
                    REQUIREPIN + " INTEGER, " +
                    ISLOADED + " INTEGER, "+
                    OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //Create Table 5 PARAM
            SQL.execSQL("CREATE TABLE tblsys_params( " + ID + " INTEGER PRIMARY KEY, " + PROFILEID + " INTEGER, " +
                    PARAM + " TEXT, " + VALUE + " TEXT, " +
                    OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //Create Table 6 WALLPAPERS
            SQL.execSQL("CREATE TABLE tbl_wallpapers( " + ID + " INTEGER PRIMARY KEY, "
                    + PROFILEID + " INTEGER, "
                    + WALLPAPERPATH + " TEXT, "
                    + CUSTOMWALLPAPERBYTES + " TEXT, "
                    + CUSTOMWALLPAPERNAME + " TEXT, "+
                    ISLOADED + " INTEGER, "+
                    OTHER + " TEXT, " +
                    OTHER2 + " TEXT, " +
                    OTHER3 + " TEXT, " +
                    OTHERINT + " INTEGER, " +
                    OTHERINT2 + " INTEGER, " +
                    OTHERINT3 + " INTEGER )");
            //TABLE OTHER
            SQL.execSQL("CREATE TABLE tbl_other( " + ID + " INTEGER PRIMARY KEY, "
                    + PROFILEID + " INTEGER, " + PARAM + " TEXT, " + VALUE + " TEXT, "
                    + ISLOADED + " INTEGER, " + REQUIREPIN + " INTEGER, "
                    + OTHER + " TEXT, " + OTHER2 + " TEXT, "
                    + OTHER3 + " TEXT, " + OTHERINT + " INTEGER, "+ OTHERINT2 + " INTEGER, " + OTHERINT3 + " INTEGER )");}

        /**
         * Any version change runs onCreate again against the existing file.
         */
        @Override
        public void onUpgrade(SQLiteDatabase SQL, int oldVersion, int newVersion) {
            onCreate(SQL);
        }
    }
}
