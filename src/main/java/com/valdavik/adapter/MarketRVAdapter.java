/*
 * Lays out the market screen as one RecyclerView list: a banner row, a blank spacer, rows of
 * categories, up to three titled area sections each wrapped by a header and a footer divider, and
 * then one row per product. The constructor copies the given lists, and initPosition turns their
 * sizes into boundary positions. getItemCount, getItemViewType and onBindViewHolder all read those
 * boundaries, so they are fixed once at construction. getItemViewType maps an adapter position to
 * a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder subtracts the
 * section's start to get a row index. Clicks come back through onItemClick, which opens a product
 * list, shop, product detail or login screen, or adds a product to the cart through the fragment.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavik.activity.ProductActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.ShopDetailsActivity;
import com.valdavik.activity.UserActivity;
import com.valdavik.activity.fragments.MarketFragment;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.MainBannerVH;
import com.valdavik.activity.viewholder.MainProductVH;
import com.valdavik.activity.viewholder.MarketAreaVH;
import com.valdavik.activity.viewholder.MarketClassVH;
import com.valdavik.bean.MarketArea;
import com.valdavik.bean.MarketClass;
import com.valdavik.bean.Product;
import com.valdavik.bean.ScrollImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
recycleView适配器
 */
public class MarketRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        BaseViewHolder.BaseViewHolderClicks {

    /**
     * These constants are the switch keys in onCreateViewHolder, onBindViewHolder and onItemClick;
     * the three area types share one holder layout.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CLASS = 1;
    private static final int TYPE_ASIA = 2;
    private static final int TYPE_EUROPE = 3;
    private static final int TYPE_NEW = 4;
    private static final int TYPE_PRODUCT = 5;
    private static final int TYPE_DIVIDER_HEADER = 6;
    private static final int TYPE_DIVIDER_FOOTER = 7;
    private static final int TYPE_DIVIDER_BLANK = 8;
    /**
     * Adapter position of the header row for the Asia, Europe and new-brand sections, in that
     * order. An entry stays 0 when its section is empty, and position 0 is always the banner, so
     * it never matches a header.
     */
    private int[] dividers = {0, 0, 0};
    /**
     * Header titles, indexed the same way as dividers.
     */
    private String[] dividerStr = {"亚洲专区", "欧美专区", "新品牌专区"};

    private Context context;
    private MarketFragment fragment;
    private ArrayList<ScrollImage> scrollImages = new ArrayList<>();
    private ArrayList<MarketClass> marketClasses = new ArrayList<>();
    private ArrayList<MarketArea> marketAsiaAreas = new ArrayList<>();
    private ArrayList<MarketArea> marketEuropeAreas = new ArrayList<>();
    private ArrayList<MarketArea> marketNew = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Each value is the exclusive end position of its section, which is also where the next
     * section starts; productPos is the total item count.
     */
    private int bannerPos, classPos, asiaPos, europePos, newBrandPos, productPos;

    public MarketRVAdapter(MarketFragment fragment, ArrayList<ScrollImage> scrollImages,
                           ArrayList<MarketClass> marketClasses, ArrayList<MarketArea> marketAsiaAreas,
                           ArrayList<MarketArea> marketEuropeAreas, ArrayList<MarketArea> marketNew,
                           ArrayList<Product> products) {
        // The context comes from the fragment's activity, which is null if the fragment is not
        // attached when the adapter is built.
        context = fragment.getActivity();
        this.fragment = fragment;
        // The lists are copied into the adapter's own lists, and a null list counts as empty.
        // initPosition must run after all the copies because it reads their sizes.
        if (scrollImages != null) {
            this.scrollImages.addAll(scrollImages);
        }
        if (marketClasses != null) {
            this.marketClasses.addAll(marketClasses);
        }
        if (marketAsiaAreas != null) {
            this.marketAsiaAreas.addAll(marketAsiaAreas);
        }
        if (marketEuropeAreas != null) {
            this.marketEuropeAreas.addAll(marketEuropeAreas);
        }
        if (marketNew != null) {
            this.marketNew.addAll(marketNew);
        }
        if (products != null) {
            this.products.addAll(products);
        }
        initPosition();
    }

