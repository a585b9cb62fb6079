/*
 * Hosts a two-tab chef screen that swaps one container between ChefMatchFragment instances. The
 * recommended tab's fragment gets isMyChef false and the mine tab's gets true. onCreate shows the
 * recommended fragment. onClick on either tab header changes the background image and text colours
 * to mark the active tab, then replaces the fragment with a newly built one. A fresh fragment is
 * made on every tap, so the state of the previous tab is not kept.
 */
package march.android.goodchef.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

import march.android.activity.BaseActivity;
import march.android.goodchef.fragment.ChefMatchFragment;

public class HomeMatchChefActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout bgLayout;
    private TextView recommendTextView;
    private TextView mineTextView;
    private ChefMatchFragment fragment1,fragment2;
    /**
     * Colours are resolved once in onCreate. The selected tab's text turns white and the other
     * tab's text turns yellow.
     */
    private int yellow,white;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_match_chef);
        bgLayout=(LinearLayout)findViewById(R.id.bg);
        recommendTextView=(TextView)findViewById(R.id.recommend);
        mineTextView=(TextView)findViewById(R.id.mine);
        yellow=getResources().getColor(R.color.yellow);
        white=getResources().getColor(R.color.white);
        recommendTextView.setOnClickListener(this);
        mineTextView.setOnClickListener(this);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragment1=new ChefMatchFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isMyChef", false);
        // Arguments are set before the transaction commits, so the fragment has isMyChef available
        // when it is created.
        fragment1.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container,fragment1);
        fragmentTransaction.commit();

    }

    @SuppressLint("Recycle")
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        Bundle bundle=new Bundle();
        // Each case styles the headers, builds its fragment and commits its own transaction. A
        // view with any other id leaves the transaction uncommitted and changes nothing.
        switch (v.getId()){
            case R.id.recommend:
                bgLayout.setBackgroundResource(R.drawable.chef_recommend);
                recommendTextView.setTextColor(white);
                mineTextView.setTextColor(yellow);
                fragment1=new ChefMatchFragment();
                fragmentTransaction.replace(R.id.fragment_container,fragment1);
                bundle=new Bundle();
                bundle.putBoolean("isMyChef",false);
                fragment1.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragment_container,fragment1);
                fragmentTransaction.commit();
                break;
            case R.id.mine:
                bgLayout.setBackgroundResource(R.drawable.chef_my);
                recommendTextView.setTextColor(yellow);
                mineTextView.setTextColor(white);
                fragment2=new ChefMatchFragment();
                // This flag is the only difference between the fragments the two tabs create.
                bundle.putBoolean("isMyChef",true);
                fragment2.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragment_container,fragment2);
                fragmentTransaction.commit();
                break;
        }
    }
}
