/*
 * Forwards platform calls to an AppActivity and to the push service, and schedules local
 * notifications. Login, purchase and exit calls reach the activity only when the platform type
 * equals the Xiaomi constant, which is the field's starting value. Push aliases are registered per
 * user under the type "AppPlatform" plus a platform id, and the previous user's alias is removed
 * first, on a background task. Notifications are shown and cancelled through messages to a
 * Handler, with one pending notification at a time under a fixed id. PlatformManager_AppActivity
 * must be called before the forwarding methods, because they call the activity without a null
 * check.
 */
package com.elnera.z1.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.elnera.open.R;

import org.json.JSONException;

public class PlatformManager {
   
	/**
	 * A Handler built without an explicit Looper posts to the looper of the constructing thread,
	 * so showNotification and cancelNotification run on that thread.
	 */
	private Handler mHandler;
    private final static int NOTIFICATION = 1;
    private final static int NOTIFICATION_CANCEL = 2;
    /**
     * One fixed id, so a new notification always replaces the earlier one and a cancel removes it.
     */
    private final static int NOTIFICATION_ID = 1000;
    private final static int SET_ALIAS = 3;
    private final static int SET_CHANNEL = 4;
    
    /**
     * Nothing here reassigns this private field, so it stays 11 and the Xiaomi checks below always
     * pass.
     */
    private int nPlatformType = PlatformType.PLATFORM_XIAOMI;
    public int getPlatformType(){
    	return nPlatformType;
    }
	private NotificationManager mNotificationManager;
	private static final String TAG = "PlatformManager";
	
