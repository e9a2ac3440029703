/*
 * Shows a full-screen overlay over an incoming call: a muted, looping video, the caller's number,
 * contact name and photo, and accept and reject buttons whose images come from a chosen scene.
 * onCreate adds the overlay and goes foreground only when the feature is enabled and permitted.
 * Each onStartCommand then reads the "NUMBER" extra, fills the caller fields, picks the scene in
 * getScene and applies it through initData. Reject ends the call through reflection, and accept
 * launches AcceptCallActivity. Both then stop the service, and onDestroy removes the overlay. The
 * view fields are shared by all these steps and stay null when the overlay was never added.
 */
package com.velrora.colorphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.velrora.colorphone.R;
import com.velrora.colorphone.manager.DataManager;
import com.velrora.colorphone.model.ContactScene;
import com.velrora.colorphone.model.Scene;
import com.velrora.colorphone.utils.AppUtils;
import com.velrora.colorphone.utils.Constants;
import com.velrora.colorphone.utils.FileUtils;
import com.velrora.colorphone.view.AcceptCallActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

public class CallReceiverService extends Service {

    /**
     * Display name of the notification channel that is created on Android O and later. The channel
     * id is CHANNEL_ID.
     */
    public static String CHANNEL = "YOUR_CHANNEL_NAME";

    /**
     * The same id is used by both startForeground branches, so only one foreground notification
     * exists.
     */
    private static final int ID_NOTIFICATION = 1;

    private static final String CHANNEL_ID = "colorPhone";

    private WindowManager windowManager;

    /**
     * Root of the attached overlay. It is non-null exactly while the overlay is in the window
     * manager, which onStartCommand and onDestroy both rely on.
     */
    private View floatyView;

    private ScalableVideoView videoView;
    private ImageView imvAccept;
    private ImageView imvReject;
    private ViewGroup controlContent;
    private TextView txtPhone;
    private TextView txtContact;
    private RoundedImageView imvAvatar;

