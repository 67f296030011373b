package solar.com.s9launcherv2.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solar.com.s9launcherv2.model.AppModel;

/**
 * Process-wide singleton over the package manager: the launchable apps, the dock's default apps
 * and launching. init must run before getInstance.
 */
public class AppManager {

    private static AppManager sInstance;
    private Context context;
    /**
     * Loaded on first use and refilled in place by reloadListApp, so holders of this list (the
     * search adapter) see the new apps.
     */
    private ArrayList<AppModel> listApp;

    private AppManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        sInstance = new AppManager(context);
    }

    /**
     * Throws if init has not run yet.
     */
    public static AppManager getInstance() {
        if (sInstance == null)
            throw new RuntimeException("AppManager not init");
        return sInstance;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    /**
     * Every MAIN/LAUNCHER activity as an AppModel, sorted by name.
     */
    public ArrayList<AppModel> getListApp() {
        if (listApp == null) reloadListApp();
        return listApp;
    }

    public void reloadListApp() {
        if (listApp == null) listApp = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppModel> loaded = new ArrayList<>();
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, 0)) {
            loaded.add(getAppModel(resolveInfo));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(loaded, (o1, o2) -> collator.compare(o1.getAppName(), o2.getAppName()));
        listApp.clear();
        listApp.addAll(loaded);
    }

    public AppModel getAppModel(ResolveInfo resolveInfo) {
        boolean isSystemApp = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppModel(resolveInfo, resolveInfo.activityInfo.packageName,
                resolveInfo.loadLabel(getPackageManager()).toString(), false, 0, isSystemApp);
    }

    /**
     * The first activity matching the intent, or null when none does.
     */
    public ResolveInfo findResolveInfo(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Starts the package's launch intent in a new task. A null or unknown package does nothing.
     */
    public void launchApp(String packageName) {
        if (packageName == null) return;
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The dock's default apps in fixed slots: dialer, messaging, browser, camera. A slot is null
     * when the device has no such launchable app.
     */
    public ArrayList<AppModel> getListAppModelHotSeat() {
        ArrayList<AppModel> list = new ArrayList<>();
        list.add(findDefaultApp(new Intent(Intent.ACTION_DIAL)));
        list.add(findDefaultApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))));
        list.add(findDefaultApp(new Intent(Intent.ACTION_VIEW, Uri.parse("http://"))));
        list.add(findDefaultApp(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));
        return list;
    }

    /**
     * The default handler of the intent, else the first handler, taken as its package's launcher
     * entry.
     */
    private AppModel findDefaultApp(Intent intent) {
        List<ResolveInfo> handlers = new ArrayList<>();
        ResolveInfo defaultHandler = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultHandler != null) handlers.add(defaultHandler);
        handlers.addAll(getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
        for (ResolveInfo handler : handlers) {
            Intent launcher = new Intent(Intent.ACTION_MAIN, null);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            launcher.setPackage(handler.activityInfo.packageName);
            ResolveInfo resolveInfo = findResolveInfo(launcher);
            if (resolveInfo != null) return getAppModel(resolveInfo);
        }
        return null;
    }
}
