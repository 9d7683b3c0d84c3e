package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shows AppDrawer_TileDrawer_ChannelIcon__fragment outside HomeActivity: the app drawer for the
 * "App Drawer" action started from outside (no extras), or one tile's drawer when a published
 * Android TV program opens it with the int extra "tileID" (0 or missing = the app drawer).
 * A tile that HomeActivity would guard with the PIN opens HomeActivity instead, and a tile holding
 * one item opens that item directly, as a tile click in HomeActivity does. Back closes the activity.
 */
public class AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_link_activity);

        //After a configuration change the fragment manager restores the fragment itself:
        if (savedInstanceState == null) {
            int tileID = getIntent().getIntExtra("tileID", 0);
            if (tileID != 0) {
                SQLDatabase db = SQLDatabase.getInstance(this);
                SharedPreference prefs = new SharedPreference(getApplicationContext());
                // Same condition as HomeActivity.checkIfPINRequiredOpenAction(4, 0, tileID):
                if (prefs.getString("admin_pin").length() > 0 && db.getRequirePIN(tileID) == 1) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                    return;
                }
                HomeActivityHelper.removeUninstalledAppsFromTile(tileID, db, getPackageManager());
                ArrayList<String> items = HomeActivityHelper.GetValues("tbltile_item", tileID, db, 0);
                if (items.size() == 1) {
                    HomeActivityHelper.open__app_bookmark_action(tileID, items.get(0), db, getApplicationContext(), prefs, 1);
                    finish();
                    return;
                }
            }
            AppDrawer_TileDrawer_ChannelIcon__fragment newFragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
            Bundle bundle = new Bundle();
            bundle.putInt("appDrawer_0__channelIcon_1", 0);
            bundle.putInt("openingFromGoogleLeanback", 1);
            bundle.putInt("tileID", tileID);
            newFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.app_link_fragment_placeholder, newFragment);
            transaction.commit();
        }
    }
}
