/*
 * Runs a paged list screen with pull-to-refresh; subclasses supply the request URL, model class,
 * adapter and the handler for loaded data. onCreate wires the views, adds a LoadingFooter under
 * the ListView and calls refresh. refresh resets currentPage to 1 and calls loadData. Scrolling to
 * the bottom calls loadNextPage, which moves to the next page only while it stays within
 * totalPages. The footer state doubles as a guard: the scroll listener ignores the bottom while
 * the footer is Loading, TheEnd or None, so scrolling does not start another page request while
 * one is in flight.
 */
package com.valvanor.ccplus.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Not assigned in this class, so it must be non-null by the time onCreate configures it; only
     * ButterKnife.inject and initViews run before that point.
     */
    MultiSwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    protected LazyBaseAdapter adapter;
    protected LoadingFooter loadingFooter;
    /**
     * Page numbers start at 1, and loadData treats page 1 as a refresh.
     */
    protected int currentPage = 1;
    /**
     * Stays 0 unless a subclass sets it, and with 0 every loadNextPage call ends in TheEnd.
     */
    protected int totalPages;
    /**
     * Only ever set to true, so the failure toast appears at most once per activity instance.
     */
    private boolean hasShownError;
    public TitleBar titleBar;

    /**
     * Passes the ListView position straight to adapter.getItem and hands the result to
     * onItemClicked.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClicked(adapter.getItem(position));
        }
    };
    protected abstract void onItemClicked(Object item);
    protected abstract boolean hasTitleBar();


    protected abstract void initViews();
    private int getTotalPages() {
        return totalPages;
    }

    @Override
    protected boolean getTransparentFlag(){
        return false;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Sets the footer to Loading before the request so the scroll listener cannot also trigger
     * loadNextPage during the refresh.
     */
    protected void refresh(){
            loadingFooter.setState(LoadingFooter.State.Loading);
            currentPage = 1;
            loadData(currentPage);
    }
    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + getTotalPages());
            // Example: with currentPage 3 and totalPages 3, 4 > 3 marks TheEnd and sends no
            // request; with totalPages 5 it loads page 4.
            if ((currentPage + 1) > getTotalPages()) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                Timber.d("TheEnd");
            } else {
                loadingFooter.setState(LoadingFooter.State.Loading);
                currentPage += 1;
                loadData(currentPage);
            }
    }
    protected void loadData(final int page) {
        // Captured as final so the callbacks know whether to stop the swipe spinner or only reset
        // the footer.
        final boolean firstPage = page == 1;

        Timber.d("loadData : page = "+page);
        CCPlusAPI.getInstance().request(new Callback<T>() {
            @Override
            public void onFailure(HttpError e) {
                e.printStackTrace();
                if(!hasShownError) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    hasShownError = true;
                }
                if (firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle,1000);
                } else {
                    // 加载失败的页下次重新加载
                    currentPage = page - 1;
                    loadingFooter.setState(LoadingFooter.State.Idle,1000);
                }
            }


            @Override
            public void onSuccess(T data, Response response) {
                // Only a first-page load stops the pull-to-refresh spinner.
                if(firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle,1500);
                }
                // Runs after the footer leaves Loading, so the scroll listener can request further
                // pages again.
                onDataLoaded(data);
            }
        },getRequestUrl(),getModelClass());
    }


    protected abstract Class getModelClass();
    protected abstract String getRequestUrl();

    protected abstract void onDataLoaded(T data);

    protected abstract LazyBaseAdapter createAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView.
        StatusBarUtil.setStatusBarStyle(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topics);
        ButterKnife.inject(this);

        // Runs after injection and before the title bar and swipe layout are configured, so
        // subclasses can finish view setup there.
        initViews();
        if(hasTitleBar()) {
            titleBar.showBottomLine(true);

            titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
            titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
            titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
            titleBar.getLeftTv().setText(getString(R.string.cancel));
            UIUtil.setDrawableLeft(this,titleBar.getLeftTv(),0);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);

        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(itemClickListener);

        adapter = createAdapter();

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the last visible row reaches the end, the footer is idle, and
                // the list holds rows beyond its header and footer views.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd
                        && loadingFooter.getState() != LoadingFooter.State.None
                        && firstVisibleItem + visibleItemCount >= totalItemCount &&
                        totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() +
                        listView.getFooterViewsCount() && listView.getCount() > 0) {

                    Timber.d("到底了");
                    loadNextPage();
                }

            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses Picasso requests tagged with the MainActivity instance while flinging and
                // resumes them in any other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
                else
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
            }
        });
        // First load, page 1.
        refresh();

    }
}
