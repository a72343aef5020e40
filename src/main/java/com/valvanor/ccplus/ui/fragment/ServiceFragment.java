/*
 * The service tab. onCreateView sets up three grid adapters and a list adapter, then makes one
 * request. Its reply fills all four: topList, blockList, twoColumnList and unitList. The data
 * loads once each time the view is created, and there is no refresh.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.adapter.Home2ColAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceTop3Adatper;
import com.valvanor.ccplus.ui.adapter.ServiceTopLineGridAdatper;
import com.valvanor.ccplus.utils.ToastUtil;

/**
 * Service tab: a header of top, block and two-column services above the categories.
 */
public class ServiceFragment extends BaseFragment {
    ServiceTop3Adatper topAdapter;
    ServiceTopLineGridAdatper blockAdapter;
    Home2ColAdapter twoColumnAdapter;
    ServiceAdapter serviceAdapter;

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        topAdapter = new ServiceTop3Adatper(getActivity());
        blockAdapter = new ServiceTopLineGridAdatper(getActivity());
        // Home2ColAdapter is built with a null list. Its items come later from setItems.
        twoColumnAdapter = new Home2ColAdapter(getActivity(), null);
        ((GridView) view.findViewById(R.id.service_top_grid)).setAdapter(topAdapter);
        ((GridView) view.findViewById(R.id.service_block_grid)).setAdapter(blockAdapter);
        ((GridView) view.findViewById(R.id.service_2col_grid)).setAdapter(twoColumnAdapter);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.service_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list does not take part in nested scrolling with the
        // layout around it.
        recyclerView.setNestedScrollingEnabled(false);
        serviceAdapter = new ServiceAdapter(getActivity());
        recyclerView.setAdapter(serviceAdapter);

        loadServicePage();
        return view;
    }

    void loadServicePage() {
        CCPlusAPI.getInstance().loadServicePage(new Callback<SercicePageInfo>() {
            @Override
            public void onSuccess(SercicePageInfo result, Response response) {
                // If the reply is null or arrives after the fragment was detached, every adapter
                // keeps its current items.
                if (result == null || !isAdded()) {
                    return;
                }
                topAdapter.setItems(result.topList);
                blockAdapter.setItems(result.blockList);
                twoColumnAdapter.setItems(result.twoColumnList);
                serviceAdapter.setItems(result.unitList);
            }

            @Override
            public void onError(HttpError error) {
                // On error only a toast is shown, and the grids keep whatever they had.
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }
}
