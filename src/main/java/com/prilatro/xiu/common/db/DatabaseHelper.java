/*
 * Opens the SQLite file through ORMLite and creates three tables on first creation: weibo posts,
 * favorited posts and recommended apps. Callers reach the shared helper through getInstance, ask
 * it for the Dao of the table they need, and run queries on that Dao. Each Dao is looked up on its
 * first request and cached in a field for reuse. checkRecommendApps uses the recommend-app Dao to
 * report whether the table holds any row.
 */
package com.prilatro.xiu.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prilatro.xiu.common.db.models.FavorWeibo;
import com.prilatro.xiu.common.db.models.RecommendApp;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.modules.application.XiuApplication;

import java.sql.SQLException;

/**
 * 
 * 这个DBHelper是使用ORMLITE来进行数据的操作。
 * 需要注意的是，由于它暂时需要建立多个持久化数据类，所以就需要增加多个Dao，所以在该类下需要把所有的dao都列出来，
 * 然后使用的过程中直接使用相应的dao来操作数据库。
 * 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "xiu.db";
    private static final String LOG_TAG = "DatabaseHelper";
    /**
     * Filled by getInstance on its first call, then returned on every later call.
     */
    private static DatabaseHelper instance = null;

    private Dao<XiuWeibo, Integer> mXiuWeiboDao;
    private Dao<RecommendApp, Integer> mRecommendAppDao;
    private Dao<FavorWeibo, Integer> mFavorWeiboDao;

    public DatabaseHelper(Context pContext) {
        super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance() {
        // The helper is built from XiuApplication.getContext(), so that context must exist before
        // the first call.
        if (instance == null) {
            instance = new DatabaseHelper(XiuApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists skips tables that already exist. All three calls share one
            // try, so a failure on one table is logged and the tables after it are not created.
            TableUtils.createTableIfNotExists(connectionSource, XiuWeibo.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    RecommendApp.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    FavorWeibo.class);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Unable to create datbases", e);
        }
    }

    /**
     * Leaves the tables as they are when the version changes, so raising DATABASE_VERSION alone
     * adds or alters no columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase pDb, ConnectionSource pConnectionSource,
            int pOldVersion, int pNewVersion) {
    }

    public Dao<XiuWeibo, Integer> getXiuWeiboDao() throws SQLException {

        // getDao runs only on the first request; later calls return the cached field.
        if (mXiuWeiboDao == null) {
            mXiuWeiboDao = getDao(XiuWeibo.class);
        }
        return mXiuWeiboDao;
    }

    public Dao<RecommendApp, Integer> getRecommendAppDao() throws SQLException {

        if (mRecommendAppDao == null) {
            mRecommendAppDao = getDao(RecommendApp.class);
        }
        return mRecommendAppDao;
    }

    public Dao<FavorWeibo, Integer> getFavorWeiboDao() throws SQLException {

        if (mFavorWeiboDao == null) {
            mFavorWeiboDao = getDao(FavorWeibo.class);
        }
        return mFavorWeiboDao;
    }

   
    /**
     *<b>方法描述: </b>
     *检查数据库里是否存在相关的应用数据。
     */
    public boolean checkRecommendApps() {
        try {
            Dao<RecommendApp, Integer> recommendAppDao = getRecommendAppDao();
            recommendAppDao.queryBuilder().setCountOf(true);
            // countOf counts every row of the table. Any SQLException is logged and falls through
            // to false, so to callers a read error looks the same as an empty table.
            long count = recommendAppDao.countOf();
            // For example, 3 stored apps give true and an empty table gives false.
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
