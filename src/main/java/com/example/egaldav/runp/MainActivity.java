/*
 * Takes an identification number typed by the user and, if it is not empty, opens the Resultados
 * screen with that number. The number travels in the intent extra "frase", which Resultados reads
 * back under the same key.
 */
package com.example.egaldav.runp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Button consultar = (Button) findViewById(R.id.consultar);
        final EditText cedula = (EditText) findViewById(R.id.cedula);

        consultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; a field holding just spaces passes
                // and is sent on as typed.
                if (cedula.getText().toString().isEmpty()){

                    Toast.makeText(getApplicationContext(), "Debe incluir un número de cédula", Toast.LENGTH_SHORT).show();

                } else {

                    Intent intent = new Intent (v.getContext(), Resultados.class);
                    // The key "frase" must match the one Resultados reads with getString, or the
                    // next screen gets no number.
                    intent.putExtra("frase", cedula.getText().toString());
                    // Request code 0 tags the launch; the result screen does not return anything
                    // here.
                    startActivityForResult(intent, 0);

                }
            }
        });

    }

}
