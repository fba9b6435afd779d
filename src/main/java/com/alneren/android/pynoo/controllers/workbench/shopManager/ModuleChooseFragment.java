/*
 * Shows one group of choices for adding a shop module and opens the matching editor screen. The
 * host passes an int "moduleType" in the fragment arguments: 3 shows the advertisement entry, 4
 * the goods entries and 5 the event entry, and any other value hides all three. Every editor is
 * started with the same ADD_MOULD request code, and a successful result from any of them is handed
 * back to the host activity, which then finishes.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;

public class ModuleChooseFragment extends YCBaseFragment {
    @BindView(R.id.lyGoods)
    View lyGoods;

    @BindView(R.id.ivBig)
    View ivBig;

    @BindView(R.id.ivSecond)
    View ivSecond;

    @BindView(R.id.lyAdv)
    View lyAdv;

    @BindView(R.id.lyEvent)
    View lyEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mudule_choose, container, false);
        ButterKnife.bind(this, view);

        // getArguments() is read without a null check, so the fragment must be created with an
        // arguments bundle; a missing key reads as 0, which hides every entry.
        int moduleType = getArguments().getInt("moduleType");
        // Each layout tests a different value, so at most one is visible; for example moduleType 4
        // leaves lyGoods visible and sets the other two to GONE.
        lyAdv.setVisibility(moduleType == 3 ? View.VISIBLE : View.GONE);
        lyEvent.setVisibility(moduleType == 5 ? View.VISIBLE : View.GONE);
        lyGoods.setVisibility(moduleType == 4 ? View.VISIBLE : View.GONE);

        lyAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, AdvertisementActivity.class);
                startActivityForResult(intent, Constants.RequestCodes.ADD_MOULD.ordinal());
            }
        });

        // The two goods templates open the same GoodsShowActivity and differ only in the
        // "template" extra, 1 here and 2 for ivSecond; both pass "newAdd" as true.
        ivBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("newAdd", true);
                intent.putExtra("template", 1);
                intent.setClass(mContext, GoodsShowActivity.class);
                startActivityForResult(intent, Constants.RequestCodes.ADD_MOULD.ordinal());
            }
        });

        ivSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("newAdd", true);
                intent.putExtra("template", 2);
                intent.setClass(mContext, GoodsShowActivity.class);
                startActivityForResult(intent, Constants.RequestCodes.ADD_MOULD.ordinal());
            }
        });

        lyEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, EditEventActivity.class);
                startActivityForResult(intent, Constants.RequestCodes.ADD_MOULD.ordinal());
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not compared, so a RESULT_OK from any screen started here forwards its
        // data intent to the host and closes it; any other result leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
