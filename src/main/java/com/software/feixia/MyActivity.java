/*
 * Provides behavior shared by the app's activities: a broadcast that closes the activity, an image
 * carousel with dot indicators and timed auto-advance, loading payment settings before a payment
 * starts, a network check and an animated window dim. The carousel starts in flushGuangGao, which
 * stores its data and views in fields that the handler and the indicator method read later. When a
 * FulstTimerTask is scheduled, it posts messages that the handler turns into one step forward on
 * every second message. getPayData keeps the order details in fields until callBackResult has
 * loaded the payment settings into Confing and Keys, and then passes them to the payment helper.
 */
package com.software.feixia;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.feixia.adapter.ShopAdvertisingAdapter;
import com.software.feixia.util.Confing;
import com.software.feixia.view.MyGallery;

import java.util.List;
import java.util.TimerTask;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class MyActivity extends IntrusionActivity {

    /**
     * Payment callback held from getPayData until the settings request returns.
     */
    private UsedMobileSecurePayHelper.IPayCallBack callBack2;
    protected GetServicesDataUtil getDataUtil;
    private UsedMobileSecurePayHelper helper;
    private final String TAG = MyActivity.class.getSimpleName();
    /**
     * Any live activity of this type finishes itself when a broadcast with this action arrives.
     */
    public final String GoShoppingCartBroadcastReceiver_ActionName = "GoShoppingCartBroadcastReceiver";
    public BroadcastReceiver goShoppingCartBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GoShoppingCartBroadcastReceiver_ActionName.equals(intent.getAction())) {// 返回首页
                MyActivity.this.finish();
            }
        }
    };
    List<JsonMap<String, Object>> data_guanggao;
    LinearLayout ll_guanggao;
    MyGallery g_guanggao;
    /**
     * True while a finger is down on the carousel; the handler does not auto-advance during that
     * time.
     */
    private boolean isDown = false;
    /**
     * Flipped on each handler message, so only every second message can advance the carousel.
     */
    private boolean isFulshGuangGao = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the feature is set before any subclass sets its
        // content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getDataUtil = GetServicesDataUtil.init();
        // Registration errors are caught and ignored so onCreate goes on; the receiver is
        // unregistered in onDestroy.
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(GoShoppingCartBroadcastReceiver_ActionName);
            registerReceiver(goShoppingCartBroadcastReceiver, myIntentFilter);
        } catch (Exception ex) {
        }
        this.helper = new UsedMobileSecurePayHelper(this);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    protected final MyApplication getMyApplication() {
        return (MyApplication) this.getApplicationContext();
    }

    public void reInitJPush() {
        JPushInterface.init(this.getApplicationContext());
    }

    public String getJPushRegId() {
        return JPushInterface.getRegistrationID(getApplicationContext());
    }

    /**
     * Time of the last finger lift on the carousel; it starts at 0, so the 1000 ms wait never
     * blocks the first advance.
     */
    private long time;
    /**
     * Tag sent with the settings request so the callback can recognize the reply.
     */
    private final int what_getAlipayInfo = 1;

    protected void flushGuangGao(final List<JsonMap<String, Object>> data, LinearLayout ll_guanggao, MyGallery g_guanggao) {
        flushGuangGao(data, ll_guanggao, g_guanggao, 0);
    }

    /**
     * Hides everything for an empty list, shows only the carousel for one image, and shows the
     * carousel with dots for more. type is passed as the dot style to every indicator refresh.
     * data and both views are used unconditionally, so none of them may be null.
     */
    protected void flushGuangGao(final List<JsonMap<String, Object>> data, LinearLayout ll_guanggao, MyGallery g_guanggao, final int type) {
        this.data_guanggao = data;
        this.ll_guanggao = ll_guanggao;
        this.g_guanggao = g_guanggao;
        this.g_guanggao.setImageNum(this.data_guanggao.size());
        if (this.data_guanggao.size() == 0) {// 把轮播去掉
            this.g_guanggao.setVisibility(View.GONE);
            this.ll_guanggao.setVisibility(View.GONE);
        } else {
            if (this.data_guanggao.size() == 1) {// 把轮播小圆圈去掉
                this.g_guanggao.setVisibility(View.VISIBLE);
                this.ll_guanggao.setVisibility(View.GONE);
            } else {
                this.g_guanggao.setVisibility(View.VISIBLE);
                this.ll_guanggao.setVisibility(View.VISIBLE);
            }

            // Records touch state so the handler pauses auto-advance while the user drags and for
            // one second after release; returning false leaves the event to the gallery.
            g_guanggao.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MyActivity.this.isDown = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        MyActivity.this.time = System.currentTimeMillis();
                        MyActivity.this.isDown = false;
                    }
                    return false;
                }
            });


            if (data.size() != 0) {
                int _size = 1;
                int defSelect = 0;// 默认选中第一张图片
                // With more than one image, the start position is the middle of the int range,
                // rounded down to a multiple of the list size so that it maps to the first image:
                // for 4 images, 1073741823 % 4 = 3, so the start is 1073741820. In this case the
                // adapter receives -1 instead of 1 as its last argument.
                if (_size < data_guanggao.size()) {// 如果只有一张图不用轮播
                    defSelect = Integer.MAX_VALUE / 2;
                    _size = -1;
                    if (defSelect % data.size() != 0) {
                        defSelect -= defSelect % data.size();
                    }
                }

                BaseAdapter adapter = new ShopAdvertisingAdapter(this,
                        data,
                        R.layout.item_shop_guanggao,
                        new String[]{"Path"},
                        new int[]{R.id.i_shop_aiv_guanggao_pic},
                        R.drawable.default_guanggap_img,
                        _size);

                g_guanggao.setAdapter(adapter);
                g_guanggao.setSelection(defSelect);

                // Draws the dots once for the start position; after that the listener redraws them
                // on each selection, and no selection falls back to the first dot.
                fulshGuangGaoZhiShiQi(defSelect, type);
                g_guanggao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        fulshGuangGaoZhiShiQi(position, type);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        fulshGuangGaoZhiShiQi(0, type);
                    }
                });
                g_guanggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (type == 0) {}
                    }
                });

            }
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run there and may change the
     * gallery.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Because the flag is toggled first, the carousel advances at half the message rate:
            // with one message every 2 s it moves every 4 s.
            MyActivity.this.isFulshGuangGao = !MyActivity.this.isFulshGuangGao;
            if (MyActivity.this.isFulshGuangGao) {
                if (!MyActivity.this.isDown) {
                    // Advances only when no finger is down, at least 1000 ms have passed since the
                    // last release, and more than one image is loaded.
                    if ((System.currentTimeMillis() - MyActivity.this.time > 1000) && (MyActivity.this.data_guanggao != null) && MyActivity.this.data_guanggao.size() > 1) {
                        int defSelect = MyActivity.this.g_guanggao.getSelectedItemPosition();
                        // At Integer.MAX_VALUE the position jumps back to the same aligned middle
                        // used by flushGuangGao, so adding one cannot overflow.
                        if (defSelect == Integer.MAX_VALUE) {
                            defSelect = Integer.MAX_VALUE / 2;
                            if (defSelect % MyActivity.this.data_guanggao.size() != 0) {
                                defSelect -= (defSelect % MyActivity.this.data_guanggao.size());
                            }
                        }
                        MyActivity.this.g_guanggao.setSelection(defSelect + 1);
                    }
                }
            }
        }
    };

    /**
     * Each run posts an empty message, which moves the carousel work from the timer thread to the
     * handler's thread.
     */
    public class FulstTimerTask extends TimerTask {
        @Override
        public void run() {
            MyActivity.this.handler.sendEmptyMessage(0);
        }
    }

    private void fulshGuangGaoZhiShiQi(int selectPposition) {
        fulshGuangGaoZhiShiQi(selectPposition, 0);
    }

    /**
     * Clears the dots first, so null data or a single image leaves the row empty. The position is
     * reduced modulo the list size, so position 1073741821 with 4 images marks dot 1. A check of 0
     * selects the select2/noselect2 drawables, and any other value selects the
     * ind_selected/ind_normal pair.
     */
    private void fulshGuangGaoZhiShiQi(int selectPposition, int check) {
        // 清除所有的小圆圈
        ll_guanggao.removeAllViews();
        if (data_guanggao != null && data_guanggao.size() > 1) {
            selectPposition = selectPposition % data_guanggao.size();
            // 重新生成小圆圈
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 0, 4, 0);
            // Equal weight spreads the dots evenly across the row.
            lp.weight = 1;
            for (int i = 0; i < data_guanggao.size(); i++) {
                ImageView iv = new ImageView(this, null, R.style.defaultImgBG);
                if (check == 0) {
                    if (i == selectPposition) {
                        iv.setImageResource(R.drawable.index_guanggao_zhishiqi_select2);
                    } else {
                        iv.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect2);
                    }
                } else {
                    if (i == selectPposition) {
                        iv.setImageResource(R.drawable.ind_selected);
                    } else {
                        iv.setImageResource(R.drawable.ind_normal);
                    }
                }

                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ll_guanggao.addView(iv, lp);
            }
        }
    }

    private String orderNum;
    private String proListStr;
    private double money;

    /**
     * Stores the order details and callback, then requests the payment settings; the payment
     * itself starts only in callBackResult. A second call made before the reply arrives replaces
     * the stored values.
     */
    public void getPayData(String orderNum, String proListStr, double money, UsedMobileSecurePayHelper.IPayCallBack callBack2) {
        this.orderNum = orderNum;
        this.proListStr = proListStr;
        this.money = money;
        this.callBack2 = callBack2;
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPost("/ShoppingCartWebService.asmx/GetWebAlipayConfig", what_getAlipayInfo);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int exeState, Object tag, SingletEntity entity) {
            // Dismissed for every outcome, before the result is checked.
            loadingToast.dismiss();
            if (exeState == 1) {// 成功
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // Any code other than "0" shows the server's message and stops.
                if (!"0".equals(code)) {
                    toast.showToast(msg);
                } else {
                    if (what == what_getAlipayInfo) {
                        List<JsonMap<String, Object>> info = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        // Only the first record is read; an empty list ends the call without any
                        // message.
                        if (info.size() > 0) {
                            JsonMap<String, Object> config = info.get(0);
                            Confing.PayPartnerID = config.getStringNoNull("PartnerID");//任务获取成功，再设置
                            Confing.PaySellerNo = config.getStringNoNull("SellerNo");
                            Confing.PayPrivateKey = config.getStringNoNull("PrivateKey");
                            Confing.RSA_ALIPAY_PUBLIC = config.getStringNoNull("AlipayPublicKey");
                            Confing.PayNotifyUrl = config.getStringNoNull("NotifyUrl");

                            // 30 and 10 are passed as fallbacks for missing values.
                            Confing.ValidationCodeEffectionTime = config.getInt("ValidationCodeEffectionTime", 30);
                            Confing.PageSize = config.getInt("PageSize", 10);

                            // The payment starts only when all five settings are non-empty, and
                            // they are copied into Keys before helper.play is called; otherwise a
                            // network error message is shown.
                            if (!"".equals(Confing.PayPartnerID) && !"".equals(Confing.PaySellerNo) && !"".equals(Confing.PayPrivateKey) && !"".equals(Confing.PayNotifyUrl) && !"".equals(Confing.RSA_ALIPAY_PUBLIC)) {
                                Keys.PRIVATE = Confing.PayPrivateKey;
                                Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
                                Keys.DEFAULT_SELLER = Confing.PaySellerNo;
                                Keys.URL = Confing.PayNotifyUrl;
                                Keys.PUBLIC = Confing.RSA_ALIPAY_PUBLIC;
                                helper.play(orderNum, proListStr, money, callBack2);// 调用支付
                            } else {
                                toast.showToast(R.string.neterror);
                            }
                        }
                    }
                }
            } else if (exeState == -1) { // 失败
                // Any state other than 1 or -1 gives no feedback.
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /*获取当前网络*/
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when no network is active; otherwise returns whether
        // the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    @SuppressLint("NewApi")
    public void setWindowAlpa(boolean isopen) {
        // Below API 11 nothing happens, because ValueAnimator is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 创建动画
            final Window window = getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator;
            if (isopen) {
                // Opening fades the window from full to half opacity over 400 ms; closing runs the
                // reverse.
                animator = ValueAnimator.ofFloat(1.0f, 0.5f);
            } else {
                animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            }
            animator.setDuration(400);
            // 为动画添加监听
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float) animation.getAnimatedValue();
                    // Each frame writes the shared attributes object back to the window so the new
                    // alpha takes effect.
                    lp.alpha = alpha;
                    window.setAttributes(lp);
                }
            });
            animator.start();
        }
    }
}
