/*
 * Changes the user's password. changePassword runs the inputs through validateInputs, which stops
 * at the first problem and shows its error toast. If the inputs pass, it encrypts the old and new
 * passwords and sends them through ModifyPasswordFeedMission, tagged with a BackTask of type
 * resetPasswordType. On success a toast is shown and the activity is closed.
 */
package com.garlanex.app.presenter.own;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.ModifyPasswordFeedMission;
import com.garlanex.app.presenter.login.UserMessagePresenter;
import com.garlanex.app.util.crypto.PasswordEncryptor;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.remind.ToastUtil;

/**
 *
 * 修改密码
 *
 */
public class ModifyPasswordPresenter extends BasePresenter {

	/**
	 * Type number passed to BackTask.build together with the name "resetPassword".
	 */
	public final static int resetPasswordType = 4;

	public ModifyPasswordPresenter(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 更改密码
	 */
	public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
		// validateInputs returns true when the input is rejected, so a true result means no
		// request is sent. The confirmation value is only checked, never sent.
		if (validateInputs(oldPassword, newPassword, confirmPassword)) return;
		new ModifyPasswordFeedMission(this, BackTask.build(resetPasswordType, "resetPassword"))
				.modifyPassword(PasswordEncryptor.encrypt(oldPassword, "CHANGEME"),
						PasswordEncryptor.encrypt(newPassword, "CHANGEME"));
	}
	
	/**
	 * Runs the checks in this order: old password empty, old password invalid per
	 * UserMessagePresenter.isPasswordValid, new password empty, new password invalid, old equal to
	 * new, new different from confirm. It toasts the message of the first check that fails and
	 * returns true. All three arguments must be non-null, because isEmpty and equals are called on
	 * them directly. Example: with old "p1" and new "p1", if both pass the format checks, the
	 * fifth check rejects them before the confirmation is ever compared.
	 */
	private boolean validateInputs(String oldPassword, String newPassword, String confirmPassword) {
		if (oldPassword.isEmpty()) {
			ToastUtil.showError(R.string.maka_old_password_empty);
			return true;
		}
		
		if ((!UserMessagePresenter.isPasswordValid(oldPassword))) {
			ToastUtil.showError(R.string.maka_old_password_error);
			return true;
		}
		
		if (newPassword.isEmpty()) {
			ToastUtil.showError(R.string.maka_new_password_empty);
			return true;
		}
		
		if ((!UserMessagePresenter.isPasswordValid(newPassword))) {
			ToastUtil.showError(R.string.maka_hint_new_password);
			return true;
		}
		
		if (oldPassword.equals(newPassword)) {
			ToastUtil.showError(R.string.maka_old_new_equals);
			return true;
		}
		
		if (!newPassword.equals(confirmPassword)) {
			ToastUtil.showError(R.string.maka_password_inconsistent);
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public void onSuccess(Object response, PresenterMessage message) {
		super.onSuccess(response, message);
		ToastUtil.showSuccess(R.string.maka_modify_success);
		// Closes the screen only after the success toast. activity is the base presenter's field.
		activity.finish();
	}

	@Override
	public Object parseResponse(Object object, PresenterMessage message) {
		// Ignores the response body and always returns true, so any response that reaches parsing
		// counts as success.
		return new Boolean(true);
	}
}
