/*
 * Shows one detail entry whose id arrives as the "msg1" extra. onCreate posts a detail request,
 * and the shared callback passes the parsed map to setInfo. setInfo fills the header picture,
 * title and text. It then shows or hides a step section and a product section depending on whether
 * each list has entries. Each product's buy button sends an add-to-cart request if the user is
 * logged in and opens the login screen if not. The title-bar share button opens a popup that dims
 * the window while shown, and its item listener picks one of three share targets.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.TimeDetailFoodAdapter;
import com.software.feixia.adapter.TimeDetailStepAdapter;
import com.software.feixia.util.IndexPictureLocationUtil;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.ListViewNoScroll;
import com.software.feixia.view.SharePopWindows;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class TimeDetailActivity extends AymActivity {
    /**
     * Request tags. Each is passed to doPostMap and comes back as the callback tag to tell detail
     * responses from cart responses.
     */
    private final int what_getInfo = 1;
    private final int what_getAddProduct = 2;
    @ViewInject(id = R.id.timedetail_scollview)
    private ScrollView timedetail_scollview;
    @ViewInject(id = R.id.timedetail_iv_pic)
    private ImageView timedetail_iv_pic;
    @ViewInject(id = R.id.timedetail_tv_name)
    private TextView timedetail_tv_name;
    @ViewInject(id = R.id.timedetail_tv_content)
    private TextView timedetail_tv_content;
    @ViewInject(id = R.id.timedetail_lvns_step)
    private ListViewNoScroll timedetail_lvns_step;
    @ViewInject(id = R.id.timedetail_iv_step)
    private ImageView timedetail_iv_step;
    @ViewInject(id = R.id.timedetail_ll_step)
    private LinearLayout timedetail_ll_step;
    @ViewInject(id = R.id.timedetail_view_step)
    private View timedetail_view_step;
    @ViewInject(id = R.id.timedetail_lvns_food)
    private ListViewNoScroll timedetail_lvns_food;
    @ViewInject(id = R.id.timedetail_iv_food)
    private ImageView timedetail_iv_food;
    @ViewInject(id = R.id.timedetail_ll_food)
    private LinearLayout timedetail_ll_food;
    private List<JsonMap<String, Object>> dataStep;
    private List<JsonMap<String, Object>> dataFood;
    private IndexPictureLocationUtil form;// 比例图片大小计算器
    private int widthPixels;
    private TimeDetailStepAdapter timeDetailStepAdapter;
    private TimeDetailFoodAdapter timeDetailFoodAdapter;

    private SharePopWindows sharePop;
    /**
     * Filled from the "msg1" extra and sent as "discoverId". Until then it stays empty.
     */
    private String discoverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_detail);
        initActivityTitle(getResources().getString(R.string.title_activity_time_detail), true, R.drawable.share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on every tap, so sharePop always refers to the one
                        // currently shown, which itemsOnClick dismisses.
                        sharePop = new SharePopWindows(TimeDetailActivity.this, itemsOnClick);
                        // The inflated layout is only the parent view required by showAtLocation.
                        // The popup sits at bottom centre with zero offsets.
                        sharePop.showAtLocation(TimeDetailActivity.this.getLayoutInflater().inflate(R.layout.activity_my_user, null),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // Dims the window while the popup is open. The dismiss listener below
                        // restores it whichever way the popup closes.
                        setWindowAlpa(true);
                        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setWindowAlpa(false);
                            }
                        });
                    }
                });
        Intent intent = getIntent();
        discoverId = intent.getStringExtra("msg1");
        form = new IndexPictureLocationUtil();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used by setInfo to work out the header picture height.
        widthPixels = wm.getDefaultDisplay().getWidth();
        getFlushData();
    }

    public void setInfo(JsonMap<String, Object> jsonMap) {
        // The picture is requested only for a non-empty Path. Otherwise the ImageView keeps its
        // layout content. The memory policies skip both reading and writing Picasso's memory
        // cache, so the picture is fetched again on each visit.
        if (!TextUtils.isEmpty(jsonMap.getStringNoNull("Path"))) {
            Picasso.with(this).load(jsonMap.getStringNoNull("Path")).placeholder(R.drawable.default__product_zheng)
                    .error(R.drawable.default__product_zheng).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH).into(timedetail_iv_pic);
        }
        // Width fills the parent, and height comes from getTimeBackground applied to the screen
        // width. The picture's proportions therefore follow the screen, not the downloaded image.
        LinearLayout.LayoutParams image_parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, form
                .getTimeBackground(widthPixels));
        timedetail_iv_pic.setLayoutParams(image_parames);
        timedetail_tv_name.setText(jsonMap.getStringNoNull("Title"));
        timedetail_tv_content.setText(jsonMap.getStringNoNull("Content"));
        // The step section's list, icon, header row and divider are toggled together. The section
        // shows only for a non-null, non-empty list.
        if (jsonMap.getList_JsonMap("DiscoverStepList") != null && jsonMap.getList_JsonMap("DiscoverStepList").size() > 0) {
            setStepData(jsonMap.getList_JsonMap("DiscoverStepList"));
            timedetail_lvns_step.setVisibility(View.VISIBLE);
            timedetail_iv_step.setVisibility(View.VISIBLE);
            timedetail_ll_step.setVisibility(View.VISIBLE);
            timedetail_view_step.setVisibility(View.VISIBLE);

        } else {
            timedetail_lvns_step.setVisibility(View.GONE);
            timedetail_iv_step.setVisibility(View.GONE);
            timedetail_ll_step.setVisibility(View.GONE);
            timedetail_view_step.setVisibility(View.GONE);
        }
        // Same rule for the product section. It toggles three views and has no divider.
        if (jsonMap.getList_JsonMap("DiscoverProductList") != null && jsonMap.getList_JsonMap("DiscoverProductList").size() > 0) {
            setFoodData(jsonMap.getList_JsonMap("DiscoverProductList"));
            timedetail_lvns_food.setVisibility(View.VISIBLE);
            timedetail_iv_food.setVisibility(View.VISIBLE);
            timedetail_ll_food.setVisibility(View.VISIBLE);

        } else {
            timedetail_lvns_food.setVisibility(View.GONE);
            timedetail_iv_food.setVisibility(View.GONE);
            timedetail_ll_food.setVisibility(View.GONE);
        }
        // Back to the top once the lists are filled in.
        timedetail_scollview.smoothScrollTo(0, 0);
    }

    /**
     * Each call replaces the food adapter. The click listener captures the parameter list, so it
     * opens ProductInfoActivity with that row's Id under "msg1". The dataFood field is never
     * assigned here.
     */
    public void setFoodData(final List<JsonMap<String, Object>> dataFood) {
        timeDetailFoodAdapter = new TimeDetailFoodAdapter(this, dataFood, R.layout.item_timefood_style, new String[]{"ProductName"},
                new int[]{R.id.item_timefood_tv_name}, R.drawable.default__product_zheng, iTimeDetailBuyCallBack);
        timedetail_lvns_food.setAdapter(timeDetailFoodAdapter);
        timedetail_lvns_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TimeDetailActivity.this, ProductInfoActivity.class);
                intent.putExtra("msg1", dataFood.get(position).getStringNoNull("Id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Binds StepTitle and StepContent of each step to the two text views of the step row layout.
     */
    public void setStepData(List<JsonMap<String, Object>> dataStep) {
        timeDetailStepAdapter = new TimeDetailStepAdapter(this, dataStep, R.layout.item_timestep_style, new String[]{"StepTitle",
                "StepContent"}, new int[]{R.id.item_timestep_tv_title, R.id.item_timestep_tv_content},
                R.drawable.default__product_zheng);
        timedetail_lvns_step.setAdapter(timeDetailStepAdapter);
        timedetail_lvns_step.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void getFlushData() {
        // Dismissed in callBackResult once the detail response or a network error arrives.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("discoverId", discoverId);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_LadyAndDiscoverInfo, "data", params, what_getInfo);
    }

    /**
     * 括展部分购买接口回调
     */
    public TimeDetailFoodAdapter.ITimeDetailBuyCallBack iTimeDetailBuyCallBack = new TimeDetailFoodAdapter.ITimeDetailBuyCallBack() {
        @Override
        public void btnbuyFunClick(int position, JsonMap<String, Object> nowItemData) {

            // When the user is logged out, only the login screen opens. No cart request is sent,
            // and the tap is not repeated after login.
            if (!LoginUtil.isLogin(TimeDetailActivity.this)) {
                final Intent intent = new Intent(TimeDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                addShoppingCart(nowItemData);

            }

        }
    };

    /**
     * Adds one unit of the tapped product to the cart. Id, ProductName, ProductskuId and ShowPrice
     * are read from the product row. Type 1 marks the item as coming from this screen. The
     * response returns tagged what_getAddProduct.
     */
    public void addShoppingCart(JsonMap<String, Object> data) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "conditions");
        params.put("proId", data.getStringNoNull("Id"));
        params.put("proName", data.getStringNoNull("ProductName"));
        params.put("Amount", 1);
        params.put("UserAccount", LoginUtil.getUserName(TimeDetailActivity.this));
        params.put("skuId", data.getStringNoNull("ProductskuId"));
        params.put("LastPrice", data.getStringNoNull("ShowPrice"));
        params.put("type", 1);// 1发现修光
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params, what_getAddProduct);
    }

    /**
     * Routes by tag. A non-"0" code shows the server message, using MyToast for cart requests and
     * the shared toast for detail requests. Success with the detail tag parses the info into a map
     * and passes it to setInfo.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            loadingToast.dismiss();
            if (flag == 1) {
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                if (!"0".equals(code)) {
                    if (what == what_getAddProduct) {
                        MyToast.show(TimeDetailActivity.this, msg);
                    } else {
                        toast.showToast(msg);
                    }
                } else {
                    if (what == what_getInfo) {
                        JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(entity.getInfo());
                        setInfo(jsonMap);
                    } else if (what == what_getAddProduct) {
                        if (!"0".equals(code)) {
                            MyToast.show(TimeDetailActivity.this, msg);
                        } else {
                            MyToast.show(TimeDetailActivity.this, msg);
                            // The cart count is raised locally by one rather than reread, for
                            // example from 3 to 4. The main screen's cart badge is then refreshed
                            // as logged in.
                            getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber() + 1);
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                        }
                    }
                }
            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * The popup is dismissed first, even when the clicked id matches no case. The last goShare
     * argument selects the target: 0 for the WeChat friend button, 1 for the WeChat circle button,
     * 2 for the Weibo button. Title and text come from string resources.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            sharePop.dismiss();
            String linkUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.software.feixia";
            String title = getResources().getString(R.string.app_name);
            String shareContent = getResources().getString(R.string.share_tv_content);
            switch (v.getId()) {
                case R.id.share_wechat_friend:
                    getMyApplication().goShare(TimeDetailActivity.this, title, shareContent, linkUrl, 0,
                            "http://files.example/advertisement/image/ic_launcher.png", 0);
                    break;
                case R.id.share_wechat_circle:
                    getMyApplication().goShare(TimeDetailActivity.this, title, shareContent, linkUrl, 0,
                            "http://files.example/advertisement/image/ic_launcher.png", 1);
                    break;
                case R.id.share_weibo:
                    getMyApplication().goShare(TimeDetailActivity.this, title, shareContent, linkUrl, 0,
                            "http://files.example/advertisement/image/ic_launcher.png", 2);
                    break;
            }
        }
    };

}
