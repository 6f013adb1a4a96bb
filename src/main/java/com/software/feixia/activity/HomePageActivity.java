/*
 * Drives the home tab: it loads a home payload of rotating ads, a category button grid and a
 * flash-sale strip, then a product list, and keeps two one-second timers running for ad autoplay
 * and the sale countdown. Every request goes through GetDataUtil with an integer tag, and the
 * single callBackResult switches on that tag, so a new request needs its own constant and branch
 * there. Home data arrives first and chains the product request. On resume, a logged-in user's
 * message count is fetched, which then triggers a status check that can log the user out. Taps on
 * any section route through intentMethod, and the check-version icon may open an update dialog
 * bound to a download service.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.software.feixia.MyActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.HomePageProductAdapter;
import com.software.feixia.adapter.HomePageProductItemAdapter;
import com.software.feixia.adapter.HomePageSkillAdapter;
import com.software.feixia.adapter.IndexAdvertisingAdapter;
import com.software.feixia.adapter.IndexClassAdapter;
import com.software.feixia.util.DateTools;
import com.software.feixia.util.DownloadWcsApkService;
import com.software.feixia.util.ICallbackResult;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.UnitTransformUtil;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.GetDataQueue;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.ShowGetDataError;
import com.software.feixia.view.GridViewNoScroll;
import com.software.feixia.view.ListViewNoScroll;
import com.software.feixia.view.MyGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class HomePageActivity extends MyActivity {
	
    @ViewInject(id = R.id.hour) TextView miao_hour;
    @ViewInject(id = R.id.minute) TextView miao_minute;
    @ViewInject(id = R.id.second) TextView miao_second;
    @ViewInject(id = R.id.miao_end_time) TextView miao_kill_end_time;
    @ViewInject(id = R.id.id_one_footer)  TextView tvOneFooter;
	/** 下拉刷新 */
	@ViewInject(id = R.id.pull_refresh_scrollview_homeindex)
	private PullToRefreshScrollView refreshScrollView;
	/** 首页轮播广告 */
	@ViewInject(id = R.id.i_g_guanggao)
	private MyGallery g_guanggao;
	/** 首页轮播广告支视器 */
	@ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao;
	@ViewInject(id = R.id.gv_index_class)
	private GridViewNoScroll gv_index_class; /* 分类 */

	@ViewInject(id = R.id.homepage_largerproduct_listview)
	private ListViewNoScroll homepage_largerproduct_listview;/* 商品列表 */
	@ViewInject(id = R.id.homepage_largerproduct_listview_view)
	private View homepage_largerproduct_listview_view;
	@ViewInject(id = R.id.homepage_ll_layout)
	private LinearLayout homepage_ll_layout;
	@ViewInject(id = R.id.homepage_ll_skillproduct)
	private LinearLayout homepage_ll_skillproduct;/* 秒杀 */
	@ViewInject(id = R.id.homepage_ll_skillproduct_view)
	private View homepage_ll_skillproduct_view;

	@ViewInject(id = R.id.homepage_heng_gvns)
	private GridViewNoScroll homepage_heng_gvns;	/* 秒杀内的gridview*/
	
	/**
	 * The annotation's click attribute sends taps on this view and the two icons below to
	 * ItemClick, which dispatches on the view id.
	 */
	@ViewInject(click = "ItemClick", id = R.id.homepage_ll_search)
	private LinearLayout homepage_ll_search; /* 搜索*/
	@ViewInject(click = "ItemClick", id = R.id.homepage_iv_msg)
	private ImageView homepage_iv_msg; /* 消息*/
	@ViewInject(click = "ItemClick", id = R.id.homepage_iv_checkversion)
	private ImageView homepage_iv_checkversion; //检查版本
	
    @ViewInject(id = R.id.tv_msg_count)
	TextView tv_msg_count;
	
    /**
     * Set while a finger is down on the ad gallery; the autoplay handler skips advancing while it
     * is true.
     */
    private boolean isDown = false;// 是否按住了轮播广告
    /**
     * Flipped on every timer tick, so the autoplay handler acts only on every second tick, giving
     * roughly a two-second advance interval.
     */
    private boolean isFulshGuangGao = true;// 是否可以刷新广告
    /**
     * Release time of the last touch, in milliseconds; autoplay waits until more than 1000 ms have
     * passed since it.
     */
    private long time;// 最后一次松开轮播广告的时间
    private Timer timer;// 刷新广告控制器的定时器
    private Timer seckillTimer;// 秒杀倒计时的定时器
    private HomePageActivity.FulstTimerTask timerTask;

	private HomePageProductAdapter homePageProductAdapter;
	private HomePageSkillAdapter homePageSkillAdapter;

	private List<JsonMap<String, Object>> data_class;
	private List<JsonMap<String, Object>> data_floor3;
	private List<JsonMap<String, Object>> data_guanggao;
	
    private IndexClassAdapter classadapter;

    
    private int widthPixels;/** 屏幕的宽度*/

	/**
	 * Request tags passed to GetDataUtil and handed back as the callback's tag; callBackResult
	 * compares against these to pick a branch, so each must stay distinct.
	 */
	private final int what_getIndexHome = 1;
	private final int what_getAddProduct = 2;
	private final int what_getCount = 10;
	private final int what_getProduct = 3;
	private final int what_getcheck = 11;

	private boolean ismiao = false;
	private SeckillTimerTask seckillTimerTask;
	Handler handlerrr  = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};
	private String downUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);

		// 获得屏幕宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The pixel width is converted to dp and stored in the application, while widthPixels is
		// read back from the application's own px value.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 分辨率dp
		int widthdp = UnitTransformUtil.px2dip(this, width);
		UnitTransformUtil.px2dip(this, height);
		//分辨率px
		getMyApplication().setWidthdp(widthdp);
		widthPixels = getMyApplication().getWidthpx();
		
		//启动自动刷新广告位置
		timer = new Timer();
		if (timerTask == null) {
			timerTask = new HomePageActivity.FulstTimerTask();
		}
		// The Timer thread cannot touch views, so the task only posts to handler, whose
		// handleMessage runs on the main thread.
		timer.schedule(timerTask, 1000, 1000);
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; the empty catch absorbs that case.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		// Records press and release so autoplay pauses during a touch. Returning false leaves the
		// event to the gallery, so swiping and clicking still work.
		g_guanggao.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
					isDown = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开
					time = System.currentTimeMillis();
					isDown = false;
				}
				return false;
			}
		});
		
		//秒杀时间
		seckillTimer = new Timer();
		if (seckillTimerTask == null) {
			seckillTimerTask = new SeckillTimerTask();
		}
		// First tick at delay 0, so the countdown is drawn straight away once sale data exists;
		// until then refrushDate does nothing.
		seckillTimer.schedule(seckillTimerTask, 0, 1000);
		
		ismiao = true;
		handlerrr.sendEmptyMessageDelayed(10, 1000);
		
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A pull re-requests home data and the product list; the home callback also chains a
		// product request of its own.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				getIndexAllData();
				getIndexAllProductData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
		getIndexAllData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 获取消息数量 */
		if(LoginUtil.isLogin(this)){
			GetMessageCount();
			getMyApplication().getMain().flushShoppingCatrProCount("yes");
		}else{
			getMyApplication().getMain().flushShoppingCatrProCount("no");
		}
	}
	
	/**
	 * Asks the server for the current app version. An update dialog appears only when the first
	 * record's VersionNo differs from the installed versionName and both VersionNo and VersionPath
	 * are non-empty; an empty list shows nothing.
	 */
	private void upversion(){
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectAppVersionInfo");
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
		  @Override
		  public void onLoaded(GetServicesDataQueue entity) {
		      if (entity.isOk()) {
		       if(ShowGetDataError.isCodeIsNot1(HomePageActivity.this, entity.getInfo())){
		        List<JsonMap<String, Object>> infoData = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
		        if (infoData.size() == 0) {
		         // 没有更多内容
		        	
		        } else {
		         JsonMap<String, Object> info = infoData.get(0);
		         //版本号不一致
		         if(!info.getStringNoNull("VersionNo").equals(getVersionCode(HomePageActivity.this))){
		        	 if(!"".equals(info.getStringNoNull("VersionNo")) && !"".equals(info.getStringNoNull("VersionPath"))){
		        		 // Kept in a field because the dialog's confirm button reads it later when
		        		 // starting the download service.
		        		 downUrl = info.getStringNoNull("VersionPath");
		        		 showNewVersion(info);
		        	 }
		         }
		        }
		       }
		      }
		   }
		});
		queue.setParams(null);
		getDataUtil.getData(queue);
	}
	/**
	 * Returns the installed versionName, not versionCode, and an empty string if the package
	 * lookup fails.
	 */
	private String getVersionCode(Context context){
		String s = "";
		try {
		      s = context.getPackageManager().
		        getPackageInfo(context.getPackageName(), 0).versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    }
	  return s;
	}
	private void showNewVersion(final JsonMap<String, Object> info){
		   final Dialog dialog = new Dialog(HomePageActivity.this,R.style.MyDialogStyle);//创建Dialog并设置样式主题
		   LayoutInflater inflater = LayoutInflater.from(HomePageActivity.this);//获取LayoutInflater对象//由layout文件创建一个View对象  
		   View layout = inflater.inflate(R.layout.item_version_update, null);
		   
		   TextView dialog_tv_upversion_msg = (TextView) layout.findViewById(R.id.dialog_tv_upversion_msg);//提示内容
		   dialog_tv_upversion_msg.setText(info.getStringNoNull("Description"));
		   
		   TextView tvSure = (TextView) layout.findViewById(R.id.updateversion_tv_check);//确定按钮
		   ImageView updateversion_iv_close = (ImageView) layout.findViewById(R.id.updateversion_iv_close);//关闭
		 
		   dialog.setContentView(layout);   
		   // When the server marks the update as forced, back, outside taps and the close icon are
		   // all disabled, so the confirm button is the only way out of the dialog.
		   if(info.getBoolean("IsConstraintNew")){
			   dialog.setCanceledOnTouchOutside(false);
			   dialog.setCancelable(false);
			   updateversion_iv_close.setVisibility(View.GONE);
		   }else{
			   dialog.setCanceledOnTouchOutside(true);
			   dialog.setCancelable(true);
			   updateversion_iv_close.setVisibility(View.VISIBLE);
		   }
		   tvSure.setOnClickListener(new View.OnClickListener() {//确定按钮事件    
		    @Override  
		    public void onClick(View v) {  
		     MyLog.logMessage("下载的链接是", downUrl);
		     
		     dialog.cancel(); 
		     Intent intentDownload=new Intent(HomePageActivity.this,DownloadWcsApkService.class);//启动下载服务
		     intentDownload.putExtra("downurl",downUrl);
		     // The service is both started and bound: starting lets it keep running, and binding
		     // delivers the binder to conn, which begins the download.
		     startService(intentDownload);
		     bindService(intentDownload, conn, Context.BIND_AUTO_CREATE);
		    }  
		   });
		   updateversion_iv_close.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   dialog.cancel();   
			   }
		   });
		   dialog.show();
		  
	 }
	 
		/**
		 * On connect it keeps the binder, registers callback and calls start; onDestroy unbinds
		 * this connection.
		 */
		ServiceConnection conn = new ServiceConnection() {   
		    /**  
		     * 与下载服务断开连接时调用  
		     */  
		    @Override   
		    public void onServiceDisconnected(ComponentName name) {   
		    	isBinded = false;
		    }   
		    /**  
		     * 与下载服务建立连接时调用  
		     */  
		    @Override   
		    public void onServiceConnected(ComponentName name, IBinder service) {   
		    	binder = (DownloadWcsApkService.DownloadBinder) service;  
		        binder = (DownloadWcsApkService.DownloadBinder) service;   
		        isBinded = true;
		        binder.addCallback(callback);  
		        binder.start();  
		    }   
		};  
		
		private DownloadWcsApkService.DownloadBinder binder;  
		private boolean isBinded;  
		
		private ICallbackResult callback = new ICallbackResult() {
		   @Override
		   public void OnBackResult(Object result) {
		    if("finish".equals(result)){
		    }
		   }
	};
		
	/**
	 * Reached through the ViewInject click attribute. The message icon opens the login screen
	 * instead when no user is logged in.
	 */
	public void ItemClick(View view) {
		switch (view.getId()) {
		case R.id.homepage_ll_search: //搜索
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.homepage_iv_msg: //消息
			if(!LoginUtil.isLogin(this)){
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent messageIntent = new Intent(this, MyMessageListActivty.class);
				startActivity(messageIntent);
			}
			break;
		case R.id.homepage_iv_checkversion: //检查版本
			upversion();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on the main thread for each autoplay tick. When allowed, it sends a right-arrow key to
	 * the gallery, which moves the selection to the next item; with no ad data nothing happens.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isFulshGuangGao = !isFulshGuangGao;
			if (isFulshGuangGao && !isDown && (System.currentTimeMillis() - time) > 1000) {
				if (data_guanggao != null && data_guanggao.size() != 0) {
					if (g_guanggao.getSelectedItemPosition() == Integer.MAX_VALUE) {
						int defSelect = 1073741823;
						if (defSelect % data_guanggao.size() != 0) {
							defSelect = defSelect - defSelect % data_guanggao.size();
						}
					}
					g_guanggao.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		}
	};
	
	/**
	 * Replaces the class grid's adapter and data; a tap reads URLType from the tapped entry and
	 * hands the entry to intentMethod.
	 */
	public void setMiddleClassData(List<JsonMap<String, Object>> data) {
		data_class = data;	
        classadapter= new IndexClassAdapter(HomePageActivity.this);
        classadapter.setdata(data_class);
        gv_index_class.setAdapter(classadapter);
        gv_index_class.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 intentMethod(data_class.get(position).getInt("URLType"), data_class.get(position));
            }
          });
	}
	

	/** 设置三楼的内容 */
	private void setDataFloor3(List<JsonMap<String, Object>> data) {
        //如果标题不为空显示标题
        if(data!=null){
         // The first entry's Title2, when non-empty, becomes the section footer text.
         String title=data.get(0).getStringNoNull("Title2");
         if (!TextUtils.isEmpty(title)){ tvOneFooter.setText(title);}
        }
        data_floor3 = data;
        // The callback calls this only with a non-empty list. The first entry's end time becomes a
        // label of month, day and hour:minute followed by an end marker.
        if (data.size() != 0) {
         String ss = data.get(0).getString("EventEndTime");
         long time=getTime(ss);
         Time t=new Time();
         t.set(time);
         String last= t.format("%m")+"月"+t.format("%d")+"日 "+t.format("%H:%M")+"结束";
         miao_kill_end_time.setText(last);
         // data_floor3 is also read every second by refrushDate for the countdown.
         setSkillproductData(data_floor3); 
        }
	}
	
	private List<JsonMap<String, Object>> listSkillProduct = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Lays the sale items out in one horizontal row: columns equal the item count and the grid's
	 * width is set to fit them all. Does nothing for a null or empty list.
	 */
	private void setSkillproductData(List<JsonMap<String, Object>> data) {
		if(data!=null&&data.size()>0){
			listSkillProduct = data;
			homePageSkillAdapter = new HomePageSkillAdapter(
			this,
			 listSkillProduct,
			 R.layout.item_homepage_product_horizontal,
			 new String[] { "Title", },
			 new int[] { R.id.item_product_tv_productname,},
			 R.drawable.default__product_zheng);
			  
			    int size=listSkillProduct.size();
			    int length=90;
			    DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);
			    float density = dm.density;
			    // Each column takes 90 dp plus 4 dp of slack, converted with the screen density.
			    // Example: 5 items at density 2.0 give 5 × 94 × 2 = 940 px of grid width and 180
			    // px per column.
			    int gridviewWidth = (int) (size * (length + 4) * density);
			    int itemWidth = (int) (length * density);

			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			    homepage_heng_gvns.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
			    homepage_heng_gvns.setColumnWidth(itemWidth); // 设置列表项宽
			    homepage_heng_gvns.setHorizontalSpacing(5); // 设置列表项水平间距
			    homepage_heng_gvns.setStretchMode(GridView.NO_STRETCH);
			    homepage_heng_gvns.setNumColumns(size);
			    
			    homepage_heng_gvns.setAdapter(homePageSkillAdapter);
			homepage_heng_gvns.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			  intentMethod(listSkillProduct.get(position).getInt("URLType"), listSkillProduct.get(position));
			                    }
			});
		}
		
	}
	
    /**
     * Drops every non-digit character and parses what remains as a long, so "ab12c3" gives 123. A
     * string with no digits leaves an empty string, which Long.parseLong rejects with
     * NumberFormatException.
     */
    public long getTime(String data){
       String regEx="[^0-9]"; 
       Pattern p = Pattern.compile(regEx); 
       String ss= p.matcher(data).replaceAll(""); 
       String s=ss.trim();
       return Long.parseLong(s);
    }
	
	/**
	 * Runs on the Timer's background thread, so it only posts an empty message for handler to
	 * process on the main thread.
	 */
	private class FulstTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Redraws the flash-sale countdown on the main thread each second.
	 */
	private Handler seckillHandler = new Handler() {
		public void handleMessage(Message msg) {
			refrushDate();
		}
	};
	
	private class SeckillTimerTask extends TimerTask {
		@Override
		public void run() {
			seckillHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Formats the sale end time and the current time in the same pattern, asks DateTools for the
	 * difference in seconds, and formats that into colon-separated fields. Fields 1 to 3 go to the
	 * hour, minute and second views, so the formatted string must have at least four fields; field
	 * 0 is not shown.
	 */
	private void refrushDate() {
		 if (data_floor3 != null && data_floor3.size() != 0) {
		   String date1 =data_floor3.get(0).getString("EventEndTime");
		   long time=getTime(date1);
		   Date endDate = new  Date(time);
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		   String date3= sdf.format(endDate);
		   
		   SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	       String date2= nowFormat.format(new Date());
		   
		   int second=DateTools.getTimeDelta(date3, date2);
		   String  countdown=DateTools.formatSecond2Day(second);
		   String [] s=countdown.split(":");
		   miao_hour.setText(s[1]);
		   miao_minute.setText(s[2]);
		   miao_second.setText(s[3]);
		  }
		
	}
	
	
	
	/**
	 * Builds a fresh adapter for each load. The adapter reports the add-to-cart button through
	 * iBtnFunClickCallBack.
	 */
	public void setListProduct(List<JsonMap<String, Object>> data) {
		homePageProductAdapter = new HomePageProductAdapter(
				this, 
				data,
				R.layout.item_homepage_largerprodut,
				new String[] { }, 
				new int[] { }, 
				R.drawable.default__product_zheng,
				iBtnFunClickCallBack);
		homepage_largerproduct_listview.setAdapter(homePageProductAdapter);
	}	
	/**
	 * An add-to-cart tap from a product row: a logged-out user is sent to login; otherwise the
	 * item is posted to the cart.
	 */
	public HomePageProductItemAdapter.IBtnFunClickCallBack iBtnFunClickCallBack  = new HomePageProductItemAdapter.IBtnFunClickCallBack() {
		
		@Override
		public void btnFunClick(int position, JsonMap<String, Object> nowItemData) {
			// 加入购物车
			if (!LoginUtil.isLogin(HomePageActivity.this)) {
				// 没登陆
				Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				addShoppingCart(nowItemData);
			}
		}
	};

	
	/**
	 * Shows the loading toast and posts the user id; the reply is tagged what_getIndexHome, and
	 * its branch then requests the product list.
	 */
	private void getIndexAllData() {
		loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserInfoID", LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ProudctWebService.asmx/GetAdContentList", "data", map, what_getIndexHome);
	}
	
	private void getIndexAllProductData() {
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost("/ProudctWebService.asmx/GetAdContentListProduct", what_getProduct);
	}
	/**
	 * The reply's branch first starts getCheckUserStatus, then updates the cart and message
	 * badges.
	 */
	private void GetMessageCount() {
		loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserInfoId", LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/GetMessageCount", "data", map, what_getCount);
	}
	
	/**
     * 加入购物车
     * @param data		商品数据
     */
	public void addShoppingCart(JsonMap<String, Object> data) {
		// Adds one unit of the item's sku at its shown price; on success the callback raises the
		// application's cart count by one.
		loadingToast.show();
		Map<String,Object> params =new HashMap<String,Object>();
		params.put("Params_key", "conditions");
		params.put("proId", data.getStringNoNull("ProductId"));
		params.put("proName", data.getStringNoNull("Title"));
		params.put("Amount", 1);
		params.put("UserAccount", LoginUtil.getUserName(this));
		params.put("skuId", data.getStringNoNull("ProductskuId"));
		params.put("LastPrice", data.getStringNoNull("ShowPrice"));
		params.put("type", 1);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params, what_getAddProduct);
	}
	
	/**
	 * Posts the saved login phone and password. A reply whose CStatus is false, or any non-"0"
	 * code, logs the user out locally.
	 */
	private void getCheckUserStatus(){
		Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", DataUtil.getSaveLoginPhone(this));
        map.put("pass", DataUtil.getSaveLoginPassword(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/CheckUserStatus", "data", map, what_getcheck);
	}
	
	/**
	 * Every reply passes through here. Flag 1 means a reply arrived, flag -1 shows the network
	 * error text, and the tag carries the request constant. The loading toast and the
	 * pull-to-refresh spinner are cleared for every reply, whatever its type.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			loadingToast.dismiss();
			refreshScrollView.onRefreshComplete();
			
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				/* 状态不是0 */
				if (!"0".equals(code)) {
					if(what ==what_getcheck){
						LoginUtil.deleteUserId(HomePageActivity.this);
			            getMyApplication().setShoppingNumber(0);
			            getMyApplication().getMain().flushShoppingCatrProCount("no");
			            SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
			            sp.edit().clear().commit();
					}else{
						if(what ==what_getAddProduct){
							toast.showToast(msg);
						}else{
							MyToast.show(HomePageActivity.this,msg);
						}
					}
					return;
				}

				if(what ==what_getIndexHome){
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					if (data.size() > 0) {
						JsonMap<String, Object> info = data.get(0);
						SharedPreferences sp = getSharedPreferences("sp_index", Context.MODE_APPEND);
						// The raw home payload is saved under sp_indexkey before the sections are
						// filled.
						sp.edit().putString("sp_indexkey", entity.getInfo()).commit();
						flushGuangGao(info.getList_JsonMap("GetMobileHomeMainActiveList"));/* 轮播广告 */
						setMiddleClassData(info.getList_JsonMap("GetHomeButton"));/* 中部设置 */
						// An empty flash-sale list hides the sale block and its divider; otherwise
						// the block is filled and shown.
						if(info.getList_JsonMap("GetLimitTimeSeckill").size() == 0){
							homepage_ll_skillproduct.setVisibility(View.GONE);
							homepage_ll_skillproduct_view.setVisibility(View.GONE);
						}else{
							setDataFloor3(info.getList_JsonMap("GetLimitTimeSeckill"));/*秒杀*/
							homepage_ll_skillproduct.setVisibility(View.VISIBLE);
							homepage_ll_skillproduct_view.setVisibility(View.VISIBLE);
						}
					}
			    	// Placed after the size check, so the product list is requested even when the
			    	// home payload has no entries.
			    	getIndexAllProductData();
				}else if(what ==what_getProduct){
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					if (data.size() > 0) {
						setListProduct(data);
						homepage_largerproduct_listview_view.setVisibility(View.VISIBLE);
						homepage_largerproduct_listview.setVisibility(View.VISIBLE);
					}else{
						homepage_largerproduct_listview_view.setVisibility(View.GONE);
						homepage_largerproduct_listview.setVisibility(View.GONE);
					}
				}else if(what ==what_getAddProduct){
					if (!"0".equals(code)) {
						MyToast.show(HomePageActivity.this, msg);
					} else {
						getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber() + 1);
						getMyApplication().getMain().flushShoppingCatrProCount("yes");

						MyToast.show(HomePageActivity.this, msg);
					}
				}else if(what ==what_getCount){
					getCheckUserStatus();//刷新
					
					if(!"0".equals(code)){
						toast.showToast(msg);
					}else{
						List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						if (data.size() > 0) {
							// Both counts default to 0 when missing. The message badge is shown
							// only for a count above zero.
							int cartCount = data.get(0).getInt("ShoppingCartCount", 0);
							int msgCount = data.get(0).getInt("MessageCount", 0);
							getMyApplication().setShoppingNumber(cartCount);
							getMyApplication().setMessageNumber(msgCount);
							getMyApplication().getMain().flushShoppingCatrProCount("yes");
							if(msgCount>0){
								tv_msg_count.setVisibility(View.VISIBLE);
								tv_msg_count.setText(msgCount+"");
							}else{
								tv_msg_count.setVisibility(View.GONE);
							}
						}
					}
				}else if(what ==what_getcheck){
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					Log.e("111111111111", data+"");
					// Null and empty results are skipped; only an explicit false CStatus logs the
					// user out.
					if(data != null && data.size() > 0){
						if (!data.get(0).getBoolean("CStatus")) {
							LoginUtil.deleteUserId(HomePageActivity.this);
				            getMyApplication().setShoppingNumber(0);
				            getMyApplication().getMain().flushShoppingCatrProCount("no");
				            SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
				            sp.edit().clear().commit();
						}
					}
				}
			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	/** 把轮播广告的数据填充到轮播广告 */
	private void flushGuangGao(List<JsonMap<String, Object>> data) {
		data_guanggao = data;
		if (data.size() != 0) {
			BaseAdapter adapter = new IndexAdvertisingAdapter(this, data,
					R.layout.item_index_guanggao, new String[] { "Path" }, new int[] { R.id.i_i_aiv_guanggao_pic },
					R.drawable.default_guanggap_img);
			g_guanggao.setAdapter(adapter);
			int defSelect = 1073741823;
			if (defSelect % data.size() != 0) {
				defSelect = defSelect - defSelect % data.size();
			}
			fulshGuangGaoZhiShiQi(defSelect);
			// Each selection change redraws the dot indicator for the ad shown; clearing the
			// selection marks the first dot.
			g_guanggao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					fulshGuangGaoZhiShiQi(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					fulshGuangGaoZhiShiQi(0);
				}

			});
			g_guanggao.setSelection(defSelect);
			g_guanggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int j = position%data_guanggao.size();
					intentMethod(data_guanggao.get(j).getInt("URLType"), data_guanggao.get(j));
				}
			});
			
		}
	}

	/**
	 * Rebuilds the indicator on every call, one dot per ad, with the dot at position % size
	 * highlighted. With one ad or none the row stays empty.
	 */
	private void fulshGuangGaoZhiShiQi(int selectPposition) {
		ll_guanggao.removeAllViews();
		if (data_guanggao != null && data_guanggao.size() > 1) {
			int selected = selectPposition % data_guanggao.size();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);
			for (int i = 0; i < data_guanggao.size(); i++) {
				ImageView iv = new ImageView(this, null, R.style.defaultImgBG);
				if (i == selected) {
					iv.setImageResource(R.mipmap.dot_yes);
				} else {
					iv.setImageResource(R.mipmap.dot_no);
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ll_guanggao.addView(iv, lp);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	};

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so their tasks stop posting to the handlers once the activity
		// is gone.
		timer.cancel();
		seckillTimer.cancel();
		// unbindService throws when conn was never bound, since the update dialog may never have
		// been confirmed; the catch absorbs that.
		try { unbindService(conn); } catch (Exception e) { }
		super.onDestroy();
	}

	/** 公共 */
	public void intentMethod(int URLType, JsonMap<String, Object> infoData) {
		Intent intent = new Intent();
		if (URLType == 0) {
		} else if (URLType == 1) {
			intent = new Intent(HomePageActivity.this, ProductInfoActivity.class);
			intent.putExtra("msg1", infoData.getStringNoNull("LinkUrl"));
			startActivity(intent);
		} else if (URLType == 2) {
			getMyApplication().setBottom(false);
			
			getMyApplication().setCategoryId(infoData.getStringNoNull("LinkUrl"));
			getMyApplication().getMain().getTabHost().setCurrentTab(1);
		} else if (URLType == 3) {
			intent = new Intent(HomePageActivity.this, PublicWebViewActivity.class);
			intent.putExtra("msg1", infoData.getStringNoNull("LinkUrl"));
			intent.putExtra("msg2", infoData.getStringNoNull("Title"));
			startActivity(intent);
		}
	}
	
	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the exit prompt.
	 */
	private long exitTime=0;//退出时间
	
    @Override
	public void onBackPressed(){
    	ExitApp();
    }
    
    public void ExitApp() {
        // A second back press within 2000 ms of the prompt kills the process; a later press shows
        // the prompt again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_tv_app),
            Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
        	exitApp();
        }
     }
    public void exitApp(){
        // Ends the whole app process, not just this activity, so no other activity's lifecycle
        // callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
