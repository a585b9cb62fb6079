/*
 * Exception carrying a message string, which is read back through getErrorMsg rather than the
 * inherited getMessage.
 */
package march.android.http;

/**
 * 网络请求异常
 */
public class RequestError extends Exception{

    private String errorMsg;


    public RequestError(String errorMsg){
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg(){
        return errorMsg;
    }



}
