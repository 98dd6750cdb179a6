/*
 * Shows a clear button for an EditText only while the field has focus and holds text, and empties
 * the field when the button is tapped. One object is the field's text watcher, its focus listener
 * and the button's click listener. It forwards text changes, clearing and focus changes to an
 * optional OnClearEditListener. Either constructor wires the listeners and starts with the button
 * hidden.
 */
package com.solbetor.birdapp.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ClearEditHelper implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

    private EditText editText;
    private View clearView;
    private OnClearEditListener clearEditListener;

    public ClearEditHelper(EditText editText,View clearView) {
        this.editText = editText;
        this.clearView=clearView;
        initListener();
    }
    /**
     * 给 Edittext设置文本
     *
     * @param text
     */
    public void setText(String text) {
        // Empty or null text is ignored, so this cannot clear the field. The caret is moved to the
        // end of the new text.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setEditContent(String content) {
        // Like setText, but it also does nothing when editText is null, which the view-lookup
        // constructor allows if findViewById finds no view.
        if(!TextUtils.isEmpty(content)&&editText!=null){
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    public ClearEditHelper(View view, int editId, int clearId) {
        editText = view.findViewById(editId);
        clearView = view.findViewById(clearId);
        initListener();
    }

    public void setClearEditListener(OnClearEditListener clearEditListener) {
        this.clearEditListener = clearEditListener;
    }

    private void initListener() {
        if (editText != null) {
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
        }
        // Hides the clear view from the start, since the field has not been typed in or focused
        // through this helper yet.
        setClearViewVisible(false);
        if (clearView != null) {
            clearView.setOnClickListener(this);
        }
    }

    private void setClearViewVisible(boolean isVisible) {
        if (clearView != null) {
            clearView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text shows the button only if the field has focus. Example: text set from code
        // while unfocused keeps the button hidden, though textChange is still reported.
        if(s != null && s.length() > 0){
            setClearViewVisible(editText.hasFocus());
            if (clearEditListener!=null){
                clearEditListener.textChange(s.toString());
            }
        }else{
            setClearViewVisible(false);
            if (clearEditListener!=null){
                clearEditListener.clearText();
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // On gaining focus the button comes back only if text is already present. Losing focus
            // always hides it.
            setClearViewVisible(editText.getText().length() > 0);
        }else{
            setClearViewVisible(false);
        }
        if (clearEditListener!=null){
            clearEditListener.onFocusChange(hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (editText!=null){
            // Setting empty text fires onTextChanged with a zero-length sequence, which hides the
            // button and calls clearText on the listener.
            editText.setText("");
        }
    }


    public interface OnClearEditListener {

        void clearText();

        void textChange(String text);
        void onFocusChange(boolean hasFocus);

    }
}