	public PlatformManager(Context context,  Class<?> main){
		// Each new instance overwrites the static reference, so getInstance returns the most
		// recently constructed manager.
		Instance = this;
		mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NOTIFICATION:
                    	showNotification();
                        break;
                    case NOTIFICATION_CANCEL:
                    	cancelNotification();
                        break;
                    case SET_ALIAS:
                        setAlias();
                        break;
                    case SET_CHANNEL:
                        setChannel();
                        break;
                }
            }
        };       
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static PlatformManager Instance = null;
    public static Object getInstance() {
        return Instance;
    }
    
    private AppActivity m_AppActivity;
	public void PlatformManager_AppActivity(AppActivity iAppActivity) {
		m_AppActivity = iAppActivity;

	}
	
	public void Android_Init(){
		Log.d(TAG, "Android_Init");
	}

	private void setChannel(){
		// With platform type 11 the channel becomes "AppPlatform11".
		PushAgent.getInstance(mContext).setMessageChannel("AppPlatform"+nPlatformType);
	}
	   
	public void Android_Login(){
		Log.d(TAG, "Android_Login "+nPlatformType);
		if(PlatformType.PLATFORM_XIAOMI == nPlatformType){
			m_AppActivity.Login();		
		}		
	}
	public void Android_LoginOut(){
		Log.d(TAG, "Android_LoginOut "+nPlatformType);
	}    
	public void Android_OrderBuy(String pOrder,int nNum,String pParam1){
		if(PlatformType.PLATFORM_XIAOMI == nPlatformType){
			m_AppActivity.OrderBuy(pOrder, nNum, pParam1);		
		}	
	}
	
	public void Android_BuyProduct(int nItemId){
	}
	public void Android_UserCenter(){
	}
	private Context mContext;	
	private String mUserId;
	private String mLastUserId;
	private int nPlatformId;
	public void Android_addAlias(String userId, int platformId) {
		// Keeps the previous user id so the background task can remove that alias first.
		// nPlatformId is overwritten below, so removeAlias pairs the old user with the new
		// platform id.
		mLastUserId = mUserId;
		mUserId = userId;
		nPlatformId = platformId;
		Log.d(TAG, "addAlias userId "+userId +" platformId "+platformId);
		// The alias type is the one removeAlias uses, e.g. 11 becomes "AppPlatform11".
		new AddAliasTask(userId, "AppPlatform"+platformId).execute();
	}
	/**
	 * Runs the push calls off the calling thread, dropping the previous user's alias first; any
	 * exception in adding yields false.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The alias and its type are copied when the task is created; the user id removed comes
         * from shared fields read when the task runs.
         */
        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean result = false;
            // Reads mLastUserId at run time, so a later Android_addAlias call before this runs
            // changes which alias is removed.
            removeAlias();
            try {
                result = PushAgent.getInstance(mContext).addAlias(alias, aliasType);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals also copes with a null result, which would otherwise throw on
            // unboxing.
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was set successfully.");
            }
        }
    }
	
	private void removeAlias(){
		// Null until the second Android_addAlias call, so the first registration removes nothing.
		if(mLastUserId != null){
            try {
            	PushAgent.getInstance(mContext).removeAlias(mLastUserId, "AppPlatform"+nPlatformId);
            } catch (k.e e1) {
            	e1.printStackTrace();
            } catch (JSONException e1) {
            	e1.printStackTrace();
            } catch (Exception e1) {
            	e1.printStackTrace();
            }			
		}
	}
	
	private void setAlias(){
		// Same remove-then-add order as AddAliasTask, but it runs on the Handler's thread and the
		// result of addAlias is dropped.
		removeAlias();
        try {
        	PushAgent.getInstance(mContext).addAlias(mUserId, "AppPlatform"+nPlatformId);
            } catch (k.e e1) {
            	e1.printStackTrace();
            } catch (JSONException e1) {
            	e1.printStackTrace();
            } catch (Exception e1) {
            	e1.printStackTrace();
            }
	}
	
	public void Android_SendWXAppContent(String pContent,int nSession){
	}

	public void Android_SendWXAppURL(String pContent,int nSession){
	}
	String pNotifiContent;
	long pNotifiTime;
	public void addLocalNotificationAndroid(int pIndex, String pContent,
			int pTime) {	
		// Only one content is kept, so a later call replaces an earlier one before it is shown;
		// pTime is the delay in seconds.
		pNotifiContent = pContent;
		pNotifiTime = pTime;
		mHandler.removeMessages(NOTIFICATION);
		// pNotifiTime is a long, so the delay is computed in long arithmetic; a pTime of 30 gives
		// 30000 ms.
		mHandler.sendEmptyMessageDelayed(NOTIFICATION, pNotifiTime * 1000);
	}
	
	private void showNotification() {
		// Clears any notification already shown, so only the latest content stays visible.
		mNotificationManager.cancel(NOTIFICATION_ID);
		Intent pIntent = new Intent(mContext.getApplicationContext(),AppActivity.class);
		// SINGLE_TOP reuses the activity when it is already on top instead of starting a second
		// copy.
		pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT keeps request code 0's PendingIntent but refreshes its extras with
		// the new Intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(mContext.getApplicationContext())
		.setSmallIcon(R.drawable.icon)
		.setContentText(pNotifiContent)
		.setContentTitle(mContext.getString(R.string.app_name))
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_ALL)
		.setContentIntent(pendingIntent)
		.build();	
		notification.flags = Notification.FLAG_AUTO_CANCEL;		
		if(notification != null){
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		}
	}
	
	private void cancelNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}
	
	/**
	 * Cancels only the single fixed-id notification, shown or still waiting.
	 */
	public void cancelAllLocalNotificationsAndroid(){
		
		// Removing the pending show first stops a delayed notification from appearing after this
		// cancel.
		mHandler.removeMessages(NOTIFICATION);
		mHandler.sendEmptyMessage(NOTIFICATION_CANCEL);
	}
	 public void exitGame(){
	    	// Like login and purchase, exit is delegated to the activity only for the Xiaomi
	    	// platform.
	    	if(PlatformType.PLATFORM_XIAOMI == nPlatformType){
	    		m_AppActivity.exitGame_xiaomi();		
			}	
	 }
		public void OnDestroy() {
			}
}
