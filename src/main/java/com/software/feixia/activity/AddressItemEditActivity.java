/*
 * Lets the user create a new delivery address or edit an existing one, chosen by the "msg1" intent
 * extra: "0" adds, and "1" edits the address whose id arrives in "addressId". In edit mode the
 * address is fetched first, and the shared callback fills the form and keeps the raw record in
 * tempData. The region picker popup writes the province, city and district ids, the submit button
 * validates the form, and saveAddress posts either an insert or an update. Every request reports
 * back through callBackResult, which tells the replies apart by request code and closes the screen
 * once a save succeeds.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.MyUtils;
import com.software.feixia.view.SelectAddressPopWindow;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 类描述：编辑地址
 */
public class AddressItemEditActivity extends AymActivity {
    /**
     * Request code for loading one address. It comes back as obj in callBackResult, which then
     * fills the form instead of closing the screen.
     */
    private static final int CODE_GET_DEIL_BY_ID = 1;


    /**
     * Mirrors the check icon. setDefault toggles it, the loaded record sets it when editing, and
     * saveAddress sends it as isDefault.
     */
    private boolean isDefault;

    /**
     * Shows the chosen region text. The same view id is also bound to tvAddressqu, so the region
     * check in goSubmentAddress reads whatever the picker or the loaded address wrote here.
     */
    @ViewInject(id = R.id.editaddress_tv_search)
    private TextView tvSearch;

    @ViewInject(id = R.id.editaddress_et_user)
    private EditText etUser;

    @ViewInject(id = R.id.editaddress_et_phone)
    private EditText etPhone;
    private String phone;
    private String username;

    @ViewInject(click = "goSubmentAddress", id = R.id.subument_address)
    private TextView tvSubment;

    @ViewInject(id = R.id.editaddress_et_detail)
    private EditText etDetail;


    @ViewInject(click = "setDefault", id = R.id.editaddress_rl_default)
    private RelativeLayout rlDefault;

    @ViewInject(id = R.id.editaddress_iv_setdefault)
    private ImageView ivDefault;
    /**
     * Record returned by the address lookup in edit mode; it stays null until that reply arrives.
     * saveAddress reads province, city and district from it when the picker has not been used.
     */
    private JsonMap<String, Object> tempData;

    private String addressDetail;
    private String addressId;
    private String addressqu;
    /**
     * Screen mode from the "msg1" extra: "0" adds a new address and "1" edits an existing one.
     * saveAddress sends a request only for these two values.
     */
    private String flag;

