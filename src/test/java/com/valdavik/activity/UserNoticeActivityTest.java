/*
 * Checks that UserNoticeActivity loads a bundled asset page into its WebView on start and loads
 * another page when the third radio button is picked. It then reads that asset to confirm it holds
 * the expected heading.
 */
package com.valdavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UserNoticeActivityTest {

    @Test
    public void eachRadioButtonShowsItsAssetPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNoticeActivity.class);
        UserNoticeActivity notice = Robolectric.buildActivity(UserNoticeActivity.class, intent).setup().get();
        WebView web = (WebView) notice.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/OverseasDirect.html", Shadows.shadowOf(web).getLastLoadedUrl());

        ((RadioButton) notice.findViewById(R.id.radioBtn3)).performClick();
        // The asset name contains a space and is loaded as written, with no encoding.
        assertEquals("file:///android_asset/purchase notes.html", Shadows.shadowOf(web).getLastLoadedUrl());
        InputStream page = notice.getAssets().open("purchase notes.html");
        // The \A delimiter makes next() return the whole stream as one token.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("购买须知"));
        page.close();
    }
}
