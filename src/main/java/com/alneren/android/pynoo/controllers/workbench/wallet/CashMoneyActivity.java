/*
 * Runs a withdrawal screen: it loads the user's payout accounts into a spinner, checks the typed
 * amount against an upper limit taken from the saved state bundle, asks the server for the fee on
 * that amount, then collects a password and submits the withdrawal. Control flows from onCreate to
 * initViews and loadAccounts, then from the next button to checkPoundage and, through a password
 * dialog, to doAdvance. The spinner selection sets accountType, which both the fee request and the
 * withdrawal request carry. A successful withdrawal reveals a success layout, and tapping it ends
 * the activity with a fixed result code.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Accounts;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ApiRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashMoneyActivity extends YCBaseFragmentActivity{

    /**
     * Held so the network callbacks can refer to the activity; the progress-dismiss guards check
     * it together with the dialog.
     */
    private Activity activity = this;
    /**
     * Upper bound for a withdrawal, kept as text. It appears in the amount hint and is parsed as a
     * float on every next-button tap, so it must stay numeric or each tap ends in the input-money
     * toast.
     */
    private String maxMoney = "0.00";
    /**
     * Shows the fee description string from the accounts response.
     */
    @BindView(R.id.tv_price_contexts)
    TextView tv_price_contexts;

    @Override
    protected void bindParam(Bundle savedInstanceState){
        // The default is replaced only when the bundle carries a "money" key; otherwise the limit
        // stays "0.00", so any positive amount is rejected as too big.
        if (savedInstanceState != null && savedInstanceState.containsKey("money")){
            this.maxMoney = savedInstanceState.getString("money");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_monkey);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(getString(R.string.title_activity_cash_monkey));
        }

        // initViews must run first because it binds the views that the callback of loadAccounts
        // fills.
        initViews();
        loadAccounts();
    }

    /**
     * Accounts from the server and their spinner labels are filled in the same order, one label
     * per account, so a spinner position indexes the same entry in accountList.
     */
    private List<Accounts> accountList = new ArrayList<Accounts>();
    private List<String> accountNames = new ArrayList<String>();

    private void initViews(){
        ButterKnife.bind(this);
        // The hint places the limit between two string resources, for example the can-cash text,
        // then "100.00", then the yuan text.
        etMoney.setHint(getString(R.string.text_input_can_cash) + maxMoney + getString(R.string.text_yuan1));
        etMoney.setSelection(etMoney.getText().toString().length());

        spinnerAccountNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // Guards the index against a position past the end of accountList; account types
                // other than "1" or "2" leave accountType unchanged.
                if (position + 1 <= accountList.size()){
                    if (accountList.get(position).getType().equals("1")){
                        accountType = "1";
                    }else if (accountList.get(position).getType().equals("2")){
                        accountType = "2";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });
        tvNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Checks run in order: empty text, above the limit, then outside the open range
                // from 0 to 50000; only an amount that passes all three reaches the fee check.
                // With a limit of "100.00", "120" gets the too-big toast, "0" gets the
                // wrong-amount toast, and "35.5" goes on with the current accountType.
                try {
                if (etMoney.getText().toString().length() == 0){
                    SystemUtil.showToast(mContext, getString(R.string.hint_input_money));
                }else if (Float.parseFloat(etMoney.getText().toString()) > Float.parseFloat(maxMoney)){
                    SystemUtil.showToast(mContext, R.string.text_you_input_money_big);
                }else{

                    if (Double.parseDouble(etMoney.getText().toString().trim()) >= 50000
                            || Double.parseDouble(etMoney.getText().toString().trim()) == 0){
                        SystemUtil.showToast(mContext, getString(R.string.toast_input_money_wrong_or_more));
                    }else{
                        checkPoundage(accountType, etMoney.getText().toString());
                    }


                }
                } catch (NumberFormatException e){
                    // Text that is not a number, such as "1..2", lands here and gets the same hint
                    // as empty input.
                    SystemUtil.showToast(mContext, getString(R.string.hint_input_money));
                }
            }
        });

        relativeLayoutSuccess.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Hands a fixed result code back to the caller before closing.
                setResult(0x00000436);
                finish();
            }
        });

    }

    /**
     * Asks the server for the fee on amount. A positive fee shows the server's message for
     * confirmation first, while a zero fee goes straight to the password dialog. Either way the
     * password entered there is passed to doAdvance together with the current text of the amount
     * field.
     */
    private void checkPoundage(String accessType, String amount){
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiRecharge.checkAdvancePoundage(mContext, accessType, amount, new ICHttpManager.HttpServiceRequestCallBack(){
            @Override
            public void onSuccess(Object requestData, Object responseData){
                if (progress != null && activity != null) {
                    progress.dismiss();
                }


                JSONObject jsonObject = (JSONObject) responseData;
                if (jsonObject == null) {
                    return;
                }

                // Copied into a final local so the nested dialog callbacks can pass the account
                // type on.
                final String type = accessType;



                // The fee arrives as text and is parsed here, while poundage_msg becomes the
                // dialog body. For example "2.50" shows the confirmation, and "0" or "0.00" skips
                // it.
                Float poundage = Float.parseFloat(jsonObject.optString("poundage"));
                String poundageMsg = jsonObject.optString("poundage_msg");
                if (poundage > 0.0f) {
                    // Cancelling this dialog drops the request; only the positive button opens the
                    // password dialog.
                    new AlertDialogWrapper.Builder(mContext)
                            .setTitle(getString(R.string.text_cash_notice))
                            .setMessage(poundageMsg)
                            .setPositiveButton(getString(R.string.text_go_on_cash), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CashInputPassDialog dialogCat = new CashInputPassDialog(mContext, etMoney.getText().toString(), new CashInputPassDialog.LeaveMyDialogListener(){
                                        @Override
                                        public void callback(Dialog dialog,String ret){
                                            // 提现接口
                                            doAdvance(dialog,type, etMoney.getText().toString(), ret);
                                        }
                                    });
                                    // The no-title feature is requested before show, while the
                                    // dialog's window can still accept it.
                                    dialogCat.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogCat.show();
                                }
                            })
                            .setNegativeButton(getString(R.string.text_cancel), null)
                            .show();
                } else {
                    CashInputPassDialog dialog = new CashInputPassDialog(mContext, etMoney.getText().toString(), new CashInputPassDialog.LeaveMyDialogListener() {
                        @Override
                        public void callback(Dialog d, String ret) {
                            // 提现接口
                            doAdvance(d, type, etMoney.getText().toString(), ret);
                        }
                    });
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Object requestData, Object responseData){
                if (progress != null && activity != null) {
                    progress.dismiss();
                }

                // msg stays null when the failure carries no response body, and the error dialog
                // is shown anyway.
                JSONObject jsonObject = null;
                String msg = null;
                if (responseData != null) {
                    jsonObject = (JSONObject) responseData;
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), msg);
            }
        });
    }

    /**
     * 提现接口
     * @param accessType  账户类型
     * @param amount 金额
     * @param ps    密码
     */
    private void doAdvance( final Dialog mdialog,String accessType, String amount, String ps){
        // On success both the password dialog and the progress are dismissed and the success
        // layout is shown. On failure only the progress is dismissed, so the password dialog stays
        // open behind the error dialog.
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiRecharge.doAdvance_v2(mContext, accessType, amount, ps, new ICHttpManager.HttpServiceRequestCallBack(){
            @Override
            public void onSuccess(Object requestData, Object responseData){
                if (mdialog != null) {
                    mdialog.dismiss();
                }
                if (progress != null && activity != null) {
                    progress.dismiss();
                }

                // Making this layout visible is the only success signal on screen; tapping it ends
                // the activity.
                relativeLayoutSuccess.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Object requestData, Object responseData){
                if (progress != null && activity != null) {
                    progress.dismiss();
                }

                JSONObject jsonObject = null;
                String msg = null;
                if (responseData != null) {
                    jsonObject = (JSONObject) responseData;
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_withdraw), msg);
            }
        });
    }

    /**
     * Stays "0" until the spinner reports an account of type "1" or "2".
     */
    private String accountType = "0";
    /**
     * Shared by showProgress and the loadAccounts callbacks, created once and reused.
     */
    private MaterialDialog progressDialog;

    private void loadAccounts(){
        showProgress();
        if (progressDialog != null && progressDialog.isShowing() && activity != null) {
            progressDialog.dismiss();
        }
        // 加载账号列表
        APIMemberRequest.advanceAccounts(mContext, new ICHttpManager.HttpServiceRequestCallBack(){
            @Override
            public void onSuccess(Object requestData, Object responseData){
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }

                // An empty or "null" body ends the handling here, leaving the spinner without
                // entries.
                if (responseData == null || responseData.equals("") || responseData.toString().equals("null")) return;

                JSONObject jsonObject = (JSONObject) responseData;
                JSONArray jsonArray = jsonObject.optJSONArray("accounts");
                try {
                    // get throws JSONException when poundage_desc is absent; that is only logged,
                    // and the account parsing below still runs.
                    String jsonpc = jsonObject.get("poundage_desc").toString();
                    tv_price_contexts.setText(jsonpc);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // Gson deserializes the accounts array through a TypeToken so the generic element
                // type survives erasure.
                List<Accounts> accountList = ICGson.getInstance().fromJson(jsonArray.toString(), new TypeToken<List<Accounts>>(){
                }.getType());

                // Appended to the field rather than replacing it; the local list with the same
                // name shadows the field, hence the qualified name.
                CashMoneyActivity.this.accountList.addAll(accountList);
                // With no accounts, the dialog offers to bind one. Both buttons finish this
                // activity, and the positive one starts the account manager first.
                if (CashMoneyActivity.this.accountList.size() == 0){
                    AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(mContext);
                    builder.setMessage(getString(R.string.text_not_account));
                    builder.setPositiveButton(R.string.text_go_bind, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                            Intent intent_to_bind_account = new Intent();
                            intent_to_bind_account.setClass(mContext, AccountManageActivity.class);
                            startActivityForResult(intent_to_bind_account, 0);
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }else{
                    for (Accounts accounts : CashMoneyActivity.this.accountList){
                        if (accounts.getType().equals("2")){
                            // Bank accounts of type "2" show the bank name and the last four
                            // characters of the id, so "6222001234" gives "1234"; shorter ids are
                            // shown whole. Every other type gets a fixed prefix and the full id.
                            if (accounts.getAccount_id().length()>=4){
                                accountNames.add(accounts.getBank_name() + "(尾号" + accounts.getAccount_id().substring(accounts.getAccount_id().length()-4, accounts.getAccount_id().length()) + ")");
                            }else{
                                accountNames.add(accounts.getBank_name() + "(尾号" + accounts.getAccount_id()  + ")");
                            }

                        }else{
                            accountNames.add("支付宝(" + accounts.getAccount_id() + ")");
                        }
                    }
                    // Spinner positions follow the order of accountNames, which matches
                    // accountList.
                    ArrayAdapter<String> accountNumberAdapters = new ArrayAdapter<String>(mContext, R.layout.list_item_spinner, accountNames);
                    accountNumberAdapters.setDropDownViewResource(R.layout.list_item_down_spinner);
                    spinnerAccountNumber.setAdapter(accountNumberAdapters);
                }
            }

            @Override
            public void onFailure(Object requestData, Object responseData){
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }

                JSONObject jsonObject = null;
                String msg = null;
                if (responseData != null) {
                    jsonObject = (JSONObject) responseData;
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), msg);
            }
        });
    }

    private void showProgress(){
        // Creates the progress dialog on first use and shows the same instance again on later
        // calls.
        if (progressDialog == null){
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        }else{
            progressDialog.show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //判断当前点击的是否是ActionBar的home按钮
        switch (item.getItemId()){
            case android.R.id.home:
                // Hides the number keyboard before closing so it does not stay open after the
                // activity finishes.
                SystemUtil.hideKeyboardNumber(mContext, etMoney);

                finish();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @BindView(R.id.sprBankNameForCashMoney)
    Spinner spinnerAccountNumber;

    @BindView(R.id.etMoneyForCashMoney)
    EditText etMoney;

    @BindView(R.id.tvNextForCashMoney)
    TextView tvNext;

    @BindView(R.id.rlPromptForWorkBenchToolWalletWithdrawalVerifyPWD)
    RelativeLayout relativeLayoutSuccess;
}