    @ViewInject(id = R.id.editaddress_tv_search)
    private TextView tvAddressqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_item_edit);
        initActivityTitle(getResources().getString(R.string.title_activity_address_item_edit), true);

        flag = getIntent().getStringExtra("msg1");
        // Add mode needs no preload. Edit mode must fetch the record so that the form and tempData
        // are filled before a save.
        if ("0".equals(flag)) {

        } else if ("1".equals(flag)) {
            addressId = getIntent().getStringExtra("addressId");
            getAddressDielById();
        }

        // The default flag starts unchecked; when editing, the loaded address sets it.
        isDefault = false;
        ivDefault.setImageResource(R.drawable.select_unselected);

        LinearLayout ll_go_search = (LinearLayout) findViewById(R.id.ll_chose_address);
        ll_go_search.setOnClickListener(new MygoSearchClickListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void GoBack(View v) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {


        super.onStop();
    }


    /**
     * 设置默认地址
     * @param v
     */
    public void setDefault(View v) {
        // Each tap flips the flag and swaps the icon to match, so the image shows the value that
        // will be sent.
        isDefault = !isDefault;
        if (isDefault) {
            ivDefault.setImageResource(R.drawable.select_selected);
        } else {
            ivDefault.setImageResource(R.drawable.select_unselected);
        }
    }

    /**
     * Region ids chosen in the picker, null until a choice is made. When editing, saveAddress
     * treats null as "keep the loaded value"; when adding, it treats null as an error.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private SelectAddressPopWindow.ISelectAddressCallBack selectAddressCallBack = new SelectAddressPopWindow.ISelectAddressCallBack() {
        @Override
        public void SelectResultCallBack(String result, String addressIdinfo) {
            if (!TextUtils.isEmpty(result)) {
                MyUtils.toLo("地址的选择" + result);
                tvSearch.setText(result);
                // addressIdinfo is expected to hold at least three colon-separated ids in
                // province, city, district order. For example, "p1:c2:d3" gives provinceId "p1",
                // cityId "c2" and districtId "d3". An empty result skips this block and keeps the
                // previous choice.
                provinceId = addressIdinfo.split(":")[0];
                cityId = addressIdinfo.split(":")[1];
                districtId = addressIdinfo.split(":")[2];
            }
        }
    };


    /**
     * 保存地址
     *
     * @param v
     */
    public void goSubmentAddress(View v) {
        // Checks run in form order and stop at the first failure with a toast: name, phone, region
        // text, then street detail. Only a form that passes all of them reaches saveAddress.
        username = etUser.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "请填写收货人的姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        phone = etPhone.getText().toString().trim();
        // A phone must be exactly 11 characters and must also pass StringUtil.isMobileNO. A
        // 10-digit number, for example, fails here before the pattern check runs.
        if (TextUtils.isEmpty(phone) || (phone.length() != 11)) {
            Toast.makeText(this, "请输入11位的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtil.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        addressqu = tvAddressqu.getText().toString().trim();
        if (TextUtils.isEmpty(addressqu)) {
            Toast.makeText(this, "请选择配送的区域！", Toast.LENGTH_SHORT).show();
            return;
        }
        addressDetail = etDetail.getText().toString().trim();
        if (TextUtils.isEmpty(addressDetail)) {
            Toast.makeText(this, "请输入街道地址！", Toast.LENGTH_SHORT).show();
            return;
        }
        saveAddress();
    }

    /**
     * 新增或修改地址
     */
    private final int CODE_ADD_AND_UPDATE = 2;

    /**
     * Shows the loading toast and builds the post fields. It then sends an insert (flag "0") or an
     * update that carries the address id (flag "1"), and the reply arrives in callBackResult under
     * CODE_ADD_AND_UPDATE.
     */
    private void saveAddress() {

        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        if ("0".equals(flag)) {
            // A new address has no loaded record to fall back on, so all three region ids must
            // come from the picker. The loading toast is dismissed here because no request will
            // follow.
            if (cityId == null || provinceId == null || districtId == null) {
                Toast.makeText(this, "请选择配送区域", Toast.LENGTH_SHORT).show();
                loadingToast.dismiss();
                return;
            }
        } else if ("1".equals(flag)) {

        }


        params.put("Consignee", username);
        params.put("Phone", phone);
        // Each region field prefers the id picked in this session and otherwise reuses the loaded
        // address's value. Editing only the name therefore keeps the old region.
        if (provinceId == null) {
            params.put("province", tempData.getString("province"));
        } else {
            params.put("province", provinceId);
        }
        if (cityId == null) {
            params.put("city", tempData.getString("city"));
        } else {
            params.put("city", cityId);
        }
        if (districtId == null) {
            params.put("district", tempData.getString("district"));
        } else {
            params.put("district", districtId);
        }
        params.put("detail", addressDetail);
        params.put("postCode", "");
        params.put("userName", LoginUtil.getUserName(this));

        params.put("addressDetailP1", addressDetail);
        params.put("addressDetailP2", addressDetail);

        params.put("isDefault", isDefault);
        params.put("userName", LoginUtil.getUserName(this));

        if ("0".equals(flag)) {
            GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
            getDataUtil.doPostMap(GetDataConfing.Action_InserAddressById, "inseradres", params, CODE_ADD_AND_UPDATE);
        } else if ("1".equals(flag)) {
            // The update endpoint needs the id of the address being edited; the insert sends none.
            params.put("id", addressId);
            GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
            getDataUtil.doPostMap(GetDataConfing.Action_UpdateAddressById, "updateadresbyid", params, CODE_ADD_AND_UPDATE);
        }

    }

    /**
     * 根据地址id 获取收货地址信息
     */
    private void getAddressDielById() {

        // Posts the address id. The reply is tagged CODE_GET_DEIL_BY_ID, so callBackResult fills
        // the form from it.
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "addressbyid");
        params.put("Id", addressId);

        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_GetAddressById, "addressbyid", params, CODE_GET_DEIL_BY_ID);

    }

    /**
     * 请求回调 公用
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int resultTag, Object obj, SingletEntity single) {
            // The loading toast is dismissed for every reply. resultTag 1 means the request
            // completed, and single holds the server's code, message and payload; -1 means a
            // network failure.
            loadingToast.dismiss();
            if (resultTag == 1) { // 请求成功
                // obj is the request code passed to doPostMap, which tells the address load apart
                // from a save.
                int what = (Integer) obj;
                String code = single.getCode();
                String msg = single.getMsg();

                // Only code "0" counts as success. Any other code shows the server's message and
                // leaves the screen open.
                if ("0".equals(code)) {

                    if (what == CODE_GET_DEIL_BY_ID) {

                        // The payload is parsed as a list, and only its first entry is used as the
                        // address. The region line joins the province, city and district names
                        // with spaces.
                        JsonMap<String, Object> data = JsonParseHelper.getList_JsonMap(single.getInfo()).get(0);
                        etUser.setText(data.getString("consignee"));
                        etPhone.setText(data.getString("phone"));
                        tvSearch.setText(data.getString("provinceName") + " " + data.getString("cityName") + " " + data.getString("districtName"));
                        etDetail.setText(data.getString("detail"));
                        isDefault = data.getBoolean("isDefault");
                        ivDefault.setImageResource(isDefault ? R.drawable.select_selected : R.drawable.select_unselected);
                        // Kept so that a later save can reuse the region values when the picker is
                        // not touched.
                        tempData = data;
                    } else if (what == CODE_ADD_AND_UPDATE) {

                        // Insert and update share one request code, so both end the same way: the
                        // server message is shown and the screen closes.
                        toast.showToast(msg);
                        finish();
                    }

                } else { // 　参数错误

                    toast.showToast(msg);

                }

            } else if (resultTag == -1) {
                // 网络异常
                toast.showToast(getString(R.string.neterror));

            }

        }
    };

    /**
     * Opens the region picker: it hides the keyboard, shows the popup at the bottom of the screen
     * and dims the window, then restores the window when the popup is dismissed.
     */
    private class MygoSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The tapped row's window token serves, so it works whether or not a view has focus.
            im.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            SelectAddressPopWindow selectAddressPPW = new SelectAddressPopWindow(AddressItemEditActivity.this, selectAddressCallBack);
            selectAddressPPW.showAtLocation(AddressItemEditActivity.this.getLayoutInflater().inflate(R.layout.activity_address_item_edit, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // setWindowAlpa(true) here is paired with setWindowAlpa(false) in the dismiss listener
            // below, so the dimming is undone when the popup closes.
            AddressItemEditActivity.this.setWindowAlpa(true);
            //popWindow关闭监听	
            selectAddressPPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AddressItemEditActivity.this.setWindowAlpa(false);
                }
            });

        }

    }
}