    /**
     * Class items take four per row and area items two per row, both rounded up, and each section
     * adds two positions for its opening and closing divider. Example with 6 classes, 3 Asia
     * areas, no Europe areas, 1 new brand and 5 products: bannerPos 1; classPos 6/4+1+1=3, plus 2
     * gives 5; asiaPos 3/2+1+5=7, plus 2 gives 9, with dividers[0]=5; europePos stays 9;
     * newBrandPos 0+1+9=10, plus 2 gives 12, with dividers[2]=9; productPos 5+12=17.
     */
    private void initPosition() {
        bannerPos = 1;
        // An exact multiple of four needs no partial row; 0 classes gives 0 rows.
        if (marketClasses.size() % 4 == 0) {
            classPos = marketClasses.size() / 4 + bannerPos;
        } else {
            classPos = marketClasses.size() / 4 + 1 + bannerPos;
        }
        // The two extra positions are the blank spacer at bannerPos and the footer at classPos -
        // 1.
        classPos += 2;
        // An empty area section gets no rows and no dividers, so its end equals the previous
        // section's end.
        if (marketAsiaAreas.size() > 0) {
            asiaPos = marketAsiaAreas.size() / 2 + marketAsiaAreas.size() % 2 + classPos;
            dividers[0] = classPos;
            asiaPos += 2;
        } else {
            asiaPos = classPos;
        }
        if (marketEuropeAreas.size() > 0) {
            europePos = marketEuropeAreas.size() / 2 + marketEuropeAreas.size() % 2 + asiaPos;
            dividers[1] = asiaPos;
            europePos += 2;
        } else {
            europePos = asiaPos;
        }
        if (marketNew.size() > 0) {
            newBrandPos = marketNew.size() / 2 + marketNew.size() % 2 + europePos;
            dividers[2] = europePos;
            newBrandPos += 2;
        } else {
            newBrandPos = europePos;
        }
        // Products take one position each, with no dividers around them.
        productPos = products.size() + newBrandPos;
        Log.d("RV", bannerPos + ":" + classPos + ":" + asiaPos + ":" + europePos + ":" + newBrandPos + ":" + productPos);
    }

