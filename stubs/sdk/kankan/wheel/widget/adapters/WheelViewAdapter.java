// Stand-in for the android-wheel (kankan) widget: what a WheelView shows (item count and texts).
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
