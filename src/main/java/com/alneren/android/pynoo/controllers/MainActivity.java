/*
 * Chooses the first screen on every start. It finishes itself on every branch except while waiting
 * for LoginActivity.
 */
package com.alneren.android.pynoo.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.custommodule.ViewPageActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.Pref;

/**
 * The launcher. The first start shows the guide (which comes back here, or goes to the main tabs when
 * told to log in automatically); a saved auto-login member goes straight on to the main tabs;
 * otherwise LoginActivity opens, and its RESULT_OK leads on to the main tabs.
 */
public class MainActivity extends YCBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Member member = Member.getInstance(mContext);
        // Both the saved flag and a non-empty session id are needed; the value also goes to the
        // guide as its "autoLogin" extra.
        boolean autoLogin = member.isAutoLogin(mContext) && !member.sessionId.equals("");

        if (!Pref.getBoolean("guide.shown", false, mContext)) {
            // 首次启动: 引导页
            Pref.saveBoolean("guide.shown", true, mContext);
            Intent intent = new Intent(mContext, ViewPageActivity.class);
            intent.putExtra("autoLogin", autoLogin);
            startActivity(intent);
            finish();
        } else if (autoLogin) {
            startActivity(new Intent(mContext, MainTabActivity.class));
            finish();
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), LoginActivity.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.REQUEST_CODE) {
            // 登录成功进入主页; 未登录而返回则退出
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(mContext, MainTabActivity.class));
            }
            // Runs for every login result, so this screen never stays open after LoginActivity
            // returns.
            finish();
        }
    }

    @Override
    protected void bindParam(Bundle params) {

    }
}
