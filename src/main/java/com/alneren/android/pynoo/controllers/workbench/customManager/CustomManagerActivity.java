/*
 * Hosts two fragments under a two-tab header and switches between them in one container. Fragments
 * are first looked up by the tags "0" and "1" they were added with, so after recreation the
 * existing instances are reused rather than added again, and only missing ones are created.
 * showFragment hides every other added fragment, then shows the chosen one or adds it with its
 * index as tag. onTabClick reads the index from the clicked view's tag, updates both tabs'
 * selection and text color, and then switches.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

import java.util.ArrayList;

public class CustomManagerActivity extends YCBaseFragmentActivity {


    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.tvTabChain)
    TextView tvMineCustom;
    @BindView(R.id.tvTabShop)
    TextView tvCustomStatistics;
    /**
     * A fragment's position in this list is also its tag and the value that its tab view's tag
     * holds.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        Fragment mine = getSupportFragmentManager().findFragmentByTag("0");
        Fragment action = getSupportFragmentManager().findFragmentByTag("1");
        fragments.add(mine != null ? mine : new MineCustomFragment());
        fragments.add(action != null ? action : new CustomActionFragment());

        showFragment(0);
        // The starting state marks the first tab selected without setting any text color, which
        // only onTabClick changes.
        tvMineCustom.setSelected(true);
        tvCustomStatistics.setSelected(false);

    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    private void showFragment(int index) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            if (i != index) {
                Fragment f = fragments.get(i);
                if (f.isAdded()) {
                    tx.hide(f);
                }
            }
        }
        Fragment f = fragments.get(index);
        if (f.isAdded()) {
            tx.show(f);
        } else {
            tx.add(R.id.fragment_container, f, String.valueOf(index));
        }
    // commitAllowingStateLoss lets the switch run even after the state has been saved, and the
    // change is then lost if the activity is restored.
    tx.commitAllowingStateLoss();
    }

    public void onTabClick(View v){
        // The tag text is parsed as the fragment index; 0 highlights the first tab and any other
        // value the second.
        Integer i = Integer.valueOf(v.getTag().toString());
        if(i==0){
            tvMineCustom.setSelected(true);
            tvMineCustom.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            tvCustomStatistics.setSelected(false);
            tvCustomStatistics.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
        }else{
            tvCustomStatistics.setSelected(true);
            tvCustomStatistics.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            tvMineCustom.setSelected(false);
            tvMineCustom.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
        }
        showFragment(i);
    }
}
