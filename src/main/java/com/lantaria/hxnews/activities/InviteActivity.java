/*
 * Screen for entering an invite code. On creation it asks the server whether this device,
 * identified by its Android ID, may still submit a code. Only if the answer is not "true" does it
 * enable the button and attach a listener that sends the typed code. Both requests are tagged with
 * the activity, so onDestroy cancels any still pending. The device ID read in initView is shared
 * by both requests and must be set before the first one is built.
 */
package com.lantaria.hxnews.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.bean.InviteBean;
import com.lantaria.hxnews.utils.DeviceUtils;
import com.lantaria.hxnews.utils.FireworkView;
import com.lantaria.hxnews.utils.GsonTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

public class InviteActivity extends AppCompatActivity {
    private EditText mEditText;
    private FireworkView mFireworkView;
    private Button mButton;
    private String code;
    private String deviceId;
    /**
     * Parsed reply of the existence check; its data string decides whether the button is enabled.
     */
    private InviteBean mInvite;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invite);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_text);
        mFireworkView = (FireworkView) findViewById(R.id.fire_work);
        mFireworkView.bindEditText(mEditText);
        mButton = (Button) findViewById(R.id.tijiao);
        deviceId = DeviceUtils.getAndroidId(getApplicationContext());

        //判断是否能填写邀请码
        final GetRequest<String> getRequest = OkGo.<String>get("http://api.news-service.example:6088/HX_EXT_API/inviteCode/isExists.do")
                .tag(this)
                .params("unitId", "YOUR_UNIT_ID")
                .params("uniqueId", deviceId);
        getRequest.execute(new StringCallback( ) {
            @Override
            public void onSuccess(Response<String> response) {
                mInvite = GsonTools.changeGsonToBean(response.body(), InviteBean.class);
                // A body that fails to parse or has no data leaves the button as the layout
                // defines it, with no click listener, so nothing can be submitted.
                if (mInvite == null || mInvite.getData() == null) {
                    return;
                }
                // Only the exact string "true" blocks submission; any other value, such as "false"
                // or "", enables the button.
                if (mInvite.getData().equals("true")) {
                    mButton.setClickable(false);
                    mButton.setBackgroundResource(R.mipmap.unclickable);
                    mButton.setText("您已填写过邀请码！");
                    Toast.makeText(getApplication(), "您已填写过邀请码，不可再次填写！", Toast.LENGTH_SHORT).show();
                } else {
                    mButton.setClickable(true);
                    mButton.setBackgroundResource(R.mipmap.background);
                    mButton.setText("提交");
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            code = String.valueOf(mEditText.getText());
                            // An empty field sends no request and shows no message.
                            if (code != null && code.length() > 0) {
                                //邀请码提交时回调
                                final GetRequest<String> returnCode = OkGo.<String>get("http://api.news-service.example:6088/HX_EXT_API/inviteCode/add.do")
                                        .tag(InviteActivity.this)
                                        .params("unitId", "YOUR_UNIT_ID")
                                        .params("uniqueId", deviceId)
                                        .params("code", code)
                                        .params("type", "0");
                                // Only success is handled and the body is not read, so the toast
                                // shows for any successful reply. The button stays enabled,
                                // allowing repeat submissions.
                                returnCode.execute(new StringCallback( ) {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        Toast.makeText(getApplication(), "邀请码提交成功！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so neither callback touches views after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
