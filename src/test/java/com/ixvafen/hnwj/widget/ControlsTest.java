/*
 * Exercises each custom control in widget on a bare Robolectric activity, built in code or from an
 * AttributeSet, and drives it through clicks, key and touch events, measuring and drawing.
 * Listeners append what they report to got, so tests can assert both the values and the order of
 * callbacks, and res and mark compare icons by the resource id they were created from. setUp
 * builds a new activity for every test.
 */
package com.ixvafen.hnwj.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.model.CreateSellerOrderInfo;
import com.ixvafen.hnwj.model.FullCutActivityItem;
import com.ixvafen.hnwj.model.StringModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The controls of widget/, each used as a screen would use it. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Rebuilt before each test so popups and content views never carry over between tests.
     */
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time.
     */
    private final List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric records the resource id a drawable was created from, so icons are compared by id
     * instead of by pixels.
     */
    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * The check mark is the drawable of the last child, which must be an ImageView; the payment
     * rows are read this way.
     */
    private static int mark(View checkItem) {
        ViewGroup ci = (ViewGroup) checkItem;
        return res(((ImageView) ci.getChildAt(ci.getChildCount() - 1)).getDrawable());
    }

    @Test
    public void selectPopWinPicksOneOrSeveral() {
        List<Object> sexes = new ArrayList<Object>(Arrays.asList(new StringModel("0", "男"), new StringModel("1", "女")));
        View root = activity.getWindow().getDecorView();
        // single pick, as UiUserMsg asks for the sex: a tap confirms at once
        SelectPopWin single = new SelectPopWin(activity, sexes, null, false, "选择性别", 0, s -> got.add(new HashMap<String, Object>(s)));
        // Showing the popup dims the window to alpha 0.4, and dismissing it restores 1.
        single.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001f);
        ((ListView) single.getContentView().findViewById(R.id.select_list)).performItemClick(null, 1, 1);
        assertEquals("女", ((StringModel) ((Map<?, ?>) got.get(0)).get("1")).getName());
        assertEquals(1, ((Map<?, ?>) got.get(0)).size());
        assertFalse(single.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        // multi pick: a second tap unchecks, 确定 delivers what stays checked
        SelectPopWin multi = new SelectPopWin(activity, sexes, null, true, s -> got.add(new HashMap<String, Object>(s)));
        multi.setCheck_Icon(true);
        multi.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        ListView list = multi.getContentView().findViewById(R.id.select_list);
        // Tapping 0, then 1, then 0 again leaves only item 1 checked, which the adapter shows as
        // check_ok against check.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals(R.mipmap.check, res(list.getAdapter().getView(0, null, list).findViewById(R.id.check_icon).getBackground()));
        assertEquals(R.mipmap.check_ok, res(list.getAdapter().getView(1, null, list).findViewById(R.id.check_icon).getBackground()));
        assertTrue(multi.isShowing());
        // In multi mode only the OK button delivers the pick, and the map holds just the key of
        // the item still checked.
        multi.getContentView().findViewById(R.id.select_pop_ok).performClick();
        assertEquals(Arrays.asList("1"), new ArrayList<Object>(((Map<?, ?>) got.get(1)).keySet()));
        assertFalse(multi.isShowing());
    }

    @Test
    public void payPopWinMarksOneOfThreeAndReportsPayType() {
        // This constructor builds the payment popup; the first string is shown as the price with 元
        // appended, and an empty second string hides the discount line.
        SelectPopWin pay = new SelectPopWin(activity, "12.5", "", null, t -> got.add(t));
        pay.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pay.getContentView();
        assertEquals("12.5元", ((TextView) v.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.tv_discount_price).getVisibility());
        View alipay = v.findViewById(R.id.ci_aplipay), wechat = v.findViewById(R.id.ci_wechat), remain = v.findViewById(R.id.ci_remain_money);
        // The three payment rows act as one choice: picking wechat then alipay leaves only alipay
        // marked.
        wechat.performClick();
        alipay.performClick();
        assertEquals(R.mipmap.check_ok, mark(alipay));
        assertEquals(R.mipmap.check, mark(wechat));
        assertEquals(R.mipmap.check, mark(remain));
        // Paying reports the chosen type as an int, 2 for the alipay row, and closes the popup.
        v.findViewById(R.id.tv_pay).performClick();
        assertEquals(Arrays.asList((Object) 2), got);
        assertFalse(pay.isShowing());
        // with a view to dim, as the list form has
        View dimmed = new View(activity);
        SelectPopWin payOver = new SelectPopWin(activity, "8", "2", dimmed, t -> got.add(t));
        payOver.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Given a view to dim, showing the popup starts an animation on that view.
        assertTrue(dimmed.getAnimation() != null);
        payOver.dismiss();
        assertFalse(payOver.isShowing());
    }

    /**
     * A full press and release of the delete key is sent through the activity so it reaches the
     * focused box.
     */
    private void del() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void inputVerfyCodeMovesFocusOnInputAndBackOnDelete() {
        InputVerfyCode code = new InputVerfyCode(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(code);
        // Idling runs any focus setup the control posts after being attached.
        ShadowLooper.idleMainLooper();
        int[] ids = {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six};
        EditText[] box = new EditText[6];
        for (int i = 0; i < 6; i++) {
            box[i] = code.findViewById(ids[i]);
        }
        // The second box starts unfocusable, so focus cannot be moved past an empty box.
        assertFalse(box[1].isFocusable());
        box[0].requestFocus();
        // Typing one character into a box moves focus to the next, and the sixth box keeps focus.
        for (int i = 0; i < 6; i++) {
            assertTrue("box " + i, box[i].isFocused());
            box[i].setText(String.valueOf(i));
        }
        assertTrue(box[5].isFocused());
        // Delete on an empty box moves focus back one box and clears it, one box per press, while
        // earlier boxes keep their digits.
        box[5].setText("");
        del();
        assertTrue(box[4].isFocused());
        assertEquals("", box[4].getText().toString());
        del();
        assertTrue(box[3].isFocused());
        assertEquals("", box[3].getText().toString());
        assertEquals("012", box[0].getText().toString() + box[1].getText() + box[2].getText());
    }

    @Test
    public void logoTitleContentArrowFromXmlAttributes() {
        // Every attribute is given as a string, so the colour, the size and the boolean flags are
        // all parsed by the control.
        LogoTitleContentArrow row = new LogoTitleContentArrow(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lca_title, "我的店铺").addAttribute(R.attr.lca_title_color, "#ff0000")
                .addAttribute(R.attr.lca_content, "已认证").addAttribute(R.attr.lca_content_size, "12")
                .addAttribute(R.attr.lca_content_gravity_center, "true").addAttribute(R.attr.lca_arrow_visible, "false")
                .addAttribute(R.attr.lca_logo_visible, "false").build());
        TextView title = row.findViewById(R.id.tv_custom_title_content_next_arrow_title);
        TextView content = row.findViewById(R.id.tv_custom_title_content_next_arrow_content);
        assertEquals("我的店铺", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("已认证", row.getContentText());
        assertEquals(12f, content.getTextSize(), 0.01f);
        // The centre flag gives right plus vertical-centre gravity to the content.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, content.getGravity());
        assertEquals(View.GONE, row.findViewById(R.id.iv_custom_title_content_next_arow_arrow).getVisibility());
        // Hiding the logo hides both its image view and its text view.
        assertEquals(View.GONE, row.findViewById(R.id.iv_custom_title_content_next_arow_logo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_custom_title_content_next_arow_logo).getVisibility());
    }

    @Test
    public void rowsBuiltInCodeOrWithAStyleTakeTheirSetters() {
        // The one- and three-argument constructors must inflate the same layout so setters and
        // getters work on rows built without XML.
        LogoTitleContentArrow one = new LogoTitleContentArrow(activity);
        one.setContentText("已认证");
        assertEquals("已认证", one.getContentText());
        LogoTitleContentArrow three = new LogoTitleContentArrow(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lca_title, "我的店铺").build(), 0);
        assertEquals("我的店铺", three.getTitleText());
        OrderProcessItem item = new OrderProcessItem(activity);
        item.setName("已接单");
        OrderDetailProcessItem detail = new OrderDetailProcessItem(activity);
        detail.setName("已送达");
        assertEquals("已接单", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已送达", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyErrorLoadingViewShowsOnePageAndReportsClicks() {
        MyEmptyErrorLoadingView pages = new MyEmptyErrorLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.meel_error_title, "网络出错了").build());
        // A click before any listener is set must not fail and is not recorded in got.
        pages.findViewById(R.id.iv_loading).performClick();
        for (int i = 0; i < 3; i++) {
            // Each of the three child pages fills the height of the control.
            assertEquals("page " + i, ViewGroup.LayoutParams.MATCH_PARENT, pages.getChildAt(i).getLayoutParams().height);
        }
        pages.setOnLoadingPageClickListener(new MyEmptyErrorLoadingView.onLoadingPageClickListener() {
            public void onEmptyPageClick(View v) {
                got.add("empty");
            }

            public void onErrorPageClick(View v) {
                got.add("error");
            }

            public void onLoadingPageClick(View v) {
                got.add("loading");
            }
        });
        // Exactly one page is visible at a time, empty at index 0, error at 1, loading at 2, and
        // hide leaves none visible.
        pages.showEmpty();
        assertVisible(pages, 0);
        pages.showError();
        assertVisible(pages, 1);
        assertEquals("网络出错了", ((TextView) pages.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The error page takes its title from the attribute while the empty page keeps its default
        // title.
        assertEquals("暂无数据", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        pages.showLoading();
        assertVisible(pages, 2);
        pages.hide();
        assertVisible(pages, -1);
        // Each click reports its page kind, and got keeps them in click order, error then empty.
        pages.findViewById(R.id.iv_error).performClick();
        pages.findViewById(R.id.iv_empty).performClick();
        assertEquals(Arrays.asList((Object) "error", "empty"), got);
    }

    /**
     * A shown value of -1 matches no index, so every page is then expected GONE.
     */
    private static void assertVisible(ViewGroup pages, int shown) {
        for (int i = 0; i < 3; i++) {
            assertEquals("page " + i, i == shown ? View.VISIBLE : View.GONE, pages.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void orderProcessShowMarksReachedSteps() {
        OrderProcessShow show = new OrderProcessShow(activity);
        int[] ids = {R.id.opi_accept_order_status, R.id.opi_start_order_status, R.id.opi_finish_order_status};
        String[] names = {"已接单", "配送中", "已完成"};
        // Status 1 marks the first two of the three steps with the reached icon and the last with
        // the not-reached one.
        show.setCurrentStatus(1);
        for (int i = 0; i < 3; i++) {
            View item = show.findViewById(ids[i]);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(i < 2 ? R.drawable.circle_arrive_icon : R.drawable.circle_no_arrive_icon,
                    res(item.findViewById(R.id.tv_icon).getBackground()));
        }
        // With status 7 even the first step shows the not-reached icon.
        show.setCurrentStatus(7);
        assertEquals(R.drawable.circle_no_arrive_icon, res(show.findViewById(ids[0]).findViewById(R.id.tv_icon).getBackground()));
    }

    @Test
    public void orderDetailProcessItemFromXmlAttributes() {
        OrderDetailProcessItem item = new OrderDetailProcessItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.odpi_name, "已送达").addAttribute(R.attr.odpi_desc, "12:30")
                .addAttribute(R.attr.odpi_icon, "@drawable/circle_arrive_icon").build());
        assertEquals("已送达", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12:30", ((TextView) item.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(R.drawable.circle_arrive_icon, res(item.findViewById(R.id.tv_icon).getBackground()));
    }

    @Test
    public void fullCutItemFromItemCutsToTwoDecimalsAndDeletes() {
        FullCutActivityItem rule = new FullCutActivityItem();
        rule.setFirst_title("每满");
        rule.setFirst_content("100");
        rule.setSecond_content("10");
        // An empty last text makes the row show 元 in its place.
        rule.setLast_text("");
        SellerActivityFullCutItem row = new SellerActivityFullCutItem(activity, rule, true, v -> got.add("delete"));
        assertEquals("每满", ((TextView) row.findViewById(R.id.tv_first_title)).getText().toString());
        assertEquals("元", ((TextView) row.findViewById(R.id.tv_last_text)).getText().toString());
        assertEquals("100", row.getFirstContent());
        ((EditText) row.findViewById(R.id.et_second_content)).setText("9.999");
        assertEquals("9.99", row.getSecondContent());
        View delete = row.findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(Arrays.asList((Object) "delete"), got);
    }

    @Test
    public void fullCutItemFromXmlAttributesInBothConstructors() {
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.first_title, "满").addAttribute(R.attr.first_content, "50.125")
                .addAttribute(R.attr.second_title, "立减").addAttribute(R.attr.second_content, "5")
                .addAttribute(R.attr.last_text, "元/单").addAttribute(R.attr.delete_visible, "true");
        // One attribute set is built twice so the two- and three-argument constructors get
        // identical input.
        SellerActivityFullCutItem two = new SellerActivityFullCutItem(activity, attrs.build());
        SellerActivityFullCutItem three = new SellerActivityFullCutItem(activity, attrs.build(), 0);
        assertEquals(View.VISIBLE, two.findViewById(R.id.tv_delete).getVisibility());
        // The first content 50.125 from XML reads back as 50.12.
        assertEquals("50.12", two.getFirstContent());
        for (SellerActivityFullCutItem row : Arrays.asList(two, three)) {
            assertEquals("满", ((TextView) row.findViewById(R.id.tv_first_title)).getText().toString());
            assertEquals("立减", ((TextView) row.findViewById(R.id.tv_second_title)).getText().toString());
            assertEquals("元/单", ((TextView) row.findViewById(R.id.tv_last_text)).getText().toString());
            assertEquals("5", row.getSecondContent());
            row.setDeleteClickListener(v -> got.add("delete"));
            row.findViewById(R.id.tv_delete).performClick();
            // Hiding the delete view uses INVISIBLE, which keeps its space in the row.
            row.setDeleteVisible(false);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
        }
        // One delete click per row, two rows, so two entries.
        assertEquals(2, got.size());
    }

    @Test
    public void sellerCreateOrderItemShowsTheOrder() {
        // SellerOrderPriceDetail is an inner class, so it needs an enclosing CreateSellerOrderInfo
        // instance.
        CreateSellerOrderInfo.SellerOrderPriceDetail detail = new CreateSellerOrderInfo().new SellerOrderPriceDetail();
        detail.setOrder_sn("SN001");
        detail.setTotal_price(12.5f);
        detail.setDestination("郑州");
        SellerCreateOrderItem item = new SellerCreateOrderItem(activity, detail);
        assertEquals("SN001", ((TextView) item.findViewById(R.id.tv_order_sn)).getText().toString());
        // The float 12.5 is shown as 12.5, without padding to two decimals.
        assertEquals("12.5", ((TextView) item.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals("郑州", ((TextView) item.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void requestSuccessDialogButtonsAndIcon() {
        // With empty button texts the negative button is hidden and the positive one falls back to
        // 确定.
        RequestSuccessDialog dialog = new RequestSuccessDialog.Builder(activity).setTitle("提交成功")
                .setIcon(R.mipmap.check_ok).setNegativeButton("", null)
                .setPositiveButton("", (d, which) -> got.add(which)).create();
        dialog.show();
        assertEquals("提交成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(R.mipmap.check_ok, res(dialog.findViewById(R.id.iv_icon).getBackground()));
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        TextView ok = dialog.findViewById(R.id.positiveButton);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // The positive listener receives BUTTON_POSITIVE as its which argument.
        assertEquals(Arrays.asList((Object) DialogInterface.BUTTON_POSITIVE), got);
    }

    @Test
    public void noScrollViewPagerIgnoresSwipes() {
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new TextView(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // Measured and laid out at 400x400 so that a swipe has room to travel.
        pager.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(400, EXACTLY));
        pager.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        // A drag from x 380 to 20 in 40 px steps would turn an ordinary pager to the next page,
        // but this pager stays on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 380, 200, 0));
        for (int x = 340; x >= 20; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 200, 0));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void listAndGridMeasureToAllTheirRowsInsideAScrollingParent() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            rows.add("行" + i);
        }
        // Every row is 40 px high, so ten rows need 400 px in one column and five rows, 200 px, in
        // two columns.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, rows) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(activity);
                tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 40));
                return tv;
            }
        };
        ScrollViewWithListView list = new ScrollViewWithListView(activity);
        list.setAdapter(adapter);
        MyGridView grid = new MyGridView(activity, null);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        MyStoreDoBusinessRelativeLayout box = new MyStoreDoBusinessRelativeLayout(activity);
        box.addView(new View(activity), new ViewGroup.LayoutParams(100, 150));
        // The height is capped at 100 at most; the list and grid measure past it to fit all their
        // rows, and the relative layout reports its 150 px child.
        int width = makeMeasureSpec(300, EXACTLY), height = makeMeasureSpec(100, AT_MOST);
        list.measure(width, height);
        grid.measure(width, height);
        box.measure(width, height);
        assertTrue(list.getMeasuredHeight() >= 400);
        // Two columns halve the rows, so the grid is at least 200 but below the single-column 400.
        assertTrue(grid.getMeasuredHeight() >= 200 && grid.getMeasuredHeight() < 400);
        assertEquals(150, box.getMeasuredHeight());
    }

    @Test
    public void myTextViewRulesEveryLineInWhite() {
        // Text with one line break gives two lines, so two rules are expected.
        myTextView text = new myTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "第一行\n第二行").build());
        LinearLayout root = new LinearLayout(activity);
        root.addView(text);
        activity.setContentView(root);
        text.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(200, EXACTLY));
        text.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, text.getLineCount());
        // One rule is drawn per text line, and the second starts at twice the line height, so each
        // rule sits at the bottom of its line.
        assertEquals(2, drawn.getLinePaintHistoryCount());
        assertEquals(text.getLineHeight() * 2, drawn.getDrawnLine(1).startY, 0.01f);
        assertEquals(Color.WHITE, drawn.getDrawnLine(1).paint.getColor());
    }
}
