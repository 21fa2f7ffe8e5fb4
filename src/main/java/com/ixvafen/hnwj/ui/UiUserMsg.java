/*
 * Shows the signed-in user's avatar, nickname, phone and gender from SharedPreferencesUtils and
 * lets the user change the avatar, nickname and gender. An avatar tap passes a storage permission
 * check to the photo picker; onActivityResult downsamples the chosen image, saves it and uploads
 * it with request code 1007. Gender goes through a popup and updateSex with code 1006, and
 * onResponseSuccess routes both replies by code, applying accepted values on screen. Nickname
 * edits happen in UiUpdateNick, and this screen picks up the new name when the REFRESH_NICK_DATA
 * broadcast arrives.
 */
package com.ixvafen.hnwj.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.model.StringModel;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.widget.ImageCircle;
import com.ixvafen.hnwj.widget.SelectPopWin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class UiUserMsg extends BaseActivity implements View.OnClickListener {
    /**
     * Action that MyReceiver listens for. On receipt the nickname is reread from
     * SharedPreferencesUtils rather than taken from the intent, so the sender must store the name
     * first.
     */
    public static final String REFRESH_NICK_DATA = "REFRESH_NICK_DATA";
    private RelativeLayout rlUserImg;
    private RelativeLayout rlUserNick;
    private RelativeLayout rlUserSex;
    private TextView tvUserNick, tvUserPhone, tvUserSex;
    private ImageCircle ivUserImg;
    private int selectImgRequestCode = 1001;
    /**
     * Decoded avatar kept from onActivityResult until the 1007 success reply, which is when it is
     * shown in ivUserImg.
     */
    private Bitmap bitmap;
    private File file;
    /**
     * sexNew holds the gender name chosen in the popup until the 1006 reply confirms it; nickNew
     * holds the last nickname read after a broadcast.
     */
    private String nickNew, sexNew;
    private MyReceiver myReceiver;
    private LinearLayout ll_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_user_msg);
        // 设置布局内容
        init();
        initData();
    }

    private void init() {
        setBtnBackEnable();
        rlUserImg = (RelativeLayout) findViewById(R.id.rl_user_img);
        rlUserNick = (RelativeLayout) findViewById(R.id.rl_user_nick);
        rlUserSex = (RelativeLayout) findViewById(R.id.rl_user_sex);
        tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        tvUserSex = (TextView) findViewById(R.id.tv_user_sex);
        ivUserImg = (ImageCircle) findViewById(R.id.iv_user_img);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        setTitleTxt("个人资料");
        rlUserImg.setOnClickListener(this);
        rlUserNick.setOnClickListener(this);
        rlUserSex.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so nickname refreshes are received for
        // the whole life of the activity, including while another screen is on top.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_NICK_DATA);
        registerReceiver(myReceiver, intentFilter);
    }

    private void initData() {
        // The stored avatar value is appended to a fixed host prefix; if loading fails the default
        // user image is shown instead.
        Glide.with(getContext())
                .load("http://wx.shop.example" + SharedPreferencesUtils.getUserImg(UiUserMsg.this)).error(R
                .mipmap.user_default)
                .into(ivUserImg);
        tvUserNick.setText(SharedPreferencesUtils.getUserName(UiUserMsg.this));
        tvUserPhone.setText(SharedPreferencesUtils.getUserPhone(UiUserMsg.this));
        tvUserSex.setText(SharedPreferencesUtils.getUserSex(UiUserMsg.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker starts only once READ_EXTERNAL_STORAGE is granted, and denial just shows
            // a toast. It allows one photo, offers the camera and skips preview, and its result
            // returns to onActivityResult under selectImgRequestCode.
            case R.id.rl_user_img:
                if (Config.DEBUG) {
                    Log.e(TAG, "点击了用户头像");
                }
                //判断权限
                Check_Permisstion(Manifest.permission.READ_EXTERNAL_STORAGE, 10002, new RequestPermisstion() {
                    @Override
                    public void RequestOk(int requestCode) {
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setPreviewEnabled(false)
                                .start(UiUserMsg.this, selectImgRequestCode);
                    }

                    @Override
                    public void RequestNo(int requestCode) {
                        toast("权限被拒绝");
                    }
                });

                break;
            case R.id.rl_user_nick:
                // The nickname currently shown is passed to UiUpdateNick under the key nick; the
                // edited value comes back through the REFRESH_NICK_DATA broadcast.
                String nick = tvUserNick.getText().toString();
                Map<String, String> extras = new HashMap<>();
                extras.put("nick", nick);
                startActivity(UiUpdateNick.class,extras);
                break;
            case R.id.rl_user_sex:
                selectSex();
                break;
        }
    }

    private void selectSex() {
        List<Object> strings = new ArrayList<>();
        StringModel strModel1 = new StringModel("0", "男");
        StringModel strModel2 = new StringModel("1", "女");
        strings.add(strModel1);
        strings.add(strModel2);
        SelectPopWin selectPopWin = new SelectPopWin(getContext(), strings, ll_root, false, "选择性别", 0,
                new SelectPopWin.onSelectInterface() {
                    @Override
                    public void select(Map<String, Object> map) {
                        // Every entry in the selection map sends its own updateSex request
                        // carrying the entry's display name rather than its id, so the server
                        // receives the name text; sexNew ends as the last name sent, and that is
                        // what the 1006 reply applies.
                        for (String str : map.keySet()) {
                            sexNew = ((StringModel) map.get(str)).getName();
                            updateSex(sexNew);
                        }
                    }
                });
        selectPopWin.setCheck_Icon(true);
        selectPopWin.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two-pass decode: with inJustDecodeBounds set, the first decodeFile call only fills
        // outWidth and outHeight without allocating pixels; the second pass after the flag is
        // cleared decodes the real bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only a successful result for selectImgRequestCode is handled; a cancelled pick or
        // another code leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == selectImgRequestCode) {
            Log.e("UiUserMsg", "");
            List<String> photos = data.getStringArrayListExtra(PhotoPicker
                    .KEY_SELECTED_PHOTOS);
            BitmapFactory.decodeFile(photos.get(0), options);
            // Integer division gives the sample factor, e.g. width 1920 gives 4 (about 480 wide)
            // and 1000 gives 2 (about 500 wide); widths up to 480 are decoded at full size. The
            // decoder may round the factor down to a power of two.
            if (options.outWidth > 480) {
                options.inSampleSize = options.outWidth / 480;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(photos.get
                            (0),
                    options);
            //保存图片
            AppUtils.saveBitmap2file(bitmap, "images_user.png");
            // The bitmap is saved under the name images_user.png and read back from
            // Config.dircache plus images/images_user.png for upload, so that name and this path
            // must stay in step.
            file = new File(com.ixvafen.hnwj.base.Config.dircache + "images/images_user.png");
            updateImg(file);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init; the null check and reset keep
        // unregisterReceiver from running without a registered receiver.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(REFRESH_NICK_DATA)) {
                nickNew = SharedPreferencesUtils.getUserName(UiUserMsg.this);
                tvUserNick.setText(nickNew);
                Log.e("intent", "nick---receive---usermsg-------" + nickNew);
            }
        }
    }

    private void updateSex(String gender) {
        // The progress dialog opened here is closed at the end of onResponseSuccess once the 1006
        // reply arrives.
        startProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("id", SharedPreferencesUtils.getUserId(this));
        map.put("gender", gender);
        loadeData(1006, 1, map, "https://wx.shop.example/index.php/Admin/App/change_xingbie");
    }

    private void updateImg(File file) {
        startProgressDialog("");
        // Values are Object so the File can travel beside the id, which is why loadeData_obj is
        // used; the reply is routed by code 1007.
        Map<String, Object> map = new HashMap<>();
        map.put("id", SharedPreferencesUtils.getUserId(this));
        map.put("touxiang", file);
        loadeData_obj(1007, 1, map, "https://wx.shop.example/index.php/Admin/App/touxiang");
    }

    @Override
    public void onResponseSuccess(String result, int requestCode) {
        if (Config.DEBUG) {
            Log.e(TAG + "---Result---Success---" + requestCode, result);
        }
        // Both replies share one shape: status 0 means rejected and the list field is shown as the
        // message, status 1 means accepted; any other status or a JSON parse error leaves the
        // screen as it was.
        switch (requestCode) {
            case 1006:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        String info = jsonObject.getString("list");
                        toast(info);
                    } else if (status == 1) {
                        toast("修改成功");
                        // The name sent in updateSex is shown and stored, so initData shows the
                        // server-accepted value next time.
                        tvUserSex.setText(sexNew);
                        SharedPreferencesUtils.saveUserSex(this, sexNew);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1007:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        String info = jsonObject.getString("list");
                        toast(info);
                    } else if (status == 1) {
                        toast("修改成功");
                        // The locally decoded bitmap is shown only after the server accepts the
                        // upload, and REFRESH_USER_IMG is broadcast so other screens can reload
                        // the avatar.
                        ivUserImg.setImageBitmap(bitmap);
                        sendBroadcast(new Intent("REFRESH_USER_IMG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs for every request code, after either branch or a parse error, closing the dialog
        // opened by updateSex or updateImg.
        stopProgressDialog();
    }
}
