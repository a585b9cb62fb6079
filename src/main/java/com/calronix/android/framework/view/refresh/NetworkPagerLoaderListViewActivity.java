/*
 * Hosts a single list fragment supplied by a subclass. onCreate inflates the fixed layout, gets
 * the fragment from createFragment, and adds it to the content container only on a fresh start.
 */
package com.calronix.android.framework.view.refresh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.framework.R;
import com.calronix.android.framework.actionbar.AppBarActivity;

public abstract class NetworkPagerLoaderListViewActivity<T extends NetworkPagerLoaderListViewFragment> extends AppBarActivity {

	public NetworkPagerLoaderListViewActivity() {
		// Nuwa hotfix class reference
		Class<Hack> clh = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_pagerloader);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		T baseFragment = createFragment(this);
		if (baseFragment ==null) {
			throw new NullPointerException("NetworkPagerLoader Fragment is null, must be use createNetworkPagerLoaderFragment to create Fragment!");
		}
		// After recreation the fragment manager has already restored the earlier fragment, so
		// adding it again would stack a duplicate. The null check above still runs first, so
		// createFragment is called and must return non-null every time.
		if (savedInstanceState != null) {
			return;
		}
		transaction.add(R.id.layout_network_pager_loader_content, baseFragment);
		transaction.commit();
	}
	
	public abstract T createFragment(Context context);

}
