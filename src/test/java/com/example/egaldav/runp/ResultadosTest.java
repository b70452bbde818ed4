/*
 * Tests the results screen against a local server that answers every request with the body in
 * respuesta. Each test sets that body and runs Arranque.consultar, which builds Resultados and
 * idles the main looper until names or surnames appear or 20 seconds pass. The test then checks
 * the texts, the colours and the request URI that the server recorded.
 */
package com.example.egaldav.runp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultadosTest {

    private HttpServer servidor;
    /**
     * Body sent for every request; set it before consultar, since the handler calls getBytes on
     * it.
     */
    private String respuesta;
    /**
     * Last request URI; through a proxy it can carry the scheme and host, so tests match only its
     * end.
     */
    private String pedido;

    @Before
    public void iniciarServidor() throws IOException {
        // Port 0 takes any free port on loopback; a backlog of 0 leaves the system default.
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", intercambio -> {
            pedido = intercambio.getRequestURI().toString();
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        servidor.start();
        // The JVM's default proxy selector sends plain http URLs to this server, so the app's
        // request lands here whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    @After
    public void detenerServidor() {
        servidor.stop(0);
        // Cleared so that later tests in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static TextView vista(Activity pantalla, int id) {
        return (TextView) pantalla.findViewById(id);
    }

    private static String texto(Activity pantalla, int id) {
        return vista(pantalla, id).getText().toString();
    }

    /**
     * Values go in unescaped, so the arguments must not contain quotes or backslashes.
     */
    private static String registro(String disciplina, String habilitaciones) {
        return "{\"Nombres\":\"ANA MARÍA\",\"Apellidos\":\"PÉREZ\",\"Disciplina\":\"" + disciplina + "\",\"Club\":\"CÓNDOR\","
                + "\"Licencia\":\"L-7\",\"Nivel Piloto\":\"PILOTO\",\"Habilitaciones\":\"" + habilitaciones + "\"}";
    }

    @Test
    public void pilotoConTresRegistros() throws InterruptedException {
        // Three records fill slots 1 to 3 in order. The first has TANDEM, so tandem expects green
        // PUEDE; the second lacks it, so tandem2 expects red NO PUEDE.
        respuesta = "{\"info\":[" + registro("PARAPENTE", "TERMICAS, TANDEM") + "," + registro("ALA DELTA", "TERMICAS")
                + "," + registro("COMETAS", "TANDEM") + "]}";
        Resultados pantalla = Arranque.consultar("79123456");

        assertTrue(pedido.endsWith("/intranet/runp_process.php?uid=79123456"));
        assertEquals("Identificación\t\t79123456", texto(pantalla, R.id.verCedula));
        assertEquals("Nombres:\t\tANA MARÍA", texto(pantalla, R.id.nombres));
        assertEquals("Apellidos:\t\tPÉREZ", texto(pantalla, R.id.apellidos));
        assertEquals("\nModalidad:\t\tPARAPENTE", texto(pantalla, R.id.modalidad));
        assertEquals("Club:\t\tCÓNDOR", texto(pantalla, R.id.club));
        assertEquals("Licencia Deportiva:\t\tL-7", texto(pantalla, R.id.licencia));
        assertEquals("Nivel:\t\tPILOTO", texto(pantalla, R.id.nivel));
        assertEquals("Habilitaciones:\t\tTERMICAS, TANDEM", texto(pantalla, R.id.habilitaciones));
        assertEquals("PUEDE VOLAR CON ACOMPAÑANTE", texto(pantalla, R.id.tandem));
        assertEquals(Color.rgb(57, 171, 11), vista(pantalla, R.id.tandem).getCurrentTextColor());
        assertEquals("\nModalidad:\t\tALA DELTA", texto(pantalla, R.id.modalidad2));
        assertEquals("NO PUEDE VOLAR CON ACOMPAÑANTE", texto(pantalla, R.id.tandem2));
        assertEquals(Color.rgb(218, 6, 6), vista(pantalla, R.id.tandem2).getCurrentTextColor());
        assertEquals("Nivel:\t\tPILOTO", texto(pantalla, R.id.nivel3));
        // The third slot expects only the level, with habilitaciones and tandem empty, although
        // its record has TANDEM.
        assertEquals("", texto(pantalla, R.id.habilitaciones3));
        assertEquals("", texto(pantalla, R.id.tandem3));
    }

    @Test
    public void cedulaSinRegistroMuestraAtencion() throws InterruptedException {
        // An empty info array expects a red ATENCIÓN notice in place of the names.
        respuesta = "{\"info\":[]}";
        TextView nombres = vista(Arranque.consultar("1"), R.id.nombres);

        assertTrue(nombres.getText().toString().startsWith("ATENCIÓN:"));
        assertEquals(Color.rgb(218, 6, 6), nombres.getCurrentTextColor());
    }

    @Test
    public void sinJsonOSinServidorMuestraElProblemaDeConexion() throws InterruptedException {
        // HTML is not JSON, so parsing fails, and the screen is expected to report a connection
        // problem.
        respuesta = "<html>Error</html>";
        assertTrue(texto(Arranque.consultar("1"), R.id.apellidos).contains("problemas de conexión"));

        // With the server stopped, the proxy port refuses connections; resetting toasts first lets
        // the check see only this lookup's toast.
        servidor.stop(0);
        ShadowToast.reset();
        assertTrue(texto(Arranque.consultar("1"), R.id.apellidos).contains("problemas de conexión"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No hay conexión al servidor."));
    }
}
