/*
 * Shows a dine-in order's details read from the launching Intent and lets the user rate it, write
 * a comment and attach photos from the gallery or camera before uploading them together. The image
 * grid's adapter is created only after the grid's first layout pass, because the cell size depends
 * on the measured width; every method that reads imageAdapter relies on that pass having run.
 * Picked or captured images are compressed, saved as JPEG copies in external storage and added to
 * the adapter. submitComment then sends the form fields and those files in one multipart upload,
 * disabling the form until the callback runs.
 */
package com.obdavex.cook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.utils.DialogLayoutUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.ImageGridAdapter;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.utils.BitmapUtils;
import com.obdavex.cook.utils.UriUtils;
import com.obdavex.cook.utils.upload.HttpUploader;
import com.obdavex.cook.utils.upload.ResponseCallback;
import com.obdavex.cook.utils.upload.UploadFile;
import com.obdavex.cook.widgets.dialog.ImageChooserDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 到店就餐评论
 */
public class OnsitePublishCommentActivity extends AppBarActivity
        implements View.OnClickListener {

    private GridView imageGridView;
    private RatingBar ratingBar;
    /**
     * Set once in the grid's first layout pass and handed to the adapter as the side length of
     * each cell.
     */
    private int itemSize;// item大小
    private ImageGridAdapter imageAdapter;
    /**
     * File URI the camera is told to write to; it is saved in the instance state so the camera
     * result can still be read if the activity is recreated while the camera app is in front.
     */
    private Uri captureUri;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView comboText;
    private TextView priceText;
    private TextView chefNameText;
    private TextView serveTimeText;
    private EditText commentEdit;
    private Button submitButton;

    /**
     * 订单ID
     */
    private String orderId = "";
    /**
     * 厨师ID
     */
    private String chefId = "";
    /**
     * 订单日期
     */
    private String orderTime = "";
    /**
     * 套餐名称
     */
    private String comboName = "";
    /**
     * 订单金额
     */
    private String orderPrice = "";
    /**
     * 厨师名称
     */
    private String chefName = "";
    /**
     * 就餐时间
     */
    private String serveTime = "";

    /**
     * 图片选择dialog
     */
    private Dialog chooserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera target so the 1011 branch of onActivityResult loads the
        // right file after recreation.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
        }
        setContentView(R.layout.activity_onsite_publish_comment);
        setActionBarTitle("添加评论");
        // Must run before initViews, which copies these fields into the text views.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureUri", captureUri);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so each field's empty-string default is
        // replaced even when the caller omits that extra.
        orderId = intent.getStringExtra("keyOrderId");
        chefId = intent.getStringExtra("keyChefId");
        orderTime = intent.getStringExtra("keyOrderTime");
        comboName = intent.getStringExtra("keyComboName");
        orderPrice = intent.getStringExtra("keyOrderPrice");
        chefName = intent.getStringExtra("keyChefName");
        serveTime = intent.getStringExtra("keyServeTime");

    }

    private void initViews() {
        orderIdText = (TextView) findViewById(R.id.orderIdTextView);
        orderTimeText = (TextView) findViewById(R.id.orderTimeTextView);
        comboText = (TextView) findViewById(R.id.comboTextView);
        priceText = (TextView) findViewById(R.id.priceTextView);
        chefNameText = (TextView) findViewById(R.id.chefNameTextView);
        serveTimeText = (TextView) findViewById(R.id.serveTimeTextView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setRating(5.f); // 默认是5星
        commentEdit = (EditText) findViewById(R.id.commentEditText);
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        submitButton = (Button) findViewById(R.id.submitButton);

        orderIdText.setText(orderId);
        orderTimeText.setText(orderTime);
        comboText.setText(comboName);
        priceText.setText(orderPrice);
        chefNameText.setText(chefName);
        serveTimeText.setText(serveTime);
        submitButton.setOnClickListener(this);
        // 监听gridview样式计算完成
        imageGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the adapter is built only once;
                // API levels below 16 only have the older removal method.
                if (Build.VERSION.SDK_INT < 16) {
                    imageGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    imageGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // 计算出样式后计算item大小
                int gridWidth = imageGridView.getWidth();
                int paddingLeft = imageGridView.getPaddingLeft();
                int paddingRight = imageGridView.getPaddingRight();
                int numColumns = imageGridView.getNumColumns();
                int hSpaceing = imageGridView.getHorizontalSpacing();
                // Splits the inner width evenly across columns; e.g. width 720, padding 20+20, 4
                // columns, spacing 10 gives (720-40-30)/4 = 162 after integer division.
                itemSize = (gridWidth - paddingLeft - paddingRight - hSpaceing * (numColumns - 1)) / numColumns;
                // 然后为gridview设置adapter
                imageAdapter = new ImageGridAdapter(OnsitePublishCommentActivity.this, itemSize);
                imageGridView.setAdapter(imageAdapter);
                imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Items of type 1, the type given to every added image, open the preview;
                        // type 2 opens the camera/gallery chooser; any other type does nothing.
                        int type = imageAdapter.getImageItem(position).getType();
                        if (type == 1) {
                            // 图片跳转到预览
                            showImagePreview(position);
                        } else if (type == 2) {
                            // 显示图片选择dialog
                            showImageChooser();
                        }
                    }
                });
            }
        });
    }

    /**
     * 将已选图片转换为预览列表
     *
     * @return 预览列表
     */
    private List<ImageChooserDialog.GalleryItem> buildGalleryItems() {
        // Builds one entry per adapter item, in the adapter's order, so a grid position indexes
        // the same image in the preview list.
        List<ImageChooserDialog.GalleryItem> photos = new ArrayList<ImageChooserDialog.GalleryItem>();
        List<ImageGridAdapter.ImageItem> item = imageAdapter.getItems();
        for (ImageGridAdapter.ImageItem imageItem : item) {
            String imagePath = imageItem.getPath();
            String smallImage = Uri.fromFile(new File(imagePath)).toString();
            ImageChooserDialog.GalleryItem photo = new ImageChooserDialog.GalleryItem("", smallImage);
            photos.add(photo);
        }
        return photos;
    }

    /**
     * 预览图片
     *
     * @param imagePosition imagePosition
     */
    private void showImagePreview(int imagePosition) {
        List<ImageChooserDialog.GalleryItem> photos = buildGalleryItems();
        // Opens the preview starting at the tapped image's position.
        ImageChooserDialog dialog = new ImageChooserDialog(this, photos, imagePosition);
        dialog.show();
    }

    /**
     * 设置界面可用状态
     *
     * @param enable total enable.
     */
    private void setFormEnabled(boolean enable) {
        // Turned off while an upload is running so the comment cannot be submitted twice, and
        // turned back on in both upload callbacks.
        submitButton.setEnabled(enable);
        commentEdit.setEnabled(enable);
        ratingBar.setEnabled(enable);
    }

    /**
     * 发表评论
     */
    private void submitComment() {
        final String userComment = commentEdit.getText().toString();
        // Only an empty string is rejected; a whitespace-only comment passes and is sent.
        if (TextUtils.isEmpty(userComment)) {
            ToastUtils.show("请添加评论");
        } else {
            RequestParams params = ApiClient.createParams();
            params.put("token", UserSession.getToken());
            params.put("nickname", UserSession.getNickname());
            params.put("phone", UserSession.getPhone());
            params.put("content", userComment);
            params.put("orderId", orderId);
            params.put("storeId", "0");
            params.put("chefId", chefId);
            // Sends the rating as a float; it is 5 unless the user changed it, as initViews sets
            // that value.
            params.put("rank", ratingBar.getRating());
            params.put("commentType", 1);

            // Stays null when no image was added, so the upload then carries only the form fields.
            UploadFile[] files = null;
            List<ImageGridAdapter.ImageItem> items = imageAdapter.getItems();
            if (!CollectionUtils.isEmpty(items)) {
                files = new UploadFile[items.size()];
                int index = 0;
                for (ImageGridAdapter.ImageItem item : items) {
                    // Parts are named file0, file1, … in adapter order and are all sent as
                    // image/jpeg, matching the JPEG files saveBitmapToFile writes.
                    UploadFile file = new UploadFile(new File(item.getPath()), "file" + index, "image/jpeg");
                    files[index++] = file;
                }
            }
            setFormEnabled(false);
            HttpUploader.upload(ApiUrls.PUBLISH_ONSITE_COMMENT, files, params.build(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.d("Dust", response);
                    // UI changes from the callback are posted to the main thread so the views are
                    // only touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFormEnabled(true);
                            // On success the form is closed; on failure it stays open and the
                            // server message is shown so the user can retry.
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(final String message) {
                    Logger.d("Dust", message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFormEnabled(true);
                            ToastUtils.show(message);
                        }
                    });
                }
            });
        }
    }

    /**
     * 打开系统图库
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1010 is matched by the gallery branch in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 1010);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        File outDir = Environment.getExternalStorageDirectory();
        String fileName = new Date().getTime() + ".jpg";
        // Timestamped file in the external storage root; the field is kept because the camera
        // result carries no data and the file is read back from this URI.
        captureUri = Uri.fromFile(new File(outDir, fileName));
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(i, 1011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, leaving the grid unchanged.
        if (resultCode == RESULT_OK) {// 获取成功
            if (requestCode == 1010) {// 打开相册
                Uri u = data.getData();
                Bitmap bitmap = UriUtils.loadBitmap(this, u);
                // Both branches follow the same steps: load the bitmap, compress it with limit
                // 240000, save a JPEG copy, then add a type-1 item whose path is that copy.
                bitmap = BitmapUtils.compressBitmap(bitmap, 240000);
                String savePath = saveBitmapToFile(bitmap);
                if (savePath == null) {
                    ToastUtils.show("图片保存失败");
                    return;
                }
                ImageGridAdapter.ImageItem imageItem = new ImageGridAdapter.ImageItem(1);
                imageItem.setPath(savePath);
                imageAdapter.addItem(imageItem);
            } else if (requestCode == 1011) {// 打开相机
                // Reads the photo from the URI set in openCamera, or restored in onCreate after
                // recreation.
                Bitmap bitmap = UriUtils.loadBitmap(this, captureUri);
                bitmap = BitmapUtils.compressBitmap(bitmap, 240000);
                String savePath = saveBitmapToFile(bitmap);
                if (savePath == null) {
                    ToastUtils.show("图片保存失败");
                    return;
                }
                ImageGridAdapter.ImageItem imageItem = new ImageGridAdapter.ImageItem(1);
                imageItem.setPath(savePath);
                imageAdapter.addItem(imageItem);
            }
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap bitmap
     * @return 图片的本地路径
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File outDir = Environment.getExternalStorageDirectory();
        // Each save gets a new millisecond-timestamp file name, so the copy is separate from the
        // camera's own capture file.
        String fileName = new Date().getTime() + ".jpg";
        File outFile = new File(outDir, fileName);
        FileOutputStream fos = null;
        String result = null;
        try {
            fos = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The path is assigned only after compress returns; if the stream cannot be opened,
            // null is returned and the caller shows a save-failed toast.
            result = outFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 显示图片选择dialog
     */
    private void showImageChooser() {
        // A new dialog is built each time and replaces chooserDialog, which onClick then dismisses
        // before starting the camera or gallery.
        chooserDialog = new Dialog(this, R.style.dialog_no_title_full_screen);
        View contentView = LayoutInflater.from(this).inflate(R.layout.comment_image_chooser_layout, null);
        TextView captureText = (TextView) contentView.findViewById(R.id.captureTextView);
        TextView chooseText = (TextView) contentView.findViewById(R.id.chooseTextView);
        // Both options route to this activity's onClick and are told apart there by view id.
        captureText.setOnClickListener(this);
        chooseText.setOnClickListener(this);
        chooserDialog.setContentView(contentView);
        chooserDialog.setCanceledOnTouchOutside(true);
        int height = getResources().getDimensionPixelSize(R.dimen.publish_comment_button_height);
        // Anchors the sheet at the bottom, full width, raised by the publish_comment_button_height
        // dimension.
        DialogLayoutUtils.setLayout(chooserDialog,
                Gravity.BOTTOM, 0, height, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        chooserDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The capture and choose cases can only come from the chooser dialog, so chooserDialog is
        // set when they run.
        switch (v.getId()) {
            case R.id.submitButton:
                submitComment();
                break;
            case R.id.captureTextView:
                chooserDialog.dismiss();
                openCamera();
                break;
            case R.id.chooseTextView:
                chooserDialog.dismiss();
                openGallery();
                break;
            default:
                break;
        }
    }

}
