/*
 * Binds the fields of an H5PageTurnSettingView to child views looked up by id under a source view,
 * and clears them again in unbind. The one-argument constructor passes the target as its own
 * source, so it searches the target's own view tree. Each lookup goes through ButterKnife's Utils,
 * which throws if a required id is absent or, for the typed lookups, if the view has another type.
 * unbind nulls every bound field and the held target, so a second unbind throws.
 */
package com.garlanex.app.postereditor.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;

public class H5PageTurnSettingView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as "already cleared" and throws.
     */
    private H5PageTurnSettingView target;

    @UiThread
    public H5PageTurnSettingView_ViewBinding(H5PageTurnSettingView target) {
        // The target is its own root, so every id below must exist inside the target's inflated
        // layout.
        this(target, target);
    }

    @UiThread
    public H5PageTurnSettingView_ViewBinding(H5PageTurnSettingView target, View source) {
        this.target = target;
        // The quoted "field '...'" text is only used to name the field in the exception message
        // when the id is missing or has the wrong type.
        target.scrollTurnTx = Utils.findRequiredViewAsType(source, R.id.scroll_turn_tx, "field 'scrollTurnTx'", TextView.class);
        target.scrollTurnRb = Utils.findRequiredViewAsType(source, R.id.scroll_turn_rb, "field 'scrollTurnRb'", CheckBox.class);
        target.tipScrollTx = Utils.findRequiredViewAsType(source, R.id.tip_scroll_tx, "field 'tipScrollTx'", TextView.class);
        target.unLastRb = Utils.findRequiredViewAsType(source, R.id.un_last_rb, "field 'unLastRb'", CheckBox.class);
        target.lastLayout = Utils.findRequiredViewAsType(source, R.id.last_layout, "field 'lastLayout'", FrameLayout.class);
        target.unNextRb = Utils.findRequiredViewAsType(source, R.id.un_next_rb, "field 'unNextRb'", CheckBox.class);
        target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", FrameLayout.class);
        target.scrollSettingLayout = Utils.findRequiredViewAsType(source, R.id.scroll_setting_layout, "field 'scrollSettingLayout'", LinearLayout.class);
        target.autoTurnTx = Utils.findRequiredViewAsType(source, R.id.auto_turn_tx, "field 'autoTurnTx'", TextView.class);
        target.autoTurnRb = Utils.findRequiredViewAsType(source, R.id.auto_turn_rb, "field 'autoTurnRb'", CheckBox.class);
        target.tipAutoTx = Utils.findRequiredViewAsType(source, R.id.tip_auto_tx, "field 'tipAutoTx'", TextView.class);
        target.timeSeekbar = Utils.findRequiredViewAsType(source, R.id.time_seekbar, "field 'timeSeekbar'", SeekBar.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BottomTabHeader.class);
        // Bound as a plain View with no cast, so any view type under this id is accepted.
        target.AutoSettingLayout = Utils.findRequiredView(source, R.id.auto_setting_layout, "field 'AutoSettingLayout'");
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works on a local copy so the field can be nulled before the target's own fields are
        // cleared.
        H5PageTurnSettingView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind hits the guard above instead of nulling the fields
        // again.
        this.target = null;
        target.scrollTurnTx = null;
        target.scrollTurnRb = null;
        target.tipScrollTx = null;
        target.unLastRb = null;
        target.lastLayout = null;
        target.unNextRb = null;
        target.nextLayout = null;
        target.scrollSettingLayout = null;
        target.autoTurnTx = null;
        target.autoTurnRb = null;
        target.tipAutoTx = null;
        target.timeSeekbar = null;
        target.header = null;
        target.AutoSettingLayout = null;
        target.time = null;
    }
}
