/*
 * Collects free-text feedback and submits it for the signed-in user. The right-hand title button
 * calls feedBack, which rejects blank input with a toast and otherwise sends the user id and the
 * trimmed text. A successful reply shows a dialog whose button closes the screen. A request
 * failure shows an error dialog and leaves the text in place for another try.
 */
package march.android.goodchef.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.HashMap;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.http.result.BaseResult;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 意见反馈
 */
public class MineFeedBackActivity extends GoodChefActivity {

	// 上下文
    private Context ctx;
	
    // 编辑框
    private EditText content;
    
	// 网络队列
    private RequestQueue queue;
    
    /**
     * Read in onCreate from the shared "userBean" entry. feedBack uses its id, so a signed-in user
     * must have been stored there before this screen starts.
     */
    private UserBean userBean;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_feed_back);
		ctx = this;
        userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.setText(0, R.string.f4m_feedback,R.string.mfb_finish);
		titleView.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	feedBack();
            }});
		content = (EditText) findViewById(R.id.content);
	}

	/**
	 * 意见反馈
	 */
    private void feedBack() {
    	MobclickAgent.onEvent(this,"04wo_yijianfankui_tijiao");
    	// The length is taken after trim, so whitespace-only text counts as empty.
    	if(content.getText().toString().trim().length() == 0){
    		ToastUtils.showShort(this, R.string.mbf_prompt);
    	} else {
    		paramsMap = new HashMap<String, Object>();
    		paramsMap.put("userId", userBean.getUserId());
    		paramsMap.put("content", content.getText().toString().trim());

            ChefInterfaces.userFeedback(paramsMap,new RequestUiLoadingCallback<BaseResult>(ctx,null,false) {
                @Override
                protected void onSuccess(BaseResult result) {
                    super.onSuccess(result);
                    // A reply that arrives but reports no success shows nothing. Only isSuccess
                    // leads to the confirmation dialog.
                    if(result.isSuccess()){

                        showDialog("提示","意见反馈成功", "确定",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The screen closes only after the user confirms the success
                                // dialog.
                                finish();
                            }
                        }, null, null);
                    }
                }

                @Override
                protected void onFailure(RequestError error) {
                    super.onFailure(error);
                    // The failure dialog only dismisses, keeping the typed content so the user can
                    // submit again.
                    showDialog("提示","意见反馈失败", "确定",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
                }
            });
    	}
    }

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}
}
