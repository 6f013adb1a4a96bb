/*
 * Drives a product detail screen: each time it resumes it posts two requests, one for the product
 * and one for its top comments, and every response arrives at the single callBackResult, which
 * branches on the integer tag passed with the request. The product response fills the page and
 * seeds shared fields (pInfo, skuId, showPrice, totalStoreNum, productPic, dataSpec) that the spec
 * popup, the price lookup and the cart requests read later. Picking a spec value re-requests
 * price, stock and SKU for the new combination. A one-second timer posts to a main-thread handler
 * that advances the image gallery unless the user is touching it.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.MainActivity;
import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.adapter.CommentAdapter1;
import com.software.feixia.adapter.ProductInfoBannerListAdapter;
import com.software.feixia.adapter.SpecListAdapter;
import com.software.feixia.adapter.YouNeedAdapter;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.GridViewNoScroll;
import com.software.feixia.view.LayoutProductInfoInfoShowView;
import com.software.feixia.view.ListViewNoScroll;
import com.software.feixia.view.MyGallery;
import com.software.feixia.view.SharePopWindows;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 商品详情页面
 */
public class ProductInfoActivity extends AymActivity {
    //进入商品详情页面的键值和键名
    public static String pid = "id";
    /**
     * Request tags: each network call passes one of these as its tag, and callBackResult compares
     * the returned tag with them to choose a branch, so every value must stay distinct from the
     * others.
     */
    public static final int what_getProductInfo = 1;//[接口]获取商品信息
    public static final int what_getProductComment = 2;//[接口]获取商品评价
    public static final int what_getProductSpee = 3;//[接口]根据规格获取商品信息
    public static final int what_addcollect = 4;//[接口]加入收藏
    public static final int what_addShoppingCart = 5;//[接口]加入购物车
    /**
     * Tag for adding a recommended product, kept apart from what_addShoppingCart so its response
     * only shows the message and then refreshes the cart count, instead of reloading the whole
     * product.
     */
    private final int what_getAddProduct = 6;//[接口]加入购物车  促销专用  传递商品信息类型
    private final int what_getCount = 7;//[接口]获取购物车商品数量
    /**
     * Top comments from the last comment response; replaced, not merged, on each load.
     */
    private List<JsonMap<String, Object>> dataComment;
    //集合商品评价列表
    private BaseAdapter adapterComment;
    /**
     * Spec groups, each holding an "svLst" list of values with IsChecked flags. It starts empty so
     * size checks made before the first product load see zero groups, and it is replaced by the
     * product response's SpecLst.
     */
    private List<JsonMap<String, Object>> dataSpec = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> dataProductImgs;
    /**
     * skuId starts empty and is set from DefaultProductSKUId by the product load and by each spec
     * lookup; it is sent with the cart request and as speStr for buy-now. While helpDetailId is
     * empty the time row click does nothing. productId comes from the launching intent.
     */
    private String skuId = "", helpDetailId = "", productId;
    /**
     * Starts true and is overwritten by the product's IsOnline flag; while it is false, clicks on
     * the cart button and on the spec row are ignored.
     */
    private boolean IsOnline = true;

    private GridViewNoScroll gvns;
    private List<JsonMap<String, Object>> tuiJianData;
    /**
     * Handles the buy button inside a recommended-product cell: a guest gets the login prompt and
     * is sent to login, while a logged-in user gets that item added through the promotional
     * request with amount 1, its own SKU and its own price.
     */
    private YouNeedAdapter.IBtnFunBuyClickCallBack iBtnFunBuyClickCallBack = new YouNeedAdapter.IBtnFunBuyClickCallBack() {
        @Override
        public void btnFunBuyClick(int position, JsonMap<String, Object> nowItemData) {
            if (!LoginUtil.isLogin(ProductInfoActivity.this)) {
                toast.showToast(getResources().getString(R.string.app_tv_loginmsg));
                goLogin();
            } else {

                addShoppingCart(nowItemData);
            }

        }
    };

    /**
     * Filler view shown in place of the recommendations block when the product has no recommended
     * items, and hidden when it has some.
     */
    @ViewInject(id = R.id.productinfo_view)
    private View productinfo_view;

    @ViewInject(id = R.id.productinfo_ll_youneed)
    private LinearLayout productinfo_ll_youneed;
    /**
     * Screen width in pixels, read once in onCreate and handed to the banner adapter to size the
     * images.
     */
    private int widthPixels;

    /**
     * 设置集合评论数据源
     */
    private void setCommentListData(List<JsonMap<String, Object>> comment) {
        // An empty list sets no adapter, so the previous adapter (or none) stays on the list view;
        // the comment count text is set separately by the caller.
        this.dataComment = comment;
        if (dataComment.size() > 0) {
            // Binds the Avator, StrRealName and CommentInfo keys to the three row views in the
            // same order, with the default user picture as the fallback image.
            adapterComment = new CommentAdapter1(
                    this, dataComment, R.layout.item_product_info_listview_comment,
                    new String[]{"Avator", "StrRealName", "CommentInfo"},
                    new int[]{R.id.item_shopping_message_img, R.id.item_shooping_message_username, R.id.item_shopping_message_ms},
                    R.drawable.def_user_pic);
            lvns_comment.setAdapter(adapterComment);
        }
    }

    //商品查看
    @ViewInject(id = R.id.productinfo_tv_describetion)
    private TextView productinfo_tv_describetion;

    @ViewInject(id = R.id.productinfo_lvns_comment)
    private ListViewNoScroll lvns_comment;

    @ViewInject(id = R.id.productinfo_webview)
    private LayoutProductInfoInfoShowView webviewProDetail;

    //产品活动标题
    @ViewInject(id = R.id.tv_cu_xiao)
    private TextView tvCuXiao;
    /**
     * The click attribute names a public method of this activity to call on click; renaming such a
     * method breaks the binding without any compile error.
     */
    @ViewInject(click = "LeakProdocutYouHui", id = R.id.productinfo_ll_productsale)
    RelativeLayout productinfo_ll_productsale;
    @ViewInject(id = R.id.productinfo_tv_prodoctsale_content)
    TextView productinfo_tv_prodoctsale_content;
    @ViewInject(id = R.id.productinfo_tv_ordersale_content)
    TextView productinfo_tv_ordersale_content;
    @ViewInject(click = "LeakOrderYouHui", id = R.id.productinfo_ll_ordersale)
    RelativeLayout productinfo_ll_ordersale;
    @ViewInject(click = "ClickTime", id = R.id.productinfo_rl_time)
    private RelativeLayout productinfo_rl_time;

