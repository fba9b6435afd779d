/*
 * Lets the user pick a mobile data top-up package for an 11-digit phone number and submit it as an
 * order. The number comes from typing or from a picked contact. When the field reaches 11
 * characters, a carrier lookup runs; its response replaces rechargeList with packages sorted by
 * ascending price and selects the cheapest one. The grid adapter renders rechargeList and
 * highlights selectedIndex, and updatePrice keeps the price label and commit button in step with
 * the selected package. Commit sends the number and the selected package key. A response holding
 * an order id, an amount and a pay URL opens the payment screen and finishes the host activity.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.widget.ImageView;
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

public class RechargeFlowFragment extends YCBaseFragment
{
    private EditText phoneEditText;
    private TextView carrierText;
    private TextView priceText;
    private Button commitButton;
    private ICRecyclerView recyclerView;

    /**
     * Read and written by the grid adapter, the text watcher, the lookup callback and commit.
     * Before any lookup it holds only keys from the flow_title array, with no prices.
     */
    private List<Recharge> rechargeList = new ArrayList<>();
    /**
     * A value of -1 means no package is selected. Item clicks are ignored while it is -1, and it
     * becomes 0 after a lookup that returns packages.
     */
    private int selectedIndex = -1;
    /**
     * The same request code is used by both the permission path and the direct picker path, so
     * onActivityResult matches either one.
     */
    public final int PICK_CONTACT = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recharge_flow,container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        // These placeholder entries carry a key only. They stay visible until the first lookup
        // replaces them.
        String[] flows = getResources().getStringArray(R.array.flow_title);
        for (String flow : flows) {
            Recharge recharge = new Recharge();
            recharge.setKey(flow);
            rechargeList.add(recharge);
        }

        phoneEditText = (EditText) view.findViewById(R.id.edtPhoneNumberForRecharge);
        phoneEditText.addTextChangedListener(phoneWatcher);

        carrierText = (TextView) view.findViewById(R.id.tvPhoneAreaForRecharge);

        ImageView adr = (ImageView) view.findViewById(R.id.ivAddressBookForRecharge);
        adr.setOnClickListener(contactListener);

        priceText = (TextView) view.findViewById(R.id.tvSalePriceForRecharge);
        commitButton = (Button) view.findViewById(R.id.btnCommitForRecharge);
        commitButton.setOnClickListener(commitListener);

        recyclerView = (ICRecyclerView) view.findViewById(R.id.recycler_view);

        // Four columns; each package button takes one cell.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the package entries span all four columns. Package positions span
                // one, so 6 packages fill one row of 4 and a second row of 2.
                if (position >= rechargeList.size()) {
                    return 4;
                }
                return 1;
            }
        });

        recyclerView.setAdapter(new RechargeFlowAdapter());
        recyclerView.setLayoutManager(layoutManager);
    }
    
    /**
     * The button is made unclickable at once so a second tap can't submit again. It is made
     * clickable again here when the number is too short, or in submitRecharge's failure callback.
     */
    private View.OnClickListener commitListener = new View.OnClickListener() {
        public void onClick(View v) {
            commitButton.setClickable(false);
            int length = phoneEditText.getText().length();
            // Exactly 11 characters is required, the same length at which the watcher starts the
            // carrier lookup. The package key sent is the one at selectedIndex.
            if (length == 11) {
                String feature = rechargeList.get(selectedIndex).getKey();
                submitRecharge(phoneEditText.getText().toString(), feature);
            } else {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_phone_wrong));
                commitButton.setClickable(true);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // A denial, or an empty result from a cancelled request, stops here before the request
        // code is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

        // Once READ_CONTACTS is granted for the contact-button request, this opens the same picker
        // the click handler would have opened.
        if (requestCode == Constants.RequestCodes.ASK_CONTACTS.ordinal()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent, PICK_CONTACT);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private View.OnClickListener contactListener = new View.OnClickListener() {
        public void onClick(View v) {
            // When this returns false, nothing more happens in this click. The picker then opens
            // from onRequestPermissionsResult when a grant arrives for the ASK_CONTACTS code.
            boolean hasPermission = SystemUtil.hasPermissionsFromFgm(
                    mContext, RechargeFlowFragment.this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    Constants.RequestCodes.ASK_CONTACTS.ordinal());

            if (hasPermission) {
                String[] PHONES_PROJECTION = new String[] {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

                ContentResolver resolver =  mContext.getContentResolver();
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PHONES_PROJECTION, null, null, null);

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, PICK_CONTACT);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for PICK_CONTACT is handled; a cancelled pick leaves the field
        // unchanged.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            //获取选中的联系人信息
            Uri uri = data.getData();
            // Moving to the first row positions the cursor on the picked contact before StringUtil
            // reads its phone number.
            Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
            cursor.moveToFirst();
            // 获取用户填入的手机号码
            String num = StringUtil.getContactPhone(cursor, mContext);
            // Empty numbers, and numbers with fewer than 6 characters after spaces and hyphens are
            // removed, go into the field unstripped. This length check also keeps the 5-character
            // prefix substring below in range.
            if (num.equals("") || num.replace(" ", "").replace("-", "").length() < 6) {
                phoneEditText.setText(num);
                return;
            }

            // Prefixes are tested in the order "86", "12593", "+86", "0086", and only the first
            // match is removed. Example: "+86 100-0000-0000" becomes "+8610000000000"; "+8" and
            // "+8610" don't match, "+86" does, and "10000000000" remains.
            num = num.replace(" ", "").replace("-", "");

            String numPrefixDoubleStr = num.substring(0, 2);
            String numPrefixFiveStr = num.substring(0, 5);
            String numPrefixSinceStr = num.substring(0, 3);
            String numPrefixQudouStr = num.substring(0, 4);

            if (numPrefixDoubleStr.equals("86"))
                num = num.substring(2, num.length()).trim();
            else if (numPrefixFiveStr.equals("12593"))
                num = num.substring(5, num.length()).trim();
            else if (numPrefixSinceStr.equals("+86"))
                num = num.substring(3, num.length()).trim();
            else if (numPrefixQudouStr.equals("0086"))
                num = num.substring(4, num.length()).trim();

            // Setting the text fires phoneWatcher, so an 11-digit result starts the carrier
            // lookup.
            phoneEditText.setText(num.trim());
        }
    }

    TextWatcher phoneWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Only lengths 11 and 10 act. Reaching 11 starts a lookup, and dropping to 10, for example
        // by deleting one digit, clears the selection, carrier, price and commit state. Other
        // lengths change nothing.
        public void afterTextChanged(Editable s) {
            if (s.length() == 11) {
                queryMobileArea(s.toString());
                // At 11 the button is only recolored; it is enabled by updatePrice once the lookup
                // returns.
                commitButton.setBackgroundColor(getResources().getColor(R.color.ant_buy_red));
            } else if (s.length() == 10) {
                selectedIndex = -1;
                carrierText.setText("运营商");
                commitButton.setEnabled(false);
                commitButton.setBackgroundColor(getResources().getColor(R.color.radioButton_text));
                priceText.setText(R.string.defaulPrice);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows a progress dialog while the service returns the carrier name and a price for each
     * package available to this number.
     */
    private void queryMobileArea(String phone) {
        final Dialog dialog = SystemUtil.showHUD(mContext, null, getString(R.string.dialog_toast));
        ApiMobileRecharge.getMobileAreaPercent(mContext, phone, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object responseObject) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (responseObject == null) return;
                 // The price is reset and the placeholder or previous packages are discarded
                 // before the list is rebuilt from the response.
                 priceText.setText(R.string.defaulPrice);
                 rechargeList.clear();
                JSONObject result = (JSONObject) responseObject;
                String carrier = result.optString("carrier");
                 carrierText.setText(carrier);
                // net_flow maps each package key to its price string. When it is missing, an empty
                // iterator is used and the list ends up empty.
                JSONObject flows = result.optJSONObject("net_flow");
                Iterator keys = flows != null ? flows.keys() : new ArrayList<String>().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String price = flows.optString(key) ;
                    Recharge recharge = new Recharge();
                    recharge.setKey(key);
                    recharge.setPrice(price);
                    rechargeList.add(recharge);
                }

                // A selection sort on price. Each pass moves the cheapest remaining entry into
                // tempOrder; the comparison is strict, so the earlier entry wins a tie. Prices
                // "30", "10", "20" come out as 10, 20, 30, whatever order the JSON keys had.
                List<Recharge> tempOrder = new ArrayList<>();
                while (rechargeList.size() > 0) {
                    Recharge min = rechargeList.get(0);
                    double flow = Double.valueOf(min.getPrice());
                    for (Recharge mr : rechargeList) {
                        if (Double.valueOf(mr.getPrice()) < flow) {
                            flow = Double.valueOf(mr.getPrice());
                            min = mr;
                        }
                    }
                    tempOrder.add(min);
                    rechargeList.remove(min);
                }

                rechargeList.addAll(tempOrder);
                // With no packages, nothing is selected and commit is disabled and greyed.
                if (rechargeList.isEmpty()) {
                    selectedIndex = -1;
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.text_color_dividers));
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                // The cheapest package is selected by default and its price decides the commit
                // state.
                selectedIndex = 0;
                String price = rechargeList.get(selectedIndex).getPrice();
                updatePrice(price);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object statusCode, Object responseObject) {
                // Shows the response's "message" field, or no message when the response is null.
                // If the fragment is no longer attached to an activity, the dialog is skipped.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                String errorMessage = null;
                if (responseObject != null) {
                    JSONObject jsonObject = (JSONObject) responseObject;
                    errorMessage = jsonObject.optString("message");
                }
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });
    }

    /**
     * A price of 0 or below shows the no-money text and disables commit. A positive price is
     * formatted by StringUtil.getDoubleNum behind a "¥" sign and enables commit.
     */
    private void updatePrice(String price) {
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

    private void submitRecharge(String phone, String feature) {
        // Sends the phone number, the package key and a fixed 1 to createRecharge, with a progress
        // dialog shown until a callback runs.
        final Dialog dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.dialog_toast));
        ApiMobileRecharge.createRecharge(mContext, phone, feature, 1, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object responseObject) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (responseObject == null) return;
                JSONObject responseJSON = (JSONObject) responseObject;
                if (responseJSON.length() > 0) {
                    String order_id = "";
                    String final_amount = "";
                    String pay_url = "";
                    try {
                        if (responseJSON.has("order_id"))
                            order_id = responseJSON.getString("order_id");
                        if (responseJSON.has("final_amount"))
                            final_amount = responseJSON.getString("final_amount");
                        if (responseJSON.has("pay_url"))
                            pay_url = responseJSON.getString("pay_url");
                        // Navigation needs all three strings to be non-empty. The payment screen
                        // receives the order id, the amount and a PhoneRecharge flag; pay_url is
                        // checked here but not passed on.
                        if (!order_id.equals("") && !final_amount.equals("") && !pay_url.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OrderPayActivity.class);
                            intent.putExtra("OrderID", order_id);
                            intent.putExtra("PayForMoney", final_amount);
                            intent.putExtra("PhoneRecharge", true);
                            startActivity(intent);
                            // Finishing the host activity takes the recharge screen off the back
                            // stack, so leaving the payment screen does not return here.
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object statusCode, Object responseObject) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                String errorMessage = null;
                if (responseObject != null) {
                    JSONObject jsonObject = (JSONObject) responseObject;
                    errorMessage = jsonObject.optString("message");
                }
                // Makes commit clickable again for a retry. This runs before the detached check,
                // so it happens even when no dialog is shown.
                commitButton.setClickable(true);
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMessage);
            }
        });
    }

    /**
     * Item count is the size of rechargeList, and every item uses a single view type.
     */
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
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_recharge, parent, false);
            return new RechargeViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RechargeViewHolder) {
                RechargeViewHolder viewHolder = (RechargeViewHolder) holder;
                Recharge recharge = rechargeList.get(position);
                viewHolder.bntTenForRecharge.setText(recharge.getKey());
                // Only the item at selectedIndex shows as selected; with -1 none does.
                viewHolder.bntTenForRecharge.setSelected(position == selectedIndex);
            }
        }

        protected class RechargeViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.bntTenForRecharge)
            Button bntTenForRecharge;

            public RechargeViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                bntTenForRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored until a lookup has selected a package, so the
                        // priceless placeholder entries can't be chosen. A valid click selects the
                        // item, updates the price, and rebinds every item so the previous
                        // highlight clears.
                        if (selectedIndex == -1) return;
                        int position = getAdapterPosition();
                        Recharge recharge = rechargeList.get(position);
                        selectedIndex = position;
                        String price = recharge.getPrice();
                        updatePrice(price);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
