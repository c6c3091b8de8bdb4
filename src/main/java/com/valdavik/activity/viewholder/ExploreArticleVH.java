/*
 * Binds one article per row: a full-width image whose height follows the article's own aspect
 * ratio, plus its title and summary text. The whole item view is the click target, and the base
 * handler reports the stored row unchanged as the item index.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.application.BaseApplication;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.ContentItem;
import com.valdavik.utils.FrescoControllerListener;

import java.util.ArrayList;

public class ExploreArticleVH extends BaseViewHolder<ContentItem> {

    private SimpleDraweeView simpleDraweeView;

    private TextView titleTV;
    private TextView detailTV;
    /**
     * One listener instance per holder, reused for every image this holder loads as it is rebound.
     */
    private FrescoControllerListener listener = new FrescoControllerListener();

    public ExploreArticleVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        itemView.setOnClickListener(this);
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.item_article_img);
        titleTV = (TextView) itemView.findViewById(R.id.item_article_title);
        detailTV = (TextView) itemView.findViewById(R.id.item_article_detail);

    }

    @Override
    public void bindView(ArrayList<ContentItem> list, int row) {
        super.bindView(list, row);
        ContentItem item = list.get(row);
        // Height keeps the item's own ratio, so a 600x400 image at width 720 gets 720*400/600 =
        // 480. Unless both dimensions are positive, the 463/750 ratio applies instead, giving
        // 720*463/750 = 444; the check also keeps a zero width out of the division.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            setViewSize(simpleDraweeView, BaseApplication.widthPixels, BaseApplication.widthPixels * item.getHeight() / item.getWidth());
        } else {
            setViewSize(simpleDraweeView, BaseApplication.widthPixels, BaseApplication.widthPixels * 463 / 750);
        }
        // With an empty URL no new image is requested and the previous article's image is
        // cleared.
        if (!StringUtil.isEmpty(item.getImgUrl())) {
            listener.setImageListener(simpleDraweeView, Uri.parse(item.getImgUrl()));
        } else {
            simpleDraweeView.setImageURI(null);
        }
        titleTV.setText(item.getTitle());
        detailTV.setText(item.getSummary());
    }
}
