/*
 * Calls onPeriod on a Handler tied to the constructing thread's Looper, once at start and then
 * every period, until the cancel count is reached or cancel is called.
 */
package solar.com.s9launcherv2.tool;

import android.os.Handler;

/**
 * Runs a simple loop on a Handler, calling onPeriod every period until the cancel count is reached.
 */

public abstract class LoopMainUtil {

    private Handler mHandler;
    private int countTimeCancel = 0, milisPeriod = 0, counter = 0;

    public LoopMainUtil(int miliPeriod, int countTimeCancel) {
        mHandler = new Handler();

        this.milisPeriod = miliPeriod;
        this.countTimeCancel = countTimeCancel;
    }

    public void run() {
        flagRunning = true;
        mHandler.post(mRunnable);
    }

    public void cancel() {
        flagRunning = false;
        mHandler.removeCallbacks(mRunnable);
        counter = 0;
    }

    private boolean flagRunning = false;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (flagRunning) {
                // Passes the nominal elapsed time; a period of 100 and a count of 3 yield 0, 100,
                // 200 and 300.
                onPeriod(counter * milisPeriod);

                // Stops after countTimeCancel + 1 calls and resets for the next run.
                if (counter == countTimeCancel) {
                    mHandler.removeCallbacks(this);
                    counter = 0;
                    flagRunning = false;
                } else {
                    counter++;
                    mHandler.postDelayed(this, milisPeriod);
                }
            }
        }
    };

    public abstract void onPeriod(int time);
}
