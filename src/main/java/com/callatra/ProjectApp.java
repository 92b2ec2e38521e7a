/*
 * Application subclass that runs once per process: it stores itself as a static instance, copies
 * the two bundled SQLite databases from raw resources into the app's database folder, registers
 * the event notifier and sets up the global image loader. Static getters then lazily open each
 * database through its DAO open helper, and cache one master and one session per database for the
 * rest of the process. The copy must run before the first getter, since the question-bank getter
 * checks whether the copied file exists. It also keeps a list of live activities that screens add
 * themselves to, so they can all be finished together or the process killed.
 */
package com.callatra;

import android.app.Activity;
import com.callatra.activity.MyApplication;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoMasterTiKu;
import com.callatra.bean.DaoSession;
import com.callatra.bean.DaoSessionTiKu;
import com.callatra.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import lib.event.bus.EventNotifier;

public class ProjectApp extends MyApplication {

    public static final String TAG = "ProjectApp";
    /**
     * Set first thing in onCreate; getInstance returns null before that.
     */
    private static ProjectApp instance;

    /**
     * Both copy methods write into con.getDatabasePath(name)'s folder. The DAO open helpers open "callatra_self" and
     * "callatra_tiku" by name, so those names must stay equal to DB_NAME_SELF and
     * DB_NAME_TIKU.
     */
    private static final String DB_NAME_MY = "callatra_my";
    private static final String DB_NAME_NEW = "callatra_new";
    private static final String DB_NAME_SELF = "callatra_self";
    private static final String DB_NAME_MAIN = "callatra";
    private static final String DB_NAME_TIKU = "callatra_tiku";
    /**
     * Each is built on first request and then serves every caller until the process ends; the
     * Context passed to any later getter call is ignored.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DaoMasterTiKu daoMasterTiKu;
    private static DaoSessionTiKu daoSessionTiKu;

    /**
     * Written by every BaseActivity: true in onResume, false in onPause. When one screen opens
     * another, the old one pauses before the new one resumes, so the flag ends true while any
     * screen is shown.
     */
    public static boolean isAppForeground = false;

