/*
 * Edits the remark for the Friend passed in "friend". The field is prefilled with the remark, or
 * the username when the remark is empty. A text watcher shows the finish button only when the
 * trimmed text does not start with a digit and is 4 to 16 bytes in GBK. Finish sends the trimmed
 * text to FriendDataSource.setRemark behind a loading dialog and closes the screen on success.
 */
package com.raltalix.qsapp.features.ucenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class UpdateFriendNameActivity extends BaseActivity {

    private EditText newname;
    private ImageButton finish;
    private ImageView search_c ;
    /**
     * Set by the watcher when the trimmed text starts with a digit; while true, the finish button
     * stays hidden.
     */
    private boolean isNum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_friend_name);
        newname = (EditText) findViewById(R.id.newname);
        finish = (ImageButton) findViewById(R.id.finish);
        search_c = (ImageView) findViewById(R.id.search_c);

        final Friend friend = (Friend) getIntent().getSerializableExtra("friend");

        if (friend.getRemark()!=null && !"".equals(friend.getRemark())){
            newname.setText(""+friend.getRemark());
        }else {
            newname.setText(""+friend.getUsername());
        }
        // Puts the cursor at the end of the prefilled name.
        newname.setSelection(newname.getText().toString().length());

        // The watcher is attached after the prefill, so it does not run for the initial text;
        // button visibility stays as the layout sets it until the first edit.
        newname.addTextChangedListener(new RemarkTextWatcher());

        search_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides both buttons.
                newname.setText("");
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is dismissed in both callbacks; the screen closes only on
                // success, so a failed request can be retried.
                DialogUtil.getDialog(UpdateFriendNameActivity.this, "修改中...");

                // Sends the trimmed text, which the length check in the watcher also measures.
                FriendDataSource.getInstance().setRemark(friend.getUid(), newname.getText().toString().trim(), new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(Object o) {

                        DialogUtil.cancel();
                        showToast( "修改成功");
                        UpdateFriendNameActivity.this.finish();

                    }

                    @Override
                    protected void onSafeFaile(DataSourceError dataSourceError) {
                        DialogUtil.cancel();
                        showToast( "网络错误");
                    }
                });
            }
        });

    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard using the name field's window token.
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class RemarkTextWatcher implements TextWatcher {
        /**
         * Holds the latest text from onTextChanged; afterTextChanged reads it instead of the
         * Editable.
         */
        private CharSequence temp;


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // matches() needs the whole input to be one digit, so the checks below apply it only
            // to a one-character string.
            Pattern pattern = Pattern.compile("[0-9]");

            // Empty text hides the clear button and the finish button and resets the digit flag.
            if (temp.length()==0){
                search_c.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                isNum = false;

            }else {
                search_c.setVisibility(View.VISIBLE);

                // 首字符不能为数字
                if (temp.toString().trim().length()==1){
                    if (pattern.matcher(temp.toString().trim()).matches()){
                        isNum = true;
                        showToast("首字符不能为数字");
                    }else {
                        isNum = false;
                    }

                }else {
                    if (temp.toString().trim().length() > 1 && pattern.matcher(temp.toString().trim().substring(0,1)).matches()){
                        isNum = true;
                        showToast("首字符不能为数字");
                    }else {
                        isNum = false;
                    }
                }

                // 按GBK字节数限制长度
                int length = 0;
                try {
                    // In GBK an ASCII character takes one byte and a Chinese character two, so
                    // "ab" (2) is too short, "张三" (4) passes, eight Chinese characters (16) pass
                    // and nine (18) do not. If the encoding is unsupported, length stays 0 and the
                    // button is hidden.
                    length = temp.toString().trim().getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (length>=4 && length <=16 && !isNum){
                    finish.setVisibility(View.VISIBLE);
                }else {
                    finish.setVisibility(View.GONE);
                }

            }

        }
    }

}
