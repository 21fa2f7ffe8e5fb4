/*
 * Six single-character boxes for typing a verification code, with focus moving forward as boxes
 * fill and backward on the delete key. Focusability acts as the cursor: at the start only the
 * first box can take focus. One TextWatcher shared by every box makes the next box focusable in
 * onTextChanged, then in afterTextChanged locks the filled box and requests focus on the next one.
 * One key listener walks the same chain in reverse on DEL. After each move both listeners rebuild
 * the joined code into editNumber[0], and on the sixth box the soft keyboard is hidden instead of
 * moving on.
 */
package com.ixvafen.hnwj.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvafen.hnwj.R;

public class InputVerfyCode extends LinearLayout {

    /**
     * Only calls super, so no layout is inflated and no listeners are attached; the boxes and
     * their focus handling exist only when the view is built through the attribute constructor.
     */
    public InputVerfyCode(Context context) {
        super(context);
    }

    /**
     * Used when the view comes from XML. It inflates the six-box layout into this LinearLayout,
     * reads the starting text, sets up focus, then attaches both listeners.
     */
    public InputVerfyCode(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_verify_code, this);

        // A one-element array lets the anonymous listeners replace the joined code, because a
        // captured local variable must be effectively final.
        final String[] editNumber = {""};

        final EditText editTextOne = findViewById(R.id.et_one);
        final EditText editTextTwo = findViewById(R.id.et_two);
        EditText editTextThree = findViewById(R.id.et_three);
        EditText editTextFour = findViewById(R.id.et_four);
        EditText editTextFive = findViewById(R.id.et_five);
        EditText editTextSix = findViewById(R.id.et_six);
        // Character counts with spaces removed, read once right after inflation. They only decide,
        // below, whether the focus chain is set up at all; for example, a layout with all boxes
        // empty gives six zeros.
        int one = editTextOne.getText().toString().replace(" ", "").length();
        int two = editTextTwo.getText().toString().replace(" ", "").length();
        int three = editTextThree.getText().toString().replace(" ", "").length();
        int four = editTextFour.getText().toString().replace(" ", "").length();
        int five = editTextFive.getText().toString().replace(" ", "").length();
        int six = editTextSix.getText().toString().replace(" ", "").length();

        // One instance serves all six boxes. s is only the changed box's text, so the position in
        // the chain is worked out from the boxes' focus flags rather than from s.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a box that now holds exactly one character moves the chain on; deleting
                // down to empty gives length 0 and does nothing here.
                if (s.length() == 1) {
                    //当输完本个文本框后下个获得焦点
                    if (editTextOne.isFocusable()) {
                        // Boxes already filled were made unfocusable in afterTextChanged, so the
                        // first still-focusable box marks the current position and the box after
                        // it is opened. Example: with boxes one and two filled, the scan finds box
                        // three and makes box four focusable, so the requestFocus in
                        // afterTextChanged can land there.
                        editTextTwo.setFocusable(true);
                        editTextTwo.setFocusableInTouchMode(true);
                    } else if (editTextTwo.isFocusable()) {
                        editTextThree.setFocusable(true);
                        editTextThree.setFocusableInTouchMode(true);
                    } else if (editTextThree.isFocusable()) {
                        editTextFour.setFocusable(true);
                        editTextFour.setFocusableInTouchMode(true);
                    } else if (editTextFour.isFocusable()) {
                        editTextFive.setFocusable(true);
                        editTextFive.setFocusableInTouchMode(true);
                    } else if (editTextFive.isFocusable()) {
                        editTextSix.setFocusable(true);
                        editTextSix.setFocusableInTouchMode(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit, so the next box is already
                // focusable. The focused box is the one just typed into.
                if (s.toString().length() == 1) {
                    //输完验证码最后一个获得焦点
                    if (editTextOne.isFocused()) {
                        // The box is locked before focus moves, so the next onTextChanged scan
                        // skips past it.
                        editTextOne.setFocusable(false);
                        editTextTwo.requestFocus();
                        // Joins all six boxes in order. Because of trim, empty boxes add nothing,
                        // so a partial code is shorter than six characters.
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    } else if (editTextTwo.isFocused()) {
                        editTextTwo.setFocusable(false);
                        editTextThree.requestFocus();
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    } else if (editTextThree.isFocused()) {
                        editTextThree.setFocusable(false);
                        editTextFour.requestFocus();
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    } else if (editTextFour.isFocused()) {
                        editTextFour.setFocusable(false);
                        editTextFive.requestFocus();
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    } else if (editTextFive.isFocused()) {
                        editTextFive.setFocusable(false);
                        editTextSix.requestFocus();
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    } else if (editTextSix.isFocused()) {
                        // The sixth box has no next box. It stays focusable and only the keyboard
                        // is closed.
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);    // 收起键盘
                        inputMethodManager.hideSoftInputFromWindow(editTextSix.getWindowToken(), 0);
                        editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() +
                                editTextThree.getText().toString().trim() + editTextFour.getText().toString().trim() +
                                editTextFive.getText().toString().trim() + editTextSix.getText().toString().trim();
                    }
                }
            }
        };

