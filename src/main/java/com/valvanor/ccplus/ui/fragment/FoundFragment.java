/*
 * The activity list tab. onCreateView sets up the title bar's launch button, the pull-to-refresh
 * layout and the list, then loads page 1. Pulling to refresh also reloads page 1, which replaces
 * the items. Reaching the last row loads the next page, which is appended. currentPage, totalPages
 * and loading carry the paging state between the scroll listener and the request callbacks.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.ActivityListAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Found tab: activities page by page; the next page loads when the last row shows.
 */
public class FoundFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    MultiSwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    ActivityListAdapter adapter;
    /**
     * Stays 0 until a first page succeeds, and the scroll listener loads nothing before that.
     */
    int currentPage;
    /**
     * The page count the server reported with the last successful page.
     */
    int totalPages;
    /**
     * Set for the whole time a request is running, so the scroll listener does not start another
     * page.
     */
    boolean loading;

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        TextView addTv = ((TitleBar) view.findViewById(R.id.titlebar)).getRightTv();
        addTv.setText(R.string.scr_launch);
        addTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The popup is opened through MainActivity's static instance, so this tab assumes
                // it runs inside MainActivity.
                MainActivity.getInstance().showAddTypePopup();
            }
        });

        refreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_main);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.found_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActivityListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // also called with 0,0 after a layout, so a short first page pulls the next one
                if (!loading && currentPage > 0 && currentPage < totalPages
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // For example, with currentPage 1, totalPages 3 and 10 rows, the last visible
                    // position 9 is at least 9, so page 2 loads. Once currentPage reaches
                    // totalPages, nothing more loads.
                    loadPage(currentPage + 1);
                }
            }
        });

        loadPage(1);
        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from page 1, and the success path replaces the list.
        loadPage(1);
    }

    void loadPage(final int page) {
        // loadPage does not check this flag itself. Only the scroll listener does.
        loading = true;
        CCPlusAPI.getInstance().loadActivities(page, new Callback<ActivityList>() {
            @Override
            public void onSuccess(ActivityList result, Response response) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The flag and the spinner are reset before this check, so a detached fragment or
                // a null result still ends the loading state. The paging state is then left
                // unchanged.
                if (result == null || !isAdded()) {
                    return;
                }
                // currentPage advances only on success.
                currentPage = page;
                totalPages = result.totalPages;
                if (page == 1) {
                    adapter.setItems(result.list);
                } else {
                    adapter.appendItems(result.list);
                }
            }

            @Override
            public void onError(HttpError error) {
                // currentPage is unchanged on error, so scrolling to the end again retries the
                // same next page.
                loading = false;
                refreshLayout.setRefreshing(false);
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }
}
