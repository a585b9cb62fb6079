/*
 * Lets the user rate and comment on an order, attach up to six photos, and submit everything as
 * one multipart upload. The order arrives in the launching Intent and fills the summary fields.
 * Photo paths reach this screen through static lists in MarchConstants, which the album and viewer
 * screens set and onResume reads and then clears. Submitting recompresses each shown thumbnail to
 * a JPEG file and uploads on a worker thread. The handler carries the outcome back to the main
 * thread.
 */
package com.obdavex.cook.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.common.AppDirectories;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.data.OrderData;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.utils.upload.ResponseCallback;
import com.obdavex.cook.utils.HttpResult;
import com.obdavex.cook.utils.upload.HttpUploader;
import march.android.utils.MarchUtils;
import march.android.constants.MarchConstants;
import com.obdavex.cook.utils.upload.UploadFile;
import com.calronix.android.framework.base.widget.dialog.AlertDialog;
import com.obdavex.cook.view.NoScrollGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAddCommentActivity extends AppBarActivity implements View.OnClickListener {
	private OrderData order;
	private UserData user;
	private TextView orderNoText;
	private TextView orderTimeText;
	private TextView comboText;
	private TextView priceText;
	private TextView chefText;
	private TextView serviceTimeText;
	private RatingBar ratingBar;
	private EditText contentEdit;
	private View addPhotoView;
	private TextView submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_add_comment);
		setActionBarTitle(getString(R.string.title_activity_order_add_comment));
		// The lines below read this object's fields without a null check, so the launching screen
		// must put this extra.
		order = (OrderData) getIntent().getSerializableExtra("commentOrderBean");
		user = UserSession.getUser();

		orderNoText = (TextView) findViewById(R.id.order_no);
		comboText = (TextView) findViewById(R.id.combo);
		priceText = (TextView) findViewById(R.id.price);
		chefText = (TextView) findViewById(R.id.chef);
		serviceTimeText = (TextView) findViewById(R.id.service_time);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		contentEdit = (EditText) findViewById(R.id.content);
		addPhotoView = findViewById(R.id.add_photo);
		photoGrid = (NoScrollGridView) findViewById(R.id.gridView);

		submitButton = (TextView) findViewById(R.id.add_comment);
		submitButton.setOnClickListener(this);

		orderTimeText = (TextView) findViewById(R.id.order_time);

		orderNoText.setText(order.orderId + "");
		// Keeps the first 16 characters, so the timestamp string must be at least that long or
		// substring throws.
		orderTimeText.setText(order.orderTime.substring(0, 16));
		comboText.setText(order.comboEntity.comboName);
		priceText.setText("¥ " + order.orderPrice + "元");
		// An order may have no chef; the chef label then keeps its layout text.
		if (order.chefEntity != null) {
			chefText.setText(order.chefEntity.name);
		}

		serviceTimeText.setText(order.createTime.substring(0, 16));
		addPhotoView.setOnClickListener(this);
		refreshPhotoGrid();

	}

	List<String> photoPaths = new ArrayList<String>();
	private List<String> selectedPhotos = new ArrayList<String>();
	NoScrollGridView photoGrid;
	private BaseListAdapter<String> photoAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		// The album screen returns its selection through this static field. Clearing it after
		// reading stops a later resume from appending the same paths again, so two existing photos
		// plus three picked give five.
		selectedPhotos = MarchConstants.Album.imagePathList;
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
			MarchConstants.Album.imagePathList = null;
			photoPaths.addAll(selectedPhotos);
			// The adapter exists only after refreshPhotoGrid has run with a non-empty list, so the
			// first selection builds it here.
			if (photoAdapter == null) {
				refreshPhotoGrid();
			} else {
				photoAdapter.setData(photoPaths);
				photoAdapter.notifyDataSetChanged();
			}
		}

		// The viewer returns the whole remaining list, which may be shorter after deletions, so
		// this branch replaces photoPaths instead of appending.
		if (MarchConstants.ViewPager.imagePathList != null) {
			photoPaths.clear();
			selectedPhotos = MarchConstants.ViewPager.imagePathList;
			for (String path : selectedPhotos) {
				// path可能以file:///开头，去掉该前缀
				if (path.subSequence(0, 8).equals("file:///")) {
					photoPaths.add(path.substring(8));
				} else {
					photoPaths.add(path);
				}
			}
			MarchConstants.ViewPager.imagePathList = null;
			photoAdapter.setData(photoPaths);
			photoAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OrderAddCommentActivity.this);
				builder.setTitle("提示");
				builder.setMessage("评论成功");
				builder.setPositiveButton("确定", finishListener);
				builder.setNegativeButton(null, null);
				builder.create().show();

				break;
			}
			case 2:
				ToastUtils.show((String) msg.obj);
				break;
			}
		}
	};

	ProgressDialog progressDialog;
	UploadFile[] files;

	/**
	 * Encodes at quality 100, then re-encodes until the result is at most 100 KB. The first loop
	 * pass repeats quality 100 and each later pass uses the value lowered on the previous one:
	 * 100, 100, 90, 80. Write errors are only printed, so the caller still lists the file for
	 * upload.
	 */
	private static void saveBitmap(Bitmap b, String strDirName,
			String fileName) {
		File file = new File(strDirName + "/" + fileName);// 将要保存图片的路径
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		b.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			b.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only "code" is required. "message" is read only when code is not "200". Any parse failure or
	 * missing key returns null, which the caller treats as a connection error.
	 */
	public static HttpResult<String> parseResponse(String httpResponse) {
		HttpResult<String> hResult = new HttpResult<String>();
		try {
			org.json.JSONObject json = new org.json.JSONObject(httpResponse);

			hResult.code = json.getString("code");
			if (!hResult.code.equals("200")) {
				hResult.message = json.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			hResult = null;
		}
		return hResult;
	}

	/**
	 * Builds a new adapter over the same photoPaths list, so later setData and
	 * notifyDataSetChanged calls on it see that list.
	 */
	private void refreshPhotoGrid() {
		if (photoPaths.size() > 0) {
			photoGrid.setVisibility(View.VISIBLE);
			photoAdapter = new BaseListAdapter<String>(this, photoPaths,
					R.layout.activity_order_add_comment_photo_item) {

				@Override
				public void convert(ViewHolder holder, int position,
						String path) {
					ImageView imageView = (ImageView) holder.getView(R.id.image);

					ImageLoader.getInstance().displayImage("file:///" + path, imageView,
							MarchUtils.getImageOptions());
				}
			};
			photoGrid.setAdapter(photoAdapter);
			photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<String> path = new ArrayList<String>();
					for (int i = 0; i < photoPaths.size(); i++) {
						path.add("file:///" + photoPaths.get(i));
					}
					Intent intent = new Intent(getApplicationContext(),
							MarchImageViewPagerOperationActivity.class);
					intent.putStringArrayListExtra("imagelist", path);
					// The viewer receives a 1-based index, so tapping the first thumbnail sends 1.
					intent.putExtra("imagePosition", position + 1);
					startActivity(intent);
				}
			});
		} else {
			photoGrid.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Whitespace-only content is rejected before any dialog or network work starts.
			if (contentEdit.getText().toString().trim().length() == 0) {
				ToastUtils.show("请输入评论内容");
				return;
			}
			// A single dialog is created once and reused on every submit.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage("正在提交评论...");
			progressDialog.show();

			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", user.userId);
			// Sends "0" when the order has no chef or no chef id.
			String chefId = "0";
			if (order != null && order.chefEntity != null
					&& order.chefEntity.chefId != null) {
				chefId = order.chefEntity.chefId;
			}
			params.put("chefId", chefId);
			params.put("orderId", order.orderId);
			// The rating is truncated, so 3.5 stars is sent as 3.
			params.put("level", (int) ratingBar.getRating());
			params.put("content", contentEdit.getText().toString().trim());

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives this worker thread a Looper, which Android needs before a Handler can
					// be created on the thread.
					Looper.prepare();
					// Reset so that a submit without photos passes null files to the uploader.
					files = null;
					if (photoPaths.size() > 0) {
						String saveMarchPic = AppDirectories.getInstance().imageDir;

						File destDir = new File(saveMarchPic);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						List<String> picRoot = new ArrayList<String>();
						if (photoPaths.size() > 0) {
							// Bitmaps are taken from the grid's child views by index, so child i
							// must be laid out and show path i. Fixed names march0.jpg, march1.jpg
							// and so on overwrite the files from earlier submits.
							for (int i = 0; i < photoPaths.size(); i++) {
								ImageView imageView = (ImageView) photoGrid
										.getChildAt(i).findViewById(
												R.id.image);
								Bitmap bitmap = ((BitmapDrawable) imageView
										.getDrawable()).getBitmap();
								String mfileName = "march" + i + ".jpg";
								saveBitmap(bitmap, saveMarchPic, mfileName);
								picRoot.add(saveMarchPic + "/" + mfileName);
							}
						}

						// The names built above all end in jpg, so the first branch below sets
						// image/jpeg.
						files = new UploadFile[photoPaths.size()];
						for (int i = 0; i < photoPaths.size(); i++) {
							String paramName = null;
							String mimeType = null;

							File file = new File(picRoot.get(i));
							if (file.getName().endsWith("jpg")) {
								mimeType = "image/jpeg";
							} else if (file.getName().endsWith("png")) {
								mimeType = "image/png";
							} else if (file.getName().endsWith("gif")) {
								mimeType = "image/gif";
							} else {
								mimeType = "image/jpeg";
							}
							// Part names are 1-based: source_1 through source_n.
							paramName = "source_" + (i + 1);
							UploadFile uploadFile = new UploadFile(file,
									paramName, mimeType);
							files[i] = uploadFile;
						}
					}
					HttpUploader.upload(ApiUrls.ADD_COMMENT, files, params,
							new ResponseCallback() {
								@Override
								public void onSuccess(String json) {
									// The dialog closes before parsing. Only code "200" posts
									// message 1; any other code toasts the server message.
									progressDialog.dismiss();
									HttpResult<String> result = parseResponse(json);
									if (result != null) {
										if (result.code.equals("200")) {
											handler.sendEmptyMessage(1);
										} else {
											ToastUtils.show(result.message);
										}
									} else {
										ToastUtils.show("连接错误");
									}
								}

								@Override
								public void onFailure(String s) {
									// The failure text goes to the main thread as message 2, to be
									// shown there as a toast.
									progressDialog.dismiss();
									Message msg = handler
											.obtainMessage(2);
									msg.obj = s;
									handler.sendMessage(msg);
								}
							});
				}
			}).start();
		} else if (v == addPhotoView) {
			// Six photos at most. extra_max_num tells the album how many more it may pick, so with
			// four attached it allows two.
			if (photoPaths.size() < 6) {
				Intent intent = new Intent(this, MarchPhotoAlbumActivity.class);
				MarchConstants.Album.extra_max_num = 6 - photoPaths.size();
				startActivity(intent);
			} else {
				ToastUtils.show("目前最多只能上传6张");
			}
		}
	}
}
