/*
 * Shows an order summary passed in through Intent extras and lets the user rate it and post a text
 * comment. onCreate reads the extras into fields before binding views, so the labels show those
 * values, and submitComment later reuses the same fields plus session values to build the request.
 * A successful post closes the screen; a failure leaves it open with the error shown, so the user
 * can retry.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.utils.upload.HttpUploader;
import com.obdavex.cook.utils.upload.ResponseCallback;

public class KitchenPublishCommentActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Defaults are empty strings, but readIntentExtras overwrites each one with getStringExtra,
     * which returns null for a missing key.
     */
    private String orderId = "";
    private String kitchenId = "";
    private String chefId = "";
    private String kitchenName = "";
    private String orderPrice = "";
    private String mealTime = "";

    private TextView orderIdTextView;
    private TextView comboTextView;
    private TextView priceTextView;
    private TextView chefNameTextView;
    private EditText commentEditText;
    private RatingBar ratingBar;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_publish_comment);
        setActionBarTitle("添加评论");
        // Extras must be read before initViews, which copies these fields into the labels.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("keyOrderId");
        kitchenId = intent.getStringExtra("keyKitchenId");
        chefId = intent.getStringExtra("keyChefId");
        kitchenName = intent.getStringExtra("keyKitchenName");
        orderPrice = intent.getStringExtra("keyOrderPrice");
        mealTime = intent.getStringExtra("keyMealTime");
    }

    private void initViews() {
        orderIdTextView = (TextView) findViewById(R.id.orderIdTextView);
        comboTextView = (TextView) findViewById(R.id.comboTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        chefNameTextView = (TextView) findViewById(R.id.chefNameTextView);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Rating starts at 5, so a user who never touches the bar submits 5.0.
        ratingBar.setRating(5);
        submitButton = (Button) findViewById(R.id.submitButton);

        orderIdTextView.setText(orderId);
        comboTextView.setText(kitchenName);
        // The currency prefix comes from a string resource; a null orderPrice would be
        // concatenated as the text "null".
        priceTextView.setText(getString(R.string.positive_yuan_sign) + orderPrice);
        chefNameTextView.setText(mealTime);
        submitButton.setOnClickListener(this);
    }

    private void submitComment() {
        String comment = commentEditText.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a comment of spaces still passes.
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show("请添加评论");
        } else {
            RequestParams params = ApiClient.createParams();
            params.put("token", UserSession.getToken());
            params.put("nickname", UserSession.getNickname());
            params.put("phone", UserSession.getPhone());
            params.put("content", comment);
            params.put("orderId", orderId);
            params.put("storeId", kitchenId);
            params.put("chefId", chefId);
            // Sent as the float from getRating, so the untouched default goes out as 5.0.
            params.put("rank", ratingBar.getRating());
            params.put("commentType", 0);
            // The screen closes on any success callback; the response body is only logged, not
            // inspected.
            HttpUploader.post(ApiUrls.PUBLISH_COMMENT, null, params.build(), new ResponseCallback() {
                @Override
                public void onSuccess(String res) {
                    Logger.d("Dust", res);
                    finish();
                }

                @Override
                public void onFailure(String erroMessage) {
                    // The activity stays open, so the typed comment and rating remain for another
                    // attempt.
                    Logger.d("Dust", erroMessage);
                    ToastUtils.show(erroMessage);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.submitButton:
                submitComment();
                break;
        }
    }

}
