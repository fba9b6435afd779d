/*
 * Shows the friends registered through the member's invite link and lets the member share that
 * link. onCreate first sets up the list and attaches a ShareFragment whose item taps come back
 * through onSelectedShareItem. It then fetches the invite data, which fills inviteUrl and replaces
 * the friends list the adapter reads. Share keys 1, 2, 4 and 5 go through ShareManager with
 * inviteUrl as the shared link, and key 1006 opens an SMS composer with the link in its body. The
 * share progress dialog is closed either by the share callback or by onResume.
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
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.models.InviteFriend;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiFriendTeam;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ImageUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请下家注册
 */
public class InviteRegisterActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback {
    private ListView friendList;
    private TextView emptyView;
    private Dialog shareDialog;

    /**
     * loadInviteData replaces this list as a whole. The adapter reads the field on every call, so
     * it sees the new list after notifyDataSetChanged.
     */
    private List<InviteFriend> friends = new ArrayList<>();
    InviteShopListAdapter inviteAdapter;
    private Activity activity=this;
    /**
     * Stays empty until loadInviteData succeeds, so a share or SMS sent before then carries an
     * empty link.
     */
    private String inviteUrl ="" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_register);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.text_invite_register));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBarTransparent();
        loadInviteData();
    }

    private void setTranslucentStatusBarTransparent() {
        friendList = (ListView) findViewById(R.id.invite_friend_teamList);
        emptyView = (TextView)findViewById(R.id.tvEmptyForInvite);

        // After a configuration change the FragmentManager restores the ShareFragment in its
        // container, so only the callback is reattached instead of adding a second fragment.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.share_invite_friend_container);
        if (restored instanceof ShareFragment) {
            ((ShareFragment) restored).setShareCallback(this);
        } else {
            ShareFragment shareFragment = new ShareFragment();
            shareFragment.setShareCallback(this);
            Bundle bundle = new Bundle();
            bundle.putIntArray("shareItems", getResources().getIntArray(R.array.workbench_friend_team_share_items));
            bundle.putBoolean("IsFriendShare", true);
            shareFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.share_invite_friend_container, shareFragment).commit();
        }
        // The adapter starts over the empty friends list, so the ListView is ready before the
        // fetch returns.
        inviteAdapter = new InviteShopListAdapter();
        friendList.setAdapter(inviteAdapter);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    private void loadInviteData() {

        final MaterialDialog dialog=SystemUtil.showMtrlProgress(mContext);
        ApiFriendTeam.getInviteFriend(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object o, Object o1) {

                if (dialog != null && dialog.isShowing() && activity!=null) {
                    dialog.dismiss();
                }
                // A null body or an empty JSON object leaves inviteUrl, friends and emptyView
                // unchanged.
                if (o1!=null) {
                    JSONObject json= (JSONObject) o1;
                    if (json.length()>0){
                        // optString returns an empty string when invite_register_url is absent.
                        inviteUrl = json.optString("invite_register_url");
                    try {
                        // getJSONArray throws when friends is missing or not an array, and the
                        // catch then shows emptyView. An empty array still hides emptyView and
                        // shows zero rows.
                        JSONArray array=json.getJSONArray("friends");
                        // Gson builds a new list from the array text, and the TypeToken keeps the
                        // element type as InviteFriend.
                        friends = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<InviteFriend>>(){}.getType());
                        emptyView.setVisibility(View.GONE);
                        inviteAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    }
                }

            }

            @Override
            public void onFailure(Object o, Object o1) {
                if (dialog != null && dialog.isShowing() && activity!=null) {
                    dialog.dismiss();
                }

                // message stays null without a body; otherwise it is the message field, or an
                // empty string if that field is missing.
                String message = null;
                if (o1 != null) {
                    JSONObject json = (JSONObject) o1;
                    message = json.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error),message);
            }
        });
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow window, int itemKey) {
        // Keys 1, 2, 4 and 5 share through ShareManager, key 1006 opens the SMS app, and any other
        // key does nothing.
        switch (itemKey){
            case 1:
            case 2:
            case 4:
            case 5:
                shareInvite(window, itemKey);
                break;
            case 1006:
                //点击发送短信
                Uri sms_body = Uri.parse("smsto:");
                //调用系统短信
                Intent intent=new Intent(Intent.ACTION_SENDTO,sms_body);
                // The body is the username, then the invite text, then the literal 链接地址, then
                // inviteUrl. For example, username "amy", invite text "T" and url "U" give
                // "amyT链接地址U".
                intent.putExtra("sms_body",String.format("%s%s链接地址%s",Member.getInstance(mContext).username ,getString(R.string.text_invite_context),inviteUrl));
                startActivity(intent);
                break;
        }
    }

    private void shareInvite(final SharePopupWindow window, int itemKey) {
        // Kept in a field so onResume can close it if the share callback has not done so.
        shareDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));

        Shop shop = Shop.getInstance(mContext);
        ShareParams params = new ShareParams();

        String details = inviteUrl;
        // The title is the username with the invite title string appended.
        String title = Member.getInstance(mContext).username+getString(R.string.text_invite_title);
        params.shareURL = details;
        params.title = title;
        params.content = getString(R.string.text_invite_title_context);
        params.imageURL = "http://images.example/app/app_logo.png";
        params.shareType = 1;
        // The selected item key is passed to ShareManager unchanged, and shareInfo carries the
        // current shop's id as text.
        params.shareTo = itemKey;
        params.shareInfo = String.valueOf(shop.shopId);
        params.isQRCode = false;
        ShareManager.getInstance().share(mContext, params, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int i, Integer integer, String s) {

                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }

                // Results 0, 1 and 2 show the completed, failed and canceled toasts and close the
                // popup. Any other result only closes the progress dialog.
                switch (i) {
                    case 0:
                        SystemUtil.showToast(mContext, R.string.share_completed);
                        if (window != null)
                            window.dismiss();
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if (window != null)
                            window.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if (window != null)
                            window.dismiss();
                        break;
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Closes any share progress dialog each time the activity returns to the foreground,
        // whether or not the share callback has run yet.
        if (shareDialog != null)
            shareDialog.dismiss();
        super.onResume();
    }

    /**
     * Renders one InviteFriend per row; getItem returns the position itself and getItemId always
     * returns 0.
     */
    private class InviteShopListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and given a ViewHolder only when convertView is
            // null, and is otherwise reused with its stored holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_invite_friend_shop, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final InviteFriend friend=friends.get(position);

            // SystemUtil.time formats register_time, and " 注册" is appended to the result.
            holder.timeView.setText(SystemUtil.time(friend.getRegister_time())+" 注册");
            // is_dredge_shop must be non-null. Only "1" counts as having a shop, and any other
            // value, such as "0", takes the else branch.
            if (friend.getIs_dredge_shop().equals("1")) {
                ImageLoader.getInstance().displayImage(friend.getShop_logo(), holder.logoView, ImageUtil.setImageSize(20));
                holder.logoView.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                // Only rows with a shop are clickable. A tap opens PreviewActivity with
                // PreviewType "1" on that friend's shop URL.
                holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PreviewActivity.class);
                        intent.putExtra("PreviewType", "1");
                        intent.putExtra("url", friend.getShop_url());
                        startActivity(intent);
                    }
                });
                }
            else {
                // Each branch sets both visibilities, so a recycled row never shows both the logo
                // and the state text.
                holder.stateView.setVisibility(View.VISIBLE);
                holder.logoView.setVisibility(View.GONE);
                // a recycled row may still carry the listener of a friend with a shop
                holder.inviteLayout.setOnClickListener(null);
            }


            holder.mobileView.setText(friend.getMobile());

            return convertView;
        }
        /**
         * Keeps the row's views, looked up once for each inflated row.
         */
        public class ViewHolder {
            private TextView timeView;
            private TextView stateView;
            private TextView mobileView;
            private ImageView logoView;
            private LinearLayout inviteLayout;
            public ViewHolder(View view) {
                logoView  = (ImageView) view.findViewById(R.id.ivShopForInvite);
                timeView = (TextView) view.findViewById(R.id.tvTimeForInvite);
                stateView = (TextView) view.findViewById(R.id.tvShopStateForInvite);
                mobileView = (TextView) view.findViewById(R.id.tvMobileForInvite);
                inviteLayout = (LinearLayout) view.findViewById(R.id.linearForInvite);

            }
        }
    }

}
