/*
 * Bottom-anchored full-screen dialog for typing a danmu that opens the soft keyboard when shown
 * and cancels itself once the keyboard goes away. onShow adds a global layout listener that
 * compares the root view height with the window's visible frame. onCancel removes that listener,
 * resets layoutSeen and hides the keyboard. Send passes the text to OnSendListener only when it is
 * not blank, and the dialog does not close itself on send.
 */
package com.vellatra.sq.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vellatra.sq.R;
import com.vellatra.sq.util.ToastUtils;

public class DanmuSenderDialog extends Dialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnShowListener {
    private InputMethodManager inputMethodManager;
    private OnSendListener sendListener;
    private View contentView;
    private View layoutContent;
    /**
     * Set on the first global layout after showing and reset on cancel, so each showing skips its
     * first pass again.
     */
    private boolean layoutSeen = false;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Ignores the first layout pass after each showing, so the height check starts
                    // from the second pass.
                    if (!layoutSeen) {
                        layoutSeen = true;
                        return;
                    }

                    Rect visibleFrame = new Rect();
                    contentView.getWindowVisibleDisplayFrame(visibleFrame);

                    // 键盘的高度
                    int screenHeight = layoutContent.getRootView().getHeight();
                    // Height not covered by the visible frame; for example, a 2000 px root with a
                    // visible frame of 0..1200 gives 800.
                    int heightDifference = screenHeight - (visibleFrame.bottom - visibleFrame.top);

                    // A difference of 100 or less counts as no keyboard and cancels the dialog;
                    // for example, a frame of 0..1950 on a 2000 px root gives 50.
                    if (Math.abs(heightDifference) <= 100) {
                        cancel();
                    }
                }
            };
    private EditText danmuEditText;

    public DanmuSenderDialog(Context context) {
        this(context, R.style.AppTheme_DanmuSenderDialog);
    }

    public DanmuSenderDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_danmu_sender, null);
        setContentView(view);
        layoutContent = view.findViewById(R.id.layout_content);
        contentView = view;

        // Makes the window full width and full height with a transparent background, anchored to
        // the bottom.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layoutParams);
        }

        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnCancelListener(this);

        // A click on the root view cancels the dialog, which also runs the cleanup in onCancel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        danmuEditText = view.findViewById(R.id.et_danmu);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text shows a toast; any other text is sent untrimmed.
                if (danmuEditText.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast("请输入内容");
                } else {
                    if (sendListener != null) {
                        sendListener.onSend(v, danmuEditText.getText().toString());
                    }
                }
            }
        });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The listener is added on each show and removed in onCancel, so it is not added twice
        // across showings that end by cancel.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // toggleSoftInput flips the keyboard's state rather than forcing it open.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        layoutSeen = false;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        hideKeyboard();

    }

    private void hideKeyboard() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);

        }
    }

    public void setDanmuText(String text) {
        // Ignored before onCreate has run or while the dialog is hidden.
        if (danmuEditText != null && isShowing()) {
            danmuEditText.setText(text);
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public interface OnSendListener {
        void onSend(View v, String content);
    }

}
