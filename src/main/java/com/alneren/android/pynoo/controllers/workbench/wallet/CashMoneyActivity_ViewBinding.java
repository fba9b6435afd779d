/*
 * Binds the five views that CashMoneyActivity reads into its package-visible fields by resource
 * id, and clears them again on unbind.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CashMoneyActivity_ViewBinding implements Unbinder{
    private CashMoneyActivity target;

    @UiThread
    public CashMoneyActivity_ViewBinding(CashMoneyActivity target){
        // The one-argument form looks the views up under the window's decor view.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public CashMoneyActivity_ViewBinding(CashMoneyActivity target,View source){
        this.target = target;
        // Each lookup fails, naming the quoted field in its message, when the view is missing or
        // is not of the given class.
        target.spinnerAccountNumber = Utils.findRequiredViewAsType(source,R.id.sprBankNameForCashMoney,"field 'spinnerAccountNumber'",Spinner.class);
        target.etMoney = Utils.findRequiredViewAsType(source,R.id.etMoneyForCashMoney,"field 'etMoney'",EditText.class);
        target.tvNext = Utils.findRequiredViewAsType(source,R.id.tvNextForCashMoney,"field 'tvNext'",TextView.class);
        target.relativeLayoutSuccess = Utils.findRequiredViewAsType(source,R.id.rlPromptForWorkBenchToolWalletWithdrawalVerifyPWD,"field 'relativeLayoutSuccess'",RelativeLayout.class);
        target.tv_price_contexts = Utils.findRequiredViewAsType(source,R.id.tv_price_contexts,"field 'tv_price_contexts'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        CashMoneyActivity target = this.target;
        // A second unbind throws because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerAccountNumber = null;
        target.etMoney = null;
        target.tvNext = null;
        target.relativeLayoutSuccess = null;
        target.tv_price_contexts = null;
    }
}
