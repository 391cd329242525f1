/*
 * Supplies a pager with one ArticleListFragment per navigation title, passing the title's id as
 * the string argument "id". Pages are tracked by that id. When setTitles replaces the titles,
 * getItemId, getItemPosition and destroyItem together keep or move pages whose id still exists and
 * remove those whose id is gone. Each fragment the pager asks for is also appended to the public
 * fragments list.
 */
package com.syrelia.rednews.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.fragment.ArticleListFragment;

import java.util.ArrayList;
import java.util.List;

public class NavTitleAdapter extends FragmentPagerAdapter {

    /**
     * Its contents are replaced but the reference never is, so this list is never null.
     */
    private List<NavTitleInfo.DataBean> titles = new ArrayList<>();
    public List<ArticleListFragment> fragments = new ArrayList<>();


    public NavTitleAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copying and then notifying makes the pager ask getItemPosition about each existing page,
     * which is where pages are kept, moved or dropped.
     */
    public void setTitles(List<NavTitleInfo.DataBean> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + titles.get(position).getId());
        fragment.setArguments(bundle);
        // Appended each time the pager creates a page; nothing in this adapter removes entries.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // A page is found again by its title's id, so a new id gets a new page.
        return titles.get(position).getId();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A page follows its title's id; one whose id is gone is taken out.
        String id = ((Fragment) object).getArguments().getString("id");
        for (int i = 0; i < titles.size(); i++) {
            // Ids are compared as strings: a page created with argument "7" returns the index of
            // the title whose id is 7.
            if (id.equals("" + titles.get(i).getId())) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept; only a page whose title id is gone is destroyed here.
        if (getItemPosition(object) == POSITION_NONE) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null name becomes empty. A name longer than 15 characters keeps its first 15 and gains
        // "...", so a 20-character name is shown as 15 characters plus "...".
        String title = titles.get(position).getName();
        if (title == null) {
            title = "";
        } else if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }
}
