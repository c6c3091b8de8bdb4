/*
 * Binds product cards for either a plain product list or a favorites list, chosen by which
 * constructor is used, and lets the cart icon add a product to the cart over the network. getView
 * first copies the current row's values into adapter-level strings, then formats the discount,
 * stock state, prices, buy count, image and remaining time from them. A cart click either opens
 * the login screen or sends a Cart request. A reply matching the latest request shows a toast,
 * marks the cart for refresh in shared preferences and increments and stores the logged-in user's
 * cart count.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.application.DataCenter;
import com.valdavik.application.NetworkResponseListener;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.Cart;
import com.valdavik.bean.Product;
import com.valdavik.bean.ProductItem;
import com.valdavik.bean.User;
import com.valdavik.constant.Interfaces;
import com.valdavik.utils.BaseItem;
import com.valdavik.utils.FrescoUtils;

import java.util.ArrayList;

/**
 * 商品列表的adapter
 */
public class ProductAdapter extends BaseAdapter {
    /**
     * Used only when isFavorite is false; the favorites constructor leaves it empty.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayList<ProductItem> productItems = new ArrayList<>();
    /**
     * Fixed by the constructor. It selects productItems over products in getCount, getItem and
     * getView, and hides the remaining-time field.
     */
    private boolean isFavorite = false;

