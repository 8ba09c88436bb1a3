/*
 * Password-reset screen. It takes a username and an email address, checks that the username is not
 * blank and that the email is present and well formed, then calls GameViewSDK.Forget with both.
 * While the request runs, a progress dialog is shown that the user cannot cancel. A reply with
 * code 1000 opens an alert naming the address, and its back button returns to login; other codes
 * show the server message, while null replies and failures show the generic data error.
 */
package com.gv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.gv.bean.ShowButton;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.LangConfig;
import com.gv.sdk.SDKConfig;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewLoginHelp;

public class ForgetFragment extends Fragment {
    private View view;
    private static final String TAG = "MfaceForgetPwd";
    private Button forget;
    private ImageView back, logos;

    /**
     * Created lazily by showCustomProgrssDialog and set to null again by hideCustomProgressDialog,
     * so each request builds a new dialog.
     */
    private GameProgrssDialog m_customProgrssDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static ForgetFragment newInstance() {
        Bundle args = new Bundle();
        ForgetFragment fragment = new ForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through GameResUtils and inflated without a parent; the
        // tag value matches the one BaindingFragment sets.
        view = inflater.inflate(GameResUtils.getResId(getActivity(), "gameview_sdk_forget", "layout"), null);
        SDKConfig.setFragmnetTag(2);
        initVIew();
        setClick();
        return view;
    }

    /**
     * The dialog is always made non-cancelable, so back cannot dismiss it while the request is
     * pending; only a reply closes it.
     */
    private void showCustomProgrssDialog() {
        if (m_customProgrssDialog == null)
            m_customProgrssDialog = GameProgrssDialog.createProgrssDialog(getActivity());

        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            m_customProgrssDialog.setCancelable(false);
        }
    }

    private void hideCustomProgressDialog() {
        if (m_customProgrssDialog != null) {

            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }

    private void initVIew() {
        back = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_back", "id"));
        logos = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "imageView2", "id"));
        forget = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_sbm", "id"));
        forget.setText(LangConfig.getInstance().findMessage("gameview.hit.sbm"));
        EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
        EditText email = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_email", "id"));
        userName.setHintTextColor(Color.GRAY);
        userName.setHint(LangConfig.getInstance().findMessage("gameview.hit.userName"));
        email.setHintTextColor(Color.GRAY);
        email.setHint(LangConfig.getInstance().findMessage("gameview.hit.email"));

        // Hidden when ShowButton.iconVisitable is off; this screen attaches no listener to it.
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

        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up again on each tap, so the values are read at the moment
                // of the tap.
                EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
                EditText email = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_email", "id"));
                // Only a non-blank check applies to the username here; unlike the bind screen,
                // there is no format or length rule.
                if (userName.getEditableText().toString() != null && userName.getEditableText().toString().trim().length() != 0) {
                    if ("".equals(email.getText().toString())) {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.molpay.Email.null"));
                    } else if (!email.getText().toString().matches("[_0-9a-zA-Z.+-]+@[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)+")) {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.molpay.Email.format"));
                    } else {
                        // The dialog is shown before the values are read and the request is sent;
                        // both callbacks dismiss it.
                        showCustomProgrssDialog();
                        String id = userName.getEditableText().toString();
                        // Final because the success alert inserts this address into its message.
                        final String emailText = email.getEditableText().toString();
                        GameViewSDK.getInstance().Forget(id, emailText, new JsonCallback<ForgetBean>() {
                            @Override
                            public void onSuccess(ForgetBean result) {
                                hideCustomProgressDialog();
                                if (result == null) {
                                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));

                                } else {
                                    // Only code 1000 opens the confirmation alert; any other code
                                    // shows the server message as a toast.
                                    if (result.getCode() == 1000) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        // String.format places the entered address into the
                                        // localized "forget.mail" template.
                                        builder.setTitle(LangConfig.getInstance().findMessage("gameview.hit.forgetpwd"))
                                                .setMessage(String.format(LangConfig.getInstance().findMessage("forget.mail"), emailText))
                                                .setNegativeButton(LangConfig.getInstance().findMessage("gameview.hit.back"), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Only this button leads back to login. The builder
                                                        // does not turn off cancelling, so dismissing the
                                                        // alert with back leaves the user on this form.
                                                        GameViewLoginHelp.toLogin(getActivity());
                                                    }
                                                });
                                        builder.create().show();
                                    } else {
                                        GameUtlis.getInstance(getActivity()).showToast(result.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(AppException e) {
                                hideCustomProgressDialog();
                                // A failed request shows the same generic data-error message as a
                                // null reply.
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                            }
                        });
                    }
                } else {
                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.username.not.empty"));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reply type for the reset request; the success callback reads only code and message through
     * these getters.
     */
    class ForgetBean {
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
}
