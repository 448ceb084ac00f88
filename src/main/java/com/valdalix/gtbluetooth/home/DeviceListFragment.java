/*
 * Lists the devices marked for display, newest updateTime first; tapping one opens DetailActivity
 * with that device parcelled under the key "BleShowDevice". The fragment is subscribed to EventBus
 * only while its view exists. A sticky BleShowDevice event reloads the list and places the event's
 * device in the first row. An UpdateEvent of type 0 or 1 just redraws the current rows. Async
 * query results are applied on the main thread into the single list the adapter holds.
 */
package com.valdalix.gtbluetooth.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.adapter.BleDeviceAdapter;
import com.valdalix.gtbluetooth.event.UpdateEvent;
import com.valdalix.gtbluetooth.greendao.BleShowDeviceDao;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.other.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class DeviceListFragment extends Fragment {

    private List<BleShowDevice> devices;
    private ListView listView;
    private BleDeviceAdapter deviceAdapter;

    /**
     * Holds the device from the latest sticky event so the async listener, which runs later, can
     * place it in the list.
     */
    private BleShowDevice selectedDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ble_device_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        devices=new ArrayList<BleShowDevice>();
        deviceAdapter=new BleDeviceAdapter(devices,getActivity());
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent=new Intent(getActivity(), DetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelable("BleShowDevice",devices.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A pending sticky device reloads the list in its handler, so no second query can overwrite it.
        if(EventBus.getDefault().getStickyEvent(BleShowDevice.class)==null)loadDevices();
        // Registering a sticky subscriber delivers any pending sticky BleShowDevice at once, which
        // triggers the reload in onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Unregistering here, to match the registration in onViewCreated, keeps events from
        // reaching a fragment whose list view is gone.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view){
        listView=(ListView)view.findViewById(R.id.lv);
    }

    private void loadDevices(){
        //载入所有在显示列表中的设备
        AsyncSession asyncSession=((MyApplication)getActivity().getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener(){
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation){
                //判断是否已结束，防止发生使用已经被销毁的实例
                if(isDetached())return;
                devices.clear();
                devices.addAll((List) operation.getResult());
                deviceAdapter.notifyDataSetChanged();
            }
        });
        asyncSession.queryList(((MyApplication)getActivity().getApplication()).getDaoSession().getBleShowDeviceDao().queryBuilder()
                .orderDesc(BleShowDeviceDao.Properties.updateTime)
                .build());
    }

    //EvnetBus的订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BleShowDevice device){
        selectedDevice=device;
        AsyncSession asyncSession=((MyApplication)getActivity().getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener(){
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation){
                //判断是否已结束，防止发生使用已经被销毁的实例
                if(isDetached())return;
                devices.clear();
                devices.addAll((List) operation.getResult());
                // The event's device replaces the query's newest row instead of being added beside
                // it. For example, a result of [A,B,C] with event device X becomes [X,B,C]. An
                // empty result becomes [X].
                if(!devices.isEmpty())devices.set(0,selectedDevice);
                else devices.add(selectedDevice);
                deviceAdapter.notifyDataSetChanged();
            }
        });
        asyncSession.queryList(((MyApplication)getActivity().getApplication()).getDaoSession().getBleShowDeviceDao().queryBuilder()
                .orderDesc(BleShowDeviceDao.Properties.updateTime)
                .build());
    }

    //EvnetBus的订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateEvent updateEvent){
        // Types 0 and 1 only redraw the rows from the current list objects without querying again.
        // Any other type is ignored.
        switch (updateEvent.getType()){
            case 0:
            case 1:
                deviceAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
