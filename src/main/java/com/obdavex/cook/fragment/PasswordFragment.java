/*
 * Collects a six-digit password in a grid and drives a small state machine keyed by the mode and
 * errorState strings given to the constructor. Each completed entry asks the hosting
 * SetPassWordActivity to replace this fragment with new mode and error values. Mode "0" takes a
 * new password and passes it on to mode "2", which confirms it and uploads its salted hash. Modes
 * "1" and "3" check the entry against the stored salted hash. updateViews sets the forgot-password
 * link and the error message from the two state strings.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.SecurityUtils;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.utils.ViewUtils;
import com.calronix.android.framework.base.BaseFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.ForgetPasswordActivity;
import com.obdavex.cook.activity.SetPassWordActivity;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.PassWordMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiConstants;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.widgets.gridpasswordview.GridPasswordView;

public class PasswordFragment extends BaseFragment {

    /**
     * The activity whose replacePasswordFragment receives every state change.
     */
    private SetPassWordActivity activity;
    private String mode;
    /**
     * The password typed in mode "0"; mode "2" compares the new entry with it.
     */
    private String expectedPwd;
    private String errorState;
    /**
     * Salted hash of the existing password, which modes "1" and "3" compare against.
     */
    private String savedPwdHash;

    private GridPasswordView passwordGrid;
    private TextView setPwdText;
    private TextView forgetPwdText;
    private TextView errorPwdText;

    public static PasswordFragment newInstance(SetPassWordActivity activity, String mode, String originalPwd, String errorState, String savedPwdHash) {
        return new PasswordFragment(activity, mode, originalPwd, errorState, savedPwdHash);
    }

    public PasswordFragment(SetPassWordActivity activity, String mode, String originalPwd, String errorState, String savedPwdHash) {
        this.activity = activity;
        this.mode = mode;
        this.expectedPwd = originalPwd;
        this.errorState = errorState;
        this.savedPwdHash = savedPwdHash;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_password, container, false);
        setPwdText = (TextView) rootView.findViewById(R.id.tv_set_pwd_text);
        passwordGrid = (GridPasswordView) rootView.findViewById(R.id.grid_pass_word);
        passwordGrid.performClick();
        forgetPwdText = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        errorPwdText = (TextView) rootView.findViewById(R.id.tv_error_pwd);
        ViewUtils.initView(rootView);
        updateViews();
        bindPasswordListener();
        return rootView;
    }

    private void updateViews() {
        // mode and errorState must be non-null, because equals is called on them; mode values
        // outside "0" to "3" leave these views as inflated.
        if (mode.equals("0")) {
            setPwdText.setText("");
            forgetPwdText.setVisibility(View.GONE);
            forgetPwdText.setOnClickListener(null);
        } else if (mode.equals("1")) {
            setPwdText.setText("");
            // Only mode "1" shows and enables the forgot-password link.
            forgetPwdText.setVisibility(View.VISIBLE);
            forgetPwdText.setOnClickListener(forgetClickListener);
        } else if (mode.equals("2")) {
            setPwdText.setText("");
            forgetPwdText.setVisibility(View.GONE);
            forgetPwdText.setOnClickListener(null);
        } else if (mode.equals("3")) {
            setPwdText.setText("");
            forgetPwdText.setVisibility(View.GONE);
            forgetPwdText.setOnClickListener(null);
        }

        // Error state "0" shows set_error_pwd, "1" shows original_error_pwd and "2" hides the
        // message; any other value leaves it unchanged.
        if (errorState.equals("0")) {
            errorPwdText.setVisibility(View.VISIBLE);
            errorPwdText.setText(R.string.set_error_pwd);
        } else if (errorState.equals("1")) {
            errorPwdText.setVisibility(View.VISIBLE);
            errorPwdText.setText(R.string.original_error_pwd);
        } else if (errorState.equals("2")) {
            errorPwdText.setText("");
            errorPwdText.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener forgetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the reset screen and finishes the host activity.
            Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    private void bindPasswordListener() {
        passwordGrid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String psw) {

            }

            @Override
            public void onTextChanged(String psw) {
                // Acts only at exactly six characters; shorter input does nothing, and so does the
                // empty onInputFinish callback.
                if (psw.length() == 6) {
                    if (mode.equals("0")) {
                        // Passes mode "2", the digits just typed as the value to confirm, and
                        // error state "2" so that no message shows.
                        activity.replacePasswordFragment("2", psw, "2");
                    } else if (mode.equals("1")) {
                        // compare the salted hash of the input with the stored one
                        String passwordHash = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + psw);
                        // An empty stored hash always fails the check, which sends mode "3" with
                        // error state "1"; a match moves to mode "0" with no error shown.
                        if (!StringUtils.isEmpty(savedPwdHash) && passwordHash.equals(savedPwdHash)) {
                            activity.replacePasswordFragment("0", "", "2");
                        } else {
                            activity.replacePasswordFragment("3", "", "1");
                        }
                    } else if (mode.equals("2")) {
                        // A mismatch returns to mode "0" with error state "0"; an empty expected
                        // value skips the comparison and saves directly.
                        if (!StringUtils.isEmpty(expectedPwd) && !psw.equals(expectedPwd)) {
                            activity.replacePasswordFragment("0", "", "0");
                        } else {
                            savePassword(psw);
                        }
                    } else if (mode.equals("3")) {
                        // Same check as mode "1", but this screen has no forgot-password link.
                        String passwordHash = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + psw);
                        if (!StringUtils.isEmpty(savedPwdHash) && passwordHash.equals(savedPwdHash)) {
                            activity.replacePasswordFragment("0", "", "2");
                        } else {
                            activity.replacePasswordFragment("3", "", "1");
                        }
                    }

                }
            }
        });
    }

    private void savePassword(String psw) {
        // Only the salted hash is sent, along with the session's user id; it is the same form that
        // modes "1" and "3" compare against.
        final String passwordHash = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + psw);
        ApiClient.setPassword(UserSession.getUserId(), passwordHash, new LoadingCallback<BaseResult>(getActivity(), R.string.loading_data) {

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                ToastUtils.show("设置密码成功");
                // On success the activity is finished first, and then a PassWordMessage event is
                // posted.
                getActivity().finish();
                postEvent(new PassWordMessage());
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }


}
