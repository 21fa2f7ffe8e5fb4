/*
 * Generic RecyclerView adapter base that owns the item list and attaches optional click and
 * long-click listeners to each bound row. It leaves view creation and binding to subclasses
 * through createViewMyHolder and showViewHolder. It also acts as the network callback: loadeData
 * adds version and device fields, sends a GET or POST through OkGo, and routes the reply to
 * onResponseSuccess or onResponseError by task id. POST replies with certain codes go to
 * reGetToken, which fetches and stores a new token and may resend the request. One progress dialog
 * is created lazily by startProgressDialog and released by stopProgressDialog, which both response
 * handlers call.
 */
package com.ixvafen.hnwj.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.ixvafen.hnwj.myinterface.Net_Xutils_Interface;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.MD5;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;
import com.ixvafen.hnwj.util.StringUtil;
import com.ixvafen.hnwj.util.ToastUtils;
import com.ixvafen.hnwj.widget.CentreProgressDialog;
import com.ixvafen.hnwj.widget.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the item type passed back to the click listeners; mDatas holds one T per adapter position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> implements Net_Xutils_Interface {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty, so a null list passed to the constructor still leaves a usable adapter with no
     * rows.
     */
    protected List<T> mDatas = new LinkedList<>();

    /**
     * Value returned from onLongClick; true, the default, consumes the long press so the row's
     * click listener doesn't also fire.
     */
    private boolean longClickReturn = true;
    /**
     * Simple name of the concrete subclass, used both as the log tag and as the tag on every OkGo
     * request sent here.
     */
    public final String TAG = getClass().getSimpleName();
    public OnItemClickListener<T> mOnItemClickListener;
    public OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A non-null list is kept by reference, not copied, so later changes the caller makes to
        // it appear after the next notify.
        if (null != datas) {
            this.mDatas = datas;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    //添加
    public void addItemLast(List<T> datas) {
        // None of these mutators notify the adapter; callers must call notifyDataSetChanged or a
        // finer notify method afterwards.
        mDatas.addAll(datas);
    }

    //替换全部数据
    public void addItemTop(List<T> datas) {
        // Swaps the reference, so the adapter then shares the caller's list instead of the
        // previous one.
        mDatas = datas;
    }

    //删除指定
    public void remove(int position) {
        // Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        mDatas.remove(position);
    }

    //删除所有
    public void removeAll() {
        mDatas.clear();
    }

    public List<T> getDatas() {
        // Returns the live list, so edits through it change what the adapter shows after a notify.
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }


    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        // Listeners are reattached on every bind; each handler reads the holder's current adapter
        // position when the user taps, so rows moved by notifyItemRemoved and the like report their
        // item without a rebind. Subclass binding runs last, through showViewHolder.
        if (null != mOnItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), mDatas.get(holder.getAdapterPosition()));
                }
            });
        }
        if (null != mOnItemLongClickListener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition(), mDatas.get(holder.getAdapterPosition()));
                    return longClickReturn;
                }
            });
        }
        showViewHolder(holder, position);
    }

    /**
     * Subclasses fill the row's views for mDatas.get(position); click wiring is already in place
     * when this runs.
     */
    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position);

    public void setLongClickReturn(boolean ClickReturn) {
        this.longClickReturn = ClickReturn;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewMyHolder(parent, viewType);
    }

    /**
     * Called from onCreateViewHolder; viewType is always 0 unless a subclass overrides
     * getItemViewType.
     */
    protected abstract BaseRecyclerViewHolder createViewMyHolder(ViewGroup parent, int viewType);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T t);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T t);
    }

    @Override
    public void onResponseSuccess(String result, int taskId) {
        // The base behaviour only logs the body in debug builds and closes the progress dialog; an
        // override that skips super leaves the dialog open.
        if (Config.DEBUG) {
            Log.e(TAG + "---Result---Success---" + taskId, result);
        }
        stopProgressDialog();
    }

    public void showCustomDialog(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener myPositiveListener) {
        // Only the negative button is wired here, and it just dismisses; the positive button runs
        // the caller's listener.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        //设置标题
        builder.setTitle(title);
        //设置内容
        builder.setMessage(message);
        //设置正反面按钮
        builder.setPositiveButton(positiveText, myPositiveListener);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //创建自定义dialog
        CustomDialog customDialog = builder.create();
        //显示自定义dialog
        customDialog.show();
    }

    @Override
    public void onResponseError(int taskId, String errorMessage) {
        // The toast appears only when the device reports no network at the time of the error;
        // failures while online are only logged, and only in debug builds.
        stopProgressDialog();
        if (!AppUtils.isNetworkConnected(mContext)) {
            ToastUtils.getInstance(mContext).makeText("网络连接不可用");
        }
        if (Config.DEBUG) {
            Log.e(TAG + "errorTaskId", "onError---------" + taskId);
        }
    }

    //-----------OkGo请求网络-----------
    public void loadeData(final int TaskId, int requestType, final Map<String, String> params, final String url) {
        // The offline check comes first, so no parameters are added and nothing is sent; the error
        // handler still closes any progress dialog.
        if (!AppUtils.isNetworkConnected(mContext)) {
            onResponseError(TaskId, "网络连接不可用");
            return;
        }
        // params is the caller's map and is changed in place: version is always added, machine
        // only when a device id is stored, as the MD5 digest of its bytes.
        params.put("version", AppUtils.getAppVersionName(mContext));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(mContext))) {
            params.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(mContext).getBytes()));
        }
        // Headers start empty; reGetToken adds timestamp, apitoken and token to this same object
        // before it resends.
        final HttpHeaders headers = new HttpHeaders();
        // requestType 0 sends a GET with params in the query string and 1 sends a POST with params
        // in the body; any other value sends nothing and calls no callback.
        if (requestType == 0) {
            if (Config.DEBUG) {
                Log.e(TAG, getUrl(url, params));
            }
            // In debug builds the URL from StringUtil.getUrl gets a trailing '&' when it already
            // contains '?', else a trailing '?'; for example 'a?x=1' becomes 'a?x=1&'. Release
            // builds use it unchanged. The debug log above uses this class's own getUrl instead.
            OkGo.get(Config.DEBUG ? StringUtil.getUrl(url, params).indexOf("?") > -1 ? StringUtil.getUrl(url, params) + "&" + "" : StringUtil.getUrl(url, params) + "?" + "" : StringUtil.getUrl(url, params)).headers(headers).tag(TAG).execute(new StringCallback() {
                @Override
                public void onSuccess(String result,Call call,Response response) {
                    try {
                        // Parsing only checks that the body is JSON; GET replies are passed on
                        // without reading code, so they never start a token refresh. A body that
                        // doesn't parse goes to onResponseError.
                        new JSONObject(result);
                        onResponseSuccess(result, TaskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResponseError(TaskId, result);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call,response,e);
                    String errorText = "";
                    try {
                        // If response is null, the call on it throws and the catch leaves
                        // errorText empty, but onResponseError still runs.
                        errorText = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n"+ "Text:" + response.body().string();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    onResponseError(TaskId, errorText);
                }
            });
        } else if (requestType == 1) {
            if (Config.DEBUG) {
                Log.e(TAG, url);
            }
            OkGo.post(Config.DEBUG ? url.indexOf("?") > -1 ? url + "&" + "" : url + "?" + "" : url).tag(TAG).params(params).headers(headers).execute(new StringCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    try {
                        // The code field decides the outcome. 1032 hands the request to reGetToken
                        // for a resend and skips onResponseSuccess here. 1033 refreshes the stored
                        // token and delivers this reply at once. Any other code is delivered as
                        // is, and a reply without an integer code throws JSONException and goes to
                        // onResponseError.
                        int code = new JSONObject(result).getInt("code");
                        if (code == 1032) {
                            reGetToken(headers, url, params, null, TaskId, false);
                        } else if (code == 1033) {
                            reGetToken(headers, url, params, null, TaskId, true);
                            onResponseSuccess(result, TaskId);
                        } else {

                            onResponseSuccess(result, TaskId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResponseError(TaskId, result);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call,response,e);
                    String errorText ="";
                    try {
                        errorText = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n"+ "Text:" + response.body().string();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    onResponseError(TaskId, errorText);
                }
            });
        }
    }
    //带 HttpParams 参数请求
    public void loadeData(final int TaskId, int requestType, final Map<String, String> params, final String url,HttpParams mHttpParams) {
        // Same flow as the four-argument version. mHttpParams is added on top of params: to the
        // GET after the query string is built, and to the POST body alongside params.
        if (!AppUtils.isNetworkConnected(mContext)) {
            onResponseError(TaskId, "网络连接不可用");
            return;
        }
        params.put("version", AppUtils.getAppVersionName(mContext));
        if (!StringUtil.isBlank(SharedPreferencesUtils.getDeviceId(mContext))) {
            params.put("machine", MD5.getMessageDigest(SharedPreferencesUtils.getDeviceId(mContext).getBytes()));
        }
        final HttpHeaders headers = new HttpHeaders();
        if (requestType == 0) {
            if (Config.DEBUG) {
                Log.e(TAG, getUrl(url, params));
            }
            OkGo.get(Config.DEBUG ? StringUtil.getUrl(url, params).indexOf("?") > -1 ? StringUtil.getUrl(url, params) + "&" + "" : StringUtil.getUrl(url, params) + "?" + "" : StringUtil.getUrl(url, params)).params(mHttpParams).headers(headers).tag(TAG).execute(new StringCallback() {
                @Override
                public void onSuccess(String result,Call call,Response response) {
                    try {
                        new JSONObject(result);
                        onResponseSuccess(result, TaskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResponseError(TaskId, result);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call,response,e);
                    String errorText = "";
                    try {
                        errorText = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n"+ "Text:" + response.body().string();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    onResponseError(TaskId, errorText);
                }
            });
        } else if (requestType == 1) {
            if (Config.DEBUG) {
                Log.e(TAG, url);
            }
            OkGo.post(Config.DEBUG ? url.indexOf("?") > -1 ? url + "&" + "" : url + "?" + "" : url).tag(TAG).params(params).params(mHttpParams).headers(headers).execute(new StringCallback() {
                @Override
                public void onSuccess(String result,Call call,Response response) {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code ==  1032) {
                            reGetToken(headers, url, params, mHttpParams, TaskId, false);
                        }else if (code == 1033) {
                            reGetToken(headers, url, params, mHttpParams, TaskId, true);
                            onResponseSuccess(result, TaskId);
                        } else {
                            onResponseSuccess(result, TaskId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResponseError(TaskId, result);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call,response,e);
                    String errorText ="";
                    try {
                        errorText = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n"+ "Text:" + response.body().string();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    onResponseError(TaskId, errorText);
                }
            });
        }
    }

    // 重新获取token；reSave为true时只保存新token，否则用新token重发原请求
    private void reGetToken(final HttpHeaders headers, final String url, final Map<String, String> params, final HttpParams mHttpParams, final int TaskId,final boolean reSave) {
        Map<String,String> tokenParams = new HashMap<>();
        String tokenUrl = "https://api.example"+"/index.php/Admin/App/Store/Passport/getToken.html";
        // Reuses the caller's headers object, so the token fields set below are sent on that
        // object.
        OkGo.get(Config.DEBUG ? StringUtil.getUrl(tokenUrl, tokenParams).indexOf("?") > -1 ? StringUtil.getUrl(tokenUrl, tokenParams) + "&" + "" : StringUtil.getUrl(tokenUrl, tokenParams) + "?" + "" : StringUtil.getUrl(tokenUrl, tokenParams)).headers(headers).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(String result,Call call,Response response) {
                // checkCode returns true only for 1000, 1032 or 1033. Other codes may clear the
                // login or show the server's msg, and the refresh stops there; unless reSave is set,
                // the waiting request then gets onResponseError.
                if (checkCode(result)) {
                    try {
                        JSONObject json = new JSONObject(result).getJSONObject("retval");
                        String token = json.getString("token");
                        SharedPreferencesUtils.saveUserToken(mContext,token);
                        // With reSave set, the new token is only stored, because the caller
                        // already delivered its own reply.
                        if(reSave) return;
                        // apitoken carries the value StringUtil.EncriptData derives from the raw
                        // token and the timestamp header, set here to the current time in seconds,
                        // while token carries the raw value.
                        headers.put("timestamp", System.currentTimeMillis() / 1000 + "");
                        String apitoken = StringUtil.EncriptData(mContext, token, headers.get("timestamp"));
                        headers.put("apitoken", apitoken);
                        headers.put("token", token);
                        // The retry is a POST of the original url, params and mHttpParams, as the
                        // request it repeats. Its reply goes straight to onResponseSuccess under
                        // the original TaskId, without JSON or code checks.
                        OkGo.post(Config.DEBUG ? url.indexOf("?") > -1 ? url + "&" + "" : url + "?" + "" : url).tag(TAG).params(params).params(mHttpParams).headers(headers).execute(new StringCallback() {
                            @Override
                            public void onSuccess(String result,Call call,Response response) {
                                onResponseSuccess(result, TaskId);
                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call,response,e);
                                String errorText = "";
                                try {
                                    errorText = "url:" + url + "\n" + "errorMessage:" + e.getMessage() + "\n" + "errorCode:" + response.code() + "\n"+ "Text:" + response.body().string();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                onResponseError(TaskId, errorText);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!reSave) {
                    onResponseError(TaskId, result);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response,e);
                if (!reSave)
                    onResponseError(TaskId, "url:" + tokenUrl + "\n" + "errorMessage:" + e.getMessage());
            }
        });
    }

    /**
     * Builds the query string for logging: it makes sure a '?' is present, appends key=value& with
     * values URL-encoded as UTF-8, then drops the last character. For example, 'a/b' with {x: '1
     * 2'} gives 'a/b?x=1+2&' and then 'a/b?x=1+2'. With no params, 'a/b?' is cut back to 'a/b'.
     */
    private String getUrl(String url, Map<String, String> params) {
        if (!url.endsWith("?")) {
            url = url + "?";
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            try {
                url = url + key + "=" + URLEncoder.encode(value, "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Returns true only for 1000, 1032 and 1033. Codes 1012, 1022, 1101 and 1104 clear the stored
     * login through reLoginByHand, and 1099, 1100, 1106, 1502 and 1503 toast the server's msg.
     * These codes, all other codes and unparsable input return false.
     */
    public boolean checkCode(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (code == 1012) {
                reLoginByHand();
            } else if (code == 1022) {
                reLoginByHand();
            } else if (code == 1032) {
                return true;
            } else if (code == 1033) {
                return true;
            } else if (code == 1000) {
                Log.e("checkCode", code + "");
                return true;
            } else if (code == 1104) {
                reLoginByHand();
            } else if (code == 1101) {
                reLoginByHand();
            } else if (code == 1100) {
                ToastUtils.getInstance(mContext).makeText(json.getString("msg"));
            } else if (code == 1502) {
                ToastUtils.getInstance(mContext).makeText(json.getString("msg"));
            } else if (code == 1503) {
                ToastUtils.getInstance(mContext).makeText(json.getString("msg"));
            }else if (code == 1099) {
                ToastUtils.getInstance(mContext).makeText(json.getString("msg"));
            }else if (code == 1106) {
                ToastUtils.getInstance(mContext).makeText(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the stored user id and token and blanks the saved cookie; nothing is sent to the
     * server or shown to the user.
     */
    public void reLoginByHand() {
        SharedPreferencesUtils.clearUserIdAndToken(mContext);
        SharedPreferencesUtils.saveUserCookie(mContext, "");
    }
    //------------------------请求网络结束-----------
    private CentreProgressDialog progressDialogs;

    /**
     * The message is applied only when the dialog is created, so calls made while one exists keep
     * the first message until stopProgressDialog resets it.
     */
    public void startProgressDialog(String msg) {
        if (progressDialogs == null) {
            progressDialogs = CentreProgressDialog.createDialog(mContext);

            Display d = ((WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = progressDialogs.getWindow().getAttributes();  //获取对话框当前的参数值

            // Integer arithmetic: on a display 1080 pixels wide, 1080 * 2 / 3 gives 720.
            p.width = d.getWidth() * 2 / 3; //宽度设置为屏幕的2/3
            progressDialogs.getWindow().setAttributes(p);     //设置生效
            if (!StringUtil.isBlank(msg)) {
                progressDialogs.setMessage(msg);
            }
        }
        if (progressDialogs != null && !progressDialogs.isShowing()) {
            progressDialogs.show();
        }
    }

    public void stopProgressDialog() {
        // Dismisses the dialog and drops the reference, so the next start builds a fresh one; with
        // no dialog present the call does nothing.
        if (progressDialogs != null) {
            progressDialogs.dismiss();
            progressDialogs = null;
        }
    }
}
