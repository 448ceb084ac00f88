/*
 * Lists the saved records for one device mac, newest or oldest first, and lets the user select and
 * delete them. The mac comes from the launching intent. loadLatest and loadEarliest run async
 * greenDAO queries filtered on that mac and sorted by date, refill the shared records list on the
 * main thread, and set latestFirst, which onCreateOptionsMenu reads to offer the opposite order.
 * SelectionCallback keeps the checked rows in a set while the list's action mode is open and
 * deletes them in one transaction.
 */
package com.valdalix.gtbluetooth.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.adapter.SaveDataAdapter;
import com.valdalix.gtbluetooth.greendao.BleSaveDataDao;
import com.valdalix.gtbluetooth.model.BatteryStats;
import com.valdalix.gtbluetooth.other.MyApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

public class VoltageRecordActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener{
    private Toolbar toolbar;
    private ListView listView;

    /**
     * Backing list handed to the adapter; each successful query clears it and refills it in place.
     */
    private List<BatteryStats> records;
    private boolean latestFirst = true;//默认最新在前
    private SaveDataAdapter adapter;

    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voltage_record);
        initViews();
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoltageRecordActivity.this.finish();
            }
        });
        records = new ArrayList<>();
        adapter = new SaveDataAdapter(records, this);
        listView.setAdapter(adapter);
        // Multi-choice action mode events on the list go to SelectionCallback.
        listView.setMultiChoiceModeListener(new SelectionCallback(listView));
        // Every query filters on this mac, so it is read before loadLatest runs below.
        mac = getIntent().getStringExtra("mac");

        //为listview设置空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.listview_empty_view,null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup parentView = (ViewGroup) listView.getParent();
        // The empty view must sit in the list's parent to be drawn. setEmptyView then shows it
        // whenever the adapter has no rows, including before the first query returns.
        parentView.addView(emptyView);
        listView.setEmptyView(emptyView);

        loadLatest();
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.bar);
        listView = (ListView) findViewById(R.id.lv);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_history_menu,menu);
        // The menu offers the other order: while newest comes first only the earliest item shows,
        // and the reverse.
        if (latestFirst){
            menu.findItem(R.id.menu_earliest).setVisible(true);
            menu.findItem(R.id.menu_lastest).setVisible(false);
        }else {
            menu.findItem(R.id.menu_earliest).setVisible(false);
            menu.findItem(R.id.menu_lastest).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_earliest:
                loadEarliest();
                break;
            case R.id.menu_lastest:
                loadLatest();
                break;
        }
        return true;
    }

    /**
     * Newest first: rows whose mac equals the extra, ordered by date descending. On failure, the
     * list and latestFirst stay as they were.
     */
    private void loadLatest(){
        AsyncSession asyncSession = ((MyApplication)getApplication()).getDaoSession().startAsyncSession();

        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
                if (asyncOperation.isCompletedSucessfully()){
                    records.clear();
                    // The raw result is cast to Collection and added unchecked, so its rows are
                    // expected to be BatteryStats.
                    records.addAll((Collection) asyncOperation.getResult());
                    latestFirst = true;
                    adapter.updateRecords(records);
                    // Rebuilds the menu so the order toggle flips.
                    invalidateOptionsMenu();
                }
            }
        });

        asyncSession.queryList(((MyApplication)getApplication()).getDaoSession().getBleSaveDataDao().queryBuilder().where(BleSaveDataDao.Properties.mac.eq(mac)).orderDesc(BleSaveDataDao.Properties.date).build());
    }

    /**
     * Works like loadLatest, but sorts by date ascending and sets latestFirst to false.
     */
    private void loadEarliest(){
        AsyncSession asyncSession = ((MyApplication)getApplication()).getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
                if (asyncOperation.isCompletedSucessfully()){
                    records.clear();
                    records.addAll((Collection) asyncOperation.getResult());
                    latestFirst = false;
                    adapter.updateRecords(records);
                    invalidateOptionsMenu();
                }
            }
        });

        asyncSession.queryList(((MyApplication)getApplication()).getDaoSession().getBleSaveDataDao().queryBuilder().where(BleSaveDataDao.Properties.mac.eq(mac)).orderAsc(BleSaveDataDao.Properties.date).build());
    }

    /**
     * Tracks checked rows while the action mode is open; the adapter's editable flag is on from
     * onCreateActionMode until onDestroyActionMode.
     */
    private class SelectionCallback implements AbsListView.MultiChoiceModeListener {
        private ListView listView;
        /**
         * Checked records; membership relies on the equality and hashing of BatteryStats.
         */
        private Set<BatteryStats> selected;

        private SelectionCallback(ListView listView) {
            this.listView = listView;
            selected = new HashSet<>();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Adds or removes the record at the changed position, then redraws so the row shows
            // its state.
            if (checked)
                selected.add((BatteryStats) adapter.getItem(position));
            else
                selected.remove(adapter.getItem(position));
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.check_task_priority,menu);
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.menu_selectAll:
                    // Checks every row on the list. This loop does not change selected itself,
                    // which only the checked-state callback fills.
                    for (int i = 0;i < adapter.getCount();i++){
                        listView.setItemChecked(i,true);
                    }
                    break;
                case R.id.menu_selectNothing:
                    // clearChoices resets only the list's checks, so selected is emptied here to
                    // match.
                    listView.clearChoices();
                    selected.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.menu_delete:
                    // Deletes all selected records in one transaction off the main thread; the
                    // result comes back on the main thread.
                    final AsyncSession asyncSession = ((MyApplication)getApplication()).getDaoSession().startAsyncSession();
                    asyncSession.setListenerMainThread(new AsyncOperationListener() {
                        @Override
                        public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
                            if (asyncOperation.isCompletedSucessfully()){
                                // Records are removed before mode.finish, because finishing calls
                                // onDestroyActionMode, which clears selected. On failure a toast
                                // shows and the mode stays open with the selection kept.
                                records.removeAll(selected);
                                adapter.notifyDataSetChanged();
                                mode.finish();
                            }else {
                                Toast.makeText(VoltageRecordActivity.this,getString(R.string.DeleteFailed),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    asyncSession.deleteInTx(BatteryStats.class,selected);
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the mode ends, the selection is dropped and editing is turned off.
            selected.clear();
            adapter.setEditable(false);
            adapter.notifyDataSetChanged();
        }
    }
}
