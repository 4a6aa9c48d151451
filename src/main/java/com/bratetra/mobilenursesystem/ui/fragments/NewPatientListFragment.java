/*
 * Hosts a tabbed `ViewPager` whose five pages come from `PatientsAdapter` and are labelled by
 * `title`. It tracks the fragment of the currently shown page so that `onActivityResult` can
 * forward results to it. Tapping the avatar opens the drawer supplied through the two-argument
 * constructor. A static map, shared by every instance, lets `finish` find a page stored under key
 * 7 and reload it.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.adapter.PatientsAdapter;

import java.util.HashMap;
import java.util.Map;

public class NewPatientListFragment extends Fragment implements ViewPager.OnPageChangeListener{

    private PatientsAdapter patientsAdapter;//ViewPager的适配器
    TabLayout tabLayout;
    String[] title={"分管","最近","收藏","经常","全部"};
    ViewPager viewPager;
    private Fragment fragment;
    /**
     * Static, so every instance and any other class share one map; it is created lazily by
     * `getObjectMap`.
     */
    private static Map<Integer,Object> objectMap;
    private ImageView user_img;//用户头像
    DrawerLayout welcone_drawerlayout;
    View user_center;//抽屉布局图
    public NewPatientListFragment() {
    }

    /**
     * Only this constructor supplies the drawer and its content view. An instance made with the
     * no-argument constructor keeps both null, so the avatar click does nothing.
     */
    public NewPatientListFragment(View user_center,DrawerLayout welcone_drawerlayout) {
        this.user_center=user_center;
        this.welcone_drawerlayout=welcone_drawerlayout;
    }

    public static Map<Integer, Object> getObjectMap() {
        if (objectMap==null){
            objectMap=new HashMap<>();
        }
        return objectMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout=view.findViewById(R.id.tab_Layout);
        viewPager=view.findViewById(R.id.view_pager);
        user_img=view.findViewById(R.id.user_img);
        initView();
    }

    private void initView() {//初始化页面
        //构造适配器加页面
        patientsAdapter=new PatientsAdapter(getFragmentManager(),title);
        // The tabs are bound after the adapter is set, so `TabLayout` can take its labels from the
        // adapter.
        viewPager.setAdapter(patientsAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);



        user_img.setOnClickListener(new View.OnClickListener() {//点击用户头像打开抽屉
            @Override
            public void onClick(View v) {
                // The guard covers instances created without the drawer; the drawer opens only
                // when it is currently closed.
                if (welcone_drawerlayout==null||user_center==null){
                    return;
                }
                if (!welcone_drawerlayout.isDrawerOpen(user_center)){
                    welcone_drawerlayout.openDrawer(user_center);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the page fragment last recorded by `onPageScrolled` or
        // `onPageSelected`.
        fragment.onActivityResult(requestCode,resultCode,data);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (fragment==null){
            // Fills `fragment` on the first scroll callback only when no page has been selected
            // yet; afterwards `onPageSelected` keeps it current.
            fragment=patientsAdapter.getItem(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragment=patientsAdapter.getItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void finish() {
        try {
            // The entry under key 7 must have been stored as a `PatientsFragment`. A missing entry
            // or a wrong type throws, and the exception is caught and only printed.
            PatientsFragment patientsFragment = (PatientsFragment) getObjectMap().get(7);
            patientsFragment.initLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
