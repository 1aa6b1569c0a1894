package dama.android.juegodelabiblia;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.quiz.ConfigFragment;
import app.quiz.PageSlideFragment;
import app.quiz.RecordFragment;

/**
 * The launcher: shows the book pages first, with buttons to switch to the leaders and the
 * settings, and starts the check for new questions.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        if (savedInstanceState == null) {
            mostrar(new PageSlideFragment());
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(Actualizar.class);
            builder.addTag("Dama.android.juegodelabiblia.Actualizar");
            WorkManagerImpl.getInstance(Global.context).enqueue(builder.build());
        }
    }

    public void mostrarLibros(View v) {
        mostrar(new PageSlideFragment());
    }

    public void mostrarLideres(View v) {
        mostrar(new RecordFragment());
    }

    /** Also the settings button (imgSettings) of the leaders. */
    public void mostrarAjustes(View v) {
        mostrar(new ConfigFragment());
    }

    private void mostrar(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmento, fragment).commit();
    }
}
