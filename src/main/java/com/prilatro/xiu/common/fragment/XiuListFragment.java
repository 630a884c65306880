/*
 * Shows the main post list with paging. The cached rows from the database are shown first, and
 * then the list is put into its refreshing state. A header pull fetches page 1 and replaces the
 * list. A footer pull fetches page pageNum + 1 and appends it. pageNum records how many full pages
 * of PAGE_SIZE the list holds, and the cache load and both fetch callbacks all reset it.
 * mXiuWeibos is the list the adapter is refreshed with, and on a tap a Vector copy of it is stored
 * on the application object before the detail activity opens at the tapped index.
 */
package com.prilatro.xiu.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.adapter.XiuWeiboListAdapter;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.interfaces.AsyncFeedBack;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.tasks.RetrieveXiuWeiboTask;
import com.prilatro.xiu.common.ui.XiuDetailActivity;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XiuListFragment extends BaseFragment {

    /**
     * Rows asked for in each fetch, and the divisor used to turn a row count into pageNum.
     */
    public static final int PAGE_SIZE = 10;

    private CommonPullRefreshListView mListView;
    private List<XiuWeibo> mXiuWeibos;
    private List<XiuWeibo> mTempXiuWeibos;
    private XiuWeiboListAdapter mAdapter;

    /**
     * Starts at -1 until the cache load or a successful refresh sets it. A footer pull asks for
     * page pageNum + 1.
     */
    public int pageNum = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mListView = (CommonPullRefreshListView) findViewById(R.id.weibo_xiu_list);
        initListView();
    }

    private void initListView() {
        mXiuWeibos = new ArrayList<XiuWeibo>();
        mAdapter = new XiuWeiboListAdapter(mContext, mXiuWeibos);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollingStateListener(mAdapter);
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                retrievesDataWhenRefresh();
            }
        });

        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {

            @Override
            public void onRefresh() {
                retrievesNextPageData();
            }
        });

        // Posted so the cached rows are loaded and shown before the list is put into its
        // refreshing state.
        mListView.post(new Runnable() {

            @Override
            public void run() {
                loadCacheData();
                mListView.setRefreshing();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views are counted in position, so they are subtracted. With one header,
                // position 1 is the first post.
                int pos = position - mListView.getHeaderViewsCount();
                Vector<XiuWeibo> tempVector = new Vector<XiuWeibo>();
                tempVector.addAll(mXiuWeibos);
                XiuApplication.getInstance().setTempXiuWeibos(tempVector);
                Intent intent = new Intent(mContext, XiuDetailActivity.class);
                intent.putExtra(XiuDetailActivity.KEY_XIU_DATA_POS, pos);
                intent.putExtra(XiuDetailActivity.KEY_XIU_PAGE_TYPE, XiuDetailActivity.DETAIL_TYPE_LIST);
                startActivity(intent);
            }
        });
    }

    private void stopRefreshing(CommonPullRefreshListView listView) {
        if(listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    private void stopFooterRefreshing(CommonPullRefreshListView listView) {
        if(listView.isRefreshing()) {
            stopRefreshing(listView);
        }
    }

    private void loadCacheData() {
        mXiuWeibos = new Vector<XiuWeibo>();
        try {
            Dao<XiuWeibo, Integer> xiuWeiboDao = dbHelper.getXiuWeiboDao();
            QueryBuilder<XiuWeibo, Integer> builder = xiuWeiboDao.queryBuilder();
            // Newest input time first, the same order the favourites list uses.
            builder.orderBy(XiuWeibo.FIELD_INPUTTIME, false);
            List<XiuWeibo> items = xiuWeiboDao.query(builder.prepare());

            for (XiuWeibo xiuWeibo : items) {
                xiuWeibo.imagesUrlFromString();
            }
            mXiuWeibos.addAll(items);
            mAdapter.refresh(mXiuWeibos);
            // Only full pages count, so a partial last page is asked for again by the footer. For
            // example, 23 cached rows give 2.
            pageNum = mXiuWeibos.size() / PAGE_SIZE;

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void retrievesDataWhenRefresh(){
        // Always asks for page 1 of PAGE_SIZE posts, and canBeProcessed below accepts every post.
        new RetrieveXiuWeiboTask(new AsyncFeedBack() {

            @Override
            public int processFeedback(String message, boolean success, Object object) {
                if(success) {
                    @SuppressWarnings("unchecked")
                    List<XiuWeibo> weibos = (List<XiuWeibo>) object;
                    refreshListView(weibos);
                    // The list now holds just the first page, so the count of loaded pages is
                    // reset to 1.
                    pageNum = 1;
                }

                // Refreshing is stopped whether or not the fetch succeeded.
                stopRefreshing(mListView);

                // After a refresh the footer is shown again, so paging can continue from page 2.
                if (mListView.isFooterHiden()) {
                    mListView.hiddenFooter(false);
                }
                return 0;
            }

            @Override
            public boolean canBeProcessed(Object object) {
                return true;
            }

        }, dbHelper, PAGE_SIZE, 1).execute();
    }

    private void retrievesNextPageData(){
        new RetrieveXiuWeiboTask(new AsyncFeedBack() {

            @Override
            public int processFeedback(String message, boolean success, Object object) {
                if(success) {
                    @SuppressWarnings("unchecked")
                    List<XiuWeibo> weibos = (List<XiuWeibo>) object;
                    appendItemToListView(weibos);
                    // Recomputed from the adapter's count so that only full pages count. For
                    // example, 10 + 7 rows gives 17 / 10 = 1, and the next footer pull asks for
                    // page 2 again.
                    pageNum = mAdapter.getCount() / PAGE_SIZE;
                } else {
                    mListView.hiddenFooter(true);
                }

                stopFooterRefreshing(mListView);

                if (mListView.isFooterHiden()) {
                    mListView.hiddenFooter(false);
                }
                return 0;
            }

            @Override
            public boolean canBeProcessed(Object object) {
                // Reports a post as not processable when the adapter already holds it, unlike the
                // header refresh, which accepts every post.
                return !mAdapter.checkWeiboInList((XiuWeibo) object);
            }

        }, dbHelper, PAGE_SIZE, pageNum + 1).execute();
    }

    private void appendItemToListView(List<XiuWeibo> weibos) {
        mTempXiuWeibos = weibos;
        // mXiuWeibos grows in place, and notifyDataSetChanged is used here rather than refresh.
        mXiuWeibos.addAll(mTempXiuWeibos);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshListView(List<XiuWeibo> weibos) {
        mTempXiuWeibos = weibos;
        updateListView();
    }

    private void updateListView() {
        // The list is cleared and refilled in place rather than replaced, so the same mXiuWeibos
        // object is handed to refresh.
        mXiuWeibos.clear();
        mXiuWeibos.addAll(mTempXiuWeibos);
        mAdapter.refresh(mXiuWeibos);
    }
}
