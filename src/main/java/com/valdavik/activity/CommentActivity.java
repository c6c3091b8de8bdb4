/*
 * Lets the user write a comment on one goods item and post it to the comment service, with text, a
 * one-to-five star score and up to five pictures. Each picture picked from the gallery or the
 * camera is shrunk on a background task to a 1080-pixel-wide JPEG in a cache folder and uploaded
 * at once. The server's photo record is kept under the picture's upload tag. Posting sends the
 * text, the joined photo ids and the scores; if uploads are still running, it waits and the last
 * upload's response sends it. The tile grid, the picked URIs, their upload tags, the photo records
 * and the running calls are shared state, and picking, deleting and upload responses must keep
 * them in step.
 */
package com.valdavik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valdavik.activity.dialog.ChooseDialog;
import com.valdavik.activity.dialog.ConfirmDialog;
import com.valdavik.activity.dialog.ProgressDialog;
import com.valdavik.application.BaseApplication;
import com.valdavik.application.DataCenter;
import com.valdavik.baseutils.StringUtil;
import com.valdavik.bean.User;
import com.valdavik.model.ResponseListener;
import com.valdavik.model.RestCallBack;
import com.valdavik.model.RestClient;
import com.valdavik.model.api.CommentApiService;
import com.valdavik.model.api.FileUploadApiService;
import com.valdavik.model.bean.Base;
import com.valdavik.model.bean.CommentPhoto;
import com.valdavik.model.bean.CommentScore;
import com.valdavik.utils.AppUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

