/*
 * Worker that copies every row of preguntasDB into preguntas inside one database transaction,
 * setting Global.debug and Global.actualizando while the copy runs. On success it records the
 * saved remoteDate as lastUpdate and posts a notification that opens ActivityMain. On failure it
 * returns a failure result and posts no notification.
 */
package dama.android.juegodelabiblia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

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
        Global.actualizando = true;
        Global.log("Ejecutando llenarDB");

        // The questions are replaced in one transaction: a failed copy keeps the old ones
        boolean actualizado = false;
        Global.db.beginTransaction();
        Global.clearTable("preguntas");

        try {
            Global.db.execSQL("insert into preguntas select * from preguntasDB");
            // The transaction is marked successful only after the insert returns. endTransaction
            // in the finally block then commits, or rolls back when an exception skipped this
            // line.
            Global.db.setTransactionSuccessful();
            actualizado = true;
            // Uses the same default date as the update check, for the case where no remoteDate was
            // ever saved.
            String remoteDate = Global.prefs.getString("remoteDate", "1900-01-01");
            Global.editor.putString("lastUpdate",remoteDate).apply();
            Global.log("Nueva Fecha de Actualizacion: " + remoteDate);
        } catch (Exception e) {
            Global.log(e.toString());
        } finally {
            Global.db.endTransaction();
        }

        // The flags are reset after both success and failure, since these lines run after the
        // finally block.
        Global.debug = false;
        Global.actualizando = false;
        // Nobody is told of content that was not updated
        if (!actualizado) return new Result.Failure();

        //Notificacion de OneTimeWrk
        CharSequence name = "Canal Juego de la Biblia";

        // Notification channels exist only from Android O on. The channel id "16172" must match
        // the one passed to the builder below, or the notification has no channel on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel("16172", name, importance);
            channel.setDescription("Canal para Juego de la Biblia");

            NotificationManager notificationManager = Global.context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(Global.context, ActivityMain.class);
        PendingIntent mIntent = PendingIntent.getActivity(Global.context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Global.context, "16172");
        builder.setContentIntent(mIntent);
        builder.setContentTitle("Juego de la Biblia");
        builder.setContentText(notificationText);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.icon_small_t);

        //Post the notification.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(Global.context);
        Notification notification = builder.build();
        // Posting with the fixed id 16172 replaces any earlier notification from this worker
        // instead of stacking a new one.
        notificationManagerCompat.notify(16172, notification);

        return new Result.Success();
    }
}
