/*
 * Lists favourite products and lets them be opened, deleted or added to the cart. Each onResume
 * reloads the list through getFavorite, and the replies to every request come back to the single
 * responseListener, which dispatches on the tag given to the request. Each Call field is non-null
 * only while its request runs, so it also stops a second request of the same kind, and both reply
 * paths set it back to null. A delete goes from a long press or the edit-mode delete button to a
 * ConfirmDialog whose tag carries the goods ids, then to deleteItem, and a successful delete
 * reloads the list.
 */
package com.valdavik.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.adapter.FavoriteProductAdapter;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBException;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.FavoriteApiService;
import com.valdavik.model.api.GoodsDetailApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.Product;
import com.valdavik.model.bean.ProductItem;
import com.valdavik.model.service.CartService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import retrofit.Call;

public class UserFavoriteFragment extends Fragment implements ConfirmDialog.ConfirmDialogListener, View.OnClickListener {

    private ListView listView;
    private ImageView back;
    private TextView edit;
    private Button delete;
    private RelativeLayout emptyLayout;
    private DBManager dbManager;
    private User user;
    private FavoriteProductAdapter productAdapter;
    /**
     * Handed to the adapter, so it is cleared and refilled in place and then notifyDataSetChanged
     * is called; replacing it with a new list would leave the adapter showing the old one.
     */
    private ArrayList<ProductItem> products = new ArrayList<>();
    private FavoriteApiService favoriteApiService;
    private GoodsDetailApiService goodsDetailApiService;
    private Call<Product> productCall;
    private ProgressDialog progressDialog;
    private Call<Base> insertCart;
    private Call<Base> updateFavoriteCall;
    private CartService cartService;
    /**
     * The goods id of the cart insert in flight, read when the insert_cart reply arrives; it
     * matches that reply because only one insert runs at a time.
     */
    private String goodsId;
    /**
     * Whether edit mode is on; the edit button toggles it and the adapter gets a copy.
     */
    private boolean isEdited = false;
    /**
     * The application's context, for replies that arrive after the screen is gone, when
     * getActivity() is null.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        dbManager = DBManager.getInstance(new Config(getActivity()));
        // Loaded once; the insert_cart reply increments its cart count and writes it back to the
        // database.
        user = DataCenter.getInstance(getActivity()).getUser();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.favorite_empty_layout);
        listView = (ListView) view.findViewById(R.id.favorite_list);
        back = (ImageView) view.findViewById(R.id.favorite_back);
        edit = (TextView) view.findViewById(R.id.favorite_edit);
        delete = (Button) view.findViewById(R.id.favorite_delete);
        productAdapter = new FavoriteProductAdapter(this, products);

        listView.setAdapter(productAdapter);

        setClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "UserFavoriteFragment");
        // Reloading in onResume refreshes the list each time the screen comes back into view, not
        // only when it is first created.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "UserFavoriteFragment");
    }

    protected void initData() {
        // The service is fetched once and reused on later resumes.
        if (favoriteApiService == null) {
            favoriteApiService = RestClient.getInstance().getFavoriteApiService();
        }
        getFavorite();
    }

    protected void setClick() {
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                // position indexes products directly, the same list the adapter shows.
                intent.putExtra("id", products.get(position).getGoodsId());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press deletes a single item and sends its id straight to the dialog,
                // without edit mode; returning true consumes the press, so the item click does not
                // also fire.
                showDeleteDialog(products.get(position).getGoodsId());
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_back:
                getActivity().finish();
                break;
            case R.id.favorite_edit:
                // Entering edit mode shows the delete button in its inactive grey; activeDelete
                // turns it on.
                isEdited = !isEdited;
                if (isEdited) {
                    edit.setText("完成");
                    delete.setVisibility(View.VISIBLE);
                    delete.setTextColor(Color.parseColor("#969696"));
                    delete.setBackgroundResource(R.drawable.shape_button_bg_grey);
                } else {
                    edit.setText("编辑");
                    delete.setVisibility(View.GONE);
                }
                productAdapter.setEdited(isEdited);
                productAdapter.notifyDataSetChanged();
                break;
            case R.id.favorite_delete:
                // 显示提示 - 确定删除列表中的商品
                final HashSet<String> hashSet = productAdapter.getHashSet();
                // An empty selection shows no dialog.
                if (hashSet.size() > 0) {
                    // Joins the selected ids with commas and drops the trailing one: ids 12 and 34
                    // give 12,34, and then 12,34 without the comma; HashSet order is unspecified,
                    // so the ids may come in any order.
                    StringBuilder stringBuilder = new StringBuilder();
                    Iterator<String> iterator = hashSet.iterator();
                    while (iterator.hasNext()) {
                        stringBuilder.append(iterator.next());
                        stringBuilder.append(",");
                    }
                    if (stringBuilder.length() > 0)
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    showDeleteDialog(stringBuilder.toString());
                }
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        // tag is the fragment tag the dialog was shown with, which showDeleteDialog sets to the
        // ids.
        deleteItem(tag);
    }

    private void getFavorite() {
        //获取收藏列表
        if (productCall == null) {
            productCall = favoriteApiService.getFavorite();
            productCall.enqueue(new RestCallBack<>(responseListener, "get_favorite"));
        }
    }

    private void showDeleteDialog(String id) {
        ConfirmDialog dialog = ConfirmDialog.getInstance(null, "确定删除所选的收藏商品？", "确定", "取消");
        dialog.setListener(this);
        // The ids travel as the dialog's fragment tag, so no field holds them between showing the
        // dialog and the confirm click.
        dialog.show(getFragmentManager(), id);
    }

    private void deleteItem(String id) {
        // Only one delete may be pending; a confirm made during it is dropped.
        if (updateFavoriteCall == null) {
            if (goodsDetailApiService == null)
                goodsDetailApiService = RestClient.getInstance().getGoodsDetailApiService();

            // The body is a JSON string of three string fields, such as
            // {"collection_type":"2","related_type":"1","related_id":"12,34"}, with the key order
            // left to HashMap; related_id holds one id or a comma-joined list.
            HashMap<String, String> map = new HashMap<>();
            map.put("collection_type", "2");
            map.put("related_type", "1");
            map.put("related_id", id);
            String parameters = new Gson().toJson(map);
            // Sent through createFavorite, and the reply comes back under the update_favorite tag.
            updateFavoriteCall = goodsDetailApiService.createFavorite(parameters);
            updateFavoriteCall.enqueue(new RestCallBack<>(responseListener, "update_favorite"));
        }
    }

    /**
     * Public entry point; a call made while an insert is pending is ignored, together with its
     * goods id.
     */
    public void addCart(String goodsId) {
        if (insertCart == null) {
            progressDialog = ProgressDialog.showDialog(getActivity().getSupportFragmentManager(), "添加到购物车...");
            if (cartService == null) {
                // The CartService is built once and wired to the shared listener; the tag passed
                // below matches the insert_cart case there.
                cartService = new CartService();
                cartService.setListener(responseListener);
            }
            // Stored before sending, so the reply handler knows which goods were added.
            this.goodsId = goodsId;
            insertCart = cartService.insertCart(goodsId, "insert_cart");
        }
    }

