package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that asks its listener for the next page when its last row shows.
 * <p>
 * Pages are counted from 1: getNextPage() is 1 until a page has come. setAdapter(adapter) takes
 * the adapter's rows as the first page, setAdapter(null) starts over. While auto load is on,
 * the last page was full and no load is running, showing the last row shows the footer and calls
 * loadMore; the load ends when the adapter's data changes (the page came) or on loadDataError().
 * A page shorter than the page size (or none, loadDataError) is the last: loadMoreFinish is
 * called and no further loadMore until the list starts over. With auto-correct the current page
 * is rows / pageSize, otherwise the number of pages that came.
 */
public class LoadMoreListView extends ListView {
    private View loadMoreView;
    private boolean autoLoadMore;
    private OnLoadMoreDataListener onLoadMoreDataListener;
    /**
     * Used both to decide whether a page was full and, with auto-correct, to count pages.
     */
    private int pageSize = 10;
    private boolean autoCorrect;
    private ListAdapter adapter;
    private int currentPage;
    /**
     * Row count when the last page came; the growth since then is the size of the new page.
     */
    private int lastCount;
    private boolean loading;
    private boolean hasMore;
    /**
     * Tracks whether the footer is attached, so it is never added or removed twice.
     */
    private boolean footerShown;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only data changes during a load count as a page. Changes outside a load leave
            // lastCount unchanged.
            if (loading) {
                loading = false;
                pageCame();
            }
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The last row is on screen when first + visible reaches the total.
                // visibleItemCount > 0 skips the empty layout pass.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && autoLoadMore && hasMore && !loading && onLoadMoreDataListener != null) {
                    // Set before posting, so further scroll callbacks during the same scroll do
                    // not post again.
                    loading = true;
                    // Posted: a footer added inside a layout pass would wait for the next one.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because setAdapter or loadDataError may have ended the
                            // load before the post ran.
                            if (loading) {
                                showLoadMoreView(true);
                                onLoadMoreDataListener.loadMore(loadMoreView);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setLoadMoreView(View loadMoreView) {
        // Detaches the old footer first; once the field is replaced it could no longer be removed.
        showLoadMoreView(false);
        this.loadMoreView = loadMoreView;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener onLoadMoreDataListener) {
        this.onLoadMoreDataListener = onLoadMoreDataListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Stays on for the life of this view.
     */
    public void openAutoCorrectCurrentPage(int pageSize) {
        autoCorrect = true;
        setPageSize(pageSize);
    }

    public int getCurrentPage() {
        if (autoCorrect) {
            // 25 rows with pageSize 10 gives page 2 and next page 3. pageSize must not be 0 here.
            return adapter == null ? 0 : adapter.getCount() / pageSize;
        }
        return currentPage;
    }

    public int getNextPage() {
        return getCurrentPage() + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The running load brought no page: it ends, and so does paging.
     */
    public void loadDataError() {
        loading = false;
        lastPage();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Changes in the old adapter must no longer end loads.
            this.adapter.unregisterDataSetObserver(observer);
        }
        showLoadMoreView(false);
        this.adapter = adapter;
        currentPage = 0;
        lastCount = 0;
        loading = false;
        hasMore = true;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // Counts the adapter's current rows as page 1. An empty or short first page ends
            // paging at once: 7 rows with pageSize 10 calls loadMoreFinish.
            pageCame();
        }
    }

    private void pageCame() {
        int count = adapter.getCount();
        // A load that added no rows is not counted as a page, and it still ends paging.
        if (count > lastCount) {
            currentPage++;
        }
        // Compares the rows added, not the total: from 10 rows, 20 is full but 15 is the last
        // page. Removed rows also end paging.
        boolean full = count - lastCount >= pageSize;
        lastCount = count;
        if (full) {
            showLoadMoreView(false);
        } else {
            lastPage();
        }
    }

    private void lastPage() {
        showLoadMoreView(false);
        // hasMore makes loadMoreFinish fire at most once until setAdapter starts over.
        if (hasMore) {
            hasMore = false;
            if (onLoadMoreDataListener != null) {
                onLoadMoreDataListener.loadMoreFinish(loadMoreView);
            }
        }
    }

    private void showLoadMoreView(boolean show) {
        if (loadMoreView == null || show == footerShown) {
            return;
        }
        footerShown = show;
        if (show) {
            // Added as not selectable.
            addFooterView(loadMoreView, null, false);
        } else {
            removeFooterView(loadMoreView);
        }
    }

    public interface OnLoadMoreDataListener {
        void loadMore(View view);

        void loadMoreFinish(View view);
    }
}
