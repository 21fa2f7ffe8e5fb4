/*
 * Shows the personal center screen. The stored user id decides whether the logged-out panel or the
 * logged-in panel is visible. When a user is logged in, the profile is fetched from the server,
 * and the reply fills the nickname, phone and round avatar and is saved to shared preferences.
 * Edit, feedback and settings open the login screen while no user id is stored, and the matching
 * screen otherwise. A receiver registered in init and removed in onDestroyView reacts to nickname,
 * logout and avatar broadcasts.
 */
package com.ixvafen.hnwj.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseFragment;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.ui.UiFeedback;
import com.ixvafen.hnwj.ui.UiLogin;
import com.ixvafen.hnwj.ui.UiSetting;
import com.ixvafen.hnwj.ui.UiUserMsg;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.widget.Glide.CircleTransformation;
import com.ixvafen.hnwj.widget.ImageCircle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面：fragment
 */

public class FragUser extends BaseFragment implements View.OnClickListener {
    /**
     * Broadcast actions other screens send to refresh this page; each one is handled in
     * MyReceiver.
     */
    public static final String REFRESH_NICK_DATA = "REFRESH_NICK_DATA";
    public static final String USER_LOGIN_OUT = "USER_LOGIN_OUT";
    public static final String REFRESH_USER_IMG = "REFRESH_USER_IMG";

    private View view;
    private ImageCircle ivUserImg;
    private TextView tvUserPhone;
    private TextView tvUserNick;
    private LinearLayout llUserEdit, llUserCollect, llUserComment;
    private LinearLayout llUserLogin;
    private LinearLayout llUserLoginOut;
    private RelativeLayout rlUserSetting;
    private RelativeLayout rlUserFeedback;
    private RelativeLayout rlUserCustom;
    /**
     * Phone number kept in a field so the permission callback in onClick can read it after the
     * asynchronous grant.
     */
    private String number;

    private String nickNew;
    private String userImg;
    private String userName;
    private String sex;
    private String sexNew;

