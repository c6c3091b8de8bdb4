/*
 * Runs the account screen: each row opens another screen, and the avatar row runs a pick-or-shoot,
 * crop and upload flow. Tapping the avatar row calls initUri to fix two files on external storage.
 * A ChooseDialog then reports the choice to onListItemClick, which starts the gallery as request 1
 * or the camera as request 2. onActivityResult sends picked images and camera shots through a
 * cropper that writes to the head file and returns as request 1, and a URI with no resolvable
 * media path is uploaded. The response listener stores the new URLs, deletes both files and closes
 * the progress dialog, while onResume shows or hides rows from DataCenter's status.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdavik.activity.dialog.ChooseDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.SharedPreferenceUtil;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.FileUploadApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.HeadImage;
import com.valdavik.model.bean.Status;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;

import retrofit.Call;

/**
 * 个人信息
 */
public class UserInfoActivity extends AppCompatActivity implements
        ChooseDialog.ListItemClickListener, View.OnClickListener {

    private LinearLayout baseInfo;
    private LinearLayout address;
    private LinearLayout changePsw;
    private LinearLayout changMobile;
    private LinearLayout myImage;

    private LinearLayout bindPhone;
    private LinearLayout setPwd;

    private SimpleDraweeView headImageView;

    /**
     * Crop output file and its URI, set by initUri; every intent built with setIntentExtra writes
     * its result here through EXTRA_OUTPUT.
     */
    private File img;
    private Uri uri;
    /**
     * Camera output file and its URI; the camera writes here, and request 2 then crops this image
     * into img.
     */
    private File captureImg;
    private Uri captureUri;

    /**
     * Upload progress dialog; it is non-null only between the start of an upload and the listener
     * closing it, and the null check stops a second dialog from being shown.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initView();
        setClick();
    }

    /**
     * Binds the rows and shows the cached small avatar URL from shared preferences, falling back
     * to a bundled resource URI when no URL is stored.
     */
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.base_title);
        title.setText("我的账户");
        findViewById(R.id.base_left).setOnClickListener(this);

        baseInfo = (LinearLayout) findViewById(R.id.userinfo_base);
        address = (LinearLayout) findViewById(R.id.userinfo_address);
        changePsw = (LinearLayout) findViewById(R.id.userinfo_psw);
        changMobile = (LinearLayout) findViewById(R.id.userinfo_mobile);
        myImage = (LinearLayout) findViewById(R.id.userinfo_my_image);
        headImageView = (SimpleDraweeView) findViewById(R.id.my_image);

        bindPhone = (LinearLayout) findViewById(R.id.userinfo_bind_phone);
        setPwd = (LinearLayout) findViewById(R.id.userinfo_set_psw);

        String url = SharedPreferenceUtil.getSharedStringData(this, "profile_image_url");
        if (!StringUtil.isEmpty(url)) {
            headImageView.setImageURI(Uri.parse(url));
        } else {
            headImageView.setImageURI(Uri.parse("res:/2130903092"));
        }
    }

    protected void setClick() {
        baseInfo.setOnClickListener(this);
        address.setOnClickListener(this);
        changePsw.setOnClickListener(this);
        changMobile.setOnClickListener(this);
        myImage.setOnClickListener(this);
        headImageView.setOnClickListener(this);

        bindPhone.setOnClickListener(this);
        setPwd.setOnClickListener(this);
    }

    /**
     * Routes each row to its screen; the avatar row instead prepares the files and opens a
     * two-item chooser whose tapped index comes back through onListItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                this.finish();
                break;
            case R.id.userinfo_base:
                startActivity(new Intent(this, UserBaseInfoActivity.class));
                break;
            case R.id.userinfo_address:
                startActivity(new Intent(this, AddressInfoActivity.class).putExtra("edit", true));
                break;
            case R.id.userinfo_psw:
                // UserActivity takes its mode from the "user" extra; CHANGE_PASSWORD, CHANGE_TELEPHONE,
                // BIND_TELEPHONE and SET_PASSWORD are the values sent from this screen for its four rows.
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("user", UserActivity.CHANGE_PASSWORD);
                startActivity(intent);
                break;
            case R.id.userinfo_set_psw:
                Intent setIntent = new Intent(this, UserActivity.class);
                setIntent.putExtra("user", UserActivity.SET_PASSWORD);
                startActivity(setIntent);
                break;
            case R.id.userinfo_mobile:
                Intent mobileIntent = new Intent(this, UserActivity.class);
                mobileIntent.putExtra("user", UserActivity.CHANGE_TELEPHONE);
                startActivity(mobileIntent);
                break;
            case R.id.userinfo_bind_phone:
                Intent bindIntent = new Intent(this, UserActivity.class);
                bindIntent.putExtra("user", UserActivity.BIND_TELEPHONE);
                startActivity(bindIntent);
                break;
            case R.id.userinfo_my_image:
                // The files must exist before the chooser opens, because onListItemClick builds
                // its intents from uri and captureUri.
                initUri();
                ChooseDialog dialog = new ChooseDialog();
                Bundle bundle = new Bundle();
                // Order matters: onListItemClick treats index 0 as the gallery and any other index
                // as the camera.
                ArrayList<String> strings = new ArrayList<String>(2);
                strings.add("从相册选择");
                strings.add("拍照");
                bundle.putStringArrayList("list", strings);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "fragment");
                break;
            case R.id.my_image:
                // The full-size viewer opens only when a large URL is stored; otherwise the tap
                // does nothing.
                String url = SharedPreferenceUtil.getSharedStringData(this,
                        "profile_image_url_large");
                if (!StringUtil.isEmpty(url)) {
                    Intent imageIntent = new Intent(this, ViewImageActivity.class);
                    imageIntent.putExtra("image_url", url);
                    startActivity(imageIntent);
                }
                break;
        }
    }

    /**
     * Builds both files once per instance, and the null check on uri makes later calls do nothing;
     * the folder is created first if it is missing.
     */
    private void initUri() {
        if (uri == null) {
            File sdcard = Environment.getExternalStorageDirectory();
            File dir = new File(sdcard, "meihuishuo/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            img = new File(dir, "head.jpg");
            uri = Uri.fromFile(img);

            captureImg = new File(dir, "cap.head.jpg");
            captureUri = Uri.fromFile(captureImg);
        }
    }

    /**
     * Gallery pick that also asks for a square crop written to uri, using the shared crop extras.
     */
    private Intent chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        setIntentExtra(intent);
        return intent;
    }

    /**
     * The camera writes the photo to captureUri instead of returning it as data, and the result
     * arrives as request 2.
     */
    private Intent chooseFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        return intent;
    }

    /**
     * Generic crop action on any image URI with its output going to uri; it is used for both
     * camera shots and picked gallery images.
     */
    private Intent cropFromCamera(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        setIntentExtra(intent);
        return intent;
    }

    /**
     * Shared crop extras: 1:1 aspect, no scaling, JPEG output written to uri rather than returned
     * in the intent, since return-data is false.
     */
    private void setIntentExtra(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", false);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
    }

    /**
     * Maps a content URI to a file path through the media DATA column. It returns null when the
     * resolver gives no cursor, and onActivityResult reads that null as a file ready to upload.
     * The finally block closes the cursor on every path.
     */
    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if(cursor == null) {
                return null;
            }else{
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two file URIs are built again if the activity was recreated while the picker,
        // camera or cropper was open.
        initUri();
        // Cancelled or failed results are ignored, leaving any earlier files in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A null intent or null data falls back to uri, the crop output; for example, a
                // crop that wrote to uri and returned no data resolves to the head file.
                Uri selectedImage;
                if(data == null) {
                    selectedImage = uri;
                }else {
                    selectedImage = data.getData();
                }
                if(selectedImage == null) {
                    selectedImage = uri;
                }
                // Branches on whether the URI resolves to a media path: a path means the image is
                // cropped first, while no path means it is uploaded as it is.
                String path = getRealPathFromUri(selectedImage);
                if (path == null) {
                    path = selectedImage.getPath();
                    File file = new File(path);
                    FileUploadApiService apiService = RestClient.getInstance().getFileUploadApiService();
                    // The file is sent as a raw image/jpeg body, and the result comes back through
                    // listener with the tag upload.
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    Call<HeadImage> call = apiService.upload(body);
                    call.enqueue(new RestCallBack<>(listener, "upload"));
                    if (dialog == null) {
                        dialog = ProgressDialog.showDialog(getSupportFragmentManager(), "上传头像中...");
                    }
                } else {
                    // The crop result returns as request 1 with its output in uri, so it re-enters
                    // this method and normally reaches the upload branch.
                    Intent intent = cropFromCamera(selectedImage);
                    intent = Intent.createChooser(intent, "选择相册图片");
                    startActivityForResult(intent, 1);
                }
            } else if (requestCode == 2) {
                // The camera shot in captureUri is cropped into uri and then handled as request 1.
                Intent intent = cropFromCamera(captureUri);
                intent = Intent.createChooser(intent, "选择相册图片");
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onListItemClick(int which) {
        if (which == 0) {
            startActivityForResult(chooseFromGallery(), 1);
        } else {
            startActivityForResult(chooseFromCamera(), 2);
        }
    }

    /**
     * Both outcomes delete both temporary files and dismiss the dialog; only a success status with
     * a URL updates the stored URLs and the view.
     */
    private ResponseListener listener = new ResponseListener() {

        @Override
        public void onResponse(Base result, String tag) {
            HeadImage headImage = (HeadImage) result;
            // The small URL feeds initView and the header image, and the large URL feeds the
            // full-size viewer opened by tapping the avatar.
            if ("success".equals(headImage.getStatus()) && headImage.getUrl() != null) {
                SharedPreferenceUtil.setSharedStringData(UserInfoActivity.this,
                        "profile_image_url", headImage.getUrl());
                SharedPreferenceUtil.setSharedStringData(UserInfoActivity.this,
                        "profile_image_url_large", headImage.getLargeUrl());
                DataCenter.getInstance(UserInfoActivity.this).setNeedRefresh();
                headImageView.setImageURI(Uri.parse(headImage.getUrl()));

                Toast.makeText(UserInfoActivity.this, "头像已上传", Toast.LENGTH_SHORT).show();
            } else {
                // Shows the server's message when the status is not success or the URL is missing.
                Toast.makeText(UserInfoActivity.this, headImage.getMessage(), Toast.LENGTH_SHORT).show();
            }

            if (img.exists()) {
                img.delete();
            }

            if (captureImg.exists()) {
                captureImg.delete();
            }

            if (dialog != null) {
                // dismissAllowingStateLoss lets the callback close the dialog even after the
                // activity state was saved.
                dialog.dismissAllowingStateLoss();
                dialog = null;
            }
        }

        @Override
        public void onFailure(String tag) {
            Toast.makeText(UserInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
            if (img.exists()) {
                img.delete();
            }

            if (captureImg.exists()) {
                captureImg.delete();
            }

            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                dialog = null;
            }
        }
    };

    /**
     * Rows follow the current DataCenter status on every resume, so returning from another screen
     * shows the latest state; a value of N hides a password row and any other value shows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "UserInfoActivity");

        Status status = DataCenter.getInstance(this).getStatus();
        if(StringUtil.isEquals(status.getCanChangePwd(), "N")) {
            changePsw.setVisibility(View.GONE);
        }else {
            changePsw.setVisibility(View.VISIBLE);
        }

        if(StringUtil.isEquals(status.getCanSetPwd(), "N")) {
            setPwd.setVisibility(View.GONE);
        }else {
            setPwd.setVisibility(View.VISIBLE);
        }

        // Exactly one of the change-phone and bind-phone rows is visible: the bind row shows when
        // no telephone is stored.
        if(StringUtil.isEmpty(status.getTelephone())) {
            changMobile.setVisibility(View.GONE);
            bindPhone.setVisibility(View.VISIBLE);
        }else {
            changMobile.setVisibility(View.VISIBLE);
            bindPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "UserInfoActivity");
    }
}
