/*
 * Shows the signed-in user's personal center: a shop header with a blurred background, order
 * counts per status, and rows that open order lists, coupons, favorites, addresses, password
 * change, QR code, feedback, about and privacy screens. onCreateView binds the views and their
 * listeners in bindViews. It then calls loadData, which fires two independent requests whose
 * callbacks fill the header through showShop and set the four count badges. loadData runs again
 * when the user-center tab is selected and when a screen started with request 1059 returns. The
 * sign-out row, the cancel menu item and account deregistration all end in logout, which wipes
 * cart, shop and member state and restarts MainActivity. The coupon badge reads, and the coupon
 * row resets, the mNew_coupon_count string on the application object.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.PynooApplication;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.usercenter.discount.DiscountActivity;
import com.alneren.android.pynoo.controllers.welcome.AgreeActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.PhoneOrderActivity;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.PurchaseOrderCount;
import com.alneren.android.pynoo.models.SaveEditShop;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ApiPurchase;
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.SystemUtil;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterMainFragment extends YCBaseFragment implements TabHost.OnTabChangeListener {
    /**
     * Receives a blurred copy of the shop head picture, or of a fixed bundled drawable when the
     * shop has no head URL.
     */
    private ImageView backgroundImage;
    private SimpleDraweeView headImage;
    private TextView shopNameView;
    /**
     * Order count badges; loadData shows each one with its count text when the count is above zero
     * and hides it otherwise.
     */
    private TextView waitPayBadge;
    private TextView waitShipBadge;
    private TextView waitDeliveryBadge;
    private TextView refundBadge;

    /**
     * Coupon badge, visible whenever app.mNew_coupon_count is anything other than "0".
     */
    private TextView newDiscountBadge;

    /**
     * Assigned inside bindViews, so it stays null until onCreateView has run.
     */
    private PynooApplication app;
    /**
     * Latest shop data. The shop-base response in loadData replaces it, and so does the extra
     * returned for request 1079; both paths display it through showShop.
     */
    SaveEditShop shop = new SaveEditShop();
    /**
     * Rows for sign-out and account deregistration; each asks for confirmation before acting.
     */
    private View unLoginView;
    private View logoutView;

    //优惠券
    private View.OnClickListener discountClickListener = new View.OnClickListener() {
        // Clears every trace of new coupons before opening the coupon list. It hides the tab
        // indicator stored in Constants.tabTag under the user-center title, and that map value
        // must be a View. It resets the shared count to "0" so bindViews and onTabChanged keep the
        // badge hidden, then hides this screen's badge.
        @Override
        public void onClick(View v) {
            ((View) Constants.tabTag.get(getString(R.string.user_center))).setVisibility(View.GONE);
            app.mNew_coupon_count = "0";
            newDiscountBadge.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(mContext, DiscountActivity.class);
            startActivity(intent);
        }
    };

    //售后中心
    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        // Uses request code 1059, so onActivityResult refetches the counts when the after-sales
        // list returns.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, SourceCenterRefundListActivity.class);
            startActivityForResult(intent, 1059);
        }
    };
    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        // Shared by the five order rows. Each row's tag from bindViews is forwarded as the "type"
        // extra, so the all-orders row sends "0". Attach it only to views that carry a tag,
        // because getTag().toString() is called directly. Request code 1059 makes the badges
        // refresh on return.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, SourceCenterPurchaseActivity.class);
            intent.putExtra("type", v.getTag().toString());
            startActivityForResult(intent, 1059);
        }
    };

    //我的收藏
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, CollectListActivity.class);
            startActivity(intent);
        }
    };

    //关于我们
    private View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AboutActivity.class);
            startActivity(intent);
        }
    };

    //意见反馈
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, FeedbackActivity.class);
            startActivity(intent);
        }
    };

    //空点击事件
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        // Attached to the update row, so that row accepts taps but nothing happens.
        @Override
        public void onClick(View v) {
            // 空的点击事件，不需要任何处理
        }
    };



    // --------------------------------------------------------------------------------------------
    // Life Cycle
    // --------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_user_center_main, container, false);

        this.bindViews(rootView);

        // Must follow bindViews, because the request callbacks write into the header and badge
        // fields bound there.
        this.loadData();

        return rootView;
    }



    // --------------------------------------------------------------------------------------------
    // Binding & reloading
    // --------------------------------------------------------------------------------------------

    // 绑定视图事件
    private void bindViews(View rootView) {
        // Looks up the views, tags the order rows, wires the listeners and sets the initial coupon
        // badge. It must run before loadData or showShop touch these fields.
        backgroundImage = (ImageView) rootView.findViewById(R.id.ivBackground);
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.ivHead);
        shopNameView = (TextView) rootView.findViewById(R.id.tvShopName);
        unLoginView= rootView.findViewById(R.id.tvUnLogin);
        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out: the confirm button only runs logout locally and makes no server call.
                SystemUtil.showMtrlDialogEvent(
                        mContext,
                        "",
                        getString(R.string.text_sure_cancel_login),
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });


            }
        });
        logoutView=rootView.findViewById(R.id.tvzxLogin);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deregistration asks for confirmation, then shows a progress dialog and calls the
                // deregistration API. Local logout happens only in the success callback.
                SystemUtil.showMtrlDialogEvent(
                        mContext,
                        true,
                        null,
                        "账号注销后将无法登录，确定注销吗？",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Final so that both callbacks can close the same dialog.
                                        final ProgressDialog progress = SystemUtil.showCwqProgress(getActivity());

                                        APIMemberRequest.getZhuxiao(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
                                            @Override
                                            public void onSuccess(Object statusCode, Object data) {

                                                // On success logout runs whether or not a payload
                                                // came back, because the null check comes after it.
                                                SystemUtil.closeDialog(getActivity(), progress);

                                                logout();

                                                if (data == null) {
                                                    return;
                                                }

                                            }

                                            @Override
                                            public void onFailure(Object statusCode, Object data) {
                                                // On failure the user stays signed in, and the error
                                                // payload is shown instead.
                                                SystemUtil.closeDialog(getActivity(), progress);

                                                SystemUtil.showFailureDialog(mContext,data);

                                            }
                                        });

                                    }
                                }
                        );
            }
        });
        // Must be assigned before the coupon badge check below, which reads app.mNew_coupon_count.
        app = (PynooApplication) getActivity().getApplication();
        // Each order row carries a status tag that purchaseClickListener sends as the "type"
        // extra: pay row "2", send row "1", collect row "4", closed row "3" and all row "0". The
        // refund row has no tag because it uses its own listener.
        LinearLayout waitPayLayout = (LinearLayout) rootView.findViewById(R.id.llOrderWaitPayForUserCenter);
        //设置订单状态
        waitPayLayout.setTag("2");
        LinearLayout waitSendLayout = (LinearLayout) rootView.findViewById(R.id.llWaitOrderSendForUserCenter);
        waitSendLayout.setTag("1");
        LinearLayout waitCollectLayout = (LinearLayout) rootView.findViewById(R.id.llWaitOrderCollectForUserCenter);
        waitCollectLayout.setTag("4");
        LinearLayout refundLayout = (LinearLayout) rootView.findViewById(R.id.llRefundForUserCenter);
        LinearLayout closeLayout = (LinearLayout) rootView.findViewById(R.id.llCloseForUserCenter);
        closeLayout.setTag("3");
        TextView allLayout = (TextView) rootView.findViewById(R.id.tvAllForUserCenter);
        //根据订单状态的数值判断是哪一个状态
        allLayout.setTag("0");

        //手机充值
        TextView phoneLayout = (TextView)rootView.findViewById(R.id.tvOrderRechargeForUserCenter);

        // Started with plain startActivity, so returning from the recharge orders does not reload
        // the counts.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, PhoneOrderActivity.class);
                startActivity(intent);

            }
        });

        TextView updateLayout = (TextView) rootView.findViewById(R.id.tvUpdateForUserCenter);
        TextView feedbackLayout = (TextView) rootView.findViewById(R.id.tvFeedbackForUserCenter);
        TextView collectionLayout = (TextView) rootView.findViewById(R.id.tvCollectionForUserCenter);
        TextView aboutLayout = (TextView) rootView.findViewById(R.id.tvAboutForUserCenter);
        TextView discountLayout = (TextView) rootView.findViewById(R.id.tvDiscountForUserCenter);
        newDiscountBadge = (TextView) rootView.findViewById(R.id.tvHasNewDiscountForUserCenter);
        // For example, a count of "3" shows the badge and "0" hides it. The field must be non-null
        // because equals is called on it.
        newDiscountBadge.setVisibility(app.mNew_coupon_count.equals("0") ? View.GONE : View.VISIBLE);
        refundLayout.setOnClickListener(refundClickListener);
        waitPayLayout.setOnClickListener(purchaseClickListener);
        waitSendLayout.setOnClickListener(purchaseClickListener);
        waitCollectLayout.setOnClickListener(purchaseClickListener);
        closeLayout.setOnClickListener(purchaseClickListener);
        allLayout.setOnClickListener(purchaseClickListener);
        collectionLayout.setOnClickListener(collectClickListener);
        aboutLayout.setOnClickListener(aboutClickListener);
        discountLayout.setOnClickListener(discountClickListener);
        // The badge itself is clickable and behaves exactly like the coupon row.
        newDiscountBadge.setOnClickListener(discountClickListener);
        aboutLayout.setFocusable(true);
        aboutLayout.requestFocus();
        feedbackLayout.setOnClickListener(feedbackClickListener);
        updateLayout.setOnClickListener(emptyClickListener);

        // Filled by loadData from the wait_pay, wait_ship, wait_delivery and is_refund counts.
        waitPayBadge = (TextView) rootView.findViewById(R.id.tvCountWaiting);
        waitShipBadge = (TextView) rootView.findViewById(R.id.tvCountSent);
        waitDeliveryBadge = (TextView) rootView.findViewById(R.id.tvCountWaitCollect);
        refundBadge = (TextView) rootView.findViewById(R.id.tvCountRefund);

        TextView addressManageLayout = (TextView) rootView.findViewById(R.id.tvAddressManageForUserCenter);

        // 我的二维码
        rootView.findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the promotion code from the server on every tap. Both callbacks dismiss
                // the progress dialog first.
                final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);

                ApiUserCenter.promotionCodeGet(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object statusCode, Object data) {

                        if (progress != null) {
                            progress.dismiss();
                        }

                        if (data == null) {
                            return;
                        }

                        // optString yields an empty string when the key is absent, so the QR
                        // screen can receive "" instead of null.
                        String qrCodeUrl = ((JSONObject) data).optString("promotion_code");

                        Intent intent = new Intent(mContext, MineQrCodeActivity.class);

                        intent.putExtra("qrCodeUrl", qrCodeUrl);

                        startActivity(intent);

                    }

                    @Override
                    public void onFailure(Object statusCode, Object data) {

                        if (progress != null) {
                            progress.dismiss();
                        }

                        // msg stays null when no error payload came back. The dialog is skipped
                        // once the fragment is detached, since getString needs an attached
                        // activity.
                        String msg = null;

                        if(data!=null) {
                            msg = ((JSONObject)data).optString("message");
                        }

                        if (getActivity() == null)
                            return;
                        SystemUtil.showMtrlDialog(mContext,getString(R.string.error_get_message_failed),msg);

                    }
                });
            }
        });

        addressManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ManageAddressActivity.class);
                startActivity(intent);
            }
        });

        //点击跳转到修改密码页面
        TextView modifyFragment = (TextView) rootView.findViewById(R.id.tvModifyPassWord);
        modifyFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ModifyUserPassActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout inviteLayout=(LinearLayout)rootView.findViewById(R.id.linearInviteForUserCenter);



        View agree_tv = rootView.findViewById(R.id.tv_yinsi);

        // Opens the agreement screen from the privacy text.
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AgreeActivity.class);
                startActivity(intent);
            }
        });


    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before super removes every item already in the menu, so no options show while
        // this fragment's menu is prepared.
        menu.clear(); // 清空菜单
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iid = item.getItemId();
        // The cancel item asks for the same confirmation as the sign-out row, then runs logout.
        if(iid == R.id.user_center_cancel){
            //退出前先弹出确认对话框
            SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_sure_cancel_login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            });

        }else if (iid == android.R.id.home){
            // Returning false for home lets normal menu processing continue, which leaves up
            // navigation to the host.
            return false ;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Resets the client-side session before leaving: the static Cart shipping fields and product
     * list, the saved shop id, name, URL and logo, the Shop singleton's id, auto-login and the
     * member's user info. Only then is MainActivity started with FLAG_ACTIVITY_CLEAR_TOP and the
     * current activity finished. getActivity() must be non-null at that point.
     */
    private void logout() {

        Cart.consignee = "";
        Cart.mobile = "";
        Cart.province = "";
        Cart.city = "";
        Cart.region = "";
        Cart.address = "";
        Cart.memo = "";
        Cart.weixin = "";
        Cart.cartproducts.clear();
        // 清空当前店铺的Id，清空购物车
        Pref.saveInt("shop.Id", 0, mContext);
        Pref.saveString("shop.name", "", mContext);
        Pref.saveString("shop.url.path", "", mContext);
        Pref.saveString("shop.logo.path", "", mContext);
        Shop.getInstance(mContext).saveShop(0);
        Member.getInstance(mContext).setAutoLogin(mContext, false);
        Member.getInstance(mContext).clearUserInfo();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids other than the user-center title are ignored, so switching to other tabs fires
        // no requests.
        if (!tabId.equals(getString(R.string.user_center))) {
            return;
        }

        // 更新优惠券状态
        if (newDiscountBadge != null) {
            // The null check covers a tab change that arrives before bindViews has run. The coupon
            // count may have changed while another tab was showing.
            newDiscountBadge.setVisibility(app.mNew_coupon_count.equals("0") ? View.GONE : View.VISIBLE);
        }

        // Every visit to the tab refetches both the header and the counts.
        this.loadData();
    }

    private void loadData() {

        // The two requests are independent, so their callbacks may arrive in either order. Each
        // callback only touches its own views.
        ApiShopBaseRequest.doViewShopBase(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object data) {
                // Expects a JSONArray with the shop as its first element. optJSONObject returns
                // null for an empty array or a non-object entry, and the header is then left as it
                // was.
                JSONObject shopJSONObject = ((JSONArray) data).optJSONObject(0);
                if (shopJSONObject == null) {
                    return;
                }

                // Gson maps the object onto SaveEditShop through a TypeToken. The result replaces
                // the shop field before it is displayed.
                shop = (SaveEditShop) ICGson.getInstance().fromJson(shopJSONObject.toString(),
                        new TypeToken<SaveEditShop>() {
                        }.getType());

                showShop(shop);
            }

            // Failures are silent, so the previous header stays on screen.
            @Override
            public void onFailure(Object statusCode, Object data) {

            }
        });

        ApiPurchase.getPurchaseCount(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object data) {
                // Same first-element pattern as the shop request; an empty array leaves all four
                // badges unchanged.
                JSONObject responseDataJSONObject = ((JSONArray) data).optJSONObject(0);
                if (responseDataJSONObject == null) {
                    return;
                }

                PurchaseOrderCount purchaseOrderCount = ICGson.getInstance().fromJson(responseDataJSONObject.toString(),
                                                                                      PurchaseOrderCount.class);

                // Counts arrive as strings; they are parsed to decide visibility but displayed as
                // received. A three-character count such as "120" also goes through styleBadge so
                // the wider text sits in the top-end corner. Counts like "7" or "45" keep the
                // layout's original badge params.
                if (Integer.parseInt(purchaseOrderCount.getWait_pay()) > 0) {
                    waitPayBadge.setVisibility(View.VISIBLE);
                    waitPayBadge.setText(purchaseOrderCount.getWait_pay());

                    if (purchaseOrderCount.getWait_pay().length() >= 3) {
                        styleBadge(waitPayBadge);
                    }
                }else {
                    waitPayBadge.setVisibility(View.GONE);
                }
                if (Integer.parseInt(purchaseOrderCount.getWait_ship()) > 0) {
                    waitShipBadge.setVisibility(View.VISIBLE);
                    waitShipBadge.setText(purchaseOrderCount.getWait_ship());

                    if (purchaseOrderCount.getWait_ship().length() >= 3) {
                        styleBadge(waitShipBadge);
                    }
                }else {
                    waitShipBadge.setVisibility(View.GONE);
                }
                if (Integer.parseInt(purchaseOrderCount.getWait_delivery()) > 0) {
                    waitDeliveryBadge.setVisibility(View.VISIBLE);
                    waitDeliveryBadge.setText(purchaseOrderCount.getWait_delivery());

                    if (purchaseOrderCount.getWait_delivery().length() >= 3) {
                        styleBadge(waitDeliveryBadge);
                    }
                }else {
                    waitDeliveryBadge.setVisibility(View.GONE);
                }
                // The refund count follows the same rule as the three counts above.
                if (Integer.parseInt(purchaseOrderCount.getIs_refund()) > 0) {
                    refundBadge.setText(purchaseOrderCount.getIs_refund());
                    refundBadge.setVisibility(View.VISIBLE);

                    if (purchaseOrderCount.getIs_refund().length() >= 3) {
                        styleBadge(refundBadge);
                    }
                }else {
                    refundBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object statusCode, Object data) {

                // Unlike the shop request, a failed count request shows the server message, but
                // only while the fragment is attached.
                String msg = null;

                if(data!=null) {
                    msg = ((JSONObject)data).optString("message");
                }
                if(getActivity()!=null){
                    SystemUtil.showMtrlDialog(mContext,getString(R.string.error_get_message_failed),msg);
                }
            }
        });
    }

    private void showShop(SaveEditShop shop) {
        // A null URL clears the head image; otherwise the drawee view loads the parsed URI.
        headImage.setImageURI(shop.getShopHeadUrl() == null ? null : Uri.parse(shop.getShopHeadUrl()));
        // Two lines of text: the shop name, then the username from the Member singleton.
        shopNameView.setText(shop.getEtName() + "\n" + Member.getInstance(mContext).username);
        // The backdrop is built from a bitmap requested at 30 by 30, then blurred.
        final ImageSize imageSize = new ImageSize(30, 30);
        // Empty covers both null and "". In that case a fixed bundled drawable is decoded
        // synchronously on the calling thread and blurred into the background.
        if (TextUtils.isEmpty(shop.getShopHeadUrl())) {
            Bitmap backImageBitmap = ImageLoader.getInstance().loadImageSync("drawable://2131231013", imageSize);
            Blurry.with(mContext).from(backImageBitmap).into(backgroundImage);
        } else {
            // Otherwise the head URL loads asynchronously and is blurred only on completion.
            // Failure or cancellation leaves the previous background untouched.
            ImageLoader.getInstance().loadImage(shop.getShopHeadUrl(), imageSize
                    , new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Blurry.with(mContext).from(loadedImage).into(backgroundImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * Adds 3 px padding on every side and replaces the badge's layout params with wrap-content
     * FrameLayout params anchored top and end. These params only take effect when the badge's
     * parent is a FrameLayout.
     */
    private void styleBadge(TextView textView) {
        textView.setPadding(3, 3, 3, 3);
        FrameLayout.LayoutParams pxParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pxParam.gravity = Gravity.TOP | Gravity.END;
        textView.setLayoutParams(pxParam);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1059 comes from the refund and order-list screens. Their result code is ignored,
        // and the header and counts are always refetched.
        if(requestCode == 1059){
            this.loadData();
        }
        // For request 1079, only an OK result that carries data is used. The returned SaveEditShop
        // replaces the shop field and is shown directly, without a network call.
        if (requestCode == 1079 && resultCode == Activity.RESULT_OK && data != null) {
            shop = (SaveEditShop) data.getSerializableExtra("mSaveEditShop");
            showShop(shop);
        }

    }
}