    /**
     * Set by getScene on each start command, then read by initData and the analytics log. It must
     * be assigned before either of them runs.
     */
    private Scene scene;
    private String phoneNumber;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("bin ", "onCreate");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CallReceiverService.this);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // The overlay is added only when the switch is on and overlay permission is granted.
        // Otherwise the views stay null and onStartCommand shows nothing.
        if (Hawk.get(Constants.KEY_SWITCH_ENABLED, false) &&
                AppUtils.canDrawOverlays(CallReceiverService.this)) {

            addOverlayView();

            // Foreground start is skipped when Build.MANUFACTURER matches VIVO_DEVICE.
            if (!Constants.VIVO_DEVICE.equalsIgnoreCase(Build.MANUFACTURER)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, a foreground notification must name a channel, so one is created
                    // first. Earlier releases accept an empty Notification.
                    startForeground(ID_NOTIFICATION, initNotificationForOAndoid());
                } else {
                    startForeground(ID_NOTIFICATION, new Notification());
                }
            }
        } else {
            // Without an overlay there is nothing to show. A start command that still arrives
            // finds floatyView null and does nothing.
            stopSelf();
        }
    }

    /**
     * Called on every onCreate. Re-creating a channel with an existing id does not add a second
     * channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private Notification initNotificationForOAndoid() {
        (
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)
        ).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT)
        );
        return new Notification.Builder(CallReceiverService.this, CHANNEL_ID).build();
    }

    private void addOverlayView() {

        final WindowManager.LayoutParams params;
        // Apps cannot use the older system window types from O on, so later releases need
        // TYPE_APPLICATION_OVERLAY. Both variants fill the screen and are translucent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }


        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.x = 0;
        params.y = 0;

        // The window has no FLAG_NOT_FOCUSABLE, so it takes key focus. Wrapping the layout in this
        // FrameLayout lets the overlay consume BACK, so back cannot dismiss it, while all other
        // keys pass through.
        FrameLayout interceptorLayout = new FrameLayout(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {

                // Only fire on the ACTION_DOWN event, or you'll get two events (one for _DOWN, one for _UP)
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Swallow the BACK button

                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                }
                // Otherwise don't intercept the event
                return super.dispatchKeyEvent(event);

            }

        };

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a root attaches the layout inside interceptorLayout and returns that
        // root, so floatyView is the key-intercepting frame itself.
        floatyView = inflater.inflate(R.layout.layout_fullscreen, interceptorLayout);
        videoView = floatyView.findViewById(R.id.videoView);
        imvAccept = floatyView.findViewById(R.id.btnAccept);
        imvReject = floatyView.findViewById(R.id.btnReject);
        controlContent = floatyView.findViewById(R.id.fullscreen_content_controls);

        controlContent.setVisibility(View.GONE);

        //init data
        txtPhone = floatyView.findViewById(R.id.txtPhone);
        txtContact = floatyView.findViewById(R.id.txtContact);
        imvAvatar = floatyView.findViewById(R.id.imvAvatar);

        imvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is ended first. stopSelf then leads to onDestroy, which takes the
                // overlay off the screen.
                rejectCall();
                stopSelf();
            }
        });

        imvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("bin ", "accept");

                // A service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TASK drops any earlier activities in that task, and EXCLUDE_FROM_RECENTS
                // keeps it out of the recents list.
                Intent intent = new Intent(CallReceiverService.this.getApplicationContext(), AcceptCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                CallReceiverService.this.getApplicationContext().startActivity(intent);
                // Stopping removes the overlay in onDestroy, so the launched activity is no longer
                // covered by it.
                stopSelf();
            }
        });

        // Needs overlay permission, which onCreate checks before calling this method.
        windowManager.addView(floatyView, params);
    }

    /**
     * Requires scene to be set by getScene. The scene names the drawable resources for both
     * buttons and decides which video file is played.
     */
    private void initData() {
        Log.d("BIN", "accept "+scene.getBtnAccept());
        Log.d("BIN", "reject "+scene.getBtnReject());

        loadDrawableFromString(CallReceiverService.this, imvAccept, scene.getBtnAccept());
        loadDrawableFromString(CallReceiverService.this, imvReject, scene.getBtnReject());

        loadVideo(scene);
        // Only the accept button gets the shake animation.
        Animation anim = AnimationUtils.loadAnimation(CallReceiverService.this, R.anim.shake);
        imvAccept.startAnimation(anim);
    }

    private void loadVideo(Scene scene) {
        try (FileInputStream fd = new FileInputStream(FileUtils.getFilePathVideo(scene))) {
            // The video file path is derived from the scene. A missing file or bad data only gets
            // logged, and the overlay stays up without video. The player keeps its own copy of the
            // descriptor, so the stream is closed at the end of this block.
            videoView.setDataSource(fd.getFD());
            videoView.setVolume(0, 0);
            videoView.setLooping(true);
            videoView.setScalableType(ScalableType.CENTER_CROP);

            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.stop();
                }
            });

            videoView.invalidate();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadDrawableFromString(Context context, ImageView imageView, String nameDrawable) {
        // Looks the drawable up by name at runtime. A name with no matching resource yields id 0.
        int id = context.getResources().getIdentifier(nameDrawable, "drawable", context.getPackageName());
        imageView.setImageResource(id);
    }

    /**
     * Same name lookup as loadDrawableFromString, but in the raw resource folder of the service's
     * own package.
     */
    public int getRawResIdByName(String resName) {
        String pkgName = getPackageName();
        // Return 0 if not found.
        int resID = getResources().getIdentifier(resName, "raw", pkgName);
        Log.i("AndroidVideoView", "Res Name: " + resName + "==> Res ID = " + resID);
        return resID;
    }

    /**
     * Starts from the globally selected scene code and overrides it with the code of the first
     * stored contact mapping whose number matches. PhoneNumberUtils.compare matches loosely, so
     * differently formatted forms of one number count as equal.
     */
    private void getScene(String phoneNumber) {
        DataManager dataManager = new DataManager();
        String codeScene = Hawk.get(Constants.KEY_SELECTED_SCENE);
        List<ContactScene> listContactScenes = getListContactScenes();
        for (int i = 0; i < listContactScenes.size(); i++) {
            if (PhoneNumberUtils.compare(phoneNumber, listContactScenes.get(i).getPhoneNumber())) {
                // A matching entry with an empty code keeps the global scene.
                if (!TextUtils.isEmpty(listContactScenes.get(i).getCodeScene())) {
                    codeScene = listContactScenes.get(i).getCodeScene();
                }
                // Stops at the first match, so any later entries for the same number are ignored.
                break;
            }
        }
        scene = dataManager.getSceneByCode(codeScene);
    }

    private List<ContactScene> getListContactScenes() {
        // Reads every ContactScene row from the database on each incoming call.
        return new Select().from(ContactScene.class).execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("bin ", "onStartCommand");
        // A null intent arrives when the system restarts the service after killing it; nothing is
        // shown then, nor without the overlay.
        if (intent != null && floatyView != null) {
            // The number is whatever the starter put in the "NUMBER" extra. It feeds the text
            // field, both contact lookups and the scene match.
            phoneNumber = intent.getStringExtra("NUMBER");
            if (txtPhone != null) {
                txtPhone.setText(phoneNumber);
            }

            // Returns null when no contact matches, and setText(null) then shows an empty name.
            String contactName = getContactName(CallReceiverService.this,
                    phoneNumber);

            if (txtContact != null) {
                txtContact.setText(contactName);
            }

            Bitmap bitmap = getContactPicture(CallReceiverService.this,
                    phoneNumber);

            // Without a contact photo the avatar keeps the image from the layout.
            if (bitmap != null && imvAvatar != null) {
                imvAvatar.setImageBitmap(bitmap);
            }

            // Order matters: getScene fills the scene field that initData and the analytics bundle
            // read.
            getScene(phoneNumber);
            initData();

            //send firebase log
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, scene.getCode());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, scene.getName() + " phone " + phoneNumber);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "phone");
            mFirebaseAnalytics.logEvent("start_call_receiver_service", bundle);
        }
        // The default result asks the system to recreate the service after it is killed, which is
        // how the null-intent case above arises.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("bin ", "onDestroy");
        // The null check covers the case where onCreate skipped the overlay. Clearing the field
        // prevents a second removeView.
        if (floatyView != null) {
            windowManager.removeView(floatyView);
            floatyView = null;
        }
    }

    /**
     * Reject the call.
     */
    private void rejectCall() {
        // Walks the hidden telephony API by reflection. It fetches the telephony binder from the
        // service manager, wraps it with the stub's asInterface, and invokes endCall on the
        // result.
        try {

            // The ITelephony interface and its Stub class
            Class<?> classTelephony = Class.forName("com.android.internal.telephony.ITelephony");
            Class<?> telephonyStub = classTelephony.getClasses()[0];

            // Get the Binder to the phone service
            Class<?> classService = Class.forName("android.os.ServiceManager");
            Class<?> classBinder = Class.forName("android.os.ServiceManagerNative");
            Method methodGetService = classService.getMethod("getService", String.class);
            Method methodAsInterface = classBinder.getMethod("asInterface", IBinder.class);

            Binder binder = new Binder();
            binder.attachInterface(null, "fake");
            // ServiceManager.getService is static, so Method.invoke ignores the object built from
            // the placeholder Binder. Only the service name argument matters.
            IBinder serviceManagerBinder = (IBinder) methodGetService.invoke(
                    methodAsInterface.invoke(null, binder),
                    Context.TELEPHONY_SERVICE);

            Method methodAsInterfaceTelephonyStub = telephonyStub.getMethod("asInterface", IBinder.class);
            Object telephonyMgr = methodAsInterfaceTelephonyStub.invoke(null, serviceManagerBinder);


            // At least we've got back our interface.
            // Reject the call.
            Method methodEndCall = classTelephony.getMethod("endCall");
            methodEndCall.invoke(telephonyMgr);

        } catch (Exception e) {
            // Every reflective failure, such as a missing class or method or an exception thrown
            // inside endCall, ends here and is only printed. The reject handler still stops the
            // service, so the overlay closes even if the call was not ended.
            e.printStackTrace();
        }
    }


    //get ContactName by phoneNo
    private String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        // The PhoneLookup filter URI matches the encoded number against stored contact numbers.
        // Only the display name column is requested.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        // When several contacts match, the first row's name is used. With no rows the result stays
        // null.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    //get bitMap picture of contact
    public Bitmap getContactPicture(Context context, String phoneNumber) {

        // Runs the same PhoneLookup query as getContactName but reads PHOTO_URI. It returns null
        // when there is no cursor, no match, no photo, or the stream fails to open or read.
        String photo_uri = null;
        ContentResolver cr = context.getContentResolver();
        Bitmap photo = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri,
                new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            photo_uri = cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));

            if (photo_uri != null) {
                // try-with-resources closes the photo stream. If the data cannot be decoded,
                // decodeStream returns null.
                try (InputStream input = cr.openInputStream(Uri.parse(photo_uri))) {
                    photo = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    photo = null;
                }

            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return photo;
    }

}
