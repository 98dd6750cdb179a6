/*
 * Drives an on-screen KeyboardView built from the R.xml.key layout and types its keys into one
 * EditText. The constructor installs the layout and makes this object the key listener.
 * setEditText picks the target field and stops the system keyboard from showing for it.
 * showKeyboard reveals the view, and the done key hides it again. setEditText and showKeyboard
 * return this, so calls can be chained; key presses do nothing until setEditText has been given a
 * field.
 */
package com.solbetor.birdapp.helper;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.solbetor.birdapp.R;

import java.lang.reflect.Method;

public class KeyBoardHelper implements KeyboardView.OnKeyboardActionListener {
    private KeyboardView keyboardView;

    private EditText editText;

    public KeyBoardHelper(KeyboardView keyBoard) {
        keyboardView = keyBoard;
        // Key previews are turned off below, so pressing a key shows no popup over the view.
        Keyboard keyboard = new Keyboard(keyBoard.getContext(), R.xml.key);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
    }

    public KeyBoardHelper setEditText(EditText mEditText, boolean isCustom) {
        this.editText = mEditText;
        //先禁止弹出软件盘
        if (mEditText != null) {
            // With isCustom the field keeps its input type, so the caret and selection still work,
            // and only the system keyboard is suppressed. TYPE_NULL is used when that suppression
            // is not possible.
            if (isCustom) {
                //先禁止弹出系统软键盘
                if (Build.VERSION.SDK_INT >= 21) {
                    mEditText.setShowSoftInputOnFocus(false);
                } else {
                    String methodName = null;
                    // Below API 21 the method is reached by reflection under the name that version
                    // uses. Under API 14 there is no name, so the input type is set to TYPE_NULL
                    // instead.
                    if (Build.VERSION.SDK_INT >= 16) {
                        methodName = "setShowSoftInputOnFocus";
                    } else if (Build.VERSION.SDK_INT >= 14) {
                        methodName = "setSoftInputShownOnFocus";
                    }
                    if (methodName == null) {
                        mEditText.setInputType(InputType.TYPE_NULL);
                    } else {
                        Class<EditText> editTextClass = EditText.class;
                        Method method;
                        try {
                            method = editTextClass.getMethod(methodName, boolean.class);
                            method.setAccessible(true);
                            method.invoke(mEditText, false);
                        } catch (Exception e) {
                            mEditText.setInputType(InputType.TYPE_NULL);
                        }
                    }
                }
            } else {
                // Without isCustom the field gets TYPE_NULL at once, which keeps the system
                // keyboard away.
                mEditText.setInputType(InputType.TYPE_NULL);
            }

        }
        return this;
    }

    public KeyBoardHelper showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (editText != null) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DONE:
                    keyboardView.setVisibility(View.GONE);
                    break;
                case Keyboard.KEYCODE_DELETE:
                    if (editable != null && editable.length() > 0 && start > 0) {
                        // Removes the character just before the caret. Example: text "12" with the
                        // caret at 2 becomes "1"; a caret at 0 removes nothing.
                        editable.delete(start - 1, start);
                    }
                    break;
                default:
                    // Every other key code is taken as a character code and inserted at the caret.
                    // Example: code 49 inserts "1", so keys in the layout must use their
                    // characters' codes.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }
}
