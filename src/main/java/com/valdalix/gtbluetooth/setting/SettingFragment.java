/*
 * Settings screen that shows the connected battery's details, lets the user change them, and
 * clears local data and cached images. The display is driven by EventBus: a sticky BleShowDevice
 * fills the labels and reveals the edit icons, while ConnectionEvent states 0, 1 and 7 reset
 * everything to the disconnected look. Each edit is encoded by BleCommand into bytes and posted as
 * a type 4 CommandEvent; disconnecting posts type 3, and a newly picked photo is stored on the
 * held device before a type 5 is posted. Views are bound before the fragment registers, because a
 * sticky event is delivered during registration.
 */
package com.valdalix.gtbluetooth.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valdalix.gtbluetooth.R;
import com.valdalix.gtbluetooth.task.InitTask;
import com.valdalix.gtbluetooth.ble.ScanActivity;
import com.valdalix.gtbluetooth.event.CommandEvent;
import com.valdalix.gtbluetooth.event.ConnectionEvent;
import com.valdalix.gtbluetooth.model.BleShowDevice;
import com.valdalix.gtbluetooth.util.BaseFragment;
import com.valdalix.gtbluetooth.util.BitmapUtil;
import com.valdalix.gtbluetooth.util.BleCommand;
import com.valdalix.gtbluetooth.util.CommonUtil;
import com.valdalix.gtbluetooth.util.PermissionHelper;
import com.valdalix.gtbluetooth.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