    private MyReceiver myReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getFraContext(), R.layout.frag_user, null);
        init();
        initData();
        return view;
    }

    private void init() {
        ivUserImg = (ImageCircle) view.findViewById(R.id.iv_user_img);
        tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        tvUserNick = (TextView) view.findViewById(R.id.tv_user_nick);
        llUserEdit = (LinearLayout) view.findViewById(R.id.ll_user_edit);
        llUserCollect = (LinearLayout) view.findViewById(R.id.ll_user_collect);
        llUserComment = (LinearLayout) view.findViewById(R.id.ll_user_comment);
        llUserLogin = (LinearLayout) view.findViewById(R.id.ll_user_login);
        llUserLoginOut = (LinearLayout) view.findViewById(R.id.ll_user_login_out);
        rlUserSetting = (RelativeLayout) view.findViewById(R.id.rl_user_setting);
        rlUserFeedback = (RelativeLayout) view.findViewById(R.id.rl_user_feedback);
        rlUserCustom = (RelativeLayout) view.findViewById(R.id.rl_user_custom);

        llUserEdit.setOnClickListener(this);
        llUserCollect.setOnClickListener(this);
        llUserComment.setOnClickListener(this);
        llUserLoginOut.setOnClickListener(this);
        rlUserSetting.setOnClickListener(this);
        rlUserFeedback.setOnClickListener(this);
        rlUserCustom.setOnClickListener(this);

        myReceiver = new MyReceiver();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_NICK_DATA);//刷新信息
        filter.addAction(USER_LOGIN_OUT);//退出登录
        filter.addAction(REFRESH_USER_IMG);//刷新头像
        // Registered on the activity each time the view is created; onDestroyView unregisters it
        // and clears the field, so the two stay paired.
        getActivity().registerReceiver(myReceiver, filter);
    }

    private void initData() {
        // An empty stored user id means nobody is logged in: the ll_user_login_out panel is shown
        // and the profile request is skipped.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getUserId(getContext()))) {
            llUserLoginOut.setVisibility(View.VISIBLE);
            llUserLogin.setVisibility(View.GONE);
        } else {
            llUserLoginOut.setVisibility(View.GONE);
            llUserLogin.setVisibility(View.VISIBLE);
            String userId = SharedPreferencesUtils.getUserId(getContext());
            Map<String, String> map = new HashMap<>();
            map.put("id", userId);
            // Request code 1004 ties the server reply back to the profile branch in
            // onResponseSuccess.
            loadeData(1004, 1, map, "https://wx.portal.example/index.php/Admin/App/zhongxin");
        }
    }

    @Override
    public void onResponseSuccess(String result, int requestCode) {
        if (Config.DEBUG) {
            Log.e(TAG + "---Result---Success---" + requestCode, result);
        }
        // Other request codes skip parsing, but stopProgressDialog below still runs for them and
        // after a JSON error.
        if (requestCode == 1004) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // Status 0 shows the server's "list" text as a toast; status 1 carries the profile
                // under the "date" key; any other status changes nothing.
                if (status == 0) {
                    String msg = jsonObject.getString("list");
                    toast(msg);
                } else if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject("date");
                    userName = data.getString("vipname");
                    sex = data.getString("gender");
                    userImg = data.getString("touxiang");
                    tvUserNick.setText(userName);
                    tvUserPhone.setText(SharedPreferencesUtils.getUserPhone(getContext()));
                    // "touxiang" holds a path that is appended to the server host. On a load
                    // failure the default avatar is shown, cropped by CircleTransformation.
                    Glide.with(getContext())
                            .load("http://wx.portal.example" + userImg)
                            .transform(new CircleTransformation(getContext()))
                            .error(R.mipmap.user_default)
                            .into(ivUserImg);
                    // Saving the profile lets REFRESH_NICK_DATA and other screens read the
                    // nickname without another request.
                    SharedPreferencesUtils.saveUserImg(getContext(), userImg);
                    SharedPreferencesUtils.saveUserName(getContext(), userName);
                    SharedPreferencesUtils.saveUserSex(getContext(), sex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_edit://编辑
                // Edit, feedback and settings all use the same rule: with no stored user id, the
                // login screen opens instead of the requested screen.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getUserId(getContext()))) {
                    startActivity(new Intent(getContext(), UiLogin.class));
                } else {
                    startActivity(new Intent(getContext(), UiUserMsg.class));
                }

                break;
            case R.id.ll_user_login_out://未登录
                startActivity(UiLogin.class);
                break;
            case R.id.rl_user_custom:
                number = "13800000000";
                // ACTION_CALL starts the call at once and needs CALL_PHONE, so it is sent only
                // from the grant callback; a denial just shows a toast.
                Check_Permisstion(Manifest.permission.CALL_PHONE, 10011, new RequestPermisstion() {
                    @Override
                    public void RequestOk(int requestCode) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }

                    @Override
                    public void RequestNo(int requestCode) {
                        toast("权限被拒绝");
                    }
                });
                break;
            case R.id.rl_user_feedback://意见反馈
                if (TextUtils.isEmpty(SharedPreferencesUtils.getUserId(getContext()))) {
                    startActivity(new Intent(getContext(), UiLogin.class));
                } else {
                    startActivity(new Intent(getContext(), UiFeedback.class));
                }
                break;
            case R.id.rl_user_setting://设置
                if (TextUtils.isEmpty(SharedPreferencesUtils.getUserId(getContext()))) {
                    startActivity(new Intent(getContext(), UiLogin.class));

                } else {
                    startActivity(new Intent(getContext(), UiSetting.class));

                }
                break;
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The nickname is read back from shared preferences, so the sender must save the new
            // name before broadcasting.
            if (action.equals(REFRESH_NICK_DATA)) {
                nickNew = SharedPreferencesUtils.getUserName(getContext());
                tvUserNick.setText(nickNew);
            } else if (action.equals(USER_LOGIN_OUT)) {
                // Only the panels are switched on logout; the nickname, phone and avatar views
                // keep their old contents.
                llUserLoginOut.setVisibility(View.VISIBLE);
                llUserLogin.setVisibility(View.GONE);
            } else if (action.equals(REFRESH_USER_IMG)) {
                // Re-runs initData, which sends the profile request again while a user id is
                // stored and reloads the avatar from the reply.
                initData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check together with clearing the field keeps a repeated onDestroyView from
        // unregistering the receiver twice.
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }
}
