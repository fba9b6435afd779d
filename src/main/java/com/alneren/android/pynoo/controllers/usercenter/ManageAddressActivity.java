/*
 * The address screen is driven by one list, addressList, which every server change refills.
 * loadAddressList replaces it from getMemberAddressList and refreshes both the adapter and the
 * empty label. Setting a default, deleting, and a RESULT_OK back from NewAddressActivity all end
 * by calling loadAddressList again instead of editing the list locally. AddressAdapter binds each
 * row and routes its checkbox, edit, delete and row taps back to these methods. The setAddress
 * flag also switches the title between choosing and managing.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Address;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the member's receiving addresses: set the default, delete, add or edit one in NewAddressActivity.
 * Opened with the "setAddress" extra true, tapping an address returns it to the caller as the serializable
 * "Address" extra with RESULT_OK.
 */
public class ManageAddressActivity extends YCBaseFragmentActivity
{
    /**
     * Shared by add and edit, so onActivityResult reloads after either one returns RESULT_OK.
     */
    private static final int REQUEST_EDIT_ADDRESS = 1;

    /**
     * False unless the caller passes setAddress as true. When false, tapping a row does nothing.
     */
    private boolean setAddress;
    /**
     * Read directly by the adapter, and cleared and refilled only in loadAddressList.
     */
    private List<Address> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private TextView emptyText;

    @Override
    protected void bindParam(Bundle params) {
        if (params != null) {
            setAddress = params.getBoolean("setAddress", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(setAddress ? R.string.chooseAddress : R.string.title_activity_manage_address);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvAddress);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        addressAdapter = new AddressAdapter();
        recyclerView.setAdapter(addressAdapter);
        emptyText = (TextView) findViewById(R.id.tvEmptyAddress);

        findViewById(R.id.tvAddAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewAddressActivity.class);
                // isNew true marks the add case, while edit passes false plus the address itself.
                intent.putExtra("isNew", true);
                startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
            }
        });

        loadAddressList();
    }

    private void loadAddressList() {
        // The progress dialog appears on every reload, including the ones after set-default and
        // delete.
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiUserCenter.getMemberAddressList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object data) {
                SystemUtil.dismissDialog(ManageAddressActivity.this, progress);
                // The list is cleared before parsing, so a null body or a null parse result leaves
                // it empty and shows the empty label.
                addressList.clear();
                if (data != null) {
                    // The body is parsed as a JSON array of Address through a TypeToken, which
                    // keeps the element type that a plain List class would lose.
                    List<Address> addresses = ICGson.getInstance().fromJson(data.toString(), new TypeToken<List<Address>>() {
                    }.getType());
                    if (addresses != null) {
                        addressList.addAll(addresses);
                    }
                }
                emptyText.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                addressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object code, Object data) {
                SystemUtil.dismissDialog(ManageAddressActivity.this, progress);
                // On failure the list keeps its previous contents.
                SystemUtil.showFailureDialog(mContext, data);
            }
        });
    }

    private void setDefaultAddress(Address address) {
        // No local change is made here. Success reloads the list, so the server's data decides
        // which row is default.
        ApiUserCenter.setDefaultAddress(mContext, address.getAddr_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object data) {
                loadAddressList();
            }

            @Override
            public void onFailure(Object code, Object data) {
                // Rebinding resets the tapped checkbox to address.is_default(). For example, a tap
                // that visually checked a non-default row shows it unchecked again when the
                // request fails.
                addressAdapter.notifyDataSetChanged();
                SystemUtil.showFailureDialog(mContext, data);
            }
        });
    }

    private void deleteAddress(final Address address) {
        // The delete request is only sent after the user confirms the dialog, and the list is
        // reloaded only on success.
        SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_delete_address_tip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApiUserCenter.deleteMemberAddress(mContext, address.getAddr_id(), new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object code, Object data) {
                        loadAddressList();
                    }

                    @Override
                    public void onFailure(Object code, Object data) {
                        SystemUtil.showFailureDialog(mContext, data);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, or any result other than RESULT_OK, leave the list as it is.
        if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == RESULT_OK) {
            loadAddressList();
        }
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_manage_address, parent, false));
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            // Final, so the listeners below capture this row's own Address object rather than a
            // position that may shift after a reload.
            final Address address = addressList.get(position);
            holder.tvName.setText(address.getName());
            holder.tvPhone.setText(address.getMobile());
            // Province, city, area and street are joined with 、 into one line.
            holder.tvAddress.setText(address.getProv_name() + "、" + address.getCity_name() + "、" + address.getArea_name() + "、" + address.getAddress());
            // The old listener is removed and a new one is attached after setChecked, so a
            // recycled checkbox never keeps the previous row's listener.
            holder.cbDefault.setOnClickListener(null);
            holder.cbDefault.setChecked(address.is_default());
            holder.cbDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a checked box unchecks it, so the default row is forced back to
                    // checked and no request is sent. Only a non-default row triggers
                    // setDefaultAddress.
                    if (address.is_default()) {
                        ((CheckBox) v).setChecked(true);
                        return;
                    }
                    setDefaultAddress(address);
                }
            });
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewAddressActivity.class);
                    intent.putExtra("isNew", false);
                    intent.putExtra("address", address);
                    startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(address);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside chooser mode, row taps are ignored.
                    if (setAddress) {
                        Intent intent = new Intent();
                        intent.putExtra("Address", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }
    }

    /**
     * Static, so it holds no reference to the activity. It only keeps the row's views, which are
     * looked up once at creation.
     */
    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        CheckBox cbDefault;
        TextView tvEdit;
        TextView tvDelete;

        AddressViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvAddressName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvAddressPhone);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddressDetail);
            cbDefault = (CheckBox) itemView.findViewById(R.id.cbDefaultAddress);
            tvEdit = (TextView) itemView.findViewById(R.id.tvEditAddress);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDeleteAddress);
        }
    }
}
