/*
 * Runs repeating notification timers, one per row, where a row's title is read as an interval in
 * seconds and its desc as a total length in minutes. The start button copies the row into the
 * shared title and desc fields. new_repeate_alaram then schedules notifications on a new
 * background executor and posts an end callback on mHandler. The resulting future and callback are
 * filed in maps under the row id, and the stop button removes and cancels them. When time runs
 * out, the end callback shows a toast, a dialog and a last notification, then shuts the executor
 * down.
 */
package a3sat.databasedemo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerAdapter extends BaseAdapter {

    private ArrayList<TmrList> arraylist;
    LayoutInflater inflater;
    String title,desc;
    Point p;
    final Handler handler = new Handler();
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so each end callback's
     * toast and dialog run there, not on an executor thread.
     */
    final Handler mHandler = new Handler();
    Runnable mRunnable,runnable;
    /**
     * The latest start's future. Each row keeps its own future and end callback in futures and
     * endCallbacks, under the row's id, for its stop button.
     */
    ScheduledFuture<?> scheduledFuture;
    /**
     * These maps are keyed by row id, not position, so a running timer stays reachable after its
     * view is recycled for another row.
     */
    HashMap<String, ScheduledFuture<?>> futures = new HashMap<>();
    HashMap<String, Runnable> endCallbacks = new HashMap<>();
    Context mContext;

    public  TimerAdapter
            (Context context,ArrayList<TmrList> TList) {
        mContext = context;
        arraylist = TList;
        inflater = LayoutInflater.from(mContext);
    }



    @Override
    public int getCount() {
        return arraylist.size();
    }


    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {


            // A new row is inflated only when there is no view to recycle; text and listeners are
            // bound for this position either way.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_view_record, null);
            }
                // The listeners below capture id, position and the text views, and are set again
                // on every bind, so a recycled view acts on its current row.
                final String id = arraylist.get(position).getId();

                final TextView titlett = (TextView) view.findViewById(R.id.title);
                final TextView desctt = (TextView) view.findViewById(R.id.desc1);
                ImageView btnstart = (ImageView) view.findViewById(R.id.btnstart);
                ImageView btnstop = (ImageView) view.findViewById(R.id.btnstop);
                ImageView edit = (ImageView) view.findViewById(R.id.edit);

                titlett.setText(arraylist.get(position).getTitle());

                desctt.setText(arraylist.get(position).getDesc());





            btnstart.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(View v) {
                        // new_repeate_alaram reads only these shared fields, so they must be set
                        // just before the call.
                        title = arraylist.get(position).getTitle();
                        desc = arraylist.get(position).getDesc();

                        try {

                            // This overwrites scheduledFuture and mRunnable with the new run's
                            // handles. The row's earlier run is still found under id in the maps,
                            // so cancelling it next leaves the new run alone.
                            new_repeate_alaram();
                            // A row started again ends its earlier run first.
                            if (futures.containsKey(id)) {
                                futures.get(id).cancel(true);
                                mHandler.removeCallbacks(endCallbacks.get(id));
                            }
                            futures.put(id, scheduledFuture);
                            endCallbacks.put(id, mRunnable);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(mContext,"start",Toast.LENGTH_SHORT).show();
                        titlett.setTextColor(Color.parseColor("#FF6138"));
                        desctt.setTextColor(Color.parseColor("#FF6138"));
                }
            });

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extras name title "second" and desc "minute", as new_repeate_alaram
                        // reads them.
                        Intent modify_intent = new Intent(mContext, ModifyCountryActivity.class);
                        modify_intent.putExtra("second", arraylist.get(position).getTitle());
                        modify_intent.putExtra("minute",arraylist.get(position).getDesc());
                        modify_intent.putExtra("id",arraylist.get(position).getId());
                        mContext.startActivity(modify_intent);

                    }
                });

                btnstop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        {

                            // A row that was never started, or was already stopped, has no entry.
                            if (futures.get(id) == null)
                            {
                                Toast.makeText(mContext,"Sorry, Timer is already stop", Toast.LENGTH_LONG).show();

                            }
                            else
                            {
                                titlett.setTextColor(Color.parseColor("#1AD7DB"));
                                desctt.setTextColor(Color.parseColor("#1AD7DB"));
                                // Every notification here is posted with id 0, whatever the row,
                                // so this clears whichever one is showing.
                                cancelNotification(0);
                                // remove returns the future and drops the entry in one step.
                                // cancel(true) stops further ticks, and removing the end callback
                                // keeps the time-over dialog from appearing.
                                futures.remove(id).cancel(true);
                                mHandler.removeCallbacks(endCallbacks.remove(id));
                                handler.removeCallbacks(runnable);
                                Toast.makeText(mContext,"stop ", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });

        return view;
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void new_repeate_alaram() throws InterruptedException {

        // Both strings must be decimal integers, or parseInt throws NumberFormatException out of
        // onClick. title must also be positive, since scheduleAtFixedRate rejects a period of zero
        // or less.
        int seconds_every = Integer.parseInt(title);
        int minutes = Integer.parseInt(desc);
        // For seconds_till*1000 to fit in an int, desc must stay below 35792 minutes.
        int seconds_till = minutes*60;

        // Each start gets its own executor, so the end callback shuts down only this run's
        // scheduler.
        final ScheduledExecutorService scheduler1 = Executors.newSingleThreadScheduledExecutor();

        Runnable r = new Runnable() {
            // This tick count starts at 1 for each run and is used only for console output.
            int i = 1;
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {

                playalaram1();
                System.out.println("--" + i);
                i++;

            }
        };

        // An initial delay of 0 sends the first notification at once. At a fixed rate, a slow tick
        // makes later ones start late but never run in parallel.
        scheduledFuture = scheduler1.scheduleAtFixedRate(r, 0, seconds_every, TimeUnit.SECONDS);
        mRunnable = new Runnable() {
            @Override
            public void run() {

                Toast.makeText(mContext,"Your time is over",Toast.LENGTH_SHORT).show();
                showDialog();
                playalaram();

                // Shutdown also ends the repeating task, because periodic tasks do not continue
                // after shutdown by default. The future stays in futures until stop is pressed.
                scheduler1.shutdown();

            }
        };


        // For example, title "30" and desc "5" notify now and then every 30 seconds, and this
        // fires after 300 × 1000 = 300000 ms.
        mHandler.postDelayed(mRunnable, seconds_till* 1000);

}
    /**
     * This is the final notification, sounding the default ringtone of any type. Tapping it opens
     * CountryListActivity and, through setAutoCancel, removes it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void playalaram() {



        NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(mContext, CountryListActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent1, 0);

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
        Notification notification = new Notification.Builder(mContext)
                .setContentTitle("Your Time Is Over!")
                .setSmallIcon(R.drawable.green)
                .setContentIntent(pIntent)
                .setAutoCancel(true).setSound(defaultRingtoneUri).build();


        mNM.notify(0, notification);
    }
    /**
     * This shows a dialog whose OK button only dismisses it; it is reached from the end callback
     * on mHandler's thread.
     */
    private void showDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    public void cancelNotification(int notificationId) {

        if (Context.NOTIFICATION_SERVICE != null) {
            NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notificationId);
        }
    }


    /**
     * This tick notification is posted from the executor thread at each interval with the default
     * notification sound, and each one replaces the last under id 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void playalaram1() {

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(mContext, CountryListActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent1, 0);


        //Build notification
        Notification notification = new Notification.Builder(mContext)
                .setContentTitle("Presets")
                .setSmallIcon(R.drawable.green)
                .setContentIntent(pIntent)
                .setAutoCancel(true).setSound(defaultRingtoneUri).build();

        mNM.notify(0, notification);
        }



}
