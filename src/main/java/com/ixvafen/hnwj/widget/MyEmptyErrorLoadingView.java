/*
 * A container holding three full-size pages (empty, error and loading), of which the public
 * methods leave at most one visible. Each page is inflated once and can be given an image and
 * title from XML attributes. Each is then added to this layout and hidden. The show methods choose
 * a page by its position in loadingPages and hide the other two. Taps on a page's image all reach
 * one onClick, which routes them by view ID to a single callback interface.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;

import java.util.ArrayList;
import java.util.List;

public class MyEmptyErrorLoadingView extends LinearLayout implements View.OnClickListener {
    //自定义view，包括emptyview,errorview,loadingview
    private View mEmptyPage, mErrorPage, mLoadingPage;
    private ImageView iv_empty, iv_error, iv_loading;
    private TextView tv_empty_title, tv_error_title, tv_loading_title;

    //将其放入集合中
    private List<View> loadingPages = new ArrayList<View>();
    /**
     * The single receiver for all three pages; setting a new one replaces the old one.
     */
    private onLoadingPageClickListener mListener;


    /**
     * Passes null attributes, so each page keeps the image and title from its own layout file.
     */
    public MyEmptyErrorLoadingView(Context context) {
        super(context);
        //初始化自定义view
        initLoadingPage(context,null);
    }

    public MyEmptyErrorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingPage(context,attrs);
    }

    public MyEmptyErrorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadingPage(context,attrs);
    }

    //初始化自定义view
    private void initLoadingPage(Context context,AttributeSet attrs) {
        //加载每个view
        mEmptyPage = LayoutInflater.from(context).inflate(R.layout.emptyview, null);
        mErrorPage = LayoutInflater.from(context).inflate(R.layout.errorview, null);
        mLoadingPage = LayoutInflater.from(context).inflate(R.layout.loadingview, null);

        //设置layout_width与layout_height
        mEmptyPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflating with a null parent drops the root's layout size, so MATCH_PARENT is set here
        // to make each page fill this view once added.
        mErrorPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iv_empty = (ImageView) mEmptyPage.findViewById(R.id.iv_empty);
        // All three pages use the same tv_title ID. Each lookup is scoped to its own page, so they
        // do not clash.
        tv_empty_title = (TextView) mEmptyPage.findViewById(R.id.tv_title);

        iv_error = (ImageView) mErrorPage.findViewById(R.id.iv_error);
        tv_error_title = (TextView) mErrorPage.findViewById(R.id.tv_title);

        iv_loading = (ImageView) mLoadingPage.findViewById(R.id.iv_loading);
        tv_loading_title = (TextView) mLoadingPage.findViewById(R.id.tv_title);

        // Attributes are read by position in the MyEmptyErrorLoadingView styleable: images at
        // indices 0, 2 and 4, titles at 1, 3 and 5. Each one is applied only if set, so unset ones
        // keep the layout's own image or text.
        if (attrs !=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyEmptyErrorLoadingView);
            Drawable empty_img = typedArray.getDrawable(0);
            Drawable error_img = typedArray.getDrawable(2);
            Drawable loading_img = typedArray.getDrawable(4);
            String empty_title = typedArray.getString(1);
            String error_title = typedArray.getString(3);
            String loading_title = typedArray.getString(5);

            if (empty_img!=null){
                // The drawable becomes the image view's background, not its source image.
                iv_empty.setBackground(empty_img);//setBackgroundDrawable(empty_img)废弃
            }
            if (error_img!=null){
                iv_error.setBackground(error_img);
            }
            if (loading_img!=null){
                iv_loading.setBackground(loading_img);
            }
            if (empty_title!=null){
                tv_empty_title.setText(empty_title);
            }
            if (error_title!=null){
                tv_error_title.setText(error_title);
            }
            if (loading_title!=null){
                tv_loading_title.setText(loading_title);
            }
            // Recycled only inside this branch, because no TypedArray exists when attrs is null.
            typedArray.recycle();
        }

        // Only the images are clickable, not the whole page. Until a listener is set, mListener is
        // null and onClick ignores the tap.
        iv_empty.setOnClickListener(this);
        iv_error.setOnClickListener(this);
        iv_loading.setOnClickListener(this);

        //将其放入集合
        loadingPages.add(mEmptyPage);
        // The order of insertion fixes the index each show method uses: 0 for empty, 1 for error,
        // 2 for loading.
        loadingPages.add(mErrorPage);
        loadingPages.add(mLoadingPage);
        //将自定义的view添加到自身中，默认全部隐藏
        for (int i = 0; i < loadingPages.size(); i++) {
            // Pages are added in that same order and all start GONE, so nothing shows until a show
            // method is called.
            addView(loadingPages.get(i));
            loadingPages.get(i).setVisibility(View.GONE);
        }
    }

    //显示空页面
    public void showEmpty() {
        // Index 0 is made visible and the rest hidden; showError and showLoading do the same for
        // indices 1 and 2.
        for (int i = 0; i < loadingPages.size(); i++) {
            if (i == 0) {
                loadingPages.get(i).setVisibility(View.VISIBLE);
            } else {
                loadingPages.get(i).setVisibility(View.GONE);
            }
        }
    }

    //显示错误页面
    public void showError() {
        for (int i = 0; i < loadingPages.size(); i++) {
            if (i == 1) {
                loadingPages.get(i).setVisibility(View.VISIBLE);
            } else {
                loadingPages.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all three pages, leaving this layout with no visible page.
     */
    public void hide(){
        for (int i = 0; i < loadingPages.size(); i++) {
            loadingPages.get(i).setVisibility(View.GONE);
        }
    }

    //显示进度条
    public void showLoading() {
        for (int i = 0; i < loadingPages.size(); i++) {
            if (i == 2) {
                loadingPages.get(i).setVisibility(View.VISIBLE);
            } else {
                loadingPages.get(i).setVisibility(View.GONE);
            }
        }
    }

    //设置view点击监听事件
    public void setOnLoadingPageClickListener(onLoadingPageClickListener listener) {
        // Passing null turns click handling off again.
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Only the three image views register this listener, so these cases cover every tap that
        // can arrive here.
        switch (v.getId()) {//对三种点击监听进行统一处理
            case R.id.iv_empty:
                mListener.onEmptyPageClick(v);
                break;
            case R.id.iv_error:
                mListener.onErrorPageClick(v);
                break;
            case R.id.iv_loading:
                mListener.onLoadingPageClick(v);
                break;
        }
    }

    //定义接口，回调
    public interface onLoadingPageClickListener {
        /**
         * One callback for each page, each receiving the image view that was tapped.
         */
        public void onEmptyPageClick(View v);

        public void onErrorPageClick(View v);

        public void onLoadingPageClick(View v);
    }

}