/**
 * One object handles page clicks, the delete confirmation and the gallery-or-camera choice, so all
 * three dialogs report back into the same state.
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener, ConfirmDialog.ConfirmDialogListener, ChooseDialog.ListItemClickListener {

    private SimpleDraweeView img;
    private TextView name;
    private EditText content;
    private TextView post;
    /**
     * Tiles below uris.size() show picked pictures, tile uris.size() shows the add icon, and
     * higher tiles are hidden.
     */
    private SimpleDraweeView[] pics = new SimpleDraweeView[5];
    private ImageView rating0;
    private ImageView rating1;
    private ImageView rating2;
    private ImageView rating3;
    private ImageView rating4;
    /**
     * Goods id from the intent; it is sent as GoodsID and passed on to the product page.
     */
    private String id;
    /**
     * The single score entry, added to commentScores in initData and updated by setRating.
     */
    private CommentScore goodsScore = new CommentScore();
    private ArrayList<CommentScore> commentScores = new ArrayList<>();

    /**
     * A res-scheme URI of the add icon, so Fresco can load the resource like any picture.
     */
    private Uri addDrawableUri;
    /**
     * Side length of a tile in pixels, which is also the thumbnail decode size.
     */
    private int width;
    /**
     * Tile chosen in pickPicture; onActivityResult reads it once the picker returns.
     */
    private int pos;
    /**
     * File the camera writes to. It is saved in onSaveInstanceState, so the result can be found
     * after recreation.
     */
    private Uri captureUri;
    private File tempDir;
    private ResizeOptions resizeOptions;
    private ProgressDialog progressDialog;

    private FileUploadApiService uploadApiService;
    private CommentApiService service;
    /**
     * Non-null while a post is in flight; comment() does nothing then, so a second tap does not
     * post twice.
     */
    private Call<Base> createCommentCall;
    /**
     * Picked pictures in tile order.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Upload tag of each picture in uris, in the same order. A tag's digit indexes photos, and the
     * tag is the key in uploadCalls.
     */
    private ArrayList<String> uploadTags = new ArrayList<>();
    /**
     * Server records, indexed by the digit of the upload tag rather than by tile.
     */
    private CommentPhoto[] photos = new CommentPhoto[5];
    private HashMap<String, Call<CommentPhoto>> uploadCalls = new HashMap<>();
    /**
     * Finished uploads of pictures still shown; a post can go out once this reaches uris.size().
     */
    private int uploadCount = 0;
    /**
     * Set when the post is tapped while uploads are still running, so a later upload response
     * sends the comment.
     */
    private boolean shouldComment = false;
    /**
     * Set in onDestroy; a resize that finishes afterwards does not start its upload.
     */
    private boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // A camera result can arrive after the activity was recreated; its target file is kept.
        if (savedInstanceState != null)
            captureUri = savedInstanceState.getParcelable("captureUri");
        // initView must run first because initData needs the tile width for resizeOptions.
        initView();
        setClick();
        initData();
    }

    protected void initView() {
        findViewById(R.id.base_left).setOnClickListener(this);
        img = (SimpleDraweeView) findViewById(R.id.item_order_product_img);
        name = (TextView) findViewById(R.id.item_order_product_name);
        content = (EditText) findViewById(R.id.comment_content_edit);

        // Tiles share the screen width less 40dp. On a 1080-pixel screen at density 3 the margin
        // is 120 and each tile is (1080 - 120) / 5 = 192 pixels square.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        width = (BaseApplication.widthPixels - margin) / 5;
        pics[0] = (SimpleDraweeView) findViewById(R.id.comment_pic0);
        pics[0].getLayoutParams().height = width;
        pics[1] = (SimpleDraweeView) findViewById(R.id.comment_pic1);
        pics[1].getLayoutParams().height = width;
        pics[2] = (SimpleDraweeView) findViewById(R.id.comment_pic2);
        pics[2].getLayoutParams().height = width;
        pics[3] = (SimpleDraweeView) findViewById(R.id.comment_pic3);
        pics[3].getLayoutParams().height = width;
        pics[4] = (SimpleDraweeView) findViewById(R.id.comment_pic4);
        pics[4].getLayoutParams().height = width;

        rating0 = (ImageView) findViewById(R.id.comment_ratingBar0);
        // All five stars start lit, matching the score of 5 that initData gives goodsScore.
        rating0.setSelected(true);
        rating1 = (ImageView) findViewById(R.id.comment_ratingBar1);
        rating1.setSelected(true);
        rating2 = (ImageView) findViewById(R.id.comment_ratingBar2);
        rating2.setSelected(true);
        rating3 = (ImageView) findViewById(R.id.comment_ratingBar3);
        rating3.setSelected(true);
        rating4 = (ImageView) findViewById(R.id.comment_ratingBar4);
        rating4.setSelected(true);

        post = (TextView) findViewById(R.id.comment_post);
    }

    protected void setClick() {
        post.setOnClickListener(this);
        rating0.setOnClickListener(this);
        rating1.setOnClickListener(this);
        rating2.setOnClickListener(this);
        rating3.setOnClickListener(this);
        rating4.setOnClickListener(this);
        img.setOnClickListener(this);
        pics[0].setOnClickListener(this);
        pics[1].setOnClickListener(this);
        pics[2].setOnClickListener(this);
        pics[3].setOnClickListener(this);
        pics[4].setOnClickListener(this);
    }

    protected void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("goodsId");
        name.setText(intent.getStringExtra("goodsName"));
        if (!StringUtil.isEmpty(intent.getStringExtra("imgUrl")))
            img.setImageURI(Uri.parse(intent.getStringExtra("imgUrl")));
        // goodsScore starts at the full five stars and is the one entry sent as Key1.
        goodsScore.setId("333");
        goodsScore.setScore(5);
        commentScores.add(goodsScore);

        // Holds the resized JPEGs made before upload; onDestroy deletes its files.
        tempDir = new File(getCacheDir(), "mhs_temp_images");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // Thumbnails are decoded at tile size, not at the photo's full size.
        resizeOptions = new ResizeOptions(width, width);
        addDrawableUri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.ic_comment_pic_add)).build();
        pics[0].setImageURI(addDrawableUri);
    }

    /**
     * Loads uri into a tile through a Fresco controller with resizeOptions. Passing the tile's old
     * controller lets Fresco reuse it instead of building a fresh one on every redraw.
     */
    private void setController(SimpleDraweeView draweeView, Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions).build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left:
                finish();
                break;
            case R.id.comment_post:
                String mContent = content.getText().toString();
                if (TextUtils.isEmpty(mContent)) {
                    showToast("请填写内容！");
                    break;
                }
                // With every picked picture uploaded (none picked included), the post goes out
                // now. Otherwise a progress dialog waits and shouldComment lets the last upload
                // response send it.
                if (uploadCount >= uris.size()) {
                    comment("", mContent);
                } else {
                    shouldComment = true;
                    progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "添加评论图片中...");
                }
                break;
            case R.id.item_order_product_img:
                // Tapping the product image opens its product page with the goods id.
                Intent intent = new Intent(this, ProductInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // Star views map to scores 1 to 5.
            case R.id.comment_ratingBar0:
                setRating(1);
                break;
            case R.id.comment_ratingBar1:
                setRating(2);
                break;
            case R.id.comment_ratingBar2:
                setRating(3);
                break;
            case R.id.comment_ratingBar3:
                setRating(4);
                break;
            case R.id.comment_ratingBar4:
                setRating(5);
                break;
            case R.id.comment_pic0:
                // Tile n acts as the add tile while fewer than n + 1 pictures are picked;
                // otherwise the tap asks to delete its picture. With two pictures, tile 1 deletes
                // and tile 2 picks.
                if (uris.size() < 1)
                    pickPicture(0);
                else
                    deletePick("pic0");
                break;
            case R.id.comment_pic1:
                if (uris.size() < 2)
                    pickPicture(1);
                else
                    deletePick("pic1");
                break;
            case R.id.comment_pic2:
                if (uris.size() < 3)
                    pickPicture(2);
                else
                    deletePick("pic2");
                break;
            case R.id.comment_pic3:
                if (uris.size() < 4)
                    pickPicture(3);
                else
                    deletePick("pic3");
                break;
            case R.id.comment_pic4:
                if (uris.size() < 5)
                    pickPicture(4);
                else
                    deletePick("pic4");
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(String tag) {
        // The dialog is tagged with the grid slot; uploadTags gives the upload tag of the picture
        // shown there. Any upload still running for it is cancelled before it is cleared, so a
        // late response does not refill photos, and a finished one no longer counts.
        int slot = tag.charAt(3) - '0';
        // Deleting tile 0 of uploadTags [pic0, pic1] removes pic0 and leaves [pic1], so tile 0
        // then shows the picture uploaded as pic1.
        tag = uploadTags.remove(slot);
        // photos is looked up by the upload tag, not the tile, so only a finished upload of this
        // picture is taken off uploadCount.
        if (photos[tag.charAt(3) - '0'] != null)
            uploadCount--;
        Call<CommentPhoto> call = uploadCalls.get(tag);
        if (call != null) {
            call.cancel();
        }
        uploadCalls.remove(tag);
        switch (tag) {
            case "pic0":
                // uris and uploadTags shift down on removal, while photos stays indexed by the
                // picture's upload tag.
                uris.remove(slot);
                photos[0] = null;
                break;
            case "pic1":
                uris.remove(slot);
                photos[1] = null;
                break;
            case "pic2":
                uris.remove(slot);
                photos[2] = null;
                break;
            case "pic3":
                uris.remove(slot);
                photos[3] = null;
                break;
            case "pic4":
                photos[4] = null;
                uris.remove(slot);
                break;
        }
        // Redraws the grid from uris. With two pictures left, tiles 0 and 1 show them, tile 2
        // shows the add icon, and tiles 3 and 4 are hidden.
        for (int i = 0; i < uris.size(); i++) {
            setController(pics[i], uris.get(i));
            pics[i].setBackgroundResource(R.drawable.shape_picture_border);
            pics[i].setVisibility(View.VISIBLE);
        }
        if (uris.size() < 5) {
            pics[uris.size()].setImageURI(addDrawableUri);
            pics[uris.size()].setBackgroundDrawable(null);
            pics[uris.size()].setVisibility(View.VISIBLE);
        }
        // Tiles above the add tile are hidden.
        for (int i = uris.size() + 1; i < 5; i++) {
            pics[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("comment", requestCode + ":" + resultCode + " data: " + data);
        // A cancelled picker or camera leaves all state untouched.
        if (resultCode == RESULT_OK) {
            Uri uri;
            // Request code 1 is the gallery, which returns its URI in the intent. The camera was
            // told to write to captureUri, so that file is the result.
            if (requestCode == 1) {
                uri = data.getData();
            } else {
                uri = captureUri;
            }
            // pos must name a real tile and a URI must exist before the picture is added.
            if (pos >= 0 && pos <= 4 && uri != null) {
                onPicturePick(pos, uri);
            }
        }
    }

    /**
     * Appends the URI, starts its upload under the tag of the tapped tile, shows it on that tile
     * and turns the next tile into a visible add tile. Position 4 fills the last tile and leaves
     * no add tile.
     */
    private void onPicturePick(int position, Uri uri) {
        uris.add(uri);
        switch (position) {
            case 0:
                uploadPhoto(uri, "pic0");
                setController(pics[0], uri);
                pics[0].setBackgroundResource(R.drawable.shape_picture_border);
                pics[1].setVisibility(View.VISIBLE);
                pics[1].setImageURI(addDrawableUri);
                break;
            case 1:
                uploadPhoto(uri, "pic1");
                setController(pics[1], uri);
                pics[1].setBackgroundResource(R.drawable.shape_picture_border);
                pics[2].setVisibility(View.VISIBLE);
                pics[2].setImageURI(addDrawableUri);
                break;
            case 2:
                uploadPhoto(uri, "pic2");
                setController(pics[2], uri);
                pics[2].setBackgroundResource(R.drawable.shape_picture_border);
                pics[3].setVisibility(View.VISIBLE);
                pics[3].setImageURI(addDrawableUri);
                break;
            case 3:
                uploadPhoto(uri, "pic3");
                setController(pics[3], uri);
                pics[3].setBackgroundResource(R.drawable.shape_picture_border);
                pics[4].setVisibility(View.VISIBLE);
                pics[4].setImageURI(addDrawableUri);
                break;
            case 4:
                uploadPhoto(uri, "pic4");
                setController(pics[4], uri);
                pics[4].setBackgroundResource(R.drawable.shape_picture_border);
                break;
        }
    }

    /**
     * The list order fixes the choice index: 0 is the gallery and 1 is the camera, as
     * onListItemClick expects. pos is kept for onActivityResult.
     */
    private void pickPicture(int position) {
        ChooseDialog dialog = new ChooseDialog();
        Bundle bundle = new Bundle();
        ArrayList<String> strings = new ArrayList<>(2);
        strings.add("从相册选择");
        strings.add("拍照");
        bundle.putStringArrayList("list", strings);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "fragment");
        pos = position;
    }

    @Override
    public void onListItemClick(int which) {
        if (which == 0) {
            Intent intent = chooseFromGallery();
            // Distinct request codes let onActivityResult tell a gallery result from a camera one.
            startActivityForResult(intent, 1);
        } else {
            Intent intent = chooseFromCamera();
            startActivityForResult(intent, 2);
        }
    }

    private Intent chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private Intent chooseFromCamera() {
        // A timestamped name gives each capture its own file in the app's external pictures
        // folder.
        File captureImg = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mhs_" + System.currentTimeMillis() + ".jpg");
        captureUri = Uri.fromFile(captureImg);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Reads the file path from the media DATA column of the first row. It returns null when the
     * query gives no cursor, and the caller then falls back to uri.getPath(), as for the camera's
     * file URI.
     */
    private String getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void deletePick(String tag) {
        // The dialog's fragment tag is the tile tag that onDialogPositiveClick receives back.
        ConfirmDialog dialog = ConfirmDialog.getInstance("删除该图片吗？", null, "删除", "取消");
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Called with 1 to 5 from the star clicks. All stars are cleared first, then the switch
     * relights the chosen number.
     */
    private void setRating(int star) {
        rating0.setSelected(false);
        rating1.setSelected(false);
        rating2.setSelected(false);
        rating3.setSelected(false);
        rating4.setSelected(false);
        // cases fall through so every star up to the chosen one is lit
        switch (star) {
            case 5:
                rating4.setSelected(true);
            case 4:
                rating3.setSelected(true);
            case 3:
                rating2.setSelected(true);
            case 2:
                rating1.setSelected(true);
            case 1:
                rating0.setSelected(true);
            default:
                break;
        }
        // The stored score is what comment() sends as Key1.
        goodsScore.setScore(star);
    }

    /**
     * Builds the form fields and enqueues the post, unless one is already in flight.
     */
    private void comment(String title, String content) {
        if (createCommentCall == null) {
            // The dialog of a post that waited for uploads is closed before this one replaces it.
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }
            progressDialog = ProgressDialog.showDialog(getSupportFragmentManager(), "添加评论中...");
            User user = DataCenter.getInstance(this).getUser();
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", title);
            map.put("GoodsID", id);
            map.put("CreatePerson", user.getUserId());
            map.put("Content", content);

            // Ids of stored photos are joined by commas in photos order, so ids 11 and 12 give
            // "11,12"; no photos give an empty string.
            StringBuilder builder = new StringBuilder();
            for (CommentPhoto photo : photos) {
                if (photo != null) {
                    builder.append(photo.getId());
                    builder.append(",");
                }
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            map.put("photo_ids", builder.toString());

            // Each score goes out as Key1, Key2 and so on, with id and score joined by a comma.
            for (int i = 0; i < commentScores.size(); i++) {
                map.put("Key" + (i + 1), commentScores.get(i).getId() + "," + commentScores.get(i).getScore());
            }
            if (service == null) {
                service = RestClient.getInstance().getCommentApiService();
            }
            createCommentCall = service.createComment(map);
            // The "create_comment" tag routes the response to the post branch of listener.
            createCommentCall.enqueue(new RestCallBack<>(listener, "create_comment"));
        }
    }

    /**
     * Resolves a file path, picks a free upload tag, records it and starts the resize-and-upload
     * task.
     */
    private void uploadPhoto(Uri uri, String tag) {
        if (uploadApiService == null)
            uploadApiService = RestClient.getInstance().getFileUploadApiService();
        String path = getRealPathFromUri(uri);
        if (path == null)
            path = uri.getPath();

        // uploadTags keeps each picture's upload tag in the order of uris. A slot's own tag can still
        // belong to a picture that moved down after a delete; the first free tag is used then.
        for (int i = 0; uploadTags.contains(tag); i++)
            tag = "pic" + i;
        uploadTags.add(tag);
        // Resizing runs off the main thread; the tag travels with the path so the upload can be
        // tagged.
        new ResizeImageTask().execute(path, tag);
    }

    /**
     * Carries the resized file path and its upload tag from the background step to onPostExecute.
     */
    private static class UploadPara {
        String path;
        String tag;
    }

    /**
     * Decodes and shrinks the picture in the background, then uploads the result on the main
     * thread.
     */
    private class ResizeImageTask extends AsyncTask<String, Integer, UploadPara> {

        @Override
        protected UploadPara doInBackground(String... params) {
            // Without both a path and a tag there is nothing to resize.
            if (params.length < 2)
                return null;
            UploadPara para = new UploadPara();
            para.path = limitImageSize(params[0]);
            para.tag = params[1];
            return para;
        }

        @Override
        protected void onPostExecute(UploadPara para) {
            File file = new File(para.path);
            // Once the activity is destroyed the resized file is not uploaded, so no response
            // arrives at a finished page.
            if (!isDestroy) {
                MediaType MEDIA_TYPE = MediaType.parse("image/*");
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE, file);
                Call<CommentPhoto> call = uploadApiService.uploadCommentPhoto(requestBody);
                call.enqueue(new RestCallBack<>(listener, para.tag));
                // The call is kept by tag so deleting the picture can cancel it.
                uploadCalls.put(para.tag, call);
            }
        }

        private String limitImageSize(String path) {
            // Both decode bounds are 1080, so sampling aims at about 1080 on each side before the
            // exact width scale.
            int MAX_WIDTH = 1080;
            Bitmap bitmap = decodeSampledBitmapFromFile(path, MAX_WIDTH, MAX_WIDTH);
            // A file that does not decode as a picture is uploaded as it is.
            if (bitmap == null)
                return path;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Width is forced to 1080 and height scaled to keep the aspect ratio, so a 2160x1440
            // decode becomes 1080x720. Smaller images are scaled up to 1080 as well. A decode that
            // is already 1080 wide comes back as the same bitmap, which is kept for saving.
            int requiredHeight = MAX_WIDTH * height / width;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, requiredHeight, false);
            if (scaledBitmap != bitmap)
                bitmap.recycle();
            // A failed save falls back to uploading the original file.
            String tempPath = saveBitmapToJPGFile(scaledBitmap);
            scaledBitmap.recycle();
            System.gc();
            return tempPath == null ? path : tempPath;
        }
    }

    /**
     * Finds the largest power of two that keeps both half-sides above the requested size. A
     * 4000x3000 image with 1080 bounds has halves 2000 and 1500; 1 passes and gives 2, but 1500 /
     * 2 = 750 fails, so the result is 2 and the decode is about 2000x1500.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both sides must stay above the bound, so the sampled image is never smaller than
            // requested on either side.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * @param path      源文件路径
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     * @return Bitmap
     */
    private Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file does not decode as an image, which
        // limitImageSize checks.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 under a timestamped name in tempDir and returns
     * its path, or null on an IOException. The bitmap is recycled after compressing.
     */
    private String saveBitmapToJPGFile(Bitmap bitmap) {
        File file = new File(tempDir, System.currentTimeMillis() + "-" + "temp.jpg");
        FileOutputStream outputStream = null;
        String path;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            bitmap.recycle();
            System.gc();
            path = file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed in every case, and a close error is ignored because the path is
            // already known.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return path;
    }

    /**
     * Counts one more finished upload; if a post is waiting and every picked picture is now
     * uploaded, it is sent.
     */
    private void uploadSuccess() {
        uploadCount++;
        String mContent = content.getText().toString();
        if (shouldComment) {
            if (uploadCount >= uris.size()) {
                comment("", mContent);
            } else {
                showToast("评论失败，请重新提交评论");
            }
        }
    }

    /**
     * Shared by every upload and the post; the tag names the request, and a pic tag's digit is the
     * photos index to fill.
     */
    private ResponseListener listener = new ResponseListener() {

        @Override
        public void onResponse(Base base, String tag) {
            switch (tag) {
                case "pic0":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        // Upload calls are typed CommentPhoto, so a successful response is stored
                        // as the photo record.
                        photos[0] = (CommentPhoto) base;
                        uploadSuccess();
                    } else {
                        showToast(base.getMessage());
                        // A rejected upload is handled as a failed one, so a pending post does
                        // not wait for it.
                        onFailure(tag);
                    }
                    break;
                case "pic1":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        photos[1] = (CommentPhoto) base;
                        uploadSuccess();
                    } else {
                        showToast(base.getMessage());
                        onFailure(tag);
                    }
                    break;
                case "pic2":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        photos[2] = (CommentPhoto) base;
                        uploadSuccess();
                    } else {
                        showToast(base.getMessage());
                        onFailure(tag);
                    }
                    break;
                case "pic3":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        photos[3] = (CommentPhoto) base;
                        uploadSuccess();
                    } else {
                        showToast(base.getMessage());
                        onFailure(tag);
                    }
                    break;
                case "pic4":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        photos[4] = (CommentPhoto) base;
                        uploadSuccess();
                    } else {
                        showToast(base.getMessage());
                        onFailure(tag);
                    }
                    break;
                case "create_comment":
                    if (StringUtil.isEquals(base.getStatus(), "success")) {
                        showToast("评论成功");
                        DataCenter.getInstance(CommentActivity.this).setNeedRefresh();
                        // Result code 10 tells the caller a comment was posted.
                        setResult(10);
                        finish();
                    } else {
                        showToast(base.getMessage());
                    }
                    // Cleared on either outcome, so a new post can be tried after a rejection.
                    createCommentCall = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String tag) {
            switch (tag) {
                case "pic0":
                case "pic1":
                case "pic2":
                case "pic3":
                case "pic4":
                    // A picture deleted while uploading has left uploadTags; its cancelled call
                    // ends here.
                    if (!uploadTags.contains(tag))
                        break;
                    if (AppUtils.getInstance().isNetworkConnected()) {
                        showToast("上传图片失败");
                    } else {
                        showToast("请检查网络连接");
                    }
                    // The slot is found through uploadTags, which holds the tags in the order of
                    // uris.
                    int index = uploadTags.indexOf(tag);
                    uploadTags.remove(tag);
                    uris.remove(index);
                    for (int i = 0; i < uris.size(); i++) {
                        setController(pics[i], uris.get(i));
                        pics[i].setBackgroundResource(R.drawable.shape_picture_border);
                        pics[i].setVisibility(View.VISIBLE);
                    }
                    if (uris.size() < 5) {
                        pics[uris.size()].setImageURI(addDrawableUri);
                        pics[uris.size()].setBackgroundDrawable(null);
                        pics[uris.size()].setVisibility(View.VISIBLE);
                    }
                    for (int i = uris.size() + 1; i < 5; i++) {
                        pics[i].setVisibility(View.INVISIBLE);
                    }
                    // A failed upload that leaves no pictures ends the pending post: the progress
                    // dialog is closed and the user is asked to submit again. One that leaves only
                    // uploaded pictures sends the pending post, as the last successful upload does.
                    if (uris.size() < 1) {
                        if (progressDialog != null) {
                            progressDialog.dismissAllowingStateLoss();
                            progressDialog = null;
                        }
                        showToast("评论失败，请重新提交评论");
                    } else if (shouldComment && uploadCount >= uris.size()) {
                        comment("", content.getText().toString());
                    }
                    break;
                case "create_comment":
                    // Cleared so the user can post again after a failure.
                    createCommentCall = null;
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        progressDialog = null;
                    }
                    if (AppUtils.getInstance().isNetworkConnected()) {
                        showToast("评论失败");
                    } else {
                        showToast("请检查网络连接");
                    }
                    break;
            }
        }
    };

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation, matching the restore in onCreate.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking is started here and ended in onPause.
        TCAgent.onPageStart(this, "CommentActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "CommentActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Removes the resized JPEGs made for uploads; subfolders are left alone.
        for (File file : tempDir.listFiles()) {
            if (file.isFile())
                file.delete();
        }
    }

}
