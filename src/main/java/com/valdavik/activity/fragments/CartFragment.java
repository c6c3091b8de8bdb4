/*
 * Shows the shopping cart as a list, keeps a count of selected items and their price total, and
 * runs every cart operation through one asynchronous service whose replies all reach a single
 * listener, which switches on a string tag. Logged-in users load the cart from the server, first
 * pushing any locally stored items with a sync call; guests send their locally stored items and
 * get priced items back. Each request held in a Call field is sent only while that field is null,
 * and the listener nulls it on reply or failure, so at most one request of each kind is pending.
 * Loads, item changes, selection clicks and edit-mode toggles end in check(), which recomputes
 * totals, stores the cart count on the user and redraws the footer or empty state. The position
 * and updateCartCount fields carry an item update from updateCart to the listener's reply.
 */
package com.valdavik.activity.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavik.activity.OrderActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.adapter.CartAdapter;
import com.valdavik.application.BaseFragment;
import com.valdavik.application.FragmentCallListener;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.CartItemLocal;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Cart;
import com.valdavik.model.bean.CartItem;
import com.valdavik.model.bean.OrderDetail;
import com.valdavik.model.service.CartService;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit.Call;

/**
 * Also listens to the confirm dialog, so confirming the delete prompt runs deleteCarts on the
 * checked items.
 */
public class CartFragment extends BaseFragment implements ConfirmDialog.ConfirmDialogListener{

