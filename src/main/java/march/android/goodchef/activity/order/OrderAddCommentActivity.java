/*
 * Lets the user rate and comment on an order, attach up to six local photos and submit everything
 * as one multipart upload. onCreate reads the signed-in user from shared storage and the order
 * from the intent extras, then fills in the order summary. onResume merges photo paths that the
 * album picker and the image pager hand back through static lists in MarchConstants. Submitting
 * runs on a new thread, which re-encodes each shown thumbnail as a JPEG of at most 100 KB on
 * external storage, wraps the files as FormFile objects and posts them with the form fields. On a
 * "200" code the main-thread handler shows a dialog, flags the order list for reload and closes
 * the screen.
 */
package march.android.goodchef.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.activity.MarchImageViewPagerOperationActivity;
import march.android.activity.MarchPhotoAlbumActivity;
import march.android.constants.MarchConstants;
import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.GCApi;
import march.android.goodchef.bean.FormFile;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.bean.HttpResult;
import march.android.goodchef.listenner.OnUploadResourceListener;
import march.android.goodchef.parser.StringParser;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.UploadImagesUtil;
import march.android.utils.MarchUtils;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.gridview.NoScrollGridView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * @TODO 新增评论
 */
public class OrderAddCommentActivity extends GoodChefActivity implements
		View.OnClickListener {

	private UserBean userBean;
	private OrderBean orderBean;
	private TextView orderNo;
	private TextView orderTime;
	private TextView combo;
	private TextView price;
	private TextView chef;
	private TextView serviceTime;
	private RatingBar ratingBar;
	private EditText content;
	private RelativeLayout addPhoto;
	private NoScrollGridView gridView;
	private TextView addComment;
	private Intent intent;
	private List<String> imgList = new ArrayList<String>();
	/**
	 * Only onResume uses this, to hold whichever static list it is consuming at the moment.
	 */
	private List<String> tempList = new ArrayList<String>();
	private CommonAdapter<String> adapter;
	/**
	 * Rebuilt on every submit and left null when no photos are chosen, so the upload then carries
	 * only the form fields.
	 */
	private FormFile[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_add_comment);
		userBean = (UserBean) get("userBean");
		orderBean = (OrderBean) this.getIntent().getExtras()
				.getSerializable("commentOrderBean");
		initView();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The album picker returns its picks through this static list. Setting it to null after
		// reading stops the same paths from being appended again on the next resume.
		tempList = MarchConstants.Album.imagePathList;
		if (tempList != null && tempList.size() > 0) {
			MarchConstants.Album.imagePathList = null;
			imgList.addAll(tempList);
			// The adapter is still null if no photos existed when setData ran, because
			// initListView builds it only for a non-empty list.
			if (adapter == null) {
				initListView();
			} else {
				adapter.setData(imgList);
				adapter.notifyDataSetChanged();
			}
		}
		if (MarchConstants.ViewPager.imagePathList != null) {
			imgList.clear();
			tempList = MarchConstants.ViewPager.imagePathList;
			for (String url : tempList) {
				if (url.subSequence(0, 8).equals("file:///")) {
					imgList.add(url.substring(8));
				} else {
					imgList.add(url);
				}
			}
			MarchConstants.ViewPager.imagePathList = null;
			adapter.setData(imgList);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		// titleView is inherited from the base activity.
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f3d_add_comment);
		orderNo = (TextView) findViewById(R.id.order_no);
		orderTime = (TextView) findViewById(R.id.order_time);
		combo = (TextView) findViewById(R.id.combo);
		price = (TextView) findViewById(R.id.price);
		chef = (TextView) findViewById(R.id.chef);
		serviceTime = (TextView) findViewById(R.id.service_time);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		content = (EditText) findViewById(R.id.content);
		addPhoto = (RelativeLayout) findViewById(R.id.add_photo);
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		addComment = (TextView) findViewById(R.id.add_comment);
		addComment.setOnClickListener(this);
	}

	private void setData() {
		// Appending "" turns the id into a String for setText.
		orderNo.setText(orderBean.getOrderId() + "");
		// Shows only the first 16 characters, so the time string must be at least that long or
		// substring throws.
		orderTime.setText(orderBean.getOrderTime().substring(0, 16));
		combo.setText(orderBean.getComboBean().getComboName());
		price.setText("¥ " + orderBean.getOrderPrice() + "元");
		// Without a chef, the label keeps whatever the layout gives it.
		if (orderBean.getChefBean() != null) {
			chef.setText(orderBean.getChefBean().getChefName());
		}
		serviceTime.setText(orderBean.getCreateTime().substring(0, 16));

		addPhoto.setOnClickListener(this);
		// imgList is normally empty at this point, so this hides the grid; onResume builds the
		// adapter once photos arrive.
		initListView();
	}

	private void initListView() {
		if (imgList.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			adapter = new CommonAdapter<String>(this, imgList,
					R.layout.activity_order_add_comment_photo_item) {
				@Override
				public void convert(ViewHolder holder, int position, String item) {
					ImageView imageView = (ImageView) holder.getViewById(R.id.image);
					// Items are bare paths, so the file scheme is prefixed for the image loader.
					ImageLoader.getInstance().displayImage(
							"file:///" + item, imageView,
							MarchUtils.getImageOptions());

				}
			};
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The pager gets its own copy with prefixed URIs, and the shown list is not
					// changed.
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < imgList.size(); i++) {
						list.add("file:///" + imgList.get(i));
					}
					intent = new Intent(getApplicationContext(),
							MarchImageViewPagerOperationActivity.class);
					// 参数1：要存放的全是String的List
					intent.putStringArrayListExtra("imagelist", list);
					// 参数2：点击的图片的位置
					intent.putExtra("imagePosition", position + 1);
					// The position sent is 1-based: tapping the first cell sends 1.
					startActivity(intent);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_photo:// 添加图片
			if (imgList.size() < 6) {
				intent = new Intent(this, MarchPhotoAlbumActivity.class);
				// Tells the picker how many more photos it may return. For example, with 2 already
				// chosen it may return at most 4.
				MarchConstants.Album.extra_max_num = 6-imgList.size();
				startActivity(intent);
			} else {
				ToastUtils.showShort(this, "目前最多只能上传6张");
			}
			break;
		case R.id.add_comment:
			addComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param path
	 * @param picName
	 */
	private void saveBitmap(Bitmap bitmap, String path, String picName) {
		File file = new File(path + "/" + picName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int per = 100;
		while (baos.toByteArray().length / 1024 > 500) {// 保持在500K以内
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, per, baos);
			per -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		try {
			FileOutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = isBm.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			isBm.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片 压缩至100kb以内
	 * 
	 * @param bitmap
	 * @param path
	 * @param picName
	 */
	private void saveCompressedBitmap(Bitmap bitmap, String path, String picName) {
		File file = new File(path + "/" + picName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts with a full-quality JPEG. The loop then re-encodes at 100, 90, 80 and so on until
		// the integer size in KB is at most 100. For example, 103,321 bytes gives 103321/1024 =
		// 100 and passes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int per = 100;
		while (baos.toByteArray().length / 1024 > 100) {// 保持在100K以内
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, per, baos);
			per -= 10;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The whole buffer is written in one call. The finally block closes the stream even
			// when the write fails, and errors are only printed.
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
	 * 新增评论
	 */
	private void addComment() {
		// A blank or whitespace-only comment is rejected before any request is made; photos are
		// optional.
		if (content.getText().toString().trim().length() == 0) {
			ToastUtils.showShort(this, "请输入评论内容");
		} else {
			loadingController.setMessage("正在提交评论...");
			loadingController.show();
			// paramsMap is inherited and rebuilt on each submit; the upload thread reads it later.
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("userId", userBean.getUserId());
			paramsMap
					.put("chefId",
							orderBean.getChefBean() == null ? 0 : orderBean
									.getChefBean().getChefId());
			paramsMap.put("orderId", orderBean.getOrderId());
			// A fractional rating is cut down to a whole number, so 3.5 stars sends level 3.
			paramsMap.put("level", (int) ratingBar.getRating());
			paramsMap.put("content", content.getText().toString().trim());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// 由于是子线程，必须添加Looper否则Toast会出错
					Looper.prepare();
					// Cleared so that files from an earlier submit are not sent again.
					files = null;
					if (imgList.size() > 0) {
						String imagePath = Environment
								.getExternalStorageDirectory().toString()
								+ "/march";
						File f = new File(imagePath);
						if (!f.exists()) {
							f.mkdirs();
						}
						// temp stores the written paths in imgList order, so files[i] matches
						// photo i.
						List<String> temp = new ArrayList<String>();
						// 准备上传
						if (imgList.size() > 0) {// 存在要上传的图片
							for (int i = 0; i < imgList.size(); i++) {
								// Uses the bitmap already decoded into grid cell i instead of
								// reading the source file again; child i shows imgList.get(i).
								ImageView imageView = (ImageView) gridView
										.getChildAt(i).findViewById(R.id.image);
								BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
										.getDrawable();
								Bitmap bitmap = bitmapDrawable.getBitmap();
								// Fixed names march0.jpg, march1.jpg and so on overwrite the files
								// from earlier submits in the same folder.
								String picName = "march" + i + ".jpg";
								saveCompressedBitmap(bitmap, imagePath,
										picName);
								temp.add(imagePath + "/" + picName);
							}
						}
						files = new FormFile[imgList.size()];
						for (int i = 0; i < imgList.size(); i++) {
							File file = new File(temp.get(i));
							FormFile formFile = null;
							// 1.判断图片类型
							String contentType = null;
							// Every file written above ends in ".jpg", so it gets image/jpeg; the
							// other branches cover other names.
							if (file.getName().endsWith("jpg")) {
								contentType = "image/jpeg";
							} else if (file.getName().endsWith("png")) {
								contentType = "image/png";
							} else if (file.getName().endsWith("gif")) {
								contentType = "image/gif";
							} else {
								contentType = "image/jpeg";
							}
							// Form field names are 1-based: the first photo goes as source_1.
							formFile = new FormFile(file, "source_" + (i + 1),
									contentType);
							files[i] = formFile;
						}
					}
					// 2.上传图片
					UploadImagesUtil.uploadImages(GCApi.BASE_API + GCApi.ADD_COMMENT,
							files, paramsMap, new OnUploadResourceListener() {
								@Override
								public void onResult(String result) {
									// Every result hides the loading indicator. Only code "200"
									// leads to the success dialog; other codes show the server's
									// message, and a result that cannot be parsed shows a
									// connection error.
									loadingController.dismiss();
									HttpResult<String> httpResult = StringParser
											.getCode(result);
									if (httpResult != null) {
										if (httpResult.getCode().equals("200")) {// success
											// The dialog and finish have to run on the UI thread,
											// so the success is passed to the handler.
											handler.sendEmptyMessage(1);
										} else {
											ToastUtils.showShort(
													OrderAddCommentActivity.this,
													httpResult.getMsg());
										}
									} else {
										ToastUtils.showShort(
												OrderAddCommentActivity.this,
												"连接错误");
									}
								}

								@Override
								public void onCancel(String errMsg) {
									loadingController.dismiss();
									ToastUtils
											.showShort(
													OrderAddCommentActivity.this,
													errMsg);
								}
							});
				}
			};
			// Image encoding and network I/O run on this plain thread and stay off the UI thread.
			new Thread(runnable).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDialog("提示", "评论成功", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Before closing, a success flag is stored and ordersNeedsReload is flagged in
						// the shared FragmentStatusBean. The bean must already be stored, or
						// setOrdersNeedsReload hits null.
						put("addCommentSuccess", "addCommentSuccess");
						FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
						fragmentStatusBean.setOrdersNeedsReload(true);
						put("fragmentStatusBean", fragmentStatusBean);
						finish();
					}
				}, null, null);
				break;
			}
		}
	};
}
