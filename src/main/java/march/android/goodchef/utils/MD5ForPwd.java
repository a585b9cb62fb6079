/*
 * Hashes a string with MD5 over its UTF-8 bytes and renders the 16-byte digest as lowercase hex.
 */
package march.android.goodchef.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 服务密码摘要
 */
public class MD5ForPwd {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f' };

    private MD5ForPwd() {
    }

    /**
     * s 的 UTF-8 字节的 MD5, 32 位小写十六进制; s 为 null 时返回 null
     */
    public static String MD5(String s) {
        if (s == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(s.getBytes(Charset.forName("UTF-8")));
            // Two hex characters per byte, which gives 32 characters for MD5's 16 bytes.
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The mask after the unsigned shift keeps the high nibble in 0..15. For example,
                // byte 0xA3 (-93) gives 'a' and then '3'.
                str[k++] = HEX_DIGITS[(b >>> 4) & 0x0f];
                str[k++] = HEX_DIGITS[b & 0x0f];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
