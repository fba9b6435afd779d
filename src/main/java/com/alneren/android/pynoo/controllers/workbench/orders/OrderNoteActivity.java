/*
 * Lets the user edit the note on one order and send it to the server. bindParam takes the existing
 * note and the order id from the launching extras. onCreate looks up the text field and prefills
 * it. The submit menu item checks the text, posts it with editOrderRemark and closes the screen
 * with a result code once the server accepts it. fillNote only shows a note if buyerMemo was
 * already set when onCreate reaches it.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

public class OrderNoteActivity extends YCBaseFragmentActivity {
    private EditText noteEditText;

    /**
     * Both default to empty, so a launch without extras leaves the field blank and compares
     * against an empty note.
     */
    private String buyerMemo = "";
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_note);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_order_note));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
        fillNote();
    }

    private void setTranslucentStatusBar() {
        // The note field must be found here before fillNote runs, because fillNote and submitNote
        // both read noteEditText.
        noteEditText = (EditText) findViewById(R.id.etOrderNote);
    }

    private void fillNote() {
        if (!buyerMemo.equals("")) {
            noteEditText.setText(buyerMemo);
            // Puts the cursor after the last character, so typing continues the existing note.
            Selection.setSelection(noteEditText.getText(),noteEditText.getText().length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tvSubmitForOrderNote) {
            submitNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitNote() {
        // Blank or whitespace-only input shows a toast and sends nothing.
        if (noteEditText.getText().toString().trim().equals("")) {
            SystemUtil.showToast(mContext, "请输入备注信息");
            return;
        }
        // Unchanged text closes the screen with no request and no result code. The check uses the
        // untrimmed text while the request sends the trimmed text, so with a note of "abc", typing
        // "abc " still posts "abc".
        if (noteEditText.getText().toString().equals(buyerMemo)) {
            OrderNoteActivity.this.finish();
            return;
        }
        SystemUtil.hideKeyboard(mContext);
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiOrderRequest.editOrderRemark(mContext, orderId, noteEditText.getText().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object result) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Intent data = new Intent();
                // Code 1041 with an empty intent tells the caller the note was saved; the new text
                // itself is not passed back.
                setResult(1041, data);
                OrderNoteActivity.this.finish();
            }

            @Override
            public void onFailure(Object tag, Object errorArray) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On failure the screen stays open for another try. Result 1 is set and the
                // server's message field is shown, or null when no error object came back.
                OrderNoteActivity.this.setResult(1);
                String message = null;
                if (errorArray != null) {
                    message = ((JSONObject) errorArray).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    @Override
    protected void bindParam(Bundle extras) {
        // A missing key keeps the empty default for that field.
        if(extras!=null) {
            if(extras.containsKey("BuyerMemo")) {
                buyerMemo = extras.getString("BuyerMemo");
            }

            if(extras.containsKey("id")) {
                orderId = extras.getString("id");
            }
        }
    }
}
