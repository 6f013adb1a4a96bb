/*
 * Drives LoadMoreListView through paging under Robolectric, with auto load-more on and ten rows to
 * a page. Scrolling to the end asks the listener for one more page and shows the footer. A full
 * page moves the page counters on. A short page, or loadDataError, reports finishing and stops
 * further loads. Setting a null adapter starts paging over.
 */
package aym.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
    private LoadMoreListView lv;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int loads, finishes;

    @Before
    public void setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        lv = new LoadMoreListView(a);
        a.setContentView(lv);
        lv.setLoadMoreView(new TextView(a));
        lv.setAutoLoadMore(true);
        // Ten rows count as a full page in the assertions below.
        lv.openAutoCorrectCurrentPage(10);
        lv.setOnLoadMoreDataListener(new LoadMoreListView.OnLoadMoreDataListener() {
            public void loadMore(View v) { loads++; }
            public void loadMoreFinish(View v) { finishes++; }
        });
        adapter = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows);
    }

    private void page(int n) {
        // Appends n rows named by their position and notifies the adapter, so the list sees them
        // as a newly loaded page.
        for (int i = 0; i < n; i++) rows.add("row" + rows.size());
        adapter.notifyDataSetChanged();
    }

    private void scrollToEnd() {
        lv.setSelection(lv.getCount() - 1);
        // Idling the main looper for 100 ms lets the scroll callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsTheNextPageAtTheEndUntilAPageComesShort() {
        // Before any adapter is set the next page is 1; after a full first page it becomes 2.
        assertEquals(1, lv.getNextPage());
        page(10);
        lv.setAdapter(adapter);
        assertEquals(2, lv.getNextPage());
        scrollToEnd();
        // A second scroll while a load is still pending does not ask again, so loads stays at 1
        // and the footer stays shown.
        scrollToEnd();
        assertEquals(1, loads);
        assertEquals(1, lv.getFooterViewsCount());
        page(10);
        // A full second page removes the footer and moves the current page to 2 and the next page
        // to 3.
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals(2, lv.getCurrentPage());
        assertEquals(3, lv.getNextPage());
        scrollToEnd();
        assertEquals(2, loads);
        // Three rows fall short of ten, so finishing is reported, the current page stays at 2, and
        // later scrolls load nothing.
        page(3);
        assertEquals(1, finishes);
        assertEquals(2, lv.getCurrentPage());
        scrollToEnd();
        assertEquals(2, loads);
    }

    @Test
    public void loadDataErrorEndsPagingAndSetAdapterNullStartsOver() {
        page(10);
        lv.setAdapter(adapter);
        scrollToEnd();
        // An error after a load request acts like a final page: finishing is reported, the footer
        // goes away, and no further loads happen.
        lv.loadDataError();
        assertEquals(1, finishes);
        assertEquals(0, lv.getFooterViewsCount());
        scrollToEnd();
        assertEquals(1, loads);
        // A null adapter resets the counters to current page 0 and next page 1, and loading works
        // again once the adapter is back.
        lv.setAdapter(null);
        assertEquals(0, lv.getCurrentPage());
        assertEquals(1, lv.getNextPage());
        lv.setAdapter(adapter);
        scrollToEnd();
        assertEquals(2, loads);
        lv.setAdapter(null);
        rows.clear();
        // A first page of only four rows is already short, so scrolling loads nothing and
        // finishing is reported a second time.
        page(4);
        lv.setAdapter(adapter);
        scrollToEnd();
        assertEquals(2, loads);
        assertEquals(2, finishes);
    }
}