    @ViewInject(id = R.id.productinfo_tv_name)
    private TextView tvName;
    @ViewInject(id = R.id.productinfo_tv_price_now)
    private TextView tvPriceNow;
    @ViewInject(id = R.id.productinfo_tv_comment_msg)
    private TextView tvComment;
    @ViewInject(click = "goSelectSpec", id = R.id.chose_spec)
    RelativeLayout rlChoseSpec;
    @ViewInject(id = R.id.market_price)
    private TextView tvMarketPrice;
    @ViewInject(id = R.id.productinfo_tv_salenum)
    private TextView productinfo_tv_salenum;
    @ViewInject(click = "goAdddAnttention", id = R.id.rl_collect)
    RelativeLayout rlAnttention;
    @ViewInject(id = R.id.shopping_cart_number)
    private TextView tvShoppingCartNumber;
    @ViewInject(click = "addShoppingCat", id = R.id.add_shopping_cat)
    private Button btn_buy_now;
    @ViewInject(id = R.id.is_collect)
    ImageView mIvCollect;
    @ViewInject(id = R.id.tv_is_collect)
    private TextView mTvIsCollent;
    @ViewInject(id = R.id.tv_choese_spec)
    TextView tvChoseSpec;
    /**
     * Quantity label inside the spec popup; it stays null until ChoseSpec first builds the popup,
     * and getBuyAmount falls back to 1 in that case.
     */
    private TextView tvProductNumber;
    @ViewInject(id = R.id.productinfo_ll_guanggao_zhishiqi)
    private LinearLayout i_ll_guanggao_zhishiqi;
    @ViewInject(id = R.id.productinfo_gallery_guanggao)
    private MyGallery g_guanggao;
    /**
     * Built anew by showUpdateStockDialog on each call; dialogClickListener compares the clicked
     * view against these fields to tell which button was pressed.
     */
    private Dialog numDialog;
    private EditText etNum;
    private LinearLayout ivJian, ivJia, llCancel, llSure;
    /**
     * Comment count from the last comment response; while it is zero, leakPingLun does not open
     * the review list.
     */
    private int commentAmount;
    @ViewInject(click = "leakPingLun", id = R.id.rl_leak_pinglun)
    RelativeLayout rlLeakPinglun;
    @ViewInject(click = "goShoppingCart", id = R.id.rl_go_shopping_cart)
    RelativeLayout rlGoShopping;
    /**
     * isDown is true between a finger down and up on the gallery; isFulshGuangGao flips on every
     * timer tick, so only every second tick can advance the gallery.
     */
    private boolean isDown = false;
    private boolean isFulshGuangGao = true;

