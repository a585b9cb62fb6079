/*
 * Reports the chosen cuisine and combo, with isCombo telling which kind of meal was picked.
 */
package march.android.goodchef.listenner;

import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CuisineBean;

public interface OnMealListenner {

	public void onMealSelected(CuisineBean cuisineBean, ComboBean comboBean,
			boolean isCombo);

}
