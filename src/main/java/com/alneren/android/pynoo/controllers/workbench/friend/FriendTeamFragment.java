/*
 * Lets the user bind to a parent shop by entering a code, shows the shop currently bound, and lets
 * them cancel that binding. A non-empty "code" argument prefills the input. When the view is
 * built, the list adapter is attached over the empty shops list and then the current parent shop
 * is fetched. A successful add triggers the same fetch, while a successful cancel only hides the
 * shop section. The fetch leaves at most one entry in shops, which ShopListAdapter renders with
 * its logo, name and a cancel button, and each request shows a progress dialog that its callbacks
 * dismiss.
 */
package com.alneren.android.pynoo.controllers.workbench.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.FriendTeamShop;
import com.alneren.android.pynoo.service.ApiFriendTeam;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendTeamFragment extends YCBaseFragment{
    private LinearLayout shopLayout;
    private EditText codeInput;
    private ListView shopList;

    /**
     * Changed only by loadParentShop, which clears it and adds a single shop, so it holds zero or
     * one entry.
     */
    List<FriendTeamShop> shops = new ArrayList<>();
    private ShopListAdapter shopAdapter;

    /**
     * Replaced by the "code" argument in onCreate. FriendTeamActionActivity always supplies that
     * key, as an empty string when its launch URI had no code.
     */
    private String code = "";

    public FriendTeamFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            code =  getArguments().getString("code");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_team, container, false);

        initViews(rootView);
        return rootView;
    }

    /**
     * 界面元素控件初始化
     *
     */
    private void initViews(View rootView) {

        shopLayout=(LinearLayout)rootView.findViewById(R.id.linearShowParent);
        codeInput = (EditText)rootView.findViewById(R.id.etCodeForFriendTeam);
        TextView commitButton = (TextView) rootView.findViewById(R.id.tvCommitForFriendTeam);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addParentShop();
            }
        });
        shopList = (ListView) rootView.findViewById(R.id.lvForFriendTeam);

        // An empty code leaves the input as the layout defines it.
        if(!code.equals(""))
        codeInput.setText(code);

            // The adapter is attached before the fetch, so the callback's refreshShopList only has
            // to notify it.
            refreshShopList();
            loadParentShop();
    }
    private void refreshShopList() {
        if (shopList.getAdapter() == null) {
            shopAdapter = new ShopListAdapter();
            shopList.setAdapter(shopAdapter);
        } else {
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加上家
     */
    private void addParentShop() {
        // The input text is sent as it stands, with no local check for an empty or malformed code.
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        ApiFriendTeam.addParentShop(mContext, codeInput.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object url, Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Re-fetches instead of reading the add response, so the list shows whatever shop
                // the server now reports as bound.
                loadParentShop();

            }

            @Override
            public void onFailure(Object url, Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // optString gives an empty string when the response has no message field, and
                // message stays null when there is no response body at all.
                String message = null;
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    message = json.optString("message");
                }
                // Returns before calling getString when the fragment is detached, because
                // Fragment.getString throws IllegalStateException without a host.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error),message);
            }
        });
    }

    /**
     * 获取加盟主（上家）数据
     */
    private void loadParentShop() {
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        ApiFriendTeam.getParentShop(mContext, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object url, Object data) {
                // Returns before any view is touched if the fragment has been detached while the
                // request ran.
                if (getActivity() == null)
                    return;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A missing body, or one whose text is "null", means no parent shop is bound, so
                // the section is hidden.
                if (data!=null && !data.toString().equals("null")) {

                    try {
                        shopLayout.setVisibility(View.VISIBLE);
                        JSONObject json = (JSONObject)data;
                        // shops is emptied before parsing. If shop_logo, shop_name or shop_id is
                        // missing, getString throws, nothing is added, and the section stays
                        // visible with no rows.
                        shops.clear();
                            String shopLogo = json.getString("shop_logo");
                            String shopName = json.getString("shop_name");
                            String shop_id = json.getString("shop_id");
                            FriendTeamShop shop = new FriendTeamShop();
                            shop.setShop_id(shop_id);
                            shop.setShop_logo(shopLogo);
                            shop.setShop_name(shopName);

                            shops.add(shop);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, so the list redraws from the just-cleared
                    // shops.
                    refreshShopList();

                } else {
                    shopLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object url, Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String message = null;
                if (data != null) {
                    JSONObject json = (JSONObject) data;
                    message = json.optString("message");
                }
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error),message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Renders the entries of shops by position; getItem returns null and getItemId returns 0.
     */
    private class ShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_friend_team, null);
                FriendTeamFragment.ShopListAdapter.ViewHolder holder = new FriendTeamFragment.ShopListAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_friend_team, null);
                FriendTeamFragment.ShopListAdapter.ViewHolder holder = new FriendTeamFragment.ShopListAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // The holder read here is always the one just stored on this row's freshly inflated
            // view.
            final FriendTeamFragment.ShopListAdapter.ViewHolder holder = (FriendTeamFragment.ShopListAdapter.ViewHolder) convertView.getTag();
            final FriendTeamShop shop = shops.get(i);

            // ImageLoader fetches the logo URL in the background and sets it on the row's
            // ImageView.
            ImageLoader.getInstance().displayImage(shop.getShop_logo(), holder.logoView);
            holder.nameView.setText(shop.getShop_name());
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cancel request does not depend on the tapped row, since at most one shop
                    // is ever listed.
                    cancelParentShop();
                }
            });

            return convertView;
        }
        /**
         * 取消绑定（取消上家）
         *
         */
        private void cancelParentShop() {
            final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
            ApiFriendTeam.cancelParentShop(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object url, Object data) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Only hides the section. shops keeps its entry until the next loadParentShop
                    // clears and refills it.
                    shopLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Object url, Object data) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    String message = null;
                    if (data != null) {
                        JSONObject json = (JSONObject) data;
                        message = json.optString("message");
                    }
                    if (getActivity() == null)
                        return;
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error),message);
                }
            });
        }

        /**
         * Keeps the row's logo, name and cancel-button views, looked up once for each inflated
         * row.
         */
        private class ViewHolder {
            private ImageView logoView;
            private TextView nameView;
            private Button cancelButton;
            public ViewHolder(View rootView) {
                logoView  = (ImageView) rootView.findViewById(R.id.ivShopLogoForFriendTeam);
                nameView  = (TextView) rootView.findViewById(R.id.shopNameForFriendTeam);
                cancelButton =(Button) rootView.findViewById(R.id.bntCancelForFriendTeam);
            }

        }
    }

}
