/*
 * Binds one home-list row of activity items in one of two layouts picked by the item's layout
 * type. Type 1 shows a single full-width image and, when the item has highlighted goods, a
 * horizontal carousel of them below it. Type 2 shows a half-width image for this item and, if the
 * next list item is also type 2, a second half-width image for that item beside it. Both images
 * report clicks to the shared callback. The carousel writes its scroll position back into the item
 * when it stops, so the next bind of that item restores the same position.
 */
package com.valdavik.activity.viewholder;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.R;
import com.valdavik.adapter.HomeActivityRVAdapter;
import com.valdavik.application.BaseApplication;
import com.valdavik.model.bean.HighLightGoodsItem;
import com.valdavik.model.bean.HomeActivityItem;
import com.valdavik.view.CustomLinearLayoutManager;

import java.util.ArrayList;

public class HomeActivityVH extends BaseViewHolder<HomeActivityItem> {
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    private SimpleDraweeView imageView0;
    private SimpleDraweeView imageView1;
    /**
     * fullWidth is the whole screen width; halfWidth splits what is left after one 12dp gap, e.g.
     * 1080px wide at density 3 gives a margin of 36 and a halfWidth of (1080-36)/2 = 522.
     */
    private int fullWidth,halfWidth,defaultHeight;

    public HomeActivityVH(View itemView, BaseViewHolderClicks clicks) {
        super(itemView, clicks);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_home_activity_recyclerView);
        layoutManager = new CustomLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        imageView0 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_activity0);
        imageView1 = (SimpleDraweeView) itemView.findViewById(R.id.item_home_activity1);
        imageView0.setOnClickListener(this);
        imageView1.setOnClickListener(this);

        // Converts 12dp to pixels for the current screen density and truncates, e.g. 36px at
        // density 3.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12, itemView.getResources().getDisplayMetrics());
        fullWidth = BaseApplication.widthPixels;
        halfWidth = (BaseApplication.widthPixels-margin)/2;
        // The layout's image height, kept for items that arrive without a size.
        defaultHeight = imageView0.getLayoutParams().height;
    }

    @Override
    public void onClick(View v) {
        if(clicks != null){
            // The left image stands for the bound row itself; any other view here is the right
            // image of a type 2 pair, which shows the next list item, so it reports row+1.
            if(v.getId() == R.id.item_home_activity0){
                clicks.onItemClick(v,getAdapterPosition(),row);
            }else{
                clicks.onItemClick(v,getAdapterPosition(),row+1);
            }
        }
    }

    @Override
    public void bindView(final ArrayList<HomeActivityItem> list, int row) {
        super.bindView(list, row);

        final HomeActivityItem item = list.get(row);
        //先重置item的所有布局
        recyclerView.setVisibility(View.GONE);
        // Clearing the adapter stops a recycled holder from showing the goods of an earlier row;
        // only a type 1 item with goods sets a new one.
        recyclerView.setAdapter(null);
        // Type 1 height example: fullWidth 1080 and an item sized 750x300 give 1080*300/750 =
        // 432px in integer arithmetic. A type other than 1 or 2 leaves the images as the last bind
        // set them.
        if(item.getLayoutType() == 1){
            // Height keeps the item's aspect ratio; an item without a size (width 0) keeps the
            // layout's height.
            setViewSize(imageView0,fullWidth,item.getWidth() > 0 ? fullWidth*item.getHeight()/item.getWidth() : defaultHeight);
            imageView0.setImageURI(Uri.parse(item.getActivityImgUrl()));

            imageView1.setVisibility(View.GONE);
            // Drops the right image's picture from an earlier type 2 bind so that it cannot
            // reappear.
            imageView1.setImageURI(null);

            ArrayList<HighLightGoodsItem> highLightGoods = item.getHighLightGoods();
            if(highLightGoods != null && highLightGoods.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new HomeActivityRVAdapter(item.getActivityUrl(),item.getActivityName(),highLightGoods));
                // Restores the first visible goods position and its pixel offset that the listener
                // below saved into this item, so scrolling survives recycling.
                layoutManager.scrollToPositionWithOffset(item.getPosition(),item.getOffset());
                // Removes listeners from earlier binds first, because each one captures its own
                // item and would otherwise write this carousel's position into the wrong item.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if(newState == RecyclerView.SCROLL_STATE_IDLE){
                            //当recyclerview停止滑动时，记录当前的状态，offset和position
                            int firstVPosition = HomeActivityVH.this.layoutManager.findFirstVisibleItemPosition();
                            View firstVView = HomeActivityVH.this.layoutManager.findViewByPosition(firstVPosition);

                            // The left edge of the first visible child is zero or negative when it
                            // is partly scrolled off, which is the offset
                            // scrollToPositionWithOffset expects when it restores the position.
                            item.setOffset(firstVView.getLeft());
                            item.setPosition(firstVPosition);
                        }
                    }
                });
            }

        }else if(item.getLayoutType() == 2){
            // Both images in a pair use this item's aspect ratio, so the neighbour gets the same
            // height whatever its own size, e.g. halfWidth 522 and a 400x500 item give 522*500/400
            // = 652px.
            int height = item.getWidth() > 0 ? halfWidth*item.getHeight()/item.getWidth() : defaultHeight;
            setViewSize(imageView0,halfWidth,height);
            imageView0.setImageURI(Uri.parse(item.getActivityImgUrl()));
            //如果其下面还有一个2型布局的url，则imageView1加载图片
            if(row+1<list.size() && list.get(row+1).getLayoutType()==2){
                HomeActivityItem target = list.get(row+1);
                imageView1.setVisibility(View.VISIBLE);
                setViewSize(imageView1,halfWidth,height);
                imageView1.setImageURI(Uri.parse(target.getActivityImgUrl()));
            }else{
                //把图片设置成不可见，如果要隐藏或消失出现整屏宽度的图片
                imageView1.setVisibility(View.INVISIBLE);
                // Clears the right image left over from an earlier bind, so the hidden view holds
                // no stale picture.
                imageView1.setImageURI(null);
            }
        }
    }
}
