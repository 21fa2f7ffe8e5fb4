/*
 * Base fragment that requires its host activity to implement BackHandledInterface and keeps that
 * reference for subclasses, which report through onBackPressed whether they consumed a back press.
 * Progress-dialog calls go to the host, which must also be a BaseActivity. Check_Permisstion runs
 * the runtime-permission flow: it answers the caller's RequestPermisstion directly when the
 * permission is already held or the platform is below API 23. Otherwise it shows a rationale
 * dialog labelled by initPermissoon, or asks the system straight away.
 */
package com.ixvafen.hnwj.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.myinterface.BackHandledInterface;
import com.ixvafen.hnwj.myinterface.RequestPermisstion;
import com.ixvafen.hnwj.util.ToastUtils;

import java.util.HashMap;

/**
 * <p>
 * 具有按返回键功能的fragment基类
 * <p/>
 */
@TargetApi(Build.VERSION_CODES.M)
public abstract class BackHandledFragment extends Fragment {

    /**
     * Host activity seen through the callback interface; it is assigned in onCreate, so it is null
     * before that point.
     */
    protected BackHandledInterface mBackHandledInterface;

    /**
     * Callbacks keyed by request code; a second request that uses the same code replaces the
     * earlier callback.
     */
    private HashMap<Integer, RequestPermisstion> map = new HashMap<>();


    /**
     * 返回键按下时由宿主Activity调用
     *
     * @return 是否处理了返回事件
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast with ClassCastException when the host lacks the interface, so subclasses can
        // rely on mBackHandledInterface after creation.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    public void stopProgressDialog() {
        // The host must be a BaseActivity or this cast throws; a detached fragment, which has a
        // null activity, is skipped without effect.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.stopProgressDialog();
        }
    }


    public void startProgressDialog(String msg) {
        // Same cast as stopProgressDialog, but the activity is used without a null check, so call
        // this only while attached.
        ((BaseActivity) getActivity()).startProgressDialog(msg);
    }

    public void setTitleTxt(View mView, String title) {
        // mView must be a layout that contains R.id.tv_head_title.
        TextView title_name = (TextView) mView.findViewById(R.id.tv_head_title);
        title_name.setText(title);
    }


    /**
     * @param msg Toast 显示文字
     */
    public void toast(String msg) {
        ToastUtils.getInstance(getActivity()).makeText(msg);
    }

    /**
     * RequestOk fires synchronously when the permission is granted or the API level is below 23.
     * RequestNo fires when the user cancels the rationale dialog. When the system prompt is
     * shown, the answer reaches listener through onRequestPermissionsResult.
     */
    public void Check_Permisstion(final String permisstion, final int requestCode, final RequestPermisstion listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.RequestOk(requestCode);
            return;
        }
        // Stored only after the API-level shortcut, so calls below 23 never register a callback.
        map.put(requestCode, listener);
        String permissionName = initPermissoon(requestCode);
        int checkSelfPermission = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission = getActivity().checkSelfPermission(permisstion);
        }
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) { //权限没有通过
            // True when the user denied the permission before without choosing never ask again;
            // the reason is then explained before asking again.
            if (shouldShowRequestPermissionRationale(permisstion)) { //判断是否已经有提示过，但被用户拒绝了该权限
                //用户已经主动的拒绝授权过一次了，所以需要提示申请该权限的用途
                //这里是弹框提示
                new AlertDialog.Builder(getContext())
                        .setMessage("当前应用缺少" + permissionName + "权限，\n请点击“设置”-打开相应应用-设置权限即可")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{permisstion}, requestCode);
                            }
                        }).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.RequestNo(requestCode);
                    }
                }).create().show();
            } else {
                //第一次请求权限，或者用户已经选择了不再提示
                requestPermissions(new String[]{permisstion}, requestCode);
            }
        } else {
            listener.RequestOk(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (map.get(requestCode) != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                map.get(requestCode).RequestOk(requestCode);
            else
                map.get(requestCode).RequestNo(requestCode);
        }
    }

    /**
     * Maps request codes to the permission-group label placed in the rationale message; ranges
     * such as 10003 to 10008 share one label. A code in no case, like 10017, returns desc
     * unchanged.
     */
    public String initPermissoon(int requestCode) {
        String desc = "";
        switch (requestCode) {
            case 10001:
            case 10002:
                desc = "存储";
                break;
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
                desc = "短信";
                break;
            case 10009:
                desc = "感应器";
                break;
            case 10010:
            case 10011:
            case 10012:
            case 10013:
            case 10014:
            case 10015:
            case 10016:
                desc = "电话";
                break;
            case 10018:
            case 10019:
                desc = "位置";
                break;
            case 10023:
                desc = "相机";
                break;

        }
        return desc;
    }

}
