package com.pelberio.zsdq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages can be swapped in place; each position flagged in fragmentsUpdateFlag
 * has its old fragment replaced by the current list entry the next time it is instantiated.
 */
public class FragmentPaperViewAdapater extends FragmentStatePagerAdapter {

    ArrayList<Fragment> fragments;
    FragmentManager fm;
    boolean fragmentsUpdateFlag[] = {false, false, false, false};

    public FragmentPaperViewAdapater(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    /**
     * The old list is cleared before being dropped, so a caller must not pass the same list
     * instance back in, or it arrives empty. The flag array must be at least as long as the
     * fragment list.
     */
    public void setData(ArrayList<Fragment> fragments, boolean fragmentsUpdateFlag[]) {
        if (this.fragments != null) {
            this.fragments.clear();
        }
        this.fragments = fragments;
        this.fragmentsUpdateFlag = fragmentsUpdateFlag;
        notifyDataSetChanged();
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // Removes every old fragment and runs the transaction at once, so the pager does not
            // find them by tag when it rebuilds the pages.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        // A flagged position swaps the fragment restored by the superclass for the one now in the
        // list, reusing its tag, and then clears its flag so the swap happens only once. When the
        // superclass already took the list's fragment through getItem (and queued adding it), there
        // is nothing to swap.
        if (fragmentsUpdateFlag[position] && fragment != fragments.get(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            //移除旧的fragment
            ft.remove(fragment);
            //换成新的fragment
            fragment = fragments.get(position);
            //添加新fragment时必须用前面获得的tag，这点很重要
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commit();

            //复位更新标志
            fragmentsUpdateFlag[position] = false;

        }
        return fragment;
    }

    /**
     * Always returning POSITION_NONE makes notifyDataSetChanged rebuild every page rather than
     * keep the cached ones.
     */
    @Override
    public int getItemPosition(Object object) {
        //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED，
        // 表示数据没变化不用更新
        return POSITION_NONE;
    }
}
