package ellanix.sideloadchannel4;

import android.appwidget.AppWidgetHostView;

/**
 * One hosted widget: the view that shows it.
 */
public class App_Widget_Info {

    public AppWidgetHostView hostView;

    public App_Widget_Info(int appWidgetId) {
    }

    /**
     * Rounds the widget's size up to whole workspace cells and returns that size in pixels as
     * {width, height}, gaps between the cells included. For example, a width of 110 with cells
     * 80 wide and gaps of 8 takes 2 cells: 80 + 8 + 80 = 168.
     */
    public int[] getLauncherCellDimensions(int width, int height, int cellWidth, int cellHeight,
                                           int widthGap, int heightGap, int previewSize) {
        int spanX = Math.max(1, (width + widthGap + cellWidth + widthGap - 1) / (cellWidth + widthGap));
        int spanY = Math.max(1, (height + heightGap + cellHeight + heightGap - 1) / (cellHeight + heightGap));
        return new int[]{spanX * cellWidth + (spanX - 1) * widthGap, spanY * cellHeight + (spanY - 1) * heightGap};
    }
}
