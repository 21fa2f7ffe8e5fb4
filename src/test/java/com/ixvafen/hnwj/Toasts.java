package com.ixvafen.hnwj;

import android.widget.TextView;

import com.ixvafen.hnwj.util.ToastUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Shared by the tests: the text of the app's last toast (ToastUtils shows its own view). */
public final class Toasts {
    private Toasts() {
    }

    public static String last() {
        if (ShadowToast.getLatestToast() == null)
            return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** ToastUtils is a process-wide singleton that remembers texts shown by earlier tests: start afresh. */
    public static void forgetShown() throws Exception {
        Field instance = ToastUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
