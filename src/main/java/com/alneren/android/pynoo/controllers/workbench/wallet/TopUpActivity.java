/*
 * Starts an Alipay top-up: the commit listener checks that an amount was entered and Alipay is
 * selected, asks the server for a recharge order, and passes the order's pay string to
 * startAlipayPay. That method runs the Alipay PayTask on a new thread, since the pay call blocks
 * until the payment flow returns, and posts the raw result string to resultHandler. The handler,
 * created as a field on the main thread, shows the parsed result, sets result code 1018 and closes
 * the screen.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.alipay.Result;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.ApiRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopUpActivity extends YCBaseFragmentActivity
{
    /*-----------UI-----------*/
    private EditText amountInput;
    private RadioButton alipayRadio;
    /*-----------UI-----------*/
    private Activity activity = this;

    @Override
    protected void bindParam ( Bundle savedInstanceState )
    {
    }

//=== 生命周期 ==================================================================================

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(getString(R.string.text_my_wallet));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();
    }

//====================================================================================================
    private void setTranslucentStatusBar ( )
    {
        amountInput = (EditText) findViewById(R.id.etAmountForWorkBenchToolWalletTopUp);
        alipayRadio = (RadioButton) findViewById(R.id.rbnTopUpByAlipayForWorkBenchToolWalletTopUp);
        TextView commitView = (TextView)findViewById(R.id.tvCommitForWorkBenchToolWalletTopUp);

        commitView.setOnClickListener(commitListener);

    }

    /*-----------------------------------------提交&响应事件----------------------*/
    private View.OnClickListener commitListener = new View.OnClickListener()
    {
        public void onClick ( View arg0 )
        {
            SystemUtil.hideKeyboard(mContext);

            // 验证
            if ( amountInput.getText().toString().trim().equals("") )
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_money));
            }
            // 支付宝支付
            else if( alipayRadio.isChecked() )
            {
                final MaterialDialog pd = SystemUtil.showMtrlProgress(mContext);

                // The amount is sent exactly as typed, untrimmed and unparsed; the only local
                // check is that the trimmed text is not empty.
                ApiRecharge.doRecharge(mContext, amountInput.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack()
                {
                    @Override
                    public void onSuccess ( Object url, Object response )
                    {
                        // The dialog is dismissed only while it is still showing.
                        if (pd != null && pd.isShowing() && activity != null)
                        {
                            pd.dismiss();
                        }

                        // The response is taken as an array whose first element describes the
                        // order; an empty array gives null from optJSONObject(0), and the callback
                        // returns without any message to the user.
                        JSONArray jsonArray = (JSONArray) response;
                        JSONObject jsonObject = jsonArray.optJSONObject(0);

                        if (jsonObject == null) {
                            return;
                        }

                        String orderSN = jsonObject.optString("out_trade_no");
                        String orderList = jsonObject.optString("pay_url");

                        // out_trade_no only decides whether payment starts; the value passed on is
                        // pay_url, and an empty pay_url gets a toast from startAlipayPay instead.
                        if (!orderSN.equals("")) {
                            startAlipayPay(orderList);
                        }
                    }

                    @Override
                    public void onFailure ( Object url, Object response )
                    {
                        // Result code 1 marks the failure while the screen stays open; the dialog
                        // shows the "message" field, an empty string if that key is absent.
                        setResult(1);

                        if (pd != null && pd.isShowing() && activity != null)
                        {
                            pd.dismiss();
                        }

                        String sMessage = null;

                        if ( response != null )
                            sMessage = ((JSONObject) response).optString("message");

                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), sMessage);
                    }
                });
            }
            else
            {
                // Reached when an amount is present but the Alipay option is not checked.
                SystemUtil.showToast(mContext, getString(R.string.toast_choice_way));
            }
        }
    };
    /*------------------------------------------调用支付宝接口---------------------*/
    Handler resultHandler = new Handler()
    {

        // Both branches toast the text of the Result built from the raw pay string, set result
        // code 1018 and finish; startAlipayPay only sends what = 1, and any other value is
        // ignored.
        @Override
        public void handleMessage ( Message msg )
        {
            Result check = new Result((String)msg.obj);
            switch (msg.what)
            {
                case 1:
                    SystemUtil.showToast(mContext, check.getResult());
                    Intent intent = new Intent();
                    setResult(1018, intent);
                    finish();
                    break;
                case 2:
                    SystemUtil.showToast(mContext, check.getResult());
                    Intent intent2 = new Intent();
                    setResult(1018, intent2);
                    finish();
                    break;
            }

        }

    };
    /**
     * 调用支付宝
     * @param datastr
     */
    private void startAlipayPay(String datastr)
    {
        // An empty pay_url gets a toast, and no payment thread is started.
        if (datastr.equals(""))
        {
            SystemUtil.showToast(mContext, getString(R.string.toast_input_null));
        }
        else
        {
            final String orderInfo = datastr;
            Runnable payRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The pay call returns only when the payment flow ends, which is why this
                        // code runs on its own thread instead of the main thread.
                        PayTask alipay = new PayTask(TopUpActivity.this);
                        // 调用支付接口
                        String result = alipay.pay(orderInfo, true);

                        // The result goes back through resultHandler, so the toast, setResult and
                        // finish run on the handler's thread rather than on this worker thread.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                    catch ( Exception e )
                    {
                        SystemUtil.showToast(mContext, e.getMessage());
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
}
