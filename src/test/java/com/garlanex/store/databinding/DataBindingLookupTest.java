/*
 * Checks that DataBindingUtil returns the generated implementation for a store layout and for an
 * app layout, with their id-bound views set. It also checks that getBinding on each root returns
 * the same object. The store binding comes from DataBindingUtil.inflate with the layout id, and
 * the app binding from its class's own inflate.
 */
package com.garlanex.store.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.garlanex.app.databinding.FragmentLoginPhoneBinding;
import com.garlanex.app.databinding.FragmentLoginPhoneBindingImpl;
import com.garlanex.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBindingUtil finds a module's (and the app's) binding for its layout through the app's merged mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLookupTest {

    @Test
    public void inflatingAStoreLayoutGivesItsBindingWithTheViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // No parent and no attach, so the binding's root stands alone.
        StoreDialogCouponBinding binding = DataBindingUtil.inflate(inflater, R.layout.store_dialog_coupon, null, false);

        assertTrue(binding instanceof StoreDialogCouponBindingImpl);
        assertNotNull(binding.ivClose);
        assertNotNull(binding.tvConfirm);
        // getBinding looks the binding up from the root view, so getting the same object back
        // shows it was registered there on inflation.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void inflatingAnAppLayoutGivesItsBindingWithTheViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FragmentLoginPhoneBinding binding = FragmentLoginPhoneBinding.inflate(inflater);

        assertTrue(binding instanceof FragmentLoginPhoneBindingImpl);
        assertNotNull(binding.verifyCodeView);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