    /**
     * Switches the delete button between its active white-on-primary look and the inactive grey
     * one; the list reply calls it with false.
     */
    public void activeDelete(boolean active){
        if (active) {
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundResource(R.drawable.shape_button_default_primary);
        }else {
            delete.setTextColor(Color.parseColor("#969696"));
            delete.setBackgroundResource(R.drawable.shape_button_bg_grey);
        }
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(Base base, String tag) {
            switch (tag){
                case "get_favorite":
                    Product product = (Product) base;
                    // On a failed status the old list stays as it is, and only the server message
                    // is shown.
                    if (StringUtil.isEquals(product.getStatus(), "success")) {
                        products.clear();
                        products.addAll(product.getProductItems());
                        // Each successful load resets the delete button to inactive.
                        activeDelete(false);
                        // An empty list hides the edit button and the list and shows the empty
                        // layout instead.
                        if (products.size() > 0) {
                            edit.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            productAdapter.notifyDataSetChanged();
                        } else {
                            edit.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(product.getMessage());
                    }
                    // Cleared after both outcomes, so the next getFavorite can send again.
                    productCall = null;
                    break;
                case "update_favorite":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        showToast("删除成功！");
                        // The adapter's selection is cleared and the list reloaded; the reload is
                        // skipped if a load is already in flight.
                        productAdapter.clearChecked();
                        getFavorite();
                    } else {
                        showToast(base.getMessage());
                    }
                    updateFavoriteCall = null;
                    break;
                case "insert_cart":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        // Sets the changeCart preference flag, then raises the stored cart count
                        // by one, so 3 becomes 4, and writes it to the database; a database error
                        // is only printed, and the rest still runs.
                        SharedPreferenceUtil.setSharedBooleanData(context, "changeCart", true);
                        int counts = user.getCartCounts();
                        user.setCartCounts(++counts);
                        try {
                            dbManager.insertOrUpdate(user, null, null);
                        } catch (DBException e) {
                            e.printStackTrace();
                        }

                        // goodsId is the id that addCart saved for this insert.
                        CartHelper.getInstance(context).addCheckedGoods(goodsId);
                    } else {
                        Toast.makeText(context, base.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (progressDialog != null) {
                        // dismissAllowingStateLoss avoids a crash if the response arrives after
                        // the activity has saved its state; a dialog that went with the screen is
                        // only let go.
                        if (progressDialog.isAdded()) progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    insertCart = null;
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            // Failures show nothing; they only clear the matching guard, and for the cart insert
            // also close the progress dialog, so the action can be tried again.
            switch (tag) {
                case "get_favorite":
                    productCall = null;
                    break;
                case "update_favorite":
                    updateFavoriteCall = null;
                    break;
                case "insert_cart":
                    if (progressDialog != null) {
                        if (progressDialog.isAdded()) progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    insertCart = null;
                    break;
            }
        }
    };

    private void showToast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

}
