/*
 * Runs the change-password screen: three text fields (old, new and repeated new password) control
 * whether the submit button is enabled, and the button's click handler checks the input locally
 * before posting it through IAskApi on a Volley queue. The checks run in a fixed order: network,
 * old password present, new present, repeat present, length, allowed characters, match. The first
 * failing check shows a toast and stops. The server's errno in the RegCheck reply picks the
 * outcome: "0" stores the returned uid and opens MainActivity, and any other value re-arms the
 * button. The queue created in onCreate has its requests cancelled in onPause and is stopped in
 * onDestroy.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.RegCheck;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

public class Password extends Activity {
    private IAskApi api;
    /**
     * Snapshots of the three fields taken when the button is clicked, read untrimmed, so leading
     * or trailing spaces reach the checks and the request.
     */
    String oldPassword;
    String newPassword;
    String repeatPassword;
    private EditText jiumima;
    private EditText xinmima;
    private EditText chongfu;
    private Button button;
    private RequestQueue mQueue;
    private InputMethodManager manager;
    /**
     * Builds the request parameter map for the password update from the three snapshot strings.
     */
    private Parmas parmas = new Parmas();
    private ImageButton imgbtn_left;
    /**
     * Screen index handed in by the caller and passed back to MainActivity on success so it can
     * return to the same page.
     */
    private int pageId ;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password);
        imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
        imgbtn_left.setImageResource(R.drawable.back);
        imgbtn_left.setVisibility(View.VISIBLE);
        // Falls back to 0 when the launching intent carries no "pageId" extra.
        pageId = getIntent().getIntExtra("pageId",0);
        TextView txt_query = (TextView) findViewById(R.id.txt_title);
        txt_query.setText("修改密码");
        jiumima = (EditText)findViewById(R.id.password_jiumima);
        xinmima = (EditText)findViewById(R.id.password_xinmima);
        chongfu = (EditText)findViewById(R.id.password_chongfuxinmima);
        // Default API instance; the click handler replaces it with one bound to the progress
        // dialog and a timeout callback before each request.
        api = new IAskApiImpl(this);
        // 获取系统service， 来控制虚拟键盘的隐藏或显示
        manager = ((InputMethodManager) Password.this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // 获取请求队列
        mQueue = Volley.newRequestQueue(getApplicationContext());
        button = (Button)findViewById(R.id.password_button);
        imgbtn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // Each of the three watchers re-checks all fields after an edit, so the button is enabled
        // only while every field holds non-blank text, whichever field changed last.
        chongfu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimmed, so a field holding only spaces counts as empty and keeps the button
                // disabled.
                if (!(TextUtils.isEmpty(chongfu.getText().toString().trim()))) {

                    button.setEnabled(!(TextUtils.isEmpty(jiumima.getText()
                            .toString().trim()))
                            && !(TextUtils.isEmpty(xinmima.getText()
                            .toString().trim())) ? true : false);

                } else {
                    button.setEnabled(false);
                }
            }
        });
        // Same rule as the repeat-field watcher, entered from the old-password field.
        jiumima.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(TextUtils.isEmpty(jiumima.getText().toString().trim()))) {

                    button.setEnabled(!(TextUtils.isEmpty(chongfu.getText()
                            .toString().trim()))
                            && !(TextUtils.isEmpty(xinmima.getText()
                            .toString().trim())) ? true : false);

                } else {
                    button.setEnabled(false);
                }
            }
        });
        // Same rule again, entered from the new-password field.
        xinmima.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(TextUtils.isEmpty(xinmima.getText().toString().trim()))) {

                    button.setEnabled(!(TextUtils.isEmpty(jiumima.getText()
                            .toString().trim()))
                            && !(TextUtils.isEmpty(chongfu.getText()
                            .toString().trim())) ? true : false);

                } else {
                    button.setEnabled(false);
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {

            public void onClick(final View arg0) {
                oldPassword = jiumima.getText().toString();// 旧密码
                newPassword = xinmima.getText().toString();// 新密码
                repeatPassword = chongfu.getText().toString();// 重复密码
                // Disabling the button blocks a second submit while the request is pending; every
                // failure branch below and the timeout callback set it back to enabled with the "确
                // 定" label.
                button.setEnabled(false);
                button.setText("修改中...");
                // The dialog is shown before any check, so each early-exit branch must dismiss it
                // itself.
                final Dialog dialog = MyProgressDialog2.createProgressDialog(Password.this,1, R.drawable.flower,true);
                dialog.show();
                // 判断网络
                if (NetworkUtils.isConnectInternet(Password.this)) {
                    if (!TextUtils.isEmpty(oldPassword)) {
                        if (!TextUtils.isEmpty(newPassword)) {
                            if (!TextUtils.isEmpty(repeatPassword)) {
                                // Checked before the pattern so an out-of-range length gets its
                                // own message; for example "abc12" (5 characters) stops here.
                                if (newPassword.length() >= 6
                                        && newPassword.length() <= 16) {
                                    // Allows only ASCII letters, digits and underscore; "abc_123"
                                    // passes, while "abc-123" has the right length but fails here
                                    // and gets the character-set message.
                                    if (newPassword
                                            .matches("^[a-zA-Z0-9_]{6,16}$")) {
                                        // Exact, case-sensitive comparison of the untrimmed
                                        // strings.
                                        if (newPassword
                                                .equals(repeatPassword)) {
                                            // The new API instance receives the dialog and a
                                            // ChangeBtnColorListener whose onConnectionOut
                                            // restores the button, so a connection that times out
                                            // does not leave the screen stuck with the button
                                            // disabled.
                                            api = new IAskApiImpl(Password.this, true, dialog,null,new ChangeBtnColorListener(){
                                                @Override
                                                public void onConnectionOut() {
                                                    button.setEnabled(true);
                                                    button.setText("确   定");
                                                }
                                            });
                                            // Posts old, new and repeated password together; the
                                            // UiListener below receives the parsed reply, and the
                                            // final argument selects the request type.
                                            api.getPost(mQueue,
                                                    IAskApiConfig.url_passwd_update,
                                                    parmas.getPasswdUpdate(oldPassword, newPassword, repeatPassword), new UiListener(){

                                                        @Override
                                                        public void OnChange(Object object) {
                                                            // The reply is assumed to be a RegCheck for this
                                                            // request type; its errno is compared as a string,
                                                            // not as a number.
                                                            RegCheck regCheck = (RegCheck)object;
                                                            String errno = regCheck.getErrno();
                                                            String uid = regCheck.getUid();
                                                            // "0" means success: the dialog is dismissed, and
                                                            // the button stays disabled because the activity
                                                            // closes right after.
                                                            if ("0".equals(errno)) {
                                                                dialog.dismiss();
                                                                MyToast.makeText(Password.this,R.drawable.fuceng_ok,"修改成功", Toast.LENGTH_LONG).show();
                                                                button.setText("修改成功");
                                                                // MainActivity is started with the original pageId,
                                                                // login and genxin flags set to true, and a MyParams
                                                                // built from the uid the server returned.
                                                                Intent intent = new Intent(Password.this,
                                                                        MainActivity.class);
                                                                intent.putExtra("pageId", pageId);
                                                                intent.putExtra("login",true);
                                                                intent.putExtra("genxin",true);
                                                                intent.putExtra("params", new MyParams(uid, true));
                                                                // The uid from the reply replaces the stored one
                                                                // before MainActivity starts, so the next screen
                                                                // reads the updated value.
                                                                SharedPrefsUtil.putValue(Password.this, "uid", uid);
                                                                startActivity(intent);
                                                                // Closing this screen keeps back navigation from
                                                                // returning to the password form.
                                                                finish();
                                                            } else if ("10209".equals(errno)) {
                                                                dialog.dismiss();
                                                                MyToast.makeText(
                                                                        Password.this,R.drawable.fuceng_x,"旧密码错误", Toast.LENGTH_LONG)
                                                                        .show();
                                                                button.setEnabled(true);
                                                                button.setText("确   定");
                                                            } else if ("10205".equals(errno)) {
                                                                dialog.dismiss();
                                                                button.setEnabled(true);
                                                                button.setText("确   定");
                                                                MyToast.makeText(
                                                                        Password.this,R.drawable.fuceng_x,"密码格式错误", Toast.LENGTH_LONG)
                                                                        .show();
                                                            } else if ("10206".equals(errno)) {
                                                                dialog.dismiss();
                                                                button.setEnabled(true);
                                                                button.setText("确   定");
                                                                MyToast.makeText(
                                                                        Password.this,R.drawable.fuceng_x,"两次输入的密码不一致", Toast.LENGTH_LONG)
                                                                        .show();
                                                            } else if ("10232".equals(errno)) {
                                                                dialog.dismiss();
                                                                button.setEnabled(true);
                                                                button.setText("确   定");
                                                                MyToast.makeText(
                                                                        Password.this,R.drawable.fuceng_x,"用户未登录", Toast.LENGTH_LONG)
                                                                        .show();
                                                            }else {
                                                                dialog.dismiss();
                                                                button.setEnabled(true);
                                                                button.setText("确   定");
                                                                MyToast.makeText(Password.this, R.drawable.fuceng_x,"服务繁忙，请稍后再试", Toast.LENGTH_LONG)
                                                                        .show();
                                                            }
                                                        }
                                                    }, IAskApiConfig.REQUEST_METHOD_PASSWD_UPDATE);
                                        } else {
                                            dialog.dismiss();
                                            button.setEnabled(true);
                                            button.setText("确   定");
                                            MyToast.makeText(
                                                    Password.this,R.drawable.fuceng_x,
                                                    "两次密码输入不一致", Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                    } else {
                                        dialog.dismiss();
                                        button.setEnabled(true);
                                        button.setText("确   定");
                                        MyToast.makeText(
                                                Password.this,R.drawable.fuceng_x,
                                                "密码由字母，数字，下划线组成",Toast.LENGTH_LONG)
                                                .show();
                                    }

                                } else {
                                    dialog.dismiss();
                                    button.setEnabled(true);
                                    button.setText("确   定");
                                    MyToast.makeText(Password.this,R.drawable.fuceng_x,
                                            "密码由6-16位字符组成",Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                dialog.dismiss();
                                button.setEnabled(true);
                                button.setText("确   定");
                                MyToast.makeText(Password.this,R.drawable.fuceng_x, "重复密码为空，请重新输入",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            dialog.dismiss();
                            button.setEnabled(true);
                            button.setText("确   定");
                            MyToast.makeText(Password.this,R.drawable.fuceng_x, "新密码为空，请重新输入",Toast.LENGTH_LONG).show();
                        }

                    } else {
                        dialog.dismiss();
                        button.setEnabled(true);
                        button.setText("确   定");
                        MyToast.makeText(Password.this,R.drawable.fuceng_x, "请输入旧密码",Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No connection: nothing is sent and the button is restored at once.
                    dialog.dismiss();
                    button.setEnabled(true);
                    button.setText("确   定");
                    MyToast.makeText(Password.this,R.drawable.fuceng_x, "网络不给力",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    // 触摸其他区域使虚拟键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture hides the keyboard, and only when some view has focus
        // and is attached to a window, which avoids a null window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Password.this.getCurrentFocus() != null) {
                if (Password.this.getCurrentFocus().getWindowToken() != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                    manager.hideSoftInputFromWindow(Password.this
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels any queued requests tagged with this activity, so a reply arriving after the
        // screen is left does not run the UI callbacks.
        if (mQueue != null) {
            mQueue.cancelAll(this);
        }
        onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
    }
    @Override
    protected void onDestroy() {
        // Stops the queue's worker threads; a new queue is created in onCreate on the next launch.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
}
