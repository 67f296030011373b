/*
 * Keeps an ordered list of CellLayout pages for a pager built on CopyPagerAdapter, with each page
 * view returned as its own key object. Mutators change the list and then call
 * notifyDataSetChanged. getItemPosition reports the current index of each page that is still
 * listed, or POSITION_NONE for removed pages, which destroyItem then detaches. Only add and remove
 * hold mLock while they change the list.
 */
package solar.com.s9launcherv2.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import solar.com.s9launcherv2.view.CellLayout;
import solar.com.s9launcherv2.view.CopyPagerAdapter;

public class CenterPagerAdapter extends CopyPagerAdapter {
    private ArrayList<CellLayout> mListCells = new ArrayList<>();
    /**
     * Held only by add and remove; the other methods use the list without it.
     */
    private final Object mLock = new Object();
    /**
     * Returned as the width fraction for every page position.
     */
    public float pageWidth = 1;

    public void clearAndAdd(ArrayList<CellLayout> cell) {
        mListCells.clear();
        mListCells.addAll(cell);
        notifyDataSetChanged();
    }

    public void add(CellLayout cell) {
        synchronized (mLock) {
            mListCells.add(cell);
        }
        notifyDataSetChanged();
    }

    public CellLayout get(int i) {
        return mListCells.get(i);
    }

    public ArrayList<CellLayout> getData() {
        // The caller gets the live list, so edits through it skip notifyDataSetChanged and mLock.
        return mListCells;
    }

    public void addBeforeLast(CellLayout cell) {
        // With no pages, size() - 1 is -1, and the insert throws IndexOutOfBoundsException.
        mListCells.add(mListCells.size() - 1, cell);
        notifyDataSetChanged();
    }

    public void set(int i, CellLayout cell) {
        mListCells.set(i, cell);
        notifyDataSetChanged();
    }

    public void remove(int i) {
        synchronized (mLock) {
            mListCells.remove(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListCells.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CellLayout cellLayout = mListCells.get(position);

        container.addView(cellLayout);
        return cellLayout;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mListCells.indexOf(object);
        // Pages no longer listed are destroyed on refresh.
        if (index == -1) return POSITION_NONE;
        return index;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((CellLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

}