/**
 * 设置页面，含有菜单键：断开连接、搜索电池；可删除本地数据
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private TextView batteryNameText;//电池名称
    private TextView firstUseTimeText;//第一次使用时间
    private TextView batteryTypeText;//电池类型
    private TextView batteryNumText;//电池串数
    private TextView capacityText;//电池容量
    private TextView chargeCurrentText;//充电倍率
    private TextView dischargeCurrentText;//放电倍率
    private TextView connectStateText;//连接状态
    private TextView batteryBrandText;
    private TextView editionText;
    private TextView emailText;
    private TextView webText;

    private Button manageButton;//数据管理
    private Button clearDataButton;//清理本地数据
    private Button clearImageButton;

    private ImageView batteryInfoImage;//更换电池信息
    private ImageView batteryNameImage;//更换电池名称
    private ImageView firstUseTimeImage;//更换第一次使用时间
    private ImageView batteryBrandImage;//更换电池商标
    private ImageView photoImage;//电池图片

    private PopupWindow popupWindow; //弹出菜单

    /**
     * Read by onClick right after checkCameraPermission runs; when permission has to be requested,
     * the grant arrives later through the callback, so the photo dialog only opens on a following
     * tap.
     */
    private boolean hasCameraPermission = false;

    /**
     * Created on first use by getPhotoPicker; onActivityResult only forwards results once it
     * exists.
     */
    private BitmapUtil photoPicker;

    /**
     * Last device received from the sticky event; it is null until one arrives, and the edit
     * dialogs and the photo listener do nothing while it is null.
     */
    private BleShowDevice batteryInfo;//存放当前连接的Ble电池信息

    /**
     * Created only when checkCameraPermission has to ask the user; onRequestPermissionsResult
     * passes results to it so its callback can set hasCameraPermission.
     */
    private PermissionHelper permissionHelper;


    /**
     * Looks up every view in the inflated layout and sends clicks on the buttons, edit icons,
     * photo, email and version text to this fragment's onClick, which tells them apart by view id.
     */
    private void bindViews(View view) {
        manageButton = (Button) view.findViewById(R.id.btn_manage);
        clearImageButton = (Button) view.findViewById(R.id.btn_clearImage);
        clearDataButton = (Button) view.findViewById(R.id.btn_clearData);

        batteryNameImage = (ImageView) view.findViewById(R.id.iv_change_battery_name);//更换电池名称
        firstUseTimeImage = (ImageView) view.findViewById(R.id.iv_change_firstUseTime);//更换第一次使用时间
        batteryInfoImage = (ImageView) view.findViewById(R.id.iv_change_battery_info);//更换电池信息
        batteryBrandImage = (ImageView) view.findViewById(R.id.iv_change_battery_brand);//更换电池商标
        photoImage = (ImageView) view.findViewById(R.id.iv);

        batteryNameText = (TextView) view.findViewById(R.id.tv_battery_name);
        firstUseTimeText = (TextView) view.findViewById(R.id.tv_first_use_time);
        batteryTypeText = (TextView) view.findViewById(R.id.tv_battery_type);
        batteryNumText = (TextView) view.findViewById(R.id.tv_battery_num);
        capacityText = (TextView) view.findViewById(R.id.tv_battery_capacity);
        chargeCurrentText = (TextView) view.findViewById(R.id.tv_chargeC);
        dischargeCurrentText = (TextView) view.findViewById(R.id.tv_dischargeC);
        editionText = (TextView) view.findViewById(R.id.tv_edition);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        webText = (TextView) view.findViewById(R.id.tv_web);
        batteryBrandText = (TextView) view.findViewById(R.id.tv_battery_brand);
        connectStateText = (TextView) view.findViewById(R.id.tv_connect_state);

        manageButton.setOnClickListener(this);
        clearDataButton.setOnClickListener(this);
        clearImageButton.setOnClickListener(this);
        editionText.setOnClickListener(this);

        photoImage.setOnClickListener(this);
        batteryNameImage.setOnClickListener(this);
        firstUseTimeImage.setOnClickListener(this);
        batteryBrandImage.setOnClickListener(this);
        batteryInfoImage.setOnClickListener(this);


        // setFlags replaces all paint flags, which is why anti-aliasing has to be switched back on
        // in the next line; the underline makes the address look like a link.
        emailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        emailText.getPaint().setAntiAlias(true);//抗锯齿
        emailText.setOnClickListener(this);//点击发送邮件

        editionText.setOnClickListener(this);
        // Shows the app version name as returned by CommonUtil.getVersionName for the hosting
        // activity.
        editionText.setText(CommonUtil.getVersionName(getActivity()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    /**
     * Order matters: views are bound and the popup built before anything uses them, the
     * disconnected look is the default, and registration comes last so a sticky device event can
     * overwrite that default.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupPopup();
        showDisconnectedState();
        // Registering delivers any already posted sticky BleShowDevice at once on the main thread,
        // filling the labels that were blanked just above.
        EventBus.getDefault().register(this);
    }

    /**
     * Closes the menu if it is open and unregisters, so no event handler touches views of the
     * destroyed view hierarchy; onViewCreated builds a fresh popup if the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a device posted before this fragment registered is still delivered; each later
     * post replaces the held batteryInfo and redraws every label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BleShowDevice event) {
        this.batteryInfo = event;
        connectStateText.setText(getString(R.string.Connected));
        batteryNameText.setText(event.getBatteryName());
        firstUseTimeText.setText(BleCommand.formatDate(event.getFirstTime(), false));

        // Maps the chemistry code to a label, e.g. type 2 shows LIFE; any code outside 1 to 4
        // shows the localized unknown-type string.
        if (event.getType() == 1) {
            batteryTypeText.setText("LIPO");
        } else if (event.getType() == 2) {
            batteryTypeText.setText("LIFE");
        } else if (event.getType() == 3) {
            batteryTypeText.setText("LIHV");
        } else if (event.getType() == 4) {
            batteryTypeText.setText("LION");
        } else {
            batteryTypeText.setText(getString(R.string.UnknownType));
        }

        // Concatenating with an empty string turns the numbers into text, so setText takes a
        // CharSequence rather than treating an int as a string resource id.
        batteryNumText.setText("" + event.getBatteryNum());
        capacityText.setText("" + event.getBatteryCapacity());
        chargeCurrentText.setText("" + event.getChargeCurrent());
        dischargeCurrentText.setText("" + event.getDischargeCurrent());
        batteryBrandText.setText(event.getBatteryBrand());
        // Re-enables taps on the photo, which showDisconnectedState turned off.
        photoImage.setClickable(true);
        // Three outcomes: a stored path whose file exists is decoded and shown, a decode failure
        // falls back to the logo, and a missing path or missing file shows the camera icon as a
        // prompt to add a photo.
        if (event.getIvPath() != null) {
            if (new File(event.getIvPath()).exists()) {
                try {
                    Bitmap bitmap = BitmapUtil.loadBitmap(event.getIvPath());
                    photoImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    photoImage.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.logo));
                }
            } else {
                photoImage.setImageResource(R.mipmap.camera);
            }
        } else {
            photoImage.setImageResource(R.mipmap.camera);
        }
        //显示操作按钮
        batteryInfoImage.setVisibility(View.VISIBLE);
        batteryNameImage.setVisibility(View.VISIBLE);
        firstUseTimeImage.setVisibility(View.VISIBLE);
        batteryBrandImage.setVisibility(View.VISIBLE);
    }

    /**
     * States 0 and 1 both return to the disconnected look, 7 shows a connection-error toast first,
     * and every other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionEvent event) {
        int state = event.getState();
        switch (state) {
            case 0:
                showDisconnectedState();
                break;
            case 1:
                showDisconnectedState();
                break;
            case 7: {
                Toast.makeText(getActivity(), getString(R.string.ConnectionError), Toast.LENGTH_SHORT).show();
                showDisconnectedState();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 菜单初始化与监听
     */
    private void setupPopup() {
        // Inflated without a parent, so the popup's own width and height settings below decide its
        // size; the menu holds the disconnect and scan entries.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.settingfragment_popupwindows, null);
        popupWindow = new PopupWindow(view);

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with the focusable and outside-touchable settings, lets
        // taps outside the menu dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Every way the menu closes, from an item tap or an outside tap, ends here, so the 0.8
        // dimming set in onClick is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        TextView disconnectedTextView = (TextView) view.findViewById(R.id.pop_disconnected);
        TextView scanTextView = (TextView) view.findViewById(R.id.pop_scan);

        disconnectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the command; the screen itself is reset by a later ConnectionEvent,
                // not here.
                EventBus.getDefault().post(new CommandEvent(3));
                popupWindow.dismiss();
            }
        });

        scanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning always starts from a disconnect request, so whatever connection exists
                // is asked to close before ScanActivity opens.
                EventBus.getDefault().post(new CommandEvent(3));
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置当前Activity窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just this fragment; onClick dims it
        // to 0.8 while the menu is open and the dismiss listener restores 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }



    /**
     * 显示未连接时对应的UI
     */
    private void showDisconnectedState() {
        // Blanks every label and hides the four edit icons, so no edit dialog can be opened while
        // nothing is connected.
        connectStateText.setText(getString(R.string.Disconnected));
        batteryNameText.setText("");
        firstUseTimeText.setText("");
        batteryTypeText.setText("");
        batteryNumText.setText("");
        capacityText.setText("");
        chargeCurrentText.setText("");
        dischargeCurrentText.setText("");
        batteryBrandText.setText("");
        // Photo taps come back only through the device event, so the camera permission flow cannot
        // start without a device.
        photoImage.setClickable(false);
        photoImage.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.faq_normal));
        //隐藏操作按钮
        batteryInfoImage.setVisibility(View.GONE);
        batteryNameImage.setVisibility(View.GONE);
        batteryBrandImage.setVisibility(View.GONE);
        firstUseTimeImage.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click registered in bindViews by view id; ids not listed, such as the
        // version text, fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_manage:
                // The guard keeps repeated taps from dimming again while the menu is open; the
                // menu drops down from the manage button, shifted 100 pixels to the left.
                if (!popupWindow.isShowing()) {
                    setWindowAlpha(0.8f);
                    popupWindow.showAsDropDown(manageButton, -100, 0);
                }
                break;
            case R.id.btn_clearData:
                showClearDataDialog();
                break;
            case R.id.btn_clearImage:
                clearImages();
                break;
            case R.id.iv_change_battery_name:
                showChangeBatteryDialog(1);
                break;
            case R.id.iv_change_firstUseTime:
                showFirstUseTimePicker();
                break;
            case R.id.iv_change_battery_brand:
                showChangeBatteryDialog(2);
                break;
            case R.id.iv_change_battery_info:
                showBatteryInfoDialog();
                break;
            case R.id.iv:
                checkCameraPermission();
                if (hasCameraPermission) {
                    showPhotoDialog();
                }
                break;
            case R.id.tv_email:
                // The message/rfc822 type limits the chooser to mail apps; recipient, subject and
                // body are filled in, and createChooser makes the system ask every time instead of
                // using a default app.
                Intent data = new Intent(Intent.ACTION_SEND);
                data.setType("message/rfc822");
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.commentsandfeedback));
                data.putExtra(Intent.EXTRA_TEXT, getString(R.string.Wehopetoreceiveyoursuggestion));
                startActivity(Intent.createChooser(data, getString(R.string.Selecteapplication)));
                break;

        }
    }

    /**
     * Shared dialog for two text edits: type 1 changes the name, any other value the brand. The
     * current value is shown as a hint, and a confirmed change is only sent over Bluetooth;
     * batteryInfo and the labels change only when a new device event arrives.
     */
    private void showChangeBatteryDialog(final int type) {
        if (batteryInfo == null) return;
        final CustomDialog dialog = new CustomDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_battery_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 是否有title，必须放在setContentView前面
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button confirmbtn = (Button) view.findViewById(R.id.btn_confirm);
        final EditText edittext = (EditText) view.findViewById(R.id.et);

        if (type == 1) {
            title.setText(getString(R.string.ChangeBatteryName));
            edittext.setHint(batteryInfo.getBatteryName());
        } else {
            title.setText(getString(R.string.ChangeBatteryBrand));
            edittext.setHint(batteryInfo.getBatteryBrand());
        }


        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte sendbyte[] = null;
                // Input shorter than three characters, e.g. "AB", shows a toast and leaves the
                // dialog open; "ABC" or longer is encoded and sent, with no upper limit checked
                // here.
                if (edittext.getText().length() < 3) {
                    Toast.makeText(getActivity(), "长度不能少于3", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 1) {
                        sendbyte = BleCommand.buildNameCommand(edittext.getText().toString());
                        sendBleData(sendbyte);
                    } else {
                        sendbyte = BleCommand.buildBrandCommand(edittext.getText().toString());
                        sendBleData(sendbyte);
                    }
                    dialog.dismiss();
                }
            }

        });
        // Window attributes are set after setContentView and before show, so the dialog opens
        // centered at full width with a height that fits its content.
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Date picker limited to whole days, from January 1 five years before the current year up to
     * now, that sends the chosen date as the first-use time.
     */
    private void showFirstUseTimePicker() {
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January in Calendar, so this moves the lower bound to January 1 of the year
        // five years back, keeping the current time of day.
        startDate.set(startDate.get(Calendar.YEAR) - 5, 0, 1);
        TimePickerView pvCustomTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(date);
                // Calendar months start at 0, hence the +1: a date in March gives 2 and is sent as
                // 3. Hours, minutes and seconds come from the picked Date even though only the
                // year, month and day columns are shown.
                byte sendbyte[] = BleCommand.buildFirstUseTimeCommand(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1,
                        selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), selectedDate.get(Calendar.SECOND));
                sendBleData(sendbyte);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, Calendar.getInstance()).build();//起始终止年月日设定
        // Opens with today selected, which is the upper end of the range.
        pvCustomTime.setDate(Calendar.getInstance());
        pvCustomTime.show();
    }

    /**
     * Wraps encoded bytes in a map under the key BleSendData and posts them as a type 4 command;
     * every edit in this fragment reaches Bluetooth only through here, and the handler of type 4
     * must read the same key.
     */
    private void sendBleData(byte[] sendBleData) {
        Map<String, Object> commandData = new HashMap<>();
        commandData.put("BleSendData", sendBleData);
        EventBus.getDefault().post(new CommandEvent(commandData, 4));
    }


    /**
     * Edits chemistry, cell count, capacity and the charge and discharge rates in one dialog,
     * prefilled from batteryInfo, and sends them all as a single command.
     */
    private void showBatteryInfoDialog() {
        if (batteryInfo == null) return;
        final CustomDialog dialog = new CustomDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_battery_info_dialog, null);
        dialog.setContentView(view);

        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // For example, a 1920-pixel-tall screen gives a dialog 1152 pixels high; the product is
        // truncated to an int.
        params.height = (int) (dm.heightPixels * 0.6); // 高度设置为屏幕的0.6
        dialog.getWindow().setAttributes(params);

        dialog.show();

        final Spinner batteryTypespinner = (Spinner) view.findViewById(R.id.spinner_type);
        final Spinner batteryNumSpinnter = (Spinner) view.findViewById(R.id.spinner_num);
        // Spinner positions are offset from the stored values: type 1 sits at position 0 and cell
        // count 2 at position 0, so 4 cells selects position 2.
        batteryTypespinner.setSelection(batteryInfo.getType() - 1, false);
        batteryNumSpinnter.setSelection(batteryInfo.getBatteryNum() - 2);
        final EditText capacityText = (EditText) view.findViewById(R.id.et_battery_capacity);
        final EditText chargetext = (EditText) view.findViewById(R.id.et_battery_chargeC);
        final EditText dischargetext = (EditText) view.findViewById(R.id.et_battery_dischargeC);
        capacityText.setText("" + batteryInfo.getBatteryCapacity());
        chargetext.setText("" + batteryInfo.getChargeCurrent());
        dischargetext.setText("" + batteryInfo.getDischargeCurrent());

        Button confirmbtn = (Button) view.findViewById(R.id.btn_confirm);
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is recovered from the position by adding 1 back, while the cell count
                // is parsed from the selected item's text rather than from its position.
                int batteryType = batteryTypespinner.getSelectedItemPosition() + 1;
                int batteryNum = Integer.parseInt(batteryNumSpinnter.getSelectedItem().toString());
                try {
                    int batterycapacity = Integer.parseInt(capacityText.getText().toString());
                    // Rates are sent in tenths and truncated: 2.5 becomes 25, and 0.05 becomes 0,
                    // which the clamp below raises to 1.
                    int batterychargeC = (int) (Float.parseFloat(chargetext.getText().toString()) * 10);
                    int batterydisabchargeC = (int) (Float.parseFloat(dischargetext.getText().toString()) * 10);
                    // Out-of-range values are clamped, not rejected: a capacity of 60 is sent as
                    // 100, and 60000 as 50000.
                    if (batterycapacity < 100) batterycapacity = 100;
                    else if (batterycapacity > 50000) batterycapacity = 50000;
                    // Rates in tenths are held between 1 and 1000, that is, 0.1 to 100.0 as typed.
                    if (batterychargeC < 1) batterychargeC = 1;
                    else if (batterychargeC > 1000) batterychargeC = 1000;
                    if (batterydisabchargeC < 1) batterydisabchargeC = 1;
                    else if (batterydisabchargeC > 1000) batterydisabchargeC = 1000;
                    byte sendbyte[] = BleCommand.buildBatteryInfoCommand(batteryType, batteryNum, batterycapacity, batterychargeC, batterydisabchargeC);
                    sendBleData(sendbyte);
                    dialog.dismiss();
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getString(R.string.Inputerror), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancelbtn = (Button) view.findViewById(R.id.btn_cancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 清理本地数据
     */
    private void showClearDataDialog() {
        // On Yes, the link is asked to close, a loading dialog is shown and InitTask runs against
        // the application; its result is reported two seconds after it arrives.
        final AlertDialog.Builder MyDialog = new AlertDialog.Builder(getActivity());
        MyDialog.setTitle(getString(R.string.ClearData));
        MyDialog.setMessage(getString(R.string.ClearDataAndRestart));
        MyDialog.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new CommandEvent(3));
                final Dialog progressDialog = CommonUtil.createLoadingDialog(getActivity(), getString(R.string.Deleting));
                progressDialog.show();
                InitTask.OnResultListener resultListener = new InitTask.OnResultListener() {
                    @Override
                    public void onResult(final boolean result) {
                        // The loading dialog stays up for two more seconds after the result before
                        // it is dismissed and a success or failure toast is shown.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Once the screen has been left the fragment is detached and
                                // there is nothing to report to.
                                if (!isAdded()) return;
                                progressDialog.dismiss();
                                if (result) {
                                    Toast.makeText(getActivity(), getString(R.string.DeleteSucceed), Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(getActivity(), getString(R.string.DeleteFailed), Toast.LENGTH_SHORT).show();
                            }
                        }, 2000);
                    }
                };
                InitTask initTask = new InitTask((MyApplication) getActivity().getApplication());
                // The listener is attached before execute so that the result callback has
                // somewhere to go.
                initTask.setListener(resultListener);
                initTask.execute();
            }
        });

        MyDialog.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MyDialog.create().show();
    }

    /**
     * 弹出选择拍照和相册对话框
     */
    private void showPhotoDialog() {
        // Bottom action sheet; each entry closes the sheet before acting, and album and camera
        // both go through the lazily created picker.
        final Dialog actionSheetDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.take_photo_dialog, null);
        //从相册
        TextView choosePhoto = (TextView) dialogview.findViewById(R.id.choosePhoto);
        //拍照
        TextView takePhoto = (TextView) dialogview.findViewById(R.id.takePhoto);
        //取消
        TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheetDialog.isShowing()) {
                    actionSheetDialog.dismiss();
                }
                getPhotoPicker().chooseFromAlbum();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheetDialog.isShowing()) {
                    actionSheetDialog.dismiss();
                }
                getPhotoPicker().takePhoto();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheetDialog.isShowing()) {
                    actionSheetDialog.dismiss();
                }
            }
        });

        actionSheetDialog.setContentView(dialogview);
        Window dialogWindow = actionSheetDialog.getWindow();
        // With bottom gravity, y counts up from the bottom edge, so the sheet floats 20 pixels
        // above it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.y = 20;
        dialogWindow.setAttributes(layoutParams);
        actionSheetDialog.show();
    }


    /**
     * The helper receives permission results only through this call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Settles hasCameraPermission in one of three ways: it is set to true at once when no runtime
     * check is needed or when camera and external-storage write are both already held; otherwise a
     * request with an explanation is made, and its callback sets the flag later.
     */
    private void checkCameraPermission() {
        if (PermissionHelper.needsRuntimeCheck()) {
            if (PermissionHelper.hasPermissions(getActivity(), Manifest.permission.CAMERA
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                hasCameraPermission = true;
            } else {
                // A new helper is made for each request, and it is the one that
                // onRequestPermissionsResult will use.
                permissionHelper = new PermissionHelper(getActivity());
                permissionHelper.requestPermissions(getString(R.string.GetcameraandSDcardpermission)
                        , new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                hasCameraPermission = true;
                            }

                            @Override
                            public void onDenied(String... permissions) {
                                hasCameraPermission = false;
                                Toast.makeText(getActivity(), getString(R.string.NoPermission), Toast.LENGTH_SHORT).show();
                            }
                        }, Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            hasCameraPermission = true;
        }
    }

    /**
     * Activity results are handed to the photo picker once it exists; results that arrive before
     * any picker was created go only to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the picker once, sets its crop parameters to 1, 1, 350 and 350, and reuses it for
     * later album or camera picks.
     */
    private BitmapUtil getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = new BitmapUtil(this);
            photoPicker.setCropParams(1, 1, 350, 350);
            photoPicker.setListener(new BitmapUtil.PhotoPickerListener() {
                @Override
                public void onPhotoPicked(boolean isCamera, File saveFile, Uri sourceFileUri) {
                    // A picked file's absolute path is stored on the held device, and a type 5
                    // command is posted with no payload; if no device is held, the pick is
                    // dropped.
                    if (batteryInfo != null) {
                        batteryInfo.setIvPath(saveFile.getAbsolutePath());
                        EventBus.getDefault().post(new CommandEvent(5));
                    }
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        }
        return photoPicker;
    }

    /**
     * Deletes cached image files that no stored device refers to. All BleShowDevice rows are
     * queried asynchronously and their photo paths collected, and each cache file whose absolute
     * path is not among them is removed; e.g. rows naming a.jpg keep a.jpg, but b.jpg is deleted.
     */
    private void clearImages() {
        final Dialog progressDialog = CommonUtil.createLoadingDialog(getActivity(), getString(R.string.Deleting));
        progressDialog.show();
        AsyncSession asyncSession = ((MyApplication) getActivity().getApplication()).getDaoSession().startAsyncSession();
        // The listener is set before the query is queued at the end of this method, so the
        // completion callback is not missed.
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation task) {
                if (task.isCompletedSucessfully()) {
                    List dataList = (List) task.getResult();
                    List<String> filePathList = new ArrayList<String>();
                    for (int i = 0; i < dataList.size(); i++) {
                        filePathList.add(((BleShowDevice) dataList.get(i)).getIvPath());
                    }
                    List<File> cacheFiles = BitmapUtil.getCacheFiles(getActivity());
                    for (int i = 0; i < cacheFiles.size(); i++) {
                        // Matching is an exact string comparison with the stored paths; rows
                        // without a photo add null, which matches no file.
                        if (!filePathList.contains(cacheFiles.get(i).getAbsolutePath())) {
                            if (cacheFiles.get(i).exists()) {
                                cacheFiles.get(i).delete();
                            }
                        }
                    }
                    // Posted to the main looper because this callback may not run on the UI
                    // thread; nothing is reported once the screen has been left.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Both checks are needed: during the two-second
                                                                            // delay the fragment may have been detached, and the
                                                                            // dialog may already be gone.
                                                                            if (isAdded() && progressDialog.isShowing()) {
                                                                                progressDialog.dismiss();
                                                                                Toast.makeText(getActivity(), R.string.DeleteSucceed, Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    }
                            , 2000);

                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (isAdded() && progressDialog.isShowing()) {
                                                                                progressDialog.dismiss();
                                                                                Toast.makeText(getActivity(), R.string.DeleteFailed, Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    }
                            , 2000);
                }
            }
        });
        // An unfiltered query returns every stored device, so the photos of all saved batteries
        // are kept, not only the connected one's.
        asyncSession.queryList(((MyApplication) getActivity().getApplication()).getDaoSession().getBleShowDeviceDao().queryBuilder().build());
    }
}
