// Stand-in for the android-wheel (kankan) widget: base of the wheel adapters, holds the Context.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    protected final Context context;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }
}
