/*
 * Sends pending pay orders stored in a local database to the server on a background thread,
 * deleting each one the server acknowledges. work() starts a thread that runs working(), which
 * loops over the stored orders, retries failures every minute, and stops once a pass delivers all
 * of them or the table is empty. The isWorking flag, shared between callers and the worker, keeps
 * a second loop from starting while one runs.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.os.SystemClock;

import com.callaren.sdk.entity.request.RequestNotifyOrderData;
import com.callaren.sdk.entity.response.ResponseNotifyOrderData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkUtil;

import java.util.List;

public class PayOrderNotifyHandler {
    /**
     * Created once with the first context given; later calls return that instance and ignore their
     * argument.
     */
    private static volatile PayOrderNotifyHandler SINGLETON = null;
    private List<PayOrderDBHandler.R2PayOrder> mAllPayOrders;
    private PayOrderDBHandler mDBHelper;
    private Context mCtx;
    private volatile boolean isWorking;

    private PayOrderNotifyHandler(Context context) {
        this.mCtx = context;
        this.mDBHelper = new PayOrderDBHandler(context);
    }

    public static PayOrderNotifyHandler getInstance(Context context) {
        if (SINGLETON == null) {
            synchronized (PayOrderNotifyHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new PayOrderNotifyHandler(context);
                }
            }
        }
        return SINGLETON;
    }


    /**
     * synchronized plus the isWorking check let only one loop run at a time; the flag is reset on
     * both exit paths.
     */
    private synchronized void working() {

        MrLogger.d("PayOrderHandler working() called");
        if (isWorking) {
            MrLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        } else
            isWorking = true;

        // Reloads the orders on each pass, so orders added during the sleep are picked up as well.
        while ((mAllPayOrders = mDBHelper.getAllPayOrders()) != null && mAllPayOrders.size() >= 1) {

            MrLogger.d("some pay orders in the db, so notify sdk server");
            boolean hasUnFinishedOrders = false;
            for (PayOrderDBHandler.R2PayOrder orderInDB : mAllPayOrders) {
                if (notifySDKServer(orderInDB)) {
                    mDBHelper.deletePayOrder(orderInDB);
                } else {
                    hasUnFinishedOrders = true;
                }
            }

            if (!hasUnFinishedOrders) {
                isWorking = false;
                return;
            }

            // retry the failed notifications after a minute
            SystemClock.sleep(60 * 1000);
        }

        MrLogger.d("no pay order in the db, so stop");
        isWorking = false;
    }

    public void work() {
        if (isWorking) {
            MrLogger.d("PayOrderHandler is working");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                working();
            }
        }).start();
    }


    private boolean notifySDKServer(PayOrderDBHandler.R2PayOrder order) {
        String result = NetworkUtil.doRequest(new RequestNotifyOrderData(mCtx, order));
        ResponseNotifyOrderData responseNotifyOrderData = new ResponseNotifyOrderData(result);
        // Any code other than -1 counts as delivered, so the caller deletes the order.
        return responseNotifyOrderData.getCode() != -1;
    }
}
