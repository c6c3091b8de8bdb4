/*
 * Flattens three sources into one RecyclerView sequence: effects, then each "other" group, then
 * brands. Each section has one title row followed by one row for every four items, rounded up.
 * initPosition runs once in the constructor and stores where each section ends. getItemViewType,
 * onBindViewHolder and onItemClick all map a position to a section and an offset using those
 * stored boundaries, so later changes to the lists are not reflected. Taps on brand items open
 * BrandListActivity, and taps on effect or other items open SearchResultActivity.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavik.activity.BrandListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchResultActivity;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.CategoryBrandVH;
import com.valdavik.activity.viewholder.CategoryEffectVH;
import com.valdavik.activity.viewholder.CategoryOtherVH;
import com.valdavik.model.bean.CategoryItem;
import com.valdavik.model.bean.CategoryOtherItem;

import java.util.ArrayList;

/**
 * 分类页面RECYCLER VIEW ADAPTER
 */
public class CategoryRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseViewHolder.BaseViewHolderClicks {

    /**
     * View types: 0 to 2 are titles and 3 to 5 are content rows; the values only need to be
     * distinct.
     */
    private static final int TYPE_EFFECT = 3;
    private static final int TYPE_BRAND = 4;
    private static final int TYPE_OTHER = 5;
    private static final int TYPE_TITLE_EFFECT = 0;
    private static final int TYPE_TITLE_BRAND = 1;
    private static final int TYPE_TITLE_OTHER = 2;

    private Context context;
    private ArrayList<CategoryItem> effects;
    private ArrayList<CategoryItem> brands;
    private ArrayList<CategoryOtherItem> others;

    /**
     * Exclusive end positions of the effects section, all other groups and the whole list;
     * brandsPos is also the item count.
     */
    private int effectsPos, brandsPos, otherPos;
    /**
     * othersPos[i] is the exclusive end of group i; it stays null when others is empty, and then
     * no position is ever mapped to an other type.
     */
    private int[] othersPos;

    private ColorDrawable titleColor = new ColorDrawable(Color.parseColor("#f0f8fa"));
    private ColorDrawable titleOtherColor = new ColorDrawable(Color.parseColor("#faf4f4"));

    public CategoryRVAdapter(Context context, ArrayList<CategoryItem> effects, ArrayList<CategoryItem> brands, ArrayList<CategoryOtherItem> others) {
        this.context = context;
        this.effects = effects;
        this.brands = brands;
        this.others = others;
        initPosition();
    }

