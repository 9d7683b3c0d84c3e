package ellanix.sideloadchannel4;

import android.content.Context;
import android.widget.TextClock;

/**
 * A clock tile: shows the current time, and the date underneath when withDate is 1. TextClock
 * keeps the text current and follows the system 12/24-hour setting.
 */
public class CustomDigitalClock extends TextClock {

    public CustomDigitalClock(Context context, int withDate) {
        super(context);
        if (withDate == 1) {
            setFormat12Hour("h:mm\nEEE d MMM");
            setFormat24Hour("HH:mm\nEEE d MMM");
        } else {
            setFormat12Hour("h:mm");
            setFormat24Hour("HH:mm");
        }
    }
}
