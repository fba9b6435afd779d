package com.alneren.android.pynoo.controllers.usercenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Member;

/**
 * 我的二维码：显示 UserCenterMainFragment 取到的推广二维码图片（"qrCodeUrl"）和当前用户名。
 */
public class MineQrCodeActivity extends YCBaseFragmentActivity {

    private String qrCodeUrl = "";

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("qrCodeUrl")) {
            qrCodeUrl = params.getString("qrCodeUrl");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_qr_code);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_mine_qr_code));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView nameView = (TextView) findViewById(R.id.tvNameForMineQrCode);
        nameView.setText(Member.getInstance(mContext).username);
        ImageView qrCodeView = (ImageView) findViewById(R.id.ivQrCodeForMineQrCode);
        ImageLoader.getInstance().displayImage(qrCodeUrl, qrCodeView);
    }
}
