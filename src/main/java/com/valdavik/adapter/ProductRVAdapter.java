/*
 * Feeds a product list owned by ProductListActivity, made of an optional banner row, one row per
 * product and a loading footer that asks the activity for the next page when it is bound. The row
 * total is cached in count: the products, plus one for the banner when type is 0, plus one for the
 * footer while hasMoreData is true. loadMoreData appends each page, updates count and drops the
 * footer once an empty page arrives. With no products the list shows a single no-data row, and
 * product clicks come back through onItemClick to add to the cart or open the detail screen.
 */
package com.valdavik.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.MainBannerVH;
import com.valdavik.activity.viewholder.ProductListVH;
import com.valdavik.application.DataCenter;
import com.valdavik.bean.CartHelper;
import com.valdavik.bean.ScrollImage;
import com.valdavik.bean.User;
import com.valdavik.model.bean.HomeProductItem;

import java.util.ArrayList;

public class ProductRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        BaseViewHolder.BaseViewHolderClicks
{
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * This type is used for every position when products is empty.
     */
    private static final int TYPE_NO_DATA = -1;

    private ArrayList<ScrollImage> scrollImages = new ArrayList<>();
    private ArrayList<HomeProductItem> products = new ArrayList<>();
    /**
     * The cached row total. For 10 products with type 0 it is 10 + 1 banner + 1 footer = 12.
     */
    private int count = 0;
    private boolean hasMoreData = true;
    private int type;
    private ProductListActivity context;

    /**
     * The lists are copied with addAll, so later changes by the caller do not reach the adapter; a
     * null list is treated as empty.
     */
    public ProductRVAdapter(ProductListActivity context, ArrayList<ScrollImage> scrollImages,
                            ArrayList<HomeProductItem> products, int type)
    {
        this.context = context;
        if (scrollImages != null)
            this.scrollImages.addAll(scrollImages);
        if (products != null)
        {
            this.products.addAll(products);
            count = this.products.size();
        }
        this.type = type;
        if (this.type == 0)
            count++;
        // hasMoreData is still true at this point, so the footer row is always counted initially.
        if (hasMoreData)
            count++;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        switch (viewType)
        {
            case TYPE_BANNER:
                v = inflater.inflate(R.layout.item_main_banner, parent, false);
                viewHolder = new MainBannerVH(v, this, true);
                break;
            case TYPE_PRODUCT:
                v = inflater.inflate(R.layout.item_list_product, parent, false);
                viewHolder = new ProductListVH(v, this);
                break;
            case TYPE_FOOTER:
                v = inflater.inflate(R.layout.item_product_loading, parent, false);
                viewHolder = new BaseViewHolder<>(v, this);
                break;
            case TYPE_NO_DATA:
                v = inflater.inflate(R.layout.item_product_text, parent, false);
                viewHolder = new BaseViewHolder<>(v, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);
        switch (type)
        {
            case TYPE_BANNER:
                ((MainBannerVH) holder).bindView(scrollImages, 0);
                break;
            case TYPE_PRODUCT:
                int pos;
                // The banner occupies position 0 when type is 0, so product rows shift down by
                // one.
                if (this.type == 0)
                    pos = position - 1;
                else
                    pos = position;
                ((ProductListVH) holder).bindView(products, pos);
                break;
            case TYPE_FOOTER:
                // Each time the footer is bound, the activity is asked to load the next page.
                context.getProducts();
                break;
            case TYPE_NO_DATA:
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // With no products a single no-data row is shown, whatever count holds.
        return products.size() > 0 ? count : 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        int type = TYPE_PRODUCT;
        // The order of checks matters: no data wins over everything, then the banner at 0, then
        // the footer at the last position. With count 12, position 11 is the footer.
        if (products.size() < 1)
            type = TYPE_NO_DATA;
        else if (this.type == 0 && position == 0)
            type = TYPE_BANNER;
        else if (hasMoreData && position == getItemCount() - 1)
            type = TYPE_FOOTER;
        return type;
    }

    @Override
    public void onItemClick(View view, int position, int dataPosition)
    {
        // Clicks on the banner, footer or no-data rows are ignored.
        if (getItemViewType(position) != TYPE_PRODUCT)
            return;
        HomeProductItem item = products.get(dataPosition);
        if (view.getId() == R.id.item_product_addCart)
        {
            if (!item.isSoldOut())
            {
                if (context.isLogin())
                {
                    context.addCart(item.getGoodsId());
                } else
                {
                    // When the user is not logged in, the item is stored in the local cart and the
                    // user's cart count goes up by one.
                    CartHelper cartHelper = CartHelper.getInstance(context);
                    cartHelper.insertCart2Local(item.getGoodsId());
                    User user = DataCenter.getInstance(context).getUser();
                    user.setCartCounts(user.getCartCounts() + 1);
                }
            }
        } else
        {
            Intent intent = new Intent(context, ProductInfoActivity.class);
            intent.putExtra("id", item.getGoodsId());
            context.startActivity(intent);
        }
    }

    public void loadMoreData(ArrayList<HomeProductItem> list)
    {
        // Records whether a footer row was counted before this page changes hasMoreData.
        boolean hadFooter = hasMoreData;
        // Any empty page ends paging; a non-empty page keeps the footer.
        hasMoreData = list.size() > 0;
        products.addAll(list);
        count += list.size();
        if (!hasMoreData)
        {
            Toast.makeText(context, "没有更多商品啦~", Toast.LENGTH_SHORT).show();
            // Takes away the footer row that was counted while hasMoreData was true; a second
            // empty page finds no footer to take away.
            if (hadFooter)
                count--;
        }
        // A full refresh is used because the rows added and the removal of the footer can both
        // change in one call.
        notifyDataSetChanged();
    }

}
