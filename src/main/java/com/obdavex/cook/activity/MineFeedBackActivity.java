/*
 * Feedback screen: tapping the app bar's "完成" item sends the trimmed text with the session user id
 * to the feedback endpoint. It closes after a success dialog, and after a failure dialog it stays
 * open with the text kept.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBar;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.RequestExecutor;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.helper.ResultHelper;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.RequestCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DialogUtils;

public class MineFeedBackActivity extends AppBarActivity {
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feed_back);
        setAppBarTitle("意见反馈");
        setAppBarRightText("完成");
        // Only item index 2 submits; any other app bar index is ignored by this listener.
        setOnAppBarItemClickListener(new AppBar.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 2) {
                    String content = contentInput.getText().toString().trim();
                    // Empty or whitespace-only content is rejected with a toast and no request is
                    // sent.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show("请填写内容");
                    } else {
                        int userId = UserSession.getUserId();
                        RequestCallback<BaseResult> callback = new RequestCallback<BaseResult>(MineFeedBackActivity.this, null) {
                            @Override
                            public void onSuccess(BaseResult result) {
                                super.onSuccess(result);
                                // The screen only closes once ResultHelper accepts the result, and
                                // then only after the user dismisses the dialog; a rejected result
                                // leaves the screen open.
                                if (ResultHelper.isSuccess(MineFeedBackActivity.this, result)) {
                                    DialogUtils.showDialog(MineFeedBackActivity.this, "提示", "意见反馈成功", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    },null,null);
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                super.onFailure(error);
                                // After the base failure handling runs, this dialog only dismisses
                                // itself, so the typed content stays for another try.
                                DialogUtils.showDialog(MineFeedBackActivity.this, "提示", "意见反馈失败", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },null,null);
                            }
                        };
                        RequestExecutor.execute(ApiUrls.FEEDBACK, BaseResult.class, new RequestParams().put("userId", userId).put("content", content), callback);
                    }


                }
            }
        });
        // Assigned after the listener is registered; this works because the listener reads
        // contentInput only when it is clicked.
        contentInput = (EditText) findViewById(R.id.content);
    }
}