    private ImageView cartEmptyBackground, cartFailedImage;
    private TextView cartTip, cartPrice, cartEdit, cartFailedText, cartDeliver;
    private Button cartPay, cartShopping;
    private CartAdapter productAdapter;
    /**
     * Backs the adapter, which was built with this same list, so loads clear and refill it in
     * place instead of replacing it.
     */
    private ArrayList<CartItem> products = new ArrayList<>();
    /**
     * Rebuilt from the checked items each time the pay button starts checkout.
     */
    private ArrayList<CartItem> payProducts = new ArrayList<>();
    private RelativeLayout cartEmptyLayout, cartFooter;
    private ListView listView;
    private CartHelper cartHelper;
    private CartService cartService;
    private FragmentCallListener callListener;
    private ImageView selectAll;
    private LinearLayout selectAllLayout, priceLayout;
    private ProgressBar progressBar;
    /**
     * Status text that every reply is compared with; any other status is treated as a failure.
     */
    private final String success = "success";
    /**
     * Non-null while a request of that kind is pending; the listener sets each back to null, and
     * the senders skip sending until it does.
     */
    private Call<OrderDetail> checkOrderCall;
    private Call<Cart> updateOfflineCall, syncCall, getCarts;
    private Call<Base> updateCall, deleteCall;
    /**
     * Count of checked items, kept in step by the selection handlers; checkView compares it with
     * products.size() to set the select-all mark and the pay button look.
     */
    private int selectedCount;
    private int position;//执行的position
    /**
     * Count asked for in the last updateCart; the updateOffline reply may lower it to the item's
     * current count before it is stored.
     */
    private int updateCartCount;
    private int greyColor = Color.parseColor("#969696");
    /**
     * When true the pay button deletes instead of checking out, and selection changes are not
     * recorded in cartHelper, so the remembered checkout selection survives edit mode.
     */
    private boolean isEdit = false;
    /**
     * Set by loadFailed(); tapping the empty layout retries only while this is true.
     */
    private boolean loadFailed = false;
    private ProgressDialog progressDialog;
    /**
     * Single callback for every CartService request; the tag passed when sending picks the case,
     * so tags here must match the ones used by the senders below.
     */
    private ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag){
                // On success the list is replaced; in edit mode all checks are cleared and edit
                // mode is left by simulating a tap on the edit button if the cart came back empty.
                case "get_carts":
                    Cart cart = (Cart) base;
                    if (success.equals(cart.getStatus())){
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        products.clear();
                        products.addAll(cart.getCartItems());
                        if (isEdit){
                            deselectAll();
                            if (products.size() < 1)
                                onClick(cartEdit);
                        }else{
                            // Outside edit mode, checks are restored from the goods ids remembered
                            // by cartHelper, and an item counts as selected only if isChecked
                            // reports true after setChecked.
                            selectedCount = 0;
                            for (CartItem cartItem:products) {
                                if (cartHelper.containGoods(cartItem.getGoodsId())){
                                    cartItem.setChecked(true,isEdit);
                                    if (cartItem.isChecked()) selectedCount += 1;
                                }else{
                                    cartItem.setChecked(false,isEdit);
                                }
                            }
                        }
                        productAdapter.notifyDataSetChanged();
                        check();
                        // For guests this clears the refresh flag, so getCartFromLocal will not
                        // query again until the flag is set again.
                        if (!isLogin()) cartHelper.setNeedRefresh(false);
                        loadFailed = false;
                    }else{
                        loadFailed();
                    }
                    // Cleared after both outcomes so the next getCart can send.
                    getCarts = null;
                    break;
                case "update":
                    // On success the new count is applied and the sold-out mark cleared. On a
                    // rejected update the count only drops: for example an item at 5 with a
                    // rejected request for 3 becomes 3 and is marked sold out, while a rejected
                    // request for 6 leaves it at 5.
                    if (success.equals(base.getStatus())){
                        products.get(position).setGoodsCount(updateCartCount);
                        products.get(position).setSoldOut(false);
                        productAdapter.notifyDataSetChanged();
                        check();
                    }else{
                        if (products.get(position).getGoodsCount() > updateCartCount){
                            products.get(position).setGoodsCount(updateCartCount);
                            products.get(position).setSoldOut(true);
                            productAdapter.notifyDataSetChanged();
                        }
                        showToast(base.getMessage());
                    }
                    updateCall = null;
                    break;
                case "delete":
                    // A successful delete reloads the whole cart from the server instead of
                    // removing rows locally.
                    if (success.equals(base.getStatus())){
                        showToast("已删除");
                        getCart(null);
                    }else{
                        showToast(base.getMessage());
                    }
                    deleteCall = null;
                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                case "checkOrder":
                    if (success.equals(base.getStatus())){
                        // The order screen opens only when the reply really is an OrderDetail,
                        // which is passed on as the orderDetail extra.
                        if (base instanceof OrderDetail) {
                            OrderDetail checkOrder = (OrderDetail) base;
                            startActivity(new Intent(context, OrderActivity.class).
                                    putExtra("orderDetail", checkOrder));
                        }
                    }else{
                        showToast(base.getMessage());
                    }
                    checkOrderCall = null;
                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                case "sync":
                    // Local items are cleared only after a successful sync so they are not pushed
                    // again; the server cart is reloaded after either outcome.
                    if (success.equals(base.getStatus())){
                        cartHelper.clear();
                    }
                    syncCall = null;
                    getCart(null);
                    break;
                case "updateOffline":
                    // The reply's first item tells whether the requested count is in stock. If it
                    // is sold out and the request was below the current count, the lower count is
                    // kept and marked sold out; otherwise the request is clamped to the current
                    // count, e.g. current 4 with a rejected 6 stays 4.
                    Cart updateCart = (Cart)base;
                    if (success.equals(updateCart.getStatus())){
                        if (! updateCart.getCartItems().get(0).isSoldOut()){
                            products.get(position).setSoldOut(false);
                        }else{
                            if (updateCartCount < products.get(position).getGoodsCount()){
                                products.get(position).setSoldOut(true);
                            }else{
                                updateCartCount = products.get(position).getGoodsCount();
                            }
                            showToast("库存不足~");
                        }
                    }else{
                        showToast(base.getMessage());
                    }
                    // These lines also run when the status is not success, storing the requested
                    // count locally and showing it in the list.
                    cartHelper.updateCart2Local(products.get(position).getGoodsId(),updateCartCount);
                    products.get(position).setGoodsCount(updateCartCount);
                    productAdapter.notifyDataSetChanged();
                    check();
                    updateOfflineCall = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            switch (tag){
                case "get_carts":
                    getCarts = null;
                    // If earlier rows are still in the adapter they stay on screen instead of the
                    // failure view.
                    if (productAdapter.getCount() > 0){
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        check();
                    }else {
                        loadFailed();
                    }
                    break;
                case "update":
                    showToast("更新商品失败~");
                    updateCall = null;
                    break;
                case "delete":
                    showToast("删除商品失败~");
                    deleteCall = null;
                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                case "checkOrder":
                    // No toast here; only the progress dialog is dismissed.
                    checkOrderCall = null;
                    if (progressDialog != null){
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                case "sync":
                    // The server cart is still loaded after a failed sync, and local items are
                    // kept because they are cleared only on success.
                    showToast("同步本地购物车失败~");
                    syncCall = null;
                    getCart(null);
                    break;
                case "updateOffline":
                    showToast("更新商品失败~");
                    updateOfflineCall = null;
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host context must implement FragmentCallListener, or this cast throws
        // ClassCastException.
        callListener = (FragmentCallListener) context;
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        cartTip = (TextView) view.findViewById(R.id.cart_tip);
        cartFooter = (RelativeLayout) view.findViewById(R.id.cart_footer);
        listView = (ListView) view.findViewById(R.id.cart_products);
        cartPay = (Button) view.findViewById(R.id.cart_pay);
        cartPrice = (TextView) view.findViewById(R.id.cart_price);
        selectAll = (ImageView) view.findViewById(R.id.select_all);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.select_all_layout);
        cartShopping = (Button) view.findViewById(R.id.cart_shopping);
        cartEmptyLayout = (RelativeLayout) view.findViewById(R.id.cart_empty_layout);
        cartEmptyBackground = (ImageView) view.findViewById(R.id.cart_empty_bg);
        cartFailedImage = (ImageView) view.findViewById(R.id.cart_failed_image);
        cartFailedText = (TextView) view.findViewById(R.id.cart_failed_text);
        cartEdit = (TextView) view.findViewById(R.id.cart_edit);
        priceLayout = (LinearLayout) view.findViewById(R.id.cart_price_layout);
        cartDeliver = (TextView) view.findViewById(R.id.cart_deliver_text);
        progressBar = (ProgressBar) view.findViewById(R.id.cart_loading);
        // The adapter is given the products list and this fragment.
        productAdapter = new CartAdapter(context,products,this);
        listView.setAdapter(productAdapter);
        setClick();
        cartHelper = CartHelper.getInstance(context);
        // Each new view starts with no remembered checkout selection.
        cartHelper.clearCheckedGoods();
        // Guests are flagged for refresh so the first getCartFromLocal queries priced items.
        if (!isLogin()) cartHelper.setNeedRefresh(true);
        cartService = new CartService();
        cartService.setListener(listener);
    }

    /**
     * Becoming visible reloads the cart; being hidden leaves edit mode by simulating a tap on the
     * edit button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            initData();
        }else{
            if (isEdit) onClick(cartEdit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "CartFragment");
        // initData also runs when the page becomes visible; a second server load while one is
        // pending is skipped by getCart's null check.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "CartFragment");
    }

    /**
     * Hides the cart views until a result arrives. Logged-in users with local items sync first,
     * and the sync reply then loads the server cart; others load directly, and guests take the
     * local path.
     */
    @Override
    protected void initData() {
        cartEmptyLayout.setVisibility(View.GONE);
        cartTip.setVisibility(View.GONE);
        cartFooter.setVisibility(View.GONE);
        cartEdit.setVisibility(View.GONE);
        if (isLogin()){
            if (cartHelper.getCartItemLocals().size() > 0 )
                syncCart();
            else
                getCart(null);
        }else{
            getCartFromLocal();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_all_layout:
                // The select-all image's selected state, kept by checkView, decides which way this
                // toggle goes.
                if (selectAll.isSelected()){
                    deselectAll();
                }else{
                    selectAll();
                }
                productAdapter.notifyDataSetChanged();
                check();
                break;
            case R.id.cart_pay:
            // In edit mode the pay button asks for confirmation, and the dialog's positive click
            // calls deleteCarts.
            if (isEdit) {
                if(selectedCount > 0) {
                    ConfirmDialog dialog = ConfirmDialog.getInstance(null, "删除所选商品吗？", "删除", "取消");
                    dialog.setListener(this);
                    dialog.show(getActivity().getSupportFragmentManager(), null);
                }else{
                    showToast("请选择删除的商品");
                }
            }else{
                // Checkout sends count,goodsId pairs joined by '#': two of goods 17 and one of
                // goods 40 give "2,17#1,40". The early break on an empty selection leaves at least
                // one pair, so trimming the last character removes only a '#'. The break leaves
                // the whole switch.
                if (isLogin()) {
                    payProducts.clear();
                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i).isChecked()) {
                            payProducts.add(products.get(i));
                        }
                    }
                    if (payProducts.size() == 0) {
                        showToast("选择购物车商品再结算");
                        break;
                    }
                    String goodsList = "";
                    for (int i = 0; i < payProducts.size(); i++) {
                        goodsList = goodsList + payProducts.get(i).getGoodsCount() + "," + payProducts.get(i).getGoodsId() + "#";
                    }
                    goodsList = goodsList.substring(0, goodsList.length() - 1);
                    gotoInsert(goodsList,null);
                }else{
                    // Guests are sent to the login screen instead of checking out.
                    Intent intent = new Intent(context, UserActivity.class);
                    intent.putExtra("user", UserActivity.LOGIN);
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.cart_shopping:
                callListener.transferAction();
                break;
            // The empty layout doubles as the retry area after a failed load.
            case R.id.cart_empty_layout:
                if (loadFailed){
                    initData();
                    loadFailed = false;
                }
                break;
            case R.id.cart_edit:
                // Entering edit mode clears all checks without touching cartHelper and redraws
                // only the view side, so the price label keeps its last value. Leaving it restores
                // checks from cartHelper as a load does and recomputes totals.
                isEdit = !isEdit;
                if (isEdit){
                    priceLayout.setVisibility(View.GONE);
                    cartDeliver.setVisibility(View.GONE);
                    cartPay.setText("删除");
                    cartEdit.setText("完成");
                    deselectAll();
                    checkView();
                    productAdapter.notifyDataSetChanged();
                }else{
                    priceLayout.setVisibility(View.VISIBLE);
                    cartDeliver.setVisibility(View.VISIBLE);
                    cartPay.setText("去结算");
                    cartEdit.setText("编辑");
                    selectedCount = 0;
                    for (CartItem cartItem: products) {
                        if (cartHelper.containGoods(cartItem.getGoodsId())){
                            cartItem.setChecked(true,isEdit);
                            if (cartItem.isChecked()) selectedCount += 1;
                        } else{
                            cartItem.setChecked(false,isEdit);
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                    check();
                }
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        deleteCarts();
    }


    /**
     * Outside edit mode this also forgets every remembered checkout selection; in edit mode only
     * the items change.
     */
    public void deselectAll(){
        for (CartItem cartItem: products){
            cartItem.setChecked(false, isEdit);
        }
        if (!isEdit) {
            cartHelper.clearCheckedGoods();
        }
        selectedCount = 0;
    }
    /**
     * Outside edit mode each goods id is also remembered in cartHelper; selectedCount is set to
     * the list size directly.
     */
    public void selectAll(){
        for (CartItem cartItem :products){
            cartItem.setChecked(true, isEdit);
            if (!isEdit){
                cartHelper.addCheckedGoods(cartItem.getGoodsId());
            }
        }
        selectedCount = products.size();
    }

    @Override
    protected void setClick() {
        cartEmptyLayout.setOnClickListener(this);
        cartShopping.setOnClickListener(this);
        cartPay.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        cartEdit.setOnClickListener(this);
        // Item taps toggle the check, record the change in cartHelper outside edit mode, and
        // update the row's check image directly instead of notifying the adapter; selectedCount
        // changes only if the state really changed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView checkImg = (ImageView) view.findViewById(R.id.item_cart_check);
                CartItem cartItem = (CartItem) parent.getItemAtPosition(position);
                if (cartItem.isChecked()){
                    cartItem.setChecked(false, isEdit);
                    if (!isEdit){
                        cartHelper.removeCheckedGoods(cartItem.getGoodsId());
                    }
                    if (!cartItem.isChecked()) {
                        checkImg.setSelected(false);
                        selectedCount -= 1;
                    }
                }else{
                    cartItem.setChecked(true,isEdit);
                    if (!isEdit){
                        cartHelper.addCheckedGoods(cartItem.getGoodsId());
                    }
                    if (cartItem.isChecked()) {
                        checkImg.setSelected(true);
                        selectedCount += 1;
                    }
                }
                check();
            }
        });
    }
    /**
     * A null argument loads the logged-in user's server cart; otherwise the string lists local
     * items to be priced. Nothing is sent while a load is pending.
     */
    public void getCart(String inputCart){
        if (getCarts == null){
            listView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (inputCart == null) {
                getCarts = cartService.getCarts("get_carts");
            } else{
                getCarts = cartService.getCarts(inputCart,"get_carts");
            }
        }
    }
    /**
     * Only queries when cartHelper asks for a refresh, sending goodsId,count pairs joined by '|',
     * e.g. "17,2|40,1". With no local items the list is emptied; without a refresh flag the
     * current list is just recounted.
     */
    private void getCartFromLocal(){
        if (cartHelper.isNeedRefresh()){
            StringBuilder stringBuilder = new StringBuilder();
            for (CartItemLocal itemLocal:cartHelper.getCartItemLocals()){
                stringBuilder.append(itemLocal.goods_id).append(",").append(itemLocal.goods_count).append("|");
            }
            if (stringBuilder.length()>0){
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                getCart(stringBuilder.toString());
            }else {
                products.clear();
                productAdapter.notifyDataSetChanged();
                check();
            }
        }else{
            check();
        }
    }
    /**
     * Pushes local items as goodsId,count pairs joined by '#', the reverse order of the checkout
     * string.
     */
    private void syncCart(){
        if (syncCall == null){
            listView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (CartItemLocal itemLocal:cartHelper.getCartItemLocals()){
                stringBuilder.append(itemLocal.goods_id).append(",").append(itemLocal.goods_count).append("#");
            }
            if (stringBuilder.length()>0){
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            syncCall = cartService.syncCart(stringBuilder.toString(),"sync");
        }
    }
    /**
     * Logged-in users update by cart id, guests check stock by goods id; either way "id,count" is
     * sent and position plus count are kept for the reply. A call made while one is pending is
     * ignored, including its position and count.
     */
    public void updateCart(int position,int count){
        if(isLogin()){
            if (updateCall == null){
                this.position = position;
                this.updateCartCount = count;
                updateCall = cartService.updateCarts(products.get(position).getCartId() + "," + count,"update");
            }
        }else{
            if (updateOfflineCall == null){
                this.position = position;
                this.updateCartCount = count;
                updateOfflineCall = cartService.updateCartsOffline(products.get(position).getGoodsId() + "," + count,
                        "updateOffline");
            }
        }
    }
    /**
     * Logged-in deletion asks for a count of zero for each checked cart id through updateCarts,
     * e.g. "11,0#12,0", tagged delete so the reply reloads the cart. Guests hand the list to
     * cartHelper and the view is redrawn at once.
     */
    public void deleteCarts(){
        if (isLogin()){
            if (deleteCall == null){
                StringBuilder inputCart = new StringBuilder();
                for (int i=0;i< products.size();i++){
                    if (products.get(i).isChecked()){
                        inputCart.append(products.get(i).getCartId()).append(",0#");
                    }
                }
                if (inputCart.length() > 0) {
                    inputCart.deleteCharAt(inputCart.length() - 1);
                }
                // The listener dismisses this dialog after both reply and failure.
                progressDialog = ProgressDialog.showDialog(getActivity().getSupportFragmentManager(),"删除中...");
                deleteCall = cartService.updateCarts(inputCart.toString(),"delete");
            }
        }else{
            cartHelper.deleteLocalCarts(products);
            productAdapter.notifyDataSetChanged();
            check();
        }
    }
    /**
     * Shows a progress dialog and asks the server to check the order; the pay button passes a null
     * coupon id.
     */
    public void gotoInsert(String goodsAndNumber,String couponId){
        if(checkOrderCall == null){
            progressDialog = ProgressDialog.showDialog(getActivity().getSupportFragmentManager(),"结算中...");
            checkOrderCall = cartService.checkOrder(goodsAndNumber,couponId,"checkOrder");
        }
    }
    /**
     * Going through Double.toString makes BigDecimal add the short decimal forms, so 0.1 plus 0.2
     * gives 0.3 instead of 0.30000000000000004.
     */
    public Double add(Number value1,Number value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(value2.doubleValue()));
        return b1.add(b2).doubleValue();
    }
    /**
     * Same conversion as add, with subtraction.
     */
    public double sub(Number value1, Number value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(value2.doubleValue()));
        return b1.subtract(b2).doubleValue();
    }
    /**
     * Same conversion as add, e.g. 3 times 19.9 gives 59.7.
     */
    public Double mul(Number value1,Number value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(value2.doubleValue()));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Data first, so the stored cart count is current before the view is redrawn.
     */
    private void check(){
        checkData();
        checkView();
    }
    /**
     * The price sums checked items only, but the goods count covers every item. For example two at
     * "9.5" checked and one at "4" unchecked show ￥19.0 with a count of 3. Double.parseDouble
     * throws NumberFormatException on a non-numeric price.
     */
    private void checkData(){
        double totalPrice = 0.0;
        int goodsCounts = 0;
        if (isEdit){
            for (int i=0;i<products.size();i++){
                goodsCounts += products.get(i).getGoodsCount();
            }
        }else {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).isChecked())
                    totalPrice = add(totalPrice, mul(products.get(i).getGoodsCount(), Double.parseDouble(products.get(i).getPrice())));
                goodsCounts += products.get(i).getGoodsCount();
            }
            cartPrice.setText("￥" + totalPrice);
        }
        // The count is stored on the user, saved to the database only when logged in, with DB
        // errors printed and skipped, and the host is then told through transfermsg.
        user.setCartCounts(goodsCounts);
        if (isLogin()) {
            try {
                dbManager.insertOrUpdate(user, null, null);
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        callListener.transfermsg();
    }
    /**
     * An empty list shows the empty layout with its shopping button and hides the failure
     * graphics. Otherwise select-all is marked once selectedCount reaches the list size, and the
     * pay button uses the theme look when anything is selected.
     */
    private void checkView(){
        if (products.size() < 1){
            cartFooter.setVisibility(View.GONE);
            cartEdit.setVisibility(View.GONE);
            cartEmptyLayout.setVisibility(View.VISIBLE);
            cartEmptyBackground.setVisibility(View.VISIBLE);
            cartShopping.setVisibility(View.VISIBLE);
            cartFailedImage.setVisibility(View.GONE);
            cartFailedText.setVisibility(View.INVISIBLE);
            cartTip.setVisibility(View.GONE);
        }else{
            cartFooter.setVisibility(View.VISIBLE);
            cartEdit.setVisibility(View.VISIBLE);
            cartEmptyLayout.setVisibility(View.GONE);
            cartTip.setVisibility(View.VISIBLE);
            if (selectedCount >= products.size()){
                selectAll.setSelected(true);
            }else{
                selectAll.setSelected(false);
            }
            if (selectedCount > 0){
                cartPay.setBackgroundResource(R.mipmap.ic_cart_bg_theme);
                cartPay.setTextColor(Color.WHITE);
            }else{
                cartPay.setBackgroundResource(R.mipmap.ic_cart_bg_grey);
                cartPay.setTextColor(greyColor);
            }
        }
    }
    /**
     * Reuses the empty layout with the failure image and text instead of the empty-cart graphics,
     * and sets the flag so a tap on it retries.
     */
    private void loadFailed(){
        cartFooter.setVisibility(View.GONE);
        cartEdit.setVisibility(View.GONE);
        cartTip.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cartEmptyLayout.setVisibility(View.VISIBLE);
        cartEmptyBackground.setVisibility(View.GONE);
        cartShopping.setVisibility(View.GONE);
        cartFailedImage.setVisibility(View.VISIBLE);
        cartFailedText.setVisibility(View.VISIBLE);
        loadFailed = true;
    }
}
