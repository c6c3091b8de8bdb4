/*
 * Robolectric test of the payment hand-off. MLGPayUtil.startToPay is given a filled PayBean and
 * must start PayActivity for a result under PAY_RESULT. That screen's WebView must then load the
 * pay page under the stored domain, with the parameters in order and an hmac made from them with
 * the bean's boss key. The expected hmac is rebuilt here independently with HmacMD5 and compared
 * against the end of the loaded URL.
 */
package com.miteto.mlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.miteto.mlgsdk.R;
import com.valdavik.baseutils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void startToPayOpensThePaymentPageSignedWithTheBossKey() throws Exception {
        // The domain setting decides the host of the loaded pay page, so the prefix assertion
        // below depends on it.
        SharedPreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "domain", "http://127.0.0.1:8080");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayBean bean = new PayBean();
        bean.setP0_Cmd("Buy");
        bean.setP1_MerId("10001126856");
        bean.setP2_Order("A1001");
        bean.setP3_Cur("CNY");
        bean.setP4_Amt("0.01");
        bean.setP5_Pid("goods");
        bean.setP6_Pcat("food");
        bean.setP7_Pdesc("desc");
        bean.setP8_Url("http://127.0.0.1:8080/back");
        bean.setP9_MP("mp");
        // An empty channel adds nothing to the signed string: the values run "mp", then nothing,
        // then "u1" and "1", giving the "mpu11" ending signed below.
        bean.setPa_FrpId("");
        bean.setPb_CusUserId("u1");
        bean.setPc_PayMode("1");
        bean.setBossKey("secret");
        MLGPayUtil.getInstance(host).startToPay(bean);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MLGPayUtil.PAY_RESULT, started.requestCode);
        // PayActivity is built from the exact intent startToPay issued, so it sees only what that
        // call put in the intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();

        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacMD5"));
        StringBuilder hmac = new StringBuilder();
        for (byte b : mac.doFinal("Buy10001126856A1001CNY0.01goodsfooddeschttp://127.0.0.1:8080/backmpu11".getBytes("UTF-8"))) {
            // Masking with 0xff and formatting with %02x turns each byte into two lowercase hex
            // digits, keeping leading zeros.
            hmac.append(String.format("%02x", b & 0xff));
        }
        String url = Shadows.shadowOf((WebView) pay.findViewById(R.id.urlWv)).getLastLoadedUrl();
        // Only the head and tail of the URL are pinned: the domain and first three parameters,
        // then the pay mode and hmac.
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/mlg/pay?p0_Cmd=Buy&p1_MerId=10001126856&p2_Order=A1001"));
        assertTrue(url, url.endsWith("&pc_PayMode=1&hmac=" + hmac));
    }
}