    private FlushTimerTask timerTaskTop;
    private Timer timerTop;
    /**
     * Sends the same request whether or not the product is already collected; the response branch
     * decides the new state from isAnttent, so the server call acts as a toggle.
     */
    private void addAnttent() {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", LoginUtil.getUserName(this));
        params.put("proId", productId);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_AddUserAttention, "data", params, what_addcollect);
    }

    //获取商品评价
    private void getProductComment() {
        // Carries only the product id; the reply is handled under what_getProductComment, where a
        // non-zero code shows the no-comment text instead.
        Map<String, Object> params = new HashMap<>();
        params.put("proId", productId);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ProudctWebService.asmx/GetProductTopComment", "productId", params, what_getProductComment);
    }

    //获取商品详情

    private void getProductInfo() {
        // The loading toast shown here is dismissed at the top of callBackResult by whichever
        // response comes back next.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("proId", productId);
        // The user name is only sent when logged in; for guests the cart badge is hidden
        // regardless of what the response reports.
        if (LoginUtil.isLogin(this)) {
            params.put("userName", LoginUtil.getUserName(this));
        }
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ProudctWebService.asmx/GetProductById", "data", params, what_getProductInfo);
    }

    /**
     * Ordinary add to cart. It reads id and name from pInfo, so it must only run after a product
     * response has set pInfo; price and SKU are whatever the product load or the last spec lookup
     * set. Type "0" marks the ordinary path, versus 1 in the promotional add below.
     */
    private void addShoppingCart() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("proId", pInfo.getString("Id"));
        params.put("proName", pInfo.getString("ProductName"));
        params.put("Amount", getBuyAmount());
        params.put("UserAccount", LoginUtil.getUserName(this));
        params.put("LastPrice", showPrice);
        params.put("type", "0");
        params.put("skuId", skuId);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params, what_addShoppingCart);
    }

    /**
     * Returns the popup's quantity when the popup exists and its label is non-blank, otherwise 1.
     * The label is only set from the plus/minus buttons or the number dialog's confirm, so
     * parseInt receives digits.
     */
    private int getBuyAmount() {
        if (tvProductNumber != null && !TextUtils.isEmpty(tvProductNumber.getText().toString().trim())) {
            return Integer.parseInt(tvProductNumber.getText().toString().trim());
        }
        return 1;
    }

    //促销专用的商品加入购物车
    public void addShoppingCart(JsonMap<String, Object> data) {
        // Shows the loading toast, which callBackResult dismisses when the response arrives.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "conditions");
        params.put("proId", data.getStringNoNull("Id"));
        params.put("proName", data.getStringNoNull("ProductName"));
        // Always one unit, with the recommended item's own SKU and ShowPrice; the response goes to
        // the what_getAddProduct branch, which shows the message and then reloads the cart count.
        params.put("Amount", 1);
        params.put("UserAccount", LoginUtil.getUserName(this));
        params.put("skuId", data.getStringNoNull("ProductskuId"));
        params.put("LastPrice", data.getStringNoNull("ShowPrice"));
        params.put("type", 1);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params, what_getAddProduct);
    }

    /**
     * Requests the cart total by user id; the what_getCount branch reads ShoppingCartCount with a
     * default of 0 and updates the badge.
     */
    private void GetMessageCount() {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserInfoId", LoginUtil.getUserId(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/UserWebService.asmx/GetMessageCount", "data", map, what_getCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        // Title bar whose share icon opens the share popup.
        initActivityTitle(getResources().getString(R.string.title_activity_product_info), true, R.drawable.share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toShare(v);
                    }
                });
        WindowManager wm = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        // getWidth on the default display gives the screen width in pixels, later passed to the
        // banner adapter.
        widthPixels = wm.getDefaultDisplay().getWidth();
        // The product id arrives under the "msg1" extra; recommended items relaunch this activity
        // with the same key.
        productId = getIntent().getStringExtra("msg1");
        totalStoreNum = 0;
        // A new Timer per activity: the task fires after one second and then every second, and
        // only posts a message so the gallery is moved on the main thread; onDestroy cancels it.
        timerTop = new Timer();
        if (timerTaskTop == null) {
            timerTaskTop = new FlushTimerTask();
        }
        timerTop.schedule(timerTaskTop, 1000, 1000);
        // Records press state so the auto-advance pauses while the finger is down and for a second
        // after it lifts.
        g_guanggao.setOnTouchListener(onTouchListener);
        application = (MyApplication) getApplication();

        gvns = (GridViewNoScroll) findViewById(R.id.Recommend_product);

    }

    //点击进入帮助详情界面事件
    public void ClickTime(View view) {

        // Does nothing until a product response has supplied a non-empty HelpInfoId.
        if (!TextUtils.isEmpty(helpDetailId)) {
            Intent intent = new Intent(this, HelpDetailActivity.class);
            intent.putExtra("msg1", helpDetailId);
            startActivity(intent);

        }
    }

    private void setDataAbuoutRecommend_product() {
        // Binds ProductName per cell and passes the buy callback, so each cell's button adds that
        // cell's item.
        BaseAdapter adapter = new YouNeedAdapter(
                this, tuiJianData, R.layout.item_product_youneed, new String[]{"ProductName"},
                new int[]{R.id.productinfo_youneed_tv_productname},
                R.drawable.default__product_zheng, iBtnFunBuyClickCallBack);


        gvns.setAdapter(adapter);

        // Lays the grid out as one horizontal row: one column per item, with widths given in dp
        // and converted to pixels. Example: 5 items at density 2.0 give a grid width of 5 × 94 × 2
        // = 940 px and columns of 180 px; the extra 4 dp per item leaves room beside each column.
        int size = tuiJianData.size();
        int length = 90;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvns.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gvns.setColumnWidth(itemWidth); // 设置列表项宽
        gvns.setHorizontalSpacing(5); // 设置列表项水平间距
        // NO_STRETCH keeps every column at itemWidth instead of spreading the columns across the
        // fixed grid width.
        gvns.setStretchMode(GridView.NO_STRETCH);
        gvns.setNumColumns(size); // 设置列数量=列表集合数
        gvns.setAdapter(adapter);
        gvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current page is finished before the tapped product opens, so pressing back
                // does not return to this product.
                finish();
                String productId = tuiJianData.get(position).getString("Id");
                Intent intent = new Intent(ProductInfoActivity.this, ProductInfoActivity.class);
                intent.putExtra("msg1", productId);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the collection state, cart badge and comments after
        // coming back from login, the cart or any other screen.
        getProductInfo();
        getProductComment();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks; without it the timer thread would keep posting to the handler after
        // the page is gone.
        timerTop.cancel();
        super.onDestroy();
    }

    /**
     * Converts dp to pixels, rounding half up: 10 dp at density 2.0 gives 10 × 2 + 0.5 = 20.5,
     * cast to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void setProductImgs(List<JsonMap<String, Object>> dataProductImgs) {
        this.dataProductImgs = dataProductImgs;
        // An empty list sets no adapter and installs no listener; a single image gets the adapter
        // but no indicator dots.
        if (dataProductImgs.size() != 0) {
            ProductInfoBannerListAdapter adapter = new ProductInfoBannerListAdapter(this,
                    dataProductImgs, R.layout.item_product_info_imgs, new String[]{"Path"},
                    new int[]{R.id.item_productinfo_aiv_img}, R.drawable.default_prooductinfo_zheng, widthPixels);
            g_guanggao.setAdapter(adapter);
            if (dataProductImgs.size() != 1) {
                // The starting index is rounded down to a multiple of the image count so it maps
                // to dot 0: with 4 images, 1073741823 % 4 = 3, giving 1073741820, and 1073741820 %
                // 4 = 0; with 3 images the remainder is already 0.
                int defSelect = 1073741823;
                if (defSelect % dataProductImgs.size() != 0) {
                    defSelect = defSelect - (defSelect % dataProductImgs.size());
                }
                flushGuangGaoZhiShiQi(defSelect);
                // Each gallery selection redraws the dots for that position; when nothing is
                // selected the first dot is lit.
                g_guanggao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        flushGuangGaoZhiShiQi(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        flushGuangGaoZhiShiQi(0);
                    }
                });
            }
        }
    }

    private void flushGuangGaoZhiShiQi(int selectPposition) {
        // Dots are cleared first so repeated calls never stack extra indicators; with no images
        // the row stays empty.
        i_ll_guanggao_zhishiqi.removeAllViews();
        if (dataProductImgs == null || dataProductImgs.size() < 1) {
            return;
        }
        // Gallery positions can exceed the image count, so the position is reduced modulo the
        // count: position 7 with 3 images lights dot 1.
        int selected = selectPposition % dataProductImgs.size();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(4, 0, 4, 0);
        for (int i = 0; i < dataProductImgs.size(); i++) {
            // One dot per image; only the selected index gets the filled resource.
            ImageView iv = new ImageView(this, null, R.style.defaultImgBG);
            if (i == selected) {
                iv.setImageResource(R.mipmap.dot_yes);
            } else {
                iv.setImageResource(R.mipmap.dot_no);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            i_ll_guanggao_zhishiqi.addView(iv, lp);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there even though the timer task fires on
     * the Timer's own thread.
     */
    private Handler handlerTop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Flipping first means the advance below runs only on every other tick, roughly every
            // two seconds.
            isFulshGuangGao = !isFulshGuangGao;
            // Skips the advance while the finger is down, within one second after it was lifted,
            // or when no images are loaded.
            if (isFulshGuangGao && !isDown && (System
                    .currentTimeMillis() - time) > 1000 && dataProductImgs != null
                    && dataProductImgs.size() != 0) {
                int defSelect = g_guanggao.getSelectedItemPosition();
                // Moves to the next image and wraps at the end: with 3 images and item 2 selected,
                // 3 % 3 = 0.
                g_guanggao.setSelection(++defSelect % dataProductImgs.size());
            }

        }
    };

    /**
     * Posts an empty message to handlerTop on each tick and touches no views itself.
     */
    private class FlushTimerTask extends TimerTask {

        @Override
        public void run() {
            handlerTop.sendEmptyMessage(0);
        }
    }

    /**
     * Time of the last finger-up on the gallery, compared against the clock by the handler.
     */
    private long time;
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDown = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                time = System.currentTimeMillis();
                isDown = false;
            }
            // Returning false leaves the event to the gallery, so swiping still works.
            return false;
        }
    };
    /**
     * Assigned in onCreate; used to add to the stored cart count after a successful add.
     */
    private MyApplication application;
    /**
     * Stock for the current selection, reset to 0 in onCreate and set by the product load and the
     * spec lookup; the popup's plus button never goes above it.
     */
    private int totalStoreNum;
    /**
     * Formatted to two decimals by the product load, but taken as the raw string by the spec
     * lookup; sent as LastPrice and shown in the popup.
     */
    private String showPrice;

    /**
     * Stock and price labels inside the spec popup; null until ChoseSpec builds it.
     */
    private TextView haveProduct, productMoney;

    public void GoShopInfo(View v) {
        // Opens the shop screen without any extras.
        Intent intent = new Intent(this, ShopInfoActivity.class);
        startActivity(intent);
    }

    public void BuyNow(View view) {
        Intent intent = new Intent(this, ShoppingAddOrderActivity.class);
        // 立即购买的一行：本商品、所选规格和数量，同加入购物车
        JsonMap<String, Object> line = new JsonMap<String, Object>();
        line.put("ProductId", productId);
        line.put("speStr", skuId);
        line.put("Amount", getBuyAmount());
        List<JsonMap<String, Object>> lines = new ArrayList<JsonMap<String, Object>>();
        lines.add(line);
        // The one-line list is serialized to JSON and passed under "msg1" to the order screen.
        intent.putExtra("msg1", new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().listJsonMap2Json(lines));
        startActivity(intent);
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Product image inside the spec popup, refreshed by setPriceAndHave.
     */
    private ImageView imageViewDialog;

    /**
     * Copies the current stock, price and picture into the popup views. It also runs right after a
     * product load, possibly before any popup exists, and the catch absorbs the failure from the
     * views that are not yet created.
     */
    public void setPriceAndHave() {
        try {
            haveProduct.setText("库存:" + totalStoreNum);
            productMoney.setText(showPrice);
            if (!TextUtils.isEmpty(productPic)) {
                // The same default image is used while loading and on error; with caching off as
                // noted below, every call downloads the picture again, so a newly chosen spec's
                // image is not taken from an earlier load.
                Picasso.with(this)
                        .load(productPic)
                        .placeholder(R.drawable.default__product_zheng)
                        .error(R.drawable.default__product_zheng)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)        //取消内存缓存和本地缓存
                        .priority(Picasso.Priority.HIGH)
                        .into(imageViewDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击加入购物车
    public void addShoppingCat(View view) {
        // Does nothing for an offline product. A guest is sent to login; a product with spec
        // groups is added straight away with the current SKU and quantity; one without spec groups
        // opens the popup instead.
        if (IsOnline) {
            if (!LoginUtil.isLogin(this)) {
                toast.showToast(getResources().getString(R.string.app_tv_loginmsg));
                goLogin();
            } else if (dataSpec != null && dataSpec.size() > 0) {
                addShoppingCart();
            } else {
                ChoseSpec();
            }

        }
    }


    public void goSelectSpec(View v) {
        // Opens the spec popup only for an online product.
        if (IsOnline) {
            ChoseSpec();
        }
    }

    /**
     * 选择规格
     */
    public void ChoseSpec() {
        // Rebuilds the popup and its views on every call, reassigning the shared fields that
        // setPriceAndHave and getBuyAmount read; the bottom bar is the anchor it is shown over.
        View details = findViewById(R.id.productinfo_ll_bottom);
        View view = getLayoutInflater().inflate(
                R.layout.dialog_add_shopping_cat, null);
        imageViewDialog = (ImageView) view.findViewById(R.id.image_product_add_shopping);
        haveProduct = (TextView) view.findViewById(R.id.dialog_new_have);
        productMoney = (TextView) view.findViewById(R.id.item_product_need_money);

        // Fills stock, price and image from the values last loaded, before the popup is shown.
        setPriceAndHave();

        tvYouCanChose = (TextView) view.findViewById(R.id.tv_title_you_can_chose);
        ListView listviewGui = (ListView) view.findViewById(R.id.dialog_lv_guige);
        if (dataSpec.size() > 0 && dataSpec != null) {

            listviewGui.setAdapter(new SpecAdapter(dataSpec));
        }

        // Summary of the chosen values: the names of every checked value across all groups, joined
        // with no separator, so "Red" and "XL" give "RedXL". The label is hidden when there are no
        // groups.
        if (dataSpec != null && dataSpec.size() > 0) {
            String choes = "";
            for (int i = 0; i < dataSpec.size(); i++) {
                JsonMap<String, Object> Datamap = dataSpec.get(i);
                List<JsonMap<String, Object>> svLst = Datamap.getList_JsonMap("svLst");

                for (int j = 0; j < svLst.size(); j++) {

                    boolean isChecked = svLst.get(j).getBoolean("IsChecked");
                    if (isChecked) {
                        String name = svLst.get(j).getStringNoNull("Name");
                        choes = choes + name;

                    }
                }

            }
            tvYouCanChose.setText("已选规格:" + choes);
            tvYouCanChose.setVisibility(View.VISIBLE);
        } else {
            tvYouCanChose.setVisibility(View.GONE);
        }


        ImageView imgCancel = (ImageView) view.findViewById(R.id.exit_cancel);
        Button btnSure = (Button) view.findViewById(R.id.exit_sure);
        LinearLayout imgRebProduct = (LinearLayout) view
                .findViewById(R.id.to_reb_product);
        LinearLayout imgAddProduct = (LinearLayout) view
                .findViewById(R.id.to_add_product);
        tvProductNumber = (TextView) view.findViewById(R.id.to_show_product_number);
        // Tapping the quantity opens a dialog for typing it, seeded with the current value.
        tvProductNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pnumber = Integer.parseInt(tvProductNumber
                        .getText().toString().trim());

                showUpdateStockDialog(pnumber);
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ppwSelectSpec.dismiss();
            }
        });
        // Confirm adds with the current selection and closes the popup; a guest is sent to login
        // and the popup stays open.
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin(ProductInfoActivity.this)) {
                    toast.showToast(getResources().getString(R.string.app_tv_loginmsg));
                    goLogin();
                } else {
                    addShoppingCart();
                    ppwSelectSpec.dismiss();
                }

            }
        });

        imgRebProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int pnumber = Integer.parseInt(tvProductNumber
                        .getText().toString().trim());
                // Minus never goes below 1: pressing it at 1 leaves 1.
                pnumber = pnumber - 1;
                if (pnumber <= 0) {
                    pnumber = 1;
                }

                tvProductNumber.setText("" + pnumber);
            }

        });

        imgAddProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int pnumber = Integer.parseInt(tvProductNumber
                        .getText().toString().trim());
                // Plus is capped by stock: with stock 3 and 3 shown, 4 > 3 shows the out-of-stock
                // toast and keeps 3; with stock 0 every press is refused.
                pnumber = pnumber + 1;
                if (pnumber <= 0) {
                    pnumber = 1;
                }
                if (pnumber > totalStoreNum) {
                    Toast.makeText(ProductInfoActivity.this, "抱歉库存不足了！", Toast.LENGTH_SHORT).show();
                } else {
                    tvProductNumber.setText("" + pnumber);
                }

            }
        });

        // A background drawable must be set for outside touches to dismiss the popup.
        ppwSelectSpec = new PopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Shown full width at the bottom; closing it by the close icon, confirm or an outside
        // touch runs the dismiss listener.
        ppwSelectSpec.setAnimationStyle(R.style.popwindow_anim_style);
        ppwSelectSpec.setBackgroundDrawable(new BitmapDrawable());
        ppwSelectSpec.setFocusable(true);
        ppwSelectSpec.setOutsideTouchable(true);
        ppwSelectSpec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        ppwSelectSpec.showAtLocation(details, Gravity.BOTTOM, 0, 0);
        // setWindowAlpa(true) here is paired with setWindowAlpa(false) in the dismiss listener, so
        // each show and dismiss balance.
        setWindowAlpa(true);
    }

    /**
     * 设置商品数量dialog弹框
     */
    private void showUpdateStockDialog(int nownum) {
        // Back and outside touches are ignored, so only the dialog's own buttons close it.
        numDialog = new Dialog(this, R.style.MyDialogStyle);
        numDialog.setCanceledOnTouchOutside(false);
        numDialog.setCancelable(false);
        //填充对话框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updatenum, null);
        //初始化控件
        ivJian = (LinearLayout) view.findViewById(R.id.iv_jian);
        ivJia = (LinearLayout) view.findViewById(R.id.iv_jia);
        llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        llSure = (LinearLayout) view.findViewById(R.id.ll_sure);
        etNum = (EditText) view.findViewById(R.id.et_num);
        // Starts with the quantity taken from the popup label.
        etNum.setText("" + nownum);
        numDialog.setContentView(view);

        ivJian.setOnClickListener(dialogClickListener);
        ivJia.setOnClickListener(dialogClickListener);
        llCancel.setOnClickListener(dialogClickListener);
        llSure.setOnClickListener(dialogClickListener);

        if (!numDialog.isShowing()) {
            numDialog.show();
        }
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel always closes the dialog; with an empty field the other buttons do nothing,
            // and the dialog can't be cancelled by the back key or an outside touch.
            if (v.equals(llCancel)) {
                numDialog.dismiss();
            } else if (!TextUtils.isEmpty(etNum.getText().toString().trim())) {
                int changeNum = Integer.parseInt(etNum.getText().toString().trim());
                if (v.equals(ivJian)) {
                    // Minus stops at 1; plus in this dialog only increments and does not consult
                    // stock.
                    if (changeNum > 1) {
                        --changeNum;
                        etNum.setText(changeNum + "");
                    }
                } else if (v.equals(ivJia)) {
                    ++changeNum;
                    etNum.setText(changeNum + "");
                } else if (v.equals(llSure)) {
                    // Confirm rejects exactly "0" and any text StringUtil.isNum rejects; otherwise
                    // the value becomes the popup quantity and the dialog closes.
                    if (etNum.getText().toString().trim().equals("0")) {
                        toast.showToast("购买数量必须大于0");
                    } else if (!StringUtil.isNum(etNum.getText().toString().trim())) {
                        toast.showToast("请输入合法的数值");
                    } else {
                        numDialog.dismiss();
                        int number = Integer.valueOf(etNum.getText().toString().trim());
                        tvProductNumber.setText(number + "");
                    }
                }
            }
        }
    };

    /**
     * Summary label inside the popup; null before the first popup is built.
     */
    private TextView tvYouCanChose;

    /**
     * Rebuilds the chosen-values text after a selection changes, using the same no-separator join
     * as ChoseSpec; the popup label is updated only when it exists, and the page label whenever
     * there are groups.
     */
    private void setChoseSpec() {
        if (dataSpec != null && dataSpec.size() > 0 && tvYouCanChose != null) {
            String choes = "";
            for (int i = 0; i < dataSpec.size(); i++) {
                List<JsonMap<String, Object>> svLst = dataSpec.get(i).getList_JsonMap("svLst");
                for (int j = 0; j < svLst.size(); j++) {

                    boolean isChecked = svLst.get(j).getBoolean("IsChecked");
                    if (isChecked) {
                        String name = svLst.get(j).getStringNoNull("Name");
                        choes = choes + name;

                    }
                }


            }
            tvYouCanChose.setText("已选规格:" + choes);
            tvYouCanChose.setVisibility(View.VISIBLE);
        } else {
            tvYouCanChose.setVisibility(View.GONE);
        }
        if (dataSpec != null && dataSpec.size() > 0) {
            String choes = "";
            for (int i = 0; i < dataSpec.size(); i++) {
                List<JsonMap<String, Object>> svLst = dataSpec.get(i).getList_JsonMap("svLst");
                for (int j = 0; j < svLst.size(); j++) {

                    boolean isChecked = svLst.get(j).getBoolean("IsChecked");
                    if (isChecked) {
                        String name = svLst.get(j).getStringNoNull("Name");
                        choes = choes + name;

                    }
                }


            }
            tvChoseSpec.setText("已选规格:" + choes);
        }

    }


    /**
     * Converts pixels to dp, rounding half up: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Spec popup, replaced by each ChoseSpec call; its listeners dismiss whichever instance the
     * field holds at the time.
     */
    private PopupWindow ppwSelectSpec;

    /**
     * One row per spec group, each with the group name as title and a grid of that group's values.
     */
    class SpecAdapter extends BaseAdapter {
        List<JsonMap<String, Object>> data;

        SpecAdapter(List<JsonMap<String, Object>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return dataSpec.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int pi, View view, ViewGroup viewGroup) {
            ListViewHolder lvh;
            // Views are looked up once per inflated row and stored in its tag, so recycled rows
            // skip the lookups.
            if (view == null) {
                lvh = new ListViewHolder();
                view = View.inflate(ProductInfoActivity.this, R.layout.item_shopp_info_popup, null);
                lvh.title = (TextView) view.findViewById(R.id.item_title);
                lvh.grideView = (GridViewNoScroll) view.findViewById(R.id.item_conten);
                view.setTag(lvh);
            } else {
                lvh = (ListViewHolder) view.getTag();
            }

            JsonMap<String, Object> Datamap = data.get(pi);
            String title = Datamap.getString("Name");
            lvh.title.setText(title);
            final List<JsonMap<String, Object>> svLst = Datamap.getList_JsonMap("svLst");
            // Finds the longest value name by character count to size the columns; the group needs
            // at least one value.
            String dname = svLst.get(0).getString("Name");
            for (int i = 1; i < svLst.size(); i++) {
                if (svLst.get(i).getString("Name").length() > dname.length()) {
                    dname = svLst.get(i).getString("Name");
                }
            }
            TextView tv = new TextView(ProductInfoActivity.this);
            tv.setText(dname);
            // measure(0, 0) asks for the unconstrained size, giving the natural pixel width of
            // that text.
            tv.measure(0, 0);
            int measuredWidth = tv.getMeasuredWidth();
            int widthdp = px2dip(ProductInfoActivity.this, measuredWidth);

            DisplayMetrics metrics = new DisplayMetrics();
            ProductInfoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            // Columns that fit: screen dp minus 20, divided by the longest name's dp plus 30.
            // Example: 1080 px at density 3.0 is 360 dp; with a 120 px name (40 dp), 340 / 70 = 4
            // columns, the remainder dropped by integer division.
            int gwith = ((px2dip(ProductInfoActivity.this, width) - 20)) / (widthdp + 20 + 10);
            lvh.grideView.setNumColumns(gwith);
            // A transparent selector removes the grid's default press highlight.
            lvh.grideView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            final SpecListAdapter adpater = new SpecListAdapter(
                    ProductInfoActivity.this, svLst, R.layout.item_item_spec, new String[]{"Name"},
                    new int[]{R.id.tv_spec}, R.color.color_FFFFFF);
            lvh.grideView.setAdapter(adpater);
            lvh.grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Tapping the value that is already checked does nothing. Otherwise the tapped
                    // value becomes checked and every other value in the group unchecked, keeping
                    // exactly one choice per group.
                    boolean select = svLst.get(position).getBoolean("IsChecked");
                    if (!select) {
                        if (!select) {
                            select = true;
                        } else {
                            select = false;
                        }
                        for (int i = 0; i < svLst.size(); i++) {
                            if (i == position) {
                                svLst.get(i).put("IsChecked", select);

                            } else {
                                svLst.get(i).put("IsChecked", !select);
                            }
                        }

                        // The group's updated values are written back into dataSpec under svLst in
                        // serialized form; then the grid redraws, both summary labels refresh, and
                        // a lookup for the new combination is sent.
                        dataSpec.get(pi).put("svLst",
                                new JsonMapOrListJsonMap2JsonUtil<List<JsonMap<String, Object>>>()
                                        .listJsonMap2Json(svLst));
                        adpater.notifyDataSetChanged();
                        setChoseSpec();
                        getInfoBySpec(dataSpec, svLst.get(position).getString("Id"));
                    }
                }
            });

            return view;
        }
    }

    /**
     * Holder for a spec row's title and value grid.
     */
    private class ListViewHolder {
        TextView title;
        GridViewNoScroll grideView;
    }

    /**
     * First record from the last product response; read by the ordinary cart add and by the
     * promotion popup.
     */
    JsonMap<String, Object> pInfo;
    /**
     * Picture for the current selection, set by the product load and the spec lookup and shown in
     * the popup.
     */
    private String productPic;
    private String productPic1;

    /**
     * Collects the Id of the first checked value in each group into a comma-terminated string:
     * groups whose checked ids are 12 and 30 give "12,30,". A group with nothing checked adds
     * nothing. The same string goes out as both Spec and specValueId.
     */
    private void getInfoBySpec(List<JsonMap<String, Object>> specData, String checkedValueId) {
        Map<String, Object> params = new HashMap<>();
        String spec = "";
        for (int i = 0; i < specData.size(); i++) {
            List<JsonMap<String, Object>> SonList = specData.get(i).getList_JsonMap("svLst");
            for (int j = 0; j < SonList.size(); j++) {
                boolean checked = SonList.get(j).getBoolean("IsChecked");
                if (checked) {
                    spec += SonList.get(j).getStringNoNull("Id") + ",";

                    break;
                }


            }


        }
        params.put("userName", LoginUtil.getUserName(this));
        params.put("proId", productId);
        params.put("Spec", spec);
        params.put("specValueId", spec);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ProudctWebService.asmx/GetProductByproidandSpec", "proIdandSpec", params, what_getProductSpee);
    }

    /**
     * One handler for every request. flag -1 means the call failed and shows the network error;
     * flag 1 carries a response whose tag is the request constant. A non-"0" code ends processing
     * only for the comment, spec, cart and collect requests; the product, promotional-add and
     * count responses still go on to their branches.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            // Dismissed first for every response, including those whose request never showed it.
            loadingToast.dismiss();

            switch (flag) {
                case -1:
                    toast.showToast(getString(R.string.neterror));
                    break;
                case 1:
                    int what = (int) tag;
                    String code = entity.getCode();
                    String msg = entity.getMsg();
                    if (!"0".equals(code)) {
                        if (what == what_getProductComment) {
                            tvComment.setText("暂无评论");
                            tvComment.setTextColor(getResources().getColor(R.color.textcolor_gray));
                            return;
                        } else if (what == what_getProductSpee || what == what_addShoppingCart || what == what_addcollect) {
                            if (what == what_addShoppingCart) {
                                MyToast.show(ProductInfoActivity.this, msg);
                            } else {
                                toast.showToast(msg);
                            }
                            return;
                        }

                    }
                    //获取商品详情
                    if (what == what_getProductInfo) {
                        // The fill runs inside a try; if any step throws, the remaining steps for
                        // this response are skipped and those views keep their earlier values.
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        try {
                            JsonMap<String, Object> info = data.get(0);
                            pInfo = data.get(0);
                            skuId = info.getStringNoNull("DefaultProductSKUId");
                            helpDetailId = info.getStringNoNull("HelpInfoId");
                            //同时获取商品活动信息
                            if (!TextUtils.isEmpty(info.getStringNoNull("TypeProduct"))) {
                                productinfo_ll_productsale.setVisibility(View.VISIBLE);
                                productinfo_tv_prodoctsale_content.setText(info.getStringNoNull("TypeProduct"));
                                tvCuXiao.setTextColor(getResources().getColor(R.color.transparent));
                            } else {
                                productinfo_ll_productsale.setVisibility(View.GONE);
                                tvCuXiao.setTextColor(getResources().getColor(R.color.TextColorGray1));
                            }
                            if (!TextUtils.isEmpty(info.getStringNoNull("TypeOrder"))) {
                                if (!TextUtils.isEmpty(info.getStringNoNull("TypeProduct"))) {
                                    tvCuXiao.setTextColor(getResources().getColor(R.color.transparent));
                                }
                                productinfo_ll_ordersale.setVisibility(View.VISIBLE);
                                productinfo_tv_ordersale_content.setText(info.getStringNoNull("TypeOrder"));

                            } else {
                                tvCuXiao.setTextColor(getResources().getColor(R.color.transparent));
                            }
                            setProductImgs(info.getList_JsonMap("productPicList"));//商品图片
                            //   商品的详情介绍
                            if (!TextUtils.isEmpty(info.getString("Describe"))) {
                                productinfo_tv_describetion.setVisibility(View.VISIBLE);
                                productinfo_tv_describetion.setText(info.getString("Describe"));
                            } else {
                                productinfo_tv_describetion.setVisibility(View.GONE);
                            }
                            tvName.setText(info.getString("ProductName"));// 商品的名称
                            //      商品的优惠价格
                            double MarketPrice = info.getDouble("MarketPrice");
                            // Formats both prices with two decimals: 12.5 becomes "12.50" and 0
                            // becomes "0.00"; the trailing 0 before the point keeps at least one
                            // integer digit.
                            DecimalFormat df = new DecimalFormat("######0.00");
                            String marketPrice = df.format(MarketPrice);
                            showPrice = df.format(info.getDouble("ShowPrice"));
                            tvMarketPrice.setVisibility(View.VISIBLE);
                            tvMarketPrice.setText("¥" + marketPrice);
                            tvMarketPrice.setPaintFlags(tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//原价
                            tvPriceNow.setText(showPrice);//现价
                            productinfo_tv_salenum.setText(getResources().getString(R.string.productinfo_tv_salenum) + info.getInt("SalesNum") + getResources().getString(R.string.productinfo_tv_salenum2));//销量
                            // A count above zero marks the product as collected, which also
                            // decides what the next collect tap does.
                            int userAttention = info.getInt("userAttentionCount");
                            if (userAttention > 0) {
                                mIvCollect.setImageResource(R.mipmap.collect_selected);
                                //设置此商品是已收藏
                                setIsAnttentionStatue(true);
                            } else {
                                mIvCollect.setImageResource(R.mipmap.collect_image);
                                setIsAnttentionStatue(false);
                            }
                            // The badge shows the server's cart count only for a logged-in user
                            // with a non-zero count; the count is also stored in the application
                            // and the main screen's cart count refreshed.
                            int ShoppingCardNum = info.getInt("ShoppingCardNum");
                            if (!LoginUtil.isLogin(ProductInfoActivity.this)) {
                                tvShoppingCartNumber.setVisibility(View.GONE);
                            } else {
                                if (ShoppingCardNum == 0) {
                                    tvShoppingCartNumber.setVisibility(View.GONE);
                                } else {
                                    tvShoppingCartNumber.setVisibility(View.VISIBLE);
                                    tvShoppingCartNumber.setText(ShoppingCardNum + "");
                                }
                            }
                            getMyApplication().setShoppingNumber(ShoppingCardNum);
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                            // Stock, picture and spec groups replace the values from any earlier
                            // selection, and the popup views, if built, are refreshed from them.
                            totalStoreNum = info.getInt("Stock");
                            info.getString("ProductPic");
                            productPic = info.getString("ProductPic");
                            dataSpec = info.getList_JsonMap("SpecLst");
                            setPriceAndHave();

                            // The page's spec label lists checked value names across groups with
                            // the same join; without groups it keeps its previous text.
                            if (dataSpec != null && dataSpec.size() > 0) {
                                String choes = "";
                                for (int i = 0; i < dataSpec.size(); i++) {

                                    JsonMap<String, Object> Datamap = dataSpec.get(i);

                                    List<JsonMap<String, Object>> svLst = Datamap.getList_JsonMap("svLst");

                                    for (int j = 0; j < svLst.size(); j++) {
                                        boolean isChecked = svLst.get(j).getBoolean("IsChecked");
                                        if (isChecked) {
                                            String name = svLst.get(j).getStringNoNull("Name");
                                            choes = choes + name;

                                        }
                                    }

                                }
                                tvChoseSpec.setText("已选规格:" + choes);//规格

                            }
                            // 推荐商品数据
                            tuiJianData = info.getList_JsonMap("YouNeedProductList");
                            // With recommendations the block is shown and the filler hidden, and
                            // the reverse otherwise.
                            if (tuiJianData != null && tuiJianData.size() > 0) {
                                productinfo_ll_youneed.setVisibility(View.VISIBLE);
                                productinfo_view.setVisibility(View.GONE);
                            } else {
                                productinfo_ll_youneed.setVisibility(View.GONE);
                                productinfo_view.setVisibility(View.VISIBLE);
                            }

                            setDataAbuoutRecommend_product();

                            // The HTML detail page is addressed by the product id on the
                            // configured server.
                            String url = GetDataConfing.ip + "ProductDetail.aspx?proId=" + productId;
                            MyLog.logMessage("商品详情H5的地址是", url);
                            webviewProDetail.loadUrl(url);//加载商品详情介绍
                            // Controls both the cart button's color and text and whether
                            // addShoppingCat and goSelectSpec respond.
                            IsOnline = info.getBoolean("IsOnline");
                            if (IsOnline) {//在线,可进行购物车的加入
                                btn_buy_now.setBackgroundColor(
                                        getResources().getColor(R.color.orange_selecter));//背景颜色
                                btn_buy_now.setText(
                                        getResources().getString(R.string.add_shopping_cat));//加入购物车
                            } else {
                                btn_buy_now.setBackgroundColor(
                                        getResources().getColor(R.color.color_838383));//背景颜色
                                btn_buy_now.setText(
                                        getResources().getString(R.string.add_shopping_cat_noline));

                            }
                        } catch (Exception e) {
                        }


                    }//商品评论信息数据
                    else if (what == what_getProductComment) {
                        // Reads the first record's amount and comment list; zero shows the default
                        // no-comment text in gray, otherwise the count with a fixed suffix in
                        // black.
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        if (data.size() > 0 && data != null) {
                            JsonMap<String, Object> info = data.get(0);
                            commentAmount = info.getInt("amount");
                            if (commentAmount == 0) {
                                tvComment.setText(getString(R.string.productinfo_tv_comment_msg));
                                tvComment.setTextColor(getResources().getColor(R.color.textcolor_gray));
                            } else {
                                tvComment.setText(commentAmount + "人评论");
                                tvComment.setTextColor(getResources().getColor(R.color.color_000000));
                            }
                            setCommentListData(info.getList_JsonMap("comment"));
                        }
                    } else if (what == what_getProductSpee) {//根据规格获取商品信息
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        if (data != null && data.size() > 0) {
                            // Replaces price (unformatted), SKU, stock and picture for the chosen
                            // combination and refreshes the popup; the page's main price label is
                            // left as it was.
                            JsonMap<String, Object> info = data.get(0);
                            showPrice = info.getString("ShowPrice");
                            skuId = info.getStringNoNull("DefaultProductSKUId");
                            totalStoreNum = info.getInt("Stock");
                            productPic = info.getString("ProductPic");
                            setPriceAndHave();
                        }
                    } else if (what == what_addcollect) {//加入收藏
                        // Success is judged by a fixed word in the message text; the new state is
                        // the opposite of isAnttent, so the toast and icon follow the toggle.
                        if (msg.contains("成功")) {
                            if (isAnttent) {
                                toast.showToast(getResources().getString(R.string.productinfo_collect_fail));
                                mIvCollect.setImageResource(R.mipmap.collect_image);
                                setIsAnttentionStatue(false);
                            } else {
                                toast.showToast(getResources().getString(R.string.productinfo_collect_success));
                                mIvCollect.setImageResource(R.mipmap.collect_selected);
                                setIsAnttentionStatue(true);
                            }

                        } else {
                            Toast.makeText(ProductInfoActivity.this, "操作失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (what == what_addShoppingCart) {//加入购物车成功
                        // On success the stored cart count grows by the popup quantity, or by 1
                        // without a popup; the main screen's count is refreshed and the product
                        // reloaded, which then sets the count from the server's value.
                        if (msg.contains("成功")) {
                            if (tvProductNumber != null && !TextUtils.isEmpty(tvProductNumber
                                    .getText().toString().trim())) {
                                application.setShoppingNumber(application.getShoppingNumber() + Integer.parseInt(
                                        tvProductNumber.getText().toString().trim()));//点击加入购物车,加入几次购物车需要加几
                            } else {
                                application.setShoppingNumber(application.getShoppingNumber() + 1);//点击加入购物车,加入几次购物车需要加几
                            }
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                            MyToast.show(ProductInfoActivity.this, msg);
                            getProductInfo();
                        }



                    } else if (what == what_getAddProduct) {//促销商品加入购物车
                        // Shows the server message whatever the code, then asks for the cart
                        // total.
                        MyToast.show(ProductInfoActivity.this, msg);
                        GetMessageCount();
                    } else if (what == what_getCount) {//获取购物车总数
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        // Same badge rules as the product load: hidden for guests and for a count
                        // of 0.
                        if (data.size() > 0) {
                            JsonMap<String, Object> map_info = data.get(0);
                            int ShoppingCardNum = map_info.getInt("ShoppingCartCount", 0);
                            if (!LoginUtil.isLogin(ProductInfoActivity.this)) {
                                tvShoppingCartNumber.setVisibility(View.GONE);
                            } else {
                                if (ShoppingCardNum == 0) {
                                    tvShoppingCartNumber.setVisibility(View.GONE);
                                } else {
                                    tvShoppingCartNumber.setVisibility(View.VISIBLE);
                                    tvShoppingCartNumber.setText(ShoppingCardNum + "");
                                }
                            }


                        }
                    }
                    break;
            }
        }
    };


    public void goShoppingCart(View v) {
        if (!LoginUtil.isLogin(this)) {
            toast.showToast(getResources().getString(R.string.app_tv_loginmsg));
            goLogin();
        } else {
            // Opens the main screen and switches the main activity's tab host to index 3 through
            // the application's reference.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            getMyApplication().getMain().getTabHost().setCurrentTab(3);
        }
    }


    @ViewInject(id = R.id.productinfo_tv_grade)
    private TextView tvCommentNum;

    public void goAdddAnttention(View v) {
        // Guests go to login; otherwise the toggle request is sent.
        if (!LoginUtil.isLogin(this)) {
            toast.showToast(getResources().getString(R.string.app_tv_loginmsg));
            goLogin();
        } else {
            addAnttent();
        }

    }

    /**
     * Mirrors the collected state shown on the page; changed only through setIsAnttentionStatue,
     * so the label text and the flag stay in step.
     */
    private boolean isAnttent = false;

    private void setIsAnttentionStatue(boolean s) {
        //设置此商品是否已收藏
        if (s) {
            mTvIsCollent.setText("已收藏");
            isAnttent = true;
        } else {
            mTvIsCollent.setText("收藏");
            isAnttent = false;
        }
    }

    public void leakPingLun(View v) {
        // Opens the review list only when the last comment response reported comments.
        if (commentAmount != 0) {
            Intent intent = new Intent(this, ProductEvaluateActivity.class);
            startActivity(intent);
        }
    }

    private SharePopWindows sharePop;


    public void toShare(View v) {
        // A new share popup per tap, anchored on a freshly inflated copy of the page layout;
        // setWindowAlpa(true) is undone by the dismiss listener.
        sharePop = new SharePopWindows(this, itemsOnClick);
        sharePop.showAtLocation(getLayoutInflater().inflate(R.layout.activity_product_info, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        setWindowAlpa(true);
        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);

            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the popup first, then shares the app name, a fixed text, a link and an icon;
            // the last argument 0, 1 or 2 picks the target matching the tapped button.
            sharePop.dismiss();
            tvPriceNow.getText().toString().trim();
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.software.feixia";
            String title = getResources().getString(R.string.app_name);
            String my_specify_content = getResources().getString(R.string.share_tv_content);

            switch (v.getId()) {

                case R.id.share_wechat_friend:
                    getMyApplication().goShare(ProductInfoActivity.this, title, my_specify_content, url, 0,
                            "http://httpfiles.storefront.example/advertisement/image/ic_launcher.png", 0);
                    break;
                case R.id.share_wechat_circle:
                    getMyApplication().goShare(ProductInfoActivity.this, title, my_specify_content, url, 0,
                            "http://httpfiles.storefront.example/advertisement/image/ic_launcher.png", 1);
                    break;
                case R.id.share_weibo:
                    getMyApplication().goShare(ProductInfoActivity.this, title, my_specify_content, url, 0,
                            "http://httpfiles.storefront.example/advertisement/image/ic_launcher.png", 2);
                    break;
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share API so it can complete callbacks for a share started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //    弹出促销活动判断用户点击的是哪种促销活动,Product产品促销,Order为订单促销说明
    private PopupWindow mPopupWindow;

    public void LeakProdocutYouHui(View v) {
        // The "Product" flag makes isLink show the product promotion's title and description.
        isLink("Product", v);

    }

    /**
     * 点击显示活动按钮
     *
     * @param v 得到显示的主布局
     */
    public void LeakOrderYouHui(View v) {
        isLink("Order", v);
    }

    /**
     * Builds a fresh promotion popup each call: "Order" shows the order promotion fields and
     * "Product" the product ones, both read from pInfo, so a product must have loaded first. Any
     * other flag leaves the texts as the layout has them.
     */
    public void isLink(String flag, View view) {
        View popupWindow_view = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_cuxiao, null);
        //初始化促销展示dialog控件
        TextView tv_title = (TextView) popupWindow_view.findViewById(R.id.dialog_productinfo_tv_title);
        TextView tv_title_content = (TextView) popupWindow_view.findViewById(R.id.dialog_productinfo_tv_title_content);
        TextView tv_descripe = (TextView) popupWindow_view.findViewById(R.id.dialog_productinfo_tv_descripe);
        if (flag.equals("Order")) {
            //订单促销
            tv_title.setText(getResources().getString(R.string.productinfo_tv_ordersale));
            tv_title_content.setText(pInfo.getStringNoNull("TypeOrder"));
            tv_descripe.setText(pInfo.getStringNoNull("descriptionOrder"));
        } else if (flag.equals("Product")) {
            tv_title.setText(getResources().getString(R.string.productinfo_tv_productsale));
            tv_title_content.setText(pInfo.getStringNoNull("TypeProduct"));
            tv_descripe.setText(pInfo.getStringNoNull("descriptionProduct"));
        }

        TextView tvSure = (TextView) popupWindow_view.findViewById(R.id.dialog_over);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Fixed height of 600 pixels at full width.
        mPopupWindow = new PopupWindow(
                popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, 600);
        //动画效果

        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);

            }
        });

        // Shown at the bottom of the clicked view's window; setWindowAlpa(true) is paired with
        // setWindowAlpa(false) in the dismiss listener.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

}
