/*
 * Process-wide application object that sets up third-party libraries at startup and then acts as a
 * shared holder for screen metrics, search and category state, network address lookup, image
 * loading, social sharing, an activity registry and small persisted counters. onCreate records
 * itself in the static field that getInstance returns. It then configures push, sharing, the image
 * loader and OkGo, and only at the end opens the two preference files, so the counter and address
 * methods depend on onCreate having finished. Image display checks an in-memory weak bitmap map
 * before falling back to the image loader with one of two option sets. goShare stores the calling
 * activity so the shared share listener can show its toasts there.
 */
package com.software.feixia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.log.Log;
import aym.util.network.NetWorkHelper;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.software.feixia.util.Confing;
import com.software.feixia.util.ImageLoaderBitmapCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.logging.Level;

public class MyApplication extends MultiDexApplication {
    public List<JsonMap<String, Object>> list_jsonMap;
    public Map<String, Object>threadParams;
    public String say_say;
    public boolean isSettingpwd;
    public String OrderNum;
    public int pingFalg;
    public int flagPing;
    /**
     * Preference file "feixia", opened at the end of onCreate; holds the address string written by
     * setAddressData and read by getAddressData.
     */
    private SharedPreferences sp;
    /**
     * Preference file "sp_userinfo", opened at the end of onCreate; holds the cart and message
     * counts under cartCount and messageCount.
     */
    private SharedPreferences spUserInfo;

    public int getWidthpx() {
        return widthpx;
    }

    public void setWidthpx(int widthpx) {
        this.widthpx = widthpx;
    }

    private int widthpx;
    private double studentdiscount;
    /**
     * Stays null until isNetworkAvailable finds a connected network of type WIFI or MOBILE;
     * getLocationIP branches on this value.
     */
    private String NetWorkType = null;
    /**
     * Starts as the empty literal that getIP compares against to decide whether a lookup is still
     * needed.
     */
    private String ip = "";
    private String phone;
    private int hightdp;
    private int hightpx;

    public String getCategoryId() {
        return categoryId;
    }

    private String categoryId = "";

    public boolean isBottom() {
        return isBottom;
    }

    private boolean isBottom = true;

    /**
     * Bitmaps keyed by URL, consulted by setImgUrl before the image loader; as a WeakHashMap, an
     * entry can disappear once its key string is no longer strongly referenced elsewhere.
     */
    private WeakHashMap<String, Bitmap> bitmapHashMap = new WeakHashMap<String, Bitmap>();
    /**
     * Activity passed to the most recent goShare call; umShareListener shows its toasts on it.
     */
    private Activity activityContext;
    /**
     * Set to the running application in onCreate; can also be replaced through setmInstance.
     */
    private static MyApplication mInstance = null;

    public static void setmInstance(MyApplication mInstance) {
        MyApplication.mInstance = mInstance;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private static final String TAG = "JIGUANG";

    public void setHightpx(int hightpx) {
        this.hightpx = hightpx;
    }

    /**
     * One listener is shared by every share action in goShare. It tells a favourite apart from an
     * ordinary share by the platform's enum name WEIXIN_FAVORITE and reports result, error or
     * cancel with a short toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityContext, "分享失败", Toast.LENGTH_SHORT).show();
            // The throwable is checked first, so an error reported without one still shows the
            // toast but logs nothing.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    public int getWidthdp() {
        return widthdp;
    }

    public void setWidthdp(int widthdp) {
        this.widthdp = widthdp;
    }

    private int widthdp;

    public int getHightdp() {
        return hightdp;
    }

    public void setHightdp(int hightdp) {
        this.hightdp = hightdp;
    }

    private MainActivity main;

    public MainActivity getMain() {

        return main;
    }

    void setMain(MainActivity main) {
        this.main = main;
    }

    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public static MyApplication getInstance() {
        // Create a new instance.
        if (mInstance == null)
            return mInstance = new MyApplication();
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Because logging is switched on here, the check a few lines below skips installing the
        // crash handler, which is registered only when logging is off.
        Log.isShowLog(true);
        // getInstance returns this object from here on instead of constructing one.
        mInstance = this;//初始化全局变量
		/*JPush*/
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        com.umeng.socialize.utils.Log.LOG = true;
        if (!Log.isShowLog())
        {
            MyCrashHandler catchExcep = MyCrashHandler.getInstance();
            catchExcep.init(getApplicationContext());//注册上下文对象
            //将MyCrashHandler设置为全局的未捕获异常处理器
            Thread.setDefaultUncaughtExceptionHandler(catchExcep);
        }

        // The image loader must be initialised before setImgUrl calls displayImage on it.
        initImageLoader(getApplicationContext());

        //各平台的配置
        PlatformConfig.setWeixin(Confing.WECHAT_APP_ID, Confing.WECHAT_APP_SECRET);
        PlatformConfig.setSinaWeibo(Confing.SINA_APP_KEY, Confing.SINA_APP_SECRET);
        PlatformConfig.setQQZone(Confing.TENCENT_APP_ID, Confing.TENCENT_APP_KEY);

        initOkGo();
        // The preference files are opened last, so the counter and address accessors must not be
        // called before onCreate completes.
        sp = getSharedPreferences("feixia", Context.MODE_PRIVATE);
        spUserInfo = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
    }

