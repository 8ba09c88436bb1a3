/*
 * Turns a saved guest account into a named account. It shows the stored guest id read-only,
 * collects a username, a password, its confirmation and a nickname, checks them on the device, and
 * sends them with the guest id through GameViewSDK.binding. A result code of 1000 deletes the
 * saved guest id and password from GameInfo and logs in at once with the new credentials; any
 * other code shows the server's message. onCreateView must run initView before setClick, because
 * the listeners use the fields initView fills.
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

public class BaindingFragment extends Fragment {
    private View view;

    private ImageView back;
    private Button bind;
    /**
     * GameInfo store holding the "guestId" and "guestPwd" keys that this screen reads and, after a
     * successful bind, removes.
     */
    private GameInfo bSave;
    /**
     * Created lazily by showProgrssDialog and set back to null by hideProgressDialog, so each
     * request gets a fresh dialog built for the current activity.
     */
    private GameProgrssDialog progrssDialog;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static BaindingFragment newInstance() {
        Bundle args = new Bundle();
        BaindingFragment fragment = new BaindingFragment();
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
        // The layout is looked up by name at runtime through GameResUtils and inflated without a
        // parent, so the container's layout params are not applied to the root view.
        view = inflater.inflate(GameResUtils.getResId(getActivity(), "gameview_sdk_binding", "layout"), null);
        // Records this screen's tag in SDKConfig before the views are wired; ForgetFragment sets
        // the same value.
        SDKConfig.setFragmnetTag(2);
        initView();
        setClick();
        return view;
    }

    private void initView() {
        back = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_back", "id"));
        bSave = new GameInfo(getActivity());
        bind = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_signup", "id"));
        bind.setText(LangConfig.getInstance().findMessage("guest.bind.account"));

        // The field is cleared before the append so it shows exactly the saved id, then disabled
        // so it cannot be edited; the bind request rereads the id from bSave, not from this field.
        String id = bSave.loadString("guestId");
        EditText guestId = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "guest_id", "id"));
        guestId.getEditableText().clear();
        guestId.getEditableText().append(id);
        guestId.setEnabled(false);

        EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
        EditText pwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
        EditText pwd2 = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));
        EditText et_name = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_name", "id"));
        userName.setHintTextColor(Color.GRAY);
        userName.setHint(LangConfig.getInstance().findMessage("gameview.hit.userName"));
        pwd.setHintTextColor(Color.GRAY);
        pwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd"));
        pwd2.setHintTextColor(Color.GRAY);
        pwd2.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd2"));
        et_name.setHintTextColor(Color.GRAY);
        et_name.setHint(LangConfig.getInstance().findMessage("gameview.hit.nicknames"));

        ImageView sets = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_setting", "id"));
        // The settings icon is hidden when the global ShowButton.iconVisitable flag is off, and no
        // listener is attached to it here.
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

        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are looked up again on each click rather than kept as fields, so
                // their values are read at the moment of the tap.
                EditText userName = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_id", "id"));
                EditText pwd = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw", "id"));
                EditText pwd2 = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_pw2", "id"));
                EditText nicknames = (EditText) view.findViewById(GameResUtils.getResId(getActivity(), "et_name", "id"));

                // Checks run in a fixed order and stop at the first failure with one toast:
                // username not blank, letters and digits only, at least 6 characters, then the
                // same three rules for the password, then an exact match with the confirmation.
                // For example, "   " gives the not-empty toast and "abc_123" fails the pattern.
                if (userName.getEditableText().toString() != null
                        && userName.getEditableText().toString().trim().length() != 0) {
                    if (!userName.getEditableText().toString().matches("[0-9A-Za-z]+")) {
                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("username.match"));
                    } else {
                        // The pattern already rules out spaces, so this counts real characters:
                        // "abc12" (5) is rejected here, while "abc123" passes.
                        if (userName.getEditableText().toString().length() < 6) {
                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("username.lang.is.6"));
                        } else {
                            if (pwd.getEditableText().toString() != null
                                    && pwd.getEditableText().toString().trim().length() != 0) {
                                if (!pwd.getEditableText().toString().matches("[0-9A-Za-z]+")) {
                                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("password.match"));
                                } else {
                                    if (pwd.getEditableText().toString().length() < 6) {
                                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("pwd.lang.is.6"));
                                    } else {
                                        // The comparison is exact and case-sensitive, so "Abc123"
                                        // against "abc123" shows the mismatch toast.
                                        if (!pwd.getEditableText().toString().equals(pwd2.getEditableText().toString())) {
                                            GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.pwd.not.same"));
                                        } else {
                                            // id and pws are final because the callback uses them
                                            // to log in once the bind succeeds.
                                            final String id = userName.getEditableText().toString();
                                            final String pws = pwd.getEditableText().toString();

                                            // The nickname is sent without any check, whether
                                            // empty or not.
                                            String nickName = nicknames.getEditableText().toString();
                                            String guestId = bSave.loadString("guestId");

                                            // Passing true lets the user cancel the dialog with
                                            // back. The request is not aborted, so the callback
                                            // still runs later, even after the user has left.
                                            showProgrssDialog(true);

                                            GameViewSDK.getInstance().binding(id, pws, guestId, nickName, new JsonCallback<Bainding>() {
                                                @Override
                                                public void onSuccess(Bainding result) {
                                                    // Runs first in both callbacks, so the dialog is
                                                    // closed whatever the reply.
                                                    hideProgressDialog();
                                                    // Once the user has left this screen only the
                                                    // stored guest is cleared after a bind.
                                                    if (getActivity() == null && (result == null || result.code != 1000)) {
                                                        return;
                                                    }
                                                    // With the activity present: a null result toasts
                                                    // the data error, code 1000 clears the guest and
                                                    // logs in, and any other code toasts the server
                                                    // message.
                                                    if (result == null) {
                                                        GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                                                    } else {
                                                        if (result.code == 1000) {
                                                            // The guest keys are removed before the login call
                                                            // starts, so the stored guest is dropped whatever
                                                            // gvLogin then does.
                                                            bSave.removeKey("guestId");
                                                            bSave.removeKey("guestPwd");
                                                            if (getActivity() == null) {
                                                                return;
                                                            }

                                                            GameViewLoginHelp gameViewLoginHelp = new GameViewLoginHelp(getActivity());
                                                            // Logs in with the same username and password that
                                                            // were just bound, so the user does not type them
                                                            // again.
                                                            gameViewLoginHelp.gvLogin(id, pws);
                                                        } else {
                                                            // For any code other than 1000, the server's message
                                                            // text is shown unchanged.
                                                            GameUtlis.getInstance(getActivity()).showToast(result.message);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(AppException e) {
                                                    hideProgressDialog();
                                                    // Skips the toast when the fragment is detached,
                                                    // because there is no activity to show it on.
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                GameUtlis.getInstance(getActivity()).showToast(LangConfig.getInstance().findMessage("gameview.password.not.empty"));
                            }
                        }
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
     * Reuses the existing dialog if one is open. If createProgrssDialog returns null, nothing is
     * shown and the request still goes ahead.
     */
    public void showProgrssDialog(boolean Cancelable) {
        if (progrssDialog == null)
            progrssDialog = GameProgrssDialog.createProgrssDialog(getActivity());

        if (progrssDialog != null) {
            progrssDialog.show();
            // Applied after show. With true, back closes the dialog, but the field stays set until
            // hideProgressDialog dismisses it and clears it when the reply arrives.
            progrssDialog.setCancelable(Cancelable);
        }
    }

    public void hideProgressDialog() {
        if (progrssDialog != null) {
            progrssDialog.dismiss();
            // Cleared so that the next showProgrssDialog builds a new dialog and does not reuse
            // one tied to an earlier activity.
            progrssDialog = null;
        }
    }

    /**
     * Reply type for the bind request; the callback reads only code and message.
     */
    class Bainding {
        public int code;
        public String message;
    }
}
