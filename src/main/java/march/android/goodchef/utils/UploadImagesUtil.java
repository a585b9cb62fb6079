/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection. The body is written
 * in a fixed order: one part per non-null text parameter, then one part per file streamed from
 * disk, then the closing boundary. The response code is read only after the body is flushed and
 * closed. On 200 the listener gets the decoded response body; any other code or any IOException
 * gives it an error message instead.
 */
package march.android.goodchef.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import march.android.goodchef.bean.FormFile;
import march.android.goodchef.listenner.OnUploadResourceListener;
import march.android.utils.L;

/**
 * multipart/form-data 上传: 文本参数 + 文件.
 * 同步执行(须在子线程调用), 结果在调用线程回调 listener.
 */
public class UploadImagesUtil {

    /**
     * Both timeouts are in milliseconds. Connecting may take up to 10 s, and each wait for
     * response data up to 30 s.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final String CHARSET = "UTF-8";

    private UploadImagesUtil() {
    }

    /**
     * @param url      上传地址
     * @param files    要上传的文件, 可为 null 或空(只提交文本参数)
     * @param params   文本参数, 每个值按 toString() 提交, 值为 null 的参数不提交
     * @param listener 成功(HTTP 200)时 onResult(服务器返回的内容), 否则 onCancel(错误信息)
     */
    public static void uploadImages(String url, FormFile[] files, Map<String, Object> params,
            OnUploadResourceListener listener) {
        // A random UUID without dashes, 32 hex characters, serves as the boundary, which makes a
        // clash with part content unlikely.
        String boundary = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);
            // The boundary in this header must match the one written between the parts below.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // getOutputStream connects, so every request property has to be set before this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // 文本参数
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Each part starts with "--" and the boundary on its own line, then its
                    // headers, a blank line and the content. For example, key uid with value 7
                    // becomes --boundary, then Content-Disposition: form-data; name="uid", then
                    // Content-Type: text/plain; charset=UTF-8, a blank line and 7, with every line
                    // ending in CRLF.
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                            .append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue().toString()).append(LINE_END);
                    out.write(sb.toString().getBytes(CHARSET));
                    L.i(entry.getKey() + "--" + entry.getValue());
                }
            }
            // 文件
            if (files != null) {
                // One 8 KB buffer is reused for every file, so file data is streamed rather than
                // loaded whole.
                byte[] buffer = new byte[8192];
                for (FormFile formFile : files) {
                    // Null entries and entries without a file are skipped. A file that cannot be
                    // opened throws FileNotFoundException, an IOException that ends the whole
                    // upload.
                    if (formFile == null || formFile.getFile() == null) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
                            .append("\"; filename=\"").append(formFile.getFile().getName()).append("\"")
                            .append(LINE_END);
                    sb.append("Content-Type: ").append(formFile.getContentType()).append(LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes(CHARSET));
                    InputStream in = new FileInputStream(formFile.getFile());
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // Closing in finally releases the file handle even when writing to the
                        // connection fails.
                        in.close();
                    }
                    // This line break ends the file content before the next boundary line.
                    out.write(LINE_END.getBytes(CHARSET));
                }
            }
            // The closing boundary has "--" on both sides and marks the end of the multipart body.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
            out.flush();
            out.close();

            // getResponseCode blocks until the status line arrives or the read timeout passes.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The body is decoded with the charset the server names, or with UTF-8 when it
                // names none.
                String result = readAll(conn.getInputStream(), charsetOf(conn.getContentType()));
                L.i(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            } else if (listener != null) {
                listener.onCancel("上传失败(" + code + ")");
            }
        } catch (IOException e) {
            // Every I/O failure, including a timeout or a malformed URL, reaches the listener as
            // the same generic message.
            L.e("UploadImagesUtil", String.valueOf(e));
            if (listener != null) {
                listener.onCancel("上传失败，请检查网络");
            }
        } finally {
            if (conn != null) {
                // disconnect runs on every path, including after the listener has already been
                // called.
                conn.disconnect();
            }
        }
    }

    /** Content-Type 中的 charset, 没有时为 UTF-8 */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            // For example, text/html; charset="GBK" splits into two parts. The second part matches
            // regardless of case, and with the quotes stripped it yields GBK.
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return CHARSET;
    }

    /**
     * Reads the stream to its end and closes it even when reading fails.
     */
    private static String readAll(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // An unsupported charset name throws UnsupportedEncodingException, an IOException that
        // uploadImages catches.
        return new String(bos.toByteArray(), charset);
    }
}
