/*
 * Robolectric tests of the debug entry on the about screen and of DebugActivity's domain switch.
 * The first test counts title taps up to the one that starts DebugActivity. The second checks that
 * the stored domain decides which radio button is ticked. It also checks that choosing online
 * stores the other domain and ends the process through System.exit, which a temporary
 * SecurityManager traps.
 */
package com.valdavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.TextView;

import com.valdavik.baseutils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AboutDebugTest {

    @Test
    public void tenQuickTapsOnTheTitleOpenTheDebugScreen() {
        AboutMeiActivity about = Robolectric.buildActivity(AboutMeiActivity.class).setup().get();
        TextView title = (TextView) about.findViewById(R.id.base_title);
        // Nine taps must start nothing; the tenth is the first to start DebugActivity.
        for (int i = 0; i < 9; i++) {
            title.performClick();
        }
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
        title.performClick();
        Intent started = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("V2.6.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void debugScreenTicksTheStoredDomainAndStoresAChoice() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before the screen is built so its setup reads this value.
        SharedPreferenceUtil.setSharedStringData(context, "domain", "http://apitest.vendor.example");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((AppCompatRadioButton) debug.findViewById(R.id.checkbox_local_test)).isChecked());
        assertFalse(((AppCompatRadioButton) debug.findViewById(R.id.checkbox_online)).isChecked());

        SecurityManager before = System.getSecurityManager();
        // Swaps in a manager whose checkExit throws, turning System.exit into a catchable
        // exception instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission is what lets the finally block put the previous manager
            // back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status so the catch can assert it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            debug.findViewById(R.id.debug_online).performClick();
            // Reached only if the click returns without calling exit.
            fail("the choice ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored whatever happens, so other tests in the same JVM run without the trap.
            System.setSecurityManager(before);
        }
        // The choice is stored before exit is called, since the value is already set once the
        // exception arrives.
        assertEquals("http://api.vendor.example", SharedPreferenceUtil.getSharedStringData(context, "domain"));
        assertTrue(((AppCompatRadioButton) debug.findViewById(R.id.checkbox_online)).isChecked());
    }
}
