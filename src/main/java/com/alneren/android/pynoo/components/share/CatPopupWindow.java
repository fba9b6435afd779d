/*
 * Shows a full-screen bottom popup where the user picks a product model and a quantity, then
 * either adds that choice to the shared static Cart.cartproducts list or opens OrderActivity to
 * buy it. The constructor inflates the layout, uses the and argument to pick one of two button
 * panels, wires the quantity and action listeners, and fills the header from the product detail.
 * GoodsSpecAdapter lists the models. Tapping a row's radio button stores that GoodsItem as the tag
 * on the buy, add-cart and confirm buttons and puts its stock and price in the header, and every
 * action handler reads these back. Cart changes are written out through FileUtil.saveFileCart.
 */
package com.alneren.android.pynoo.components.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.cart.OrderActivity;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.utils.FileUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;

public class CatPopupWindow extends PopupWindow{

    private ImageView closeButton;
    private ImageView picView;
    private TextView nameView;
    private TextView stockView;
    private TextView priceView;
    private EditText countEdit;
    private TextView subtractButton;
    private TextView plusButton;
    private TextView addCartButton;
    private TextView buyButton;
    private TextView sureButton;
    private ListView specListView;

    private String selectedGoodsId;

    /**
     * Only one of layout and goodsListLayout is visible, chosen in the constructor by the and
     * argument.
     */
    private LinearLayout layout;
    private final RelativeLayout goodsListLayout;