        // The focus chain and the text watcher are set up only when every box starts empty; if any
        // box has text after inflation, neither is attached and the boxes keep their layout
        // focusability.
        if (one == 0 && two == 0 && three == 0 && four == 0 && five == 0 && six == 0) {
            editTextOne.setFocusable(true);
            editTextTwo.setFocusable(false);
            editTextThree.setFocusable(false);
            editTextFour.setFocusable(false);
            editTextFive.setFocusable(false);
            editTextSix.setFocusable(false);
            // Watchers are added after the focus flags are set, so setting those flags cannot
            // trigger the watcher.
            editTextOne.addTextChangedListener(textWatcher);
            editTextTwo.addTextChangedListener(textWatcher);
            editTextThree.addTextChangedListener(textWatcher);
            editTextFour.addTextChangedListener(textWatcher);
            editTextFive.addTextChangedListener(textWatcher);
            editTextSix.addTextChangedListener(textWatcher);
        }

        // Boxes six down to three in reverse order, so temp[0] is the last box; boxes one and two
        // are used by name below.
        final EditText[] temp = {editTextSix, editTextFive, editTextFour, editTextThree};

        // Key events go to the focused box, so the listener is set on each of the six boxes. It
        // acts on DEL key-up and returns false so the event is never consumed.
        OnKeyListener delListener = new OnKeyListener() {
            // Toggle for DEL on an empty sixth box. When false, the next such press steps back to
            // box five and sets it to true. When true, the press clears and refocuses box six and
            // resets it to false. Any DEL on a non-empty sixth box also resets it.
            boolean b = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up handles each press once, rather than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //当删除键删除一个文本框中的内容后获得焦点的文本框
                        if (temp[0].isFocused()) {
                            // A non-empty last box is cleared in place and keeps focus; only an
                            // empty one steps back.
                            if (!temp[0].getText().toString().equals("")) {
                                temp[0].getText().clear();
                                temp[0].requestFocus();
                                editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                        temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                        temp[0].getText().toString().trim();
                                b = false;
                            } else {
                                if (b == false) {
                                    temp[0].clearFocus();
                                    temp[0].setFocusable(false);
                                    // setFocusableInTouchMode(true) also makes the view focusable,
                                    // so requestFocus can succeed on a box that afterTextChanged
                                    // had locked.
                                    temp[1].setFocusableInTouchMode(true);
                                    temp[1].getText().clear();
                                    temp[1].requestFocus();
                                    editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                            temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                            temp[0].getText().toString().trim();
                                    b = true;
                                } else {
                                    temp[0].getText().clear();
                                    temp[0].requestFocus();
                                    editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                            temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                            temp[0].getText().toString().trim();
                                    b = false;
                                }
                            }
                        } else if (temp[1].isFocused()) {
                            // Boxes five, four and three each follow the same pattern: lock this
                            // box, reopen the previous box, clear its text and move focus there.
                            temp[1].clearFocus();
                            temp[1].setFocusable(false);
                            temp[2].setFocusableInTouchMode(true);
                            temp[2].getText().clear();
                            // Here the code is rebuilt before focus moves, unlike the other
                            // branches. The result is the same, since only text is read.
                            editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                    temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                    temp[0].getText().toString().trim();
                            temp[2].requestFocus();
                        } else if (temp[2].isFocused()) {
                            temp[2].clearFocus();
                            temp[2].setFocusable(false);
                            temp[3].setFocusableInTouchMode(true);
                            temp[3].getText().clear();
                            temp[3].requestFocus();
                            editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                    temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                    temp[0].getText().toString().trim();
                        } else if (temp[3].isFocused()) {
                            temp[3].clearFocus();
                            temp[3].setFocusable(false);
                            // Box three steps back to box two, which is held by name instead of in
                            // temp.
                            editTextTwo.setFocusableInTouchMode(true);
                            editTextTwo.getText().clear();
                            editTextTwo.requestFocus();
                            editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                    temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                    temp[0].getText().toString().trim();
                        } else if (editTextTwo.isFocused()) {
                            // Box two steps back to box one. Box one has no branch, so DEL there
                            // does nothing beyond the box's own key handling.
                            editTextTwo.clearFocus();
                            editTextTwo.setFocusable(false);
                            editTextOne.setFocusableInTouchMode(true);
                            editTextOne.getText().clear();
                            editTextOne.requestFocus();
                            editNumber[0] = editTextOne.getText().toString().trim() + editTextTwo.getText().toString().trim() + temp[3].getText().toString().trim() +
                                    temp[2].getText().toString().trim() + temp[1].getText().toString().trim() +
                                    temp[0].getText().toString().trim();
                        }
                    }
                }
                return false;
            }
        };
        for (EditText box : new EditText[]{editTextOne, editTextTwo, editTextThree, editTextFour, editTextFive, editTextSix}) {
            box.setOnKeyListener(delListener);
        }
    }

    /**
     * Like the one-argument constructor, it only calls super.
     */
    public InputVerfyCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
