package com.example.egaldav.runp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start under Robolectric: the launcher's and the user's part for -Dcedula; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws InterruptedException {
        Resultados resultados = consultar(System.getProperty("cedula", ""));
        if (resultados != null) {
            ViewGroup datos = (ViewGroup) resultados.findViewById(R.id.verCedula).getParent();
            for (int i = 0; i < datos.getChildCount(); i++) {
                TextView dato = (TextView) datos.getChildAt(i);
                if (dato.length() > 0) {
                    System.out.println(dato.getText());
                }
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Types the cédula on the main screen and taps Consultar; returns the intent the app started, or null. */
    static Intent pulsarConsultar(String cedula) {
        MainActivity principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) principal.findViewById(R.id.cedula)).setText(cedula);
        principal.findViewById(R.id.consultar).performClick();
        return shadowOf(principal).getNextStartedActivity();
    }

    /** Looks the cédula up; returns Resultados once it shows its answer, or null when none opened. */
    static Resultados consultar(String cedula) throws InterruptedException {
        Intent intent = pulsarConsultar(cedula);
        if (intent == null) {
            return null;
        }
        Resultados resultados = Robolectric.buildActivity(Resultados.class, intent).setup().get();
        TextView nombres = (TextView) resultados.findViewById(R.id.nombres);
        TextView apellidos = (TextView) resultados.findViewById(R.id.apellidos);
        long limite = System.currentTimeMillis() + 20000;
        while (nombres.length() + apellidos.length() == 0 && System.currentTimeMillis() < limite) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return resultados;
    }
}
