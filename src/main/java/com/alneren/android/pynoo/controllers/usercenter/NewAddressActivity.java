/*
 * Creates or edits a delivery address in a form hosted by a single fragment. The fragment reads
 * the "isNew" and "address" extras from the launching intent and pre-fills name, phone, region and
 * detail fields. The region comes from LocationActivity (request 1057), and name and phone can
 * come from a picked contact once READ_CONTACTS is granted. Any Address returned by a picker is
 * kept as the region field's tag and becomes the object that is saved. The save menu item calls
 * the add or edit API; on success it sets RESULT_OK and finishes the activity.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.LocationActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

public class NewAddressActivity extends YCBaseFragmentActivity

{

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second form in the
        // container.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.container, new NewAddressFragment()).commit();

        }

    }

    public static class NewAddressFragment extends YCBaseFragment
    {

        private TextView pcaField;

        private EditText nameField;

        private EditText phoneField;

        private EditText detailAddressField;

        private Address address;

        /**
         * Comes from the "isNew" extra and defaults to false, so an intent without it opens in
         * edit mode.
         */
        private boolean isNewAddress;

        /**
         * Taken from the Address passed in, so an edit keeps the original id even after a picker
         * replaces the address object.
         */
        private String addressId;

        private ImageView addressBookButton;

        /**
         * Request code for the contact picker, kept distinct from 1057 (region) and 1058 (whole
         * address) so onActivityResult can route results.
         */
        public final int PICK_CONTACT = 2;

        public NewAddressFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_new_address, container, false);

            NewAddressActivity activity = (NewAddressActivity) getActivity();

            // Extras are read only when an action bar exists; otherwise the form stays empty and
            // isNewAddress stays false.
            if (getActivity().getIntent() != null && activity.getSupportActionBar() != null) {

                isNewAddress = getActivity().getIntent().getBooleanExtra("isNew", false);
                ((NewAddressActivity) getActivity()).getSupportActionBar().setTitle(getString(isNewAddress ? R.string.text_add_address : R.string.text_modify_address1));
                setHasOptionsMenu(true);
                ((NewAddressActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                if (!isNewAddress) {

                    // In edit mode a missing extra leaves address and addressId null, and the
                    // fields are not pre-filled.
                    address = (Address) getActivity().getIntent().getSerializableExtra("address");
                    if (address != null) {
                        addressId = address.getAddr_id();
                    }
                }
            }

            nameField = (EditText) view.findViewById(R.id.edName);
            phoneField = (EditText) view.findViewById(R.id.edPhnoe);
            pcaField = (TextView) view.findViewById(R.id.edPCA);
            detailAddressField = (EditText) view.findViewById(R.id.edAddress);
            // 从通讯录选取用户姓名电话
            addressBookButton = (ImageView) view.findViewById(R.id.ivAddressBookForAddress);
            addressBookButton.setOnClickListener(addressBookListener);

            // 地址点击
            pcaField.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_DOWN launches the picker, so one touch gesture opens it once.
                    // Returning false lets the TextView keep handling the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Intent intent = new Intent(mContext, LocationActivity.class);
                        intent.putExtra("isAddress", true);
                        // request code for choosing province/city/area
                        startActivityForResult(intent, 1057);
                    }
                    return false;
                }
            });

            if (address != null) {

                nameField.setText(address.getName());
                phoneField.setText(address.getMobile());
                // The region is shown as province, city and area joined by "、".
                pcaField.setText(address.getProv_name() + "、" + address.getCity_name() + "、" + address.getArea_name());
                detailAddressField.setText(address.getAddress());
            }

            return view;
        }

        private View.OnClickListener addressBookListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // 动态权限申请
                if (SystemUtil.hasPermissionsFromFgm(mContext, NewAddressFragment.this,
                        new String[] { Manifest.permission.READ_CONTACTS },
                        Constants.RequestCodes.ASK_CONTACTS.ordinal())) {

                    Intent i = new Intent(Intent.ACTION_PICK);
                    // This directory MIME type asks the system to pick one contact; its URI
                    // returns to onActivityResult under PICK_CONTACT.
                    i.setType("vnd.android.cursor.dir/contact");
                    startActivityForResult(i, PICK_CONTACT);
                }

            }
        };

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            // A denied or cancelled request (an empty result array) returns early, so super is
            // reached only after a grant.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (requestCode == Constants.RequestCodes.ASK_CONTACTS.ordinal()) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(i, PICK_CONTACT);

            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            super.onCreateOptionsMenu(menu, inflater);
            getActivity().getMenuInflater().inflate(R.menu.new_address, menu);

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            int id = item.getItemId();
            switch (id) {
                // The Up press is reported as handled here and never reaches the superclass item
                // handling.
                case android.R.id.home: {

                    return true;
                }

                case R.id.action_save_address: {
                    // 保存地址信息
                    saveAddress(isNewAddress);
                    return true;

                }
                default: {

                    break;
                }

            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);
            // 1058: edited address, 1057: chosen province/city/area
            if (requestCode == 1058 && resultCode == Activity.RESULT_OK) {

                address = (Address) data.getSerializableExtra("address");
                pcaField.setTag(address);
                nameField.setText(address.getName());
                phoneField.setText(address.getMobile());
                pcaField.setText(address.getProv_name() + "、" + address.getCity_name() + "、" + address.getArea_name());
                detailAddressField.setText(address.getAddress());

            } else if (requestCode == 1057 && resultCode == Activity.RESULT_OK) {

                // A 1057 result changes only the region text and tag; name, phone and detail keep
                // what the user typed.
                Address temp = (Address) data.getSerializableExtra("address");
                pcaField.setText(temp.getProv_name() + "、" + temp.getCity_name() + "、" + temp.getArea_name());
                pcaField.setTag(temp);
            } else if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri contactData = data.getData();
                // The cursor is moved to the first row of the picked contact before StringUtil
                // reads the number from it.
                Cursor c = getActivity().managedQuery(contactData, null, null, null, null);

                c.moveToFirst();
                String phone = StringUtil.getContactPhone(c, mContext);
                if (phone == null) {
                    SystemUtil.showToast(mContext, R.string.text_input_number_wrong);
                    return;
                }
                // A number with fewer than 6 characters after spaces and dashes are removed is
                // copied as is, separators included. Longer numbers are normalised below.
                if (phone.equals("") || phone.replace(" ", "").replace("-", "").length() < 6) {
                    phoneField.setText(phone);
                } else {
                    phone = phone.replace(" ", "");
                    phone = phone.replace("-", "");
                    // All four prefixes come from the same stripped number before anything is cut,
                    // so each check tests its original start. "+86 138-0000-0000" becomes
                    // "+8613800000000"; "+86" matches and "13800000000" remains. A "0086" start
                    // drops 4 characters, "86" drops 2, and "12593" drops 5.
                    String phone_0086 = phone.substring(0, 2);
                    String phone_10086 = phone.substring(0, 5);
                    String phone_86 = phone.substring(0, 3);
                    String phone_86s = phone.substring(0, 4);

                    if (phone_0086.equals("86")) {
                        phone = phone.substring(2, phone.length());
                        phone = phone.trim();
                    }
                    if (phone_10086.equals("12593")) {
                        phone = phone.substring(5, phone.length());
                        phone = phone.trim();
                    }

                    if (phone_86.equals("+86")) {
                        phone = phone.substring(3, phone.length());
                        phone = phone.trim();
                    }

                    if (phone_86s.equals("0086")) {
                        phone = phone.substring(4, phone.length());
                        phone = phone.trim();
                    }
                    phoneField.setText(phone.trim());
                }

            }
        }

        private void saveAddress(boolean isNew) {

            String name = nameField.getText().toString();
            String phone = phoneField.getText().toString();
            String detailAddr = detailAddressField.getText().toString();
            String pca = pcaField.getText().toString();

            // The toast fires only when all four fields are empty; one filled field is enough for
            // the save to proceed.
            if (name.equals("") && phone.equals("") && detailAddr.equals("") && pca.equals("")) {

                SystemUtil.showToast(mContext, R.string.InfoIncomplete);

                return;
            }

            if (address == null) {
                address = new Address();
            }
            // 可能改成新地址了
            if (pcaField.getTag() != null) {
                address = (Address) pcaField.getTag();
            }

            address.setName(name);
            address.setMobile(phone);
            address.setAddress(detailAddr);

            if (isNew) {

                ApiUserCenter.addMemberAddress(mContext, address, new ICHttpManager.HttpServiceRequestCallBack() {

                    @Override
                    public void onSuccess(Object code, Object obj) {

                        // The activity may be gone by the time the response arrives. RESULT_OK
                        // tells the caller that an address was saved.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onFailure(Object code, Object obj) {

                        // On failure the form stays open with its input, so the user can retry.
                        SystemUtil.showFailureDialog(mContext, obj);
                    }
                });
            } else {

                // The object sent may be the picker's Address, which is not shown to hold this id,
                // so the id captured at creation is written back before the edit call.
                address.setAddr_id(addressId);

                ApiUserCenter.editMemberAddress(mContext, address, new ICHttpManager.HttpServiceRequestCallBack() {

                    @Override
                    public void onSuccess(Object code, Object obj) {

                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Object code, Object obj) {

                        SystemUtil.showFailureDialog(mContext, obj);
                    }
                });

            }
        }
    }
}
