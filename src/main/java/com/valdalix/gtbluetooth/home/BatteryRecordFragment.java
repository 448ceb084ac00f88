/*
 * Shows the stored charge records, newest end time first, in a swipe-to-refresh list, and lets a
 * long press delete one. The first load in onViewCreated and each swipe run the same greenDAO
 * async query. Both listeners run on the main thread and refill the one list instance the adapter
 * was built with. A swipe also posts a delayed message to messageHandler, which stops the spinner
 * and shows a success or failure toast. A long press opens a popup whose button deletes that row's
 * record from the database and then from the list.
 */
package com.valdalix.gtbluetooth.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.adapter.BatteryRecordAdapter;
import com.valdalix.gtbluetooth.greendao.BleRecordDeviceDao;
import com.valdalix.gtbluetooth.model.BatteryRecord;
import com.valdalix.gtbluetooth.other.MyApplication;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 历史记录
 * A simple {@link Fragment} subclass.
 */
public class BatteryRecordFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Shared with the adapter, so every load clears and refills this same list instead of
     * assigning a new one; a new list would leave the adapter showing stale rows.
     */
    private List<BatteryRecord> records;
    private BatteryRecordAdapter adapter;

    /**
     * Handles the codes posted by refreshRecords: 1 after a successful query and 2 after a failed
     * one. Both end the refresh animation, and any other code is ignored.
     */
    private Handler messageHandler=new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg){
            // getActivity() is null once the fragment is detached, so a delayed message that
            // arrives after leaving the screen is dropped.
            if(!isAdded())return false;
            switch (msg.what){
                case 1:
                    if(refreshLayout.isRefreshing())refreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(),getActivity().getString(R.string.refreshSuccess),Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if(refreshLayout.isRefreshing())refreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(),getActivity().getString(R.string.refreshFailed),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        bindViews(view);
        // Created before loadRecords runs, so its async listener always has a list to fill.
        records=new ArrayList<BatteryRecord>();
        adapter=new BatteryRecordAdapter(records,getActivity());
        listView.setAdapter(adapter);
        loadRecords();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                refreshRecords();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,final View view,final int position,long id){
                //加载布局文件并找到窗体里面的控件
                View layout= LayoutInflater.from(getActivity()).inflate(R.layout.delete_popupwindow,null);
                final PopupWindow popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置popupWindow的背景
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // PopupWindow needs a non-null background for the outside-touch setting to dismiss
                // it on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Gravity.BOTTOM makes the y offset count up from the screen bottom, so the
                // popup's lower edge sits at the vertical middle of the pressed row. For example,
                // on a 1920 px screen with a row whose top is at 800 and whose height is 100, the
                // offset is 1920-800-50=1070, which puts the lower edge at y=850.
                popupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,getScreenHeight()-location[1]-(view.getHeight()/2));
                Button delete=(Button) layout.findViewById(R.id.btn_delete);
                delete.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        AsyncSession asyncSession=((MyApplication)getActivity().getApplication()).getDaoSession().startAsyncSession();
                        // The row is removed from the list and the popup closed only after the
                        // database delete succeeds. If the delete fails, the list and the popup
                        // stay as they are.
                        asyncSession.setListenerMainThread(new AsyncOperationListener() {
                            @Override
                            public void onAsyncOperationCompleted(AsyncOperation operation){
                                if(operation.isCompletedSucessfully()){
                                    records.remove(position);
                                    adapter.notifyDataSetChanged();
                                    popupWindow.dismiss();
                                }
                            }
                        });
                        // The entity is looked up by the position captured at the long press,
                        // before the delete is queued.
                        asyncSession.delete(records.get(position));
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    private void bindViews(View view){
        refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_ly);
        listView=(ListView)view.findViewById(R.id.listview);
    }

    private void loadRecords(){
        //载入所有充电记录
        AsyncSession asyncSession=((MyApplication)getActivity().getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener(){
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation){
                if(operation.isCompletedSucessfully()){
                    records.clear();
                    // The async result comes back as an untyped Object, so it is cast to a raw
                    // Collection to be appended. If the query fails, the list keeps its earlier
                    // rows without any message.
                    records.addAll((Collection) operation.getResult());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Sorting by endTime descending puts the most recently finished charge at the top of the
        // list.
        asyncSession.queryList(((MyApplication)getActivity().getApplication()).getDaoSession().getBleRecordDeviceDao().queryBuilder()
                .orderDesc(BleRecordDeviceDao.Properties.endTime)
                .build());
    }

    private void refreshRecords(){
        AsyncSession asyncSession=((MyApplication)getActivity().getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation){
                if(operation.isCompletedSucessfully()){
                    records.clear();
                    records.addAll((Collection) operation.getResult());
                    adapter.notifyDataSetChanged();
                    // The 2000 ms delay keeps the refresh spinner visible for two seconds after
                    // the query completes, whatever the outcome, before the handler stops it.
                    messageHandler.sendEmptyMessageDelayed(1,2000);
                }else messageHandler.sendEmptyMessageDelayed(2,2000);
            }
        });
        asyncSession.queryList(((MyApplication)getActivity().getApplication()).getDaoSession().getBleRecordDeviceDao().queryBuilder()
                .orderDesc(BleRecordDeviceDao.Properties.endTime)
                .build());
    }

    /**
     * Gives the full display height in pixels, which the popup offset needs because it measures
     * from the screen bottom.
     */
    private int getScreenHeight(){
        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
