/*
 * Exercises two list adapters inside real views: BaseRecyclerAdapter subclassed as NameAdapter in
 * an EmptyRecyclerView, and PagedListViewDataAdapter in a ListView with NameHolder rows. Each test
 * changes the data, notifies the adapter, forces a measure and layout at a fixed 480×800 size, and
 * then inspects the child views, the empty view's visibility and the click callbacks.
 */
package com.ixvafen.hnwj.base;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testimageloader.list.ListPageInfo;
import com.example.testimageloader.list.PagedListViewDataAdapter;
import com.example.testimageloader.list.ViewHolderBase;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.widget.EmptyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A BaseRecyclerAdapter in an EmptyRecyclerView, and PagedListViewDataAdapter in a ListView. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Binds each row's TextView to mDatas at its position; the tests build it with a null list and
     * fill it later with addItemLast.
     */
    static class NameAdapter extends BaseRecyclerAdapter<String> {
        NameAdapter(Context context, List<String> names) {
            super(context, names);
        }

        @Override
        protected BaseRecyclerViewHolder createViewMyHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mDatas.get(position));
        }
    }

    /**
     * Without a layout pass the RecyclerView or ListView would have no child views to inspect.
     */
    private static void layout(View v) {
        v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void recyclerAdapterRowsClicksAndEmptyView() {
        final List<String> got = new ArrayList<String>();
        LinearLayout root = new LinearLayout(activity);
        EmptyRecyclerView recycler = new EmptyRecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        View empty = LayoutInflater.from(activity).inflate(R.layout.emptyview, root, false);
        root.addView(recycler);
        root.addView(empty);
        activity.setContentView(root);

        // The adapter starts empty, so EmptyRecyclerView shows the empty view and hides itself.
        NameAdapter adapter = new NameAdapter(activity, null);
        adapter.setOnItemClickListener((view, position, name) -> got.add("click " + position + " " + name));
        adapter.setOnItemLongClickListener((view, position, name) -> got.add("long " + position + " " + name));
        recycler.setAdapter(adapter);
        recycler.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());

        adapter.addItemLast(Arrays.asList("苹果", "香蕉", "梨"));
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, recycler.getVisibility());
        layout(recycler);
        assertEquals(3, recycler.getChildCount());
        assertEquals("香蕉", ((TextView) recycler.getChildAt(1)).getText().toString());
        // Clicks report the adapter position and its item, here 1 and 香蕉.
        recycler.getChildAt(1).performClick();
        assertTrue(recycler.getChildAt(2).performLongClick());
        assertEquals(Arrays.asList("click 1 香蕉", "long 2 梨"), got);

        // No layout follows, so child 2 still displays 梨; after the removal its click and long
        // click report position 1, showing that callbacks use the current adapter position rather
        // than the one bound earlier.
        adapter.remove(0);
        adapter.notifyItemRemoved(0);
        recycler.getChildAt(2).performClick();
        assertTrue(recycler.getChildAt(2).performLongClick());
        assertEquals(Arrays.asList("click 1 香蕉", "long 2 梨", "click 1 梨", "long 1 梨"), got);

        // Emptying the data and notifying restores the empty view.
        adapter.removeAll();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());
    }

    /**
     * createView keeps the TextView it returns so showData can rebind it when a row view is
     * reused.
     */
    static class NameHolder extends ViewHolderBase<String> {
        TextView text;

        @Override
        public View createView(LayoutInflater inflater) {
            return text = new TextView(inflater.getContext());
        }

        @Override
        public void showData(int position, String name) {
            text.setText(name);
        }
    }

    @Test
    public void pagedAdapterShowsThePageAndClears() {
        ListPageInfo<String> page = new ListPageInfo<String>();
        page.getDataList().addAll(Arrays.asList("一", "二"));
        // The factory creates a new NameHolder for each position that has no reusable row.
        PagedListViewDataAdapter<String> adapter = new PagedListViewDataAdapter<String>(position -> new NameHolder());
        adapter.setListPageInfo(page);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("二", ((TextView) list.getChildAt(1)).getText().toString());
        // Passing the row for position 0 as convertView for position 1 returns that same view,
        // rebound to 二.
        View row = adapter.getView(0, null, list);
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("二", ((TextView) row).getText().toString());

        // clearList empties the shared ListPageInfo as well, so its length drops to 0.
        adapter.clearList();
        adapter.notifyDataSetChanged();
        layout(list);
        assertEquals(0, list.getChildCount());
        assertEquals(0, page.getListLength());
    }
}
