/*
 * Provides a full-width popup in two forms. The first is a payment chooser built from
 * pay_popwindow with three CheckItem options that reports the chosen type through ClickPay. The
 * second is a list picker built from select_layout whose rows are StringModel items, with chosen
 * items kept in mySelect by id and handed to onSelectInterface on confirm. While open, the popup
 * dims either hideView by animation or, when there is no hideView, the host Activity window;
 * dismiss undoes the dim and clears both selection maps. Setters that refresh the adapter only
 * work on popups made by a list constructor, since only initView creates it.
 */
package com.ixvafen.hnwj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.model.StringModel;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.DensityUtil;
import com.ixvafen.hnwj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPopWin extends PopupWindow implements View.OnClickListener {

    private TextView ok;
    private TextView select_pop_title;
    private ImageView ok_icon;
    private TextView cancle;
    private Animation hideanimation;
    private Animation showanimation;
    private View view;
    /**
     * True makes rows selectable with check marks. False turns a tap into a plain mItemClick
     * callback followed by dismiss.
     */
    private boolean isCheck = true;
    /**
     * Row position mapped to a checked flag; it drives which rows show check_ok. Kept in step with
     * mySelect, which holds the same choices keyed by StringModel id.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private ListView listview;
    private View hideView;
    private onSelectInterface click;
    onItemClickInterface mItemClick;
    private Context con;
    /**
     * Content height from the first showAtLocation, kept for later shows. It stays -1 until then.
     */
    int viewHeight = -1;
    int[] icons;
    /**
     * Non-null only for the payment popup. showAtLocation reads it to skip window dimming and the
     * height cap.
     */
    private ClickPay clickPay;
    private boolean checkMore;
    private List<Object> mList = new ArrayList<Object>();
    /**
     * False by default, which hides the check icon on every row whatever isCheck says.
     */
    private boolean check_icon;
    private Map<String, Object> mySelect = new HashMap<String, Object>();
    private SelectAdapter adapter;
    //支付类型 0 余额1 微信 2支付宝
    private int paytype;
    RelativeLayout select_pop_titlelayout;
    /**
     * 0 means no icon beside the confirm button.
     */
    int titleIcon = 0;
    String title;


    public interface onSelectInterface {
        void select(Map<String, Object> s);
    }

    public void setOnSelectLister(onSelectInterface listener) {
        click = listener;
    }

    public interface ClickPay {
        void onClickPay(int paytype);
    }

    public void setCheck_Icon(boolean check_icon) {
        this.check_icon = check_icon;
        adapter.notifyDataSetChanged();
    }

    public interface onItemClickInterface {
        void onItemClick(int index);
    }

    public SelectPopWin(Context context) {
        super(context);
    }

    public SelectPopWin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPopWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Payment form. price is shown with 元 appended, and a blank yPrice hides the discount line.
     * clickPay is called without a null check, so it must be given.
     */
    public SelectPopWin(Context con, String price, String yPrice, View hideView, ClickPay clickPay) {
        super(con);
        setAnimationStyle(R.style.popupAnimation);
        this.con = con;
        if (hideView != null) {
            this.hideView = hideView;
        }
        this.clickPay = clickPay;
        initAnimation();
        // 3 matches none of the three options, so paying before picking one reports 3 to
        // onClickPay.
        paytype = 3;
        view = View.inflate(this.con, R.layout.pay_popwindow, null);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        CheckItem ci_aplipay = (CheckItem) view.findViewById(R.id.ci_aplipay);
        CheckItem ci_wechat = (CheckItem) view.findViewById(R.id.ci_wechat);
        CheckItem ci_remain_money = (CheckItem) view.findViewById(R.id.ci_remain_money);
        tv_price.setText(price + "元");
        if (StringUtil.isBlank(yPrice)) {
            tv_discount_price.setVisibility(View.GONE);
        } else {
            tv_discount_price.setText("（已优惠" + yPrice + "元）");
        }

        ci_aplipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option sets paytype and checks only itself, unchecking the other two, so
                // exactly one stays checked after any tap.
                paytype = 2;
                ci_aplipay.set_ischeck();
                ci_remain_money.set_uncheck();
                ci_wechat.set_uncheck();
            }
        });
        ci_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paytype = 1;
                ci_wechat.set_ischeck();
                ci_remain_money.set_uncheck();
                ci_aplipay.set_uncheck();
            }
        });
        ci_remain_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paytype = 0;
                ci_remain_money.set_ischeck();
                ci_aplipay.set_uncheck();
                ci_wechat.set_uncheck();
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the popup is already closed when onClickPay
                // runs.
                dismiss();
                clickPay.onClickPay(paytype);
            }
        });
        setContentView(view);
        setShape();
    }

    /**
     * List form. It copies the caller's list, so later changes to that list are not seen. The
     * height helper runs after initView because it works on the listview that initView creates,
     * and setContentView then uses the view initView inflated.
     */
    public SelectPopWin(Context con, List<Object> mList, View hideView, Boolean checkMore, onSelectInterface click) {
        super(con);
        setAnimationStyle(R.style.popupAnimation);
        this.con = con;
        this.click = click;
        this.mList.clear();
        this.mList.addAll(mList);
        this.checkMore = checkMore;
        initAnimation();
        if (hideView != null) {
            this.hideView = hideView;
        }
        initView(con);
        AppUtils.setListViewHeightBasedOnChildren(listview);
        setContentView(view);
        setShape();
    }

    /**
     * Same as above but sets title and titleIcon before initView, which reads them only when
     * checkMore is false.
     */
    public SelectPopWin(Context con, List<Object> mList, View hideView, Boolean checkMore, String title, int icon, onSelectInterface click) {
        super(con);
        setAnimationStyle(R.style.popupAnimation);
        this.con = con;
        this.click = click;
        this.mList.clear();
        this.mList.addAll(mList);
        this.checkMore = checkMore;
        this.title = title;
        this.titleIcon = icon;
        initAnimation();
        if (hideView != null) {
            this.hideView = hideView;
        }
        initView(con);
        AppUtils.setListViewHeightBasedOnChildren(listview);
        setContentView(view);
        setShape();
    }

    /**
     * Focus plus a non-null background lets outside touches dismiss the popup. Width spans the
     * parent and height wraps content, and showAtLocation may later cap it.
     */
    void setShape() {
        // 为了能够点击外面的时候使得popupwindow消失
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void initView(final Context con) {

        view = LayoutInflater.from(con).inflate(R.layout.select_layout, null);
        ok = (TextView) view.findViewById(R.id.select_pop_ok);
        ok_icon = (ImageView) view.findViewById(R.id.select_pop_ok_icon);
        cancle = (TextView) view.findViewById(R.id.select_pop_cancle);
        listview = (ListView) view.findViewById(R.id.select_list);
        select_pop_title = (TextView) view.findViewById(R.id.select_pop_title);
        select_pop_titlelayout = (RelativeLayout) view.findViewById(R.id.select_pop_titlelayout);
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        adapter = new SelectAdapter();
        listview.setAdapter(adapter);
        // In single-choice mode the icon shows beside the confirm button and title becomes its
        // text after a leading space. In multi-choice mode both are ignored.
        if (!checkMore) {
            if (titleIcon != 0) {
                ok_icon.setVisibility(View.VISIBLE);
                ok_icon.setBackgroundResource(titleIcon);
            }
            if (title != null) {
                ok.setText(" " + title);
            }
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The tapped item is added to mySelect before the toggle test and removed again if
                // its row was already checked. For example, in multi-choice mode tapping row 2
                // twice first gives map {2: true} with its id selected, then {2: false} with the
                // id removed. In single-choice mode both maps are cleared first, so every tap
                // selects.
                if (isCheck) {
                    if (!checkMore) {
                        map.clear();
                        mySelect.clear();
                    }
                    mySelect.put(((StringModel) mList.get(position)).getId(), mList.get(position));
                    if (Config.DEBUG) {
                        System.out.println(mySelect.keySet());
                    }
                    if (map.containsKey(position) && map.get(position)) {
                        map.put(position, false);
                        mySelect.remove(((StringModel) mList.get(position)).getId());

                    } else {
                        map.put(position, true);
                    }
                    adapter.notifyDataSetChanged();
                    //不是多选时，单击自动执行确定
                    if (!checkMore) {
                        // performClick goes through onClick, which hands mySelect to click and
                        // then dismisses.
                        ok.performClick();
                    }

                } else {
                    // With isCheck false no selection is kept. The row index goes to mItemClick if
                    // one is set, and the popup closes either way.
                    if (mItemClick != null)
                        mItemClick.onItemClick(position);
                    dismiss();
                }

            }
        });
    }

    void initAnimation() {

        // The show animation fades hideView from full to 40% opacity and the hide animation fades
        // it back. fillAfter keeps each end state after the 300 ms run, so the dim lasts while the
        // popup is open.
        showanimation = new AlphaAnimation(1, 0.4f);
        showanimation.setDuration(300);
        showanimation.setFillAfter(true);
        hideanimation = new AlphaAnimation(0.4f, 1);
        hideanimation.setDuration(300);
        hideanimation.setFillAfter(true);
    }

    /**
     * Without hideView the context must be an Activity, because its window alpha is reset to 1.
     * This also runs for the payment popup, which never dimmed it. Clearing both maps means each
     * opening starts with nothing selected.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (hideView != null) {
            hideView.startAnimation(hideanimation);
        } else {
            WindowManager.LayoutParams lp = ((Activity) con).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) con).getWindow().setAttributes(lp);
        }
        mySelect.clear();
        map.clear();
    }


    /**
     * Only this show path dims the Activity window when there is no hideView, and only this path
     * caps the height.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (hideView != null) {
            hideView.startAnimation(showanimation);
        } else {
            if (clickPay == null) {
                WindowManager.LayoutParams lp = ((Activity) con).getWindow().getAttributes();
                lp.alpha = 0.4f;
                ((Activity) con).getWindow().setAttributes(lp);
            }
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the full content height. Only
        // the first such value is stored in viewHeight.
        view.measure(0, 0);
        if (viewHeight == -1) {
            viewHeight = view.getMeasuredHeight();
        }
        // If getDeviceHeight returns 1920 the limit is 960, so a list popup first measured at 1200
        // has its root set to 960.
        int height = DensityUtil.getDeviceHeight(con) / 2;
        System.out.println(view.getMeasuredHeight() + "****" + height);
        //非支付弹窗且高度超过屏幕一半时，限制pop高度
        if (clickPay == null && viewHeight > height) {
            // The root is capped at half height and the list is switched to wrap content so it
            // fits inside the capped root.
            ViewGroup.LayoutParams vl = view.getLayoutParams();
            vl.height = height;
            view.setLayoutParams(vl);
            ViewGroup.LayoutParams vl2 = listview.getLayoutParams();
            vl2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listview.setLayoutParams(vl2);
        }
    }

    /**
     * Unlike showAtLocation, the drop-down overloads never dim the Activity window or cap the
     * height. With no hideView, nothing is dimmed.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (hideView != null)
            hideView.startAnimation(showanimation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (hideView != null)
            hideView.startAnimation(showanimation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (hideView != null)
            hideView.startAnimation(showanimation);
    }

    /**
     * Only changes how later taps behave. The title and icon placement decided in initView are not
     * redone.
     */
    public void isCheckMore(Boolean checkMore) {
        this.checkMore = checkMore;
        adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        select_pop_title.setText(title);
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
        adapter.notifyDataSetChanged();
    }

    public void isCheck(boolean isCheck) {
        this.isCheck = isCheck;
        adapter.notifyDataSetChanged();
    }

    public void setNoTitle() {
        select_pop_titlelayout.setVisibility(View.GONE);
    }


    public void setItemClickLister(onItemClickInterface listener) {
        mItemClick = listener;
    }

    /**
     * Binds mList entries as rows; every entry must be a StringModel, because each row casts to
     * it.
     */
    private class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getItem(int position) {
            // Returns a newly inflated row view rather than the StringModel, so code that needs
            // the model must read mList.
            return getView(position, null, null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Hodler hodler;
            if (convertView == null) {
                hodler = new Hodler();
                convertView = LayoutInflater.from(con).inflate(R.layout.selectaddress_item, null);
                hodler.name = (TextView) convertView.findViewById(R.id.name);
                hodler.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
                // Padding 20 is in pixels and text size 18 is in sp. Both are applied only when a
                // row is inflated, since recycled rows keep them.
                hodler.name.setPadding(20, 20, 20, 20);
                hodler.name.setTextSize(18);
                convertView.setTag(hodler);
            } else {
                hodler = (Hodler) convertView.getTag();
            }
            StringModel sm = (StringModel) mList.get(position);
            hodler.name.setText(sm.getName());
            if (isCheck) {
                // Each bind first resets the icon to unchecked, because a recycled row may carry a
                // previous row's mark.
                hodler.checkIcon.setBackgroundResource(R.mipmap.check);
                if (map.containsKey(position) && map.get(position)) {
                    hodler.checkIcon.setBackgroundResource(R.mipmap.check_ok);
                }
            }
            if (!check_icon) {
                hodler.checkIcon.setVisibility(View.GONE);
            } else {
                hodler.checkIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    class Hodler {
        TextView name;
        ImageView checkIcon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pop_ok:
                if (click != null) {
                    // Passes mySelect itself, not a copy, and dismiss clears it right after. A
                    // listener that keeps the map must copy it inside select.
                    click.select(mySelect);
                }
                dismiss();
                break;
            case R.id.select_pop_cancle:
                dismiss();
                break;
            default:
                break;
        }

    }
}
