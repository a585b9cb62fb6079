// Stand-in for the iFlytek MSC SDK: engine-initialisation callback (the app passes null).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
