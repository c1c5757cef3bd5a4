/*
 * Trims a field's text to maxLength after each edit.
 */
package util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of a field back to its most allowed characters.
 */
public class MaxLengthTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting re-enters afterTextChanged, but the length then equals maxLength, so the
            // second pass does nothing; the cursor is put back at the new end.
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
        }
    }
}
