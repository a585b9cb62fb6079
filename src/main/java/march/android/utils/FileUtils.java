/*
 * Writes a Bitmap to a file in a fixed folder on external storage, choosing PNG or JPEG from the
 * file name. It returns the absolute path, or null on any failure.
 */
package march.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import march.android.constants.MarchConstants;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 把图片保存到外部存储的 march 目录下, 文件名为 fileName(.png 存为 PNG, 其余存为 JPEG).
     *
     * @return 文件的绝对路径, 失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null || fileName.length() == 0) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), MarchConstants.TAG);
        // Creates the folder, with its parents, on first use. If the folder cannot be made,
        // nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // The check ignores case, so a.PNG is saved as PNG. Any other name, even a.webp, gets JPEG
        // data.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; PNG ignores it. An existing file with the
            // same name is overwritten.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including after compress fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
