/*
 * Lists recommended apps from the local RecommendApp table, leaving out this app's own id, and
 * shows them through XiuRecommendAppAdapter. Each app is marked as installed when its appid
 * matches an installed package name. Tapping an entry launches the package, or opens its download
 * link when launching fails.
 */
package com.prilatro.xiu.common.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.adapter.XiuRecommendAppAdapter;
import com.prilatro.xiu.common.db.models.RecommendApp;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.utils.ImageLoader;
import com.prilatro.xiu.common.widget.HeaderViewWidget;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class XiuRecommendActivity extends BaseActivity {

    private List<RecommendApp> mApps;
    private XiuRecommendAppAdapter mAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend);

        initViews();
    }

    private void initViews() {
        HeaderViewWidget viewWidget = (HeaderViewWidget) findViewById(R.id.main_title);
        viewWidget.setBackIconOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // Must run before the adapter is built, because mApps is handed to it.
        initAllApps();
        mListView = (ListView) findViewById(R.id.weibo_xiu_app_list);
        mAdapter = new XiuRecommendAppAdapter(this, mApps, new ImageLoader(
                mListView));
        mListView.setAdapter(mAdapter);
    }

    private void initAllApps() {
        try {
            Dao<RecommendApp, Integer> appsDao = getDbHelper()
                    .getRecommendAppDao();
            QueryBuilder<RecommendApp, Integer> queryBuilder = appsDao
                    .queryBuilder();
            Where<RecommendApp, Integer> where = queryBuilder.where();
            where.ne("appid", XiuApplication.getInstance().getAppId());
            mApps = appsDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed read shows an empty list.
            mApps = new ArrayList<RecommendApp>();
        }

        updateRecommendApp();
    }

    private void updateRecommendApp() {
        List<PackageInfo> packages = getPackageManager()
                .getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packName = packages.get(i).packageName;
                packageNames.add(packName);
            }
        }

        // appid is compared with package names, so the installed flag is set only when an appid
        // exactly equals an installed package name.
        for (RecommendApp model : mApps) {
            model.setInstalled(packageNames.contains(model.getAppid()));
        }
    }

    public void openApplication(View view) {

        // The view's tag carries "package@:@download link"; the first part is launched, and the
        // second is opened if launching fails.
        String[] infoStrings = ((String) view.getTag()).split("@:@");
        String packageName = infoStrings[0];
        String downloadLink = infoStrings[1];
        try {
            Intent launchIntent = getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(downloadLink);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

}
