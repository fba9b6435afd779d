/*
 * Robolectric tests for the wallet's balance and money screens. They cover both wallet routes,
 * choosing a withdrawal account, entering an amount, the fee and password dialogs, listing and
 * deleting accounts, topping up, the trade list and changing the withdrawal password. Each test
 * queues canned replies with reply or replyFailure before the action that sends the request. It
 * then waits with waitUntil for the asynchronous response, and checks either the views and started
 * intents or the raw requests returned by lastRequest. enterPassword submits the password dialogs
 * with an Enter key instead of a button.
 */
package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.wallet.AccountManageActivity;
import com.alneren.android.pynoo.controllers.workbench.wallet.CashMoneyActivity;
import com.alneren.android.pynoo.controllers.workbench.wallet.WithdrawalInputAmountActivity;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WalletTest extends BackendTest {

    /**
     * Alipay is bound but the bank card is not, which drives the first test's refusal of a bank
     * withdrawal. The available balance, "100.00", is what the tests wait for.
     */
    private static final String WALLET = "{\"advance\":\"100.00\",\"advance_freeze\":\"5.00\",\"batch_freeze\":\"20.00\","
            + "\"ailpay_binding\":\"1\",\"bank_binding\":\"0\",\"advance_pwd\":\"1\",\"protection_pwd\":\"1\","
            + "\"isset_open_bank\":\"1\",\"mobile\":\"13800000000\"}";

    /**
     * Returns the last request containing path, or null when none did. Tests use null to show that
     * nothing was sent.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    @Test
    public void walletShowsBalanceAndWithdrawsOnlyToABoundAccount() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        Activity wallet = Routes.open("pynoo://wallet");
        TextView available = (TextView) wallet.findViewById(R.id.tvAvailableForWorkBenchToolWalletMain);
        waitUntil(() -> "100.00".equals(available.getText().toString()));
        assertEquals("已绑定", ((TextView) wallet.findViewById(R.id.tvAlipayStatusForWorkBenchToolWalletMain)).getText().toString());

        wallet.findViewById(R.id.linearWithdrawalByBankCardForWorkBenchToolWalletMain).performClick();
        // With bank_binding set to "0", the bank card withdrawal starts no screen and only shows a
        // toast.
        assertNull(Shadows.shadowOf(wallet).getNextStartedActivity());
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());

        wallet.findViewById(R.id.linearWithdrawalByAlipayForWorkBenchToolWalletMain).performClick();
        Intent next = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithdrawalInputAmountActivity.class.getName(), next.getComponent().getClassName());
        // The Alipay row starts the amount screen and tells it the channel through the "type"
        // extra.
        assertEquals("alipay", next.getStringExtra("type"));
    }

    @Test
    public void newWalletPassesTheBalanceToWithdrawalAndOpensAccounts() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        Activity wallet = Routes.open("pynoo://walletnew");
        TextView available = (TextView) wallet.findViewById(R.id.tvAvailableForWorkBenchToolWalletMain);
        waitUntil(() -> "100.00".equals(available.getText().toString()));
        wallet.findViewById(R.id.tvCashDoForWorkBenchToolWalletMain).performClick();
        Intent next = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals(CashMoneyActivity.class.getName(), next.getComponent().getClassName());
        // On the walletnew route, the balance shown is passed to CashMoneyActivity as the "money"
        // string extra.
        assertEquals("100.00", next.getStringExtra("money"));
        wallet.findViewById(R.id.tvCashManageForWorkBenchToolWalletMain).performClick();
        assertEquals(AccountManageActivity.class.getName(), Shadows.shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newWalletWithdrawsToTheChosenOfTwoAccounts() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        // One Alipay account (type "1") and one bank account (type "2"). The bank account's label
        // is checked and then chosen.
        reply("ApiMember/advanceAccounts", "{\"accounts\":[{\"type\":\"1\",\"account_id\":\"a@b.cn\"},"
                + "{\"type\":\"2\",\"account_id\":\"6222001234\",\"bank_name\":\"工商银行\"}]}");
        reply("ApiRecharge/checkAdvancePoundage", "{\"poundage\":\"0\"}");
        reply("ApiRecharge/doAdvance_v2", "null");
        Activity wallet = Routes.open("pynoo://walletnew");
        TextView available = (TextView) wallet.findViewById(R.id.tvAvailableForWorkBenchToolWalletMain);
        waitUntil(() -> "100.00".equals(available.getText().toString()));
        wallet.findViewById(R.id.tvCashDoForWorkBenchToolWalletMain).performClick();
        Intent toCash = Shadows.shadowOf(wallet).getNextStartedActivity();
        // Built from the intent the wallet started, so the screen receives the "money" extra.
        CashMoneyActivity cash = Robolectric.buildActivity(CashMoneyActivity.class, toCash).setup().get();
        Spinner accounts = (Spinner) cash.findViewById(R.id.sprBankNameForCashMoney);
        waitUntil(() -> accounts.getAdapter() != null);
        assertEquals(2, accounts.getAdapter().getCount());
        // The bank row's label is the bank name followed by the last four digits of its account
        // id: "6222001234" ends in 1234.
        assertEquals("工商银行(尾号1234)", accounts.getAdapter().getItem(1));

        // Choosing position 1 should make the withdrawal request carry the bank account's
        // "type":"2".
        accounts.setSelection(1);
        ((EditText) cash.findViewById(R.id.etMoneyForCashMoney)).setText("50");
        View prompt = cash.findViewById(R.id.rlPromptForWorkBenchToolWalletWithdrawalVerifyPWD);
        // The success prompt stays hidden until a withdrawal succeeds.
        assertFalse(prompt.isShown());
        assertShows(cash.findViewById(R.id.tvNextForCashMoney));
        cash.findViewById(R.id.tvNextForCashMoney).performClick();
        // The password dialog is matched by its input field, so an earlier dialog cannot satisfy
        // the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPassForCashInputDialog) != null);
        assertShows(ShadowDialog.getLatestDialog().findViewById(R.id.ivCancelForCashInputDialog));
        enterPassword(ShadowDialog.getLatestDialog(), R.id.etPassForCashInputDialog, "123456");
        waitUntil(() -> lastRequest("doAdvance_v2") != null);
        settle();
        // With the zero fee reply, no fee dialog is confirmed here; the password alone leads to
        // the withdrawal request.
        assertTrue(lastRequest("doAdvance_v2"), lastRequest("doAdvance_v2").contains("\"type\":\"2\""));

        // the success prompt covers the screen; a tap on it returns to the wallet, which reloads
        assertShows(prompt);
        // The prompt's height equals its parent's after the success, so it covers the whole
        // screen.
        assertEquals(((View) prompt.getParent()).getHeight(), prompt.getHeight());
        prompt.performClick();
        assertTrue(cash.isFinishing());
        // Counts wallet loads, so a reload shows as one more doViewAdvance_V2 request after the
        // result is delivered.
        java.util.function.Supplier<Long> loads = () -> server.requests().stream().filter(r -> r.contains("doViewAdvance_V2")).count();
        long before = loads.get();
        // The result is delivered with no data. The wallet then reloads its balance.
        Shadows.shadowOf(wallet).receiveResult(toCash, Shadows.shadowOf(cash).getResultCode(), null);
        waitUntil(() -> loads.get() > before);
    }

    private static void enterPassword(Dialog dialog, int inputId, String pass) {
        EditText input = (EditText) dialog.findViewById(inputId);
        input.setText(pass);
        // Only a key-down Enter is sent. The dialogs submit on it, so no button needs clicking.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void withdrawChecksTheBalanceAsksTheFeeAndSendsThePassword() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalInputAmountActivity.class);
        // The "bankcard" type ends up as "type":"2" in the withdrawal request checked below.
        intent.putExtra("type", "bankcard");
        WithdrawalInputAmountActivity screen = Robolectric.buildActivity(WithdrawalInputAmountActivity.class, intent).setup().get();
        TextView available = (TextView) screen.findViewById(R.id.tvAvailableForWithdrawalInputAmount);
        waitUntil(() -> "100.00".equals(available.getText().toString()));

        EditText money = (EditText) screen.findViewById(R.id.etMoneyForWithdrawalInputAmount);
        money.setText("150");
        screen.findViewById(R.id.tvNextForWithdrawalInputAmount).performClick();
        // 150 is more than the 100.00 available, so the amount is refused locally.
        assertEquals("输入金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        money.setText(".");
        screen.findViewById(R.id.tvNextForWithdrawalInputAmount).performClick();
        assertEquals("金额有误或超出可用余额", ShadowToast.getTextOfLatestToast());
        // A lone "." is not a valid amount. Neither refusal asks the server for a fee.
        assertNull(lastRequest("checkAdvancePoundage"));

        // A non-zero fee makes the screen show a fee dialog, which must be confirmed before the
        // password dialog appears.
        reply("ApiRecharge/checkAdvancePoundage", "{\"poundage\":\"2.00\",\"poundage_msg\":\"手续费2元\"}");
        reply("ApiRecharge/doAdvance_v2", "null");
        money.setText("50");
        screen.findViewById(R.id.tvNextForWithdrawalInputAmount).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && lastRequest("checkAdvancePoundage") != null);
        // settle lets the fee reply finish so the dialog confirmed next is the fee dialog.
        settle();
        Views.confirmLatestDialog();
        enterPassword(ShadowDialog.getLatestDialog(), R.id.etPassForCashInputDialog, "123456");
        waitUntil(screen::isFinishing);
        // The test expects result 1062. The request carries the type, the amount as typed and the
        // password digest.
        assertEquals(1062, Shadows.shadowOf(screen).getResultCode());
        String sent = lastRequest("doAdvance_v2");
        assertTrue(sent, sent.contains("\"type\":\"2\"") && sent.contains("\"advance\":\"50\"")
                && sent.contains(UtilsMD5.Md5("123456")));
    }

    @Test
    public void accountsAreListedAndDeletedOnlyWithTheRightPassword() throws Exception {
        reply("ApiMember/advanceAccounts", "{\"accounts\":[{\"type\":\"1\",\"account_id\":\"a@b.cn\",\"real_name\":\"张三\"},"
                + "{\"type\":\"2\",\"account_id\":\"6222001234\",\"real_name\":\"张三\",\"bank_name\":\"工商银行\"}]}");
        AccountManageActivity screen = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lvAccountsForAccountManage);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The ListView has no row views until it is measured and laid out, so getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // With a wrong password, the check request is sent but the delete is never sent.
        replyFailure("ApiMember/checkAdvancePwd", "密码错误");
        list.getChildAt(1).findViewById(R.id.tvDeleteForAccountItem).performClick();
        enterPassword(ShadowDialog.getLatestDialog(), R.id.etPassForPassDialog, "000000");
        waitUntil(() -> lastRequest("checkAdvancePwd") != null);
        settle();
        assertNull(lastRequest("deleteBankAccount"));

        reply("ApiMember/checkAdvancePwd", "null");
        reply("ApiMember/deleteBankAccount", "null");
        list.getChildAt(1).findViewById(R.id.tvDeleteForAccountItem).performClick();
        enterPassword(ShadowDialog.getLatestDialog(), R.id.etPassForPassDialog, "123456");
        // After a successful password check, the row is removed from the list once the delete
        // succeeds.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The bank account's account_id is sent as "bank_id".
        assertTrue(lastRequest("deleteBankAccount").contains("\"bank_id\":\"6222001234\""));

        // A row opens its own edit screen; the buttons start the add flows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // After the delete, row 0 is the Alipay account, passed to its edit screen as the
        // serializable "account" extra.
        Intent edit = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("a@b.cn", ((com.alneren.android.pynoo.models.Accounts) edit.getSerializableExtra("account")).getAccount_id());
        screen.findViewById(R.id.tvAddBankForAccountManage).performClick();
        assertTrue(Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith("BankNumberQueryActivity"));
    }

    @Test
    public void topUpAsksForAnOrderAndThePaymentStandInAnswersUnpaid() throws Exception {
        // The reply gives an order number and a pay_url string for the payment step.
        reply("ApiRecharge/doRecharge", "[{\"out_trade_no\":\"T1\",\"pay_url\":\"out_trade_no=T1&total_fee=10\"}]");
        Activity topUp = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.wallet.TopUpActivity.class).setup().get();
        ((EditText) topUp.findViewById(R.id.etAmountForWorkBenchToolWalletTopUp)).setText("10");
        ((android.widget.RadioButton) topUp.findViewById(R.id.rbnTopUpByAlipayForWorkBenchToolWalletTopUp)).setChecked(true);
        assertShows(topUp.findViewById(R.id.rbnTopUpByAlipayForWorkBenchToolWalletTopUp));
        assertShows(topUp.findViewById(R.id.tvCommitForWorkBenchToolWalletTopUp));
        topUp.findViewById(R.id.tvCommitForWorkBenchToolWalletTopUp).performClick();
        waitUntil(topUp::isFinishing);
        // The screen finishes after the order request, with this toast shown. The request carries
        // the amount "10".
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(lastRequest("doRecharge").contains("10"));
    }

    @Test
    public void tradeDetailListsTheTrades() throws Exception {
        // One trade whose order_id, "W1", is shown in the row and passed on when the row is
        // tapped.
        reply("ApiMember/tradingList", "{\"items\":[{\"title\":\"提现\",\"money\":\"-50.00\",\"time\":\"1500000000\","
                + "\"order_id\":\"W1\",\"order_type\":\"1\",\"log_type\":\"1\"}]}");
        Activity trades = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.wallet.TradeDetailActivity.class).setup().get();
        com.marshalchen.ultimaterecyclerview.UltimateRecyclerView list =
                (com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) trades.findViewById(R.id.ultimate_recycler_view);
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 0);
        // Measure and layout make the RecyclerView create its row views so Views.text can read
        // them.
        list.mRecyclerView.measure(0, 0);
        list.mRecyclerView.layout(0, 0, 1080, 1920);
        String text = Views.text(list.mRecyclerView);
        assertTrue(text, text.contains("提现") && text.contains("-50.00") && text.contains("W1"));

        // a tap on the row opens the shop order that it came from
        View row = list.mRecyclerView.getChildAt(0).findViewById(R.id.linearForListItemTrade);
        assertShows(row);
        row.performClick();
        Intent order = Shadows.shadowOf(trades).getNextStartedActivity();
        assertEquals(com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity.class.getName(), order.getComponent().getClassName());
        // The row starts OrderListDetailActivity with the trade's order_id as the "id" extra.
        assertEquals("W1", order.getStringExtra("id"));
    }

    @Test
    public void changingThePasswordNeedsTwoEqualEntriesOfSixCharacters() throws Exception {
        Activity modify = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.wallet.ModifyWithdrawPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.etCodeForWorkBenchToolWalletWithdrawalPWDModify)).setText("111111");
        ((EditText) modify.findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDModify)).setText("222222");
        ((EditText) modify.findViewById(R.id.etConfirmPWDForWorkBenchToolWalletWithdrawalPWDModify)).setText("333333");
        // The new password and its confirmation differ, so no request is sent. settle runs any
        // queued work before asserting that nothing went out.
        modify.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDModify).performClick();
        settle();
        assertNull(lastRequest("doEditAdvancePwd_V2"));

        // Only the confirmation changes, to match the new password. The other two fields keep
        // their values.
        reply("ApiMember/doEditAdvancePwd_V2", "null");
        ((EditText) modify.findViewById(R.id.etConfirmPWDForWorkBenchToolWalletWithdrawalPWDModify)).setText("222222");
        modify.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDModify).performClick();
        waitUntil(() -> lastRequest("doEditAdvancePwd_V2") != null);
        settle();
        // The request carries the UtilsMD5.Md5 digest of the new password.
        assertTrue(lastRequest("doEditAdvancePwd_V2").contains(UtilsMD5.Md5("222222")));
    }
}
