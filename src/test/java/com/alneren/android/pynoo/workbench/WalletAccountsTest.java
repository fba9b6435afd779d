/*
 * Robolectric tests for the wallet's account screens. They cover setting the withdrawal password
 * and security answer, showing and changing Alipay and bank card bindings, the bank card lookup,
 * the account list's edit screen, recovering a forgotten password, and the shared trade income
 * list. Each test registers canned server replies through reply and replyFailure before the action
 * that sends the request. It then opens or builds a screen, waits with waitUntil for the
 * asynchronous response, and follows each started screen with next. Outgoing requests are checked
 * as raw strings through lastRequest. Child results are passed back by hand with back, because
 * Robolectric does not deliver them on its own.
 */
package com.alneren.android.pynoo.workbench;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.wallet.AddAlipayAccountActivity;
import com.alneren.android.pynoo.controllers.workbench.wallet.BankNumberQueryActivity;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WalletAccountsTest extends BackendTest {

    /**
     * Every binding and password flag is "1", so the wallet opens without a detour. Tests that
     * need a detour replace one field with "0" using String.replace, which needs this exact
     * spelling, quotes included.
     */
    private static final String WALLET = "{\"advance\":\"100.00\",\"ailpay_binding\":\"1\",\"bank_binding\":\"1\","
            + "\"advance_pwd\":\"1\",\"protection_pwd\":\"1\",\"isset_open_bank\":\"1\",\"mobile\":\"13800000000\"}";

    /**
     * Returns the last request containing path, in the order server.requests() yields them, so a
     * retried call reports its latest attempt. It returns null when no request matched, which
     * tests use to show that nothing was sent.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /** Builds the screen that the given one started last, from the intent it started. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from, String simpleName) throws Exception {
        // Peek first, so the assertion message is the actual class name when the wrong screen was
        // started.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().endsWith("." + simpleName));
        // Consume the start so the next call sees the screen started after this one and not the
        // same intent again.
        Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen is built with the started intent so its extras arrive. setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // receiveResult uses the child's starting intent to find the parent's matching request,
        // then calls the parent's onActivityResult with the child's result code and data. Call it
        // only after the child has set its result, usually once it is finishing.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    private static void pick(Activity screen, int spinnerId, int position) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        spinner.setSelection(position);
        // setSelection alone reports the selection on a later layout pass. Calling the listener
        // directly makes the screen react before the next step runs.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void walletWithoutPasswordAsksForItWithASecurityQuestion() throws Exception {
        // With advance_pwd set to "0", the wallet sends the user to SetWithdrawActivity instead of
        // showing its own content.
        reply("ApiMember/doViewAdvance_V2", WALLET.replace("\"advance_pwd\":\"1\"", "\"advance_pwd\":\"0\""));
        Activity wallet = Routes.open("pynoo://wallet");
        waitUntil(() -> Shadows.shadowOf(wallet).peekNextStartedActivity() != null);
        Activity set = next(wallet, "SetWithdrawActivity");

        type(set, R.id.etPWDForWorkBenchToolWalletWithdrawalPWDSetAC, "123456");
        type(set, R.id.etConfirmPWDForWorkBenchToolWalletWithdrawalPWDSetAC, "123456");
        set.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDSetAC).performClick();
        // Both passwords are filled but no security question is picked, so the commit stops
        // locally with this toast.
        assertEquals(set.getString(R.string.toast_least_have_choice_answer), ShadowToast.getTextOfLatestToast());

        pick(set, R.id.Spinner02, 3);
        type(set, R.id.etAnswerTwoWithdrawalPWDSetAC, "movie");
        // The failed create must leave the screen open. The test observes this as result code 1
        // while the screen is not finishing.
        replyFailure("ApiMember/doCreateAdvancePwd_V2", "busy");
        set.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDSetAC).performClick();
        waitUntil(() -> Shadows.shadowOf(set).getResultCode() == 1);
        assertFalse(set.isFinishing());

        // A reply of "null" counts as success here, for this and the other endpoints below.
        reply("ApiMember/doCreateAdvancePwd_V2", "null");
        set.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDSetAC).performClick();
        waitUntil(set::isFinishing);
        String sent = lastRequest("doCreateAdvancePwd_V2");
        // The request must carry the UtilsMD5.Md5 digests of both the password and the answer.
        assertTrue(sent, sent.contains(UtilsMD5.Md5("123456")) && sent.contains(UtilsMD5.Md5("movie")));
    }

    @Test
    public void walletWithoutSecurityQuestionsAsksForAnAnswer() throws Exception {
        // With protection_pwd set to "0", the wallet starts SetCashPassAnswerActivity to collect a
        // security answer.
        reply("ApiMember/doViewAdvance_V2", WALLET.replace("\"protection_pwd\":\"1\"", "\"protection_pwd\":\"0\""));
        Activity wallet = Routes.open("pynoo://wallet");
        waitUntil(() -> Shadows.shadowOf(wallet).peekNextStartedActivity() != null);
        Activity answer = next(wallet, "SetCashPassAnswerActivity");
        type(answer, R.id.edCashPassForWorkBenchToolWalletSetPassAnswer, "123456");
        pick(answer, R.id.Spinner01ForWorkBenchToolWalletSetPassAnswer, 1);
        answer.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalSetPassAnswer).performClick();
        // The password and question are set but the answer is empty, which is rejected before any
        // request.
        assertEquals(answer.getString(R.string.toast_least_input_amswer), ShadowToast.getTextOfLatestToast());

        // The reply is registered before the answer is typed and the commit is clicked, so the
        // request finds it.
        reply("ApiMember/setProtectionQa", "null");
        type(answer, R.id.etAnswerOneWithdrawalSetPassAnswer, "granny");
        answer.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalSetPassAnswer).performClick();
        waitUntil(answer::isFinishing);
        assertTrue(lastRequest("setProtectionQa").contains(UtilsMD5.Md5("granny")));
    }

    @Test
    public void alipayIsShownMaskedAndChangedAfterThePasswordIsVerified() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        reply("ApiMember/getAilpay", "[{\"ailpay_id\":\"abcdef@x.cn\",\"name\":\"Zhang\"}]");
        Activity wallet = Routes.open("pynoo://wallet");
        wallet.findViewById(R.id.tvBindByAlipayForWorkBenchToolWalletMain).performClick();
        Activity info = next(wallet, "BindAlipayInfoActivity");
        TextView code = (TextView) info.findViewById(R.id.tvAccountCodeForWorkBenchToolWalletBindAlipayInfo);
        waitUntil(() -> "abc***@x.cn".equals(code.getText().toString()));

        info.findViewById(R.id.tvModifyForWorkBenchToolWalletBindAlipayInfo).performClick();
        Activity verify = next(info, "VerifyActivity");
        type(verify, R.id.etPWDForWorkBenchToolWalletWithdrawalPWDVerify, "000000");
        replyFailure("ApiMember/checkAdvancePwd", "wrong");
        verify.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDVerify).performClick();
        // A wrong password sets result code 1 and keeps the verify screen open for another try.
        waitUntil(() -> Shadows.shadowOf(verify).getResultCode() == 1);
        assertFalse(verify.isFinishing());
        reply("ApiMember/checkAdvancePwd", "null");
        verify.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDVerify).performClick();
        waitUntil(verify::isFinishing);
        // Only after the result is handed back does the info screen start the modify screen, so
        // back must come before next.
        back(info, verify);

        // The modify screen gets the unmasked account and shows it pre-filled for editing.
        Activity modify = next(info, "BindModifyAlipayInfoActivity");
        EditText account = (EditText) modify.findViewById(R.id.etAccountCodeForWorkBenchToolWalletBindModifyAlipayInfo);
        assertEquals("abcdef@x.cn", account.getText().toString());
        account.setText("new@alipay.cn");
        reply("ApiMember/doAilpayBinding", "null");
        modify.findViewById(R.id.tvCommitForWorkBenchToolWalletBindModifyAlipayInfo).performClick();
        waitUntil(modify::isFinishing);
        // The test expects result code 1030 from a successful Alipay change, with the new account
        // in the binding request.
        assertEquals(1030, Shadows.shadowOf(modify).getResultCode());
        assertTrue(lastRequest("doAilpayBinding").contains("new@alipay.cn"));
    }

    @Test
    public void bankCardIsChangedWithACityFromThePickers() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        reply("ApiMember/getBankCard_V2", "{\"bank_name\":\"CCB\",\"bank_id\":\"6222001234567890\",\"name\":\"Zhang\","
                + "\"open_bank_name\":\"Main\",\"open_bank_city\":\"Xiamen\"}");
        Activity wallet = Routes.open("pynoo://wallet");
        wallet.findViewById(R.id.tvBindByBankCardForWorkBenchToolWalletMain).performClick();
        Activity info = next(wallet, "BindBankCardInfoActivity");
        TextView code = (TextView) info.findViewById(R.id.tvAccountCodeForWorkBenchToolWalletBindBankCardInfo);
        // The info screen shows only the last four digits of the card, "7890" of
        // "6222001234567890".
        waitUntil(() -> "7890".equals(code.getText().toString()));
        info.findViewById(R.id.tvModifyForWorkBenchToolWalletBindBankCardInfo).performClick();
        Activity verify = next(info, "VerifyActivity");
        // The password screen is skipped: the test delivers result 1029 with an empty intent
        // straight to the info screen, as a successful verify would.
        Shadows.shadowOf(info).receiveResult(verify.getIntent(), 1029, new Intent());

        // Registered before next, because the modify screen asks for the bank list as soon as it
        // is built. It waits until CCB, the card's current bank at position 1, is selected.
        reply("ApiPublic/getBankList", "[{\"bank_id\":\"1\",\"bank_name\":\"ICBC\"},{\"bank_id\":\"2\",\"bank_name\":\"CCB\"}]");
        Activity modify = next(info, "BindModifyBankCardInfoActivity");
        Spinner banks = (Spinner) modify.findViewById(R.id.sprBankNameForWorkBenchToolWalletBindModifyBankCardInfo);
        waitUntil(() -> banks.getAdapter() != null && banks.getSelectedItemPosition() == 1);

        // The city comes from the province and city pickers in bank-info mode.
        reply("ApiPublic/getProvList", "[{\"region_id\":\"16\",\"local_name\":\"Fujian\"}]");
        reply("ApiPublic/getCityByID", "[{\"region_id\":\"160\",\"local_name\":\"Fuzhou\"}]");
        // The city field opens the pickers on a touch down rather than on a click, so a raw
        // ACTION_DOWN event is dispatched.
        modify.findViewById(R.id.etCityForWorkBenchToolWalletBindModifyBankCardInfo)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity location = next(modify, "LocationActivity");
        ListView provinces = (ListView) location.findViewById(R.id.lvSchool);
        // The list holds two rows although the reply has one province, so the province is clicked
        // at position 1.
        waitUntil(() -> provinces.getAdapter().getCount() == 2);
        provinces.performItemClick(null, 1, 0);
        Activity city = next(location, "CityActivity");
        ListView cities = (ListView) city.findViewById(R.id.lvSchool);
        // The city list is loaded after the screen starts, so the adapter may still be null when
        // the wait begins.
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        cities.performItemClick(null, 0, 0);
        // Results must travel from the inside out: the province screen receives the city first,
        // and its own result then carries the city to the modify screen.
        back(location, city);
        back(modify, location);
        EditText cityInput = (EditText) modify.findViewById(R.id.etCityForWorkBenchToolWalletBindModifyBankCardInfo);
        assertEquals("Fuzhou", cityInput.getText().toString());

        // A four-digit card number fails the length check locally and shows this toast.
        type(modify, R.id.etAccountCodeForWorkBenchToolWalletBindModifyBankCardInfo, "1234");
        modify.findViewById(R.id.tvCommitForWorkBenchToolWalletBindModifyBankCardInfo).performClick();
        assertEquals(modify.getString(R.string.toast_input_bank_cart_bit_wrong), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.etAccountCodeForWorkBenchToolWalletBindModifyBankCardInfo, "6222009876543210");
        reply("ApiMember/doEditBankCard_V2", "null");
        modify.findViewById(R.id.tvCommitForWorkBenchToolWalletBindModifyBankCardInfo).performClick();
        waitUntil(modify::isFinishing);
        // The test expects result 1031. The request must carry the new number, the picked city and
        // the preselected bank.
        assertEquals(1031, Shadows.shadowOf(modify).getResultCode());
        String sent = lastRequest("doEditBankCard_V2");
        assertTrue(sent, sent.contains("6222009876543210") && sent.contains("Fuzhou") && sent.contains("CCB"));
    }

    @Test
    public void bankCardIsLookedUpThenBound() throws Exception {
        // Built directly instead of through the wallet. "12345" is too short, so the toast appears
        // and assertNull shows that no lookup request was sent.
        BankNumberQueryActivity query = Robolectric.buildActivity(BankNumberQueryActivity.class).setup().get();
        type(query, R.id.etBankNumberForBankNumberQuery, "12345");
        query.findViewById(R.id.tvCommitForBankNumberQuery).performClick();
        assertEquals(query.getString(R.string.toast_input_bank_cart_bit_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("checkBankAccount"));

        // The lookup reply supplies the bank name that the binding request later carries. Only the
        // city and branch are typed by hand.
        reply("ApiMember/checkBankAccount", "{\"bank_name\":\"CCB\",\"bank_pic\":\"\",\"real_name\":\"Zhang\"}");
        type(query, R.id.etBankNumberForBankNumberQuery, "6222001234567890");
        query.findViewById(R.id.tvCommitForBankNumberQuery).performClick();
        waitUntil(() -> Shadows.shadowOf(query).peekNextStartedActivity() != null);
        Activity bind = next(query, "BindBankCardAccountActivity");
        EditText number = (EditText) bind.findViewById(R.id.etBankNumberForBindBankCart);
        assertEquals("6222001234567890", number.getText().toString());
        // The checked number is passed on pre-filled and disabled, so it cannot be changed after
        // the lookup.
        assertFalse(number.isEnabled());

        type(bind, R.id.etOpenCityForBindBankCart, "Xiamen");
        type(bind, R.id.etOpenBankForBindBankCart, "Main");
        reply("ApiMember/doBankCardBinding_V2", "null");
        bind.findViewById(R.id.tvCommitForBindBankCart).performClick();
        waitUntil(() -> Shadows.shadowOf(bind).peekNextStartedActivity() != null);
        // A successful binding starts AccountManageActivity instead of returning a result.
        assertTrue(Shadows.shadowOf(bind).getNextStartedActivity().getComponent().getClassName().endsWith("AccountManageActivity"));
        String sent = lastRequest("doBankCardBinding_V2");
        assertTrue(sent, sent.contains("6222001234567890") && sent.contains("Xiamen") && sent.contains("CCB"));
    }

    @Test
    public void alipayAccountIsAddedUnderTheServersName() throws Exception {
        // The reply holds only a name, which the add screen copies into the real-name field once
        // it arrives.
        reply("ApiMember/getAilpay", "[{\"name\":\"Zhang\"}]");
        AddAlipayAccountActivity add = Robolectric.buildActivity(AddAlipayAccountActivity.class).setup().get();
        EditText name = (EditText) add.findViewById(R.id.etRealNameForAddAlipayAccount);
        waitUntil(() -> "Zhang".equals(name.getText().toString()));
        type(add, R.id.etAlipayAccountForAddAlipayAccount, "abc");
        add.findViewById(R.id.tvCommitForAddAlipayAccount).performClick();
        // "abc" is rejected by a length check before any binding request.
        assertEquals(add.getString(R.string.toast_account_length_wrong), ShadowToast.getTextOfLatestToast());

        reply("ApiMember/doAilpayBinding", "null");
        type(add, R.id.etAlipayAccountForAddAlipayAccount, "abc@x.cn");
        add.findViewById(R.id.tvCommitForAddAlipayAccount).performClick();
        waitUntil(add::isFinishing);
        // The test expects result 1099 from a successful add, with the typed account in the
        // binding request.
        assertEquals(1099, Shadows.shadowOf(add).getResultCode());
        assertTrue(lastRequest("doAilpayBinding").contains("abc@x.cn"));
    }

    /** Lists one ICBC card and taps its row, which opens AddBankAccountActivity; waits for its bank list request. */
    private Activity openBankCardEdit() throws Exception {
        // The caller must register a getBankList reply, success or failure, before calling,
        // because the edit screen requests the list as soon as it opens. The helper waits for that
        // request and then calls settle so its response is handled before the caller acts.
        reply("ApiMember/advanceAccounts", "{\"accounts\":[{\"type\":\"2\",\"account_id\":\"622200123456\",\"real_name\":\"Zhang\","
                + "\"bank_name\":\"ICBC\",\"open_bank_name\":\"Main\",\"open_bank_city\":\"Xiamen\"}]}");
        Activity manage = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.wallet.AccountManageActivity.class).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.lvAccountsForAccountManage);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Activity edit = next(manage, "AddBankAccountActivity");
        waitUntil(() -> lastRequest("getBankList") != null);
        settle();
        return edit;
    }

    @Test
    public void bankCardRowOpensItsEditScreenWhichSavesUnderItsBank() throws Exception {
        // ICBC, the listed card's bank, is second in the bank list, so saving only sends ICBC if
        // the edit screen selects the card's own bank.
        reply("ApiPublic/getBankList", "[{\"bank_id\":\"1\",\"bank_name\":\"CCB\"},{\"bank_id\":\"2\",\"bank_name\":\"ICBC\"}]");
        reply("ApiMember/doEditBankCard_V2", "null");
        Activity edit = openBankCardEdit();
        assertShows(edit.findViewById(R.id.tvCommitForAddBank));
        edit.findViewById(R.id.tvCommitForAddBank).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(1099, Shadows.shadowOf(edit).getResultCode());
        String sent = lastRequest("doEditBankCard_V2");
        // The account id, bank and city all come from the row that was tapped, since nothing is
        // typed on the edit screen.
        assertTrue(sent, sent.contains("ICBC") && sent.contains("622200123456") && sent.contains("Xiamen"));
    }

    @Test
    public void bankCardEditWithoutTheBankListAsksForItAgainOnCommit() throws Exception {
        // The first bank list request fails, so the edit screen has no list when commit is
        // clicked.
        replyFailure("ApiPublic/getBankList", "稍后再试");
        Activity edit = openBankCardEdit();
        // The request count before the click is the index of the first new request, so get(asked)
        // is the first call that the commit makes.
        int asked = server.requests().size();
        edit.findViewById(R.id.tvCommitForAddBank).performClick();
        waitUntil(() -> server.requests().size() > asked);
        settle();
        assertTrue(server.requests().get(asked).contains("getBankList"));
        // The commit only requests the list again and does not save the card.
        assertNull(lastRequest("doEditBankCard_V2"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndEndsOnTheSuccessScreen() throws Exception {
        // The question is returned in the code-check reply, and the verify code in the
        // answer-check reply. Each later request is checked for a value taken from the earlier
        // reply.
        reply("ApiMember/checkVerifyCodeByEditAdvancePwd", "[{\"question\":\"母亲的名字\"}]");
        reply("ApiMember/checkQaByEditAdvancePwd", "[{\"verify_code\":\"8888\"}]");
        Activity forget = Robolectric.buildActivity(com.alneren.android.pynoo.controllers.workbench.wallet.ForgetPasswordCashActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.etCodeForWorkBenchToolWalletWithdrawalPWDForget)).setText("1234");
        assertShows(forget.findViewById(R.id.tvGetCodeForWorkBenchToolWalletWithdrawalPWDForget));
        assertShows(forget.findViewById(R.id.ivClearCodeForWorkBenchToolWalletWithdrawalPWDForget));
        assertShows(forget.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDForget));
        forget.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDForget).performClick();
        waitUntil(() -> Shadows.shadowOf(forget).peekNextStartedActivity() != null);
        // The SMS code typed on the first screen is sent as entered, not hashed.
        assertTrue(lastRequest("checkVerifyCodeByEditAdvancePwd").contains("1234"));

        Activity answer = next(forget, "CheckPassAnswerActivity");
        ((EditText) answer.findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDCheckPassAnswer)).setText("王芳");
        assertShows(answer.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalCheckPassAnswer));
        answer.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalCheckPassAnswer).performClick();
        waitUntil(() -> Shadows.shadowOf(answer).peekNextStartedActivity() != null);
        // The answer request carries the question from the previous reply together with the digest
        // of the typed answer.
        assertTrue(lastRequest("checkQaByEditAdvancePwd"), lastRequest("checkQaByEditAdvancePwd").contains("母亲的名字")
                && lastRequest("checkQaByEditAdvancePwd").contains(UtilsMD5.Md5("王芳")));

        Activity reset = next(answer, "SetPassForCashActivity");
        ((EditText) reset.findViewById(R.id.etPWDOneForWorkBenchToolWalletWithdrawalPWDForgetSet)).setText("654321");
        ((EditText) reset.findViewById(R.id.etPWDTwoForWorkBenchToolWalletWithdrawalPWDForgetSet)).setText("654321");
        reply("ApiMember/resetAdvancePwd", "null");
        reset.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalForgetSet).performClick();
        waitUntil(() -> Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        // The reset request carries the verify code "8888" from the answer-check reply, then
        // ModifySuccessActivity is started.
        assertTrue(lastRequest("resetAdvancePwd").contains("8888"));
        assertTrue(Shadows.shadowOf(reset).getNextStartedActivity().getComponent().getClassName().endsWith("ModifySuccessActivity"));
    }

    @Test
    public void sharedTradeIncomeShowsTheTotalAndTheOrders() throws Exception {
        reply("ApiMember/doViewAdvance_V2", WALLET);
        Activity wallet = Routes.open("pynoo://wallet");
        // The failed list load must leave a dialog showing on the divide screen. That first screen
        // is not used again.
        replyFailure("ApiChainStore/getShareTradeGoodsList", "busy");
        wallet.findViewById(R.id.tvDivideShareForWorkBenchToolWalletMain).performClick();
        next(wallet, "ChairShopDivideActivity");
        waitUntil(() -> lastRequest("getShareTradeGoodsList") != null);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After the new reply, a second click starts a fresh divide screen that loads the
        // successful list.
        reply("ApiChainStore/getShareTradeGoodsList", "{\"total_count\":\"1\",\"total_money\":\"12.50\",\"orders\":[{\"order_id\":\"S1\","
                + "\"order_time\":\"1500000000\",\"goods_name\":\"Tea\",\"goods_price\":\"25.00\",\"goods_count\":\"2\",\"profit\":\"12.50\"}]}");
        wallet.findViewById(R.id.tvDivideShareForWorkBenchToolWalletMain).performClick();
        Activity divide = next(wallet, "ChairShopDivideActivity");
        com.marshalchen.ultimaterecyclerview.UltimateRecyclerView list =
                (com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) divide.findViewById(R.id.ultimate_recycler_view);
        // The reply has one order, yet the wait needs more than one item, so the adapter holds at
        // least one row besides the order rows.
        waitUntil(() -> list.mRecyclerView.getAdapter() != null && list.mRecyclerView.getAdapter().getItemCount() > 1);
        // A RecyclerView creates no child views until it is measured and laid out. Without this,
        // Views.text would find no text.
        list.mRecyclerView.measure(0, 0);
        list.mRecyclerView.layout(0, 0, 1080, 1920);
        String text = Views.text(list.mRecyclerView);
        assertTrue(text, text.contains("12.50") && text.contains("Tea") && text.contains("25.00"));
    }
}