    /**
     * An and of 1 shows goodsListLayout and hides the confirm panel; any other value shows the
     * confirm panel, whose action depends on flag. The size argument is compared with 6 to cap the
     * list height. The first picture and first goods item of productDetail are read without a size
     * check, so both lists need at least one entry.
     */
    public CatPopupWindow(final Context context, int and , boolean flag , final SourceCenterProductDetail productDetail,int size) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_cat_main, null);
        closeButton = (ImageView)view.findViewById(R.id.ivCloseForChooseSN);
        picView = (ImageView)view.findViewById(R.id.ivPicForChooseSN);
        nameView = (TextView)view.findViewById(R.id.tvGoodsNameForChooseSN);
        stockView = (TextView)view.findViewById(R.id.tvGoodsStockForChooseSN);
        priceView = (TextView)view.findViewById(R.id.tvGoodsPriceForChooseSN);
        countEdit = (EditText) view.findViewById(R.id.edtNum);
        specListView = (ListView)view.findViewById(R.id.listViewForChooseSN);
        addCartButton = (TextView)view.findViewById(R.id.btnAddCartForChooseSN);
        subtractButton = (TextView)view.findViewById(R.id.tvSubtract);
        goodsListLayout=(RelativeLayout) view.findViewById(R.id.linearGoodsListViewForChooseSN);
        layout=(LinearLayout) view.findViewById(R.id.linearSureForChooseSN);
        sureButton=(TextView)view.findViewById(R.id.btnSureForChooseSN);
        if(and==1){
            try {
                // If the context implements OnCartCountClickListener it is kept for the add-cart
                // handler. Otherwise the cast fails, the exception is caught and cartCountListener
                // stays null, which that handler checks before calling it.
                final OnCartCountClickListener onCartCountClickListener=(OnCartCountClickListener) context;
                this.cartCountListener=onCartCountClickListener;
            }catch (ClassCastException ex){
                ex.getMessage();
            }
            goodsListLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }else {
            goodsListLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            // Empty text shows text_count_length and zero or less shows toast_count_empty. With
            // flag true, the handler sets the entry's count to the typed number and opens
            // OrderActivity. With flag false, it adds the typed number to any existing entry and
            // stays on the current screen.
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countEdit.getText().length() != 0) {
                        if (Integer.parseInt(countEdit.getText().toString().trim()) > 0) {
                            if (Integer.parseInt(countEdit.getText().toString().trim()) > Integer.parseInt(stockView.getText().toString().trim())) {
                                SystemUtil.showToast(context, R.string.toast_count_big);
                            }
                            if (flag) {
                                boolean flaz = true;
                                // The entry is built from the product and the model held in the
                                // button tag. When no row has been tapped yet, it falls back to
                                // the first goods item, which is also the model shown and checked
                                // by default. Freight is set to 0 in both branches.
                                Cart cart = new Cart();
                                cart.productid = productDetail.getProduct_id();
                                cart.productpic = productDetail.getProduct_pic().get(0).getPic();
                                cart.productname = productDetail.getName();
                                cart.productcode = productDetail.getProduct_id();
                                if (v.getTag() != null) {
                                    SourceCenterProductDetail.GoodsItem goodsItem = (SourceCenterProductDetail.GoodsItem) v.getTag();
                                    cart.productmodelid = goodsItem.getGoods_id();
                                    cart.productmodelname = goodsItem.getSpec();
                                    cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                                    cart.productprice = Double.valueOf(goodsItem.getPrice());
                                    cart.freight = 0;
                                } else {
                                    SourceCenterProductDetail.GoodsItem goodsItem = productDetail.getGoods().get(0);
                                    cart.productmodelid = goodsItem.getGoods_id();
                                    cart.productmodelname = goodsItem.getSpec();
                                    cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                                    cart.productprice = Double.valueOf(goodsItem.getPrice());
                                    cart.freight = 0;
                                }
                                // stockView holds the store of the selected model, set by the
                                // adapter on each tap or from the first item at start. For
                                // example, a stock of 3 with a typed count of 5 shows the toast
                                // and returns before the cart or file is touched.
                                if (Integer.valueOf(stockView.getText().toString()) < Integer.valueOf(countEdit.getText().toString().trim())) {
                                    SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                                    return;
                                }
                                // A match needs both the product id and the model id to be equal.
                                // On this path the existing entry's count is replaced by the typed
                                // count, not summed, so typing 2 over an entry of 4 leaves 2.
                                for (int i = 0; i < Cart.cartproducts.size(); i++) {
                                    if (Cart.cartproducts.get(i).productid.equals(cart.productid) && Cart.cartproducts.get(i).productmodelid.equals(cart.productmodelid)) {
                                        Cart.cartproducts.get(i).setProductcount(Integer.valueOf(countEdit.getText().toString().trim()));
                                        flaz = false;
                                        break;
                                    }
                                }
                                if (flaz) {
                                    Cart.cartproducts.add(cart);
                                }
                                // Only entries whose model id equals the chosen one get isCheck
                                // "1"; every other entry gets "0". This comparison ignores the
                                // product id.
                                for (int x = 0; x < Cart.cartproducts.size(); x++) {
                                    if (Cart.cartproducts.get(x).getProductmodelid().equals(cart.getProductmodelid())) {
                                        Cart.cartproducts.get(x).setIsCheck("1");
                                    } else {
                                        Cart.cartproducts.get(x).setIsCheck("0");
                                    }
                                }
                                // The cart is saved before the popup closes and OrderActivity
                                // starts.
                                FileUtil.saveFileCart(Cart.getCartproducts(), context);
                                dismiss();
                                Intent intent = new Intent(context, OrderActivity.class);
                                context.startActivity(intent);
                            } else {
                                boolean flaz = true;
                                Cart cart = new Cart();
                                cart.productid = productDetail.getProduct_id();
                                cart.productpic = productDetail.getProduct_pic().get(0).getPic();
                                cart.productname = productDetail.getName();
                                cart.productcode = productDetail.getProduct_id();
                                if (v.getTag() != null) {
                                    SourceCenterProductDetail.GoodsItem goodsItem = (SourceCenterProductDetail.GoodsItem) v.getTag();
                                    cart.productmodelid = goodsItem.getGoods_id();
                                    cart.productmodelname = goodsItem.getSpec();
                                    cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                                    cart.productprice = Double.valueOf(goodsItem.getPrice());
                                    cart.freight = 0;
                                } else {
                                    SourceCenterProductDetail.GoodsItem goodsItem = productDetail.getGoods().get(0);
                                    cart.productmodelid = goodsItem.getGoods_id();
                                    cart.productmodelname = goodsItem.getSpec();
                                    cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                                    cart.productprice = Double.valueOf(goodsItem.getPrice());
                                    cart.freight = 0;
                                }
                                // The stock check runs before any cart change, so an over-stock
                                // request returns without saving or dismissing. An existing entry
                                // is only incremented when the merged total stays within stock.
                                if (Integer.valueOf(stockView.getText().toString()) < Integer.valueOf(countEdit.getText().toString().trim())) {
                                    SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                                    return;
                                }
                                for (int i = 0; i < Cart.cartproducts.size(); i++) {
                                    if (Cart.cartproducts.get(i).productid.equals(cart.productid) && Cart.cartproducts.get(i).productmodelid.equals(cart.productmodelid)) {
                                        // For example, an existing entry of 3 with a typed 2 and a
                                        // stock of 4 gives a total of 5. That is above 4, so the
                                        // toast shows and the entry stays at 3.
                                        int total = Cart.cartproducts.get(i).getProductcount() + Integer.valueOf(countEdit.getText().toString().trim());
                                        if (Integer.valueOf(stockView.getText().toString()) < total) {
                                            SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                                            return;
                                        }
                                        Cart.cartproducts.get(i).setProductcount(total);
                                        SystemUtil.showToast(context, context.getString(R.string.toast_add_cat));
                                        flaz = false;
                                        break;
                                    }
                                }
                                if (flaz) {
                                    Cart.cartproducts.add(cart);
                                    SystemUtil.showToast(context, context.getString(R.string.toast_added_cat));
                                }
                                // On this path the popup closes before the save, and no activity
                                // is started.
                                dismiss();
                                FileUtil.saveFileCart(Cart.getCartproducts(), context);
                            }
                        } else {
                            SystemUtil.showToast(context, R.string.toast_count_empty);
                        }
                    } else {
                        SystemUtil.showToast(context, R.string.text_count_length);
                    }
                }
            });
        }

        // When size is 6 or more, the list is fixed at 600 pixels tall, since LayoutParams sizes
        // are in pixels, so the list scrolls instead of growing. Below 6 it keeps its layout
        // height.
        if (size >= 6) {
            ViewGroup.LayoutParams lp = specListView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = 600;
            specListView.setLayoutParams(lp);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minimum count is 1. Empty text counts as zero; non-numeric text still
                // throws here.
                String countText = countEdit.getText().toString().trim();
                int count = countText.length() == 0 ? 0 : Integer.parseInt(countText);
                if (count > 1) {
                    count--;
                    countEdit.setText(String.valueOf(count));
                } else {
                    SystemUtil.showToast(context,context.getString(R.string.toast_count_min));
                }
            }
        });

        plusButton = (TextView) view.findViewById(R.id.tvPlus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count rises only while it is below the shown stock. With a stock of 5, a
                // count of 4 becomes 5, and a count of 5 shows toast_count_max. Empty text counts
                // as 0, so the first tap gives 1. The stock text must be numeric or parseInt
                // throws.
                int stock = Integer.parseInt(stockView.getText().toString());
                String countText = countEdit.getText().toString().trim();
                int count = countText.length() == 0 ? 0 : Integer.parseInt(countText);
                if (stock > count) {
                    count++;
                    countEdit.setText(String.valueOf(count));
                } else {
                    SystemUtil.showToast(context,context.getString(R.string.toast_count_max));
                }
            }
        });
        // Checks the count, builds the entry and merges it within stock in the same way as the
        // confirm handler's flag-false branch. After saving, it calls cartCountListener when the
        // constructor captured one, then dismisses.
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (countEdit.getText().length() != 0) {
                    if (Integer.parseInt(countEdit.getText().toString().trim()) > 0) {
                        if (Integer.parseInt(countEdit.getText().toString().trim()) > Integer.parseInt(stockView.getText().toString().trim())) {
                            SystemUtil.showToast(context, R.string.toast_count_big);
                        }
                        boolean flag = true;
                        Cart cart = new Cart();
                        cart.productid = productDetail.getProduct_id();
                        cart.productpic = productDetail.getProduct_pic().get(0).getPic();
                        cart.productname = productDetail.getName();
                        cart.productcode = productDetail.getProduct_id();
                        if (v.getTag() != null) {
                            SourceCenterProductDetail.GoodsItem goodsItem = (SourceCenterProductDetail.GoodsItem) v.getTag();
                            cart.productmodelid = goodsItem.getGoods_id();
                            cart.productmodelname = goodsItem.getSpec();
                            cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                            cart.productprice = Double.valueOf(goodsItem.getPrice());
                            cart.freight = 0;
                        } else {
                            SourceCenterProductDetail.GoodsItem goodsItem = productDetail.getGoods().get(0);
                            cart.productmodelid = goodsItem.getGoods_id();
                            cart.productmodelname = goodsItem.getSpec();
                            cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                            cart.productprice = Double.valueOf(goodsItem.getPrice());
                            cart.freight = 0;
                        }
                        // As in the confirm handler, the stock check runs before any cart change,
                        // and a matching product and model is only increased when the merged
                        // total stays within stock. A return there skips save, listener and dismiss.
                        if (Integer.valueOf(stockView.getText().toString()) < Integer.valueOf(countEdit.getText().toString().trim())) {
                            SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                            return;
                        }
                        for (int i = 0; i < Cart.cartproducts.size(); i++) {
                            if (Cart.cartproducts.get(i).productid.equals(cart.productid) && Cart.cartproducts.get(i).productmodelid.equals(cart.productmodelid)) {
                                int total = Cart.cartproducts.get(i).getProductcount() + Integer.valueOf(countEdit.getText().toString().trim());
                                if (Integer.valueOf(stockView.getText().toString()) < total) {
                                    SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                                    return;
                                }
                                Cart.cartproducts.get(i).setProductcount(total);
                                SystemUtil.showToast(context, context.getString(R.string.toast_add_cat));
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            Cart.cartproducts.add(cart);
                            SystemUtil.showToast(context, context.getString(R.string.toast_added_cat));
                        }
                        FileUtil.saveFileCart(Cart.getCartproducts(), context);
                        if (cartCountListener != null) {
                            cartCountListener.OnCartCountClickListener();
                        }
                        dismiss();
                    } else {
                        SystemUtil.showToast(context, R.string.toast_count_empty);
                    }
                } else {
                    SystemUtil.showToast(context, R.string.text_count_length);
                }
            }
        });

        buyButton = (TextView) view.findViewById(R.id.btnBuyForChooseSN);
        // Behaves like the confirm handler's flag-true branch: it replaces the count, flags only
        // the chosen model, saves, dismisses and starts OrderActivity.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countEdit.getText().length() != 0) {
                    if (Integer.parseInt(countEdit.getText().toString().trim()) > 0) {
                        if (Integer.parseInt(countEdit.getText().toString().trim()) > Integer.parseInt(stockView.getText().toString().trim())) {
                            SystemUtil.showToast(context, R.string.toast_count_big);
                        }
                           boolean flag = true;
                           Cart cart = new Cart();
                           cart.productid = productDetail.getProduct_id();
                           cart.productpic = productDetail.getProduct_pic().get(0).getPic();
                           cart.productname = productDetail.getName();
                           cart.productcode = productDetail.getProduct_id();
                        if (v.getTag() != null) {
                            SourceCenterProductDetail.GoodsItem goodsItem = (SourceCenterProductDetail.GoodsItem) v.getTag();
                            cart.productmodelid = goodsItem.getGoods_id();
                            cart.productmodelname = goodsItem.getSpec();
                            cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                            cart.productprice = Double.valueOf(goodsItem.getPrice());
                            cart.freight = 0;
                        } else {
                            SourceCenterProductDetail.GoodsItem goodsItem = productDetail.getGoods().get(0);
                            cart.productmodelid = goodsItem.getGoods_id();
                            cart.productmodelname = goodsItem.getSpec();
                            cart.productcount = Integer.valueOf(countEdit.getText().toString().trim());
                            cart.productprice = Double.valueOf(goodsItem.getPrice());
                            cart.freight = 0;
                        }
                        if (Integer.valueOf(stockView.getText().toString()) < Integer.valueOf(countEdit.getText().toString().trim())) {
                            SystemUtil.showToast(context, context.getString(R.string.toast_buy_count_exceed_store));
                            return;
                        }
                           // The count is replaced here as well; for example, a stored 4 with a
                           // typed 1 leaves 1.
                           for (int i = 0; i < Cart.cartproducts.size(); i++) {
                               if (Cart.cartproducts.get(i).productid.equals(cart.productid) && Cart.cartproducts.get(i).productmodelid.equals(cart.productmodelid)) {
                                   Cart.cartproducts.get(i).setProductcount(Integer.valueOf(countEdit.getText().toString().trim()));
                                   flag = false;
                                   break;
                            }
                        }
                        if (flag) {
                            Cart.cartproducts.add(cart);
                        }
                        // Leaves the chosen model as the only entry with isCheck "1" before the
                        // order screen starts.
                        for (int x = 0; x < Cart.cartproducts.size(); x++) {
                            if (Cart.cartproducts.get(x).getProductmodelid().equals(cart.getProductmodelid())) {
                                Cart.cartproducts.get(x).setIsCheck("1");
                            } else {
                                Cart.cartproducts.get(x).setIsCheck("0");
                            }
                        }
                        FileUtil.saveFileCart(Cart.getCartproducts(), context);
                        dismiss();
                        Intent intent = new Intent(context, OrderActivity.class);
                        context.startActivity(intent);
                    } else {
                        SystemUtil.showToast(context, R.string.toast_count_empty);
                    }
                } else {
                    SystemUtil.showToast(context, R.string.text_count_length);
                }
            }
        });

        // The picture loads through the Universal Image Loader singleton. The stock comes from the
        // first goods item, matching the default-checked first row and the handlers' fallback when
        // no tag is set. The price stays at the product-level value until a row is tapped.
        if (productDetail != null) {
            ImageLoader.getInstance().displayImage(productDetail.getProduct_pic().get(0).getPic(), picView);
            nameView.setText(productDetail.getName());
            stockView.setText(productDetail.getGoods().get(0).getStore());
            priceView.setText(productDetail.getPrice());
            GoodsSpecAdapter adapter = new GoodsSpecAdapter(context, productDetail.getGoods());
            specListView.setAdapter(adapter);
        }
        // 设置弹出窗体的View
        setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置点击空白处时消失
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.share_pop_window_animation);
    }

    /**
     * Anchors the popup at the bottom of the window that owns view, with no offset. Because of the
     * match-parent size set in the constructor, it fills that window.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Lists the models with one radio button per row. It keeps a single selection itself through
     * checkedStates, without a RadioGroup, and pushes the tapped model into the outer popup's
     * buttons and header.
     */
    class GoodsSpecAdapter extends BaseAdapter {

        private Context context;
        private List<SourceCenterProductDetail.GoodsItem> goodsItems;
        /**
         * Keys are row positions as strings. A key exists only for positions that have been bound
         * at least once, and it is true for the selected row.
         */
        HashMap<String, Boolean> checkedStates = new HashMap<>();
        /**
         * Set true by the constructor so that the first getView call, whichever row it binds,
         * becomes the default selection.
         */
        private Boolean firstLoad = false;

        public GoodsSpecAdapter(Context context, List<SourceCenterProductDetail.GoodsItem> goodsItems) {
            firstLoad = true;
            this.goodsItems = goodsItems;
            this.context = context;
        }

        @Override
        public int getCount() {
            return goodsItems.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position itself.
            return i;
        }

        class ModelViewHolder {
            TextView specText;
            RadioButton radioButton;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // The spec label is shown only when both spec and price are non-null; otherwise the
            // row label is empty.
            String spec = "";
            if (goodsItems.get(position).getSpec() != null && goodsItems.get(position).getPrice() != null) {
                spec = goodsItems.get(position).getSpec();
            }

            final RadioButton radioButton;
            final ModelViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // The holder caches only the label; the radio button is looked up again on every bind
            // below.
            if (view == null) {

                view = mInflater.inflate(R.layout.list_item_model, null);
                holder = new ModelViewHolder();
                holder.specText = (TextView) view.findViewById(R.id.textRadioButtonForListItemModel);
                view.setTag(holder);
            } else {
                holder = (ModelViewHolder) view.getTag();
            }
            holder.specText.setText(spec);
            holder.radioButton = (RadioButton) view.findViewById(R.id.radioButtonForListItemModel);
            radioButton = holder.radioButton;
            // The listener is set again on every bind, so a recycled row reports its current
            // position. On a tap it clears every recorded state, stores the tapped row's checked
            // state, tags the three action buttons and updates stock and price.
            // notifyDataSetChanged then rebinds the visible rows so the others show unchecked.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGoodsId = goodsItems.get(position).getGoods_id();
                    for (String key : checkedStates.keySet()) {
                        checkedStates.put(key, false);
                    }

                    buyButton.setTag(goodsItems.get(position));
                    addCartButton.setTag(goodsItems.get(position));
                    sureButton.setTag(goodsItems.get(position));
                    checkedStates.put(String.valueOf(position), radioButton.isChecked());
                    stockView.setText(goodsItems.get(position).getStore());
                    priceView.setText(goodsItems.get(position).getPrice());
                    notifyDataSetChanged();
                }
            });

            // 首次加载时默认选中第一个显示的规格
            if (firstLoad) {
                firstLoad = false;
                checkedStates.put(String.valueOf(position), true);
                holder.radioButton.setChecked(true);
            } else {
                // Later binds restore the row from checkedStates. A missing key counts as false
                // and is then stored, so every bound position ends up with an entry.
                boolean res = true;
                if (checkedStates.get(String.valueOf(position)) == null || !(checkedStates.get(String.valueOf(position))))
                    res = false;
                else
                    res = true;
                checkedStates.put(String.valueOf(position), res);
                holder.radioButton.setChecked(res);
            }

            return view;
        }


    }

    /**
     * Set only when and is 1 and the context implements the interface; the add-cart handler reads
     * it.
     */
    private OnCartCountClickListener cartCountListener;
    /**
     * The hosting context can implement this to be called after the add-cart button saves the
     * cart.
     */
    public interface OnCartCountClickListener{
        void OnCartCountClickListener();
    }
}
