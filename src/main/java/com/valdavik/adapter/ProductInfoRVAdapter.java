/*
 * Drives a product-detail list whose first row is a header describing one GoodsDetail and whose
 * other rows each show one introduction image. The header's child views are looked up once, when
 * the header holder is created, and kept in fields; setHeaderData fills those fields on every
 * bind, so it depends on initHeaderView having run first. While building the header, parameter
 * lines are added and effect tags are wrapped into rows by generateView, which records each tag's
 * generated view id in effectsByViewId for the shared effect listener. The adapter is itself the
 * click listener for the promotion, brand, rule and comment areas, and each of these starts an
 * activity with extras.
 */
package com.valdavik.adapter;

import com.valdavik.constant.Interfaces;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.BrandListActivity;
import com.valdavik.activity.ProductCommentActivity;
import com.valdavik.activity.ProductInfoActivity;
import com.valdavik.activity.ProductListActivity;
import com.valdavik.activity.R;
import com.valdavik.activity.SearchResultActivity;
import com.valdavik.activity.WebViewActivity;
import com.valdavik.activity.viewholder.BaseViewHolder;
import com.valdavik.activity.viewholder.ProductImageVH;
import com.valdavik.application.BaseApplication;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.BrandItem;
import com.valdavik.model.bean.CommentItem;
import com.valdavik.model.bean.EffectItem;
import com.valdavik.model.bean.GoodsDetail;
import com.valdavik.model.bean.IntroductionImage;
import com.valdavik.model.bean.Parameter;
import com.valdavik.model.bean.PromotionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProductInfoRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener
{
    /**
     * Only position 0 maps to TYPE_INFO; every other position maps to TYPE_IMAGE.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_IMAGE = 1;
    private ProductInfoActivity activity;
    private GoodsDetail goodsDetail;

    private TextView goodsTitle;
    private TextView price;
    private TextView otherPrice;
    private TextView intro;
    private TextView discount;
    private TextView preferential;
    private LinearLayout brandLayout;
    private SimpleDraweeView brandImg;
    private SimpleDraweeView brandCountryImg;
    private TextView brandName;
    private TextView brandCountryName;
    private LinearLayout promotionLayout;
    private TextView promotion;
    private ImageView promotionImg;
    private TextView commentCount;
    private ImageView commentGoto;
    private View dividerLine;
    private SimpleDraweeView avatar;
    private TextView commentMember;
    private TextView commentContent;
    private LinearLayout itemCommentLayout;
    /**
     * The header has exactly five comment-picture slots, and the picture loops in setHeaderData
     * index into this array.
     */
    private SimpleDraweeView[] pics = new SimpleDraweeView[5];
    private LinearLayout layout;
    private ImageView rating1;
    private ImageView rating2;
    private ImageView rating3;
    private ImageView rating4;

    private ArrayList<IntroductionImage> introductionImages = new ArrayList<>();
    private ArrayList<Parameter> paras = new ArrayList<>();
    private ArrayList<CommentItem> comments = new ArrayList<>();
    /**
     * Static, so one counter is shared by every adapter instance; it starts at 1 and the value 0
     * is never handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Filled in generateView and read by the effect listener; the entry for an overflowing tag is
     * removed again so that the map only holds tags that stay on screen.
     */
    private HashMap<Integer, EffectItem> effectsByViewId = new HashMap<>();

    /**
     * The lists are kept as the same objects the caller passed, not copied, so getItemCount reads
     * the caller's introductionImages size directly.
     */
    public ProductInfoRVAdapter(ProductInfoActivity activity, ArrayList<IntroductionImage> introductionImages,
                                ArrayList<Parameter> paras, ArrayList<CommentItem> comments, GoodsDetail goodsDetail)
    {
        this.activity = activity;
        this.introductionImages = introductionImages;
        this.paras = paras;
        this.comments = comments;
        this.goodsDetail = goodsDetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        switch (viewType)
        {
            case TYPE_INFO:
                view = inflater.inflate(R.layout.product_info_header, parent, false);
                // This fills the header fields that setHeaderData writes into; if a header is
                // created again, the fields point at the newest header view.
                initHeaderView(view);
                // The header needs nothing from its holder, because binding goes through the
                // adapter's cached fields.
                viewHolder = new BaseViewHolder(view, null);
                break;
            case TYPE_IMAGE:
                view = inflater.inflate(R.layout.product_info_image, parent, false);
                viewHolder = new ProductImageVH(activity, view, null);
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
            case TYPE_INFO:
                // The holder is ignored here; the header is rebuilt from goodsDetail and comments
                // through the cached views.
                setHeaderData();
                break;
            // Image rows are shifted by one for the header: position 3 binds introductionImages
            // index 2.
            case TYPE_IMAGE:
                ((ProductImageVH) holder).bindView(introductionImages, position - 1);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // The count is one header plus one row per image, so an empty image list still gives 1.
        return introductionImages.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
            return TYPE_INFO;
        else return TYPE_IMAGE;
    }

    /**
     * Returns the current counter value and advances it without a lock; for example, a counter at
     * 0x00FFFFFF returns that value and resets to 1.
     */
    private static int generateViewId()
    {
        for (; ; )
        {
            // Reading and then swapping with compareAndSet means that if another thread advanced
            // the counter in between, the swap fails and the loop retries with the fresh value.
            final int result = sNextGeneratedId.get();
            // Generated ids stay within 1..0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue))
            {
                return result;
            }
        }
    }

    /**
     * Runs once per header view: it caches child views, wires the clicks and builds the parameter
     * and effect rows from the data as it is at that moment.
     */
    private void initHeaderView(View view)
    {
        goodsTitle = (TextView) view.findViewById(R.id.product_info_title);
        price = (TextView) view.findViewById(R.id.product_info_price);
        otherPrice = (TextView) view.findViewById(R.id.product_info_other_price);
        intro = (TextView) view.findViewById(R.id.product_info_intro);
        discount = (TextView) view.findViewById(R.id.product_info_discount);
        preferential = (TextView) view.findViewById(R.id.product_info_preferential);
        promotionLayout = (LinearLayout) view.findViewById(R.id.product_info_promotion_layout);
        promotionLayout.setOnClickListener(this);
        promotion = (TextView) view.findViewById(R.id.product_info_promotion);
        promotionImg = (ImageView) view.findViewById(R.id.product_info_promotion_img);
        commentCount = (TextView) view.findViewById(R.id.product_info_comment_count);
        commentGoto = (ImageView) view.findViewById(R.id.product_info_comment_goto);
        dividerLine = view.findViewById(R.id.product_info_comment_line);
        itemCommentLayout = (LinearLayout) view.findViewById(R.id.item_list_comment_layout);
        // Stays hidden until setHeaderData finds at least one comment.
        itemCommentLayout.setVisibility(View.GONE);
        commentContent = (TextView) view.findViewById(R.id.item_list_comment_content);
        commentMember = (TextView) view.findViewById(R.id.item_list_comment_name);
        avatar = (SimpleDraweeView) view.findViewById(R.id.comment_avatar);
        brandLayout = (LinearLayout) view.findViewById(R.id.product_info_brand);
        brandLayout.setOnClickListener(this);
        brandCountryImg = (SimpleDraweeView) view.findViewById(R.id.brand_country_img);
        brandImg = (SimpleDraweeView) view.findViewById(R.id.brand_img);
        brandCountryName = (TextView) view.findViewById(R.id.brand_country);
        brandName = (TextView) view.findViewById(R.id.brand_name);
        // 40dp is converted to pixels and the rest of the screen width is split five ways. For a
        // 1080px-wide screen at density 3, the margin is 120 and picHeight is (1080 - 120) / 5 =
        // 192.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, activity.getResources().getDisplayMetrics());
        int picHeight = (BaseApplication.widthPixels - margin) / 5;
        pics[0] = (SimpleDraweeView) view.findViewById(R.id.comment_pic0);
        pics[0].getLayoutParams().height = picHeight;
        pics[1] = (SimpleDraweeView) view.findViewById(R.id.comment_pic1);
        pics[1].getLayoutParams().height = picHeight;
        pics[2] = (SimpleDraweeView) view.findViewById(R.id.comment_pic2);
        pics[2].getLayoutParams().height = picHeight;
        pics[3] = (SimpleDraweeView) view.findViewById(R.id.comment_pic3);
        pics[3].getLayoutParams().height = picHeight;
        pics[4] = (SimpleDraweeView) view.findViewById(R.id.comment_pic4);
        pics[4].getLayoutParams().height = picHeight;
        layout = (LinearLayout) view.findViewById(R.id.comment_pic_layout);
        rating1 = (ImageView) view.findViewById(R.id.comment_ratingBar1);
        rating2 = (ImageView) view.findViewById(R.id.comment_ratingBar2);
        rating3 = (ImageView) view.findViewById(R.id.comment_ratingBar3);
        rating4 = (ImageView) view.findViewById(R.id.comment_ratingBar4);

        LinearLayout notice = (LinearLayout) view.findViewById(R.id.product_info_rule_layout);
        notice.setOnClickListener(this);
        LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.product_info_comment);
        commentLayout.setOnClickListener(this);

        LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.product_info_intro_layout);
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView textView;
        // Each parameter adds one "title: value" line; these are built only here, so a later
        // change to paras does not reach an existing header.
        for (Parameter para : paras)
        {
            textView = (TextView) inflater.inflate(R.layout.product_info_text, null);
            textView.setText(para.getTitle() + ": " + para.getValue());
            introLayout.addView(textView);
        }

        LinearLayout effectLayout = (LinearLayout) view.findViewById(R.id.product_info_effect_layout);
        // The loop has no increment of its own. generateView returns the next index to lay out,
        // and that index is always greater than the one passed in because the first tag of a row
        // is never rejected, so the loop ends.
        for (int i = 0; i < goodsDetail.getEffects().size(); )
        {
            i = generateView(effectLayout, goodsDetail.getEffects(), i);
        }
    }

    // Adds one line of effect tags starting at offset; returns the index of the first tag that did not fit.
    private int generateView(LinearLayout layout, ArrayList<EffectItem> list, int offset)
    {
        // Row width is summed from each kept tag's measured width plus the left margin before
        // every tag except the first.
        int totalWidth = 0;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout lineLayout = (LinearLayout) inflater.inflate(R.layout.search_hot_layout, null);
        LinearLayout.LayoutParams layoutParams;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, activity.getResources().getDisplayMetrics());
        // The usable row width is the screen width minus 12dp on each side.
        int maxWidth = BaseApplication.widthPixels - margin * 2;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by every tag after the first in a row, giving each of
        // them the same left gap.
        layoutParams.setMargins(margin, 0, 0, 0);
        int i = offset;
        LinearLayout textLayout = null;
        TextView textView;
        for (; i < list.size(); i++)
        {
            if (!StringUtil.isEmpty(list.get(i).getName()))
            {
                // Inflating with lineLayout as root attaches the tag to the row and returns the
                // row itself, so textLayout is lineLayout.
                textLayout = (LinearLayout) inflater.inflate(R.layout.product_info_effect_text, lineLayout);
                textView = (TextView) textLayout.findViewById(R.id.product_info_effect_text);
                // The fresh id matters beyond the click lookup: findViewById on the row would
                // otherwise keep finding the first tag, which still carries the layout's id.
                textView.setId(generateViewId());
                textView.setText(list.get(i).getName());
                textView.setOnClickListener(listener);
                effectsByViewId.put(textView.getId(), list.get(i));
                // Only tags after the row's first get the left margin, and only they add it to the
                // width.
                if (i > offset)
                {
                    textView.setLayoutParams(layoutParams);
                    totalWidth += margin;
                }
                // Measuring with 0 specs, which is UNSPECIFIED, gives the tag's natural width.
                textView.measure(0, 0);
                totalWidth += textView.getMeasuredWidth();
                // With maxWidth 1008, margin 36 and tags 300px wide, the running totals are 300,
                // 636 and 972; a fourth tag gives 1308, so it is removed and its index is returned
                // to start the next row. A first tag wider than maxWidth is still kept.
                if (totalWidth > maxWidth && i > offset)
                {
                    textLayout.removeView(textView);
                    effectsByViewId.remove(textView.getId());
                    break;
                }
            }
        }
        // Rows after the first get a top margin to space them from the row above; textLayout is
        // null when no tag in this pass had a name.
        if (textLayout != null && offset > 0)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            textLayout.setLayoutParams(params);
        }
        // The row is added even if it holds no tags.
        layout.addView(lineLayout);
        return i;
    }

    /**
     * Fills the cached header views; it must only run after initHeaderView has set them.
     */
    private void setHeaderData()
    {
        goodsTitle.setText(goodsDetail.getGoodsTitle());
        price.setText(goodsDetail.getPrice());
        // setFlags replaces the paint's existing flags with strike-through alone.
        otherPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        otherPrice.setText(goodsDetail.getOriginalPrice());
        intro.setText(goodsDetail.getGoodsIntro());

        // When a preferential text exists it is shown instead of the discount; otherwise the
        // discount is shown in brackets.
        if (StringUtil.isEmpty(goodsDetail.getPreferential()))
        {
            discount.setText("(" + goodsDetail.getDiscount() + "折)");
            preferential.setVisibility(View.GONE);
        } else
        {
            preferential.setText(goodsDetail.getPreferential());
            discount.setVisibility(View.GONE);
        }

        // Only the first promotion is shown, and the promotion area is hidden when the list is
        // null or empty or the first title is empty.
        if (goodsDetail.getPromotions() != null && goodsDetail.getPromotions().size() > 0)
        {
            PromotionItem promotionItem = goodsDetail.getPromotions().get(0);
            if (StringUtil.isEmpty(promotionItem.getTitle()))
            {
                promotionLayout.setVisibility(View.GONE);
            } else
            {
                promotion.setText(promotionItem.getTitle());
                // The arrow is hidden for an untyped promotion, since onClick takes such a
                // promotion nowhere.
                if (StringUtil.isEmpty(promotionItem.getType()))
                {
                    promotionImg.setVisibility(View.GONE);
                }
            }
        } else
        {
            promotionLayout.setVisibility(View.GONE);
        }

        // With no brand the whole brand area is hidden, which also keeps its click from reaching
        // onClick's brand case.
        BrandItem item = goodsDetail.getBrand();
        if (item != null)
        {
            brandName.setText(item.getBrandName());
            // A missing brand or country image URL leaves that image empty.
            brandImg.setImageURI(item.getBrandImgUrl() == null ? null : Uri.parse(item.getBrandImgUrl()));
            brandCountryName.setText(item.getCountryName());
            brandCountryImg.setImageURI(item.getCountryImgUrl() == null ? null : Uri.parse(item.getCountryImgUrl()));
        } else
        {
            brandLayout.setVisibility(View.GONE);
        }

        // Only the first comment is previewed, while the count text uses goodsDetail's total
        // rather than the size of comments.
        if (comments.size() > 0){
                itemCommentLayout.setVisibility(View.VISIBLE);
                commentMember.setText(comments.get(0).getMemberName());
                commentContent.setText(comments.get(0).getContent());
                commentCount.setText("(" + goodsDetail.getCommentCount() + "条评论)");
                setGoodsStar(comments.get(0).getScore());
                String url = comments.get(0).getAvatar();
                Uri uri;
                // An empty avatar URL falls back to a res-scheme URI whose path is the drawable's
                // resource id.
                if (StringUtil.isEmpty(url))
                {
                    uri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.mipmap.ic_comment_logo))
                            .build();
                } else
                    uri = Uri.parse(url);
                avatar.setImageURI(uri);
                ArrayList<String> list = comments.get(0).getUrls();
                if (list.size() > 0)
                {
                    layout.setVisibility(View.VISIBLE);
                    // Index i goes straight into pics, which has five slots, so only the first
                    // five URLs are shown.
                    for (int i = 0; i < list.size() && i < pics.length; i++)
                    {
                        pics[i].setImageURI(Uri.parse(list.get(i)));
                        pics[i].setVisibility(View.VISIBLE);
                    }
                    // Slots past the last URL are cleared and made INVISIBLE, so they keep their
                    // space. With two URLs, slots 2 to 4 are cleared; with five or more, this loop
                    // does not run.
                    for (int i = list.size(); i < 5; i++)
                    {
                        pics[i].setImageURI(null);
                        pics[i].setVisibility(View.INVISIBLE);
                    }
                } else
                {
                    layout.setVisibility(View.GONE);
                }
        } else
        {
            // With no comments the arrow and divider are hidden, matching onClick, which opens the
            // comment screen only when comments exist.
            commentGoto.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    private void setGoodsStar(double score)
    {
        // The cases fall through, and the score is truncated first. A score of 2.7 becomes 2 and
        // hides rating2, rating3 and rating4; 1 hides all four; 4 hides only rating4; 0 or 5 and
        // above hide none.
        switch ((int) score)
        {
            case 1:
                rating1.setVisibility(View.GONE);
            case 2:
                rating2.setVisibility(View.GONE);
            case 3:
                rating3.setVisibility(View.GONE);
            case 4:
                rating4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked header area; these ids are the views that
        // initHeaderView wired to this adapter.
        switch (v.getId())
        {
            case R.id.product_info_promotion_layout:
                // The promotion list is checked again because the click reads goodsDetail afresh.
                if (goodsDetail.getPromotions() != null && goodsDetail.getPromotions().size() > 0)
                {
                    PromotionItem promotionItem = goodsDetail.getPromotions().get(0);

                    Log.d("type", String.valueOf(promotionItem.getType()));
                    Log.d("url", String.valueOf(promotionItem.getUrl()));
                    Log.d("id", String.valueOf(promotionItem.getId()));
                    // A promotion without a type goes nowhere, like an unknown type.
                    switch (promotionItem.getType() == null ? "" : promotionItem.getType())
                    {
                        // A "url" promotion opens its page in the web view, titled with the
                        // promotion title.
                        case "url":
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("activity_url", promotionItem.getUrl());
                            intent.putExtra("activity_title", promotionItem.getTitle());
                            activity.startActivity(intent);
                            break;
                        case "adv_child":
                            Intent intent1 = new Intent(activity, ProductListActivity.class);
                            // TYPE_AD together with parent_id selects the child-advert listing,
                            // while gotoCate uses TYPE_PROMO.
                            intent1.putExtra("type", ProductListActivity.TYPE_AD);
                            intent1.putExtra("parent_id", promotionItem.getId());
                            activity.startActivity(intent1);
                            break;
                        case "cates_new":
                            gotoCate("cates_new", "新品推荐");
                            break;
                        case "cates_asia":
                            gotoCate("cates_asia", "亚洲药妆");
                            break;
                        case "cates_eu_us":
                            gotoCate("cates_eu_us", "欧美药妆");
                            break;
                        default: break;
                    }
                }
                break;
            case R.id.product_info_brand:
                Intent brandIntent = new Intent(activity, BrandListActivity.class);
                BrandItem item = goodsDetail.getBrand();
                brandIntent.putExtra("category_type", "brands");
                // The brand listing is opened as the "brands" category keyed by the brand id.
                brandIntent.putExtra("category_id", item.getBrandId());
                brandIntent.putExtra("category_name", item.getBrandName());
                activity.startActivity(brandIntent);
                break;
            case R.id.product_info_rule_layout:
                // The rule page URL is the current domain plus "/about-rule".
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("activity_url", Interfaces.getDOMAIN() + "/about-rule")
                        .putExtra("activity_title", "规则说明"));
                break;
            case R.id.product_info_comment:
                // The full comment list is handed to the comment screen as parcelables, together
                // with the score and the total count.
                if (comments.size() > 0)
                {
                    Intent intent = new Intent(activity, ProductCommentActivity.class);
                    intent.putParcelableArrayListExtra("comment", comments);
                    // A missing score is sent as "5".
                    intent.putExtra("score", goodsDetail.getScore() == null ? "5" : goodsDetail.getScore());
                    intent.putExtra("commentCount", goodsDetail.getCommentCount());
                    activity.startActivity(intent);
                }

                break;
        }
    }

    /**
     * Shared by all effect tags; the tag is found by view id in effectsByViewId and ids with no entry are
     * ignored.
     */
    private android.view.View.OnClickListener listener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            EffectItem item = effectsByViewId.get(v.getId());
            if (item != null)
            {
                Intent intent = new Intent(activity, SearchResultActivity.class);
                // An effect tag opens the search results as an "effects" category with the tag's
                // id and name.
                intent.putExtra("type", SearchResultActivity.TYPE_CATEGORY);
                intent.putExtra("category_type", "effects");
                intent.putExtra("category_id", item.getId());
                intent.putExtra("category_name", item.getName());
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Every category promotion opens the same product list in TYPE_PROMO mode, told apart by
     * promo_type and shown with promo_title.
     */
    private void gotoCate(String promoType, String promoTitle)
    {
        Intent intent = new Intent(activity, ProductListActivity.class);
        intent.putExtra("type", ProductListActivity.TYPE_PROMO);
        intent.putExtra("promo_type", promoType);
        intent.putExtra("promo_title", promoTitle);
        activity.startActivity(intent);
    }
}
