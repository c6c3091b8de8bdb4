/*
 * Binds CommentItem rows showing the member name, text, a five-star score, an avatar and up to
 * five photo thumbnails. Thumbnail heights are computed from the screen width once, when a row is
 * inflated. A missing avatar URL falls back to a bundled logo loaded through a Fresco
 * local-resource URI. Tapping a thumbnail opens ViewImageActivity with the matching large photo
 * URL.
 */
package com.valdavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.activity.ViewImageActivity;
import com.valdavik.application.BaseApplication;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.bean.CommentItem;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, which is held by reference.
     */
    private ArrayList<CommentItem> comments = new ArrayList<>();
    private Context context;

    public CommentAdapter(Context context, ArrayList<CommentItem> comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_comment, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_list_comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.item_list_comment_content);
            holder.rating0 = (ImageView) convertView.findViewById(R.id.comment_ratingBar0);
            holder.rating1 = (ImageView) convertView.findViewById(R.id.comment_ratingBar1);
            holder.rating2 = (ImageView) convertView.findViewById(R.id.comment_ratingBar2);
            holder.rating3 = (ImageView) convertView.findViewById(R.id.comment_ratingBar3);
            holder.rating4 = (ImageView) convertView.findViewById(R.id.comment_ratingBar4);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.comment_avatar);
            // 40dp is converted to pixels. Each thumbnail height is a fifth of the remaining
            // screen width; for example, a width of 1080 px at density 3 gives a margin of 120 and
            // a height of (1080 - 120) / 5 = 192.
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            int picHeight = (BaseApplication.widthPixels - margin) / 5;
            holder.pics[0] = (SimpleDraweeView) convertView.findViewById(R.id.comment_pic0);
            // Heights are set only when the row is inflated; recycled rows keep the size computed
            // then.
            holder.pics[0].getLayoutParams().height = picHeight;
            holder.pics[1] = (SimpleDraweeView) convertView.findViewById(R.id.comment_pic1);
            holder.pics[1].getLayoutParams().height = picHeight;
            holder.pics[2] = (SimpleDraweeView) convertView.findViewById(R.id.comment_pic2);
            holder.pics[2].getLayoutParams().height = picHeight;
            holder.pics[3] = (SimpleDraweeView) convertView.findViewById(R.id.comment_pic3);
            holder.pics[3].getLayoutParams().height = picHeight;
            holder.pics[4] = (SimpleDraweeView) convertView.findViewById(R.id.comment_pic4);
            holder.pics[4].getLayoutParams().height = picHeight;
            holder.layout = (LinearLayout) convertView.findViewById(R.id.comment_pic_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(comments.get(position).getMemberName());
        holder.content.setText(comments.get(position).getContent());
        // Stars 1 to 4 are lit first, so a recycled row drops the grey stars of its earlier
        // comment. The cases fall through with no break, so a score of s greys out stars s
        // through 4. A score of 1 leaves only star 0 lit. Scores of 5 or other values grey
        // nothing. Star 0 is never greyed.
        holder.rating1.setImageResource(R.drawable.star_on);
        holder.rating2.setImageResource(R.drawable.star_on);
        holder.rating3.setImageResource(R.drawable.star_on);
        holder.rating4.setImageResource(R.drawable.star_on);
        // The cast truncates, so a score of 2.9 counts as 2 and greys out stars 2 through 4.
        switch ((int) comments.get(position).getScore()) {
            case 1:
                holder.rating1.setImageResource(R.mipmap.ic_star_uncheck);
            case 2:
                holder.rating2.setImageResource(R.mipmap.ic_star_uncheck);
            case 3:
                holder.rating3.setImageResource(R.mipmap.ic_star_uncheck);
            case 4:
                holder.rating4.setImageResource(R.mipmap.ic_star_uncheck);
        }
        String url = comments.get(position).getAvatar();
        Uri uri;
        // With no avatar URL, a URI is built with the local resource scheme and the logo's
        // resource id as its path, so SimpleDraweeView loads the bundled image.
        if (StringUtil.isEmpty(url)) {
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.mipmap.ic_comment_logo))
                    .build();
        } else {
            uri = Uri.parse(url);
        }
        holder.avatar.setImageURI(uri);
        ArrayList<String> list = comments.get(position).getUrls();
        // The photo strip is shown only when there is at least one URL.
        if (list.size() > 0) {
            holder.layout.setVisibility(View.VISIBLE);
            // Shows at most five URLs, the size of pics, and assumes that getLargePhotoUrls has at
            // least as many entries as getUrls.
            for (int i = 0; i < list.size() && i < holder.pics.length; ++i) {
                holder.pics[i].setImageURI(Uri.parse(list.get(i)));
                holder.pics[i].setVisibility(View.VISIBLE);
                // Captured per thumbnail so each listener opens its own photo; a tap on a
                // thumbnail with an empty large URL does nothing.
                final String largeUrl = comments.get(position).getLargePhotoUrls().get(i);
                holder.pics[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtil.isEmpty(largeUrl)) {
                            Intent intent = new Intent(context, ViewImageActivity.class);
                            intent.putExtra("image_url", largeUrl);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // Slots past the last URL are cleared and made INVISIBLE, so they keep their space in
            // the row; for example, 2 URLs clear slots 2 to 4. With 5 or more URLs this loop does
            // not run.
            for (int i = list.size(); i < 5; ++i) {
                holder.pics[i].setImageURI(null);
                holder.pics[i].setVisibility(View.INVISIBLE);
            }
        } else {
            // Hiding the whole strip covers all five slots, so images left from a recycled row are
            // not shown.
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * pics has five slots, matching the five thumbnail views found in getView and the limits used
     * in its loops.
     */
    static class ViewHolder {
        private TextView name;
        private TextView content;
        private ImageView rating0;
        private ImageView rating1;
        private ImageView rating2;
        private ImageView rating3;
        private ImageView rating4;
        private SimpleDraweeView avatar;
        private LinearLayout layout;
        private SimpleDraweeView[] pics = new SimpleDraweeView[5];
    }

}
