/*
 * Supplies the settings tabs for NewImpostazioniAppActivity, choosing five or four tabs from the
 * activity's ITipoGestionale. The constructor fills the title list, and getCount and getPageTitle
 * read it. getItem maps each position to a PlaceholderFragment section number that matches the
 * title at that position. The title array is static, so every instance shares it and the most
 * recent constructor call decides it.
 */
package com.mirilix.syscan.navbar.NewImpostazioniAppActivity.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirilix.syscan.R;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.NewImpostazioniAppActivity;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final NewImpostazioniAppActivity mContext;
    /**
     * Static, so a second adapter built with another ITipoGestionale overwrites the titles the
     * first one reads.
     */
    @StringRes
    private static  int[] TAB_TITLES;

    public SectionsPagerAdapter(Context context,@NonNull FragmentManager fm) {
        super(fm);
        // The context must be a NewImpostazioniAppActivity, or this cast throws
        // ClassCastException.
        mContext = (NewImpostazioniAppActivity) context;
        // A value of zero keeps all five tabs; any other value drops tab_text_3 and leaves four.
        if(mContext.ITipoGestionale == 0)
            TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3,
                    R.string.tab_text_4,R.string.tab_text_5};
        else
            TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_4,
                    R.string.tab_text_5};
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        if(mContext.ITipoGestionale == 0)
            return PlaceholderFragment.newInstance(position + 1);
        else{
            // In the four-tab layout, section 3 is skipped. Position 2 gives section 4 and
            // position 3 gives section 5, which matches tab_text_4 and tab_text_5 in the title
            // list.
            if(position >= 2){
                return PlaceholderFragment.newInstance(position + 2);
            }
            else{
                return PlaceholderFragment.newInstance(position + 1);
            }

        }


    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show opzioni tab.
        return TAB_TITLES.length;
    }
}
