package picedit.photoeditor.guitarphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * The text screen. It opens with the incoming text, and confirming returns every incoming extra
 * with the text that was typed. Back returns nothing.
 */
public class TextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = findViewById(R.id.text_input);
        // A missing "text" extra gives null, which leaves the field empty.
        textInput.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every incoming extra is copied back, so the caller gets what it sent with only
                // "text" replaced.
                Intent result = new Intent().putExtras(getIntent());
                result.putExtra("text", textInput.getText().toString());
                setResult(RESULT_OK, result);
                // Back is not handled here, so it returns RESULT_CANCELED with no intent.
                finish();
            }
        });
    }
}
