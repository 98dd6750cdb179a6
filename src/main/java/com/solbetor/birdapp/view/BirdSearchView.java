/*
 * Compound search box. The constructor inflates the layout, finds the edit field and the clear
 * button, and registers this view as the field's text, focus and editor-action listener. As a
 * result, every field event goes through the overrides below and on to a single
 * OnBirdSearchListener. The clear button follows the raw text, while the listener gets trimmed
 * text. When no listener is set, events are dropped, but the clear button keeps working.
 */
package com.solbetor.birdapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.birdapp.R;

/**
 * Search box with a clear button. Typing reports the trimmed text (or a clear when it becomes
 * empty), the keyboard's search key sends the text, and focus changes are passed on.
 */
public class BirdSearchView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * textChange only ever receives non-empty trimmed text; when the trimmed text is empty, for
     * example after typing only spaces, clearText is called instead.
     */
    public interface OnBirdSearchListener {
        void textChange(String text);

        void clearText();

        void sendText(String text);

        void onFocusChange(boolean hasFocus);
    }

    private EditText editText;
    private View clearView;
    private OnBirdSearchListener listener;

    public BirdSearchView(Context context) {
        this(context, null);
    }

    public BirdSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bird_search, this, true);
        editText = findViewById(R.id.bird_search_edit);
        clearView = findViewById(R.id.bird_search_clear);
        // The button stays hidden until onTextChanged sees at least one character.
        clearView.setVisibility(GONE);
        // Clearing goes through setText, which fires onTextChanged, so the listener gets clearText
        // and the button hides itself.
        clearView.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setOnEditorActionListener(this);
    }

    public void setOnBirdSearchListener(OnBirdSearchListener listener) {
        this.listener = listener;
    }

    public String getSearchContent() {
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the caret to the end. setText fires onTextChanged, so text set from code is also
        // reported to the listener as textChange or clearText.
        editText.setSelection(editText.length());
    }

    public EditText getSearchEditView() {
        return editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visibility uses the untrimmed length, so text of only spaces shows the clear button
        // while the listener is told clearText.
        clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        if (listener == null) {
            return;
        }
        String text = s.toString().trim();
        if (text.isEmpty()) {
            listener.clearText();
        } else {
            listener.textChange(text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChange(hasFocus);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the IME search action or a hardware Enter key-down. The key-up of the
        // same Enter press is not matched, so one press sends once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before sendText so the host's reaction is not covered by it.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (listener != null) {
                // sendText can receive an empty string when the box is empty or holds only spaces.
                listener.sendText(getSearchContent());
            }
            // Returning true consumes the action, so the IME does not apply its default handling.
            return true;
        }
        return false;
    }
}
