/*
 * Shows a bottom popup where the user picks one goods spec of a product and a quantity, then adds
 * it to the cart or buys it at once. The constructor wires the plus, minus, add-to-cart, buy and
 * confirm buttons; each purchase action runs validateCount and then addToCart, which posts to
 * ApiCartRequest.add. The selected goods id, stock and price start from the first goods item and
 * are replaced when a SpecAdapter row is chosen. After a successful request, the buyNow field
 * decides between opening the order preview and showing a toast.
 */
package com.alneren.android.pynoo.components.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderPreviewActivity;
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.service.ApiCartRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CartPopupWindow extends PopupWindow {
    private Context context;
    private TextView stockView, priceView, buyButton, sureButton, addCartButton;
    private EditText countEdit;
    /**
     * Read inside addToCart's asynchronous success callback, so each button sets this flag before
     * sending the request.
     */
    private boolean buyNow;
    /**
     * Goods id sent to the cart API. It starts as the first goods item's id and follows the
     * selected spec row.
     */
    private String goodsId;


    /**
     * State 1 shows the spec list with separate add-to-cart and buy buttons. Any other state hides
     * the list and shows a single confirm button whose action follows the buyNow argument. product
     * must have at least one goods item and one picture, since index 0 of each is read.
     */
    public CartPopupWindow(final Context context, int state, final boolean buyNow, final SourceCenterProductDetail product, final int swti) {
        this.buyNow = buyNow;
        this.goodsId = product.getGoods().get(0).getGoods_id();
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_cat_main, null);

        ImageView closeImage = (ImageView) contentView.findViewById(R.id.ivCloseForChooseSN);

        ImageView picImge = (ImageView) contentView.findViewById(R.id.ivPicForChooseSN);

        TextView goodsNameText = (TextView) contentView.findViewById(R.id.tvGoodsNameForChooseSN);
        stockView = (TextView) contentView.findViewById(R.id.tvGoodsStockForChooseSN);
        priceView = (TextView) contentView.findViewById(R.id.tvGoodsPriceForChooseSN);
        countEdit = (EditText) contentView.findViewById(R.id.edtNum);

        ListView listView = (ListView) contentView.findViewById(R.id.listViewForChooseSN);

        RelativeLayout relativeLayoutForChooseGoods = (RelativeLayout) contentView.findViewById(R.id.linearGoodsListViewForChooseSN);
        addCartButton = (TextView) contentView.findViewById(R.id.btnAddCartForChooseSN);
        TextView minusTv = (TextView) contentView.findViewById(R.id.tvSubtract);
        sureButton = (TextView) contentView.findViewById(R.id.btnSureForChooseSN);

        if (state == 1) {
            relativeLayoutForChooseGoods.setVisibility(View.VISIBLE);

            sureButton.setVisibility(View.GONE);
        } else {

            relativeLayoutForChooseGoods.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This buyNow is the constructor argument: it selects the 1 (buy now) or 0
                    // (add to cart) flag sent to the API. The field of the same name was set from
                    // it and drives the reply handling.
                    if (buyNow) {
                        if (!validateCount()) {
                            return;
                        }
                        addToCart(product.getProduct_id(), CartPopupWindow.this.goodsId, Integer.parseInt(countEdit.getText().toString()), 1);

                        dismiss();

                    } else {
                        if (!validateCount()) {
                            return;
                        }
                        addToCart(product.getProduct_id(), CartPopupWindow.this.goodsId, Integer.parseInt(countEdit.getText().toString()), 0);
                        dismiss();
                    }

                }
            });
        }
        //数值达到6时固定列表高度
        if (swti >= 6) {
            // Height 600 is in raw pixels, as LayoutParams takes pixel values.
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 600;
            listView.setLayoutParams(layoutParams); //设置高度
        }


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        //减按钮
        minusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0. The count only decreases while above 1, so 2 becomes
                // 1, while 1 shows the minimum toast.
                int num = countEdit.getText().length() == 0 ? 0 : Integer.parseInt(countEdit.getText().toString());
                if (num > 1) {
                    num--;
                    countEdit.setText(String.valueOf(num));
                } else {
                    SystemUtil.showToast(context, context.getString(R.string.toast_count_min));
                }
            }
        });
        //加按钮
        TextView tvPlus = (TextView) contentView.findViewById(R.id.tvPlus);
        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upper bound is the stock text currently shown, which changes with the
                // selected spec. With stock 5, the count can rise to 5, and a further press shows
                // the maximum toast.
                int number = Integer.parseInt(stockView.getText().toString());
                int numberCount = countEdit.getText().length() == 0 ? 0 : Integer.parseInt(countEdit.getText().toString());
                if (number > numberCount) {
                    numberCount++;

                    countEdit.setText(String.valueOf(numberCount));
                } else {
                    SystemUtil.showToast(context, context.getString(R.string.toast_count_max));
                }

            }
        });
        //加入购物车
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!validateCount()) {
                    return;
                }
                // Set before the request so that the success callback shows a toast instead of
                // opening the order preview.
                CartPopupWindow.this.buyNow = false;
                addToCart(product.getProduct_id(), CartPopupWindow.this.goodsId, Integer.parseInt(countEdit.getText().toString()), 0);
                dismiss();

            }
        });

        //立即购买
        buyButton = (TextView) contentView.findViewById(R.id.btnBuyForChooseSN);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                if (!validateCount()) {
                    return;
                }
                // Makes the success callback open the order preview with the returned cart id.
                CartPopupWindow.this.buyNow = true;
                addToCart(product.getProduct_id(), CartPopupWindow.this.goodsId, Integer.parseInt(countEdit.getText().toString()), 1);
                dismiss();
            }
        });

        ImageLoader.getInstance().displayImage(product.getProduct_pic().get(0).getPic(), picImge);

        goodsNameText.setText(product.getName());


        // Initial stock and price come from the first goods item, matching the initial goodsId.
        stockView.setText(product.getGoods().get(0).getStore());

        priceView.setText(String.format("%s%s", context.getString(R.string.rmb), product.getGoods().get(0).getWholesale_price()));
        SpecAdapter adapter = new SpecAdapter(context, product.getGoods());
        listView.setAdapter(adapter);

        // Full-screen, focusable popup. A background drawable is set alongside setOutsideTouchable
        // so that touches outside the content can dismiss it.
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));

        setOutsideTouchable(true);
        this.setAnimationStyle(R.style.share_pop_window_animation);

    }

    /**
     * 加入购物车
     */
    private void addToCart(String productId, String goodsId, int count, final int buyNow) {

        // Here buyNow is the 1/0 flag sent to the API, while the success callback reads the field
        // of the same name.
        ApiCartRequest.add(context, goodsId, productId, count, buyNow, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object header, Object response) {

                // An empty response ends the callback before the broadcast, so no cart refresh is
                // signalled.
                if (StringUtil.responseIsEmpty(response)) {
                    return;
                }
                // cart_id is read with optString, so a missing field yields an empty string that
                // is passed on to the order preview.
                String cartId = ((JSONObject) response).optString("cart_id");

                if (CartPopupWindow.this.buyNow) {
                    OrderPreviewActivity.startInstance(context, Constants.RequestCodes.ORDER_PREVIEW.ordinal(), cartId);
                } else {
                    SystemUtil.showToast(context, R.string.toast_add_cat);
                }
                // Sent on both the buy and add paths, so a receiver listening for CART.REFRESH can
                // reload the cart.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CART.REFRESH"));

            }

            @Override
            public void onFailure(Object header, Object response) {
                SystemUtil.showFailureDialog(context, response);
            }
        });
    }


    /**
     * Returns true only when the field holds a count of at least 1 that does not exceed the shown
     * stock; each failing check shows its own toast. With stock 3, an empty field fails the length
     * check, "0" fails as too small, "4" fails as too large, and "2" passes.
     */
    private boolean validateCount() {
        if (countEdit.getText().length() == 0) {
            SystemUtil.showToast(context, R.string.text_count_length);
        } else if (Integer.parseInt(countEdit.getText().toString().trim()) <= 0) {
            SystemUtil.showToast(context, R.string.toast_count_empty);
        } else if (Integer.parseInt(countEdit.getText().toString().trim()) > Integer.parseInt(stockView.getText().toString().trim())) {
            SystemUtil.showToast(context, R.string.toast_count_big);
        } else if (Integer.valueOf(stockView.getText().toString()) < Integer.valueOf(countEdit.getText().toString().trim())) {
            SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
        } else {
            return true;
        }
        return false;
    }


    /**
     * 设置菜单显示的位置
     */
    public void show(View parent) {

        // Anchors the popup to the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Lists the goods specs as single-choice rows. states maps each position, held as a string, to
     * whether its radio button is checked. aBoolean makes the first row bound after construction
     * start out checked.
     */
    class SpecAdapter extends BaseAdapter {
        private List<SourceCenterProductDetail.GoodsItem> goods;
        private Context context;
        HashMap<String, Boolean> states = new HashMap<>();
        private Boolean aBoolean = false;

        public SpecAdapter(Context context, List<SourceCenterProductDetail.GoodsItem> goodsItems) {
            aBoolean = true;
            goods = goodsItems;
            this.context = context;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            String spec = "";
            // A row shows its spec text only when both spec and price are non-null; otherwise the
            // label is empty.
            if (goods.get(position).getSpec() != null && goods.get(position).getPrice() != null) {
                spec = goods.get(position).getSpec();
            }


            LayoutInflater inflater = LayoutInflater.from(context);

            final SpecViewHolder specViewHolder;

            // Inflated rows are reused through the view holder stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_model, null);
                specViewHolder = new SpecViewHolder();
                specViewHolder.specText = (TextView) convertView.findViewById(R.id.textRadioButtonForListItemModel);
                convertView.setTag(specViewHolder);
            } else {
                specViewHolder = (SpecViewHolder) convertView.getTag();
            }
            specViewHolder.specText.setText(spec);


            // The radio button is looked up on every bind and gets a fresh listener, so a recycled
            // row always acts for its current position.
            specViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButtonForListItemModel);
            specViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //得到所选规格ID
                    CartPopupWindow.this.goodsId = goods.get(position).getGoods_id();

                    // Clearing every stored state before recording the clicked row keeps only one
                    // row marked. notifyDataSetChanged then redraws the other rows as unchecked.
                    for (String key : states.keySet()) {
                        states.put(key, Boolean.valueOf(false));
                    }

                    // Each action button carries the chosen goods item as its tag.
                    buyButton.setTag(goods.get(position));
                    addCartButton.setTag(goods.get(position));
                    sureButton.setTag(goods.get(position));
                    states.put(String.valueOf(position), Boolean.valueOf(specViewHolder.radioButton.isChecked()));
                    //得到所选规格库存
                    stockView.setText(goods.get(position).getStore());
                    priceView.setText(String.format("%s%s", context.getString(R.string.rmb), goods.get(position).getWholesale_price()));

                    notifyDataSetChanged();

                }
            });

            // Only the first bind after construction forces its row checked. Later binds read
            // states, treating a missing entry as unchecked and storing false for it.
            if (aBoolean) {
                aBoolean = false;
                states.put(String.valueOf(position), true);
                specViewHolder.radioButton.setChecked(true);
            } else {
                boolean res = false;
                if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                    res = false;
                    states.put(String.valueOf(position), false);

                } else
                    res = true;

                specViewHolder.radioButton.setChecked(res);
            }

            return convertView;
        }

        class SpecViewHolder {
            TextView specText;
            RadioButton radioButton;
        }

    }


}
