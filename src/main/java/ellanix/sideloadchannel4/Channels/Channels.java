package ellanix.sideloadchannel4.Channels;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ellanix.sideloadchannel4.AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment;
import ellanix.sideloadchannel4.HomeActivity;
import ellanix.sideloadchannel4.HomeActivityHelper;
import ellanix.sideloadchannel4.SQLDatabase;

/**
 * Publishes a row as an Android TV home-screen preview channel: one preview program per tile
 * (widgets excluded). The channel id is kept in tblrow.ChannelID, and the row id in the channel's
 * internal provider id.
 */
public class Channels {

    public static void CreateChannel(Context context, String rowID) {
        SQLDatabase db = SQLDatabase.getInstance(context);
        ContentResolver resolver = context.getContentResolver();
        int row = Integer.parseInt(rowID);

        ContentValues channel = new ContentValues();
        channel.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        channel.put(TvContract.Channels.COLUMN_DISPLAY_NAME, db.getRowName(row));
        // The row id, by which the channel is found again once the row itself is gone.
        channel.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, rowID);
        channel.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                new Intent(context, HomeActivity.class).toUri(Intent.URI_INTENT_SCHEME));

        // An already published row keeps its channel (and its browsable state): the channel is
        // updated and its programs replaced. If the channel is gone from the provider, a new one is made.
        long channelID = -1;
        String savedID = db.getChannelID(row);
        if (savedID != null && savedID.length() > 0
                && resolver.update(TvContract.buildChannelUri(Long.parseLong(savedID)), channel, null, null) > 0) {
            channelID = Long.parseLong(savedID);
            resolver.delete(TvContract.PreviewPrograms.CONTENT_URI,
                    TvContract.PreviewPrograms.COLUMN_CHANNEL_ID + " = ?", new String[]{savedID});
        } else {
            channelID = ContentUris.parseId(resolver.insert(TvContract.Channels.CONTENT_URI, channel));
        }

        writeLogo(context, channelID, db.getImageURI(db.getTileIdForRow(row)));

        ArrayList<String> tileIDs = HomeActivityHelper.GetValues("tbltile_withoutWidgets", row, db, 0);
        for (int i = 0; i < tileIDs.size(); i++) {
            int tileID = Integer.parseInt(tileIDs.get(i));

            Intent open = new Intent(context, AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class);
            open.putExtra("tileID", tileID);

            ContentValues program = new ContentValues();
            program.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelID);
            program.put(TvContract.PreviewPrograms.COLUMN_TITLE, db.getTileName(tileID));
            program.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, db.getImageURI(tileID));
            program.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
                    "rectangle".equals(db.getTileDimensions(tileID))
                            ? TvContract.PreviewPrograms.ASPECT_RATIO_16_9
                            : TvContract.PreviewPrograms.ASPECT_RATIO_1_1);
            program.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, open.toUri(Intent.URI_INTENT_SCHEME));
            // Larger weight shows first, so the row's tile order is kept.
            program.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, tileIDs.size() - i);
            resolver.insert(TvContract.PreviewPrograms.CONTENT_URI, program);
        }

        db.UpdateChannelID(row, String.valueOf(channelID));
    }

    public static void DeleteChannelAsChangesHaveBeenMade(Context context, String rowID) {
        ContentResolver resolver = context.getContentResolver();
        Cursor channels = resolver.query(TvContract.Channels.CONTENT_URI,
                new String[]{TvContract.Channels._ID, TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID}, null, null, null);
        while (channels.moveToNext()) {
            if (rowID.equals(channels.getString(1))) {
                resolver.delete(TvContract.PreviewPrograms.CONTENT_URI,
                        TvContract.PreviewPrograms.COLUMN_CHANNEL_ID + " = ?", new String[]{channels.getString(0)});
                resolver.delete(TvContract.buildChannelUri(channels.getLong(0)), null, null);
            }
        }
        channels.close();
        SQLDatabase.getInstance(context).UpdateChannelID(Integer.parseInt(rowID), "");
    }

    public static Uri getUriToResource(Context context, int resId) {
        Resources res = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(resId)
                + "/" + res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId));
    }

    /**
     * The row icon is stored as a data URI or an android.resource/content/file URI. Web images
     * (and anything that does not decode) leave the channel without a logo.
     */
    private static void writeLogo(Context context, long channelID, String imageURI) {
        try {
            Bitmap logo = null;
            if (imageURI.startsWith("data:")) {
                byte[] bytes = Base64.decode(imageURI.substring(imageURI.indexOf(',') + 1), Base64.DEFAULT);
                logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else if (!imageURI.startsWith("http")) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageURI));
                logo = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (logo != null) {
                OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelID));
                logo.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        } catch (Exception e) {
        }
    }
}
