/*
 * Shows a password-reset form: onCreate hides the action bar and the error label, then wires the
 * button to pass the typed email to UserAuthHandler.resetUserPassword.
 */
package com.belmera.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ResetPasswordActivity extends AppCompatActivity {

    EditText emailTxt;
    TextView errorText;
    Button resetPasswordBtn;
    UserAuthHandler userAuthHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getSupportActionBar().hide();
        errorText = findViewById(R.id.errorText);
        // An empty string means no error, so the screen opens with the label hidden.
        handleErrorText("");
        userAuthHandler = new UserAuthHandler();

        emailTxt = findViewById(R.id.emailTxt);
        resetPasswordBtn = findViewById(R.id.resetPasswordBtn);

        resetPasswordBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userAuthHandler.resetUserPassword(emailTxt.getText().toString());
            }

        });
    }


    /**
     * GONE, unlike INVISIBLE, also takes the label out of layout, so no blank gap is left where a
     * message would sit.
     */
    private void handleErrorText(String text){
        if(text.isEmpty()){
            errorText.setVisibility(View.GONE);
        }else{
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(text);
        }
    }
}
