/*
 * Two-button dialog screen that talks to the rest of the app only through the EventBus. The no
 * button posts a reply built by BleCommand.newBatteryReply(false) inside a CommandEvent with code
 * 4, the yes button posts a bare CommandEvent with code 6, and both then close the activity.
 */
package com.valdalix.gtbluetooth.ble;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.event.CommandEvent;
import com.valdalix.gtbluetooth.util.BleCommand;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewBatteryDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private Button noButton,yesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_battery_dialog);
        initViews();
    }

    private void initViews() {
        noButton = (Button)findViewById(R.id.btn_no);
        yesButton = (Button)findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_no:
                sendBleData(BleCommand.newBatteryReply(false));
                finish();
                break;
            case R.id.btn_yes:
                EventBus.getDefault().post(new CommandEvent(6));
                finish();
                break;
        }

    }

    /**
     * Wraps the raw command bytes in a map under the key BleSendData, the same map-plus-code shape
     * ScanActivity uses for the chosen device under BleOptionDevice.
     */
    private void sendBleData(byte[] command) {
        Map<String,Object> mapSend = new HashMap();
        mapSend.put("BleSendData",command);
        EventBus.getDefault().post(new CommandEvent(mapSend,4));
    }

}