    public ProductAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
        // Database handle used to save the user after a successful add raises the cart count.
        dbManager = DBManager.getInstance(new Config(context));
        // The user is read once here; isLogin and the cart-count update both use this reference.
        user = DataCenter.getInstance(context).getUser();
    }

    /**
     * Favorites constructor: the list goes into productItems, not products.
     */
    public ProductAdapter(Context context, ArrayList<ProductItem> products, boolean isFavorite) {
        this.context = context;
        this.productItems = products;
        this.isFavorite = isFavorite;
        dbManager = DBManager.getInstance(new Config(context));
        user = DataCenter.getInstance(context).getUser();
    }

    @Override
    public int getCount() {
        // The list not selected by the mode is not consulted.
        return isFavorite ? productItems.size() : products.size();
    }

    @Override
    public Object getItem(int position) {
        return isFavorite ? productItems.get(position) : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a product only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_product, null);
            holder.country = (SimpleDraweeView) convertView.findViewById(R.id.item_product_country);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_product_image);
            holder.countryTitle = (TextView) convertView.findViewById(R.id.item_product_countryTitle);
            holder.name = (TextView) convertView.findViewById(R.id.item_product_name);
            holder.foreignPrice = (TextView) convertView.findViewById(R.id.item_product_foreignPrice);
            holder.price = (TextView) convertView.findViewById(R.id.item_product_price);
            holder.buyCount = (TextView) convertView.findViewById(R.id.item_product_buyCount);
            holder.restTime = (TextView) convertView.findViewById(R.id.item_product_restTime);
            holder.discount = (TextView) convertView.findViewById(R.id.item_product_discount);
            holder.cart = (ImageView) convertView.findViewById(R.id.item_product_addCart);
            holder.sellOutImg = (ImageView) convertView.findViewById(R.id.sell_out_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final per row so the cart click adds this row's product, not whichever row was bound
        // last.
        final String productId;

        // This branch does not assign discount or restTime; only the product branch sets them.
        if (isFavorite) {
            ProductItem item = productItems.get(position);
            productId = item.getGoodsId();
            countryUrl = item.getCountryImgUrl();
            countryName = item.getCountryName();
            stock = "" + item.getStock();
            goodsTitle = item.getGoodsTitle();
            goodsImgUrl = item.getGoodsImgUrl();
            domesticPrice = item.getDomesticPrice();
            price = item.getPrice();
            buyCount = "" + item.getBuyCount();
        } else {
            Product product = products.get(position);
            productId = product.getId();
            countryUrl = product.getCountryUrl();
            countryName = product.getCountryTitle();
            discount = product.getDiscount();
            stock = product.getStock();
            goodsTitle = product.getName();
            goodsImgUrl = product.getProductUrl();
            domesticPrice = product.getDomesticPrice();
            price = product.getPrice();
            buyCount = product.getCounts();
            restTime = product.getRestTime();
        }

        holder.country.setImageURI(Uri.parse(countryUrl));
        //折扣不为空且不为10时显示折扣
        if (!StringUtil.isEquals(discount, "10") && !StringUtil.isEmpty(discount)) {
            // Shown as the discount followed by 折. A discount of "10" or an empty one keeps the
            // badge hidden.
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(discount + "折");
        } else {
            holder.discount.setVisibility(View.GONE);
        }
        //库存不够时，按钮变灰
        int stockCount = 0;
        // A stock string that is not an integer, or null, makes parseInt throw, leaving stockCount
        // at 0, so the product shows as sold out. "5" gives 5, "abc" gives 0.
        try {
            stockCount = Integer.parseInt(stock);
        } catch (NumberFormatException ignore) {
        }
        if (stockCount <= 0) {
            holder.sellOutImg.setVisibility(View.VISIBLE);
            // Sold-out rows hide the discount badge even if the block above showed it, so this
            // block must run after the discount block.
            holder.discount.setVisibility(View.GONE);
            holder.cart.setImageResource(R.mipmap.ic_add_cart_g);
        } else {
            holder.sellOutImg.setVisibility(View.GONE);
            holder.cart.setImageResource(R.mipmap.ic_add_cart_b);
        }

        holder.countryTitle.setText(countryName);
        holder.name.setText(goodsTitle);
        // Adds ￥ only when the value lacks it, so both "￥99" and "99" display as "￥99".
        if (domesticPrice.startsWith("￥")) {
            holder.foreignPrice.setText(domesticPrice);
        } else {
            holder.foreignPrice.setText("￥" + domesticPrice);
        }
        // Strikes through the domestic price; OR-ing keeps the text view's other paint flags.
        holder.foreignPrice.setPaintFlags(holder.foreignPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (price.startsWith("￥")) {
            holder.price.setText(price);
        } else {
            holder.price.setText("￥" + price);
        }

        holder.buyCount.setText(buyCount + "人已购买");

        final Uri uri = Uri.parse(goodsImgUrl);
        holder.imageView.setImageURI(uri);
        // When FrescoUtils reports the uri as downloaded, no placeholder is set, so the cached
        // image shows without one; otherwise the placeholder shows while loading.
        if (FrescoUtils.isDownloaded(uri)) {
            holder.imageView.getHierarchy().setPlaceholderImage(null);
        } else {
            holder.imageView.getHierarchy().setPlaceholderImage(R.mipmap.ic_place_holder);
        }

        // Favorites rows hide the remaining time. Product rows show restTime or clear the text so
        // a recycled row does not keep an older value.
        if (isFavorite) {
            holder.restTime.setVisibility(View.GONE);
        } else {
            holder.restTime.setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(restTime)) {
                    holder.restTime.setText(restTime);
                } else {
                    holder.restTime.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //加入购物车
        final int innerStock = stockCount;
        // Uses the stock captured at bind time, so with zero or unparseable stock a tap does
        // nothing.
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (innerStock > 0) {
                    // A logged-out user is sent to UserActivity with the LOGIN extra and nothing
                    // is added. Adding needs another tap after login.
                    if (isLogin()) {
                        addCart(productId);
                    } else {
                        Intent intent = new Intent(context, UserActivity.class);
                        // Extra "user" LOGIN is passed to the login screen before adding to cart.
                        intent.putExtra("user", UserActivity.LOGIN);
                        context.startActivity(intent);
                    }

                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView country;
        private TextView countryTitle;
        private TextView name;
        private TextView foreignPrice;
        private TextView price;
        private TextView buyCount;
        private TextView restTime;
        private TextView discount;
        private ImageView cart;
        private ImageView sellOutImg;
    }

    private Context context;
    private DBManager dbManager;
    /**
     * Logged-in user from DataCenter; null, or an empty user id, counts as logged out.
     */
    private User user;
    /**
     * The latest cart request. The listener acts only on a response whose item is this same
     * object.
     */
    private Cart cart;

    private NetworkResponseListener listener = new NetworkResponseListener() {
        @Override
        public void onResponse(BaseItem item) {

            // Identity check: a reply for an earlier Cart, replaced by a later click, is ignored.
            // On status "success" it shows a toast, sets the changeCart preference, and raises and
            // saves the user's cart count.
            if (item == cart) {
                if (StringUtil.isEquals(cart.getStatus(), "success")) {

                    Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                    SharedPreferenceUtil.setSharedBooleanData(context, "changeCart", true);// 购物车列表需要刷新
                    // 购物车数目加１
                    if (isLogin()) {
                        int counts = user.getCartCounts();
                        counts++;
                        user.setCartCounts(counts);
                        try {
                            // A database failure is only logged; the in-memory count stays
                            // incremented.
                            dbManager.insertOrUpdate(user, null, null);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
                }
            }
        }


        @Override
        public void onErrorResponse(BaseItem baseItem) {
            // Network errors show the failure toast whichever Cart the reply belongs to, without
            // the identity check.
            Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Scratch fields overwritten by each getView call. They hold the values of the last bound row;
     * click handlers use captured finals instead.
     */
    String goodsImgUrl;
    String price;
    String domesticPrice;
    String discount;
    String stock;
    String goodsTitle;
    String countryUrl;
    String countryName;
    String buyCount;
    String restTime;

    private void addCart(String pId) {
        // Each call makes a new Cart for the carts insert endpoint under the configured domain and
        // replaces the field that the listener matches against.
        cart = new Cart(context, Interfaces.getDOMAIN() + "/v1/carts/insert");
        cart.setListener(listener);
        cart.insertCart(pId);
    }

    private boolean isLogin() {
        // Logged in means a user exists with a non-empty user id.
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }
}
