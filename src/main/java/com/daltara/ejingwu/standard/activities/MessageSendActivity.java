/*
 * Lets the signed-in user write a titled message and send it to the server, counting characters as
 * they type and rejecting edits that `CommonUtils.isEmoji` flags. `onCreate` reads the private
 * token and user id before `setupViews` wires the title bar and both text fields. The title field
 * uses an anonymous watcher, while the content field uses this activity as its `TextWatcher`. Both
 * watchers keep a snapshot of the text before each edit so a rejected edit can be rolled back.
 * Sending runs `checkInput`, then `sendMessage`, which closes the screen with `RESULT_OK` on
 * success; back and the left arrow ask before discarding unsent text.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class MessageSendActivity extends BaseActivity implements TextWatcher {

    private EditText contentEditText;
    /**
     * Latest content text. `onTextChanged` sets it untrimmed, and `checkInput` and the left-arrow
     * handler set it trimmed; `sendMessage` and `onBackPressed` read whichever value was set last.
     */
    private String content;
    private TextView contentLengthView;
    /**
     * Text of the content field just before the current edit, restored when the edit is rejected.
     */
    private String previousContent;

    private EditText titleEditText;
    private TextView titleLengthView;
    /**
     * Set untrimmed by the title watcher and trimmed by `checkInput`, so between sends it may hold
     * surrounding spaces.
     */
    private String title;
    private String previousTitle;

    /**
     * Read once in `onCreate` and passed unchanged with every send.
     */
    private String accessToken;
    private String userId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        accessToken = userInfoHelper.getPrivateToken();
        // Requires a signed-in user, since `getUser()` is dereferenced directly.
        userId = userInfoHelper.getUser().getId();
        setupViews();
    }

    public void setupViews() {

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.message_send_title);
        titleLayout.setTitle(getString(R.string.director_mailbox), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content is re-read and trimmed here, but the title keeps the value last set by
                // the title watcher, so a title of only spaces still counts as unsent text.
                content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(MessageSendActivity.this.title)) {
                    MessageSendActivity.this.finish();
                } else {
                    showExitDialog();
                }
            }
        });
        titleLayout.setTitle(getString(R.string.record_send), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `checkInput` also refreshes `title` and `content` with trimmed values, which
                // `sendMessage` then sends, so the two calls must stay in this order.
                if (checkInput()) {
                    showLoadingDialogResId(R.string.sending);
                    sendMessage();
                }
            }
        });

        titleEditText = (EditText) findViewById(R.id.message_title);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousTitle = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                title = charSequence.toString();
                boolean emojiExist = CommonUtils.isEmoji(title);
                if (emojiExist) {
                    showToast(getString(R.string.not_support_emoji));
                    // Restoring the snapshot re-enters this watcher, so `title` and the counter
                    // end up reflecting the restored text.
                    titleEditText.setText(previousTitle);
                    // `setText` moves the cursor to the start; this puts it back at the end.
                    titleEditText.setSelection(titleEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the untrimmed length, e.g. "abc" shows 3/30. The toast fires
                // only at exactly 30 characters; this code does not cap the length.
                titleLengthView.setText(title.length() + "/30");
                if (title.length() == 30) {
                    showToast(MessageSendActivity.this.getResources().getString(R.string.the_number_of_words_has_reached_the_limit));
                }
            }
        });
        // Assigned after the watcher is attached, which is fine because the watcher first runs on
        // a text change, after `setupViews` returns.
        titleLengthView = (TextView) findViewById(R.id.title_length);

        contentEditText = (EditText) findViewById(R.id.message_content);
        // The activity's own `beforeTextChanged`, `onTextChanged` and `afterTextChanged` handle
        // the content field.
        contentEditText.addTextChangedListener(this);
        contentLengthView = (TextView) findViewById(R.id.content_length);
    }

    private void showExitDialog() {
        // Choosing enter finishes the activity and drops the text; no handler is set for the other
        // button.
        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_not_submitted),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                MessageSendActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Checks run in order (empty title, empty content, content under 5 characters) and the first
     * failure shows its toast and returns false. For example, content "  abcd " trims to "abcd",
     * which has 4 characters, so it is rejected.
     */
    public boolean checkInput() {
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(getString(R.string.record_title_notice));
            return false;
        } else if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.please_input_content));
            return false;
        } else if (content.length() < 5) {
            showToast(getString(R.string.please_input_five_at_least));
            return false;
        }
        return true;
    }

    public void sendMessage() {
        RequestManager requestManager = RequestManager.getInstance();
        // Sends the trimmed `title` and `content` left by `checkInput`, plus the token and user id
        // read in `onCreate`.
        requestManager.sendRequest(requestManager.getApiService().sendMessageToUser(accessToken, content, title, userId, 2),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType requestType, JsonObject object) {
                        dismissLoadingDialog();
                        showToast(MessageSendActivity.this.getResources().getString(R.string.send_message_success));
                        // Hides the keyboard before the screen closes.
                        hiddenInput(contentEditText);
                        // `RESULT_OK` tells the caller a message was sent. On failure the screen
                        // stays open with the text intact so the user can retry.
                        MessageSendActivity.this.setResult(RESULT_OK);
                        MessageSendActivity.this.finish();
                    }

                    @Override
                    public void onFailure(RequestType requestType, String message, int errorStateCode) {
                        dismissLoadingDialog();
                        showToast(MessageSendActivity.this.getResources().getString(R.string.send_message_failed));
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        previousContent = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        content = charSequence.toString();
        boolean emojiExist = CommonUtils.isEmoji(content);
        if (emojiExist) {
            showToast(getString(R.string.not_support_emoji));
            contentEditText.setText(previousContent);
            // Same rollback as the title field: re-entering the watcher leaves `content` equal to
            // the restored text, and the cursor goes to the end.
            contentEditText.setSelection(contentEditText.getText().length());
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts untrimmed characters against 50, e.g. "hello" shows 5/50; the toast fires only at
        // exactly 50.
        contentLengthView.setText(content.length() + "/50");
        if (content.length() == 50) {
            showToast(MessageSendActivity.this.getResources().getString(R.string.the_number_of_words_has_reached_the_limit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field runs this activity's watcher once more, leaving `content` empty.
        contentEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        // Uses the watcher-set values, so text of only spaces still triggers the confirmation
        // dialog.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            finish();
        } else {
            showExitDialog();
        }
    }
}
