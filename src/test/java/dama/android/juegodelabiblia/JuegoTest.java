/*
 * Base class for the app's Robolectric tests. Before each test it points both Global server
 * addresses at a fresh local HTTP server, installs an inline WorkManager, gives MediaPlayer media
 * info for any source and clears the account properties and the updating flag; after each test it
 * stops the server and drops the WorkManager delegate.
 */
package dama.android.juegodelabiblia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import trivia.TriviaServer;

/**
 * Starts the server stand-in, runs WorkManager on the test thread (workers start on the main
 * looper) and lets MediaPlayer load the sounds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JuegoTest {

    public HttpServer servidor;
    public Context context;

    @Before
    public void iniciar() throws Exception {
        context = RuntimeEnvironment.getApplication();
        servidor = TriviaServer.start(0, Paths.get("stubs/trivia/preguntas.tsv"));
        // Port 0 makes the server pick a free port, read back from its address.
        Global.servidor = Global.servidorWrk = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
        // Runnable::run executes each task at once on the calling thread, so enqueued work runs
        // without background threads.
        Configuration inline = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, inline, new WorkManagerTaskExecutor(Runnable::run), true));
        // MediaInfo(100, 0) gives every source a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
        // Global's fields are static and survive between tests, and GenesisTest sets this flag.
        Global.actualizando = false;
    }

    @After
    public void terminar() {
        servidor.stop(0);
        // Clearing the delegate lets the next test install its own WorkManager.
        WorkManagerImpl.setDelegate(null);
    }

    /** Brings the question bank in the way the app does: Actualizar, UpdateWrk, ActualizarDB. */
    public void actualizar() {
        WorkManagerImpl.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(Actualizar.class).build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
