/*
 * Lets the user edit their signature and submits it, together with the rest of their stored
 * profile, to the user-info update endpoint, closing the screen once the server accepts it. The
 * nickname and current signature arrive as the "msg1" and "msg2" extras, and Commit rejects a
 * blank entry before any request is sent.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.json.JsonMap;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class UserSignActivity  extends AymActivity {
    @ViewInject(click = "Commit",id = R.id.subimt_sign)
    private Button subimt_sign;
    @ViewInject(id = R.id.say_et_content)
    EditText sayEtContent;
    private  String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign);
        initActivityTitle(getResources().getString(R.string.title_activity_user_sign), true);
        nickName=getIntent().getStringExtra("msg1");
        MyLog.logMessage("AAAAAAAAAAAAA", getIntent().getStringExtra("msg2"));
        // Prefills only when a non-empty signature was passed, so otherwise the field keeps its
        // layout default.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("msg2"))){
            sayEtContent.setText(getIntent().getStringExtra("msg2"));
        }
    }

    public void Commit(View view){
        String signStr=sayEtContent.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and is rejected.
        if(TextUtils.isEmpty(signStr)){
            toast.showToast("签名不能为空");
            return;
        }else{
            toSetUserSigin(signStr);
        }
    }

    /**
     * Maps the stored sex label to the server's code: "男" gives 1, and anything else, null
     * included, gives 0.
     */
    private int getSex(String userSex){
        return "男".equals(userSex)?1:0;
    }


    private  void toSetUserSigin(String signStr){
        loadingToast.show();
        // Id, sex and birthday are resent from local storage along with the new signature;
        // userName is the nickname passed in as "msg1", not the login name.
        Map<String, Object> params = new JsonMap<String, Object>();
        params.put("id", LoginUtil.getUserId(this));
        params.put("userName", nickName);
        params.put("sex", getSex(LoginUtil.getUserSex(this)));
        params.put("birthday", LoginUtil.getUserBirthday(this));
        params.put("signature", signStr);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/UserWebService.asmx/ModifyUserInfo",
                "data", params,
                what_update);
    }

    private final int what_update = 1;

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int connectType, Object BusType,
                                 SingletEntity result) {
            loadingToast.dismiss();
            if (connectType == 1) { // 请求成功
                Integer what = (Integer) BusType;
                String code = result.getCode();
                String msg = result.getMsg();
                // Any code other than "0" shows the server message and keeps the screen open; on
                // success the message is shown and the screen finishes.
                if (!"0".equals(code)) {
                    toast.showToast(msg);
                } else if (what == what_update) {
                    toast.showToast(msg);
                    finish();
                }
            } else if (connectType == -1) {
                toast.showToast(getString(R.string.neterror)); // 网络错误
            }
        }
    };
}
