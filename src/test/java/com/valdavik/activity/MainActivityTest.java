/*
 * Starts the main activity from a freshly reset shop and checks that the pager opens on page 0 and
 * that the home tab shows a product loaded from the shop.
 */
package com.valdavik.activity;

import android.support.v4.view.ViewPager;

import com.valdavik.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensTheHomeTabFilledFromTheShop() throws Exception {
        Shop.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_paper)).getCurrentItem());
        Shop.awaitText(main.getWindow().getDecorView(), "氨基酸洁面乳");
    }
}
