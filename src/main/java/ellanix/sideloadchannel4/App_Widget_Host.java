package ellanix.sideloadchannel4;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.MotionEvent;

/**
 * The home screen's widget host. Its views tell HomeActivity when a widget is touched, so the
 * row scroller leaves the gesture to the widget until the finger is lifted.
 */
public class App_Widget_Host extends AppWidgetHost {

    public App_Widget_Host(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }

    public static class WidgetHostView extends AppWidgetHostView {

        public WidgetHostView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                HomeActivity.setWidgetTouched(1);
            }
            return super.onInterceptTouchEvent(ev);
        }
    }
}
