/*
 * Dialog that collects a withdrawal password and passes it to a LeaveMyDialogListener. The
 * accounts object and index given to the constructor go back unchanged with the typed text when
 * Enter is pressed on a non-empty field. The dialog never closes itself in this code; the listener
 * receives the dialog so that it can dismiss it.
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

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.models.Accounts;
import com.alneren.android.pynoo.utils.SystemUtil;

public class InputPassDialog extends Dialog {

    private Context context;
    private EditText passInput;
    private int index = 0;
    private LeaveMyDialogListener listener;
    private Accounts accounts;

    /**
     * context must be an Activity, because onCreate casts it to read the display width.
     */
    public InputPassDialog(Context context, Accounts accounts, int index, LeaveMyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.accounts = accounts;
        this.index = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_dialog_input_pass);
        passInput = (EditText) findViewById(R.id.etPassForPassDialog);
        passInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter acts, so one press calls back once, and Enter is
                // consumed whether or not text was typed.
                if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (passInput.getText().length() > 0) {
                        //隐藏键盘
                        SystemUtil.hideKeyboardNumber(context, passInput);
                        listener.callback(InputPassDialog.this, accounts ,index , passInput.getText().toString());
                    } else {
                        SystemUtil.showToast(context, R.string.toast_input_cash_password);
                    }
                    return true;
                }
                return false;
            }
        });
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog width is 80 percent of the display, e.g. 864 pixels on a screen 1080 pixels
        // wide.
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
        // Requests that the keyboard open together with the dialog, so the password can be typed
        // straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) passInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passInput, 0);
    }

    public interface LeaveMyDialogListener {
        public void callback(Dialog dialog, Accounts accounts, int index, String pass);
    }
}
