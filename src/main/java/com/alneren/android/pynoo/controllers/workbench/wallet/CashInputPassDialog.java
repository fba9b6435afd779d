/*
 * Shows a withdrawal amount and a password field in a dialog 80% as wide as the screen, bringing
 * up the soft keyboard when it opens. Pressing Enter with a non-empty password hides the keyboard
 * and passes the dialog and the password to LeaveMyDialogListener, which decides what happens
 * next; this class calls dismiss only from its cancel icon.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * 提现输入密码框，edittext在虚拟键盘输入后按确定键回调到LeaveMyDialogListener
 */
public class CashInputPassDialog extends Dialog {

    private EditText passInput;
    public String money;
    private Context context;
    private LeaveMyDialogListener listener;

    /**
     * The context must be an Activity, because onCreate casts it to get the window manager; money
     * is shown after a ¥ sign as given.
     */
    public CashInputPassDialog(Context context, String money, LeaveMyDialogListener listener) {
        super(context);
        this.context = context;
        this.money = money;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_dialog_cash_input_pass);

        //显示的提现金额
        TextView moneyTextView = (TextView) findViewById(R.id.tvMoneyForCashInputDialog);
        moneyTextView.setText("¥" + money);

        //输入密码框
        passInput = (EditText) findViewById(R.id.etPassForCashInputDialog);
        passInput.setOnKeyListener(new View.OnKeyListener() {//输入完解除后强制关闭软键盘
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down is acted on and consumed, so one press fires the callback
                // once, and an empty field shows a toast instead. Other keys return false and
                // reach the EditText as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (passInput.getText().length() > 0) {
                        SystemUtil.hideKeyboardNumber(context, passInput);
                        listener.callback(CashInputPassDialog.this, passInput.getText().toString());
                    } else {
                        SystemUtil.showToast(context, R.string.toast_input_cash_password);
                    }
                    return true;
                }
                return false;
            }
        });

        //关闭提现对话框
        ImageView cancleButton = (ImageView) findViewById(R.id.ivCancelForCashInputDialog);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        /**
         * 获取窗口的宽高
         */
        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080-pixel-wide display gives a dialog width of 864; the int cast drops
        // any fraction.
        lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);

        /**
         * 设置窗口软键盘自动拉出来
         */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) passInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passInput, 0);


    }

    public interface LeaveMyDialogListener {
        public void callback(Dialog dialog, String pass);
    }

}
