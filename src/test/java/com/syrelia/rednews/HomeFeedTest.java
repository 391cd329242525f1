/*
 * Exercises the home tab fragment HomeFr inside NavActivity. Its category tabs come from the
 * backend or from the cached "navTitles" setting, and each category gets a child fragment page,
 * found by its "id" argument. Each page has a RecyclerView inside a SmartRefreshLayout. The
 * helpers count rows from the adapter, drive load more and pull to refresh, and move the main
 * looper's clock forward by set amounts. With the seeded backend, category 1 has 20 rows, then 3
 * more on the next page, and category 2 has 2 rows.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syrelia.android.R;
import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.fragment.HomeFr;
import com.syrelia.rednews.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The home tab: titles, lazily loaded article pages, paging, refresh, errors, rows. Load more is
 * asked with the refresh layout's autoLoadMore() (what reaching the list's end does); pull to
 * refresh is a finger dragging the list down and letting go.
 */
public class HomeFeedTest extends AppTest {

    /**
     * Fails with the category named, instead of returning null, when no child fragment has that
     * id.
     */
    private static View page(HomeFr home, String categoryId) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (categoryId.equals(page.getArguments().getString("id"))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + categoryId);
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.rv);
    }

    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen are included.
     */
    private static int rows(View page) {
        return list(page).getAdapter().getItemCount();
    }

    /**
     * Assumes a LinearLayoutManager. It returns RecyclerView.NO_POSITION (-1) when nothing is laid
     * out.
     */
    private static int firstShown(View page) {
        return ((LinearLayoutManager) list(page).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Lets the refresh layout's animations and delays run their course. */
    private static void settle() {
        // idleFor moves the paused looper's clock 3 seconds ahead and runs everything that comes
        // due. This is how the layout's delayed posts finish; idle() alone runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * autoLoadMore starts the load as reaching the end would. settle then lets the finishing
     * animation end before rows are counted.
     */
    private static void loadMore(View page) {
        ((SmartRefreshLayout) page.findViewById(R.id.smart_refresh)).autoLoadMore();
        settle();
    }

    /**
     * A finger drag sharing one down time t: down at y=5, then moves every 20 px from 5 to 985 (50
     * moves), then up at 1000. Each move comes after 16 ms of looper time, so the layout sees a
     * paced drag rather than a jump.
     */
    private static void pullDown(View page) {
        View layout = page.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 5; y <= 1000; y += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 1000, 0));
        settle();
    }

    /**
     * Tab texts are joined by single spaces with the trailing one trimmed, e.g. "推荐 生活".
     */
    private static String tabs(HomeFr home) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < home.tableLayout.getTabCount(); i++) {
            text.append(home.tableLayout.getTabAt(i).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Page 2 stays empty until its tab is selected. Paging adds 3 rows, and a further load toasts
     * 没有更多了. A refresh goes back to 20 rows, and paging works again afterwards, so the page count
     * must reset.
     */
    @Test
    public void pagesLoadLazilyAppendAndRefresh() {
        HomeFr home = (HomeFr) startApp().mBottomBar.getFragment(0);
        View first = page(home, "1");
        waitUntil("the first page", () -> rows(first) == 20);
        assertEquals(0, rows(page(home, "2")));
        assertEquals("推荐 生活 健康 哲理 女性", tabs(home));

        loadMore(first);
        waitUntil("the next page appended", () -> rows(first) == 23);
        loadMore(first);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(23, rows(first));
        pullDown(first);
        waitUntil("page 1 again", () -> rows(first) == 20);
        loadMore(first);
        waitUntil("paging again after the refresh", () -> rows(first) == 23);

        home.tableLayout.getTabAt(1).select();
        waitUntil("the second page", () -> rows(page(home, "2")) == 2);
    }

    @Test
    public void rowsShowTheArticleATapOpensItAndReselectingGoesToTheTop() throws Exception {
        HomeFr home = (HomeFr) startApp().mBottomBar.getFragment(0);
        View first = page(home, "1");
        waitUntil("the first page", () -> rows(first) == 20);
        View[] row = new View[4];
        for (int i = 0; i < 4; i++) {
            row[i] = list(first).findViewHolderForAdapterPosition(i).itemView;
        }
        TextView title = row[0].findViewById(R.id.record_list_1t_title);
        TextView label = row[0].findViewById(R.id.record_list_item_1t_high);
        assertEquals("早起的好处", title.getText().toString());
        assertEquals("0.10 - 0.40元/阅读", ((TextView) row[0].findViewById(R.id.record_list_item_1t_price)).getText().toString());
        assertEquals("热门", label.getText().toString());
        assertEquals(0xFF80BCFF, label.getCurrentTextColor());
        assertEquals(View.GONE, row[1].findViewById(R.id.record_list_item_1t_high).getVisibility());
        assertEquals(0xFFFF726F, ((TextView) row[2].findViewById(R.id.record_list_item_1t_high)).getCurrentTextColor());
        assertEquals(View.GONE, row[0].findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, row[3].findViewById(R.id.iv_play).getVisibility());

        tap(row[0]);
        // A tapped row's title turns gray at once, before the detail is checked.
        assertEquals(Color.GRAY, title.getCurrentTextColor());
        Intent detail = nextStarted(MainActivity.class);
        assertEquals("article/detail", detail.getStringExtra("showType"));
        assertEquals("101", detail.getStringExtra("id"));

        loadMore(first);
        waitUntil("the next page appended", () -> rows(first) == 23);
        // Scrolls well down to row 22. Selecting the already selected first tab must then bring
        // the list back to its first row.
        list(first).scrollToPosition(22);
        idle();
        assertTrue(firstShown(first) > 0);
        home.tableLayout.getTabAt(0).select();
        settle();
        assertEquals(0, firstShown(first));
    }

    /**
     * The cached titles have ids 1 and 7. The server's five titles then replace them, and the
     * cache is rewritten with the new list.
     */
    @Test
    public void changedTitlesGetTheirOwnPagesAndAFailedNextPageIsAskedAgain() throws Exception {
        SpUtils.putValue(app, "navTitles", "{\"status\":0,\"data\":[{\"id\":1,\"name\":\"推荐\"},{\"id\":7,\"name\":\"旧栏目\"}]}");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent toNav = nextStarted(NavActivity.class);
        HomeFr home;
        synchronized (backend) { // the server answers once the cached titles' pages are up
            home = (HomeFr) open(NavActivity.class, toNav).mBottomBar.getFragment(0);
            waitUntil("the cached titles' pages", () -> home.getChildFragmentManager().getFragments().size() == 2);
        }
        waitUntil("the server's titles", () -> "推荐 生活 健康 哲理 女性".equals(tabs(home)));
        NavTitleInfo cached = new Gson().fromJson((String) SpUtils.getValue(app, "navTitles", ""), NavTitleInfo.class);
        assertEquals(5, cached.getData().get(4).getId());
        // the old title's page is taken out, the new ones show their own articles
        assertEquals(5, home.viewPager.getChildCount());
        home.tableLayout.getTabAt(1).select();
        waitUntil("the second title's articles", () -> rows(page(home, "2")) == 2);

        home.tableLayout.getTabAt(0).select();
        View first = page(home, "1");
        waitUntil("the first page", () -> rows(first) == 20);
        // Load more fails while the server is down. After the server is back, the same call gets
        // the 3 rows, so a failed page must not be counted as loaded.
        serverDown();
        loadMore(first);
        waitUntil("the next page's failure", () -> "请检查网络后，重试".equals(ShadowToast.getTextOfLatestToast()));
        serverUp();
        loadMore(first);
        waitUntil("the next page asked again", () -> rows(first) == 23);
    }

    /**
     * The cached titles ids 1 and 2 still show while the server is down, and page 1 shows its
     * error block. Once the server is back, 点击重试 loads 20 rows and hides the error block.
     */
    @Test
    public void cachedTitlesShowAndAFailedPageOffersARetry() throws Exception {
        SpUtils.putValue(app, "navTitles", "{\"status\":0,\"data\":[{\"id\":1,\"name\":\"推荐\"},{\"id\":2,\"name\":\"旧栏目\"}]}");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent toNav = nextStarted(NavActivity.class);
        serverDown();
        HomeFr home = (HomeFr) open(NavActivity.class, toNav).mBottomBar.getFragment(0);
        assertEquals("推荐 旧栏目", tabs(home));
        View first = page(home, "1");
        View error = first.findViewById(R.id.webview_error);
        waitUntil("the error screen", () -> error.getVisibility() == View.VISIBLE);
        // the titles' failure, a request of its own
        waitUntil("the titles' failure toast", () -> "请检查网络后，重试".equals(ShadowToast.getTextOfLatestToast()));

        serverUp();
        tap(first.findViewById(R.id.tv_click));
        waitUntil("the articles", () -> rows(first) == 20);
        assertEquals(View.GONE, error.getVisibility());
    }
}
