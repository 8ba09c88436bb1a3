/*
 * Shows a change-password form that takes the account name, the current password and a new
 * password typed twice. It checks these on the device and sends them through GameViewSDK.ResetPw,
 * with the reply parsed into the inner ResetBean. On code 1000, the account is logged in again
 * with the new password through GameViewLoginHelp; other codes show the server's message, and
 * failures show a generic error. The fragment tag 2 is set when the view is created rather than in
 * newInstance, and both callbacks stop early once the fragment has no activity. The back button
 * returns to the login screen.
 */
package com.gv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gv.bean.ShowButton;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.LangConfig;
import com.gv.sdk.SDKConfig;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameInfo;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewLoginHelp;

public class ResetPwFragment extends Fragment {
    private final static String TAG = "MfaceResterPwd";
    private Button resetPwd;
    private ImageView back;
    private GameProgrssDialog m_customProgrssDialog;
    private GameInfo bSave;
    private View view;
    private ImageView logo;


    /**
     * Only builds the fragment with an empty Bundle; the shared fragment tag is set later, in
     * onCreateView.
     */
    public static ResetPwFragment newInstance() {
        Bundle args = new Bundle();
        ResetPwFragment fragment = new ResetPwFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are resolved by resource name, so these names must match the resources
        // packaged with the host app; inflating with a null parent means the root's XML layout
        // parameters are not resolved against a container.
        view = inflater.inflate(GameResUtils.getResId(getActivity(), "gameview_sdk_resetpwd", "layout"), null);
        // Runs every time the view is created, so coming back to this screen from the back stack
        // sets tag 2 again.
        SDKConfig.setFragmnetTag(2);
        // initView must run first, because setClick attaches listeners to the back and resetPwd
        // fields that initView assigns.
        initView();
        setClick();
        return view;
    }

    /**
     * Unlike registration, this dialog can be cancelled by the user; cancelling only closes it,
     * and the request keeps going. Its reply is dropped once the user has left this screen.
     */
    private void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = GameProgrssDialog.createProgrssDialog(getActivity());
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            m_customProgrssDialog.setCancelable(true);
        }
    }

    /**
     * Dismisses and drops the dialog so the next show builds a new one; does nothing when no
     * dialog is held.
     */
    private void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }
    /**
     * Reply shape for ResetPw, of which only a numeric code and a message are read. As a
     * non-static inner class, each instance holds a reference to the enclosing fragment.
     */
    class ResetBean {
        private int code;
        private String message;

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
    /**
     * Sets the button text and gray hints from LangConfig keys for four fields, including the
     * current-password field et_opw; the settings icon is hidden only when
     * ShowButton.iconVisitable is false.
     */
    private void initView() {
        back = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_back", "id"));
        bSave = new GameInfo(getActivity());
        resetPwd = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_rpwd", "id"));
        logo = (ImageView)view.findViewById(GameResUtils.getResId(getActivity(),"imageView2","id"));
        resetPwd.setText(LangConfig.getInstance().findMessage("gameview.hit.resetpwd"));
        EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
        EditText opwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_opw", "id"));
        EditText pwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
        EditText pwd2 = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));


        userName.setHintTextColor(Color.GRAY);
        userName.setHint(LangConfig.getInstance().findMessage("gameview.hit.userName"));
        opwd.setHintTextColor(Color.GRAY);
        opwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.opwd"));
        pwd.setHintTextColor(Color.GRAY);
        pwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd"));
        pwd2.setHintTextColor(Color.GRAY);
        pwd2.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd2"));
        ImageView sets = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_setting", "id"));
        if (!ShowButton.iconVisitable) {
            sets.setVisibility(View.GONE);
        }

    }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameViewLoginHelp.toLogin(getActivity());
            }
        });
        resetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These lookups go through the fragment's own inflated view, so they resolve
                // within this fragment's layout.
                EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
                EditText opwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_opw", "id"));
                EditText pwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
                EditText pwd2 = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));

                // Order of checks: non-blank name, non-blank current password, non-blank new
                // password, letters and digits only, then a matching confirmation; the first
                // failure shows a toast and stops. The name and current password get no character
                // or length rule, and the new password has no minimum length, so a value like
                // "abc" is accepted here.
                if (userName.getEditableText().toString() != null && userName.getEditableText().toString().trim().length() != 0) {
                    // A blank current password shows the same empty-password message as a blank
                    // new password, so the toast does not say which field is empty.
                    if (opwd.getEditableText().toString() != null && opwd.getEditableText().toString().trim().length() != 0) {
                        if (pwd.getEditableText().toString() != null && pwd.getEditableText().toString().trim().length() != 0) {
                            // matches requires the whole new password to be letters and digits, so
                            // a trailing space fails here even after passing the blank check.
                            if (!pwd.getEditableText().toString().matches("[0-9A-Za-z]+")) {
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("password.match"));//密码只能是字母或数字
                                return;
                            }
                            // The confirmation must equal the new password exactly; it needs no
                            // checks of its own, because equality with an accepted password means
                            // it passes them too.
                            if (!pwd.getEditableText().toString().equals(pwd2.getEditableText().toString())) {
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.pwd.not.same"));//两次密码不相同
                                return;

                            }

                            showCustomProgrssDialog();
                            // id and pw are final because the success callback logs in with them;
                            // the current password is sent with the request but not kept for
                            // later.
                            final String id = userName.getEditableText().toString();
                            final String pw = pwd.getEditableText().toString();
                            String opwd_text = opwd.getEditableText().toString();
                            showCustomProgrssDialog();
                            // Arguments go in the order name, current password, new password.
                            GameViewSDK.getInstance().ResetPw(id, opwd_text, pw, new JsonCallback<ResetBean>() {
                                @Override
                                public void onSuccess(ResetBean result) {
                                    // The dialog is hidden before the activity check, so it is
                                    // released even when the result is then dropped.
                                    hideCustomProgressDialog();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (result == null) {
                                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                                        return;
                                    }
                                    // 1000 is the only success code; on it, gvLogin signs in with
                                    // the name and the new password, so the follow-up is a login
                                    // rather than a toast.
                                    if (result.getCode() == 1000) {//重置成功
                                        //用新密码登录
                                        GameViewLoginHelp gameViewLoginHelp = new GameViewLoginHelp(getActivity());
                                        gameViewLoginHelp.gvLogin(id, pw);
                                        return;
                                    } else {
                                        // Any other code shows the server's message text
                                        // unchanged.
                                        GameUtlis.getInstance(getActivity()).showToast(result.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(AppException e) {
                                    // A failed request gives the same generic data-error toast as
                                    // a null result, and the exception's detail is not shown.
                                    hideCustomProgressDialog();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                                }
                            });
                        } else {
                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.password.not.empty"));//密码不能为空
                        }

                    } else {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.password.not.empty"));//密码不能为空
                    }

                } else {
                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.username.not.empty"));//账号不能为空
                }
            }

        });

    }


}