    /**
     * (n + 3) / 4 rounds n / 4 up, and the + 1 adds the title row. For example, with 5 effects,
     * other groups of 6 and 4 items, and 9 brands, the ends are effectsPos 3, othersPos {6, 8},
     * otherPos 8 and brandsPos 12. An empty effects or brands list adds no rows, not even a title,
     * but an other group with no items still adds its title row.
     */
    private void initPosition() {
        if (effects.size() > 0) {
            effectsPos = (effects.size() + 3) / 4 + 1;
        } else {
            effectsPos = 0;
        }
        if (others.size() > 0) {
            othersPos = new int[others.size()];
            othersPos[0] = effectsPos + (others.get(0).getCategoryItems().size() + 3) / 4 + 1;
            for (int i = 1; i < others.size(); ++i) {
                othersPos[i] = othersPos[i - 1] + (others.get(i).getCategoryItems().size() + 3) / 4 + 1;
            }
            otherPos = othersPos[othersPos.length - 1];
        } else {
            otherPos = effectsPos;
        }
        if (brands.size() > 0) {
            brandsPos = otherPos + (brands.size() + 3) / 4 + 1;
        } else {
            brandsPos = otherPos;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three title types share one layout and a plain BaseViewHolder; only the content
        // types get their own holders.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_TITLE_EFFECT:
            case TYPE_TITLE_BRAND:
            case TYPE_TITLE_OTHER:
                View view = inflater.inflate(R.layout.category_title, parent, false);
                viewHolder = new BaseViewHolder<>(view, this);
                break;
            case TYPE_EFFECT:
                View effectView = inflater.inflate(R.layout.category_effect_item, parent, false);
                viewHolder = new CategoryEffectVH(effectView, this);
                break;
            case TYPE_BRAND:
                View brandView = inflater.inflate(R.layout.category_brand_item, parent, false);
                viewHolder = new CategoryBrandVH(brandView, this);
                break;
            case TYPE_OTHER:
                View otherView = inflater.inflate(R.layout.category_other_item, parent, false);
                viewHolder = new CategoryOtherVH(otherView, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE_EFFECT:
                holder.itemView.setBackgroundDrawable(titleColor);
                ((TextView) holder.itemView.findViewById(R.id.category_title)).setText("功效专区");
                break;
            case TYPE_TITLE_BRAND:
                holder.itemView.setBackgroundDrawable(titleColor);
                ((TextView) holder.itemView.findViewById(R.id.category_title)).setText("品牌专区");
                break;
            case TYPE_TITLE_OTHER:
                holder.itemView.setBackgroundDrawable(titleOtherColor);
                TextView otherTV = (TextView) holder.itemView.findViewById(R.id.category_title);
                int index;
                // Finds the first group whose end is past the position; with othersPos {6, 8},
                // position 6 gives index 1, the second group's title.
                for (index = 0; index < othersPos.length; ++index) {
                    if (position < othersPos[index]) {
                        break;
                    }
                }
                otherTV.setText(others.get(index).getName());
                break;
            case TYPE_EFFECT:
                ((CategoryEffectVH) holder).bindView(effects, position - 1);
                break;
            case TYPE_BRAND:
                ((CategoryBrandVH) holder).bindView(brands, position - otherPos - 1);
                break;
            case TYPE_OTHER:
                int pos;
                for (pos = 0; pos < othersPos.length; ++pos) {
                    if (position < othersPos[pos]) {
                        break;
                    }
                }
                // The group's start is effectsPos for the first group and the previous group's end
                // for the others; subtracting it and the title row gives the row within the group.
                // For example, position 7 in group 1, which starts at 6, gives row 0.
                int posOther = pos == 0 ? effectsPos : othersPos[pos - 1];
                posOther = position - posOther - 1;
                ((CategoryOtherVH) holder).bindView(others.get(pos).getCategoryItems(), posOther);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return brandsPos;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // Position 0 is the effects title only when effects is non-empty; otherwise effectsPos is
        // 0 and this branch is skipped.
        if (position < effectsPos) {
            if (position == 0) {
                type = TYPE_TITLE_EFFECT;
            } else {
                type = TYPE_EFFECT;
            }
        } else if (position < otherPos) {
            // pos tracks the start of the current group, where its title sits. Because otherPos
            // equals the last group's end, any position in this branch returns inside the loop.
            // For example, with othersPos {6, 8}, position 6 is a title and 7 is a content row.
            int pos = effectsPos;
            for (int j = 0; j < othersPos.length; ++j) {
                if (position < othersPos[j]) {
                    if (position == pos) {
                        return TYPE_TITLE_OTHER;
                    } else {
                        return TYPE_OTHER;
                    }
                }
                pos = othersPos[j];
            }
        } else if (position == otherPos) {
            type = TYPE_TITLE_BRAND;
        } else {
            type = TYPE_BRAND;
        }
        return type;
    }

    @Override
    public void onItemClick(View view, int adapterPosition, int dataPosition) {
        int type = getItemViewType(adapterPosition);
        Intent intent;
        String categoryType;
        String id, name;
        switch (type) {
            case TYPE_EFFECT:
                if (dataPosition < effects.size()) {
                    categoryType = "effects";
                    id = effects.get(dataPosition).getId();
                    name = effects.get(dataPosition).getName();
                } else {
                    return;
                }
                break;
            case TYPE_BRAND:
                if (dataPosition < brands.size()) {
                    categoryType = "brands";
                    id = brands.get(dataPosition).getId();
                    name = brands.get(dataPosition).getName();
                    // Brands go to their own activity with the same three category extras and
                    // return early, skipping the shared search intent below.
                    Intent brandIntent = new Intent(context, BrandListActivity.class);
                    brandIntent.putExtra("category_type", categoryType);
                    brandIntent.putExtra("category_id", id);
                    brandIntent.putExtra("category_name", name);
                    context.startActivity(brandIntent);
                    return;
                } else {
                    return;
                }
            case TYPE_OTHER:
                int pos = 0;
                // Same group lookup as in onBindViewHolder, so the clicked item is taken from the
                // group that owns this row.
                for (; pos < othersPos.length; ++pos) {
                    if (adapterPosition < othersPos[pos]) {
                        break;
                    }
                }
                if (dataPosition < others.get(pos).getCategoryItems().size()) {
                    categoryType = "categories";
                    id = others.get(pos).getCategoryItems().get(dataPosition).getId();
                    name = others.get(pos).getCategoryItems().get(dataPosition).getName();
                } else {
                    return;
                }
                break;
            // Title rows, and any other type, start nothing.
            default:
                return;
        }
        intent = new Intent(context, SearchResultActivity.class);
        // TYPE_CATEGORY is passed unchanged to SearchResultActivity; its meaning is set there.
        intent.putExtra("type", SearchResultActivity.TYPE_CATEGORY);
        intent.putExtra("category_type", categoryType);
        intent.putExtra("category_id", id);
        intent.putExtra("category_name", name);
        context.startActivity(intent);
    }
}
