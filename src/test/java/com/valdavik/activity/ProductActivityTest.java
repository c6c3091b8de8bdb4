package com.valdavik.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.valdavik.Shop;
import com.valdavik.application.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        DataCenter.getInstance(context).resetUser();
    }

    @Test
    public void listsGoodsOfATypeAndAddsOnlyTheOneInStockToTheCart() throws Exception {
        Shop.reset();
        String session = Shop.login().getUserPsw();

        // type 0: goods of a category (c2: 1002 in stock, 1010 sold out)
        Intent intent = new Intent(context, ProductActivity.class)
                .putExtra("type", 0).putExtra("TypeId", "c2").putExtra("Title", "面膜");
        final ListView list = (ListView) Robolectric.buildActivity(ProductActivity.class, intent).setup().get()
                .findViewById(R.id.product_list);
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.item_product_addCart).performClick();
        }
        Shop.await(new Callable<Boolean>() {
            public Boolean call() {
                return "已加入购物车".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        StringBuilder ids = new StringBuilder();
        for (JsonElement line : Shop.call("/v1/carts", null, session).getAsJsonArray("goods")) {
            ids.append(line.getAsJsonObject().get("goods_id").getAsString()).append('x')
                    .append(line.getAsJsonObject().get("goods_count").getAsInt()).append(' ');
        }
        assertEquals("1009x1 1012x2 1002x1 ", ids.toString());
    }
}
