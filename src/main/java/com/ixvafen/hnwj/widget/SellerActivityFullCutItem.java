/*
 * Builds one editable row of two labelled input fields, a trailing label and a delete button,
 * filled either from a FullCutActivityItem or from XML attributes. Every constructor inflates the
 * same layout into this LinearLayout and caches the child views, so the setters and getters work
 * only after construction. In the item-based and two-argument XML constructors, both inputs share
 * one TextWatcher that cuts decimals to two places. Callers read values back through
 * getFirstContent and getSecondContent, which trim whitespace, and control the delete button
 * through setDeleteVisible and setDeleteClickListener.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.model.FullCutActivityItem;
import com.ixvafen.hnwj.util.StringUtil;

public class SellerActivityFullCutItem extends LinearLayout {
    private Context context;
    private TextView tv_first_title, tv_second_title, tv_last_text, tv_delete;
    private EditText et_first_content, et_second_content;
    /**
     * Mirrors the delete button's visibility; only the four-argument constructor and
     * setDeleteVisible set it, otherwise it stays false.
     */
    private boolean deleteVisible;
    /**
     * Handler attached to tv_delete; stays null when the two-argument item constructor is used,
     * until setDeleteClickListener is called.
     */
    private OnClickListener deleteClickListener;

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    /**
     * Unlike the constructors, this also toggles clickability; INVISIBLE rather than GONE keeps
     * the button's layout space, so hiding it does not shift the other views.
     */
    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
        if (deleteVisible) {
            tv_delete.setVisibility(VISIBLE);
            tv_delete.setClickable(true);
        } else {
            tv_delete.setVisibility(INVISIBLE);
            tv_delete.setClickable(false);
        }
    }

    /**
     * Returns the field itself rather than its text, so callers can change it or attach listeners
     * directly.
     */
    public EditText getEt_first_content() {
        return et_first_content;
    }

    /**
     * @param deleteVisible        是否显示删除
     */
    public SellerActivityFullCutItem(Context context, FullCutActivityItem fullCutActivityItem, boolean deleteVisible, OnClickListener deleteClickListener) {
        super(context);
        this.context = context;
        // Both fields must be set before initView, which reads them to decide the button's
        // visibility and to attach the listener.
        this.deleteVisible = deleteVisible;
        this.deleteClickListener = deleteClickListener;
        initView(fullCutActivityItem);
    }


    public SellerActivityFullCutItem(Context context, FullCutActivityItem fullCutActivityItem) {
        super(context);
        this.context = context;
        // Leaves deleteVisible false and deleteClickListener null, so initView hides the delete
        // button and attaches no handler.
        initView(fullCutActivityItem);
    }

    /**
     * Shared by the two item-based constructors; fullCutActivityItem must not be null, since its
     * getters are called directly.
     */
    private void initView(FullCutActivityItem fullCutActivityItem) {
        View.inflate(context, R.layout.seller_activity_full_cut_item, this);
        tv_first_title = (TextView) findViewById(R.id.tv_first_title);
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
        tv_last_text = (TextView) findViewById(R.id.tv_last_text);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        et_first_content = (EditText) findViewById(R.id.et_first_content);
        et_second_content = (EditText) findViewById(R.id.et_second_content);

        // Titles and the trailing label are overwritten only when non-blank, so the layout's own
        // default text survives empty values.
        if (!StringUtil.isBlank(fullCutActivityItem.getFirst_title())) {
            tv_first_title.setText(fullCutActivityItem.getFirst_title());
        }
        if (!StringUtil.isBlank(fullCutActivityItem.getSecond_title())) {
            tv_second_title.setText(fullCutActivityItem.getSecond_title());
        }
        if (!StringUtil.isBlank(fullCutActivityItem.getLast_text())) {
            tv_last_text.setText(fullCutActivityItem.getLast_text());
        }
        // Contents are set before the watcher is attached, so initial values are shown as given,
        // without the two-decimal cut.
        et_second_content.setText(fullCutActivityItem.getSecond_content());
        et_first_content.setText(fullCutActivityItem.getFirst_content());

        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // keep at most two digits after the decimal point
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // Returns both when there is no dot (-1) and when the dot is first (0), so a value
                // like .123 is left as typed.
                if (posDot <= 0) return;
                // Digits after the dot are length - posDot - 1; for 12.345 that is 6 - 2 - 1 = 3,
                // so delete(5, 6) drops the 5, giving 12.34. Only one character goes per call, but
                // the edit fires this watcher again, so a pasted 1.2345 becomes 1.235 and then
                // 1.23.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        };

        // The watcher keeps no state and edits only the Editable it is given, so one instance can
        // serve both fields.
        et_first_content.addTextChangedListener(watcher);
        et_second_content.addTextChangedListener(watcher);

        if (deleteVisible) {
            tv_delete.setVisibility(VISIBLE);
        } else {
            tv_delete.setVisibility(INVISIBLE);
        }
        tv_delete.setOnClickListener(deleteClickListener);
    }

    /**
     * Updates both the field and the view, so isDeleteVisible and the stored listener stay
     * consistent with what the button does.
     */
    public void setDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        tv_delete.setOnClickListener(deleteClickListener);
    }

    public void setFirstContentEnable(boolean enabled) {
        this.et_first_content.setEnabled(enabled);
    }

    public void setFirstContentColor(int colorResId) {
        // colorResId is a color resource id, not an ARGB value; it is resolved through
        // getResources().getColor before use.
        this.et_first_content.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * Used when the row is declared in XML; reads its texts and delete flag from the
     * SellerActivityFullCutItem styleable.
     */
    public SellerActivityFullCutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.seller_activity_full_cut_item, this);
        tv_first_title = (TextView) findViewById(R.id.tv_first_title);
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
        tv_last_text = (TextView) findViewById(R.id.tv_last_text);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        et_first_content = (EditText) findViewById(R.id.et_first_content);
        et_second_content = (EditText) findViewById(R.id.et_second_content);

        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // keep at most two digits after the decimal point
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        };

        // Here the watcher is attached before the XML contents are set, so a declared content with
        // three or more decimals is already cut to two.
        et_first_content.addTextChangedListener(watcher);
        et_second_content.addTextChangedListener(watcher);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SellerActivityFullCutItem);
        String first_title = typedArray.getString(R.styleable.SellerActivityFullCutItem_first_title);
        String first_content = typedArray.getString(R.styleable.SellerActivityFullCutItem_first_content);
        String second_title = typedArray.getString(R.styleable.SellerActivityFullCutItem_second_title);
        String second_content = typedArray.getString(R.styleable.SellerActivityFullCutItem_second_content);
        String last_text = typedArray.getString(R.styleable.SellerActivityFullCutItem_last_text);
        // delete_visible defaults to false; clickability and the click handler are not set here,
        // so use setDeleteVisible and setDeleteClickListener for those.
        boolean delete_visible = typedArray.getBoolean(R.styleable.SellerActivityFullCutItem_delete_visible, false);
        typedArray.recycle();
        if (!StringUtil.isBlank(first_title)) {
            tv_first_title.setText(first_title);
        }
        if (!StringUtil.isBlank(second_title)) {
            tv_second_title.setText(second_title);
        }
        if (!StringUtil.isBlank(last_text)) {
            tv_last_text.setText(last_text);
        }
        et_first_content.setText(first_content);
        et_second_content.setText(second_content);

        if (delete_visible) {
            tv_delete.setVisibility(VISIBLE);
        } else {
            tv_delete.setVisibility(INVISIBLE);
        }
    }

    public void setFirstTitle(String text) {
        tv_first_title.setText(text);
    }

    public void setSecondTitle(String text) {
        tv_second_title.setText(text);
    }

    public void setLastText(String text) {
        tv_last_text.setText(text);
    }

    public void setFirstContent(String text) {
        et_first_content.setText(text);
    }

    public void setSecondContent(String text) {
        et_second_content.setText(text);
    }

    /**
     * Returns the trimmed text, so a field holding only spaces yields an empty string.
     */
    public String getFirstContent() {
        return et_first_content.getText().toString().trim();
    }

    public String getSecondContent() {
        return et_second_content.getText().toString().trim();
    }

    public SellerActivityFullCutItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.seller_activity_full_cut_item, this);
        tv_first_title = (TextView) findViewById(R.id.tv_first_title);
        tv_second_title = (TextView) findViewById(R.id.tv_second_title);
        tv_last_text = (TextView) findViewById(R.id.tv_last_text);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        et_first_content = (EditText) findViewById(R.id.et_first_content);
        et_second_content = (EditText) findViewById(R.id.et_second_content);

        // Reads five strings by position within the SellerActivityFullCutItem styleable and sets all
        // of them unconditionally, so an absent attribute clears the layout's default text instead
        // of keeping it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SellerActivityFullCutItem);
        String first_title = typedArray.getString(2);
        String first_content = typedArray.getString(1);
        String second_title = typedArray.getString(5);
        String second_content = typedArray.getString(4);
        String last_text = typedArray.getString(3);
        typedArray.recycle();

        tv_first_title.setText(first_title);
        tv_second_title.setText(second_title);
        tv_last_text.setText(last_text);
        et_first_content.setText(first_content);
        et_second_content.setText(second_content);
    }


}
