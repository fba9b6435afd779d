// Stand-in for the camera scanner com.google.zxing.CaptureActivity (not part of the served zxing
// core library). This machine has no camera, so the code to "scan" is typed in; confirming returns
// it to the caller with RESULT_OK under the extra "RESULT", leaving returns RESULT_CANCELED.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView hint = new TextView(this);
        hint.setText("没有可用的相机，请输入条码内容");
        layout.addView(hint);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        layout.addView(input);

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("RESULT", text));
                }
                finish();
            }
        });
        layout.addView(confirm);

        setContentView(layout);
    }
}
