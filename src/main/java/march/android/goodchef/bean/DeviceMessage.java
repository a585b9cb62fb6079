/*
 * Collects fixed device details once, at construction. These are a stored pseudo-random device
 * name, the SDK and device strings from Build, the caller's identifier, the app version, a
 * constant phone type and a screen-size bucket. The getters only read these values, and nothing
 * changes them after the constructor.
 */
package march.android.goodchef.bean;

import android.content.Context;
import android.os.Build;

import java.util.Random;

import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.utils.ScreenUtils;

/**
 * @description: 设备的固定信息
 */
public class DeviceMessage
{

    //设备标示
    private String deviceName;
    //系统版本
    private String systemVersion;
    //设备型号
    private String phoneModel;
    //手机唯一标识
    private String deviceIdenitifer;
    //app版本号
    private String appVersion;
    //手机类型 2表示安卓
    private String phoneType;
    //屏幕大小，按屏幕宽度取5到9
    private int screenSize;

    /**
     * Preference helper that getName uses to read and store the generated device name.
     */
    private GCSPUtils utils;


    public DeviceMessage(Context context, String deviceIdenitifer)
    {
        // Must run before getName below, which dereferences utils. Moving this line later would
        // throw a NullPointerException.
        utils = new GCSPUtils(context);
        deviceName = getName(context);
        // Build.VERSION.SDK holds the API level as a string, such as "19", not the release name.
        systemVersion = Build.VERSION.SDK;
        phoneModel = Build.DEVICE;
        this.deviceIdenitifer = deviceIdenitifer;
        appVersion = MarchAppUtils.getInstallAPKInfo(context, null);
        phoneType = "2";
        screenSize=getSize(context);
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getSystemVersion()
    {
        return systemVersion;
    }

    public String getPhoneModel()
    {
        return phoneModel;
    }

    public String getDeviceIdenitifer()
    {
        return deviceIdenitifer;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getPhoneType()
    {
        return phoneType;
    }

    public int getScreenSize()
    {
        return screenSize;
    }
    public  String getName(Context context){
        // The cast assumes the stored value is a String. With the default "", a first run takes
        // the generation branch.
        String name=(String) utils.get("deviceName","");
        if(name.equals(""))
        {
            // Builds six random digits and adds the prefix, so digits 0,4,2,7,1,8 give dior042718.
            // Storing the result means later constructions read back the same name instead of
            // making a new one.
            Random random = new Random();
            for (int i = 0; i < 6; i++)
            {
                name += random.nextInt(10);
            }
            name = "dior" + name;
            utils.put("deviceName", name);
        }
        return name;
    }
    private int getSize(Context context)
    {
        // The starting 5 is always overwritten by one of the branches. For example, width 600
        // fails <=540 and passes <=720, giving 8; any width above 720 gives 9.
        int size=5;
        int width= ScreenUtils.getScreenWidth(context);
        if(width<=320)
        {
            size=5;
        }else if(width<=480)
        {
            size=6;
        }else if(width<=540)
        {
            size=7;
        }else if(width<=720)
        {
            size=8;
        }else
        {
            size=9;
        }
        return size;
    }
}
