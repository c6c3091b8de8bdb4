/*
 * Walks the settings, feedback and account-info screens as a logged-in member. Before each test,
 * setup resets the server, shows MainActivity and logs in through it. Each screen is reached by
 * clicking a row and then following the activity that click started, so the click must always come
 * before the follow. Results are read from toasts, started intents, shared preferences, the
 * DataCenter user and the push SDK's bound account. The avatar tests hand camera, gallery and crop
 * results back themselves and write the cropped file by hand.
 */
package com.valdavik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.valdavik.Shop;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;

import net.simonvt.numberpicker.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Shop.reset();
        // The controller is kept so logOut can pause and resume the main screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // Logs in through the running screen with this phone number and password.
        Shop.login(controller, "13800138000", "123456");
    }

    /**
     * Opens settings from the my tab; follow picks up the activity the click started.
     */
    private SettingActivity settings() {
        Shop.click(main, R.id.my_setting);
        return Shop.follow(SettingActivity.class);
    }

    /** Jobs 100–102: rows, clear cache, push off and on through the push stand-in. */
    @Test
    public void settingsRowsCacheAndPush() throws Exception {
        SettingActivity settings = settings();
        assertEquals("V2.6.1", ((TextView) settings.findViewById(R.id.setting_version_text)).getText().toString());
        Shop.click(settings, R.id.setting_info_layout);
        // getNextStartedActivity removes the intent it returns, so each check reads only the start
        // made by that row.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Shop.click(settings, R.id.setting_about_layout);
        assertEquals(AboutMeiActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Shop.click(settings, R.id.setting_version_layout);
        Shop.awaitToast("已是最新版本~");

        // Clearing the cache asks first; the toast comes only after confirm.
        Shop.click(settings, R.id.setting_cache_layout);
        Shop.confirm();
        Shop.awaitToast("缓存已清空");

        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.setting_switch);
        assertTrue(push.isChecked());
        push.performClick();
        // Turning push off unbinds the account and stores false. Reading with a default of true
        // shows the value was written, not just defaulted.
        assertNull(AlibabaSDK.boundAccount);
        assertFalse(SharedPreferenceUtil.getSharedBooleanData(settings, "push_on", true));
        push.performClick();
        // Turning push back on binds the account again and stores true; it is read with the
        // opposite default for the same reason.
        assertEquals("user", AlibabaSDK.boundAccount);
        assertTrue(SharedPreferenceUtil.getSharedBooleanData(settings, "push_on", false));
    }

    /** Job 103: log out from the settings; the my tab shows the guest card again. */
    @Test
    public void logOut() throws Exception {
        SettingActivity settings = settings();
        // Exit asks first. After confirm, the settings screen finishes and the shared DataCenter
        // user loses its id.
        Shop.click(settings, R.id.setting_exit);
        Shop.confirm();
        assertTrue(settings.isFinishing());
        assertNull(DataCenter.getInstance(main).getUser().getUserId());
        // Pausing and resuming the main screen makes the my tab redraw, and the guest login card
        // must then be visible.
        controller.pause().resume();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.my_login_layout).getVisibility());
    }

    /** Job 106: feedback needs a type, content and contact; then the server keeps it. */
    @Test
    public void sendFeedback() throws Exception {
        Shop.click(main, R.id.my_feedback_layout);
        FeedBackActivity feedback = Shop.follow(FeedBackActivity.class);
        // Each post with a field missing shows the toast for the first field missing, checked in
        // the order type, content, contact.
        Shop.click(feedback, R.id.feedback_post);
        Shop.awaitToast("请选择反馈类型！");
        Shop.click(feedback, R.id.feedback_layout_logistics);
        Shop.click(feedback, R.id.feedback_post);
        Shop.awaitToast("请填写反馈内容！");
        Shop.type(feedback, R.id.feedback_content, "快递太慢了106");
        Shop.click(feedback, R.id.feedback_post);
        Shop.awaitToast("请填写联系方式！");
        Shop.type(feedback, R.id.feedback_link, "13800138000");
        Shop.click(feedback, R.id.feedback_post);
        Shop.awaitToast("谢谢你的反馈！");
        assertTrue(feedback.isFinishing());
        // The posted content shows up in Shop.printed(), so the post was sent.
        assertTrue(Shop.printed().contains("快递太慢了106"));
    }

    /**
     * Opens the account screen from the my tab and returns the activity it started.
     */
    private UserInfoActivity accountInfo() {
        Shop.click(main, R.id.my_info_layout);
        return Shop.follow(UserInfoActivity.class);
    }

    /** Jobs 86–88: a camera photo is cropped and uploaded, then a cropped gallery pick; the avatar opens large. */
    @Test
    public void avatarFromCameraCroppedUploadedAndShownLarge() throws Exception {
        UserInfoActivity info = accountInfo();
        Shop.click(info, R.id.userinfo_address);
        // The address row opens its screen in edit mode; the password row passes 1004 under
        // "user".
        assertTrue(shadowOf(info).getNextStartedActivity().getBooleanExtra("edit", false));
        Shop.click(info, R.id.userinfo_psw);
        assertEquals(1004, shadowOf(info).getNextStartedActivity().getIntExtra("user", 0));

        Shop.click(info, R.id.userinfo_my_image);
        // Item 1 of the chooser dialog takes a photo; the camera intent names the file to write
        // to.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose.getListView()).performItemClick(1);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera returns OK with no data. The screen then starts a crop chooser whose wrapped
        // intent names the output file, in the same folder as the photo.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        Intent cropper = crop.getParcelableExtra(Intent.EXTRA_INTENT);
        File head = new File(((Uri) cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(photo.getParentFile(), head.getParentFile());
        // No cropper actually runs, so the test writes the cropped file itself before it returns
        // the crop result.
        FileOutputStream out = new FileOutputStream(head);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // After the upload, the stored large URL points under /uploads/ and the cropped file has
        // been removed.
        Shop.awaitToast("头像已上传");
        String large = SharedPreferenceUtil.getSharedStringData(info, "profile_image_url_large");
        assertTrue(large.contains("/uploads/"));
        assertFalse(head.exists());

        Shop.click(info, R.id.userinfo_my_image);
        // Item 0 picks from the gallery. The pick intent asks for output into the same head file,
        // which the test then writes.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(head.getPath(), ((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out = new FileOutputStream(head);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 4, 5, 6});
        out.close();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, null);
        // The upload toast from the first upload is still the latest one. So the loop waits, for
        // at most 100 settles, for the stored URL to change.
        for (int i = 0; i < 100 && large.equals(SharedPreferenceUtil.getSharedStringData(info, "profile_image_url_large")); i++) {
            Shop.settle();
        }
        large = SharedPreferenceUtil.getSharedStringData(info, "profile_image_url_large");
        assertTrue(large.contains("/uploads/"));

        // Tapping the avatar opens the large image with the stored URL; building that screen
        // checks that it starts from the intent.
        Shop.click(info, R.id.my_image);
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(large, view.getStringExtra("image_url"));
        Robolectric.buildActivity(ViewImageActivity.class, view).setup();
    }

    /** The camera photo still goes to the cropper when the account screen was recreated meanwhile. */
    @Test
    public void avatarCameraResultAfterRecreation() throws Exception {
        Shop.click(main, R.id.my_info_layout);
        // Builds the account screen by hand from the started intent, so its controller can
        // recreate it.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, Shop.next()).setup();
        Shop.click(c.get(), R.id.userinfo_my_image);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Uri photo = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() makes a new instance; callOnActivityResult sends the camera result straight
        // to it with request code 2.
        UserInfoActivity info = c.recreate().get();
        shadowOf(info).callOnActivityResult(2, Activity.RESULT_OK, null);
        Intent cropper = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The cropper's input is the photo Uri chosen before recreation, so that choice outlived
        // the new instance. Its output sits beside the photo.
        assertEquals(photo, cropper.getData());
        assertEquals(new File(photo.getPath()).getParentFile().getPath(),
                new File(((Uri) cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getParent());
    }

    /** Job 89: nickname, sex and birthday are loaded, checked and saved. */
    @Test
    public void editNicknameSexAndBirthday() throws Exception {
        UserInfoActivity info = accountInfo();
        Shop.click(info, R.id.userinfo_base);
        UserBaseInfoActivity base = Shop.follow(UserBaseInfoActivity.class);
        // Waits for the current nickname to load from the server before editing.
        Shop.awaitText(base.findViewById(R.id.user_info_name), "小薇");
        Shop.type(base, R.id.user_info_name, "");
        Shop.click(base, R.id.user_info_post);
        Shop.awaitToast("请填写昵称！");
        // Sixteen characters, which is over the limit the toast names.
        Shop.type(base, R.id.user_info_name, "一二三四五六七八九十一二三四五六");
        Shop.click(base, R.id.user_info_post);
        Shop.awaitToast("昵称太长了，请小于15个字符");
        Shop.type(base, R.id.user_info_name, "小薇89");
        Shop.click(base, R.id.user_info_man);
        Shop.click(base, R.id.user_info_birth_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = (DatePicker) picker.findViewById(R.id.dialog_dp_picker);
        // Starts on the first of the month, so one step down must wrap around.
        date.init(1990, 2, 1);
        ((ViewGroup) date.findViewById(R.id.numberpicker_day)).getChildAt(2).performClick();   // ▼ wraps to the month's last day
        assertEquals(28, date.getValue(DatePicker.DAY));
        date.init();
        ((ViewGroup) date.findViewById(R.id.numberpicker_year)).getChildAt(2).performClick();  // a year before today's
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, date.getValue(DatePicker.YEAR));
        // OK writes the chosen date into the birthday row as year-month-day; the check does not
        // require month or day to be padded.
        picker.findViewById(R.id.dialog_btn_ok).performClick();
        String birthday = ((TextView) base.findViewById(R.id.user_info_birth_text)).getText().toString();
        assertTrue(birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        Shop.click(base, R.id.user_info_post);
        Shop.awaitToast("修改成功！");
        // A successful save also updates the name of the DataCenter user.
        assertEquals("小薇89", DataCenter.getInstance(main).getUser().getUserName());

        // A fresh screen loads the saved birthday and sex back from the server.
        UserBaseInfoActivity again = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
        Shop.awaitText(again.findViewById(R.id.user_info_birth_text), birthday);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.user_info_man)).isChecked());
        // Sets the nickname back and saves again, and the second save must succeed too.
        Shop.type(again, R.id.user_info_name, "小薇");
        Shop.click(again, R.id.user_info_post);
        Shop.awaitToast("修改成功！");
    }
}
