/*
 * Lets the user bind a bank card or edit the bound one: launch extras prefill the form, a bank
 * list fetched from the server fills a spinner, and a commit button checks the fields and sends
 * them to the server. bindParam copies the extras into string fields, and onCreate then sets up
 * the views before bindData writes those fields into the inputs and starts the bank list request.
 * The parallel lists bankIds and bankNames and the shared selectedBankIndex tie together the list
 * request, the spinner listener and the commit handler. Touching the city field opens a location
 * screen, and the chosen city comes back through onActivityResult. A successful save hands the
 * values back with result code 1031 and closes the screen.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.LocationActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定银行卡、修改银行卡信息
 */
public class BindModifyBankCardInfoActivity extends YCBaseFragmentActivity {
    /**
     * Prefill values from the launch extras; they start as empty strings and stay that way when a
     * key is absent, which lets bindData call length() on accountName.
     */
    private String bankName = "";
    private String accountCode = "";
    private String accountName = "";
    private String openBank = "";
    private String city = "";
    /**
     * Parallel lists filled from the same JSON entries, so the id at index i in bankIds belongs to
     * the bank whose name is at index i in bankNames; the spinner shows bankNames in that order.
     */
    private ArrayList<String> bankIds = new ArrayList<>();
    private ArrayList<String> bankNames = new ArrayList<>();
    /**
     * Spinner position shared by the item listener, the list-loading callback and the commit
     * handler; it is 0 even before any bank is loaded, so commit checks it against
     * bankNames.size().
     */
    private int selectedBankIndex = 0;
    private EditText accountCodeInput;
    private ImageView clearAccountNameButton;
    private EditText accountNameInput;
    private Spinner bankNameSpinner;
    private EditText cityInput;
    private EditText openBankInput;
    private ImageView clearOpenBankButton;

