/*
 * Stand-in for the EasyNavigationBar library (com.next.easynavigation), which no registry serves:
 * a plain bottom tab bar over a ViewPager with only the members the app calls. The app uses the
 * drawer layout, so this branch is not reached at run time.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private final ViewPager viewPager;
    private final LinearLayout tabLayout;
    private final List<TextView> tabs = new ArrayList<>();
    private String[] titles = new String[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int selectTextColor = Color.BLUE;
    private int normalTextColor = Color.DKGRAY;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabLayout = new LinearLayout(context);
        addView(tabLayout);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    /** Tab icons, swiping, a centre button and the divider line: the plain tabs here have none. */
    public EasyNavigationBar normalIconItems(int[] icons) {
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar centerLayoutRule(int rule) {
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        return this;
    }

    public EasyNavigationBar lineHeight(int height) {
        return this;
    }

    public EasyNavigationBar build() {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager,
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index, true));
            tabs.add(tab);
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        showSelected(0);
        return this;
    }

    private void showSelected(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? selectTextColor : normalTextColor);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void selectTab(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public void selectTab(int position, boolean smoothScroll, boolean notify) {
        selectTab(position, smoothScroll);
    }

    /** A hint point on a tab: a dot after its title. */
    public void setHintPoint(int position, boolean show) {
        tabs.get(position).setText(show ? titles[position] + " \u25CF" : titles[position]);
    }
}