    /**
     * OkGo.init has to run before OkGo.getInstance is configured, which fixes the order of these
     * two calls.
     */
    private void initOkGo()
    {
        //必须调用初始化
        OkGo.init(this);

        initOkGoConfig();
    }

    private void initOkGoConfig()
    {
        // These settings apply to every later OkGo request: 60 * 1000 = 60,000 ms (one minute) for
        // the connect, read and write timeouts, no cache with cache time -1, and three retries.
        OkGo.getInstance()

                // 打开该调试开关,打印级别INFO
                // 最后的true表示是否打印okgo的内部异常
                .debug("OkGo", Level.INFO, true)

                .setConnectTimeout(60 * 1000)               //全局的连接超时时间
                .setReadTimeOut(60 * 1000)                  //全局的读取超时时间
                .setWriteTimeOut(60 * 1000)                 //全局的写入超时时间

                //全局统一设置缓存模式,不使用缓存
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一设置缓存时间,永不过期
                .setCacheTime(-1L)
                //全局统一设置超时重连次数
                .setRetryCount(3);
    }

    // 获取本地IP函数
    private String getLocationIP() {
        // On Wi-Fi this turns Wi-Fi on if needed and converts the connection's integer address. On
        // mobile it asks NetWorkHelper. If the type is still unknown it only calls
        // isNetworkAvailable to fill NetWorkType and returns the current cached value, so a second
        // call is needed to get an address.
        if (NetWorkType != null) {
            if (NetWorkType.equals("WIFI")) // 判断wifi是否开启
            {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // Storing the result in ip lets later getIP calls return it without another
                // lookup.
                ip = intToIp(ipAddress);
                return ip;
            } else if (NetWorkType.equals("MOBILE")) {

                ip = NetWorkHelper.GetHostIp();
                return ip;
            }
        } else {
            isNetworkAvailable(this);
        }
        return ip;
    }

    public String getIP() {
        // A lookup runs only while ip still holds its initial empty literal; after a lookup has
        // stored a value, that value is returned without checking the network again.
        if (ip == "") {

            return getLocationIP();

        } else {
            return ip;
        }
    }

