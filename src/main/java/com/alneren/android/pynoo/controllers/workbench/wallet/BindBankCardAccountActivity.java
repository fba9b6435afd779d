/*
 * Second step of binding a bank card. It shows the card details passed in by
 * BankNumberQueryActivity, lets the user pick the opening city and type the opening branch, and
 * submits everything through APIMemberRequest.doBankCardBinding_V2. bindParam copies the extras
 * into string fields, and fillViews, called at the end of onCreate, puts those fields into the
 * views and locks the ones already known. Touching the city field opens LocationActivity, whose
 * result code 1057 brings back the chosen city. On success, the user is sent back to
 * AccountManageActivity.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.LocationActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

/**
 * 绑定银行卡
 *
 */
public class BindBankCardAccountActivity extends YCBaseFragmentActivity {

    @BindView(R.id.ivBankPicForBindBankCart)
    ImageView ivBankPic;
    @BindView(R.id.tvBankNameForBindBankCart)
    TextView tvBankName;
    @BindView(R.id.etBankNumberForBindBankCart)
    EditText etBankNumber;
    @BindView(R.id.etRealNameForBindBankCart)
    EditText etRealName;
    @BindView(R.id.etOpenCityForBindBankCart)
    EditText etOpenCity;
    @BindView(R.id.etOpenBankForBindBankCart)
    EditText etOpenBank;
    @BindView(R.id.tvCommitForBindBankCart)
    TextView tvCommit;

    /**
     * Holds this activity. The callbacks test it before dismissing the dialog.
     */
    private Activity activity=this;
    /**
     * These default to empty strings, so fillViews can call length() on them even when an extra is
     * missing.
     */
    private String realName="";
    private String bankName="";
    private String bankPic="";
    private String openBankCity="";
    private String bankNumber="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_cart);
        // Binds after setContentView and before setTranslucentStatusBar and fillViews touch the
        // views.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.text_supply_information));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();
        fillViews();
    }

    private void setTranslucentStatusBar() {
       tvCommit.setOnClickListener(commitClickListener);
       // Opens LocationActivity on ACTION_DOWN. It returns false so the touch still reaches the
       // EditText. Once fillViews has disabled the field, the city comes only from the extras.
       etOpenCity.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   final Intent intentLocation = new Intent(mContext, LocationActivity.class);
                   intentLocation.putExtra("isWriteBankInfo", true);
                   startActivityForResult(intentLocation, 1057);
               }
               return false;
           }
       });
    }

    private View.OnClickListener commitClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is validated locally. The bank name comes from the label, the number is
            // trimmed, and the name, branch and city are sent as typed.
            final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);

            APIMemberRequest.doBankCardBinding_V2(mContext, tvBankName.getText().toString(), etBankNumber.getText().toString().trim(),
                    etRealName.getText().toString(), etOpenBank.getText().toString(),etOpenCity.getText().toString(),new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object tag, Object data) {
                            if (dialog != null && activity != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent();
                            // CLEAR_TOP closes any activities stacked above an existing
                            // AccountManageActivity, including the two binding screens, when that
                            // activity is in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(mContext, AccountManageActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(Object tag, Object error) {
                            if (dialog != null && activity != null) {
                                dialog.dismiss();
                            }
                            String message = null;

                            if (error != null) {
                                message = ((JSONObject) error).optString("message");
                            }
                            // The server's message, if any, is shown under the bind-failure title.
                            SystemUtil.showMtrlDialog(mContext, getString(R.string.error_bind_bank), message);
                        }
                    });
        }
    };

    @Override
    protected void bindParam(Bundle bundleData) {
        if(bundleData!=null){
            if(bundleData.containsKey("bank_name")){
                bankName=bundleData.getString("bank_name");
            }
            if(bundleData.containsKey("real_name")){
                realName=bundleData.getString("real_name");
            }
            if(bundleData.containsKey("open_bank_city")){
                openBankCity=bundleData.getString("open_bank_city");
            }
            if(bundleData.containsKey("bank_pic")){
                bankPic=bundleData.getString("bank_pic");
            }
            if(bundleData.containsKey("bank_number")){
                bankNumber=bundleData.getString("bank_number");
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch tests the result code 1057, not the request code. The city name is stored as
        // both the tag and the text.
        if (resultCode == 1057) {
            String cityName = data.getStringExtra("city");
            etOpenCity.setTag(cityName);
            etOpenCity.setText(cityName);
        }
    }
    private void fillViews(){
        // A city supplied by the previous screen is locked. An empty one, such as for non-ICBC
        // cards, leaves the field open for the LocationActivity picker.
        if(openBankCity.length()>0){
            etOpenCity.setText(openBankCity);
            etOpenCity.setEnabled(false);
        }else{
            etOpenCity.setEnabled(true);
        }
        etBankNumber.setText(bankNumber);
        // The number and holder name come from the server check, so they are shown read-only.
        etBankNumber.setEnabled(false);
        // ImageLoader loads the bank picture from bank_pic into the image view.
        ImageLoader.getInstance().displayImage(bankPic,ivBankPic);
        tvBankName.setText(bankName);
        etRealName.setText(realName);
        etRealName.setEnabled(false);
    }
}
