/*
 * Runs the phone top-up screen. The user types an 11-digit mobile number or picks one from
 * contacts, and the number is sent to a lookup that returns the carrier and a set of face values
 * with prices. Those values are sorted by price and shown in a four-column grid, and tapping one
 * updates the shown price. The grid adapter, the click handlers and the network callbacks all
 * share rechargeList and selectedIndex, so each change to them is followed by a full adapter
 * refresh. Commit sends the number and the selected key to create an order, then opens the payment
 * screen when the reply carries an order id, amount and pay URL.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.models.Recharge;
import com.alneren.android.pynoo.service.ApiMobileRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话充值
 */
public class RechargeMobileFragment extends YCBaseFragment {

    private ICRecyclerView recyclerView;
    /**
     * Values shown in the grid. Each key is displayed as an amount in 元, and a price is present
     * only after a carrier lookup.
     */
    private List<Recharge> rechargeList = new ArrayList<>();

    private EditText phoneInput;
    private TextView carrierText, priceText;
    private Button commitButton;

    /**
     * Grid position of the chosen value, or -1 when none is chosen. The adapter highlights this
     * position and commit reads its key.
     */
    private int selectedIndex = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_recharge_mobile, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Seeds the grid with keys from the mobile_title array and no prices, so values show before
     * any lookup. selectedIndex stays -1, which makes these placeholder cells ignore taps.
     */
    private void initViews(View rootView) {
        for (String obj : getResources().getStringArray(R.array.mobile_title)) {
            Recharge recharge = new Recharge();
            recharge.setKey(obj);
            rechargeList.add(recharge);
        }

        phoneInput = (EditText) rootView.findViewById(R.id.edtPhoneNumberForRecharge);
        phoneInput.addTextChangedListener(phoneWatcher);
        carrierText = (TextView) rootView.findViewById(R.id.tvPhoneAreaForRecharge);
        rootView.findViewById(R.id.ivAddressBookForRecharge).setOnClickListener(contactClickListener);
        priceText = (TextView) rootView.findViewById(R.id.tvSalePriceForRecharge);
        commitButton = (Button) rootView.findViewById(R.id.btnCommitForRecharge);
        commitButton.setOnClickListener(commitClickListener);
        recyclerView = (ICRecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        // List items take one of the four columns, so four values fit per row. Any position at or
        // past the list size spans all four columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= rechargeList.size()) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setAdapter(new RechargeFlowAdapter());
        recyclerView.setLayoutManager(manager);
    }

    public class RechargeFlowAdapter extends ICRecyclerAdapter {
        @Override
        public int getBasicItemCount() {
            return rechargeList.size();
        }

        @Override
        public int getBasicItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recharge, parent, false);
            return new RechargeViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
            // Only item holders are bound here; any other holder type is skipped.
            if (baseHolder instanceof RechargeViewHolder) {
                RechargeViewHolder holder = (RechargeViewHolder) baseHolder;
                Recharge recharge = rechargeList.get(position);
                holder.bntTenForRecharge.setText(String.format("%s元", recharge.getKey()));
                // The highlight follows selectedIndex. Callers refresh the whole list after
                // changing it, so the previously highlighted cell is cleared too.
                holder.bntTenForRecharge.setSelected(position == selectedIndex);
            }
        }

