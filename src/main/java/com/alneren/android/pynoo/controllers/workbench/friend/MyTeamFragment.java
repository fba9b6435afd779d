/*
 * Shows the member's own code, a share panel for inviting friends, and a list of the shops sold by
 * friends, each with a cancel button. onCreateView inflates the layout, then initViews binds the
 * views, attaches or reattaches a ShareFragment whose item choices come back through
 * onSelectedShareItem, and starts loadChildrenShops. Network results fill the shared shops list,
 * which ShopListAdapter reads by index. After the server confirms a cancel, cancelShop removes
 * entries from that same list. The share path keeps its progress dialog in a field so that both
 * the completion callback and onResume can dismiss it.
 */
package com.alneren.android.pynoo.controllers.workbench.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareFragment;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.FriendTeamShop;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiFriendTeam;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamFragment extends YCBaseFragment implements SharePopupWindow.ShareCallback {
    private LinearLayout teamContainer;
    private ListView shopListView;
    /**
     * Only shareWith assigns this dialog. It is a field rather than a local so that onResume can
     * also dismiss it.
     */
    private Dialog progressDialog;
    private ShopListAdapter adapter;
    /**
     * The adapter's single backing list. It is changed in place with clear, addAll and remove
     * rather than replaced, because ShopListAdapter reads this field on every call and
     * updateAdapter only notifies it.
     */
    private List<FriendTeamShop> shops = new ArrayList<>();
    private TextView codeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_team, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSelectedShareItem(final SharePopupWindow window, int share_type) {
        // Four share types go through ShareManager via shareWith. Type 1006 instead opens the
        // device SMS composer with a prefilled body. Any other value is ignored.
        switch (share_type) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareWith(window, share_type);
                break;
            case 1006://自定义短信分享
                // An smsto URI with no number leaves the choice of recipient to the user in the
                // messaging app.
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                // The body joins two string resources around the member id in square brackets,
                // then appends the id once more at the end.
                sendIntent.putExtra("sms_body", String.format(getString(R.string.text_share_friend_context) +
                        "[" + Member.getInstance(mContext).memberId + "]." +getString(R.string.text_share_context2)+ Member.getInstance(mContext).memberId));
                startActivity(sendIntent);
                break;
        }
    }

    /**
     * 分享具体操作
     */
    private void shareWith(final SharePopupWindow window, int share_type) {
        // The dialog is shown before the share starts. onShareComplete dismisses it, and onResume
        // also does so if the fragment comes back first.
        progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
        Shop shop = Shop.getInstance(mContext);
        ShareParams params = new ShareParams();
        // The share link is a resource prefix with the member id appended, so each member shares a
        // different link.
        params.shareURL = getString(R.string.share_url_friend_shop) + Member.getInstance(mContext).memberId;
        params.title = getString(R.string.text_share_friend_title);
        params.content = getString(R.string.text_share_friend_context) + "[" + Member.getInstance(mContext).memberId +
                "]." +getString(R.string.text_share_friend_context1);
        params.imageURL = shop.shopLogoPath;
        params.shareType = 1;
        params.shareTo = share_type;
        // shareInfo carries the current shop's id as text, and the image is that same shop's logo
        // path.
        params.shareInfo = String.valueOf(shop.shopId);
        params.isQRCode = false;

        ShareManager shareManager = ShareManager.getInstance();
        shareManager.share(mContext, params, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int state, Integer share_type, String exception_message) {
                // The dialog is dismissed before the switch, so it closes for every state,
                // including ones the cases below do not handle.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // States 0, 1 and 2 each show their own toast (completed, failed, canceled) and
                // close the popup when one was passed. Any other state only closes the progress
                // dialog.
                switch (state) {
                    case 0:
                        SystemUtil.showToast(mContext, R.string.share_completed);
                        if (window != null) {
                            window.dismiss();
                        }

                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if (window != null) {
                            window.dismiss();
                        }

                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if (window != null) {
                            window.dismiss();
                        }

                        break;
                }
            }
        });
    }

    /**
     * The adapter is created on first data for each list view, and reads the shops field directly.
     * Later calls only need to notify it.
     */
    private void updateAdapter() {
        if (shopListView.getAdapter() == null) {
            adapter = new ShopListAdapter();
            shopListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 描    述:实例化控件
     * <p>------------------------------------------
     */
    private void initViews(View view) {
        teamContainer = (LinearLayout) view.findViewById(R.id.linearMyTeam);
        shopListView = (ListView) view.findViewById(R.id.myTeamList);
        codeText = (TextView) view.findViewById(R.id.tvCodeForMyTeam);
        // Appending an empty string turns the id into text. If the id is numeric, setText then
        // shows it instead of treating it as a resource id.
        codeText.setText(Member.getInstance(mContext).memberId + "");

        // The child manager may already hold a ShareFragment in the container. In that case only
        // its callback is set again, to this instance, and no second panel is added.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.share_friend_container);
        if (restored instanceof ShareFragment) {
            ((ShareFragment) restored).setShareCallback(this);
        } else {
            ShareFragment shareFragment = new ShareFragment();
            shareFragment.setShareCallback(this);
            Bundle bundle = new Bundle();
            // The share choices come from an integer array resource. They reach ShareFragment
            // under the key shareItems, together with IsFriendShare set to true.
            int[] shareItems = getResources().getIntArray(R.array.workbench_friend_team_share_items);
            bundle.putIntArray("shareItems", shareItems);
            bundle.putBoolean("IsFriendShare", true);
            shareFragment.setArguments(bundle);
            // The child fragment manager ties the panel to this fragment's lifecycle. initViews
            // runs on every onCreateView; a panel that the manager kept is reused on a new view.
            getChildFragmentManager().beginTransaction().add(R.id.share_friend_container, shareFragment).commit();
        }

        // Results replace what shops held, so a new view does not list them twice.
        loadChildrenShops();
    }

    /**
     * 描    述:加载我的好友所销售的店铺
     * <p>------------------------------------------
     */
    private void loadChildrenShops() {
        // This spinner is local to one request. Each callback closes it only while the fragment
        // still has an activity.
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiFriendTeam.getChildrenShops(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestTag, Object responseObject) {
                if (progress != null && progress.isShowing() && getActivity() != null) {
                    progress.dismiss();
                }

                try {
                    // The team section is shown as soon as a response arrives, even for an empty
                    // list. It is hidden only when getJSONArray throws because children_shops is
                    // missing or not an array.
                    teamContainer.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = (JSONObject) responseObject;
                    JSONArray shopsArray = jsonObject.getJSONArray("children_shops");
                    // Gson maps the array to FriendTeamShop objects through a TypeToken, which
                    // keeps the generic element type that a plain List class literal would lose.
                    List<FriendTeamShop> shopsTemp = ICGson.getInstance().fromJson(shopsArray.toString(),
                            new TypeToken<List<FriendTeamShop>>() {
                            }.getType());
                    shops.clear();
                    shops.addAll(shopsTemp);
                    updateAdapter();
                } catch (JSONException e) {
                    teamContainer.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object requestTag, Object responseObject) {
                if (progress != null && progress.isShowing() && getActivity() != null) {
                    progress.dismiss();
                }

                // errorMsg stays null when the failure has no response body. optString gives an
                // empty string when message is absent.
                String errorMsg = null;
                if (responseObject != null) {
                    JSONObject jsonObject = (JSONObject) responseObject;
                    errorMsg = jsonObject.optString("message");
                }
                // Nothing is shown once the fragment has left its activity, because getString
                // needs an attached fragment.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
            }
        });
    }

    //----- 生命周期 -----

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Each resume dismisses any dialog shareWith created, so it does not stay visible when no
        // completion callback has closed it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onResume();
    }

    //---------------------------------------- CLASS Inner ----------------------------------------//

    private class ShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count reads shops live, so changing the list and then notifying is enough to
            // refresh the rows.
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled. A new row is inflated and its ViewHolder stored as its tag; a
            // reused row gives its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_friend_my_team, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FriendTeamShop shop = shops.get(position);
            ImageLoader.getInstance().displayImage(shop.getShop_logo(), holder.logoView);
            holder.nameView.setText(shop.getShop_name());
            // The shop id is stored on the button's tag, so the click handler reads the id of the
            // shop currently bound to that row.
            holder.cancelButton.setTag(shop.getShop_id());
            holder.moneyView.setText(getString(R.string.text_money1) + shop.getShop_sale_money());
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shopId = v.getTag().toString();
                    // The button is made unclickable at once so that repeated taps do not send
                    // more cancel requests for this row.
                    holder.cancelButton.setClickable(false);
                    cancelShop(shopId);
                }
            });
            return convertView;
        }

        private void cancelShop(final String shopId) {
            // Each cancel shows its own progress dialog, and both callbacks close it before doing
            // anything else.
            final Dialog progress = SystemUtil.showMtrlProgress(mContext, shopId, getString(R.string.dialog_toast));
            ApiFriendTeam.cancelChildShop(mContext, shopId, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object requestTag, Object responseObject) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    // Entries whose id equals the canceled id are removed from the shared list
                    // before the adapter is notified.
                    for (int i = 0; i < shops.size(); i++) {
                        if (shops.get(i).getShop_id().equals(shopId)) {
                            shops.remove(i);
                        }
                    }

                    // Once the last shop is gone, the whole team section is hidden rather than
                    // left as an empty list.
                    if (shops.size() == 0) {
                        teamContainer.setVisibility(View.GONE);
                    }
                    updateAdapter();
                }

                @Override
                public void onFailure(Object requestTag, Object responseObject) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    String errorMsg = null;
                    if (responseObject != null) {
                        JSONObject jsonObject = (JSONObject) responseObject;
                        errorMsg = jsonObject.optString("message");
                    }
                    if (getActivity() == null)
                        return;
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);
                }
            });
        }

        public class ViewHolder {
            private ImageView logoView;
            private TextView nameView;
            private TextView cancelButton;
            private TextView moneyView;

            public ViewHolder(View view) {
                logoView = (ImageView) view.findViewById(R.id.ivShopLogoForMyFriendTeam);
                nameView = (TextView) view.findViewById(R.id.shopNameForMyFriendTeam);
                // The cancel control is cast to Button but stored in a TextView field, which works
                // because Button extends TextView.
                cancelButton = (Button) view.findViewById(R.id.bntCancelForMyFriendTeam);
                moneyView = (TextView) view.findViewById(R.id.shopMoneyForMyFriendTeam);
            }
        }
    }
}
