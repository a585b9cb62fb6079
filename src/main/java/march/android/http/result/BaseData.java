package march.android.http.result;

import java.io.Serializable;

/**
 * res接口返回数据基类
 */
public class BaseData implements Serializable{
}
