/*
 * A settings-style row with a logo that can be icon-font text or an image, plus a title, a content
 * text and an optional arrow. Everything is set from XML attributes, which are read by index from
 * the LogoTitleContentArrow styleable. Both other constructors delegate to the attribute
 * constructor, so the layout is always inflated and the views bound before any setter runs.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.util.AppUtils;
import com.ixvafen.hnwj.util.StringUtil;

/**
 * Logo、标题、内容 右箭头view
 */

public class LogoTitleContentArrow extends LinearLayout {

    /**
     * Logo文字图标
     */
    private TextView    tvLogo;
    /**
     * Logo图片图标
     */
    private ImageView   ivLogo;
    /**
     * 箭头图标
     */
    private ImageView   ivArrow;
    /**
     * 标题
     */
    private TextView    tvTitle;
    /**
     * 内容
     */
    private TextView    tvContent;
    /**
     * 根布局
     */
    private LinearLayout ll_root;

    /**
     * Copies of what the attributes held at construction; the setters below change the views but
     * not these fields.
     */
    private String      titleText;
    private String      contentText;
    private Drawable    logoDrawable;
    private Drawable    arrowDrawable;

    public LogoTitleContentArrow(Context context) {
        this(context, null);
    }

    public LogoTitleContentArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_title_content_next_arrow_layout, this);

        tvLogo = (TextView) findViewById(R.id.tv_custom_title_content_next_arow_logo);
        ivLogo = (ImageView) findViewById(R.id.iv_custom_title_content_next_arow_logo);
        ivArrow = (ImageView) findViewById(R.id.iv_custom_title_content_next_arow_arrow);
        tvTitle = (TextView) findViewById(R.id.tv_custom_title_content_next_arrow_title);
        tvContent = (TextView) findViewById(R.id.tv_custom_title_content_next_arrow_content);
        ll_root = (LinearLayout) findViewById(R.id.ll_rcustom_title_content_next_arrow_oot);

        // Reads go by position in the styleable array, so each index here must match the order in
        // which its attributes are declared.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LogoTitleContentArrow);
        boolean textlogo = ta.getBoolean(8, true);
        boolean textcontent = ta.getBoolean(7, true);
        boolean textcontentRight = ta.getBoolean(9, false);
        boolean textContentGravity_center = ta.getBoolean(2, false);
        boolean arrow = ta.getBoolean(6, true);

        // textlogo false hides both logo views, but textcontentRight is checked afterwards and
        // wins. Example: textlogo false with textcontentRight true ends with tvLogo VISIBLE and
        // ivLogo GONE.
        if (!textlogo) {
            ivLogo.setVisibility(View.GONE);
            tvLogo.setVisibility(View.GONE);
        }
        if (textcontentRight) {
            ivLogo.setVisibility(View.GONE);
            tvLogo.setVisibility(View.VISIBLE);
        }
        if (arrow) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so the content text still takes up its space in the row.
        if (!textcontent) {
            tvContent.setVisibility(View.INVISIBLE);
        }
        // When the flag is set, content text is aligned right and centered vertically; otherwise
        // the layout's own gravity stays.
        if (textContentGravity_center) {
            tvContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        logoDrawable = ta.getDrawable(10);
        // If the drawable attribute is unset, getDrawable returns null and the image view is left
        // empty.
        ivLogo.setImageDrawable(logoDrawable);

        String logoText = ta.getString(11);
        tvLogo.setText(logoText);
        tvLogo.setTypeface(AppUtils.getIconFont(getContext()));

        titleText = ta.getString(13);
        tvTitle.setText(titleText);
        contentText = ta.getString(3);
        tvContent.setText(contentText);
        arrowDrawable = ta.getDrawable(0);
        ivArrow.setImageDrawable(arrowDrawable);

        int titleColor = ta.getColor(14, Color.BLACK);
        tvTitle.setTextColor(titleColor);
        // Sizes are plain integers read as sp; with the default, the title is 16sp.
        int titleSize = ta.getInteger(15, 16);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        int contentColor = ta.getColor(4, Color.GRAY);
        tvContent.setTextColor(contentColor);
        int contentSize = ta.getInteger(5, 16);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
        int logoColor = ta.getColor(12, Color.GRAY);
        tvLogo.setTextColor(logoColor);
        int colorBackground = ta.getColor(1, Color.WHITE);
        ll_root.setBackgroundColor(colorBackground);
        // Recycled after the last read; ta must not be used after this point.
        ta.recycle();

    }

    /**
     * defStyleAttr is ignored and the two-argument path is used.
     */
    public LogoTitleContentArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    public void setContentText(String text){
        tvContent.setText(text);
    }

    public String getContentText(){
        // Returns "" when StringUtil.isBlank reports the shown text as blank, and otherwise the
        // text exactly as shown.
        return StringUtil.isBlank(tvContent.getText().toString())?"":tvContent.getText().toString();
    }

    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    public String getTitleText(){
        return tvTitle.getText().toString();
    }

    public void setIvLogo(int resourceID){
        ivLogo.setImageResource(resourceID);
    }

    public void setContentTextColor(int resourceColorID){
        // Takes a color resource ID, not a color value; the ID is resolved through getResources()
        // before it is applied.
        tvContent.setTextColor(getResources().getColor(resourceColorID));
    }

    public void setIvArrow(int resourceArrowID){
        ivArrow.setImageResource(resourceArrowID);
    }


}
