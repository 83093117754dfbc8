/*
 * Shows the name entry screen and puts the cursor in the text field with the soft keyboard raised.
 * It wires the save button to a CardTextListener that receives this activity, through which the
 * public nameField and store fields are reachable.
 */
package com.daltato.mindcal;

import storage.PreferenceStore;

import handlers.CardTextListener;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class NameActivity extends AppCompatActivity {
    public PreferenceStore store;
    public EditText nameField;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_name);
        nameField = (EditText) findViewById(R.id.activity_game_name_text_field);
        nameField.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; requestFocus runs first so the keyboard is
        // opened for nameField.
        manager.showSoftInput(nameField, 1);
        store = PreferenceStore.getInstance(getApplicationContext());
        ((RelativeLayout) findViewById(R.id.activity_game_name_save_button)).setOnClickListener(new CardTextListener(this, 0));
    }
}
