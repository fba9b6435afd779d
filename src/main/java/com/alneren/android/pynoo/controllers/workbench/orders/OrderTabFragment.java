/*
 * Shows a bar of order filter tabs and reports each change of selection to registered listeners,
 * as a string type code plus the clicked view. Three sort tabs map to codes 3, 4 and 2. A screen
 * tab opens a popup whose two tabs map to codes 5 and 6. selectedType holds the current code,
 * starting at 2, and both click listeners compare against it, so choosing the selection already in
 * place does nothing. setTabColors does the highlighting by colouring one tab as selected and the
 * rest as unselected.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;

public class OrderTabFragment extends YCBaseFragment {
    @BindView(R.id.tvSalesSort)
    TextView tvSalesSort;
    @BindView(R.id.tvPriceSort)
    TextView tvPriceSort;
    @BindView(R.id.tvCompSort)
    TextView tvCompSort;
    @BindView(R.id.tvScreen)
    TextView tvScreen;
    /**
     * Listeners notified on each type change; setOnTypeClickListener skips any already in the
     * list, and onDetach sets the list to null.
     */
    private ArrayList<OnTypeClickListener> typeClickListeners = new ArrayList<>();
    private String selectedType;
    /**
     * Created on the first screen tab click, so finishTab and serviceTab stay null until then.
     */
    private EasyPopup screenPopup;
    private TextView finishTab;
    private TextView serviceTab;

    /**
     * Handles the two popup tabs. A new choice sets code 5 or 6, highlights that tab, greys the
     * three sort tabs and notifies every listener.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvFinish) {
                if (!selectedType.equals("5")) {
                    selectedType = "5";
                    setTabColors(R.color.color_primary, R.color.text_color_secondary, finishTab, serviceTab, tvCompSort, tvPriceSort, tvSalesSort);
                    // setTabColors gave the other popup tab the unselected colour; this overrides
                    // it to white, so only the chosen popup tab stands out.
                    serviceTab.setTextColor(Color.parseColor("#ffffff"));
                    for (OnTypeClickListener listener : typeClickListeners) {
                        listener.onTypeClick(selectedType, v);
                    }
                }
            } else if (id == R.id.tvService) {
                if (!selectedType.equals("6")) {
                    selectedType = "6";
                    setTabColors(R.color.color_primary, R.color.text_color_secondary, serviceTab, finishTab, tvCompSort, tvPriceSort, tvSalesSort);
                    finishTab.setTextColor(Color.parseColor("#ffffff"));
                    for (OnTypeClickListener listener : typeClickListeners) {
                        listener.onTypeClick(selectedType, v);
                    }
                }
            }
            // The popup closes on any click here, including a repeat of the current choice.
            screenPopup.dismiss();
        }
    };


    public OrderTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_tab, container, false);
        ButterKnife.bind(this, view);
        initListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        typeClickListeners = null;
    }

    /**
     * A listener already in the list, by equals, is not added a second time, so it is notified
     * once per change.
     */
    public void setOnTypeClickListener(OnTypeClickListener listener) {
        if (!typeClickListeners.contains(listener)) {
            typeClickListeners.add(listener);
        }
    }

    /**
     * Handles the three sort tabs and the screen tab. Only sort tabs change selectedType and
     * notify listeners; the screen tab only shows the popup.
     */
    View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Once the popup exists, any sort tab click turns both popup tabs white. This happens
            // before the repeat check, so it happens even when the click changes nothing else.
            if (id != R.id.tvScreen) {
                if (finishTab != null) {
                    finishTab.setTextColor(Color.parseColor("#ffffff"));
                    serviceTab.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            if (id == R.id.tvSalesSort) {
                // Returning here skips listener notification when the sales tab is already
                // selected; the price and composite branches do the same.
                if (selectedType.equals("3")) {
                    return;
                }
                setTabColors(R.color.color_primary, R.color.text_color_secondary, tvSalesSort, tvPriceSort, tvCompSort);
                selectedType = "3";
            } else if (id == R.id.tvPriceSort) {
                if (selectedType.equals("4")) {
                    return;
                }
                setTabColors(R.color.color_primary, R.color.text_color_secondary, tvPriceSort, tvSalesSort, tvCompSort);
                selectedType = "4";
            } else if (id == R.id.tvCompSort) {
                if (selectedType.equals("2")) {
                    return;
                }
                setTabColors(R.color.color_primary, R.color.text_color_secondary, tvCompSort, tvPriceSort, tvSalesSort);
                selectedType = "2";
            } else if (id == R.id.tvScreen) {
                // The popup and its two tabs are built once and reused on later screen clicks.
                if (screenPopup == null) {
                    screenPopup = new EasyPopup(mContext)
                            .setContentView(R.layout.layout_order_tab_pop)
                            .setAnimationStyle(R.style.popAnim1)
                            .setFocusAndOutsideEnable(true)
                            .createPopup();
                    finishTab = screenPopup.getView(R.id.tvFinish);
                    serviceTab = screenPopup.getView(R.id.tvService);
                    finishTab.setOnClickListener(tabClickListener);
                    serviceTab.setOnClickListener(tabClickListener);
                }
                screenPopup.showAtAnchorView(v, 2, 0, 0, 0);
            }

            // The screen tab leaves selectedType unchanged, so listeners hear only from sort tabs
            // here and from the popup tabs.
            if (id != R.id.tvScreen) {
                for (OnTypeClickListener listener : typeClickListeners) {
                    listener.onTypeClick(selectedType, v);
                }
            }
        }
    };

    public interface OnTypeClickListener {
        void onTypeClick(String type, View v);
    }

    /**
     * Resolves both colour resources through mContext, gives view the selected colour and gives
     * every tab in views the unselected colour; an empty views array leaves the other tabs
     * untouched.
     */
    private void setTabColors(int resIdSelected, int resIdUnselected, TextView view, TextView... views) {
        view.setTextColor(ContextCompat.getColor(mContext, resIdSelected));
        for (TextView others : views) {
            others.setTextColor(ContextCompat.getColor(mContext, resIdUnselected));
        }
    }

    private void initListeners() {
        // Code 2 matches the composite sort tab, so a first click on that tab counts as a repeat
        // and is ignored.
        selectedType = "2";
        tvSalesSort.setOnClickListener(sortClickListener);
        tvPriceSort.setOnClickListener(sortClickListener);
        tvCompSort.setOnClickListener(sortClickListener);
        tvScreen.setOnClickListener(sortClickListener);
    }
}
