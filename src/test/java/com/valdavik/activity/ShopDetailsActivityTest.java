/*
 * Opens ShopDetailsActivity for one groupon and checks that its image list fills with four
 * entries. It then checks that the buy button hands off to ProductActivity, which lists four
 * goods. Shop.start() brings the server up without a reset, and Shop.await polls each list's
 * adapter count until it matches.
 */
package com.valdavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import com.valdavik.Shop;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

    @Test
    public void showsTheGrouponImagesAndBuyListsItsGoods() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shop.start();
        Intent intent = new Intent(context, ShopDetailsActivity.class).putExtra("TypeId", "ad1").putExtra("Title", "日韩补水季");
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        final ListView images = (ListView) shop.findViewById(R.id.shop_details_images);
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return images.getAdapter().getCount() == 4;
            }
        });
        // Binds row 0 by hand, so the adapter's getView runs on real data, which the count check
        // alone does not do.
        images.getAdapter().getView(0, null, images);

        shop.findViewById(R.id.buy_btn).performClick();
        // Buy starts an activity with type 6; that intent is fed straight into ProductActivity.
        Intent buy = shadowOf(shop).getNextStartedActivity();
        assertEquals(6, buy.getIntExtra("type", -1));
        final ListView goods = (ListView) Robolectric.buildActivity(ProductActivity.class, buy).setup().get()
                .findViewById(R.id.product_list);
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return goods.getAdapter().getCount() == 4;
            }
        });
    }
}
