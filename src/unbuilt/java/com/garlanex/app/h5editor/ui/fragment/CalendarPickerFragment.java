/*
 * A bottom dialog around a CalendarPickerView that starts at a chosen time and reports the
 * confirmed date as a string to a DateSelectListener. The time is kept in a field, so
 * setSelectedTime works both before the view exists, when setupPicker applies it, and after, when
 * it goes straight to the picker. Confirm and cancel both come from the picker, and both dismiss
 * the dialog.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.CalendarPickerView;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.log.core.Logger;

public class CalendarPickerFragment extends BaseDialogFragment implements CalendarPickerView.OnPickerListener {
    private static final String TAG = "CalendarPickerFragment";

    private View rootView;
    private CalendarPickerView pickerView;

    private DateSelectListener listener;
    /**
     * Defaults to the moment the fragment object is created, in epoch milliseconds.
     */
    private long selectedTime = System.currentTimeMillis();

    public static CalendarPickerFragment newInstance() {
        CalendarPickerFragment calendarFragment = new CalendarPickerFragment();
        Bundle bundle = new Bundle();
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.maka_share_open);
            window.getAttributes().gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar_picker, container, false);
        setupPicker();
        return rootView;
    }

    private void setupPicker() {
        pickerView = rootView.findViewById(R.id.pv_calendar_picker);
        pickerView.setOnPickerViewListener(this);
        // Applies the stored time here, so a setSelectedTime call made before the view existed
        // takes effect now.
        pickerView.setDateTime(selectedTime);
    }

    /**
     * 设置已选中的时间值
     */
    public void setSelectedTime(long time) {
        selectedTime = time;
        // Before onCreateView, pickerView is null and only the field changes.
        if (pickerView != null) {
            pickerView.setDateTime(selectedTime);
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
    public void onConfirm(String date) {
        // The date string is passed on exactly as the picker formatted it.
        Logger.log(TAG, "selected calendar is : " + date);
        if (listener != null) {
            listener.onDateSelected(date);
        }

        // The dialog closes after the listener returns; getDialog is null when the fragment is not
        // shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        /**
         * The date selected.
         */
        void onDateSelected(String date);
    }
}
