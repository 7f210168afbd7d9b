/*
 * Shows a bottom-anchored dialog holding a time wheel whose starting selection comes from a
 * "seconds.milliseconds" string passed in the arguments. newInstance stores the string, onCreate
 * reads it back, and onCreateView inflates the layout and seeds the wheel; the Fragment lifecycle
 * runs onCreate first, so time is set before initPicker reads it. Confirming forwards the picked
 * string to the registered listener and dismisses; cancelling only dismisses.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.TimePickerView;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.log.core.Logger;

/**
 * 选择时间的提示框
 */
public class TimePickerFragment extends BaseDialogFragment implements TimePickerView.OnPickerViewListener {
    private static final String TAG = "TimePickerFragment";
    /**
     * Argument key under which newInstance stores the initial time and onCreate reads it back.
     */
    public static final String KEY_TIME = "time";

    private View rootView;
    private TimePickerView pickerView;
    private TimeSelectedListener listener;

    //获取到的时间 秒数.毫秒数 2.5
    private String time;

    /**
     * Passes the time through the arguments bundle, so it is read again whenever the fragment is
     * created from those arguments.
     */
    public static TimePickerFragment newInstance(String time) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TIME, time);
        timePickerFragment.setArguments(bundle);
        return timePickerFragment;
    }

    /**
     * 初始化时间滚轮
     */
    private void applyTimeToPicker() {
        // Splits on a literal dot, which the regex needs escaped: "2.5" selects second "2" and
        // millisecond "5". A null, empty or dotless value selects 0 and 0.
        if (!TextUtils.isEmpty(time) && time.contains(".")) {
            String[] timeStrs = time.split("\\.");
            String secStr = timeStrs[0];
            String millisecStr = timeStrs[1];
            pickerView.setSelectedItem(secStr, millisecStr);
        }else {
            //为空的时候，设置默认选中0秒0毫秒
            pickerView.setSelectedItem("0", "0");
        }
    }

    /**
     * 初始化滚轮
     */
    private void initPicker() {
        // rootView must already be inflated, and time must already be read from the arguments.
        pickerView = rootView.findViewById(R.id.pv_time_picker);
        pickerView.setOnPickerViewListener(this);
        applyTimeToPicker();
    }

    @Override
    public void onConfirm(String time) {
        // With no listener set, the dialog still closes.
        Logger.log(TAG, "selected time is : " + time);
        if (listener != null) {
            listener.onTimeSelected(time);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            time = bundle.getString(KEY_TIME);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's theme goes to a plain Dialog; the open animation and bottom gravity are
        // applied only when the window exists.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null){
            window.setWindowAnimations(R.style.maka_share_open);
            window.getAttributes().gravity= Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_time_picker, container, false);
        initPicker();
        return rootView;
    }

    public void setTimeSelectedListener(TimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the time string exactly as the picker view reports it on confirm.
     */
    public interface TimeSelectedListener {
        void onTimeSelected(String time);
    }
}
