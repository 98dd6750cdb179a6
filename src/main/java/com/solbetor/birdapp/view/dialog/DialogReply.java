package com.solbetor.birdapp.view.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelronex.frame.base.SimpleTextWatcher;
import com.solbetor.birdapp.R;

/**
 * Description: 评论回复的 Dialog
 */
public class DialogReply extends DialogFragment {

    /**
     * May be null, and the send handler checks for that before calling it.
     */
    OnReplyListener replyListener;

    public static DialogReply showDialog(FragmentManager fragmentManager) {
        // A null second argument resolves to the (FragmentManager, OnReplyListener) overload, the
        // only one with two parameters. The dialog is then shown with no arguments and no
        // listener, so taps on send do nothing.
        return showDialog(fragmentManager, null);
    }

    public static DialogReply showDialog(FragmentManager fragmentManager, OnReplyListener listener, Bundle args) {
        DialogReply replyDialog = new DialogReply();
        replyDialog.setArguments(args);
        replyDialog.addOnReplyListener(listener);
        // Shown with a null tag, so the fragment cannot later be found by tag in the manager.
        replyDialog.show(fragmentManager, null);
        return replyDialog;

    }

    /**
     * @param todoType 修改todoType 决定 修改什么属性（todo）
     */
    public static DialogReply showDialog(int todoType, FragmentManager fragmentManager, OnReplyListener listener) {
        return showDialog(todoType, fragmentManager, listener, null);
    }

    public static DialogReply showDialog(FragmentManager fragmentManager, OnReplyListener listener) {
        return showDialog(fragmentManager, listener, null);
    }

    /**
     * @param todoType 修改todoType 决定 修改什么属性（todo）
     */
    public static DialogReply showDialog(int todoType, FragmentManager fragmentManager, OnReplyListener listener, Bundle args) {
        DialogReply replyDialog = new DialogReply();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("todoType", todoType);
        replyDialog.setArguments(args);
        replyDialog.addOnReplyListener(listener);
        replyDialog.show(fragmentManager, null);
        return replyDialog;
    }

    public void addOnReplyListener(OnReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is built, so the no-title style and theme are in effect when the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.selectorDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reply, container, false);
        final EditText et = view.findViewById(R.id.reply_content);
        final TextView tv = view.findViewById(R.id.reply_send);
        //判断修改的类型
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0, which falls to the default branch and keeps the layout's own
            // hint and label.
            int todoType = args.getInt("todoType", 0x00);
            switch (todoType) {
                // Type 1 switches to a number-only keyboard and also replaces the hint and the
                // button label.
                case 1:
                    et.setHint("仅能输入数字");
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tv.setText("确认");
                    break;
                // Type 2 changes only the hint and the label; the input type stays as the layout
                // defines it.
                case 2:
                    et.setHint("识别得到的鸟名");
                    tv.setText("修改");
                    break;
                default:
                    break;
            }
        }

        showSoftInputFromWindow(et);
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the field holds at least one character, and deleting
                // back to empty disables it again; its state before the first edit comes from the
                // layout.
                tv.setEnabled(s.length() > 0);
            }
        });

        tv.setOnClickListener(v -> {
            if (replyListener != null) {
                // Passes this fragment so the listener can dismiss it; the text is sent untrimmed,
                // so text made only of spaces still counts.
                replyListener.onSend(DialogReply.this, et.getText().toString());
            }
        });

        return view;
    }

    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE opens the keyboard when the dialog window gains focus, working with the
        // focus request above.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width and gravity are set in onStart, when the dialog's window exists; the dialog spans
        // the full screen width and sits at the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
    }


    public interface OnReplyListener {
        void onSend(DialogFragment dialog, String content);
    }
}