    /**
     * Finds which dividers entry holds this header position, falling back to 0 when none match.
     */
    private int getDividerHeaderIndex(int position) {
        for (int i = 0; i < dividers.length; i++) {
            if (position == dividers[i]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type leaves the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_BANNER:
                v = inflater.inflate(R.layout.item_main_banner, parent, false);
                viewHolder = new MainBannerVH(v, this, false);
                break;
            case TYPE_CLASS:
                v = inflater.inflate(R.layout.item_market_class, parent, false);
                viewHolder = new MarketClassVH(v, this);
                break;
            case TYPE_ASIA:
            case TYPE_EUROPE:
            case TYPE_NEW:
                v = inflater.inflate(R.layout.item_market_area, parent, false);
                viewHolder = new MarketAreaVH(v, this);
                break;
            case TYPE_PRODUCT:
                v = inflater.inflate(R.layout.item_list_product, parent, false);
                viewHolder = new MainProductVH(v, this);
                break;
            case TYPE_DIVIDER_HEADER:
                v = inflater.inflate(R.layout.item_market_divider, parent, false);
                viewHolder = new BaseViewHolder(v, this);
                break;
            case TYPE_DIVIDER_FOOTER:
                // The footer divider is a full-width ImageView showing the divider drawable rather
                // than an inflated layout.
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.divider_8dp);
                viewHolder = new BaseViewHolder(imageView, this);
                break;
            case TYPE_DIVIDER_BLANK:
                View view = new View(context);
                // Converts 16dp to pixels for the screen density, for example 32 px at density 2.
                int height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources()
                                .getDisplayMetrics());
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
                viewHolder = new BaseViewHolder(view, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_BANNER:
                // The single banner row receives the whole image list.
                if (holder instanceof MainBannerVH) {
                    ((MainBannerVH) holder).bindView(scrollImages, 0);
                }
                break;
            case TYPE_CLASS:
                if (holder instanceof MarketClassVH) {
                    // Subtracting bannerPos and the spacer turns the adapter position into a row
                    // index; in the example, positions 2 and 3 become rows 0 and 1.
                    position = position - bannerPos - 1;
                    ((MarketClassVH) holder).bindView(marketClasses, position);
                }
                break;
            case TYPE_ASIA:
                if (holder instanceof MarketAreaVH) {
                    // The section header sits at classPos, so the first Asia row at classPos + 1
                    // becomes row 0; in the example, positions 6 and 7 give rows 0 and 1.
                    position = position - classPos - 1;
                    ((MarketAreaVH) holder).bindView(marketAsiaAreas, position);
                }
                break;
            case TYPE_EUROPE:
                if (holder instanceof MarketAreaVH) {
                    // Same offset rule, measured from the header at asiaPos.
                    position = position - asiaPos - 1;
                    ((MarketAreaVH) holder).bindView(marketEuropeAreas, position);
                }
                break;
            case TYPE_NEW:
                if (holder instanceof MarketAreaVH) {
                    // Same offset rule, measured from the header at europePos.
                    position = position - europePos - 1;
                    ((MarketAreaVH) holder).bindView(marketNew, position);
                }
                break;
            case TYPE_PRODUCT:
                if (holder instanceof MainProductVH) {
                    // Products have no header, so the first product at newBrandPos is index 0; in
                    // the example, position 12 binds the first product.
                    position = position - newBrandPos;
                    ((MainProductVH) holder).bindView(products, position);
                }
                break;
            case TYPE_DIVIDER_HEADER:
                TextView textView = (TextView) holder.itemView.findViewById(R.id.item_main_divider_text);
                // The header's own position picks its title. With the Asia section empty, the
                // Europe header at asiaPos still matches dividers[1] and gets the second title.
                textView.setText(dividerStr[getDividerHeaderIndex(position)]);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The last section's end position is the item count, 17 in the example.
        return productPos;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_DIVIDER_FOOTER;
        // Sections are tested in order against their exclusive ends, so within each range the
        // first position is its header or spacer and the last is its footer; in the example,
        // position 8 equals asiaPos - 1 and is the Asia footer.
        if (position < bannerPos) {
            type = TYPE_BANNER;
        } else if (position < classPos) {
            if (position == bannerPos) {
                type = TYPE_DIVIDER_BLANK;
            } else if (position == classPos - 1) {
                type = TYPE_DIVIDER_FOOTER;
            } else {
                type = TYPE_CLASS;
            }
        } else if (position < asiaPos) {
            if (position == classPos) {
                type = TYPE_DIVIDER_HEADER;
            } else if (position == asiaPos - 1) {
                type = TYPE_DIVIDER_FOOTER;
            } else {
                type = TYPE_ASIA;
            }
        } else if (position < europePos) {
            if (position == asiaPos) {
                type = TYPE_DIVIDER_HEADER;
            } else if (position == europePos - 1) {
                type = TYPE_DIVIDER_FOOTER;
            } else {
                type = TYPE_EUROPE;
            }
        } else if (position < newBrandPos) {
            if (position == europePos) {
                type = TYPE_DIVIDER_HEADER;
            } else if (position == newBrandPos - 1) {
                type = TYPE_DIVIDER_FOOTER;
            } else {
                type = TYPE_NEW;
            }
        } else {
            type = TYPE_PRODUCT;
        }
        return type;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {
        Log.d("onItemClick", ":" + adapterPosition);
        // The type comes from the adapter position, while dataPosition, supplied by the holder,
        // indexes the section's list directly.
        int type = getItemViewType(adapterPosition);
        Intent intent;
        switch (type) {
            case TYPE_BANNER:
                // Banner entries whose middle-page flag is "0" open ProductActivity, and any other
                // value opens ShopDetailsActivity; both carry the same banner extras.
                if ("0".equals(scrollImages.get(dataPosition).getIfMiddlePage())) {
                    intent = new Intent(context, ProductActivity.class);
                    intent.putExtra("isBanner", true);
                    intent.putExtra("TypeId", scrollImages.get(dataPosition).getId());
                    intent.putExtra("interface", "http://203.0.113.10:8080/market/appHome/appShopHome.do");
                    intent.putExtra("banner_title", scrollImages.get(dataPosition).getCommodityText());
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("isBanner", true);
                    intent.putExtra("TypeId", scrollImages.get(dataPosition).getId());
                    intent.putExtra("interface", "http://203.0.113.10:8080/market/appHome/appShopHome.do");
                    intent.putExtra("banner_title", scrollImages.get(dataPosition).getCommodityText());
                    context.startActivity(intent);
                }
                break;
            case TYPE_CLASS:
                intent = new Intent(context, ProductActivity.class);
                // Categories open ProductActivity with type 0, while the three area kinds use type
                // 1.
                intent.putExtra("type", 0);
                intent.putExtra("Title", marketClasses.get(dataPosition).getName());
                intent.putExtra("TypeId", marketClasses.get(dataPosition).getId());
                context.startActivity(intent);
                break;
            case TYPE_ASIA:
                intent = new Intent(context, ProductActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("Title", marketAsiaAreas.get(dataPosition).getName());
                intent.putExtra("TypeId", marketAsiaAreas.get(dataPosition).getId());
                context.startActivity(intent);
                break;
            case TYPE_EUROPE:
                intent = new Intent(context, ProductActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("Title", marketEuropeAreas.get(dataPosition).getName());
                intent.putExtra("TypeId", marketEuropeAreas.get(dataPosition).getId());
                context.startActivity(intent);
                break;
            case TYPE_NEW:
                intent = new Intent(context, ProductActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("Title", marketNew.get(dataPosition).getName());
                intent.putExtra("TypeId", marketNew.get(dataPosition).getId());
                context.startActivity(intent);
                break;
            case TYPE_PRODUCT:
                // The add-cart button on a product row acts only when the stock, parsed as an
                // integer, is above 0; a stock of 0 or less ignores the tap.
                if (view.getId() == R.id.item_product_addCart) {
                    if (Integer.parseInt(products.get(dataPosition).getStock()) > 0) {
                        // A user who is not logged in is sent to UserActivity with code LOGIN
                        // instead of having the product added.
                        if (!fragment.isLogin()) {
                            intent = new Intent(context, UserActivity.class);
                            intent.putExtra("user", UserActivity.LOGIN);
                            context.startActivity(intent);
                        } else {
                            fragment.addCart(products.get(dataPosition).getId());
                        }
                    }
                } else {
                    // Any other tap on a product row first records an analytics event with the
                    // product's name and price, then opens ProductInfoActivity with its id, title
                    // and price.
                    Map<String, String> map_ekv = new HashMap<String, String>();
                    map_ekv.put("name", products.get(dataPosition).getName());
                    map_ekv.put("Price", products.get(dataPosition).getPrice());
                    map_ekv.put("Way", "商城");//展示方式
                    MobclickAgent.onEvent(fragment.getActivity(), "shangpin", map_ekv);

                    intent = new Intent(context, ProductInfoActivity.class);
                    intent.putExtra("id", products.get(dataPosition).getId());
                    intent.putExtra("title", products.get(dataPosition).getName());
                    intent.putExtra("price", products.get(dataPosition).getPrice());
                    context.startActivity(intent);
                }
                break;
        }
    }
}
