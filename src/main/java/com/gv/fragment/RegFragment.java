/*
 * Presents the account sign-up form, checks the typed fields on the device and, if they pass,
 * sends a registration request and then signs the new account in. newInstance stores fragment tag
 * 2 in SDKConfig. onCreateView inflates the layout named through GameResUtils, then initView fills
 * the button text and hints from LangConfig, and setClick wires the back and sign-up buttons. A
 * reply with code 1000 logs an AppsFlyer event and passes the same name and password to
 * GameViewLoginHelp. Any other reply, or a failed request, only shows a toast.
 */
package com.gv.fragment;

import android.content.Intent;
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

import com.appsflyer.AppsFlyerLib;
import com.gv.bean.RegBean;
import com.gv.bean.ShowButton;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.LangConfig;
import com.gv.sdk.SDKConfig;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameInfo;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameUUID;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewLoginHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegFragment extends Fragment {
    private final static String TAG = "MfaceReg";
    private Button reg;
    private ImageView back;
    private GameProgrssDialog m_customProgrssDialog;
    private GameInfo bSave;
    private View views;

    /**
     * Sets the shared fragment tag to 2 while the fragment is being built, so calling this changes
     * SDKConfig even if the fragment is never shown; the arguments Bundle stays empty.
     */
    public static RegFragment newInstance() {
        SDKConfig.setFragmnetTag(2);
        Bundle args = new Bundle();
        RegFragment fragment = new RegFragment();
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
        // Layout and view ids are resolved by resource name at run time, so every name passed to
        // GameResUtils must match a resource packaged with the host app; inflating with a null
        // parent means the root's XML layout parameters are not resolved against a container.
        views = inflater.inflate(GameResUtils.getResId(getActivity(), "gemeview_sdk_register", "layout"), null);
        // initView must run before setClick, because setClick attaches listeners to the back and
        // reg fields that initView assigns.
        initView();
        setClick();
        return views;

    }

    /**
     * Creates the dialog on first use and reuses it until hideCustomProgressDialog clears the
     * field; it is made non-cancelable, so it stays up while the registration request is pending
     * until a callback hides it.
     */
    private void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null) {
            m_customProgrssDialog = GameProgrssDialog.createProgrssDialog(getActivity());
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            m_customProgrssDialog.setCancelable(false);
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
     * The four text fields are only local here, for hints; the click handler looks them up again
     * each time it needs their text.
     */
    private void initView() {
    	
        back = (ImageView) views.findViewById(GameResUtils.getResId(getActivity(), "gv_back", "id"));
        bSave = new GameInfo(getActivity());
        reg = (Button) views.findViewById(GameResUtils.getResId(getActivity(), "btn_signup", "id"));
        reg.setText(LangConfig.getInstance().findMessage("gameview.reg"));

        EditText userName = (EditText) views.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
        EditText pwd = (EditText) views.findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
        EditText pwd2 = (EditText) views.findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));
        EditText email = (EditText) views.findViewById(GameResUtils.getResId(getActivity(), "et_email", "id"));

        userName.setHintTextColor(Color.GRAY);
        userName.setHint(LangConfig.getInstance().findMessage("gameview.hit.userName"));
        pwd.setHintTextColor(Color.GRAY);
        pwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd"));
        pwd2.setHintTextColor(Color.GRAY);
        pwd2.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd2"));
        email.setHintTextColor(Color.GRAY);
        email.setHint(LangConfig.getInstance().findMessage("gameview.hit.email"));

        // The settings icon is hidden only when ShowButton.iconVisitable is false; otherwise it
        // keeps the visibility set in the layout.
        ImageView sets = (ImageView) views.findViewById(GameResUtils.getResId(getActivity(), "gv_setting", "id"));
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

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These lookups go through the host activity's view tree rather than the views
                // field, so they resolve only while this fragment's layout is attached to that
                // activity.
                EditText userName = (EditText) getActivity().findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
                EditText pwd = (EditText) getActivity().findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
                EditText pwd2 = (EditText) getActivity().findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));
                EditText email = (EditText) getActivity().findViewById(GameResUtils.getResId(getActivity(), "et_email", "id"));


                // Checks run in a fixed order, and the first failure shows one toast and stops:
                // non-blank name, letters and digits only, at least 6 characters, then the same
                // three rules for the password, then a matching confirmation, then the email
                // format if one was given. For example, "abc12" passes the character check but
                // stops on length, because 5 < 6.
                if (userName.getEditableText().toString() != null && userName.getEditableText().toString().trim().length() != 0) {
                    // matches requires the whole string to fit the pattern, so a name with a space
                    // such as "ab cdef" is rejected here even though it passed the blank check.
                    if (!userName.getEditableText().toString().matches("[0-9A-Za-z]+")) {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("username.match"));//用户名只能是字母或数字
                        return;
                    }
                    //判断用户名是否少于6位
                    if (userName.getEditableText().toString().length() < 6) {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("username.lang.is.6"));//用户名小于六位
                        return;
                    }
                    if (pwd.getEditableText().toString() != null && pwd.getEditableText().toString().trim().length() != 0) {
                        if (!pwd.getEditableText().toString().matches("[0-9A-Za-z]+")){
                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("password.match"));//密码只能是字母或数字
                            return;
                        }
                        if(pwd.getEditableText().toString().length()<6){
                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("pwd.lang.is.6"));//密码小于六位
                            return;
                        }
                        // The confirmation must equal the password exactly, including case. It
                        // needs no checks of its own, because being equal to a password that
                        // already passed means it passes them too.
                        if (!pwd.getEditableText().toString().equals(pwd2.getEditableText().toString())) {
                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.pwd.not.same"));//两次密码不相同
                            return;

                        }
                        // Email is optional: a blank field skips the format check and is sent as
                        // an empty string. A filled field must match the whole pattern, which
                        // needs at least one dot-separated part after the first label following @,
                        // so a value with no dot after @ is rejected.
                        if (!"".equals(email.getText().toString().trim())) {
                            if (!email.getText().toString().matches("[_0-9a-zA-Z.+-]+@[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)+")) {//非空验证邮箱正则表达式
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.molpay.Email.format"));//邮箱格式不正确
                                return;
                            }
                        }
                        // The dialog is shown only after every check passes, so a failed check
                        // never leaves it open; the device id from GameUUID is sent along with the
                        // form values.
                        showCustomProgrssDialog();
                        String imei = GameUUID.getUniquePsuedoID(getActivity());
                        // id and pw are final because the callback reuses them for the analytics
                        // event and the follow-up login; they need no trimming, since the pattern
                        // checks already exclude whitespace.
                        final String id = userName.getEditableText().toString();
                        final String pw = pwd.getEditableText().toString();
                        String emailText = email.getText().toString().trim();

                        GameViewSDK.getInstance().reg(id, pw, emailText, imei, new JsonCallback<RegBean>() {
                            @Override
                            public void onSuccess(RegBean result) {
                                // The dialog is hidden first so that it closes on every outcome of
                                // the reply, including a null result.
                                hideCustomProgressDialog();
                                if (result == null) {
                                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                                    return;
                                }
                                // 1000 is the only success code; any other code shows the server's
                                // message text unchanged.
                                if (result.getCode() == 1000) {//注册成功
                                    //记录注册事件
                                    Map<String, Object> eventValues = new HashMap<String, Object>();
                                    eventValues.put("GV_Action", "Register");
                                    eventValues.put("GV_Type ", "GV");
                                    eventValues.put("GV_ID", id);
                                    // GV_IDN is read from the reply's data object, so a success
                                    // reply is expected to carry one.
                                    eventValues.put("GV_IDN", result.getData().getMemberIDN());
                                    AppsFlyerLib.getInstance().trackEvent(getActivity(), "GV_Reg", eventValues);


                                    // After a successful registration, the same name and password
                                    // go straight to gvLogin, so the user does not have to type
                                    // them again to sign in.
                                    GameViewLoginHelp loginHelp = new GameViewLoginHelp(getActivity());
                                    loginHelp.gvLogin(id, pw);
                                } else {
                                    GameUtlis.getInstance(getActivity()).showToast(result.getMessage());
                                }


                            }

                            @Override
                            public void onFailure(AppException e) {
                                hideCustomProgressDialog();
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                            }
                        });


                    } else {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.password.not.empty"));//密码不能为空
                    }

                } else {
                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.username.not.empty"));//账号不能为空

                }


            }
        });

    }

    /**
     * Only forwards to the base class; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
