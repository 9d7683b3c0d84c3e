package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * Shows AppDrawer_TileDrawer_ChannelIcon__fragment outside HomeActivity: the app drawer for the
 * "App Drawer" action started from outside (no extras), or one tile's drawer when a published
 * Android TV program opens it with the int extra "tileID" (0 or missing = the app drawer).
 * Back closes the activity.
 */
public class AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_link_activity);

        //After a configuration change the fragment manager restores the fragment itself:
        if (savedInstanceState == null) {
            AppDrawer_TileDrawer_ChannelIcon__fragment newFragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();
            Bundle bundle = new Bundle();
            bundle.putInt("appDrawer_0__channelIcon_1", 0);
            bundle.putInt("openingFromGoogleLeanback", 1);
            bundle.putInt("tileID", getIntent().getIntExtra("tileID", 0));
            newFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.app_link_fragment_placeholder, newFragment);
            transaction.commit();
        }
    }
}
