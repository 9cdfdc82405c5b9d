/*
 * Runs an interval timer. The start button checks two number fields, starts a one-second countdown
 * over their combined minutes and seconds, and starts a single-thread scheduler that posts a sound
 * notification every given number of seconds. A Handler holds a delayed task that shuts that
 * scheduler down once the entered minutes have passed, and stop, reset and a new start run that
 * task at once instead. Each tick writes the remaining time to the screen and to AppPrefs. The end
 * alarm and the interval notifications share id 0, so each replaces the last.
 */
package a3sat.databasedemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    ImageView btn_start, btn_reset, btn_stop;
    CountDownTimer mcountdowntimer;
    AppPrefs appPrefs;
    EditText ed_repeat, ed_repeat_sec;
    TextView tv_timer_every, tv_timer2, showtimer;
    final Handler handler = new Handler();
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPrefs = new AppPrefs(this);
        btn_start = (ImageView) findViewById(R.id.btn_start);
        btn_stop = (ImageView) findViewById(R.id.btn_stop);
        btn_reset = (ImageView) findViewById(R.id.btn_reset);
        tv_timer2 = (TextView) findViewById(R.id.timerc);
        tv_timer_every = (TextView) findViewById(R.id.tv_timer_every);
        showtimer = (TextView) findViewById(R.id.showtimer);
        ed_repeat = (EditText) findViewById(R.id.ed_repeat);
        ed_repeat_sec = (EditText) findViewById(R.id.ed_repeat_sec);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Empty text in either field goes to the final else, which marks both fields with
                // an error.
                if (!(ed_repeat.getText().toString().equalsIgnoreCase(""))&&!(ed_repeat_sec.getText().toString().equalsIgnoreCase(""))){
                // ed_repeat holds the interval in seconds and ed_repeat_sec the run length in
                // minutes, as new_repeate_alaram reads them; this check requires the first to be
                // at least 1 and the second at most 60.
                if ((Integer.parseInt(ed_repeat.getText().toString()) >= 1)&&(Integer.parseInt(ed_repeat_sec.getText().toString()) <= 60)) {
                    Toast.makeText(MainActivity.this, "start", Toast.LENGTH_SHORT).show();
                    // Minutes come first: ed_repeat_sec "2" and ed_repeat "30" give "2:30", a
                    // countdown of 150000 ms.
                    countdownTimer(ed_repeat_sec.getText().toString()+":"+ed_repeat.getText().toString());
                    try {
                        // This calls the activity's own onFinish, not the countdown's: it
                        // re-checks ed_repeat and starts the interval notifications.
                        onFinish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(MainActivity.this, "Please enter second and minute between 1 to 60", Toast.LENGTH_SHORT).show();
                }
                }else {
                    Toast.makeText(MainActivity.this, "Please fill the blank", Toast.LENGTH_SHORT).show();
                        ed_repeat.setError("Please Fill the Blank");
                    ed_repeat_sec.setError("Please Fill the Blank");
                    }
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Clear", Toast.LENGTH_SHORT).show();
                ed_repeat.setText("");
                ed_repeat_sec.setText("");
                showtimer.setText("");
                // A non-null countdown means a start click also reached new_repeate_alaram, which
                // set mRunnable in the same click.
                if (mcountdowntimer != null) {
                    mcountdowntimer.cancel();
                    // Shuts the scheduler down now, which ends the repeating notifications.
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable.run();
                }

            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ed_repeat.getText().toString().equalsIgnoreCase("") || ed_repeat_sec.getText().toString().equalsIgnoreCase("null")) {
                    Toast.makeText(MainActivity.this, "Please fill the blank", Toast.LENGTH_SHORT).show();
                }
                else if (mcountdowntimer == null) {
                    Toast.makeText(MainActivity.this, "Sorry, Timer is already stop", Toast.LENGTH_LONG).show();
                }
                else {

                    Toast.makeText(getApplicationContext(), "Stop !", Toast.LENGTH_LONG).show();
                    mcountdowntimer.cancel();
                    // Removes the last notification shown, since the interval and end
                    // notifications share id 0.
                    cancelNotification(0);
                    showtimer.setText("");
                    // The delayed shutdown runs now instead of later, which ends the executor's
                    // thread. The future is then cancelled with interruption.
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable.run();
                    handler.removeCallbacks(runnable);
                    scheduledFuture.cancel(true);
                }

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbarmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts a new activity on top of this one, the interval item included, and the
        // method then returns super's result.
        switch (item.getItemId()) {
            case R.id.timer:
                Intent intent1 = new Intent(MainActivity.this, Timer.class);
                startActivity(intent1);
                break;
            case R.id.intervaltimer:
                Intent intent2 = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent2);
                break;
            case R.id.presets:
                Intent intent = new Intent(MainActivity.this, CountryListActivity.class);
                startActivity(intent);
                break;

            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onFinish() throws InterruptedException {
        // An empty ed_repeat, or the literal text "null", stops here before new_repeate_alaram
        // parses it.
        if (ed_repeat.getText().toString().equalsIgnoreCase("") || ed_repeat.getText().toString().equalsIgnoreCase("null")) {
            Toast.makeText(this, "Please fill the blank", Toast.LENGTH_SHORT).show();
                    ed_repeat.setError("Please Fill the Blank");
            }
        else {
            new_repeate_alaram();
        }
    }
    /**
     * Shutdown task for the latest run's scheduler. mHandler posts it delayed, and stop, reset and
     * a new start remove that post and run it at once, so the old scheduler ends before a new one
     * begins.
     */
    Runnable mRunnable;

    /**
     * Posts the end-of-countdown notification with the default alarm sound under id 0. Tapping it
     * reopens MainActivity, and auto-cancel removes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void playalaram(){
        Uri defaultRingtoneUri1 = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        NotificationManager mNM1 = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(getApplicationContext(),
                MainActivity.class);
        PendingIntent pIntent1 = PendingIntent.getActivity(this, 0, intent1,
                0);
        @SuppressWarnings("deprecation")
        Notification mNotify1 = new Notification.Builder(
                this).setContentTitle("Your Time Is Over!")
                .setSmallIcon(R.drawable.green)
                .setContentIntent(pIntent1).setAutoCancel(true)
                .setSound(defaultRingtoneUri1).build();
        mNM1.notify(0, mNotify1);
    }

    /**
     * Posts the per-interval notification with the default notification sound, also under id 0, so
     * each one replaces the one before. It runs on the scheduler's thread, not the main thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void playalaram1(){
        Uri defaultRingtoneUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNM = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        @SuppressWarnings("deprecation")
        Notification mNotify = new Notification.Builder(this)
                .setContentTitle("Interval Timer")
                .setSmallIcon(R.drawable.green).setContentIntent(pIntent)
                .setSound(defaultRingtoneUri).setAutoCancel(true)
                .build();
        mNM.notify(0, mNotify);
    }

    /**
     * Removes the notification with the given id; the one caller passes 0, the id both posting
     * methods use.
     */
    public void cancelNotification(int notificationId) {
        if (Context.NOTIFICATION_SERVICE != null) {
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notificationId);
        }
    }
    /**
     * Handle to the repeating notification task of the latest start; stop cancels it.
     */
    ScheduledFuture<?> scheduledFuture;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void new_repeate_alaram() throws InterruptedException {

        // A new start first shuts down the scheduler of the run before it.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable.run();
        }
       // With ed_repeat "30" and ed_repeat_sec "2", seconds_every is 30 and seconds_till is 120.
       // Notifications then fire from 0 s every 30 s until the shutdown posted for 120000 ms runs.
       int seconds_every= Integer.parseInt(ed_repeat.getText().toString());
       int minutes= Integer.parseInt(ed_repeat_sec.getText().toString());
        int seconds_till = minutes*60;

        // Each start gets a fresh executor; its one thread runs r until the shutdown below ends
        // it.
        ScheduledExecutorService scheduler1 = Executors.newSingleThreadScheduledExecutor();

        // Notifies every seconds_every seconds until the scheduler is shut down after seconds_till seconds
        Runnable r = new Runnable() {
            // Counts runs for the log line only, starting at 1.
            int i =1;

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                playalaram1();
                System.out.println("--"+i);
                i++;
            }

        };


        // An initial delay of 0 fires the first notification at once. With a fixed rate, each
        // period is measured from the scheduled start, not from the end of the last run.
        scheduledFuture = scheduler1.scheduleAtFixedRate(r,0, seconds_every, TimeUnit.SECONDS);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // shutdown() lets a run in progress finish and drops the pending periodic runs,
                // which is the executor's default policy for periodic tasks.
                scheduler1.shutdown();
            }
        };
        // The start button's limit of 60 minutes keeps seconds_till * 1000 at most 3600000, well
        // inside int range.
        mHandler.postDelayed(mRunnable,seconds_till * 1000);


    }

    /**
     * Created with the activity on the main thread, so the delayed shutdown runs there.
     */
    final  Handler mHandler = new Handler();

    /**
     * Static, so the last press time is shared by every MainActivity instance. It starts at 0, so
     * the first press always shows the toast.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms exits. For a press 1500 ms after the last one, last + 2000
        // exceeds now, and super is called.
        if (back_pressed + 2000 > System.currentTimeMillis()){
            super.onBackPressed();
        }

        else{
            Toast.makeText(getBaseContext(), "Press once again to exit",
                    Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();

        }
    }

    /**
     * Parses the "m:ss" text into a duration and starts the one-second countdown. On a
     * ParseException nothing starts, though btn_stop is already visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void countdownTimer(final String eta_time) {


        System.out.println("count 2 :"+eta_time);
        SimpleDateFormat sdf;

        try {

            btn_stop.setVisibility(View.VISIBLE);
            sdf = new SimpleDateFormat("mm:ss");
            // UTC keeps the parsed epoch time equal to the duration; in any other zone the zone's
            // offset would shift it.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(eta_time);
            System.out.println("in milliseconds: " + date.getTime());

            // Ticks every 1000 ms. The tick at 150000 ms left shows "02:30", and each tick also
            // writes that text to AppPrefs. A countdown still running from an earlier start ends.
            if (mcountdowntimer != null) {
                mcountdowntimer.cancel();
            }
            mcountdowntimer = new CountDownTimer(date.getTime(), 1000) {
                private Context applicationContext;

                public Context getApplicationContext() {
                    return applicationContext;
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division then % 60: 75000 ms left gives 75 % 60 = 15 seconds and 1
                    // minute.
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    showtimer.setText(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    appPrefs.setCount_Down_Timer(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    System.out.println("count 4 " + appPrefs.getCount_Down_Timer());

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFinish() {

                    // At the end the stored text is cleared, so AppPrefs no longer holds a
                    // remaining time, and the alarm notification replaces any interval one.
                    showtimer.setText("Time's Up");
                    appPrefs.setCount_Down_Timer("");
                    mcountdowntimer.cancel();
                    playalaram();

                }
            }.start();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Pads to two digits: 0 gives "00", 7 gives "07" and 42 gives "42"; values of 100 or more come
     * back with three digits.
     */
    private String twoDigitString(long number) {

        if (number == 0L) {
            return "00";
        }

        if (number / 10L == 0L) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

}
