package march.android.goodchef.bean;

/**
 * Result of the StringParser parsers: code "200" is success, msg is the server message on
 * failure, t the parsed payload.
 */
public class HttpResult<T> {

    private String code;
    private String msg;
    private T t;
    private int pageCount;
    private int totalCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
