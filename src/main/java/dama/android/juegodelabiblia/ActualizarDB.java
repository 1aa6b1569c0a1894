package dama.android.juegodelabiblia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b.i.b.h;
import b.i.b.k;

public class ActualizarDB extends Worker {

    public ActualizarDB(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Result doWork() {

        Global.log("Work Manager -- ActualizarDB");

        String notificationText = "El contenido ha sido actualizado";

        //Ejecutar Inserción de datos desde preguntasDB.
        Global.debug = true;
        Global.log("Ejecutando llenarDB");

        Global.clearTable("preguntas");

        try {
            Global.db.execSQL("insert into preguntas select * from preguntasDB");
            String remoteDate = Global.prefs.getString("remoteDate", "1900-01-01");
            Global.editor.putString("lastUpdate",remoteDate).apply();
            Global.log("Nueva Fecha de Actualizacion: " + remoteDate);
        } catch (Exception e) {
            Global.log(e.toString());
        }

        Global.debug = false;

        //Notificacion de OneTimeWrk
        CharSequence name = "Canal Juego de la Biblia";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel("16172", name, importance);
            channel.setDescription("Canal para Juego de la Biblia");

            NotificationManager notificationManager = Global.context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(Global.context, ActivityMain.class);
        PendingIntent mIntent = PendingIntent.getActivity(Global.context, 0, intent, 0);

        h builder = new h(Global.context, "16172");
        builder.g = mIntent;
        builder.d("Juego de la Biblia");
        builder.c(notificationText);
        builder.h = 0;
        builder.b(true);
        builder.m.icon = R.drawable.icon_small_t;

        //Post the notification.
        k notificationManagerCompat = new k(Global.context);
        Notification notification = builder.a();
        Bundle extras = notification.extras;
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            // Se entrega por el canal lateral y se cancela la notificación directa
            k.a_2 task = new k.a_2(notificationManagerCompat.a_5.getPackageName(), 16172, null, notification);
            synchronized (k.f) {
                if (k.g == null) {
                    k.g = new k.c_2(notificationManagerCompat.a_5.getApplicationContext());
                }
                k.g.d.obtainMessage(0, task).sendToTarget();
            }
            notificationManagerCompat.b_4.cancel(null, 16172);
        } else {
            notificationManagerCompat.b_4.notify(null, 16172, notification);
        }

        return new Result.Success();
    }
}
