/*
 * Stand-in for the league's registry server. GET /intranet/runp_process.php?uid=<cédula> answers
 * {"info":[...]}: the rows of stubs/pilotos.csv with that cédula, keyed by its header.
 * From the project's root: java stubs/Registro.java PORT; the app reaches it as its HTTP proxy.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class Registro {

    public static void main(String[] args) throws IOException {
        List<String> filas = Files.readAllLines(Paths.get("stubs", "pilotos.csv"), StandardCharsets.UTF_8);
        String[] claves = filas.get(0).split(";");
        HttpServer servidor = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        servidor.createContext("/intranet/runp_process.php", intercambio -> {
            String consulta = "&" + intercambio.getRequestURI().getRawQuery();
            String uid = URLDecoder.decode(consulta.replaceFirst("^.*&uid=([^&]*).*$|.*", "$1"), StandardCharsets.UTF_8);
            StringBuilder info = new StringBuilder();
            for (String fila : filas.subList(1, filas.size())) {
                String[] campos = fila.split(";", -1);
                if (!campos[0].equals(uid)) {
                    continue;
                }
                info.append(info.length() == 0 ? "{" : ",{");
                for (int i = 1; i < claves.length; i++) {
                    info.append(i == 1 ? "" : ",").append(texto(claves[i])).append(':').append(texto(campos[i]));
                }
                info.append('}');
            }
            byte[] cuerpo = ("{\"info\":[" + info + "]}").getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        servidor.start();
        System.out.println("Registro listening on port " + args[0]);
    }

    private static String texto(String valor) {
        return '"' + valor.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
