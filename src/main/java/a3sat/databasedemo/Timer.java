/*
 * Runs a single hours-minutes-seconds countdown. Start joins the three fields into "HH:mm:ss",
 * parses that in UTC into milliseconds and runs a one-second CountDownTimer, which writes the
 * remaining time to tv_timer1 and AppPrefs. Stop cancels it and splits the shown text into H, M
 * and S, and the next start resumes from those instead of the fields; reset cancels and clears
 * both. When the countdown ends, playalaram posts a notification and plays the default
 * notification sound.
 */
package a3sat.databasedemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Timer extends AppCompatActivity {
    EditText ed_hour1, ed_minut1, ed_second1;
    ImageView btn_start1, btn_reset1, btn_stop1;
    CountDownTimer countdowntimer;
    TextView tv_timer1;
    AppPrefs appPrefs;
    /**
     * Remaining time saved by stop. When all three are non-empty, a paused countdown is waiting;
     * start and reset empty them.
     */
    String H = "", M = "", S = "";
    ProgressBar mprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        mprogressBar=(ProgressBar) findViewById(R.id.circular_progress_bar);
        appPrefs = new AppPrefs(this);
        ed_hour1 = (EditText) findViewById(R.id.ed_hour1);
        ed_minut1 = (EditText) findViewById(R.id.ed_minut1);
        ed_second1 = (EditText) findViewById(R.id.ed_second1);
        btn_reset1 = (ImageView) findViewById(R.id.btn_reset1);
        btn_start1 = (ImageView) findViewById(R.id.btn_start1);
        btn_stop1 = (ImageView) findViewById(R.id.btn_stop1);
        tv_timer1 = (TextView) findViewById(R.id.tv_timer1);
        // Fields start at "00", so a start with untouched fields passes the non-empty check.
        // "00:00:00" parses to 0 ms, which CountDownTimer finishes at once.
        ed_second1.setText("00");
        ed_minut1.setText("00");
        ed_hour1.setText("00");
        btn_reset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Timer.this, "Clear", Toast.LENGTH_SHORT).show();
                // The timer exists only after a first start, hence the null check.
                if (countdowntimer != null) {
                    countdowntimer.cancel();
                }
                tv_timer1.setText("");
                ed_second1.setText("00");
                ed_minut1.setText("00");
                ed_hour1.setText("00");
                H = "";
                M = "";
                S = "";
            }
        });
        btn_start1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                Toast.makeText(Timer.this, "start", Toast.LENGTH_SHORT).show();
                // Example: a stop at "00:01:15" stored H "00", M "01" and S "15", so this start
                // counts down 75000 ms and clears them. Starts then read the fields again until
                // the next stop.
                if (!(H.equalsIgnoreCase("")) && !(M.equalsIgnoreCase("")) && !(S.equalsIgnoreCase(""))) {
                    countdownTimer(H + ":" + M + ":" + S);
                    H = "";
                    M = "";
                    S = "";
                } else if (!ed_hour1.getText().toString().equalsIgnoreCase("")&&!ed_minut1.getText().toString().equalsIgnoreCase("")&&!ed_second1.getText().toString().equalsIgnoreCase("")) {

                    countdownTimer(ed_hour1.getText().toString() + ":" + ed_minut1.getText().toString() + ":" + ed_second1.getText().toString());

                    // The progress bar is shown only on a start from the fields, not on a resume.
                    mprogressBar.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(Timer.this, "Please fill the blank", Toast.LENGTH_SHORT).show();
                    ed_hour1.setError("Fill the blanck");
                    ed_minut1.setError("Fill the blanck");
                    ed_second1.setError("Fill the blanck");
                }
            }
        });
        btn_stop1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                if (ed_hour1.getText().toString().equalsIgnoreCase("")||ed_minut1.getText().toString().equalsIgnoreCase("")||ed_second1.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(Timer.this, "Please Set Timer", Toast.LENGTH_SHORT).show();
                } else if (!tv_timer1.getText().toString().contains(":")) {
                    Toast.makeText(Timer.this, "Please Set Timer", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Timer.this, "Pause", Toast.LENGTH_SHORT).show();
                    countdowntimer.cancel();
                    MediaPlayer mp = new MediaPlayer();
                    mp.stop();
                    mp.release();
                    // The tick format always gives three parts: "01:02:03" splits into "01", "02"
                    // and "03".
                    String data[] = tv_timer1.getText().toString().split(":");
                    H = data[0];
                    M = data[1];
                    S = data[2];
                }
            }
        });
    }

    /**
     * Parses "HH:mm:ss" into a duration and starts a one-second countdown; "00:01:15" parses to
     * 75000 ms. On a ParseException nothing starts, though btn_stop1 is already visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void countdownTimer(String eta_time) {
        System.out.println("count 2 :" + eta_time);


        SimpleDateFormat sdf;

        try {

            btn_stop1.setVisibility(View.VISIBLE);
            sdf = new SimpleDateFormat("HH:mm:ss");
            // UTC keeps the parsed time equal to the duration instead of shifting it by a local
            // offset.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(eta_time);
            System.out.println("in milliseconds: " + date.getTime());

            // A countdown still running from an earlier start ends.
            if (countdowntimer != null) {
                countdowntimer.cancel();
            }
            countdowntimer = new CountDownTimer(date.getTime(), 1000) {
                private Context applicationContext;

                public Context getApplicationContext() {
                    return applicationContext;
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 3723000 ms left: 3723 % 60 = 3 seconds, 62 % 60 = 2 minutes and 1 hour,
                    // shown as "01:02:03".
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / 60000) % 60);
                    // Hours wrap at 24, so the display stays correct only for durations under one
                    // day.
                    int hours = (int) ((millisUntilFinished / 3600000) % 24);
                    tv_timer1.setText(twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds));

                    // Each tick overwrites the stored text with a synchronous commit.
                    appPrefs.setCount_Down_Timer(twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    System.out.println("count 4 " + appPrefs.getCount_Down_Timer());


                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFinish() {

                    // Sound and notification come first, then the text changes. With no colon left
                    // in tv_timer1, a later stop answers "Please Set Timer".
                    playalaram();
                    tv_timer1.setText("Time's Up");
                    appPrefs.setCount_Down_Timer("");


                }
            }.start();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 0 gives "00", single digits get a leading zero (5 gives "05"), and anything from 10 upward
     * is returned unchanged.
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


    /**
     * Posts notification id 0, then plays the default notification sound twice: once through mp1
     * and once through thePlayer, each released when it completes.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void playalaram() {
        // create returns a player that is already prepared, so start can follow without prepare.
        MediaPlayer thePlayer = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Uri defaultRingtoneUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  MediaPlayer mp1 = new MediaPlayer();
        NotificationManager mNM = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(getApplicationContext(),
                Timer.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent1,
                0);
        // This notification sets no sound; the two players below supply it. Tapping it reopens
        // Timer.
        @SuppressWarnings("deprecation")
        Notification mNotify = new Notification.Builder(
                this).setContentTitle("Your Time Is Over!")
                .setContentText("Click me!")

                .setSmallIcon(R.drawable.green)
                .setContentIntent(pIntent).setAutoCancel(true).build();

        mNM.notify(0, mNotify);

        // mp1 needs setDataSource and prepare before start. Any of the caught exceptions releases
        // it, so it plays nothing.
        try {
            mp1.setDataSource(getApplicationContext(), defaultRingtoneUri);
            mp1.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp1.prepare();
             // Each player is released after one playback, so neither is reused.
             mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 public void onCompletion(MediaPlayer player) {
                     player.release();
                 }
             });
            mp1.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mp1.release();
        } catch (SecurityException e) {
            e.printStackTrace();
            mp1.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp1.release();
        } catch (IOException e) {
            e.printStackTrace();
            mp1.release();
        }
        // create returns null when the default sound cannot be played.
        if (thePlayer != null) {
            thePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            thePlayer.start();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbarmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts a new activity on top of this one, the Timer item included; the method
        // then returns super's result.
        switch (item.getItemId()) {
            case R.id.timer:
                Intent intent1 = new Intent(Timer.this, Timer.class);
                startActivity(intent1);
                break;
            case R.id.intervaltimer:
                Intent intent2 = new Intent(Timer.this, MainActivity.class);
                startActivity(intent2);
                break;
            case R.id.presets:
                Intent intent = new Intent(Timer.this, CountryListActivity.class);
                startActivity(intent);
                break;

            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and separate from MainActivity's own field. It starts at 0, so the first press in a
     * process only shows the toast.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms of the last one calls super and leaves. A later press
        // restarts the 2000 ms window.
        if (back_pressed + 2000 > System.currentTimeMillis()){
            super.onBackPressed();
        }

        else{
            Toast.makeText(getBaseContext(), "Press once again to exit",
                    Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();

        }
    }
}
