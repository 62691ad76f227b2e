/*
 * Entry screen that signs a user in by TikTok username. onCreate sends an already signed-in user
 * straight to HomeActivity; otherwise a non-empty trimmed name goes to signIn, which posts it and,
 * on a success reply, copies the first user record into the session before openHome. A reply with
 * success 0 shows the server's message and keeps the screen, which is how unknown names are
 * reported.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.tiktok.tikfans.tikgrow.HelperClasses.API_URLs;
import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign in with a TikTok username. The login answer fills the session and opens HomeActivity.
 */
public class MainActivity extends AppCompatActivity {

    SessionManager sessionManager;
    EditText username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // Checked before setContentView, so a returning user never sees the sign-in layout;
        // openHome finishes this activity, which SignInTest relies on.
        if (sessionManager.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_main);

        username = findViewById(R.id.username);
        Button signIn = findViewById(R.id.btn_signin);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name of only spaces counts as empty and sends no request.
                String name = username.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please enter your TikTok username", Toast.LENGTH_SHORT).show();
                    return;
                }
                signIn(name);
            }
        });
    }

    public void signIn(String name) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_URLs.URL_SIGNIN,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        // Success values other than 1 and 0 change nothing on screen.
                        if (success.equals("1")) {
                            // Only the first element of data is used; following, fans, hearts and
                            // stars are stored as strings, and HomeActivity later parses the three
                            // counts as long.
                            JSONObject user = jsonObject.getJSONArray("data").getJSONObject(0);
                            // has_offer must be a JSON boolean; the three arguments before it are
                            // always false on sign-in.
                            sessionManager.createSession(user.getString("tiktok_unique_id"), user.getString("cover"),
                                    user.getString("following"), user.getString("fans"), user.getString("hearts"),
                                    user.getString("stars"), false, false, false, user.getBoolean("has_offer"));
                            openHome();
                        } else if (success.equals("0")) {
                            Toast.makeText(MainActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Malformed replies, including a missing field, are only logged, leaving
                        // the user on this screen with no message.
                        Log.d("LOGIN", String.valueOf(e.getMessage()));
                    }
                },
                error -> Toast.makeText(MainActivity.this, "Could not reach the server", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form field; name is the trimmed value from the click handler.
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                return params;
            }
        };

        RequestQueue requestQueue = API_URLs.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void openHome() {
        // finish removes the sign-in screen from the back stack, so Back from HomeActivity does
        // not return to it.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
