/*
 * Shows the user's bound bank card, read from the server through APIMemberRequest.getBankCard_V2,
 * and leads the user through verification and editing. loadBankCard fills the views with a masked
 * card number and holder name and keeps the full card number in the number view's tag. When the
 * bank name, number or holder text ends up empty, or the modify button is tapped, VerifyActivity
 * is started with the stored mobile. onActivityResult chains result 1029 into
 * BindModifyBankCardInfoActivity and, on result 1031, shows the returned details, fetches them
 * again through reloadBankCard and sets 1031 as this screen's own result.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Its views are filled only by the server callbacks and onActivityResult; it keeps no other card
 * state beyond the number view's tag.
 */
public class BindBankCardInfoActivity extends YCBaseFragmentActivity {

    public static String TAG = "BindBankCardInfoActivity";
    private TextView bankName, accountCode, accountName, openBank, bankCity;
    private ImageView bankPic;
    /**
     * Phone number passed to VerifyActivity; it stays empty unless bindParam finds a "mobile"
     * entry.
     */
    private String mobile = "";
    /**
     * Shared loader instance used for the bank logo; its work is stopped in onStop.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_bind_bank_cart);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The views must be looked up before the request starts, because the callback writes
        // straight into these fields.
        initViews();
        loadBankCard();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // Reads only the "mobile" key; a null bundle or a missing key keeps the empty default.
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("mobile")) {
                mobile = savedInstanceState.getString("mobile");
            }
    }

    private void initViews() {
        bankName = (TextView) findViewById(R.id.tvBankForWorkBenchToolWalletBindBankCardInfo);
        accountCode = (TextView) findViewById(R.id.tvAccountCodeForWorkBenchToolWalletBindBankCardInfo);
        accountName = (TextView) findViewById(R.id.tvAccountNameForWorkBenchToolWalletBindBankCardInfo);
        TextView modify = (TextView) findViewById(R.id.tvModifyForWorkBenchToolWalletBindBankCardInfo);
        bankPic = (ImageView) findViewById(R.id.ivBandPicForWorkBenchToolWalletBindBankCardInfo);
        openBank = (TextView) findViewById(R.id.tvOpenBankForWorkBenchToolWalletBindBankCardInfo);
        bankCity = (TextView) findViewById(R.id.tvBankCityForWorkBenchToolWalletBindBankCardInfo);

        modify.setOnClickListener(modifyClickListener);
    }

    private void loadBankCard() {
        // The progress dialog is dismissed first in both onSuccess and onFailure, so it never
        // outlives the request.
        final MaterialDialog processMessageDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.getBankCard_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object responseBody) {
                processMessageDialog.dismiss();
                JSONObject bankCardObject = (JSONObject) responseBody;
                // A null body returns early and leaves the layout's default texts; the dialog has
                // already been dismissed.
                if (bankCardObject == null) {
                    return;
                }
                String mBankName = bankCardObject.optString("bank_name");
                String mAccountCode = bankCardObject.optString("bank_id");
                String mAccountName = bankCardObject.optString("name");
                String mBankOpen = bankCardObject.optString("open_bank_name");
                String mbankCity = bankCardObject.optString("open_bank_city");
                // optString gives "" for a missing key, so an absent field clears its view rather
                // than keeping old text.
                if (!mBankName.equals("")) {
                    bankName.setText(mBankName);
                } else {
                    bankName.setText("");
                }
                if (!mbankCity.equals("")) {
                    bankCity.setText(mbankCity);
                } else {
                    bankCity.setText("");
                }
                if (!mBankOpen.equals("")) {
                    openBank.setText(mBankOpen);
                } else {
                    openBank.setText("");
                }
                if (!mAccountCode.equals("")) {
                    // The tag keeps the full unmasked number, which onActivityResult later
                    // forwards to the modify screen; only the text is masked.
                    accountCode.setTag(mAccountCode);
                    StringBuilder accountcodeSB = new StringBuilder();
                    // Four or fewer characters become all stars ("123" shows "***"); longer
                    // numbers show only their last four ("6222021234567890" shows "7890").
                    if (mAccountCode.length() <= 4) {
                        for (int i = 0; i < mAccountCode.length(); i++) {
                            try {
                                accountcodeSB.append("*");
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }
                        }
                    } else {
                        accountcodeSB.append(mAccountCode.substring(
                                mAccountCode.length() - 4,
                                mAccountCode.length()
                        ));
                    }
                    accountCode.setText(accountcodeSB.toString());
                } else {
                    accountCode.setTag("");
                    accountCode.setText("");
                }
                if (!mAccountName.equals("")) {
                    // The first character is replaced by a star, e.g. "Wang" shows "*ang"; a
                    // one-letter name shows just "*".
                    mAccountName = "*" + mAccountName.substring(1, mAccountName.length());
                    accountName.setText(mAccountName);
                } else {
                    accountName.setText("");
                }
                if (bankCardObject.has("bank_pic")) {
                    String mBankPic = bankCardObject.optString("bank_pic");
                    // Skips an empty path and one equal to the bare base URL, so no image load is
                    // started for a blank value.
                    if (!mBankPic.equals("") && !mBankPic.equals(Constants.URL.BaseUrl)) {
                        // A bitmap already in bmpImages is used directly; otherwise the image
                        // loader fetches the URL into the view.
                        if (bmpImages.containsKey(mBankPic)) {
                            bankPic.setImageBitmap(bmpImages.get(mBankPic));
                        } else {
                            imageLoader.displayImage(mBankPic, bankPic);
                        }
                    }
                }
                //点击绑定
                if (bankName.getText().toString().equals("") || accountCode.getText().toString().equals("") || accountName.getText().toString().equals("")) {
                    // Reached when any of the three key texts is empty, for example when no card
                    // is bound yet, so verification opens without a tap; the request code matches
                    // the modify button's.
                    SystemUtil.hideKeyboard(mContext);
                    Intent mIntent = new Intent(mContext, VerifyActivity.class);
                    mIntent.putExtra("mobile", mobile);
                    startActivityForResult(mIntent, 1029);
                }
            }
            @Override
            public void onFailure(Object statusCode, Object responseBody) {
                // The result code 1 is set even though the activity stays open, so it applies if
                // the user leaves after the error.
                BindBankCardInfoActivity.this.setResult(1);
                processMessageDialog.dismiss();
                String errorMessage = null;
                if (responseBody != null) {
                    JSONObject error = (JSONObject) responseBody;
                    // errorMessage stays null when the body is null, and the dialog is still shown
                    // with only its title.
                    errorMessage = error.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent bundle) {
        // The branch checks resultCode, not requestCode, so it reacts to any child that returns
        // 1029.
        if (resultCode == 1029) {
            Intent intent = new Intent(mContext, BindModifyBankCardInfoActivity.class);
            intent.putExtra("bank", bankName.getText().toString().trim());
            // The tag is null when no successful load has set it yet, so an empty string is sent
            // instead.
            if (accountCode.getTag() != null)
                intent.putExtra("accountcode", accountCode.getTag().toString().trim());
            else
                intent.putExtra("accountcode", "");
            intent.putExtra("accountname", accountName.getText().toString().trim());
            intent.putExtra("openbank", openBank.getText().toString().trim());
            intent.putExtra("city", bankCity.getText().toString().trim());
            // The current bank name, holder text, branch and city are sent along so the modify
            // screen can prefill them.
            startActivityForResult(intent, 1022);
        }
        if (resultCode == 1031) {
            // Expects extras with keys bank, accountcode, city, openbank and accountname from the
            // modify screen.
            Bundle mBundle = bundle.getExtras();
            bankName.setText(mBundle.getString("bank"));
            String accountCodeString = mBundle.getString("accountcode");
            // The full number returned by the child goes into the tag, where a later 1029 result
            // will read it.
            accountCode.setTag(accountCodeString);
            bankCity.setText(mBundle.getString("city"));
            openBank.setText(mBundle.getString("openbank"));
            StringBuilder accountcodeSB = new StringBuilder();
            if (accountCodeString.length() <= 4) {
                for (int i = 0; i < accountCodeString.length(); i++) {
                    try {
                        accountcodeSB.append("*");
                    } catch (Exception ex) {
                    }
                }
            } else {
                for (int i = 0; i < accountCodeString.length() - 4; i++) {
                    try {
                        accountcodeSB.append("*");
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
                accountcodeSB.append(accountCodeString.substring(accountCodeString.length() - 4, accountCodeString.length()));
            }
            accountName.setText(mBundle.getString("accountname"));
            // 绑定成功后，刷新 绑定银行卡页面
            reloadBankCard();
            // Sets 1031 as this activity's own result, so its caller receives it when this screen
            // finishes.
            if (resultCode == 1031) {
                Intent mIntent = new Intent();
                setResult(1031, mIntent);
            }
        }
    }

    /**
     * Same flow as loadBankCard, except that open_bank_name and open_bank_city are not read. The
     * branch and city views keep the values set from the returned bundle.
     */
    private void reloadBankCard() {
        final MaterialDialog processMessageDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.getBankCard_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object responseBody) {
                processMessageDialog.dismiss();
                JSONObject bankCardObject = (JSONObject) responseBody;
                if (bankCardObject == null) {
                    return;
                }
                String mBankName = bankCardObject.optString("bank_name");
                String mAccountCode = bankCardObject.optString("bank_id");
                String mAccountName = bankCardObject.optString("name");
                if (!mBankName.equals("")) {
                    bankName.setText(mBankName);
                } else {
                    bankName.setText("");
                }
                // Masking works as in loadBankCard: numbers longer than four characters show only
                // their last four, shorter ones show all stars.
                if (!mAccountCode.equals("")) {
                    accountCode.setTag(mAccountCode);
                    StringBuilder accountcodeSB = new StringBuilder();
                    if (mAccountCode.length() <= 4) {
                        for (int i = 0; i < mAccountCode.length(); i++) {
                            try {
                                accountcodeSB.append("*");
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }
                        }
                    } else {
                        accountcodeSB.append(mAccountCode.substring(
                                mAccountCode.length() - 4,
                                mAccountCode.length()
                        ));
                    }
                    accountCode.setText(accountcodeSB.toString());
                } else {
                    accountCode.setTag("");
                    accountCode.setText("");
                }
                if (!mAccountName.equals("")) {
                    // The first character becomes a star, as in loadBankCard.
                    mAccountName = "*" + mAccountName.substring(1, mAccountName.length());
                    accountName.setText(mAccountName);
                } else {
                    accountName.setText("");
                }
                if (bankCardObject.has("bank_pic")) {
                    String mBankPic = bankCardObject.optString("bank_pic");
                    if (!mBankPic.equals("") && !mBankPic.equals(Constants.URL.BaseUrl)) {
                        if (bmpImages.containsKey(mBankPic)) {
                            bankPic.setImageBitmap(bmpImages.get(mBankPic));
                        } else {
                            imageLoader.displayImage(mBankPic, bankPic);
                        }
                    }
                }
                //点击绑定
                if (bankName.getText().toString().equals("") || accountCode.getText().toString().equals("") || accountName.getText().toString().equals("")) {
                    // If the reloaded data still leaves the bank name, number or holder text
                    // empty, verification opens again with request code 1029.
                    SystemUtil.hideKeyboard(mContext);
                    Intent mIntent = new Intent(mContext, VerifyActivity.class);
                    mIntent.putExtra("mobile", mobile);
                    startActivityForResult(mIntent, 1029);
                }
            }
            @Override
            public void onFailure(Object statusCode, Object responseBody) {
                BindBankCardInfoActivity.this.setResult(1);
                processMessageDialog.dismiss();
                String errorMessage = null;
                if (responseBody != null) {
                    JSONObject error = (JSONObject) responseBody;
                    errorMessage = error.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
            }
        });
    }

    /**
     * Each edit first passes through VerifyActivity; the modify screen opens only after that child
     * returns 1029.
     */
    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);

            Intent mIntent = new Intent(mContext, VerifyActivity.class);
            mIntent.putExtra("mobile", mobile);
            startActivityForResult(mIntent, 1029);
        }
    };

    /**
     * Bitmap cache keyed by image URL and checked before the image loader is used.
     */
    protected HashMap<String, Bitmap> bmpImages = new HashMap<String, Bitmap>();

    @Override
    protected void onStop() {
        // Stops pending image loads when the screen is no longer visible, before the base class
        // handles onStop.
        imageLoader.stop();
        super.onStop();
    }
}
