/*
 * Lets a signed-in user change their login password from three text fields, each with an icon that
 * clears it. Tapping commit checks that all fields are filled and that the new password matches
 * the confirmation. It then MD5-hashes the old and new passwords and sends them through
 * ApiUserCenter.loginPasswordUpdate while a progress dialog shows. On success the plain new
 * password is saved to Member and the screen closes. On failure the server's message is shown. The
 * commit button stays disabled from the tap until validation or the request fails, so at most one
 * request is in flight.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONObject;

public class ModifyUserPassActivity extends YCBaseFragmentActivity

{

    private TextView oldPassField;

    private TextView newPassField;

    private TextView confirmPassField;

    private TextView commitButton;

    /**
     * Set to this in onCreate; both request callbacks require it to be non-null before they
     * dismiss the progress dialog.
     */
    private Activity activity;

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_user_pass);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_modify_user_pass));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        activity = this;

        // This call looks up the form views and attaches all listeners, so it must come after
        // setContentView; before that findViewById has no inflated layout to search.
        setTranslucentStatusBar();
    }

    /**
     * Despite its name, this method binds the three password fields, their clear icons and the
     * commit button, and wires their click listeners.
     */
    private void setTranslucentStatusBar() {

        oldPassField = (TextView) findViewById(R.id.etCodeForUserCentre);
        ImageView clearOldPass = (ImageView) findViewById(R.id.ivClearCodeForUserCentre);
        clearOldPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                oldPassField.setText("");
                SystemUtil.hideKeyboard(mContext);
            }
        });

        newPassField = (TextView) findViewById(R.id.etPWDForUserCentre);
        ImageView clearNewPass = (ImageView) findViewById(R.id.ivClearUserCentre);
        clearNewPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                newPassField.setText("");
                SystemUtil.hideKeyboard(mContext);
            }
        });

        confirmPassField = (TextView) findViewById(R.id.etConfirmPWDForUserCentre);
        ImageView clearConfirmPass = (ImageView) findViewById(R.id.ivClearConfirmPWDUserCentre);
        clearConfirmPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                SystemUtil.hideKeyboard(mContext);
                confirmPassField.setText("");
            }
        });

        commitButton = (TextView) findViewById(R.id.tvCommitForUserCentre);
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Disabling first blocks a second tap from starting a parallel request. Every path
                // in submitPasswordUpdate that does not finish the activity turns the button back
                // on.
                commitButton.setEnabled(false);
                submitPasswordUpdate();
            }
        });

    }

    private void submitPasswordUpdate() {

        // If any one field is empty, no request is sent and the same toast is shown.
        if (oldPassField.getText().length() == 0 || newPassField.getText().length() == 0 || confirmPassField.getText().length() == 0) {

            SystemUtil.showToast(mContext, getString(R.string.toast_old_pass_null));
            commitButton.setEnabled(true);
            return;
        }

        // Exact, case-sensitive comparison: "abc" against "abc " fails and the user must fix the
        // confirmation.
        if (!newPassField.getText().toString().equals(confirmPassField.getText().toString())) {

            SystemUtil.showToast(mContext, getString(R.string.toast_two_pass_not_same));
            commitButton.setEnabled(true);
            return;

        }

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        // Only the hashes leave the device; the plain new password is read from the field again
        // after success.
        String oldPass = UtilsMD5.Md5(oldPassField.getText().toString());
        String newPass = UtilsMD5.Md5(newPassField.getText().toString());

        ApiUserCenter.loginPasswordUpdate(mContext, oldPass, newPass, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object code, Object obj) {

                // Dismiss only if the dialog is still showing.
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {

                    progressDialog.dismiss();
                }

                // The unhashed text of the new-password field is stored as the saved password for
                // the current username.
                Member.getInstance(mContext).savePassW(Member.getInstance(mContext).username, newPassField.getText().toString());
                SystemUtil.showToast(mContext, R.string.text_modify_pass_success);
                ModifyUserPassActivity.this.finish();

            }

            @Override
            public void onFailure(Object code, Object obj) {

                if (progressDialog != null && progressDialog.isShowing() && activity != null) {

                    progressDialog.dismiss();
                }

                // errorMes stays null when the failure carries no object. A JSONObject without
                // "message" gives an empty string from optString.
                String errorMes = null;
                if (obj != null) {

                    JSONObject errorJson = (JSONObject) obj;
                    errorMes = errorJson.optString("message");
                }

                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMes);
                // Re-enabled so the user can correct the input and try again.
                commitButton.setEnabled(true);

            }
        });

    }

}
