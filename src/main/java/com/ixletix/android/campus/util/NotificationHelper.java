/*
 * Registers two notification channels on Android O and later: a high-importance default channel
 * with red lights and vibration, and a low-importance offline-mode channel with both turned off.
 * It also deletes any channel with the id "android.support.v4". Below O, or when the system
 * service is missing, createChannels does nothing. The class is a lazily created singleton with a
 * private constructor.
 */
package com.ixletix.android.campus.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationHelper {

   /**
    * Channel ids that notifications use to pick one of the channels created here.
    */
   public static final String CHANNEL_DEFAULT = "default";
   public static final String CHANNEL_OFFLINE_MODE = "offline";

   private static NotificationHelper mNotificationHelper;

   public static NotificationHelper getInstance(){
      if(mNotificationHelper == null){
         mNotificationHelper = new NotificationHelper();
      }
      return mNotificationHelper;
   }

   private NotificationHelper(){}

   public void createChannels(Context context){
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // The version check guards the calls to the O-only helpers marked with @RequiresApi.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null){
         notificationManager.createNotificationChannel(getDefaultNotificationChannel());
         notificationManager.createNotificationChannel(getOfflineNotificationChannel());

         notificationManager.deleteNotificationChannel("android.support.v4");
      }
   }

   @RequiresApi(api = Build.VERSION_CODES.O)
   private NotificationChannel getDefaultNotificationChannel(){
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_DEFAULT, "Default notifications", NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.setDescription("Default notifications");
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED);
      // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
      notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
      notificationChannel.enableVibration(true);

      return notificationChannel;
   }

   @RequiresApi(api = Build.VERSION_CODES.O)
   private NotificationChannel getOfflineNotificationChannel(){
      // IMPORTANCE_LOW makes no sound, and lights and vibration are off as well.
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_OFFLINE_MODE, "Offline mode notifications", NotificationManager.IMPORTANCE_LOW);
      notificationChannel.setDescription("Offline mode notifications");
      notificationChannel.enableLights(false);
      notificationChannel.enableVibration(false);

      return notificationChannel;
   }

}
