/*
 * Shows apps in a RecyclerView in one of two modes. In search use, the Filter from getFilter
 * matches app names against the typed text, ignoring case, and publishes the matches through
 * clearAndAdd. clearAndAdd reports the match count to the listener and then replaces the shown
 * list. In HISTORY mode, refreshHistory fills the list from the stored search history instead.
 * Tapping an icon launches that app by package name, and in SEARCH mode also saves the package to
 * the search history.
 */
package solar.com.s9launcherv2.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import solar.com.s9launcherv2.R;
import solar.com.s9launcherv2.model.AppModel;
import solar.com.s9launcherv2.task.AppManager;
import solar.com.s9launcherv2.tool.PrefData;
import solar.com.s9launcherv2.tool.PrefManager;
import solar.com.s9launcherv2.view.SamsungIcon;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are mode values compared against the constructor's mode argument.
     */
    public static int SEARCH = 1;
    public static int HISTORY = 2;
    private ArrayList<AppModel> filterItem = new ArrayList<>();
    /**
     * Captured once in the constructor; every filtering pass scans this collection.
     */
    private Collection<AppModel> itemsOrigin;
    private Context context;
    private OnSearchDone listener;
    private int mode;

    public SearchAdapter(Context context, int mode) {
        super();
        this.context = context;
        itemsOrigin = AppManager.getInstance().getListApp();
        this.mode = mode;
    }

    public void refreshHistory() {
        if (mode == HISTORY) {
            filterItem.clear();
            // refreshHistory does nothing unless the adapter was built in HISTORY mode.
            filterItem.addAll(PrefData.getHistorySearch());
            notifyDataSetChanged();
        }
    }

    public SearchAdapter setListener(OnSearchDone listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_recycle, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's transition name is the app name, so two apps with the same name share one
        // transition name.
        holder.itemView.setTransitionName(filterItem.get(position).getAppName());
        AppHolder viewHolder = (AppHolder) holder;
        viewHolder.imgIcon.setImageDrawable(null);
        // A changed icon is loaded from its drawable resource id; otherwise the icon comes from
        // the app's ResolveInfo through the package manager.
        if (filterItem.get(position).isIconChange()) {
            viewHolder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, filterItem.get(position).getIdChangeDrawable()));
        } else {
            viewHolder.imgIcon.setImageDrawable(filterItem.get(position).getResolveInfo().loadIcon(AppManager.getInstance().getPackageManager()));
        }
        viewHolder.txtName.setText(filterItem.get(position).getAppName());
        viewHolder.imgIcon.setOnClickListener(view -> {
            // The click handler reads the entry at the bound position when the tap happens, then
            // takes the package name of its activity.
            String packageName = filterItem.get(position).getResolveInfo().activityInfo.packageName;
            AppManager.getInstance().launchApp(packageName);
            if (mode == SEARCH)
                PrefManager.saveSearchHistory(context, packageName);
        });
    }

    @Override
    public int getItemCount() {
        return filterItem.size();
    }

    @NonNull
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AppModel> resultFilter = new ArrayList<>();
                // A null or empty constraint leaves results.values null, so publishResults keeps
                // the current list. For example, "cam" matches both "Camera" and "Webcam".
                if (constraint != null && !constraint.equals("")) {
                    for (AppModel app : itemsOrigin) {
                        if (app.getAppName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            resultFilter.add(app);
                        }
                    }
                    results.values = resultFilter;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced only when filtering produced a result list; in that case
                // the listener hears the count, even when it is 0.
                if (results.values != null)
                    clearAndAdd((ArrayList<AppModel>) results.values);
            }
        };
    }

    public void clearAndAdd(ArrayList<AppModel> listSearch) {
        if (listener != null) {
            // The listener is told the match count before the shown list is replaced.
            listener.onSearchAppDone(listSearch == null ? 0 : listSearch.size());
        }
        filterItem.clear();
        filterItem.addAll(listSearch);
        notifyDataSetChanged();

    }

    /**
     * Receives the number of apps found by each published search.
     */
    public interface OnSearchDone {
        void onSearchAppDone(int number);
    }

    class AppHolder extends RecyclerView.ViewHolder {
        SamsungIcon imgIcon;
        TextView txtName;

        AppHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.ic_rc);
            txtName = itemView.findViewById(R.id.txtNameRc);
        }
    }
}
