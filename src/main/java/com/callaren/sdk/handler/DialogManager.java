/*
 * Queues pop-up dialogs so that only one is on screen. mQueue holds waiting dialogs and mCurrent
 * holds the one shown. Each shown dialog gets a dismiss listener that advances the queue. Dialogs
 * whose host activity is finishing are dropped instead of shown. Both fields are touched only
 * inside runOnMain, which confines them to the main thread without locking.
 */
package com.callaren.sdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.callaren.sdk.dialog.MrBaseDialog;
import com.callaren.sdk.utils.MrLogger;

import java.util.LinkedList;

/**
 * 对话框队列：同一时间只显示一个排队的对话框.
 * addDialog shows the dialog at once when no queued dialog is showing; the next one shows when
 * the current one is dismissed; showDialogs shows the head if none is showing.
 * All work runs on the main thread.
 */
public class DialogManager {

    private static volatile DialogManager SINGLETON = null;

    private final LinkedList<Dialog> mQueue = new LinkedList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Dialog mCurrent;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (SINGLETON == null) {
            synchronized (DialogManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new DialogManager();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * 加入队列；没有排队的对话框在显示时立即显示
     */
    public void addDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Adding the same instance twice is ignored while it is current or queued, so it
                // never shows twice.
                if (dialog == mCurrent || mQueue.contains(dialog)) {
                    return;
                }
                mQueue.add(dialog);
                if (!isCurrentShowing()) {
                    showNext();
                }
            }
        });
    }

    /**
     * 没有对话框在显示时，显示队首的对话框
     */
    public void showDialogs() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isCurrentShowing()) {
                    showNext();
                }
            }
        });
    }

    private boolean isCurrentShowing() {
        // A current dialog counts as not showing once it is hidden or dismissed, or when its
        // activity is finishing. This lets the queue move on even if its dismiss listener has not
        // fired.
        return mCurrent != null && mCurrent.isShowing() && !isHostFinishing(mCurrent);
    }

    private void showNext() {
        // Cleared first, so mCurrent is null when the queue empties or every remaining dialog is
        // dropped.
        mCurrent = null;
        while (!mQueue.isEmpty()) {
            final Dialog dialog = mQueue.poll();
            if (isHostFinishing(dialog)) {
                MrLogger.d("DialogManager: host activity is finishing, drop the dialog");
                continue;
            }
            // This replaces any dismiss listener the caller set on the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // A stale dismissal is ignored. For example, a dialog passed over because its
                    // activity was finishing may be dismissed later, after another dialog became
                    // current, and must not skip that one.
                    if (mCurrent == dialog) {
                        showNext();
                    }
                }
            });
            mCurrent = dialog;
            dialog.show();
            return;
        }
    }

    private static boolean isHostFinishing(Dialog dialog) {
        Activity activity = MrBaseDialog.findActivity(dialog.getContext());
        // An activity that cannot be found counts as not finishing, so the dialog is still shown.
        return activity != null && activity.isFinishing();
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once. From other threads it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
