/*
 * Scans MediaStore for images on external storage and groups them by folder into ImageBucket
 * lists. A single shared instance caches the last scan. The getter, and so the scan, runs under
 * the instance lock, so callers run one at a time. The query is sorted newest first and buckets
 * are kept in first-seen order, which sets both the folder order and the order inside each folder.
 */
package march.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import march.android.bean.ImageBucket;
import march.android.bean.ImageItem;

/**
 * 相册帮助类: 通过 MediaStore 读取设备上的图片, 按所在目录(bucket)分组
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private final ContentResolver mResolver;

    /** 上次扫描的结果 */
    private List<ImageBucket> mBuckets;

    private AlbumHelper(Context context) {
        // Holding only the application's ContentResolver keeps the singleton from retaining the
        // Context passed to it.
        mResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized AlbumHelper getInsatnce(Context context) {
        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    /**
     * 返回图片目录列表(按最近修改的图片排在前面), 每个目录内的图片同样按时间倒序.
     *
     * @param refresh true 时重新扫描, false 时使用已扫描的结果(首次调用总会扫描)
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // The cached list itself is returned, so changes a caller makes to it are seen by later
        // callers that do not refresh.
        if (refresh || mBuckets == null) {
            mBuckets = buildImagesBucketList();
        }
        return mBuckets;
    }

    private List<ImageBucket> buildImagesBucketList() {
        // LinkedHashMap keeps buckets in the order their first image appears. Because rows come
        // newest first, the folder holding the newest image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows whose file no longer exists on disk are dropped, so each count includes
                    // only existing files.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String bucketId = cursor.getString(bucketIdIndex);
                    String bucketName = cursor.getString(bucketNameIndex);
                    // Without a bucket id, images are grouped by the path of their parent
                    // directory. For example, /sdcard/DCIM/a.jpg goes under /sdcard/DCIM.
                    if (bucketId == null) {
                        bucketId = new File(path).getParent();
                    }
                    // A missing display name becomes the parent directory's name; in the example
                    // above, that is DCIM.
                    if (bucketName == null) {
                        bucketName = new File(new File(path).getParent()).getName();
                    }
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.setBucketName(bucketName);
                        bucket.setImageList(new ArrayList<ImageItem>());
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    bucket.getImageList().add(item);
                    // After each addition, the count is kept equal to the list size.
                    bucket.setCount(bucket.getImageList().size());
                }
            }
        } catch (SecurityException e) {
            // 没有读取存储的权限时返回空列表
            L.e("AlbumHelper", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns a new list in bucket order. It is empty when the query returned null or threw
        // SecurityException.
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