    /**
     * The lowest byte becomes the first octet. For example, 0x0100A8C0 yields C0=192, A8=168, 00=0
     * and 01=1, giving 192.168.0.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Scans every network and stops at the first one in the CONNECTED state, records WIFI or
     * MOBILE in NetWorkType (other types leave it unchanged) and returns true. It returns false
     * when there is no connectivity service, no network list or no connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        String type = info[i].getTypeName(); // 获取当前连接的网络类型
                        if (type.equalsIgnoreCase("WIFI")) {
                            NetWorkType = "WIFI";
                        } else if (type.equalsIgnoreCase("MOBILE")) {
                            NetWorkType = "MOBILE";
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // 图片加载
    public static void initImageLoader(Context context) {
        // Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3). Only one memory copy is kept per
        // image whatever its size, and disk files are named by an MD5 hash of the URI. The disk
        // cache is capped at 52,428,800 bytes, and the newest request is served first (LIFO).
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Flag 1 selects the avatar placeholder and flag 2 the square product placeholder, each shown
     * for empty URIs and failures and decoded as RGB_565; any other flag returns null.
     */
    public DisplayImageOptions getUserDefaultOption(int Flog) {
        DisplayImageOptions options = null;
        switch (Flog) {
            case 1://个人中心头像图片
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.user_photo)
                        .showImageOnFail(R.drawable.user_photo)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                break;
            case 2://默认正方形图片
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(
                                R.drawable.default__product_zheng)
                        .showImageOnFail(R.drawable.default__product_zheng)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                break;
            default:
                break;
        }
        return options;

    }

    public WeakHashMap<String, Bitmap> getBitmapHashMap() {
        // Recreates the map if it is null, so callers always receive a map.
        if (bitmapHashMap == null) {
            bitmapHashMap = new WeakHashMap<>();
        }
        return bitmapHashMap;
    }

    public void addBitmapHashMap(String key, Bitmap bitmap) {
        // Bitmaps added here are what setImgUrl shows directly without going through the image
        // loader.
        bitmapHashMap.put(key, bitmap);
    }

    @SuppressWarnings("deprecation")
    public void setImgUrl(ImageView imageView, String url, int flog) {

        // A cached bitmap for the URL is used first. Otherwise flag 1 or 2 picks the matching
        // option set and ImageLoaderBitmapCallBack receives the load events; any other flag leaves
        // the view untouched.
        if (MyApplication.getInstance().getBitmapHashMap().containsKey(url)) {
            imageView.setImageBitmap(MyApplication.getInstance().getBitmapHashMap().get(url));
        } else {
            switch (flog) {
                case 1: // 个人中心头像图片
                    ImageLoader.getInstance().displayImage(url, imageView,
                            MyApplication.getInstance().getUserDefaultOption(1), new ImageLoaderBitmapCallBack());
                    break;
                case 2: // 默认情况下的图片
                    ImageLoader.getInstance().displayImage(url, imageView,
                            MyApplication.getInstance().getUserDefaultOption(2), new ImageLoaderBitmapCallBack());
                    break;

            }
        }
    }

    /* picasso */
    public void setPImgUrl(ImageView imageView, String url) {
        // With NO_CACHE and NO_STORE, Picasso neither reads from nor writes to its memory cache,
        // so each call loads the image again; the square placeholder shows while loading and on
        // error.
        Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.default__product_zheng).error(R.drawable.default__product_zheng)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
    }

    /*
     * 友盟分享
     *
     * @params
     *    activity    分享页面
     *    title       标题
     *    content     内容
     *    linkUrl     链接地址
     *    imageFlog   图片装载方式
     *    imageUrl    图片地址
     *    tpye        分享分式
     * */
    public void goShare(Activity activity, String title, String content, String linkUrl,
                        int imageFlog, String imageUrl, int tpye) {

        activityContext = activity;
        // imageFlog 0 wraps imageUrl, and 1 ignores the URL and uses the launcher icon; any other
        // value leaves image null, and it is passed to the share action as null.
        UMImage image = null;
        if (imageFlog == 0) {// 网络图片

            image = new UMImage(activity, imageUrl);
        } else if (imageFlog == 1) {//  drawable

            image = new UMImage(activity, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }

        // tpye picks the target: 0 WeChat chat, 1 WeChat Moments, 2 Sina Weibo, 3 QQ, 4 Qzone.
        // Each branch sends the same title, text, link and image with umShareListener, and any
        // other value shares nothing.
        switch (tpye) {

            case 0:// 微信
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(content).withTargetUrl(linkUrl)
                        .withMedia(image)
                        .share();
                break;
            case 1:// 微信朋友圈
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(content).withTargetUrl(linkUrl)
                        .withMedia(image)
                        .share();
                break;
            case 2:// 微博
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(content).withTargetUrl(linkUrl)
                        .withMedia(image).share();
                break;
            case 3:// QQ
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(content).withTargetUrl(linkUrl)
                        .withMedia(image).share();
                break;
            case 4:// QQ空间
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener).withTitle(title)
                        .withText(content).withTargetUrl(linkUrl)
                        .withMedia(image).share();
                break;
            default:
                break;
        }
    }

    // Held weakly, so a screen finished on its own can be freed before finishAllActivity.
    private static Stack<WeakReference<Activity>> activityStack;

    public void addActivity(Activity activity) {
        // The static stack is created on the first registration.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(new WeakReference<Activity>(activity));
    }

    public void finishAllActivity() {
        // Finishes every registered activity still reachable through its weak reference, skips
        // cleared ones, then empties the stack; it relies on addActivity having created the stack.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i).get();
            if (null != activity) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    private int shoppingNumber = 0;

    public void setShoppingNumber(int number) {
        spUserInfo.edit().clear();
        // Only the editor that puts cartCount is committed, and commit writes synchronously.
        spUserInfo.edit().putInt("cartCount", number).commit();
    }

    public int getShoppingNumber() {
        // Missing keys read as 0 and negatives are clamped, so a stored -2 returns 0.
        shoppingNumber = spUserInfo.getInt("cartCount", 0);
        return shoppingNumber >= 0 ? shoppingNumber : 0;
    }

    private int messageNumber = 0;

    public void setMessageNumber(int number) {
        spUserInfo.edit().clear();
        // Stored under messageCount in sp_userinfo, saved synchronously by commit.
        spUserInfo.edit().putInt("messageCount", number).commit();
    }

    public int getMessageNumber() {
        // Same rule as the cart count: a missing key reads as 0 and a negative value returns 0.
        messageNumber = spUserInfo.getInt("messageCount", 0);
        return messageNumber >= 0 ? messageNumber : 0;
    }

    public String addressId = "0";

    public void setAddressData(String result) {
        // getAddressData returns an empty string until this has been called once.
        sp.edit().putString("addressInfo", result).commit();
    }

    public String getAddressData() {
        return sp.getString("addressInfo", "");
    }


}