        protected class RechargeViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.bntTenForRecharge)
            Button bntTenForRecharge;

            public RechargeViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                bntTenForRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Placeholder entries from initViews carry no price. Taps are therefore
                        // ignored until a lookup has filled the list and set selectedIndex to 0 or
                        // more.
                        if (selectedIndex == -1) {
                            return;
                        }
                        // getAdapterPosition gives the holder's current position, so the matching
                        // Recharge is read even after the list has been rebuilt.
                        int index = getAdapterPosition();
                        Recharge recharge = rechargeList.get(index);
                        selectedIndex = index;
                        String price = recharge.getPrice();
                        updatePrice(price);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * 价格
     *
     * @param price
     */
    private void updatePrice(String price) {
        // price must be a numeric string. Zero or less shows the no-money text and greys out
        // commit; anything else is shown after ¥ using StringUtil's formatting and turns commit
        // red and enabled.
        if (Double.parseDouble(price) <= 0) {
            priceText.setText(R.string.text_not_money);
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.text_color_dividers));
        } else {
            priceText.setText(String.format("¥%s", StringUtil.getDoubleNum(price)));
            commitButton.setEnabled(true);
            commitButton.setBackgroundColor(getResources().getColor(R.color.ant_buy_red));
        }
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Clickable is turned off first so that a second tap cannot send another order. It is
            // restored only when the number is rejected here or the request fails.
            commitButton.setClickable(false);
            // Only the length is checked, and it must be exactly 11 characters.
            if (phoneInput.getText().length() == 11) {
                String key = rechargeList.get(selectedIndex).getKey();
                submitRecharge(phoneInput.getText().toString(), key);
            } else {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_phone_wrong));
                commitButton.setClickable(true);
            }
        }
    };

    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String[] permissionsArr = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            // When this returns false, the picker opens only from onRequestPermissionsResult,
            // which matches the ASK_CONTACTS ordinal passed here.
            boolean hasPermissions = SystemUtil.hasPermissionsFromFgm(mContext, RechargeMobileFragment.this, permissionsArr, Constants.RequestCodes.ASK_CONTACTS.ordinal());
            if (hasPermissions) {
                String[] projections = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                };
                mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projections, null, null, null);
                // The picker returns the chosen contact's URI to onActivityResult under
                // PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        }
    };
    /**
     * Request code for the contact picker; onActivityResult checks it.
     */
    public final int PICK_CONTACT = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the picker opens only for the ASK_CONTACTS
        // code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == Constants.RequestCodes.ASK_CONTACTS.ordinal()) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is handled; a cancelled pick leaves the field
        // unchanged.
        if ((requestCode == PICK_CONTACT) && (resultCode == Activity.RESULT_OK)) {
            if (data == null) return;
            //获得返回 Intent 对象
            Uri contactData = data.getData();
            // The cursor over the picked contact is moved to its first row before
            // StringUtil.getContactPhone reads the number from it.
            Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String phoneStr = StringUtil.getContactPhone(cursor, mContext);
            // Prefixes are stripped only when at least 6 characters remain after removing spaces
            // and hyphens. That length also leaves room for the 5-character substring below.
            // Shorter or empty results are written to the field as returned.
            if (!phoneStr.equals("") && phoneStr.replace(" ", "").replace("-", "").length() >= 6) {
                phoneStr = phoneStr.replace(" ", "");
                phoneStr = phoneStr.replace("-", "");
                // All four prefixes are read from the cleaned number before any stripping, so each
                // test looks at its original start. Since the four prefixes begin differently, at
                // most one strip applies. For example, "+86 " followed by an 11-digit number
                // written with hyphens is cleaned, then loses "+86", leaving the bare 11 digits.
                String str2 = phoneStr.substring(0, 2);//拿号码前两位判断是不是国内号码，如果是，截掉
                String str5 = phoneStr.substring(0, 5);// 拿号码前五位判断是不是 12593 的号码,如果是，截掉
                String str3 = phoneStr.substring(0, 3);
                String str4 = phoneStr.substring(0, 4);
                if (str2.equals("86")) {//中国大陆号码
                    phoneStr = phoneStr.substring(2, phoneStr.length());
                    phoneStr = phoneStr.trim();
                }

                if (str5.equals("12593")) {
                    phoneStr = phoneStr.substring(5, phoneStr.length());
                    phoneStr = phoneStr.trim();
                }

                if (str3.equals("+86")) {
                    phoneStr = phoneStr.substring(3, phoneStr.length());
                    phoneStr = phoneStr.trim();
                }

                if (str4.equals("0086")) {//这个号码前四位
                    phoneStr = phoneStr.substring(4, phoneStr.length());
                    phoneStr = phoneStr.trim();
                }
                phoneInput.setText(phoneStr.trim());
            } else {
                phoneInput.setText(phoneStr);
            }
        }
    }

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly 11 characters starts a carrier lookup. Dropping to 10, as when a digit is
            // deleted, resets the carrier, price, selection and commit state. Other lengths leave
            // the screen unchanged.
            if (editable.length() == 11) {
                queryMobileArea(editable.toString());
                commitButton.setBackgroundColor(getResources().getColor(R.color.ant_buy_red));
            } else if (editable.length() == 10) {
                selectedIndex = -1;
                carrierText.setText("运营商");
                commitButton.setEnabled(false);
                commitButton.setBackgroundColor(getResources().getColor(R.color.text_color_dividers));
                priceText.setText(R.string.defaulPrice);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    private void queryMobileArea(String mobile) {
        // A progress dialog covers the lookup, and both callbacks dismiss it.
        final Dialog dialog = SystemUtil.showHUD(mContext, null, getString(R.string.dialog_toast));
        ApiMobileRecharge.getMobileAreaPercent(mContext, mobile, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object entity) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null entity leaves the list and the selection as they were.
                if (entity == null)
                    return;
                priceText.setText(R.string.defaulPrice);
                // The lookup replaces the list: each key/value pair under "price" becomes one
                // Recharge, and a missing price object yields an empty list.
                rechargeList.clear();
                JSONObject jsonObject = (JSONObject) entity;
                String carrier = jsonObject.optString("carrier");
                carrierText.setText(carrier);
                JSONObject priceObj = jsonObject.optJSONObject("price");
                Iterator<String> iterator = priceObj != null ? priceObj.keys() : new ArrayList<String>().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String price = priceObj.optString(key);
                    Recharge recharge = new Recharge();
                    recharge.setKey(key);
                    recharge.setPrice(price);
                    rechargeList.add(recharge);
                }

                List<Recharge> temp = new ArrayList<>();
                // This is a selection sort by price. Each pass moves the cheapest remaining entry
                // into temp, keeping the earliest among equal prices; despite its name, max holds
                // the lowest price seen. For example, prices 50, 20, 30 come out as 20, 30, 50.
                // Every price must parse as a double.
                while (rechargeList.size() > 0) {// 排序
                    Recharge first = rechargeList.get(0);
                    double max = Double.valueOf(first.getPrice());
                    for (Recharge recharge : rechargeList) {
                        double doublePrice = Double.valueOf(recharge.getPrice());
                        if (doublePrice < max) {
                            max = doublePrice;
                            first = recharge;
                        }
                    }

                    temp.add(first);
                    rechargeList.remove(first);
                }
                // rechargeList is empty after the loop and temp holds every entry in sorted order,
                // so this refills the list sorted.
                rechargeList.addAll(temp);
                // With no prices there is nothing to select, so the selection is reset and commit
                // is disabled.
                if (rechargeList.isEmpty()) {
                    selectedIndex = -1;
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.text_color_dividers));
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                // The cheapest value is preselected and its price is shown.
                selectedIndex = 0;
                String price = rechargeList.get(selectedIndex).getPrice();
                updatePrice(price);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object statusCode, Object body) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                String message = null;
                if (body != null) {
                    JSONObject jsonObject = (JSONObject) body;
                    message = jsonObject.optString("message");
                }
                // The error dialog is skipped once the fragment has no activity.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    private void submitRecharge(String mobile, String key) {
        final Dialog dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.dialog_toast));
        ApiMobileRecharge.createRecharge(mContext, mobile, key, 0, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object entity) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (entity != null) {
                    JSONObject jsonObject = (JSONObject) entity;
                    // An empty reply object is ignored.
                    if (jsonObject.length() <= 0) {
                        return;
                    }
                    String order_id = "", final_amount = "", payUrl = "";
                    try {
                        if (jsonObject.has("order_id")) {
                            order_id = jsonObject.getString("order_id");
                        }
                        if (jsonObject.has("final_amount")) {
                            final_amount = jsonObject.getString("final_amount");
                        }
                        if (jsonObject.has("pay_url")) {
                            payUrl = jsonObject.getString("pay_url");
                        }
                        // Payment opens only when the order id, amount and pay URL are all
                        // non-empty. The pay URL is only checked, not passed on. The host activity
                        // is finished after the payment screen starts.
                        if (!order_id.equals("") && !final_amount.equals("") && !payUrl.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OrderPayActivity.class);
                            intent.putExtra("OrderID", order_id);
                            intent.putExtra("PayForMoney", final_amount);
                            intent.putExtra("PhoneRecharge", true);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object statusCode, Object body) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                String message = null;
                if (body != null) {
                    JSONObject jsonObject = (JSONObject) body;
                    message = jsonObject.optString("message");
                }
                // Commit becomes clickable again so the user can retry. This happens before the
                // activity check, so the button is restored even when no dialog can be shown.
                commitButton.setClickable(true);
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }
}
