/*
 * Base for server reply objects that carry a status code and message; isSuccess holds only when
 * code is exactly 200, so a newly built result with code 0 counts as failed.
 */
package march.android.utils.http.result;

import java.io.Serializable;

/**
 * 服务器返回结果基类: {"code":200,"message":"...", ...}
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 成功状态码 */
    public static final int CODE_SUCCESS = 200;

    private int code;

    private String message;

    public BaseResult() {
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
