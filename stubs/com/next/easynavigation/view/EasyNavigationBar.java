/*
 * Stand-in for the EasyNavigationBar library (com.next.easynavigation), which no registry serves:
 * a plain bottom tab bar over a ViewPager with only the members the app calls. The app uses the
 * drawer layout, so this branch is not reached at run time.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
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
    private final View line;
    private final List<TextView> tabs = new ArrayList<>();
    private String[] titles = new String[0];
    private int[] normalIcons;
    private int[] selectIcons;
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
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        this.normalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        this.selectIcons = icons;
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

    /** Swiping between pages; this stand-in only changes pages through the tabs. */
    public EasyNavigationBar canScroll(boolean canScroll) {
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

    /** Placement of a centre button; this stand-in has none. */
    public EasyNavigationBar centerLayoutRule(int rule) {
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        line.setBackgroundColor(color);
        return this;
    }

    public EasyNavigationBar lineHeight(int height) {
        line.getLayoutParams().height = height;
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
            tab.setGravity(Gravity.CENTER);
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
            boolean selected = i == position;
            tabs.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            int[] icons = selected ? selectIcons : normalIcons;
            if (icons != null) {
                tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            }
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
        TextView tab = tabs.get(position);
        String title = titles[position];
        tab.setText(show ? title + " \u25CF" : title);
    }
}
