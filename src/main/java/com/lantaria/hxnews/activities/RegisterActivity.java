/*
 * Registration screen that validates its form locally and then talks to the server in two steps: a
 * verification code request for the phone number, and a form POST carrying all fields. Both
 * buttons share one onClick, which reads and trims every field before branching on the view id.
 * When the code request succeeds, the returned code is shown in a toast and also written into the
 * code field. Requests are tagged with the activity. The back key finishes the screen.
 */
package com.lantaria.hxnews.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.bean.MycodeBean;
import com.lantaria.hxnews.bean.RegisterBean;
import com.lantaria.hxnews.utils.GsonTools;
import com.lantaria.hxnews.utils.ToastUtil;
import com.lantaria.hxnews.view.ContDownTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * 注册页
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "RegisterActivity";

    private EditText mPhone;
    private TextView button_register;
    private EditText name;
    private EditText mNiceName;
    private EditText mPpassword;
    private EditText mPassword_again;
    /**
     * Last parsed code response, replaced on each code request.
     */
    private MycodeBean mCodeBean;
    /**
     * Last parsed registration response; only its message is used.
     */
    private RegisterBean mRrgister;
    private ContDownTextView mTiming;
    private EditText mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mPhone = (EditText) findViewById(R.id.phone_number);
        name = (EditText) findViewById(R.id.name);
        mNiceName = (EditText) findViewById(R.id.niceName);
        mPpassword = (EditText) findViewById(R.id.password);
        mPassword_again = (EditText) findViewById(R.id.password_again);

        button_register = (TextView) findViewById(R.id.button_register);
        button_register.setOnClickListener(this);

        mTiming = (ContDownTextView) findViewById(R.id.getCode);
        mTiming.setOnClickListener(this);

        mCode = (EditText) findViewById(R.id.code);

    }


    @Override
    public void onClick(View view) {
        // All six fields are read and trimmed on every click, even for the code button, so
        // whitespace-only input counts as empty.
        String phone = mPhone.getText( ).toString( ).trim( );
        String mName = name.getText( ).toString( ).trim( );
        String pwd = mPpassword.getText( ).toString( ).trim( );
        String pwdAgain = mPassword_again.getText( ).toString( ).trim( );
        String nickName = mNiceName.getText( ).toString( ).trim( );
        String code = mCode.getText( ).toString( ).trim( );
        switch (view.getId( )) {
            case R.id.getCode:
                // Only the length is checked, so any 11-character text passes, e.g. "13800000000".
                // The request is sent and the countdown started together, without waiting for the
                // reply.
                if (phone.length( ) != 11) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show( );
                } else {
                    getMyCode(phone);
                    mTiming.startTime( );
                }

                break;
            case R.id.button_register:
                // Checks run in a fixed order and stop at the first failure, so at most one toast
                // shows: phone length 11, user name, nickname, password non-empty, both passwords
                // equal, code exactly 6 characters. Passwords are compared after trimming, so "
                // abc" and "abc" match.
                if (phone.length( ) != 11) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show( );
                } else {
                    if (TextUtils.isEmpty(mName)) {
                        Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show( );
                    } else {
                        if (TextUtils.isEmpty(nickName)) {
                            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show( );
                        } else {
                            if (TextUtils.isEmpty(pwd)) {
                                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show( );
                            } else {
                                if (! TextUtils.equals(pwd, pwdAgain)) {
                                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show( );
                                } else {
                                    // A code filled in by getMyCode passes here only if the server
                                    // returned exactly six characters.
                                    if (code.length( ) != 6) {
                                        Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show( );
                                    } else {
                                        phoneRegister(code, mName, phone, pwd, nickName);
                                    }
                                }
                            }
                        }
                    }
                }


                break;
            default:

                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getMyCode(String phone) {
        String url = "http://api.news-service.example:6088/HX_EXT_API/identifyingCode/getCode.do";
        GetRequest<String> getRequest = OkGo.<String>get(url)
                .tag(this)
                .params("mobile", phone);

        getRequest.execute(new StringCallback( ) {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is parsed into MycodeBean. The code from its data is both shown and
                // copied into the code field, so the user need not type it.
                mCodeBean = GsonTools.changeGsonToBean(response.body( ), MycodeBean.class);
                ToastUtil.showShort(RegisterActivity.this.getApplicationContext( ), "您的验证码是：" + mCodeBean.getData( ).getCode( ));
                mCode.setText(mCodeBean.getData( ).getCode( ));
            }

            // Failures show nothing to the user.
            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    /**
     * 手机号注册
     */
    private void phoneRegister(String code, String name, final String phone, String pwd, String nickName) {
        String url = "http://api.news-service.example:6088/HX_EXT_API/user/register.do";
        // 密码放在表单里提交，不进 URL
        PostRequest<String> postRequest = OkGo.<String>post(url)
                .tag(this)
                .params("code", code)
                .params("loginName", name)
                .params("mobile", phone)
                .params("loginPwd", pwd)
                .params("nickName", nickName);
        // The server message is shown whatever the outcome, and the screen stays open after
        // registering.
        postRequest.execute(new StringCallback( ) {
            @Override
            public void onSuccess(Response<String> response) {
                mRrgister = GsonTools.changeGsonToBean(response.body( ), RegisterBean.class);
                if (mRrgister != null) {
                    ToastUtil.showShort(RegisterActivity.this.getApplicationContext( ), "" + mRrgister.getMsg( ));
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the event handled. Other keys return false
        // without calling the superclass handler.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //结束页面
            finish( );
            handled = true;
        }
        return handled;
    }
}
