/*
 * A started Android service whose start requests are passed to a background thread while a shared
 * wake lock keeps the CPU running. Callers use beginStartingService, which acquires the lock and
 * then starts the service. onStart stores the intent's result code and queues a message carrying
 * the intent and start id to the handler on that thread. finishStartingService should be called
 * with that start id. It stops the service and releases the lock once the latest request is done.
 */
package com.nordanex.impl.sms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

public class SmsReceiverService extends Service
{
    public static final String LOG_TAG = "SMSRecv";
    private static final String ACTION_MESSAGE_RECEIVED = "net.everythingandroid.smspopup.MESSAGE_RECEIVED";
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final int MESSAGE_RETRY = 8;
    private static final int MESSAGE_RETRY_PAUSE = 500;
    private static final String ACTION_MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    private static final String MMS_DATA_TYPE = "application/vnd.wap.mms-message";
    public static final String MESSAGE_SENT_ACTION = "com.android.mms.transaction.MESSAGE_SENT";
    
    /**
     * Guards creation, acquisition and release of the static wake lock across callers.
     */
    private static final Object mStartingServiceSync = new Object();
    private static PowerManager.WakeLock mStartingService;
    
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private int mResultCode;
    
    private Context context;

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (mStartingServiceSync) {
            Log.v(LOG_TAG, "SMSReceiverService: beginStartingService()");
            if (mStartingService == null) {
                PowerManager pm =
                        (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mStartingService = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
                // Without reference counting, one release frees the lock however many times it was
                // acquired: two begin calls followed by one release leave it released.
                mStartingService.setReferenceCounted(false);
            }
            // The lock is taken before startService, so the device cannot sleep between this call
            // and the service handling the intent.
            mStartingService.acquire();
            context.startService(intent);
        }
    }

    /**
     * Stops the service for the given start id and releases the wake lock
     * if the service actually stopped.
     */
    public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            Log.v(LOG_TAG, "SMSReceiverService: finishStartingService()");
            if (mStartingService != null) {
                // stopSelfResult returns true only when startId is the most recent one. With
                // starts 1 and 2 pending, finishing 1 keeps the lock and finishing 2 releases it.
                if (service.stopSelfResult(startId)) {
                    mStartingService.release();
                }
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only through startService.
        return null;
    }
    
    @Override
    public void onCreate() {
        // background priority (10)
        HandlerThread thr = new HandlerThread("SMSRecv", 10);
        thr.start();
        context = getApplicationContext();
        
        mServiceLooper = thr.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        Log.v(LOG_TAG, "SMSReceiverService: onDestroy()");
        // Stopping the looper ends the background thread, and any messages still queued are not
        // handled.
        mServiceLooper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v(LOG_TAG, "SMSReceiverService: onStart()");
        // The intent can be null, as can its result extra, and either case gives 0. Each start
        // overwrites the previous value.
        mResultCode = (intent != null) ? intent.getIntExtra("result", 0) : 0;

        Message msg = mServiceHandler.obtainMessage();
        // The start id travels with the message so that it can later be passed to
        // finishStartingService.
        msg.arg1 = startId;
        msg.obj = intent; 
        mServiceHandler.sendMessage(msg);
    }

    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
    }
}
