package solar.com.s9launcherv2.task;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads, off the main thread, what the widget picker lists: every installed app widget provider
 * (AppWidgetProviderInfo) followed by every activity answering ACTION_CREATE_SHORTCUT
 * (ResolveInfo). ItemApp(context, widgetOrShortcut) turns each entry into a preview; a ResolveInfo entry is
 * what HomeActivity.requestCreateShortcut later needs.
 */
public class LoadWidgetTask extends AsyncTask<Void, Void, List<Object>> {

    public interface OnLoadWidget {
        void onLoadWidgetDone(List<Object> list);
    }

    private final Context context;
    private final OnLoadWidget listener;

    public LoadWidgetTask(Context context, OnLoadWidget listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected List<Object> doInBackground(Void... voids) {
        List<Object> list = new ArrayList<>();
        list.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
        list.addAll(context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
        return list;
    }

    @Override
    protected void onPostExecute(List<Object> list) {
        if (listener != null) listener.onLoadWidgetDone(list);
    }
}
