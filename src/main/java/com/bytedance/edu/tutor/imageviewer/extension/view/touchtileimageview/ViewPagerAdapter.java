/*
 * Adapter API shaped like PagerAdapter. Each ViewGroup-based method forwards to a deprecated
 * View-based one, so a subclass may override either form. The defaults do nothing, except
 * instantiateView and destroyView, which throw UnsupportedOperationException. getCount and
 * isViewFromObject must be implemented. Other defaults give a full-width page, no saved state and
 * unchanged positions. registerObserver keeps a single observer.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

public abstract class ViewPagerAdapter {
    private DataSetObserver observer;

    @Deprecated
    public void startUpdateView(View container) {
    }

    /**
     * ViewGroup is a View, so the cast always succeeds and only widens the type.
     */
    public void startUpdate(ViewGroup container) {
        startUpdateView((View) container);
    }

    @Nullable
    @Deprecated
    public Object instantiateView(@NonNull View container, int position) {
        // Reached only when neither instantiateItem nor instantiateView is overridden; the message
        // names instantiateItem.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Nullable
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return instantiateView(container, position);
    }

    @Deprecated
    public void destroyView(@NonNull View container, int position, @NonNull Object object) {
        // Likewise, this is thrown unless destroyItem or destroyView is overridden.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyView(container, position, object);
    }

    @Deprecated
    public void setPrimaryItemView(@NonNull View container, int position, @NonNull Object object) {

    }

    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        setPrimaryItemView(container, position, object);
    }

    @Deprecated
    public void finishUpdateView(@NonNull View container) {

    }

    public void finishUpdate(@NonNull ViewGroup container) {
        finishUpdateView(container);
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(@NonNull View view, @NonNull Object image);

    public float getPageWidth(int position) {
        // A value of 1 means each page takes the pager's full width, as in PagerAdapter.
        return 1.f;
    }

    @Nullable
    public Parcelable saveState() {
        // Null means no state is saved; restoreState below ignores whatever it is given.
        return null;
    }

    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    public int getItemPosition(@NonNull Object object) {
        // POSITION_UNCHANGED tells the pager every item keeps its position after a data change.
        return PagerAdapter.POSITION_UNCHANGED;
    }

    void registerObserver(@NonNull DataSetObserver observer) {
        // Holds the adapter's own lock. A later call replaces the stored observer rather than
        // adding a second one.
        synchronized (this) {
            this.observer = observer;
        }
    }
}
