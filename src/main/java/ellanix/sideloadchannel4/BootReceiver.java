package ellanix.sideloadchannel4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts HomeActivity when the device has booted, if Settings' "Start the launcher on boot"
 * (pref start_launcher_on_boot) is ticked.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && new SharedPreference(context).getInt("start_launcher_on_boot") == 1) {
            context.startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
