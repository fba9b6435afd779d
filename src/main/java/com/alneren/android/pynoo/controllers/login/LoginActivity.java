/*
 * Handles phone and password sign-in. onCreate fills the form from the stored Member, so the saved
 * username always appears and the password appears only when auto-login was on. The login click
 * checks the fields and the agreement box, then calls doLogin_v2. On success it stores the
 * credentials, member, role and shop data, binds push, and finishes with RESULT_OK. The register
 * and forgot-password screens are opened for a result with the same request code.
 */
package com.alneren.android.pynoo.controllers.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.forget.VerifyCodeActivity;
import com.alneren.android.pynoo.controllers.reg.RegPhoneActivity;
import com.alneren.android.pynoo.controllers.welcome.AgreeActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.alneren.android.pynoo.utils.UMengUtils;
import com.alneren.android.pynoo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends YCBaseFragmentActivity
{

    /**
     * The form inputs. Their ids are bound in onCreate, and the login listener reads them when
     * clicked.
     */
    private EditText    phoneInput;
    private EditText    passwordInput;
    private CheckBox    autoLoginBox;
    private TextView agreementText;
    private CheckBox    agreementBox;

    /**
     * Request code 5 is used for both the registration and forgot-password launches, so it cannot
     * tell the caller which of the two returned.
     */
    public static final int REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The stored auto-login flag is read before any views are bound and is later used to
        // preset autoLoginBox.
        boolean preAutoLogin = Member.getInstance(mContext).isAutoLogin(mContext);

        setPressBackToExit(true);
        phoneInput = (EditText) findViewById(R.id.etphoneForLoginMain);
        passwordInput = (EditText) findViewById(R.id.etPassForLoginMain);
        autoLoginBox = (CheckBox) findViewById(R.id.checkBoxForLoginMain);
        TextView tvForgetPassW = (TextView) findViewById(R.id.tvForgetPWDForLoginMain);
        tvForgetPassW.setOnClickListener(forgetPasswordListener);
        Button loginButton= (Button) findViewById(R.id.btloginForLoginMain);
        loginButton.setOnClickListener(loginClickListener);

        // A returning user, who has a non-empty saved username, gets focus on the password field.
        // A first-time user gets focus on the phone field. The keyboard is hidden in both cases.
        if(Member.getInstance(mContext).username.equals("")){
            phoneInput.setFocusable(true);
            SystemUtil.hideKeyboard(mContext); //隐藏键盘
        }else {
            passwordInput.setFocusable(true);
            SystemUtil.hideKeyboard(mContext); //隐藏键盘
        }


        phoneInput.setText(Member.getInstance(mContext).username);
        // The saved password is filled in only when auto-login was enabled last time. Otherwise
        // the user must type it again.
        if (Member.getInstance(mContext).isAutoLogin(mContext))
        {
            passwordInput.setText(Member.getInstance(mContext).password);
        }
        ((TextView) findViewById(R.id.tvVersionForLogin)).setText("V" + Utils.getVersionName(mContext));
        ((TextView) findViewById(R.id.tvBottomNetAddressForLoginMain)).setText(Constants.URL.BaseUrl);

        autoLoginBox.setChecked(preAutoLogin);

        agreementText = (TextView) findViewById(R.id.agree_user);

        assert agreementText != null;
        // The agreement link is underlined and anti-aliased so it reads as a clickable link.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);

        agreementBox = (CheckBox) findViewById(R.id.check_user);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.login_pinlu));
        }

        agreementText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(mContext, AgreeActivity.class));
            }
        });
    }


    /**
     * Returns true only when the user-agreement box is ticked. Otherwise it shows a toast asking
     * for agreement and returns false, which stops the login.
     */
    private boolean setTranslucentStatusBar()
    {
        if (agreementBox.isChecked())
        {
            return true;
        } else
        {
            SystemUtil.showToast(mContext, "请同意用户注册协议");
            return false;
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The register menu item opens RegPhoneActivity for a result.
        if (id == R.id.registerForLogin)
        {
            Intent forMain = new Intent(mContext, RegPhoneActivity.class);
            startActivityForResult(forMain, REQUEST_CODE);
        } else if(id == android.R.id.home){
            return false;
        }
        return super.onOptionsItemSelected(item);
    }





    /*忘记密码*/
    View.OnClickListener forgetPasswordListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent forMain = new Intent(mContext, VerifyCodeActivity.class);
            startActivityForResult(forMain, REQUEST_CODE);
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The checks run in a fixed order: empty phone, then empty password, then the
            // agreement. Only the first failure is reported. Both inputs are trimmed, so
            // whitespace alone counts as empty.
            final String phone = phoneInput.getText().toString().trim();
            if (phone.length() == 0)
            {
                SystemUtil.showToast(mContext, R.string.error_input_phone_is_null, null);
                return;
            }

            final String password = passwordInput.getText().toString().trim();
            if (password.length() == 0)
            {
                SystemUtil.showToast(mContext, R.string.error_input_password_is_null, null);
                return;
            }

            if (!setTranslucentStatusBar()) {
                return;
            }


            // The progress dialog is shown only after all local checks pass, and both network
            // callbacks dismiss it.
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext, null,
                    getString(R.string.hint_login));

            APIMemberRequest.doLogin_v2(mContext, phone, password, new ICHttpManager.HttpServiceRequestCallBack()
            {
                @Override
                public void onSuccess(Object obj1, Object obj2)
                {
                    // The credentials and the auto-login choice are saved only after a successful
                    // response, so a failed attempt leaves the previous values in place.
                    Member.getInstance(mContext).setAutoLogin(mContext, autoLoginBox.isChecked());
                    Member.getInstance(mContext).savePassW(phone, password);
                    SystemUtil.hideKeyboard(mContext); //隐藏键盘
                    // obj2 is treated as a JSONArray, and only its first object is used for the
                    // role, member details and shop. A missing or empty array saves none of them.
                    if (obj2 != null)
                    {
                        JSONArray array = (JSONArray) obj2;
                        if (array.length() > 0)
                        {
                            JSONObject jsonObject = array.optJSONObject(0);

                            Pref.saveString("member_role",jsonObject.optString("member_role"),mContext);
                            Member.getInstance(mContext).saveMemberInfo(jsonObject);

                            Shop.getInstance(mContext).saveShop(jsonObject);

                        }
                    }

                    UMengUtils.bindUMengPush(mContext);

                    // RESULT_OK tells whichever activity started the login that the member is now
                    // signed in.
                    setResult(Activity.RESULT_OK);

                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                    // finish() only asks for the activity to close, so the preference writes below
                    // still run in this callback.
                    finish();

                    // When caoni is 1, cwqonw is set to 3. Otherwise cwqonw is set to 1 unless it
                    // already holds 1.
                    if (Pref.getString("caoni",mContext).equals("1")){
                        Pref.saveString("cwqonw","3",mContext);
                    }else {
                        if (!Pref.getString("cwqonw",mContext).equals("1")){
                            Pref.saveString("cwqonw","1",mContext);
                        }
                    }


                }

                @Override
                public void onFailure(Object obj1, Object obj2)
                {
                    progressDialog.dismiss();
                    // The server's message field becomes the dialog body. If there is no error
                    // object, the dialog gets a null message under the login-failed title.
                    String message = ((obj2 != null) ? ((JSONObject) obj2).optString("message") : null);
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_login_failed), message);
                }
            });
        }
    };

    /**
     * No intent parameters are read, so the form depends only on the stored Member data.
     */
    @Override
    protected void bindParam(Bundle savedInstanceState)
    {

    }

}
