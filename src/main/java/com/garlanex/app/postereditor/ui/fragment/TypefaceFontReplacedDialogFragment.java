/*
 * Shows a cancelable dialog with a fixed layout and no title that dismisses itself one second
 * after it starts.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;

public class TypefaceFontReplacedDialogFragment extends BaseDialogFragment {
	/**
	 * A single handler lets onStop remove the pending dismiss with one call.
	 */
	private final Handler mHandler = new Handler();
	public static TypefaceFontReplacedDialogFragment newInstance() {
		TypefaceFontReplacedDialogFragment f = new TypefaceFontReplacedDialogFragment();
		return f;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(true);

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.fragment_typeface_copyright_replaced, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Every onStart posts a fresh one-second dismiss; onStop removes it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}

	@Override
	public void onStop() {
		// Removing the pending dismiss keeps dismiss() from running while the fragment is stopped.
		// The next onStart posts a new one.
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
}
