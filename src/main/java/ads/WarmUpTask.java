/*
 * Runs on a worker thread and calls preload on five provider singletons in a fixed order.
 * AdServices later fetches the same singletons when it builds its request queue. The task returns
 * no result.
 */
package ads;

import android.content.Context;
import android.os.AsyncTask;

public final class WarmUpTask extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public WarmUpTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... voids) {
        StorageProvider.getInstance(context).preload();
        CacheProvider.getInstance(context).preload();
        ClockProvider.getInstance(context).preload();
        AppInfoProvider.getInstance(context).preload();
        TaskProvider.getInstance(context).preload();

        return null;
    }
}