    /**
     * Screens add themselves in BaseActivity.onCreate; entries leave only through removeActivity.
     */
    private List<Activity> activityStack = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before copyDatabase, which passes this static instance to
        // PreferenceUtil.clear.
        instance = this;
        // 拷贝数据库
        copyDatabase(this, false);
        // With isCover false the copy happens only when the file is missing, so a database the app
        // has written to survives restarts.
        copyTikuDatabase(this, false);
        EventNotifier.getDefault().register(getApplicationContext());
        // Uses the head-image icon while loading and on failure, and caches in memory and on disk;
        // RGB_565 takes 2 bytes per pixel instead of 4, halving bitmap memory.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_headimg_icon)
                .showImageOnFail(R.drawable.personal_headimg_icon).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        // Must run before any ImageLoader.displayImage call, such as the one on the ad screen.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 将资源文件中的题库数据库拷贝到数据库目录（文件不存在或需要覆盖时）
     */
    public static void copyTikuDatabase(Context con, boolean isCover) {
        LogUtil.e(TAG, "--------------------------------copyDatabaseTikuFile-");
        // getDatabasePath gives the path an open helper would use for this name; its parent is the
        // database folder.
        File path = con.getDatabasePath(DB_NAME_TIKU).getParentFile();
        if (!path.exists() || isCover) {
            try {
                path.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File file = new File(path, DB_NAME_TIKU);
        // With isCover true an existing file is deleted and rewritten from the resource, which
        // discards anything written to it since.
        if (!file.exists() || isCover) {
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                //加载资源文件中的数据库
                InputStream inputStream = con.getResources().openRawResource(
                        R.raw.callatra_tiku);
                byte[] buffer = new byte[8192];
                FileOutputStream fos = new FileOutputStream(file);
                // read returns the number of bytes filled, or -1 at the end, and only that many
                // bytes are written, so the last short chunk adds no stale bytes. For example, a
                // 20000-byte resource goes out as 8192, 8192 and 3616.
                for (int count; (count = inputStream.read(buffer)) != -1; ) {
                    fos.write(buffer, 0, count);
                }
                inputStream.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would be kept for good, as later starts see the file exists.
                file.delete();
            }
        }
    }


    /**
     * 删除旧的数据库文件，并将资源文件中的数据库拷贝到数据库目录（文件不存在或需要覆盖时）
     */
    public static void copyDatabase(Context con, boolean isCover) {
        LogUtil.e(TAG, "--------------------------------copyDatabaseFile-");
        File path = con.getDatabasePath(DB_NAME_SELF).getParentFile();
        File file_new = new File(path, DB_NAME_NEW);
        // Each of these three names that is found in the folder is deleted and clears all
        // preferences, so a start that finds all three clears them three times. This class opens
        // none of them.
        if (file_new.exists()) {
            file_new.delete();
            PreferenceUtil.clear(instance);
        }

        //我的数据库删除
        File file_my = new File(path, DB_NAME_MY);
        if (file_my.exists()) {
            file_my.delete();
            PreferenceUtil.clear(instance);
        }
        File file_main = new File(path, DB_NAME_MAIN);
        if (file_main.exists()) {
            file_main.delete();
            PreferenceUtil.clear(instance);
        }
        if (!path.exists() || isCover) {
            try {
                path.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File file = new File(path, DB_NAME_SELF);
        if (!file.exists() || isCover) {
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                //加载资源文件中的数据库
                InputStream inputStream = con.getResources().openRawResource(
                        R.raw.callatra_self);
                byte[] buffer = new byte[8192];
                FileOutputStream fos = new FileOutputStream(file);
                for (int count; (count = inputStream.read(buffer)) != -1; ) {
                    fos.write(buffer, 0, count);
                }
                inputStream.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would be kept for good, as later starts see the file exists.
                file.delete();
            }
        }


    }

    public static ProjectApp getInstance() {
        return instance;
    }

    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
                    context, "callatra_self", null);

            // getWritableDatabase opens the copied file. If no copy is there, SQLiteOpenHelper
            // creates a new file under that name, which a later copyDatabase(con, false) then
            // leaves alone.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoMasterTiKu getDaoMasterTiKu(Context context) {
        if (daoMasterTiKu == null) {
            // After a failed copy the bank is opened in memory only, so no file is left that
            // would stop the next start from copying it.
            DaoMasterTiKu.OpenHelper helper = new DaoMasterTiKu.DevOpenHelper(
                    context, context.getDatabasePath(DB_NAME_TIKU).exists() ? DB_NAME_TIKU : null, null);

            daoMasterTiKu = new DaoMasterTiKu(helper.getWritableDatabase());
        }
        return daoMasterTiKu;
    }

    public static DaoSession getDaoSession(Context context) {
        // Builds the master first if it is missing, then makes one session and returns that same
        // session on every later call.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static DaoSessionTiKu getDaoSessionTiKu(Context context) {
        if (daoSessionTiKu == null) {
            if (daoMasterTiKu == null) {
                daoMasterTiKu = getDaoMasterTiKu(context);
            }
            daoSessionTiKu = daoMasterTiKu.newSession();
        }
        return daoSessionTiKu;
    }
    /**
     * 将activity添加到栈中
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activityStack != null) {
            LogUtil.info(TAG, "添加了Activity：" + activity);
            activityStack.add(activity);
        }
    }

    /**
     * 从栈中移除activity,表明该activity已被销毁
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            LogUtil.info(TAG, "移除了Activity：" + activity);
            activityStack.remove(activity);
        }
    }

    /**
     * 结束栈中所有的activity，但不退出APP
     */
    public void finishAllActivities() {
        // Finishes each listed activity but leaves the list itself unchanged.
        if (activityStack != null) {

            for (Activity activity : activityStack) {
                activity.finish();
            }

        }
    }

    /**
     * 结束栈中所有的activity，并杀掉当前进程
     */
    public void exitApp() {
        if (activityStack != null) {
            LogUtil.info(TAG, "activity 个数"+ activityStack.size()) ;
            for (Activity activity : activityStack) {
                activity.finish();
            }

            // Killing its own process ends the app at once, so the static DAO caches and
            // isAppForeground start fresh on the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 结束栈中所有的activity并记录其个数，但不退出APP
     */
    public void clearActivities() {
        if (activityStack != null) {
            LogUtil.info(TAG, "activity 个数"+ activityStack.size()) ;
            for (Activity activity : activityStack) {
                activity.finish();
            }
        }

    }
}
