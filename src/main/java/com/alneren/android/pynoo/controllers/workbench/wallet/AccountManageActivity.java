/*
 * Keeps the withdrawal accounts in one shared list that the ListView adapter reads and that
 * refreshList redraws. loadAccounts replaces that list from the server. The add and edit screens
 * are started with request code 1099, and a 1099 result triggers a reload. Deletion goes through a
 * password check first, then calls the endpoint for the account's type and removes the row locally
 * without reloading. An account whose type is "2" is treated as a bank account everywhere, and any
 * other type as Alipay.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Accounts;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.alneren.android.pynoo.utils.UtilsMD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现账户管理：列出支付宝和银行卡账户，可添加、编辑，输入提现密码后删除。
 */
public class AccountManageActivity extends YCBaseFragmentActivity {

    private ListView accountListView;
    private TextView emptyView;
    /**
     * Shared by the adapter, the click handlers and the loaders; ListView positions index straight
     * into it.
     */
    private List<Accounts> accounts = new ArrayList<>();
    private AccountAdapter adapter;

    /**
     * No extras are read.
     */
    @Override
    protected void bindParam(Bundle params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_account_manage));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        accountListView = (ListView) findViewById(R.id.lvAccountsForAccountManage);
        emptyView = (TextView) findViewById(R.id.tvEmptyForAccountManage);
        adapter = new AccountAdapter();
        accountListView.setAdapter(adapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 编辑账户：支付宝和银行卡各有各的编辑页
                Accounts account = accounts.get(position);
                // Type "2" opens the bank editor and any other type the Alipay editor; the account
                // goes along as the "account" extra.
                Intent intent = new Intent(mContext, account.getType().equals("2")
                        ? AddBankAccountActivity.class : AddAlipayAccountActivity.class);
                intent.putExtra("account", account);
                // Request code 1099; onActivityResult looks only at the result code.
                startActivityForResult(intent, 1099);
            }
        });
        findViewById(R.id.tvAddAlipayForAccountManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding an Alipay account uses the same 1099 round trip as editing.
                startActivityForResult(new Intent(mContext, AddAlipayAccountActivity.class), 1099);
            }
        });
        // A bank card starts with the card number look-up; the bind screen at the end comes back
        // here with CLEAR_TOP, which builds this screen anew and so reloads the list.
        findViewById(R.id.tvAddBankForAccountManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BankNumberQueryActivity.class));
            }
        });
        // Initial load.
        loadAccounts();
    }

    /**
     * Fetches all accounts in one request, with a progress dialog every time; there is no paging.
     */
    private void loadAccounts() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.advanceAccounts(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(AccountManageActivity.this, progressDialog);
                // Cleared only on success, so a failed reload keeps the old rows.
                accounts.clear();
                // A response that is not a JSONObject or lacks "accounts" leaves the list empty,
                // and refreshList then shows the empty text.
                JSONArray array = responseData instanceof JSONObject ? ((JSONObject) responseData).optJSONArray("accounts") : null;
                if (array != null) {
                    List<Accounts> list = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<Accounts>>() {
                    }.getType());
                    accounts.addAll(list);
                }
                refreshList();
            }

            @Override
            public void onFailure(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(AccountManageActivity.this, progressDialog);
                showFailure(getString(R.string.error_get_message_failed), responseData);
            }
        });
    }

    private void refreshList() {
        // The empty text is visible exactly when no account is held.
        emptyView.setVisibility(accounts.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void showFailure(String title, Object responseData) {
        // Shows the server's "message", if any, under the given title.
        String msg = responseData != null ? ((JSONObject) responseData).optString("message") : null;
        SystemUtil.showMtrlDialog(mContext, title, msg);
    }

    /**
     * 删除前先输入提现密码，密码正确后按账户类型删除。
     */
    private void askPasswordAndDelete(int index) {
        // The dialog hands the chosen account back to the callback, which checks the password
        // before any delete is sent.
        InputPassDialog dialog = new InputPassDialog(mContext, accounts.get(index), index, new InputPassDialog.LeaveMyDialogListener() {
            @Override
            public void callback(final Dialog dialog, final Accounts account, int index, String pass) {
                final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
                // The entered password is hashed with UtilsMD5.Md5 before it is sent.
                APIMemberRequest.checkAdvancePwd(mContext, UtilsMD5.Md5(pass), new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object requestData, Object responseData) {
                        SystemUtil.dismissDialog(AccountManageActivity.this, progress);
                        // The input dialog closes only after a correct password; on failure it
                        // stays open behind the error dialog for another try.
                        dialog.dismiss();
                        deleteAccount(account);
                    }

                    @Override
                    public void onFailure(Object requestData, Object responseData) {
                        SystemUtil.dismissDialog(AccountManageActivity.this, progress);
                        showFailure(getString(R.string.error_cash_password), responseData);
                    }
                });
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Calls the bank or the Alipay delete endpoint by type; on success the list is updated
     * locally, with no reload from the server.
     */
    private void deleteAccount(final Accounts account) {
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ICHttpManager.HttpServiceRequestCallBack callBack = new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(AccountManageActivity.this, progress);
                // Removed by object rather than by index, using the instance taken from accounts
                // when the dialog opened.
                accounts.remove(account);
                refreshList();
                SystemUtil.showToast(mContext, R.string.toast_delete_account_success);
            }

            @Override
            public void onFailure(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(AccountManageActivity.this, progress);
                showFailure(getString(R.string.error_delete_account), responseData);
            }
        };
        if (account.getType().equals("2")) {
            APIMemberRequest.deleteBankAccount(mContext, account.getAccount_id(), callBack);
        } else {
            APIMemberRequest.deleteAlipayAccount(mContext, account.getAccount_id(), callBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add and edit screens answer 1099 after saving.
        if (resultCode == 1099) {
            loadAccounts();
        }
    }

    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is reused when the ListView hands one back; its views are looked up again on
            // each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_account_manage, parent, false);
            }
            Accounts account = accounts.get(position);
            TextView typeView = (TextView) convertView.findViewById(R.id.tvAccountTypeForAccountItem);
            TextView numberView = (TextView) convertView.findViewById(R.id.tvAccountNumberForAccountItem);
            TextView nameView = (TextView) convertView.findViewById(R.id.tvRealNameForAccountItem);
            // Bank rows show the bank name and the others a fixed Alipay label; the number line
            // shows account_id.
            typeView.setText(account.getType().equals("2") ? account.getBank_name() : getString(R.string.text_alipay));
            numberView.setText(account.getAccount_id());
            nameView.setText(account.getReal_name());
            // The delete listener is set again on each call, so a reused row deletes the account
            // at its current position.
            convertView.findViewById(R.id.tvDeleteForAccountItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askPasswordAndDelete(position);
                }
            });
            return convertView;
        }
    }
}
