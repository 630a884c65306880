/*
 * Shows the posts saved as favourites in the local database as a list, newest first, and opens the
 * detail screen when one is tapped. onCreateView inflates the layout, onActivityCreated builds the
 * list and its adapter, and onResume reloads the whole favourites table each time the fragment
 * comes back to the foreground. There is no network fetch and no paging: every row comes from the
 * database in one query. On a tap, a copy of the current list is stored on the application object,
 * and the detail activity is started with the tapped index.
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
import com.prilatro.xiu.common.db.models.FavorWeibo;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.ui.XiuDetailActivity;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FavorXiuListFragment extends BaseFragment {

    private CommonPullRefreshListView mListView;
    private List<XiuWeibo> mXiuWeibos;
    private XiuWeiboListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_list_favor_fragment, container, false); 
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {        
        super.onActivityCreated(savedInstanceState);        
        initView();        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The reload is posted to the list view rather than run inline. onActivityCreated always
    	// runs before onResume, so mListView is already set here.
    	mListView.post(new Runnable() {
			@Override
			public void run() {
				loadCacheData();
			}
		});
    }

    private void initView() {
        mListView = (CommonPullRefreshListView) findViewById(R.id.weibo_xiu_list);
        initListView();
    }
    
    private void initListView() {
        mXiuWeibos = new ArrayList<XiuWeibo>();
        mAdapter = new XiuWeiboListAdapter(mContext, mXiuWeibos);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.empty_listview));
        mListView.setOnScrollingStateListener(mAdapter);
        // The footer stays hidden because loadCacheData reads the whole table at once and there is
        // no next page to pull.
        mListView.hiddenFooter(true);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts header views, so they are subtracted to get an index into
                // mXiuWeibos. With one header, tapping position 3 gives index 2.
                int pos = position - mListView.getHeaderViewsCount();
                // The list travels through the application object as a Vector copy, while only the
                // index and the favourite page type go into the intent as extras.
                Vector<XiuWeibo> tempVector = new Vector<XiuWeibo>();
                tempVector.addAll(mXiuWeibos);
                XiuApplication.getInstance().setTempXiuWeibos(tempVector);
                Intent intent = new Intent(mContext, XiuDetailActivity.class);
                intent.putExtra(XiuDetailActivity.KEY_XIU_DATA_POS, pos);
                intent.putExtra(XiuDetailActivity.KEY_XIU_PAGE_TYPE, XiuDetailActivity.DETAIL_TYPE_FAVOR);
                startActivity(intent);
            }
        });
    }
    
    private void loadCacheData() {
        // A fresh list replaces the field on every reload, and the adapter only sees it through
        // the refresh call below.
        mXiuWeibos = new Vector<XiuWeibo>();
        try {
            Dao<FavorWeibo, Integer> favorWeiboDao = dbHelper.getFavorWeiboDao();
            QueryBuilder<FavorWeibo, Integer> builder = favorWeiboDao.queryBuilder();
            // Descending input time puts the newest favourite at the top, the same order
            // XiuListFragment uses.
            builder.orderBy(XiuWeibo.FIELD_INPUTTIME, false);
            List<FavorWeibo> items = favorWeiboDao.query(builder.prepare());
            
            for (FavorWeibo favorWeibo : items) {
                // Each stored favourite is turned into a XiuWeibo and has imagesUrlFromString
                // applied before it is added, the same step XiuListFragment applies to its cached
                // rows.
                XiuWeibo weibo = XiuWeibo.transferFromFavorWeibo(favorWeibo);
                weibo.imagesUrlFromString();
                mXiuWeibos.add(weibo);
            }                    
            mAdapter.refresh(mXiuWeibos);
            
        } catch (SQLException e) {
            // A query failure is only printed, and the adapter is not refreshed.
            e.printStackTrace();
        }
    }

}
