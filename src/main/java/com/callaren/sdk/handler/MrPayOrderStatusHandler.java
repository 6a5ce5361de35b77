/*
 * Checks each stored pay order against the server on a background thread and reports each outcome
 * to one callback on the main thread. work() starts a named thread that runs the synchronized
 * working(), which reads every order from MrPayOrderDBHandler and passes each one to checkOrder in
 * turn. checkOrder sends a blocking order state request, removes the row once the order has an end
 * state, and hands either the paid price or an MrError to postSuccess or postFail. The single
 * instance, its callback and the isWorking flag are shared by every caller of getInstance.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestOrderStateData;
import com.callaren.sdk.entity.response.ResponseOrderStateData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkUtil;

import java.util.List;

/**
 * 在后台查询 MrPayOrderDBHandler 中每个订单的状态，已支付的把金额交给回调
 */
public class MrPayOrderStatusHandler {

    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile MrPayOrderStatusHandler SINGLETON = null;
    private final Context mCtx;
    private final MrPayOrderDBHandler mDBHelper;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile MrCallback<Integer> mCallback;
    private volatile boolean isWorking;

    private MrPayOrderStatusHandler(Context context) {
        // Only the application context is kept, so an Activity passed to getInstance is not held
        // by the singleton.
        this.mCtx = context.getApplicationContext();
        this.mDBHelper = new MrPayOrderDBHandler(mCtx);
    }

    /**
     * Only the first call uses its context; later calls return the same instance whatever context
     * they pass.
     */
    public static MrPayOrderStatusHandler getInstance(Context context) {
        if (SINGLETON == null) {
            synchronized (MrPayOrderStatusHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new MrPayOrderStatusHandler(context);
                }
            }
        }
        return SINGLETON;
    }

    /**
     * The callback is read once per result in postSuccess and postFail, so setting it during a run
     * takes effect for the next result; with null, results are dropped.
     */
    public void setMrCallback(MrCallback<Integer> callback) {
        this.mCallback = callback;
    }

    public void work() {
        // Quick check that avoids starting a thread while a run is in progress; working() checks
        // again under its lock.
        if (isWorking) {
            MrLogger.d("MrPayOrderStatusHandler is working");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                working();
            }
        }, "mr-pay-order-state").start();
    }

    /**
     * synchronized lets only one thread check orders at a time; isWorking is reset in finally, so
     * an exception does not block later runs.
     */
    private synchronized void working() {
        if (isWorking) {
            return;
        }
        isWorking = true;
        try {
            List<MrPayOrderDBHandler.PayOrderEntity> orders = mDBHelper.getAllPayOrders();
            MrLogger.d("MrPayOrderStatusHandler: " + orders.size() + " order(s) to check");
            for (MrPayOrderDBHandler.PayOrderEntity order : orders) {
                checkOrder(order);
            }
        } finally {
            isWorking = false;
        }
    }

    private void checkOrder(MrPayOrderDBHandler.PayOrderEntity order) {
        String result = NetworkUtil.doRequest(new RequestOrderStateData(mCtx, order.getUid(), order.getCno()));
        ResponseOrderStateData data = new ResponseOrderStateData(result);
        int code = data.getCode();
        if (code == -1) {
            // network failure or an unreadable answer: keep the row
            postFail(new MrError(-1, "order state query failed"));
            return;
        }
        if (code != 0) {
            // the server refuses to answer for this order: it is unknown there, drop it
            MrLogger.d("order " + order.getCno() + " unknown to the server: " + data.getMsg());
            mDBHelper.deletePayOrder(order);
            postFail(new MrError(code, data.getMsg()));
            return;
        }
        // The signature is checked only for code 0; a bad signature keeps the row, so the order is
        // checked again on the next run.
        if (!data.validateSign()) {
            postFail(new MrError(-1, "illegal order state answer"));
            return;
        }
        int state = data.getState();
        // The row is removed before the price is posted, so a later run does not report the same
        // paid order again.
        if (state == ResponseOrderStateData.STATE_PAID) {
            mDBHelper.deletePayOrder(order);
            postSuccess(data.getPrice());
        } else if (state == ResponseOrderStateData.STATE_UNPAID) {
            // An unpaid order keeps its row and is checked again on the next run.
            postFail(new MrError(state, "order " + order.getCno() + " is not paid"));
        } else {
            // closed or any other finished state
            mDBHelper.deletePayOrder(order);
            postFail(new MrError(state, "order " + order.getCno() + " is finished without payment"));
        }
    }

    private void postSuccess(final int price) {
        // Copied to a local so the posted Runnable uses the callback seen now, even if
        // setMrCallback changes it before the post runs.
        final MrCallback<Integer> callback = mCallback;
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(price);
            }
        });
    }

    private void postFail(final MrError error) {
        final MrCallback<Integer> callback = mCallback;
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }
}
