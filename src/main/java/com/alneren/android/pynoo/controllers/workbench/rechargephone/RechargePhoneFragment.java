/*
 * Runs a phone top-up screen: the user types an 11-character number or picks one from contacts,
 * the fragment fetches the carrier name and a price for each of eight face values, the user taps a
 * face value, and commit creates a recharge order and opens the payment screen. The text watcher,
 * the eight amount buttons and the two network callbacks share three fields: priceList,
 * selectedIndex and selectedAmount. A face value can only be chosen after a price lookup has
 * filled priceList with all eight entries. Any edit that leaves the number at a length other than
 * 11 clears the choice again.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.service.ApiMobileRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all eight amount buttons. The contact picker and the commit
 * button get their own anonymous listeners, declared further down.
 */
public class RechargePhoneFragment extends YCBaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private TextView areaText;
    private Button tenButton;
    private Button twentyButton;
    private Button thirtyButton;
    private Button fiftyButton;
    private Button hundredButton;
    private Button twoHundredButton;
    private Button thirtyHundredButton;
    private Button fiftyHundredButton;
    private TextView salePriceText;
    private Button commitButton;
    /**
     * Holds the price strings returned for the current number, in the fixed order 10, 20, 30, 50,
     * 100, 200, 300, 500. That is also the order of the buttons, so a button's index selects its
     * price. An entry of "-1" marks a face value with no price.
     */
    private List<String> priceList = new ArrayList<>();

    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult uses
     * it to recognise that result.
     */
    public final int PICK_CONTACT = 2;
    /**
     * Face value as a string, passed to submitRecharge on commit. "0" means nothing is selected,
     * and selectAmount disables the commit button in that case.
     */
    private String selectedAmount = "10";
    /**
     * Index into priceList of the last tapped amount button, or -1 when none is selected.
     * afterTextChanged resets it to -1 whenever the number is not 11 characters long.
     */
    private int selectedIndex = -1;

    public RechargePhoneFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false, because the fragment framework adds the
        // returned view to the container itself.
        View fragment = inflater.inflate(R.layout.activity_recharge_phone, container, false);
        // Binds the views and their listeners before the view is returned, so every field used by
        // the callbacks is set once the view exists.
        bindViews(fragment);
        return fragment;
    }

    private void bindViews(View _fragment) {
        phoneInput = (EditText) _fragment.findViewById(R.id.edtPhoneNumberForRecharge);
        // Typing and programmatic setText calls both pass through this watcher, so filling the
        // field from a contact also starts the price lookup.
        phoneInput.addTextChangedListener(phoneTextWatcher);
        areaText = (TextView) _fragment.findViewById(R.id.tvPhoneAreaForRecharge);
        ImageView addressbook = (ImageView) _fragment.findViewById(R.id.ivAddressBookForRecharge);
        addressbook.setOnClickListener(pickContactListener);
        tenButton = (Button) _fragment.findViewById( R.id.bntTenForRecharge);
        tenButton.setOnClickListener(this);
        twentyButton = (Button) _fragment.findViewById(R.id.bntTwentyForRecharge);
        twentyButton.setOnClickListener(this);
        thirtyButton = (Button) _fragment.findViewById( R.id.bntThirtyForRecharge);
        thirtyButton.setOnClickListener(this);
        fiftyButton = (Button) _fragment.findViewById(R.id.bntFiftyForRecharge);
        fiftyButton.setOnClickListener(this);
        hundredButton = (Button) _fragment.findViewById( R.id.bntHundredForRecharge);
        hundredButton.setOnClickListener(this);
        twoHundredButton = (Button) _fragment.findViewById( R.id.bntTwoHundredForRecharge);
        twoHundredButton.setOnClickListener(this);
        thirtyHundredButton = (Button) _fragment.findViewById(R.id.bntThirtyHundredForRecharge);
        thirtyHundredButton.setOnClickListener( this );
        fiftyHundredButton = (Button) _fragment.findViewById(R.id.bntFiftyHundredForRecharge);
        fiftyHundredButton.setOnClickListener(this);
        salePriceText = (TextView) _fragment.findViewById( R.id.tvSalePriceForRecharge);
        commitButton = (Button) _fragment.findViewById( R.id.btnCommitForRecharge);
        // The commit button has its own listener rather than this class's onClick, which handles
        // only the eight amount buttons.
        commitButton.setOnClickListener(commitListener);
        // Commit starts out disabled; it becomes clickable only when selectAmount stores a non-"0"
        // amount or a failed submit re-enables it.
        commitButton.setClickable( false );
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until the number has exactly 11 characters, the same length that
        // triggers the price lookup.
        if (phoneInput.length() != 11) {
            return;
        }
        // Requires all eight prices. loadPhoneArea appends only the keys present in the response,
        // so a shorter list would put prices under the wrong buttons.
        if (priceList.size() != 8) {
            return;
        }
        // Each case stores the button's index 0 to 7 and checks that price. With a usable price it
        // highlights the button through selectAmount(index + 1) and shows the price with a ¥
        // prefix. With "-1" it shows the no-price text in red and calls selectAmount(10), which
        // clears every highlight and disables commit. For example, if priceList[3] is "49.8",
        // tapping the 50 button stores index 3, calls selectAmount(4) and shows "¥49.8".
        switch (view.getId()) {
            case R.id.bntTenForRecharge:
                selectedIndex = 0;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 1 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntTwentyForRecharge:
                selectedIndex = 1;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 2 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntThirtyForRecharge:
                selectedIndex = 2;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 3 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntFiftyForRecharge:
                selectedIndex = 3;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 4 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntHundredForRecharge:
                selectedIndex = 4;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 5 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntTwoHundredForRecharge:
                selectedIndex = 5;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 6 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntThirtyHundredForRecharge:
                selectedIndex = 6;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 7 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            case R.id.bntFiftyHundredForRecharge:
                selectedIndex = 7;
                if (!priceList.get(selectedIndex).equals("-1")) {
                    selectAmount( 8 );
                    salePriceText.setText(String.format("¥%s", priceList.get(selectedIndex)));
                } else {
                    salePriceText.setText(getString(R.string.text_not_money));
                    salePriceText.setTextColor( ContextCompat.getColor(mContext, R.color.ant_buy_red ));
                    selectAmount( 10 );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps t from 1 to 8 onto the face values "10", "20", "30", "50", "100", "200", "300" and
     * "500". The matching button gets the red text and the selected background; the other seven
     * are reset to grey. t == 10 resets all eight and stores "0". Any other t changes nothing but
     * the commit button state at the end.
     */
    private void selectAmount(int t) {
        if (t == 1) {
            selectedAmount = "10";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money_click );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 2) {
            selectedAmount = "20";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money_click );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 3) {
            selectedAmount = "30";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money_click);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 4) {
            selectedAmount = "50";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money_click);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 5) {
            selectedAmount = "100";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money_click);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 6) {
            selectedAmount = "200";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money_click);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 7) {
            selectedAmount = "300";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money_click );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        } else if (t == 8) {
            selectedAmount = "500";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money_click );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.ant_buy_red));
        } else if (t == 10) {
            selectedAmount = "0";
            tenButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            tenButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            twentyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twentyButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            thirtyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            fiftyButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            hundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            hundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            twoHundredButton.setBackgroundResource(R.drawable.self_button_bg_recharge_phone_money);
            twoHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            thirtyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            thirtyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
            fiftyHundredButton.setBackgroundResource( R.drawable.self_button_bg_recharge_phone_money );
            fiftyHundredButton.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
        }
        // Commit state always follows the stored amount. Any real face value makes the button red
        // and clickable, while "0" greys it out and makes it unclickable.
        if (!selectedAmount.equals("0")) {
            commitButton.setBackgroundColor( ContextCompat.getColor(mContext, R.color.ant_buy_red) );
            commitButton.setClickable( true );
        } else {
            commitButton.setBackgroundColor( ContextCompat.getColor(mContext, R.color.radioButton_text) );
            commitButton.setClickable(false);
        }
    }

    private View.OnClickListener pickContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_PICK with the contact directory MIME type asks the system for one contact.
            // Its URI comes back in onActivityResult under PICK_CONTACT.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent, PICK_CONTACT);
        }
    };
    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled at once so that repeated taps cannot send more than one order while the
            // request is running.
            commitButton.setClickable( false );
            // The button is re-enabled only for a wrong length, so the user can fix the number and
            // try again. If the length is 11 but the price list is incomplete, nothing is sent.
            if (phoneInput.getText().length() == 11) {
                if (priceList.size() == 8) {
                    // The number is sent as typed, with the amount last stored by selectAmount.
                    submitRecharge(phoneInput.getText().toString(), selectedAmount);
                }
            } else {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_phone_wrong));
                // A wrong length never reaches the network, so nothing else would re-enable the
                // button.
                commitButton.setClickable(true);
            }
        }
    };

    /**
     * 当联系人被选中之后
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // The superclass call comes first so that the base class sees every result, not only
        // PICK_CONTACT.
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // The prices belong to the previous number, so they are cleared as soon as a
                    // contact is returned, even if the intent then turns out to carry no data.
                    priceList.clear();
                    if(data==null){
                        return;
                    }
                    Uri contactData = data.getData();
                    // managedQuery returns a cursor on the picked contact. moveToFirst positions
                    // it on the single row before StringUtil reads the phone number from it.
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    String phonenumber = StringUtil.getContactPhone(c, mContext);
                    String phone;
                    String head2;
                    String head3;
                    String head5;
                    String head4;
                    // A number that has fewer than six characters once spaces and dashes are
                    // removed is put into the field unchanged. This guard also ensures the cleaned
                    // string below has at least six characters, so the substring(0, 5) calls
                    // cannot go out of range.
                    if (phonenumber.equals("") || phonenumber.replace(" ", "").replace("-", "").length() < 6) {
                        phoneInput.setText(phonenumber);
                    } else {
                        // Spaces and dashes are removed before the prefixes are compared, so "+86
                        // 138-1234-5678" becomes "+8613812345678".
                        phonenumber = phonenumber.replace(" ", "");
                        phonenumber = phonenumber.replace("-", "");
                        // All four prefixes are taken from the same cleaned string, so each test
                        // looks at the original start of the number, not at what an earlier strip
                        // left behind.
                        head2 = phonenumber.substring(0, 2);
                        head5 = phonenumber.substring(0, 5);
                        head3 = phonenumber.substring(0, 3);
                        head4 = phonenumber.substring(0, 4);
                        // A leading "86" is dropped: "8613812345678" becomes "13812345678".
                        if (head2.equals("86")) {
                            phone = phonenumber.substring(2, phonenumber.length()).trim();
                        } else {
                            phone = phonenumber;
                        }
                        // A leading "12593" is cut from phone, which may already have lost an "86"
                        // prefix.
                        if (head5.equals("12593")) {
                            phone = phone.substring(5, phone.length()).trim();
                        }
                        // "+8613812345678" fails the two-character "86" test because it starts
                        // with "+8", so it is handled here and becomes "13812345678".
                        if (head3.equals("+86")) {
                            phone = phone.substring(3, phone.length()).trim();
                        }
                        // "008613812345678" becomes "13812345678" after the four-character strip.
                        if (head4.equals("0086")) {
                            phone = phone.substring(4, phone.length()).trim();
                        }

                        // setText fires the text watcher. An 11-character result starts
                        // loadPhoneArea, and any other length resets the selection.
                        phoneInput.setText(phone.trim());
                        // Clears any highlighted amount. The prices for the new number are not
                        // known until loadPhoneArea answers.
                        selectAmount( 10 );
                    }
                }
                break;
            default:
                break;
        }
    }

    // 输入框输入变化的监听器
    TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        //当输入框变化后
        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 11 characters counts as a complete number. Any other length, including an
            // empty field, takes the reset branch.
            if (s.length() == 11) {
                //当手机号码为11位时加载号码归属地和价格
                loadPhoneArea(s.toString());
                // If an amount was already chosen, only the colour is restored here. Clickability
                // is left as it was.
                if (selectedIndex != -1) {
                    commitButton.setBackgroundColor( ContextCompat.getColor(mContext, R.color.ant_buy_red) );
                }
            } else {
                // The reset branch disables commit, forgets the chosen index, puts back the
                // default price text and clears the button highlights through selectAmount(10).
                // Every shortened or lengthened number therefore needs a new selection.
                commitButton.setClickable( false );
                commitButton.setBackgroundColor( getResources().getColor(R.color.radioButton_text) );
                selectedIndex = -1;
                salePriceText.setText(R.string.defaulPrice);
                selectAmount( 10 );
            }
        }
    };

    /**
     * 加载号码归属地及各面额价格
     */
    private void loadPhoneArea(String phone) {
        // A blocking progress dialog is shown while the lookup runs. Both callbacks dismiss it
        // first, and only if it is still showing.
        final Dialog dialog = SystemUtil.showHUD(mContext, null, getString(R.string.dialog_toast));
        // Every time the number reaches 11 characters, a new request is sent with that number.
        ApiMobileRecharge.getMobileAreaPercent(mContext, phone, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object rspObj) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Old prices are cleared before parsing, so a response for a new number never
                // mixes with the last one. Until all eight keys are read, the amount buttons
                // ignore taps.
                priceList.clear();
                salePriceText.setText(R.string.defaulPrice);
                JSONObject response = (JSONObject) rspObj;
                try {
                    // optString gives an empty string instead of throwing when "carrier" is
                    // missing, so the area label is still updated.
                    String carrierText = response.optString("carrier");
                    areaText.setText(carrierText);
                    // getJSONObject throws if "price" is missing. The catch below then leaves
                    // priceList empty, and the amount buttons stay inactive.
                    JSONObject price = response.getJSONObject("price");
                    // Keys are read in ascending face value order to match the button indexes. A
                    // missing key is skipped, which leaves fewer than eight entries and blocks
                    // onClick. With all eight present, for example {"10":"9.9", ... ,"500":"498"},
                    // priceList[0] is "9.9" and priceList[7] is "498".
                    if (price.has("10")) {
                        priceList.add(price.getString("10"));
                    }

                    if (price.has("20")) {
                        priceList.add(price.getString("20"));
                    }
                    if (price.has("30")) {
                        priceList.add(price.getString("30"));
                    }
                    if (price.has("50")) {
                        priceList.add(price.getString("50"));
                    }
                    if (price.has("100")) {
                        priceList.add(price.getString("100"));
                    }
                    if (price.has("200")) {
                        priceList.add(price.getString("200"));
                    }
                    if (price.has("300")) {
                        priceList.add(price.getString("300"));
                    }
                    if (price.has("500")) {
                        priceList.add(price.getString("500"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object tag, Object rspObj) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The error text comes from the response's "message" field. It stays null when
                // there is no response object.
                String message = null;
                if (rspObj != null) {
                    message = ((JSONObject)rspObj).optString("message");
                }
                // getString and the dialog need the fragment to be attached. If the host activity
                // is gone, the failure is dropped silently.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    /**
     * 提交话费充值订单
     */
    private void submitRecharge(String phone, String money) {
        // Submitting uses a different progress dialog helper from the lookup, but the dismiss
        // pattern in both callbacks is the same.
        final Dialog dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.dialog_toast));
        // Sends the number and the face value string, such as "50", together with a fixed 0 as the
        // fourth argument.
        ApiMobileRecharge.createRecharge(mContext, phone, money, 0, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object rspObj) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty or missing response does nothing. The dialog is already gone, and
                // commit stays as commitListener left it.
                if (rspObj != null) {
                    JSONObject json = (JSONObject) rspObj;
                    if (json.length() > 0) {
                        String orderID = "";
                        String finalAmount = "";
                        String payUrl = "";
                        try {
                            // Each field is read only if present and otherwise stays an empty
                            // string, so one absent key fails the check below without throwing.
                            if (json.has("order_id")){
                                orderID = json.getString("order_id");
                            }
                            if (json.has("final_amount")){
                                finalAmount = json.getString("final_amount");
                            }
                            if (json.has("pay_url")) {
                                payUrl = json.getString("pay_url");
                            }
                            // The payment screen opens only when order id, final amount and pay
                            // URL are all non-empty. The pay URL is checked but not put into the
                            // intent.
                            if (!orderID.equals("") && !finalAmount.equals("") && !payUrl.equals("")){
                                Intent intent = new Intent();
                                intent.setClass(mContext, OrderPayActivity.class);  //直接跳转至结算页面
                                intent.putExtra("OrderID", orderID);
                                intent.putExtra("PayForMoney", finalAmount);
                                // The PhoneRecharge flag is passed along with the order id and
                                // amount so the payment screen can tell a top-up from a normal
                                // cart order.
                                intent.putExtra("PhoneRecharge", true);
                                startActivity(intent);
                                // The host activity is finished after the payment screen starts,
                                // so going back does not return to this form.
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Object tag, Object rspObj) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String message = null;
                if (rspObj != null) {
                    message = ((JSONObject)rspObj).optString("message");
                }
                // Re-enabled before the attachment check, so a failed order can be retried whether
                // or not the error dialog can be shown.
                commitButton.setClickable( true );
                // Same guard as in the lookup failure: getString needs an attached fragment, so
                // nothing more is done once the activity is gone.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }
}