    /**
     * initViews must look up the views before bindData writes into them, or the input fields would
     * still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_modify_bank_card_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_bind_modify_bank_card_info);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
        bindData();
    }

    @Override
    protected void bindParam(Bundle extras) {
        // Each known key is copied separately, so an absent key keeps the field's empty default
        // instead of overwriting it.
        if (extras != null) {
            if (extras.containsKey("bank")) {
                bankName = extras.getString("bank");
            }
            if (extras.containsKey("accountcode")) {
                accountCode = extras.getString("accountcode");
            }
            if (extras.containsKey("accountname")) {
                accountName = extras.getString("accountname");
            }
            if (extras.containsKey("openbank")) {
                openBank = extras.getString("openbank");
            }
            if (extras.containsKey("city")) {
                city = extras.getString("city");
            }
        }
    }

    private void initViews() {
        //银行卡所属银行的选择
        bankNameSpinner = (Spinner) findViewById(R.id.sprBankNameForWorkBenchToolWalletBindModifyBankCardInfo);
        bankNameSpinner.setOnItemSelectedListener(bankSelectedListener);

        //银行卡输入框和清除按钮
        accountCodeInput = (EditText) findViewById(R.id.etAccountCodeForWorkBenchToolWalletBindModifyBankCardInfo);
        ImageView clearAccountCodeButton = (ImageView) findViewById(R.id.ivClearAccountCodeForWorkBenchToolWalletBindModifyBankCardInfo);

        //开户名称输入框和清除按钮
        accountNameInput = (EditText) findViewById(R.id.etAccountNameForWorkBenchToolWalletBindModifyBankCardInfo);
        clearAccountNameButton = (ImageView) findViewById(R.id.ivClearAccountNameForWorkBenchToolWalletBindModifyBankCardInfo);

        //提交按钮
        TextView commitButton = (TextView) findViewById(R.id.tvCommitForWorkBenchToolWalletBindModifyBankCardInfo);

        //开户城市输入框
        cityInput = (EditText) findViewById(R.id.etCityForWorkBenchToolWalletBindModifyBankCardInfo);
        // The city is picked, not typed: a finger press on the field opens LocationActivity with
        // request code 1057 and the isWriteBankInfo extra set to true.
        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent(mContext, LocationActivity.class);
                        intent.putExtra("isWriteBankInfo", true);
                        startActivityForResult(intent, 1057);
                        break;
                }
                // Returning false leaves the touch to the EditText's own handling as well.
                return false;
            }
        });

        //开户城市输入框清理按钮
        ImageView clearCityButton = (ImageView) findViewById(R.id.ivCityClearForWorkBenchToolWalletBindModifyBankCardInfo);
        clearCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityInput.setText("");
            }
        });

        openBankInput = (EditText) findViewById(R.id.etOpenBankForWorkBenchToolWalletBindModifyBankCardInfo);
        clearOpenBankButton = (ImageView) findViewById(R.id.ivOpenBankClearForWorkBenchToolWalletBindModifyBankCardInfo);
        clearOpenBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBankInput.setText("");
            }
        });

        //设置事件
        clearAccountCodeButton.setOnClickListener(clearAccountCodeListener);
        commitButton.setOnClickListener(commitListener);
    }

    /**
     * 给各控件绑定数据
     */
    protected void bindData() {
        accountCodeInput.setText(accountCode);
        // A prefilled account name is locked: the field is disabled and its clear button hidden.
        // An empty name leaves the field enabled for input.
        if (accountName.length() > 0) {
            accountNameInput.setEnabled(false);
            clearAccountNameButton.setVisibility(View.GONE);
        } else {
            accountNameInput.setEnabled(true);
        }
        cityInput.setText(city);
        openBankInput.setText(openBank);
        accountNameInput.setText(accountName);

        //分布请求网络获取银行列表信息
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIPublicRequest.getBankList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object response) {
                progressDialog.dismiss();
                SystemUtil.hideKeyboard(mContext);
                //判断数组是否为空
                if (response == null) {
                    return;
                }

                //绑定数组到自定义spinner
                JSONArray bankListData = (JSONArray) response;
                int dataLength = bankListData.length();
                // Both lists are cleared and refilled together, and entries that are not JSON
                // objects are skipped in both, which keeps their indices aligned.
                bankIds.clear();
                bankNames.clear();
                for (int i = 0; i < dataLength; i++) {
                    //获取单个银行的信息
                    JSONObject temp = bankListData.optJSONObject(i);
                    if (temp != null) {
                        //获取传过来的银行的银行Id和银行名称
                        String id = temp.optString("bank_id");
                        String name = temp.optString("bank_name");
                        bankIds.add(id);
                        bankNames.add(name);
                    }
                }

                //初始化银行spinner
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, bankNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bankNameSpinner.setAdapter(adapter);
                // 选中传入的银行
                bankNameSpinner.setSelection(selectedBankIndex);
                for (int i = 0; i < bankNames.size(); i++) {
                    try {
                        if (bankName.equals(bankNames.get(i))) {
                            bankNameSpinner.setSelection(i);
                            selectedBankIndex = i;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Object statusCode, Object response) {
                // Result code 1 is set before the error dialog, so the caller receives it if this
                // screen closes after a failed load.
                setResult(1);
                progressDialog.dismiss();

                String message = null;
                // The error body is read as a JSONObject; a null response leaves the message null.
                if (response != null) {
                    message = ((JSONObject) response).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * 银行选择
     */
    private AdapterView.OnItemSelectedListener bankSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //选择银行spinner
            selectedBankIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * 清除银行卡
     */
    private View.OnClickListener clearAccountCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            accountCodeInput.setText("");
        }
    };

    /**
     * 提交绑定或编辑
     */
    private View.OnClickListener commitListener = new View.OnClickListener() {
        // Checks run in this order and stop at the first failure: city, open bank, card number,
        // account name, card length, then a loaded bank. Only the card number and the name are trimmed before
        // checking. Length counts trimmed characters, so 15 or 21 characters are rejected and 16
        // to 20 pass.
        @Override
        public void onClick(View v) {
            //收回键盘
            SystemUtil.hideKeyboard(mContext);

            //判断城市
            if (cityInput.getText().toString().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_open_city_null));
                return;
            }

            //判断开户网点
            if (openBankInput.getText().toString().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_open_open_bank_null));
                return;
            }

            //判断银行卡
            if (accountCodeInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_bank));
                return;
            }

            //判断开户名称
            if (accountNameInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_bank_user_name));
                return;
            }

            //银行卡必须为16-20位
            if (accountCodeInput.getText().toString().trim().length() < 16 || accountCodeInput.getText().toString().trim().length() > 20) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_bank_cart_bit_wrong));
                return;
            }

            //银行列表未加载
            if (selectedBankIndex < 0 || selectedBankIndex >= bankNames.size()) {
                SystemUtil.showToast(mContext, getString(R.string.error_get_message_failed));
                return;
            }

            //请求网络绑定
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            // The request sends the selected bank's name, the trimmed card number and account
            // name, and the open bank and city exactly as typed, without trimming.
            APIMemberRequest.doEditBankCard_V2(mContext, bankNames.get(selectedBankIndex),
                    accountCodeInput.getText().toString().trim(),
                    accountNameInput.getText().toString().trim(),
                    openBankInput.getText().toString(),
                    cityInput.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object statusCode, Object response) {
                            progressDialog.dismiss();
                            SystemUtil.hideKeyboard(mContext);
                            // The caller receives result code 1031 with the bank id at the
                            // selected index under "bank" and the other values trimmed, and then
                            // the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("bank", bankIds.get(selectedBankIndex));
                            intent.putExtra("accountcode", accountCodeInput.getText().toString().trim());
                            intent.putExtra("accountname", accountNameInput.getText().toString().trim());
                            intent.putExtra("openbank", openBankInput.getText().toString().trim());
                            intent.putExtra("city", cityInput.getText().toString().trim());
                            setResult(1031, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(Object statusCode, Object response) {
                            // A failed save sets result code 1 and does not finish, so the screen
                            // stays open under the error dialog.
                            setResult(1);
                            progressDialog.dismiss();

                            String message = null;
                            if (response != null) {
                                message = ((JSONObject) response).optString("message");
                            }
                            SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
                        }
                    });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1057 is handled; the city from the "city" extra becomes both the
        // field's text and its tag.
        switch (resultCode){
            case 1057:
                String city = data.getStringExtra("city");
                cityInput.setTag(city);
                cityInput.setText(city);
                break;
        }
    }
}
