/*
 * Shows registration details for one identification number by querying a remote registry and
 * filling a fixed layout. onCreate reads the number passed in the intent, builds a lookup URL and
 * starts ConsultaRegistro. The task's doInBackground fetches the JSON and copies the names and up
 * to five registrations into a flat string array. onPostExecute then fills the name views and
 * three blocks of registration views from fixed slots of that array. When nothing comes back, the
 * errorConexion flag decides between a "no valid licence" warning and a connection error.
 */
package com.example.egaldav.runp;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Resultados extends AppCompatActivity {

    /**
     * Number of entries in the "info" array of the last response; set in the background task and
     * used there to bound the copy loop.
     */
    Integer longitud;
    /**
     * Starts at 0 and is set to 1 only when fetching or parsing throws; onPostExecute reads it to
     * tell a failed request from a person with no records.
     */
    Integer errorConexion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados);

        // Reads the number stored under "frase" by MainActivity.
        String textoPasado = getIntent().getExtras().getString("frase");

        TextView verCedula = (TextView)findViewById(R.id.verCedula);


        // Uri.encode escapes the typed text so that characters such as spaces or '&' stay inside
        // the uid query value.
        String url = "http://registry.example/intranet/runp_process.php?uid=" + Uri.encode(textoPasado);

        verCedula.setText("Identificación\t\t" + textoPasado);



        // The network call runs off the main thread; results appear only when onPostExecute fills
        // the views.
        new ConsultaRegistro().execute(url);


    }


    /**
     * Takes the URL as its one argument and delivers the filled objetos array to onPostExecute,
     * which maps fixed indices to views.
     */
    public class ConsultaRegistro extends AsyncTask <String, String, String[] > {

        // Slots 0-1 hold the names; each registration then fills five consecutive slots.
        String[] objetos = new String[30];
        JSONObject jsonObject;

        TextView nombres;


        TextView apellidos;
        TextView modalidad;
        TextView club;
        TextView nivel;
        TextView habilitaciones;

        TextView modalidad2;
        TextView club2;
        TextView nivel2;
        TextView habilitaciones2;


        TextView modalidad3;
        TextView club3;
        TextView nivel3;
        TextView habilitaciones3;

        TextView tandem;
        TextView tandem2;
        TextView tandem3;

        TextView licencia;
        TextView licencia2;
        TextView licencia3;



        protected void onPreExecute() {
        }

        /**
         * Fills objetos in place and always returns it, even after an exception, so unfilled slots
         * stay null and onPostExecute treats them as absent.
         */
        protected String[] doInBackground(String... url) {
            apellidos = (TextView) findViewById(R.id.apellidos);


            try{
                jsonObject = JsonParser.readJsonFromUrl(url[0]);
                // If the response lacks an "info" array, getJSONArray throws JSONException and the
                // catch below marks a connection error.
                longitud = jsonObject.getJSONArray("info").length();
                // With zero entries slot 0 stays null, which onPostExecute shows as the no-licence
                // warning.
                if (longitud > 0) {
                    // The names are taken from the first entry only; later entries contribute only
                    // their registration fields.
                    objetos[0] = jsonObject.getJSONArray("info").getJSONObject(0).getString("Nombres");
                    objetos[1] = jsonObject.getJSONArray("info").getJSONObject(0).getString("Apellidos");
                    Integer j = 2;
                    // The bound stops before writing past the array: j goes 2, 7, 12, 17, 22, and
                    // at 27 the check 27 + 5 <= 30 fails, so at most five registrations are
                    // copied, though only the first three are displayed.
                    for (int i = 0; i < longitud && j + 5 <= objetos.length; i++) {

                        // Each registration is copied in the order Disciplina, Club, Licencia,
                        // Nivel Piloto, Habilitaciones; onPostExecute relies on this order, e.g.
                        // the first registration occupies slots 2 to 6.
                        objetos[j] = jsonObject.getJSONArray("info").getJSONObject(i).getString("Disciplina");
                        j++;

                        objetos[j] = jsonObject.getJSONArray("info").getJSONObject(i).getString("Club");
                        j++;

                        objetos[j] = jsonObject.getJSONArray("info").getJSONObject(i).getString("Licencia");
                        j++;

                        objetos[j] = jsonObject.getJSONArray("info").getJSONObject(i).getString("Nivel Piloto");
                        j++;

                        objetos[j] = jsonObject.getJSONArray("info").getJSONObject(i).getString("Habilitaciones");
                        j++;

                    }
                }

            }

            catch(IOException|JSONException e){

               // An exception can occur after some slots are filled; those values are still shown,
               // and the flag matters only when slot 0 is null.
               errorConexion = 1;
                e.printStackTrace();
            }


            return objetos;

        }

        /**
         * Runs on the main thread with the array from doInBackground; each slot is written only if
         * non-null, so missing values leave the layout's own text.
         */
        protected void onPostExecute(String[] stringFromDoInBackground){
            nombres = (TextView) findViewById(R.id.nombres);
            apellidos = (TextView) findViewById(R.id.apellidos);

            modalidad = (TextView) findViewById(R.id.modalidad);
            club = (TextView) findViewById(R.id.club);
            nivel = (TextView) findViewById(R.id.nivel);
            habilitaciones = (TextView) findViewById(R.id.habilitaciones);

            modalidad2 = (TextView) findViewById(R.id.modalidad2);
            club2 = (TextView) findViewById(R.id.club2);
            nivel2 = (TextView) findViewById(R.id.nivel2);
            habilitaciones2 = (TextView) findViewById(R.id.habilitaciones2);

            modalidad3 = (TextView) findViewById(R.id.modalidad3);
            club3 = (TextView) findViewById(R.id.club3);
            nivel3 = (TextView) findViewById(R.id.nivel3);
            habilitaciones3 = (TextView) findViewById(R.id.habilitaciones3);

            tandem = (TextView) findViewById(R.id.tandem);
            tandem2 = (TextView) findViewById(R.id.tandem2);
            tandem3 = (TextView) findViewById(R.id.tandem3);

            licencia = (TextView) findViewById(R.id.licencia);
            licencia2 = (TextView) findViewById(R.id.licencia2);
            licencia3 = (TextView) findViewById(R.id.licencia3);





            // A non-null first name means at least one record was found; otherwise the flag picks
            // the message.
            if (stringFromDoInBackground[0] != null) {
                nombres.setText("Nombres:\t\t" + stringFromDoInBackground[0]);
            }

            else {

                // No exception and no name means the lookup succeeded but returned no records, so
                // the red warning is shown.
                if (errorConexion == 0) {

                    nombres.setTextColor(Color.rgb(218, 6, 6));
                    nombres.setText("ATENCIÓN:\n\nLa persona consultada no tiene una licencia deportiva vigente con la Liga Nacional del Vuelo Libre, LNVL.\nNo cuenta con un aval que respalde su idoneidad como piloto deportivo.\n\nNo puede volar solo ni llevar acompañante. ");
                } else {

                    // Connection failures get both a long toast and an explanation in the surnames
                    // view, since the names view is empty.
                    Toast.makeText(getApplicationContext(), "No hay conexión al servidor. Verifique su acceso a internet ó consulte la información vía Web en runp.registry.example", Toast.LENGTH_LONG).show();
                    apellidos.setText("La consulta no pudo ser ejecutada por problemas de conexión con el servidor de la federación. Verifique su acceso a internet. ");

                }




            }

            if (stringFromDoInBackground[1] != null) {
                apellidos.setText("Apellidos:\t\t" + stringFromDoInBackground[1]);
            }

            // Slots 2 to 6 belong to the first registration: modality, club, licence, level,
            // permissions.
            if (stringFromDoInBackground[2] != null) {
                modalidad.setText("\nModalidad:\t\t" + stringFromDoInBackground[2]);
             }


            if (stringFromDoInBackground[3] != null) {
                club.setText("Club:\t\t" + stringFromDoInBackground[3]);
             }


            if (stringFromDoInBackground[4] != null) {
                licencia.setText("Licencia Deportiva:\t\t" + stringFromDoInBackground[4]);

            }

            if (stringFromDoInBackground[5] != null) {
                nivel.setText("Nivel:\t\t" + stringFromDoInBackground[5]);

            }

            if (stringFromDoInBackground[6] != null){

            // The test reads the modality view, not the array, so it depends on modalidad having
            // been set just above; the match also includes the "Modalidad:" prefix, which contains
            // none of these words.
            if (modalidad.getText().toString().contains("PARAPENTE") || modalidad.getText().toString().contains("ALA DELTA") || modalidad.getText().toString().contains("PARACAIDISMO")) {
                habilitaciones.setText("Habilitaciones:\t\t" + stringFromDoInBackground[6]);

                // Any permission text containing "TANDEM" shows the green "can fly with a
                // passenger" line; anything else shows the red refusal.
                if (stringFromDoInBackground[6].contains("TANDEM")){

                    tandem.setText("PUEDE VOLAR CON ACOMPAÑANTE");
                    tandem.setTextColor(Color.rgb(57,171,11));

                } else {
                    tandem.setText("NO PUEDE VOLAR CON ACOMPAÑANTE");
                    tandem.setTextColor(Color.rgb(218, 6, 6));
                }
 }
            }

            // Slots 7 to 11 fill the second block in the same order as the first.
            if (stringFromDoInBackground[7] != null) {
                modalidad2.setText("\nModalidad:\t\t" + stringFromDoInBackground[7]);

            }
            if (stringFromDoInBackground[8] != null) {
            club2.setText("Club:\t\t" + stringFromDoInBackground[8]);
            }


            if (stringFromDoInBackground[9] != null) {
            licencia2.setText("Licencia Deportiva:\t\t" + stringFromDoInBackground[9]);
            }

            if (stringFromDoInBackground[10] != null) {
                nivel2.setText("Nivel:\t\t" + stringFromDoInBackground[10]); }

            if (stringFromDoInBackground[11] != null){

                // Same rule as the first block, checked against the second modality view.
                if (modalidad2.getText().toString().contains("PARAPENTE") || modalidad2.getText().toString().contains("ALA DELTA") || modalidad2.getText().toString().contains("PARACAIDISMO")) {
                    habilitaciones2.setText("Habilitaciones:\t\t" + stringFromDoInBackground[11]);

                    if (stringFromDoInBackground[11].contains("TANDEM")){

                        tandem2.setText("PUEDE VOLAR CON ACOMPAÑANTE");
                        tandem2.setTextColor(Color.rgb(57,171,11));

                    } else {
                        tandem2.setText("NO PUEDE VOLAR CON ACOMPAÑANTE");
                        tandem2.setTextColor(Color.rgb(218, 6, 6));
                    }
                }
            }

            // Slots 12 to 16 fill the third block; slots from 17 on may hold registrations but are
            // never shown.
            if (stringFromDoInBackground[12] != null) {
                modalidad3.setText("\nModalidad:\t\t" + stringFromDoInBackground[12]);

            }
            if (stringFromDoInBackground[13] != null) {
                club3.setText("Club:\t\t" + stringFromDoInBackground[13]);}


            if (stringFromDoInBackground[14] != null) {
                licencia3.setText("Licencia Deportiva:\t\t" + stringFromDoInBackground[14]); }

            if (stringFromDoInBackground[15] != null) {
                nivel3.setText("Nivel:\t\t" + stringFromDoInBackground[15]); }

            if (stringFromDoInBackground[16] != null){

                // Same rule as the first block, checked against the third modality view.
                if (modalidad3.getText().toString().contains("PARAPENTE") || modalidad3.getText().toString().contains("ALA DELTA") || modalidad3.getText().toString().contains("PARACAIDISMO")) {
                    habilitaciones3.setText("Habilitaciones:\t\t" + stringFromDoInBackground[16]);

                    if (stringFromDoInBackground[16].contains("TANDEM")){

                        tandem3.setText("PUEDE VOLAR CON ACOMPAÑANTE");
                        tandem3.setTextColor(Color.rgb(57,171,11));

                    } else {
                        tandem3.setText("NO PUEDE VOLAR CON ACOMPAÑANTE");
                        tandem3.setTextColor(Color.rgb(218, 6, 6));
                    }

                }
            }

        }
    }
}
