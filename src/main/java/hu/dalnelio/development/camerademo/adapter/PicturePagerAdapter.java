/*
 * Gives a ViewPager one ImageFragment per entry of the list passed to setPages, which
 * FragmentStatePagerAdapter reads through getCount and getItem. The list is kept by reference, not
 * copied.
 */
package hu.dalnelio.development.camerademo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hu.dalnelio.development.camerademo.gallery.ImageFragment;

import java.util.List;

public class PicturePagerAdapter extends FragmentStatePagerAdapter {

    private List<ImageFragment> pages;

    public PicturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null until setPages has been called. The count is 0 in that state.
        return pages == null ? null : pages.get(position);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public void setPages(List<ImageFragment> pages) {
        // A null list is ignored, so once pages are set they cannot be cleared through this
        // method.
        if(pages != null) {
            this.pages = pages;
            // Makes the pager ask getCount and getItem again for the new list.
            notifyDataSetChanged();
        }
    }
}
