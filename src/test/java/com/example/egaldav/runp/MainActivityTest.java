/*
 * Tests the main screen under Robolectric. The package's launch intent must target MainActivity.
 * Arranque.pulsarConsultar types a cédula and taps Consultar: an empty cédula must show a toast
 * and start nothing, while a number must start Resultados with that number in the extra "frase".
 */
package com.example.egaldav.runp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elLanzadorAbreLaPantallaPrincipal() {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so that
        // case fails here with a NullPointerException rather than at the assertion.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.egaldav.runp");
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());
    }

    @Test
    public void sinCedulaAvisaYNoAbreResultados() {
        // No intent is expected here, only the toast.
        assertNull(Arranque.pulsarConsultar(""));
        assertEquals("Debe incluir un número de cédula", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conCedulaAbreResultadosConLaFrase() {
        Intent intent = Arranque.pulsarConsultar("79123456");
        assertEquals(Resultados.class.getName(), intent.getComponent().getClassName());
        assertEquals("79123456", intent.getStringExtra("frase"));
    }
}
