/*
 * Hosts a two-tab pager: the device list on the first tab and the charge record history on the
 * second, with tab titles from string resources. The fragments list and the titles array are
 * index-matched, so reordering one without the other would put the wrong title on a tab. The pages
 * are managed by the child fragment manager because they are nested inside this fragment.
 * setupWithViewPager takes the tab labels from the pager adapter, so the adapter must be set
 * first.
 */
package com.valdalix.gtbluetooth.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.adapter.MainPagerAdapter;
import com.valdalix.gtbluetooth.util.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private String[] titles;
    private MainPagerAdapter pagerAdapter;

    private DeviceListFragment deviceFragment;
    private BatteryRecordFragment recordFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        fragments=new ArrayList<Fragment>();
        // titles[i] is the label for fragments.get(i).
        titles=new String[2];
        titles[0]=getString(R.string.MyCellChecker);
        titles[1]=getString(R.string.HistoryRecord);
        recordFragment=new BatteryRecordFragment();//充电记录
        deviceFragment=new DeviceListFragment();//设备列表
        fragments.add(deviceFragment);//第一个为设备列表
        fragments.add(recordFragment);//第二个为充电记录
        pagerAdapter=new MainPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter so the tabs can be built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindViews(View view){
        tabLayout=(TabLayout)view.findViewById(R.id.tablayout);
        viewPager=(ViewPager)view.findViewById(R.id.viewpager);
    }

}
