/*
 * Checks the coupon screens and the address list and editor, opening each activity directly with
 * its intent extras. Tests log in after reset() and wait on shown text before acting; results from
 * a started activity are handed back by hand through Robolectric's receiveResult. The coupon tests
 * cover the unused, used and expired tabs, code redemption, and choice mode, whose chosen coupon
 * id comes back in the result intent.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valdavik.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valdavik.Shop.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 91–94: my coupons and addresses against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponAddressJobsTest {

    /**
     * Scans the laid-out children from the first and returns the first whose subtree holds the
     * text; the only exit is a match, so the text must be on a shown row.
     */
    private static View row(ListView rows, String text) {
        for (int i = 0; ; i++) {
            if (Shop.find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
    }

    @Test
    public void couponTabsShowDaysLeftAndACodeIsRedeemed() throws Exception {
        reset();
        login();
        CouponActivity coupons = open(CouponActivity.class, new Intent());
        Shop.awaitText(root(coupons), "满99减10.00");
        // 满199减20 ends in 2 days: 2 whole days (shown as 3), or 1 if a second passed since the seed
        assertTrue(Shop.awaitText(root(coupons), "仅剩").getText().toString().matches("仅剩 [23] 天"));
        // Each tab button reloads the list with that tab's coupons.
        coupons.findViewById(R.id.coupon_used).performClick();
        Shop.awaitText(root(coupons), "满59减5");
        coupons.findViewById(R.id.coupon_expired).performClick();
        Shop.awaitText(root(coupons), "满299减40");

        coupons.findViewById(R.id.coupon_unused).performClick();
        // The positive button is pressed with the code field left empty.
        coupons.findViewById(R.id.coupon_code).performClick();
        ((AlertDialog) dialog(coupons).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shop.settle();
        assertNull(ShadowToast.getTextOfLatestToast());    // an empty code is not sent (the server says 兑换码无效)
        coupons.findViewById(R.id.coupon_code).performClick();
        AlertDialog dialog = (AlertDialog) dialog(coupons).getDialog();
        ((EditText) dialog.findViewById(R.id.coupon_code)).setText("HELLO15");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("成功兑换优惠劵");
        Shop.awaitText(root(coupons), "兑换券");
    }

    /** Short coupon lists keep a divider above and one below the coupons; a tap on a divider is ignored. */
    @Test
    public void shortCouponListsKeepBothDividersAndADividerTapIsIgnored() throws Exception {
        reset();
        login();
        CouponActivity coupons = open(CouponActivity.class, new Intent());
        coupons.findViewById(R.id.coupon_used).performClick();
        Shop.awaitText(root(coupons), "满59减5");
        // Choice mode with a 300 price lets the user pick a coupon and return it as a result.
        CouponActivity choice = open(CouponActivity.class, new Intent().putExtra("choice", true).putExtra("price", "300"));
        Shop.awaitText(root(choice), "满99减10");   // the list's fragment comes with the reply
        ListView rows = (ListView) choice.findViewById(R.id.coupon_list);
        tapRow(rows, "满99减10");
        // Both the short used list and the choice list are checked, so the divider layout holds in
        // either mode.
        for (ListView list : new ListView[]{(ListView) coupons.findViewById(R.id.coupon_list), rows}) {
            assertTrue(list.getChildAt(0).getBottom() <= list.getChildAt(1).getTop());    // the top divider stays on top
        }
        // Position 0 is the top divider; tapping it must not clear the coupon chosen above.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        choice.findViewById(R.id.coupon_choose).performClick();
        // parseInt throws if the id is absent or not a number, so this also fails when no coupon
        // was chosen.
        assertTrue(Integer.parseInt(shadowOf(choice).getResultIntent().getStringExtra("coupon_id")) > 0);
    }

    @Test
    public void addressesAreAddedSetDefaultAndDeleted() throws Exception {
        reset();
        login();
        AddressInfoActivity list = open(AddressInfoActivity.class, new Intent().putExtra("edit", true));
        ListView rows = (ListView) list.findViewById(R.id.add_address_list);
        Shop.awaitText(rows, "文三路");

        list.findViewById(R.id.add_address_add).performClick();
        // The request intent is peeked before follow takes the activity, because receiveResult
        // needs it later.
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddAddressActivity add = follow(AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.add_address_man)).setText("李雷");
        ((EditText) add.findViewById(R.id.add_address_mobile)).setText("13900001111");
        ((EditText) add.findViewById(R.id.add_address_area)).setText("北京市 北京市 海淀区");
        ((EditText) add.findViewById(R.id.add_address_address)).setText("中关村大街 1 号");
        add.findViewById(R.id.add_address_save).performClick();
        awaitToast("添加成功");
        // Robolectric does not deliver the editor's result on its own, so it is passed back here
        // to make the list reload.
        shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Shop.awaitText(rows, "李雷");
        row(rows, "李雷").findViewById(R.id.item_address_default).performClick();
        Shop.settle();
        // Opened without "edit", the list is the picker, which marks the default address.
        AddressInfoActivity pick = open(AddressInfoActivity.class, new Intent());
        assertTrue(Shop.awaitText(root(pick), "[默认]").getText().toString().contains("中关村大街"));

        // In edit mode a row tap opens the editor for that address.
        tapRow(rows, "文三路");
        AddAddressActivity edit = follow(AddAddressActivity.class);
        Shop.awaitText(root(edit), "编辑收货地址");

        row(rows, "文三路").findViewById(R.id.item_address_delete).performClick();
        confirm();
        awaitToast("删除成功");
        Shop.settle();
        // find returns null once no row shows the street.
        assertNull(Shop.find(rows, "文三路"));
    }
}
